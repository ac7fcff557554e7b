/*
 * Checks the static key flags in KeyInput as setKey sets and clears them from raw key codes, game
 * actions, the soft keys, star, pound and the digits. The flags and settings are static and shared
 * by every test, so each test starts from cleared keys with the left soft key not forced to
 * select, and any test that changes a setting puts it back before it asserts.
 */
package com.bridador.frwk.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import com.bridador.frwk.device.KeyInput;

public class KeyInputTest extends GameHarness {

	@Before
	public void noKeys() {
		KeyInput.clearKeys();
		// This flag is static, so the value set in the select test would otherwise carry into
		// later tests.
		KeyInput.leftSoftEnabled = false;
	}

	@Test
	public void rawCodesAndGameActionsSetTheDirectionFlags() {
		KeyInput.setKey(UP, true);
		KeyInput.setKey(DOWN, true);
		KeyInput.setKey(LEFT, true);
		assertTrue(KeyInput.up && KeyInput.down && KeyInput.left && !KeyInput.right);
		KeyInput.setKey(UP, false);
		assertFalse(KeyInput.up);
		// getKeyCode gives whatever code this canvas reports for the RIGHT game action, so the
		// flag has to come through the game action mapping and not only from the raw -4.
		KeyInput.setKey(canvas.getKeyCode(Canvas.RIGHT), true);
		assertTrue("a game action", KeyInput.right);
		assertTrue(KeyInput.keyEventSeen);
	}

	@Test
	public void selectComesFromTheFireCodeAndTheLeftSoftKey() {
		KeyInput.setKey(SELECT, true);
		assertTrue(KeyInput.select);
		// With leftSoftEnabled off, -6 hands its pressed state to select, so a release clears the
		// select that the fire code set.
		KeyInput.setKey(LEFT_SOFT, false);
		assertFalse("-6 follows the state like select", KeyInput.select);
		KeyInput.leftSoftEnabled = true;
		KeyInput.setKey(LEFT_SOFT, false);
		assertTrue("with leftSoftEnabled -6 always selects", KeyInput.select);
		KeyInput.setKey(RIGHT_SOFT, true);
		assertTrue(KeyInput.rightSoft);
		// A canvas whose fire action sits on the 5 key, to check that setKey asks the attached
		// canvas for game actions.
		KeyInput.setCanvas(new Canvas() {
			protected void paint(Graphics g) {
			}

			public int getGameAction(int keyCode) {
				return keyCode == KEY_NUM5 ? FIRE : 0;
			}
		});
		KeyInput.clearKeys();
		KeyInput.setKey(Canvas.KEY_NUM5, true);
		// The harness's canvas goes back before asserting, so later tests map keys through it
		// again.
		KeyInput.setCanvas(canvas);
		assertTrue("a handset whose fire key is 5", KeyInput.select);
	}

	@Test
	public void throttlingDropsQuickPressesButNoRelease() {
		KeyInput.throttle = true;
		// A 10 second delay keeps the second press inside the delay however slowly the host runs.
		KeyInput.repeatDelay = 10000;
		KeyInput.setKey(UP, true);
		KeyInput.setKey(DOWN, true);
		KeyInput.setKey(UP, false);
		// Throttling is switched off before the assertions run.
		KeyInput.throttle = false;
		assertFalse("a press within the delay is dropped", KeyInput.down);
		assertFalse("the release is not", KeyInput.up);
	}

	@Test
	public void starPoundAndDigitsHaveTheirOwnFlagsAndClearKeysDropsThemAll() {
		KeyInput.setKey(Canvas.KEY_STAR, true);
		KeyInput.setKey(Canvas.KEY_POUND, true);
		for (int digit = 0; digit < 10; digit++) KeyInput.setKey(Canvas.KEY_NUM0 + digit, true);
		assertTrue(KeyInput.star && KeyInput.pound);
		for (int digit = 0; digit < 10; digit++) assertTrue(KeyInput.digits[digit]);
		KeyInput.setKey(SELECT, true);
		KeyInput.setKey(RIGHT_SOFT, true);
		KeyInput.clearKeys();
		assertFalse(KeyInput.star || KeyInput.pound || KeyInput.select || KeyInput.rightSoft
				|| KeyInput.keyEventSeen);
		for (int digit = 0; digit < 10; digit++) assertFalse(KeyInput.digits[digit]);
	}
}
