package com.bridador.frwk.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest extends GameHarness {

	/** Two users, the first wins the toss; the die then rolls the given faces. */
	static void twoUsers(int... faces) throws Exception {
		restart();
		toMainMenu();
		newGame("AB", "*CD");
		int[] all = new int[faces.length + 2];
		all[0] = 6;
		all[1] = 1;
		System.arraycopy(faces, 0, all, 2, faces.length);
		board().random = dice(all);
		toss();
		untilIdle();
	}

	@Test
	public void onlyAThirdSixInARowIsRerolled() throws Exception {
		twoUsers(6, 2, 6, 3, 6, 6, 6, 4);
		assertEquals(6, roll());
		move();
		assertEquals(2, roll());
		move();
		assertEquals(1, canvas.board.moveCount);
		assertEquals(6, roll());
		move();
		assertEquals(3, roll());
		move();
		assertEquals(0, canvas.board.moveCount);
		assertEquals("the third six of the game, the first of this run", 6, roll());
		move();
		assertEquals(6, roll());
		move();
		assertEquals("the third six in a row", 4, roll());
	}
}
