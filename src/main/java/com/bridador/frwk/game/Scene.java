package com.bridador.frwk.game;

import javax.microedition.lcdui.Graphics;

/**
 * This abstract class models each scene instance of the game.
 * 
 */
public abstract class Scene  {

	/**
	 * Draws the scene.
	 * 
	 */
	abstract void paint(Graphics g);

	/**
	 * Update the scene based on user interaction.
	 */
	abstract void update();
}
