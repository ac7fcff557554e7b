package com.bridador.frwk.game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the phone does, in MicroEmulator's headless host, then stops the canvas's loop
 * thread so that each test drives keys, updates and paints itself.
 */
public abstract class GameHarness {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7, STAR = Canvas.KEY_STAR;

	static GameMIDlet midlet;

	static GameCanvas canvas;

	static Graphics screen;

	@BeforeClass
	public static void startPhone() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "176", "208", GameMIDlet.class.getName() });
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		screen = Image.createImage(176, 208).getGraphics();
		halt();
	}

	/** Waits for the canvas to be shown, then stops its loop thread. */
	static void halt() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!(Display.getDisplay(midlet).getCurrent() instanceof GameCanvas)
				|| !((GameCanvas) Display.getDisplay(midlet).getCurrent()).shown) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the game did not start");
			Thread.sleep(5);
		}
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		Field field = GameCanvas.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread loop = (Thread) field.get(canvas);
		canvas.stop();
		canvas.resume();
		if (loop != null) loop.join(5000);
	}

	/** One pass of the game loop: the current scene updates, then paints. */
	static void frame() {
		canvas.currentScene.update();
		canvas.currentScene.paint(screen);
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) frame();
	}

	/** A key press as the phone delivers it, followed by one frame. */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		frame();
	}
}
