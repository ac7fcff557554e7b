package com.bridador.frwk.game;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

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

	/** Reads a private field, such as the MIDlet's canvas or the canvas's loop thread. */
	static Object field(Class<?> type, String name, Object owner) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Waits, on the host's own threads, until the condition holds. */
	static void waitFor(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("never: " + what);
			Thread.sleep(2);
		}
	}

	/** Waits for the MIDlet's canvas to be shown, then stops its loop thread. */
	static void halt() throws Exception {
		canvas = (GameCanvas) field(GameMIDlet.class, "canvas", midlet);
		waitFor("the canvas is shown", () -> Display.getDisplay(midlet).getCurrent() == canvas
				&& canvas.shown);
		Thread loop = (Thread) field(GameCanvas.class, "thread", canvas);
		canvas.stop();
		canvas.resume();
		if (loop != null) loop.join(5000);
	}

	static MenuScreen menu() {
		return canvas.menuScreen;
	}

	/** One pass of the game loop: the current scene updates, then paints. */
	static void frame() {
		canvas.currentScene.update();
		canvas.currentScene.paint(screen);
	}

	/** A key press as the phone delivers it, followed by one frame. */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		frame();
	}

	/** Ends the MIDlet's game and starts a fresh one, as the phone does after destroyApp. */
	static void restart() throws Exception {
		midlet.destroyApp(true);
		midlet.startApp();
		halt();
	}

	/** A fresh game at the main menu. */
	static void freshMainMenu() throws Exception {
		restart();
		toMainMenu();
	}

	/** From the start: select skips both splashes to the main menu. */
	static void toMainMenu() {
		press(SELECT);
		frame();
		press(SELECT);
		frame();
	}

	/** Moves the highlight down to a menu entry and selects it. */
	static void choose(int entry) {
		while (canvas.menuScreen.selection != entry) press(DOWN);
		press(SELECT);
	}

	/** Spells a name on the name entry: up steps the letter from blank, right moves on. */
	static void typeName(String name) {
		for (int i = 0; i < name.length(); i++) {
			if (i > 0) press(RIGHT);
			for (int step = 0; step < name.charAt(i) - 'A' + 1; step++) press(UP);
		}
	}

	/**
	 * From the main menu: NEW GAME with one name a player. Players 2 to 4 are offered as CPU; a name
	 * written with a leading '*' switches that player to USER.
	 */
	static void newGame(String... names) {
		choose(0);
		choose(names.length - 2);
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (name.startsWith("*")) {
				press(STAR);
				name = name.substring(1);
			}
			typeName(name);
			press(SELECT);
		}
	}

	/** A die that rolls the given faces in turn, for the board's random. */
	static Random dice(final int... faces) {
		return new Random() {
			int next;

			public int nextInt() {
				return faces[next++ % faces.length];
			}
		};
	}

	static BoardScreen board() {
		return canvas.boardScreen;
	}

	/** Plays frames until the board waits for a roll, or fails after many frames. */
	static void untilIdle() {
		for (int i = 0; i < 2000; i++) {
			if (board().screenId == 9 && board().screenState == 14 && canvas.board.animating == 0
					&& canvas.board.level == 0 && canvas.state == 5) return;
			frame();
		}
		throw new AssertionError("the board never waited for a roll");
	}

	/** Plays frames until the board is back, with no move under way or a message up. */
	static void untilSettled() {
		for (int i = 0; i < 2000; i++) {
			if (board().screenId == 9 && board().screenState == 14 && canvas.state == 5
					&& (canvas.board.animating == 0 || canvas.board.level != 0)) return;
			frame();
		}
		throw new AssertionError("the board never settled");
	}

	/** Select rolls the die; frames play until it shows. Returns the roll. */
	static int roll() {
		press(SELECT);
		until("the die shows", () -> board().screenState == 7);
		return canvas.board.dieValue;
	}

	/**
	 * Select goes back to the board and select again moves the peg under the cursor. Where the
	 * game says that peg cannot move, select takes the message away and left tries the peg before.
	 */
	static void move() {
		press(SELECT);
		for (int tries = 0; tries < 5; tries++) {
			press(SELECT);
			untilSettled();
			if (canvas.board.level == 0) return;
			boolean turnOver = canvas.board.animating == 0;
			press(SELECT);
			if (turnOver) return;
			press(LEFT);
		}
		throw new AssertionError("no peg could move");
	}

	/** Each player tosses in turn, CPU players by themselves; OK on the winner opens the board. */
	static void toss() {
		for (int i = 0; i < 2000 && board().screenId == 12; i++) {
			int state = board().screenState;
			boolean userNext = canvas.board.tossesLeft == 0
					|| !canvas.board.players[canvas.board.tosser].computer;
			if (state == 15 || state == 7 && userNext) press(SELECT);
			else frame();
		}
	}

	/** Plays frames until the condition holds, or fails after many frames. */
	static void until(String what, BooleanSupplier done) {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) frame();
		if (!done.getAsBoolean()) throw new AssertionError("never: " + what);
	}

	/** Puts a player's peg on a square of the board, out of its base. */
	static Peg place(int player, int peg, int row, int col) {
		Board b = canvas.board;
		Peg p = b.players[player].pegs[peg];
		if (!p.onBoard) b.boardMap[p.position][p.step] = 12;
		p.onBoard = true;
		p.position = row;
		p.step = col;
		b.pathMap[row][col]++;
		b.boardMap[row][col] = board().startCellOf(b.players[player].type);
		return p;
	}
}
