/*
 * Runs a fresh canvas's own loop thread through pause, start, a pause and resume race, and
 * destroy. Whether frames run is read from changes to lastTime, and whether the loop is held is
 * read from the thread's state.
 */
package com.bridador.frwk.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class LifecycleTest extends GameHarness {

	static Thread loopOf(GameCanvas running) throws Exception {
		return (Thread) field(GameCanvas.class, "thread", running);
	}

	@Test
	public void pauseHoldsTheLoopStartResumesTheSameGameAndDestroyStopsIt() throws Exception {
		// Going through destroyApp and startApp gives a canvas whose loop thread the harness has
		// not stopped.
		midlet.destroyApp(true);
		midlet.startApp();
		final GameCanvas running = (GameCanvas) field(GameMIDlet.class, "canvas", midlet);
		final Thread loop = loopOf(running);
		final Board game = running.board;
		waitFor("shown and running", () -> Display.getDisplay(midlet).getCurrent() == running
				&& running.shown && running.lastTime != 0);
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
		midlet.pauseApp();
		waitFor("held again", () -> loop.getState() == Thread.State.WAITING);
		// With running false the loop keeps turning without drawing frames, so it shows as
		// RUNNABLE and not WAITING.
		running.running = false;
		running.resume();
		waitFor("the loop turns without frames", () -> loop.getState() == Thread.State.RUNNABLE);
		// Holding the canvas's monitor keeps the loop BLOCKED, so the pause and the resume both
		// happen before it can wait; lastTime moving afterwards shows that the resume was not
		// lost.
		synchronized (running) {
			running.pause();
			waitFor("the loop saw the pause", () -> loop.getState() == Thread.State.BLOCKED);
			running.resume();
		}
		running.running = true;
		final long resumed = running.lastTime;
		waitFor("a resume before the loop waits lets it go on", () -> running.lastTime != resumed);
		midlet.destroyApp(true);
		loop.join(5000);
		assertFalse(loop.isAlive());
		assertFalse(running.running);
	}
}
