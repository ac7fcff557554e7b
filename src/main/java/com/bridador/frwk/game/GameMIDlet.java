package com.bridador.frwk.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	private GameCanvas canvas = null;

	public GameMIDlet()
	{
		// reads the version property; the value is not used
		getAppProperty("MIDlet-Version");

	}

	/**
	 * Called when the application is started. Initializes the application and
	 * starts the game sequence.
	 */
	public final void startApp()
	{
		Display display = Display.getDisplay(this);
		// startApp runs again after every pause. The canvas and its thread are built only on the
		// first call.
		if (canvas == null)
		{
			canvas = new GameCanvas(this);
			canvas.start();
		}

		// Wakes the loop thread that pauseApp left waiting. The display keeps the canvas current
		// through a pause; setting it again would have the host hide it once more.
		canvas.resume();	
		if (display.getCurrent() != canvas) display.setCurrent(canvas);	
	}

	/**
	 * Called when the midlet is paused.
	 */
	public final void pauseApp()
	{
		if (canvas != null)
		{
			canvas.pause();
		}
	}

	/**
	 * Called when the application is terminated. Stops all the execution of the
	 * game engine and frees up all the resources.
	 * 
	 * @param unconditional
	 *            notification.
	 */
	public final void destroyApp(boolean unconditional)
	{
		if (canvas != null)
		{
			canvas.stop();
		}
		// With the reference dropped, a later startApp would build a fresh canvas and thread.
		canvas = null;
	}

	/**
	 * Should be called to quit the game. <code>destroyApp</code> is called to 
	 * terminate the execution and then the <code>notifyDestroyed</code> method.
	 */
	public final void quit()
	{
		// destroyApp stops the loop before the platform is told the MIDlet is gone.
		destroyApp(true);
		notifyDestroyed();
	}
}
