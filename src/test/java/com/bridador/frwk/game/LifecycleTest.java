package com.bridador.frwk.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class LifecycleTest extends GameHarness {

	static Object field(Class<?> type, String name, Object owner) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Thread loopOf(GameCanvas running) throws Exception {
		return (Thread) field(GameCanvas.class, "thread", running);
	}

	static void waitFor(String what, java.util.function.BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("never: " + what);
			Thread.sleep(2);
		}
	}

	@Test
	public void pauseHoldsTheLoopStartResumesTheSameGameAndDestroyStopsIt() throws Exception {
		midlet.destroyApp(true);
		midlet.startApp();
		final GameCanvas running = (GameCanvas) field(GameMIDlet.class, "canvas", midlet);
		final Thread loop = loopOf(running);
		final Board game = running.board;
		waitFor("the loop runs", () -> running.lastTime != 0);
		midlet.pauseApp();
		assertTrue(running.paused);
		waitFor("the loop is held", () -> loop.getState() == Thread.State.WAITING);
		final long held = running.lastTime;
		midlet.startApp();
		assertSame(running, field(GameMIDlet.class, "canvas", midlet));
		assertSame(loop, loopOf(running));
		assertSame(game, running.board);
		waitFor("shown again", () -> Display.getDisplay(midlet).getCurrent() == running && !running.paused);
		waitFor("the loop goes on", () -> running.lastTime != held);
		midlet.destroyApp(true);
		loop.join(5000);
		assertFalse(loop.isAlive());
		assertFalse(running.running);
	}
}
