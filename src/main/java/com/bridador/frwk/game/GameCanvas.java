package com.bridador.frwk.game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.bridador.frwk.device.KeyInput;

/**
 * Full screen canvas that runs the game loop and forwards key events.
 * 
 */
public final class GameCanvas extends FullCanvas implements Runnable {

	// State 0 is the splash; STATE_CONTINUE and STATE_BOARD match the cases in setState.
	public static final int STATE_CONTINUE = 1;

	public static final int STATE_BOARD = 5;

	public int margin = 8;

	public final int halfWidth;

	public final int bottomY;

	MenuScreen menuScreen = null;

	BoardScreen boardScreen = null;

	SplashScene splashScene = null;

	public int state;

	public volatile boolean shown = false;

	public Scene currentScene = null;

	GameMIDlet midlet = null;

	public final Font font;

	public boolean running = false;

	private Thread thread = null;

	public volatile boolean paused = false;

	public volatile boolean repaintNeeded = false;

	public int framesLeft = 3;

	public boolean exitRequested = false;

	public long lastTime = 0;

	public long frameDelta = 0;

	public static int counter = 0;

	private boolean painting = true;

	private boolean updated = false;

	public int width = 0;

	public int height = 0;

	public Board board = null;

	public GameCanvas(GameMIDlet midlet) {
		System.gc();

		this.midlet = midlet;

		Text.initialize();

		board = new Board();

		System.gc();
		
		// Set reference for parent canvas
		KeyInput.setCanvas(this);

		Font medium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM);
		Font large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE);

		width = getWidth();
		height = getHeight();

		int mediumHeight = medium.getHeight();
		int largeHeight = large.getHeight();

		// Uses the largest font that fits more than 14 lines. For height 208, large 16 gives 13
		// lines and medium 13 gives 16, so medium is picked.
		if (height / largeHeight > 14) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
		} else if (height / mediumHeight > 14) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);
		} else {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
		}

		// Example: height 208 with margin 8 gives bottomY 168.
		bottomY = height - margin - 32;
		halfWidth = width >> 1;

		System.gc();
		setState(0);
	}

	public final void paint(Graphics g) 
	{
		if (g == null) return;
		// Draws only after a full update. painting is false while drawing, and run skips update
		// until it is set back.
		if (running == true && updated == true) {
			painting = false;

			if (currentScene != null){
				currentScene.paint(g);
			}
			painting = true;
		}
	}

	/**
	 * Start the game 
	 */
	public final void start() {
		thread = new Thread(this);
		thread.start();
		// running is set after the thread starts. Until then the loop spins without updating.
		running = true;
	}

	/**
	 * Stop the game
	 */
	public final synchronized void stop() {
		// Clearing thread ends run at its next loop check.
		thread = null;
		running = false;
	}

	/**
	 * Pause the game - does not sleep the thread
	 */
	public final void pause() {
		synchronized (this) {
			paused = true;
		}
	}

	/**
	 * Resume the game
	 */
	public final void resume() {
		synchronized (this) {
			paused = false;
		}

		synchronized (this) {
			// Wakes run from wait, whether paused or between frames. notify needs this monitor
			// held.
			notify();
		}
	}

	protected final void keyPressed(int keyCode) {
		// Only presses are forwarded. Key flags stay set until clearKeys or a scene resets them.
		KeyInput.setKey(keyCode, true);
	}

	protected final void keyReleased(int keyCode) {
	}

	protected final void keyRepeated(int keyCode) {

	}

	protected final void pointerDragged(int x, int y) {
	}

	protected final void pointerPressed(int x, int y) {
	}

	protected final void pointerReleased(int x, int y) {
	}

	public final void showNotify() {
		shown = true;
		// Drops presses left over from before the canvas was hidden.
		KeyInput.clearKeys();
		resume();
	}

	public final void hideNotify() {
		pause();
	}

	/**
	 * Changes the scene based on user interaction
	 * 
	 * @param state
	 *            used to select the scene
	 */
	public final void setState(final int state) {

		// Cases 1 and 2 share the menu. Other values keep the current scene but are still stored
		// in state.
		switch (state) {
		case 0: { // splash screen
			if (splashScene == null) {
				splashScene = new SplashScene(getWidth(), getHeight(), this);
			}
			currentScene = splashScene;
			break;
		}

		case 1:
		case 2: 
		{
			if (menuScreen == null) {
				menuScreen = new MenuScreen(this);
				menuScreen.initScreen();
			}

			currentScene = menuScreen;
			break;
		}

		case 5: {
			if (boardScreen == null) {
				boardScreen = new BoardScreen(this);
			}

			currentScene = boardScreen;
			break;
		}

		}

		this.state = state;
	}

	/**
	 * Runs the game thread
	 * 
	 */
	public final void run() {
		int interval = 5;
		long time = 0;

		Thread local = Thread.currentThread();
		try {
			while (local == thread) {
				while (paused == true && local == thread) {
					try {
						synchronized (this) {
							// Checked again under the monitor, so a resume just after the check
							// above is not missed.
							if (paused == true)
								wait();
						}
					} catch (Exception ex) {
					}
				}

				if (running == true && paused == false) {
					time = System.currentTimeMillis();

					// Ensure that time step cannot become too large
					frameDelta = time - lastTime;
					// A resume after a long pause gives at most a 1000 ms step.
					if (frameDelta > 1000)
						frameDelta = 1000;
					lastTime = time;

					if (exitRequested) {
						// quit reaches stop, which clears thread, so the continue lets the outer
						// loop exit.
						midlet.quit();
						exitRequested = false;
						continue; // skip the rest of the while loop
					}

					if (painting) {
						updated = false;

						if (currentScene != null) {
							currentScene.update();
						}

						updated = true;
					}

					// A request resets framesLeft to 2, giving one repaint. The starting value 3
					// gives two repaints before any request.
					if (repaintNeeded == true)
						framesLeft = 2;
					if (--framesLeft > 0) {
						repaint();
						// Blocks until paint has finished, so the next update does not run during
						// drawing.
						serviceRepaints();
						repaintNeeded = false;
					}

					// Frames take at least 5 ms. wait, unlike sleep, lets resume's notify cut the
					// gap short.
					time = System.currentTimeMillis() - time;

					if (time < interval) {
						synchronized (this) {
							wait(interval - time);
						}
					}

					// Give other threads a chance to run.
					Thread.yield();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public final int textWidth(final String str) {
		return font.stringWidth(str);
	}

	/**
	 * Draws outlined text to the current context.
	 * 
	 */
	public final void drawOutlinedText(Graphics g, String buffer, int x, int y,
			int anchor, int color, int font, boolean outline) {

		// If outlined and no colour set then get currently set color.
		if (outline && color == -1) {
			color = g.getColor();
		}

		if (outline) {
			// Set the current colour to black
			g.setColor(0x000000);
			// The black copy is drawn 1 px right and 2 px down, under the main text.
			FontUtil.drawText(g, buffer, x + 1, y + 2, font);
		}

		if (color != -1) {
			g.setColor(color);
		}

			FontUtil.drawText(g, buffer, x, y, font);
	}

	public final void drawText(Graphics g, String buffer, int x, int y,
			int font) {
		FontUtil.drawText(g, buffer, x, y, font);
	}
}
