package com.bridador.frwk.device;

import javax.microedition.lcdui.Canvas;

/**
 * All methods and fields of this class are static.
 * 
 */
public final class KeyInput {

	/**
	 * Indicates whether key pressed event is seen.
	 */
	public static boolean keyEventSeen = false;

	/**
	 * Is the Up key pressed.
	 */
	public static boolean up = false;

	/**
	 * Is the Down key pressed.
	 */
	public static boolean down = false;

	/**
	 * Is the Left key pressed.
	 */
	public static boolean left = false;

	/**
	 * Is the Right key pressed.
	 */
	public static boolean right = false;

	/**
	 * Is the * key pressed.
	 */
	public static boolean star = false;

	/**
	 * Is the # key pressed.
	 */
	public static boolean pound = false;

	/**
	 * Is the fire key pressed.
	 */
	public static boolean select = false;

	/**
	 * Is the right soft key pressed.
	 */
	public static boolean rightSoft = false;

	/**
	 * The state for the digit keys.
	 */
	public static boolean digits[] = new boolean[10];

	/**
	 * Indicates whether there should be slowed response for the keys presses
	 */
	public static boolean throttle = false;

	/**
	 * The amount of time between two key press events to be allowed
	 */
	public static int repeatDelay = 0;

	// private variables

	/**
	 * Holds the last time a key press event was captured
	 */
	private static long lastKeyTime = 0;

	/**
	 * Should the game actions be checked
	 */
	public static boolean useGameActions = true;

	/**
	 * Indicates whether the keys are to be locked.
	 */
	public static boolean keysLocked = false;

	/**
	 * Indicates whether the select key is allowed on the left soft key.
	 */
	public static boolean leftSoftEnabled = false;

	/**
	 * Indicates whether the right soft key press is captured.
	 */
	public static boolean rightSoftEnabled = true;

	/**
	 * Reference to the game canvas.
	 */
	private static Canvas canvas = null;

	/**
	 * Prevents instantiation.
	 */
	private KeyInput() {
	}

	/**
	 * This method captures all the inputs and changes the status of relevant
	 * keys.
	 * 
	 * @param keyCode
	 *            key code received by the canvas
	 * @param state
	 *            new state of the key
	 */
	public static final void setKey(final int keyCode, final boolean state) {

		// Any key event before setCanvas throws here. Game actions are resolved through the
		// canvas, so setCanvas must run first.
		if(null == canvas) {
			throw new NullPointerException("Canvas is null." +
					"Please set the parent canvas in order to access the KEYBOARD");
		}
		
		// Calculate the key history time
		if (throttle && state)
		{
			// While throttling, a negative repeatDelay drops every key press.
			if (repeatDelay < 0) return;

			// Only presses are throttled, so a release always clears its flag. With repeatDelay
			// 200, a press 150 ms after the last accepted one is dropped and does not move
			// lastKeyTime.
			if (System.currentTimeMillis() - lastKeyTime < repeatDelay)
			{
				return;
			}
			lastKeyTime = System.currentTimeMillis();
		}

		// Set before the soft-key checks, so soft-key presses count as seen too.
		keyEventSeen = true;

		// Try to consume from the keypad
		if (leftSoftEnabled && keyCode == -6) {
			// With leftSoftEnabled, code -6 always sets select to true, even when state is false,
			// and skips the game-action lookup.
			select = true;
			return;
		}

		if (rightSoftEnabled && keyCode == -7) {
			rightSoft = true;
			return;
		}

		int code = -99999;

		// Raw direction codes are mapped first. The game-action mapping below can set the same
		// flag again with the same state.
		if (keyCode == -1)
		{
			up = state;
		}
		else if (keyCode == -2)
		{
			down = state;
		}
		else if (keyCode == -3)
		{
			left = state;
		}
		else if (keyCode == -4)
		{
			right = state;
		}
		else if (keyCode == -5 || keyCode == -6)
		{
			// Code -6 gets here only when leftSoftEnabled is false.
			select = state;
		}

		// Digit, star and pound keys have fixed codes, so they are mapped directly.
		switch (keyCode)
		{
			// Handle select keys that do not return game actions
			case Canvas.KEY_STAR: star = state;
			                      break;
			case Canvas.KEY_POUND: pound = state;
			                       break;
			case Canvas.KEY_NUM0: digits[0] = state;
			                        break;
			case Canvas.KEY_NUM1: digits[1] = state;
			                       break;
			case Canvas.KEY_NUM2: digits[2] = state;
			                       break;
			case Canvas.KEY_NUM3: digits[3] = state;
			                          break;
			case Canvas.KEY_NUM4: digits[4] = state;
			                        break;
			case Canvas.KEY_NUM5: digits[5] = state;
			                   break;
			case Canvas.KEY_NUM6: digits[6] = state;
			                      break;
			case Canvas.KEY_NUM7: digits[7] = state;
			                      break;
			case Canvas.KEY_NUM8: digits[8] = state;
			                              break;
			case Canvas.KEY_NUM9: digits[9] = state;
			                     break;
		}

		// Handle select keys that result in game actions
		if (useGameActions)
		{
			try
			{
				// getGameAction throws IllegalArgumentException for an invalid key code. Then code
				// stays -99999 and matches no case.
				code = canvas.getGameAction(keyCode);
			}
			catch (Exception ex)
			{
			}

			// FIRE also selects, for handsets whose fire key is not -5. Code -5 was mapped above;
			// setting select again here could bring back a press a scene has already cleared.
			switch (code)
			{
				case Canvas.FIRE: if (keyCode != -5) select = state;
				                 break;
				case Canvas.UP: up = state;
				                 break;
				case Canvas.DOWN: down = state;
				                 break;
				case Canvas.LEFT: left = state;
				                 break;
				case Canvas.RIGHT: right = state;
				                break;
			}
		}
	}

	/**
	 * Sets the parent canvas reference.
	 * 
	 * @param canvas
	 *            reference
	 */
	public static final void setCanvas(Canvas canvas) {
		KeyInput.canvas = canvas;
	}

	/**
	 * This method clears all the keys.
	 */
	public static final void clearKeys() {

		// Throttle settings, lastKeyTime and the enable flags are left untouched.
		keyEventSeen = false;
		up = false;
		down = false;
		left = false;
		right = false;
		star = false;
		pound = false;
		select = false;
		rightSoft = false;
		for (int i = 0; i < digits.length; i++)
		{
			digits[i] = false;
		}
	}
}
