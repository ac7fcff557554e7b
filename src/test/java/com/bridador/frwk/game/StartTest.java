/*
 * Checks the two splash screens: select moves from the first to the second and then to the main
 * menu, and the ball on the first swings only once the logo has finished sliding.
 */
package com.bridador.frwk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {

	@Test
	public void selectSkipsBothSplashesToTheMainMenu() {
		assertSame(canvas.splashScene, canvas.currentScene);
		press(SELECT);
		// State 1 is the second splash, which stays on through a frame until select is pressed.
		assertEquals(1, canvas.state);
		frame();
		assertEquals(1, canvas.state);
		press(SELECT);
		frame();
		assertEquals(2, canvas.state);
		assertEquals(0, canvas.menuScreen.screen);
		assertEquals(0, canvas.menuScreen.selection);
		assertEquals("LUDO", canvas.menuScreen.title);
	}

	@Test
	public void theBallSwingsOnlyOnceTheLogoHasSlidToTheCentre() throws Exception {
		// With splashScene cleared, setState(0) supplies the splash scene read below, which is
		// then watched from the start of its animation.
		canvas.splashScene = null;
		canvas.setState(0);
		final SplashScene splash = canvas.splashScene;
		until("the logo drops to the centre", () -> splash.dropping);
		int slide = 0;
		for (; !splash.slideComplete; slide++) {
			assertEquals("no swing unseen", 0, field(SplashScene.class, "ballFrame", splash));
			frame();
		}
		// The slide lasts more than one frame with ballFrame still at 0, and one frame after it
		// ends ballFrame is 1.
		assertTrue(slide > 1);
		frame();
		assertEquals(1, field(SplashScene.class, "ballFrame", splash));
	}
}
