package com.bridador.frwk.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures the game's text. Font 0 is the title font; any other value is body text.
 */
public final class FontUtil {

	private FontUtil() {
	}

	private static Font fontOf(int font) {
		return Font.getFont(Font.FACE_SYSTEM, font == 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
	}

	/**
	 * Draws str in the current colour with its top left corner at x, y.
	 */
	public static final void drawText(Graphics g, String str, int x, int y, int font) {
		g.setFont(fontOf(font));
		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static final int textWidth(String str, int font) {
		return fontOf(font).stringWidth(str);
	}
}
