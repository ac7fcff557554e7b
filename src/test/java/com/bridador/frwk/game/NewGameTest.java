/*
 * Drives the screens of a new game: choosing how many players, spelling each name on the letter
 * entry, switching USER and CPU with star, and the INFO screen that a blank or repeated name
 * brings up. Once the last name is accepted, the canvas should be on the board, waiting at the
 * toss.
 */
package com.bridador.frwk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class NewGameTest extends GameHarness {

	@Before
	public void atMainMenu() throws Exception {
		freshMainMenu();
	}

	@Test
	public void playersAreNamedAndTypedThenTheTossBegins() {
		choose(0);
		assertEquals(6, menu().screen);
		press(RIGHT_SOFT);
		assertEquals(0, menu().screen);
		choose(0);
		// Entry 1 of the count screen gives three players, matching newGame, which chooses the
		// player count less two.
		choose(1);
		assertEquals("PLAYER 1 INFO", menu().title);
		press(RIGHT_SOFT);
		assertEquals(6, menu().screen);
		choose(1);
		assertEquals(10, menu().screen);
		press(STAR);
		assertEquals("the first player is always a user", "USER", menu().playerType);
		// After typing AC, left moves back to A and up makes it B; right twice reaches the blank
		// third slot, a third right stays there, and down from the blank gives Z.
		typeName("AC");
		press(LEFT);
		press(UP);
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		press(DOWN);
		press(SELECT);
		assertEquals("left went back, right stopped at the blank, down from it gave Z", "BCZ",
				canvas.board.players[0].name);
		assertEquals("PLAYER 2 INFO", menu().title);
		assertEquals("CPU", menu().playerType);
		press(STAR);
		assertEquals("USER", menu().playerType);
		typeName("BOB");
		press(SELECT);
		assertEquals("PLAYER 3 INFO", menu().title);
		typeName("CAT");
		press(SELECT);
		// State 5 is where the board plays; screenId 12 with screenState 15 is the toss waiting
		// for select, which is also how the harness's toss loop reads it.
		assertEquals(5, canvas.state);
		assertSame(canvas.boardScreen, canvas.currentScene);
		assertEquals(12, board().screenId);
		assertEquals(15, board().screenState);
		assertEquals(3, canvas.board.playerCount);
		assertFalse(canvas.board.players[0].computer);
		assertFalse(canvas.board.players[1].computer);
		assertTrue("CPU is kept in the computer flag", canvas.board.players[2].computer);
		assertEquals("CAT", canvas.board.players[2].name);
	}

	@Test
	public void aBlankNameReturnsToThatPlayersEntry() {
		choose(0);
		choose(1);
		// Select with nothing typed brings up INFO with level 2, and BACK returns to player 1's
		// entry.
		press(SELECT);
		assertEquals(11, menu().screen);
		assertEquals("INFO", menu().title);
		assertEquals(2, canvas.board.level);
		press(RIGHT_SOFT);
		assertEquals(10, menu().screen);
		assertEquals("PLAYER 1 INFO", menu().title);
	}

	@Test
	public void aRepeatedNameReturnsToThatPlayersEntry() {
		choose(0);
		choose(2);
		typeName("AB");
		press(SELECT);
		typeName("AB");
		press(SELECT);
		assertEquals(11, menu().screen);
		assertEquals("INFO", menu().title);
		// Level 3 marks the repeated name; once player 2 enters a different one, the game moves on
		// to player 3.
		assertEquals(3, canvas.board.level);
		press(RIGHT_SOFT);
		assertEquals(10, menu().screen);
		assertEquals("PLAYER 2 INFO", menu().title);
		typeName("AC");
		press(SELECT);
		assertEquals("PLAYER 3 INFO", menu().title);
	}
}
