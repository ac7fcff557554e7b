package com.bridador.frwk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest extends GameHarness {

	@Test
	public void selectSkipsBothSplashesToTheMainMenu() {
		assertSame(canvas.splashScene, canvas.currentScene);
		press(SELECT);
		assertEquals(1, canvas.state);
		frame();
		assertEquals(1, canvas.state);
		press(SELECT);
		frame();
		assertEquals(2, canvas.state);
		assertEquals(0, canvas.gameScene.screen);
		assertEquals(0, canvas.gameScene.selection);
		assertEquals("LUDO", canvas.gameScene.title);
	}
}
