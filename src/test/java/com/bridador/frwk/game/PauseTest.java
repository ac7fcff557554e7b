/*
 * Pauses a game under way and checks the entries of the pause menu: continue, help, and quitting
 * with a save, without a save, or cancelling. It also checks that a saved game comes back through
 * the main menu's restore entry. Each test starts with no stored game and a two-user game in which
 * AB has won the toss and brought a peg out.
 */
package com.bridador.frwk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class PauseTest extends GameHarness {

	/**
	 * listRecordStores returns null when the MIDlet has no record stores, which is why null is
	 * checked before the name.
	 */
	static boolean stored() {
		String[] stores = RecordStore.listRecordStores();
		return stores != null && Arrays.asList(stores).contains("Ludo_GameData");
	}

	/** AB and CD, both users; AB wins the toss, rolls a six and brings a peg out. */
	@Before
	public void aGameUnderWay() throws Exception {
		// A store left by an earlier test is removed, so stored() reflects only what this test
		// saves.
		if (stored()) RecordStore.deleteRecordStore("Ludo_GameData");
		freshMainMenu();
		newGame("AB", "*CD");
		// Faces 6 and 1 settle the toss for AB, and the next 6 brings AB's first peg out.
		board().random = dice(6, 1, 6);
		toss();
		untilIdle();
		roll();
		move();
	}

	static void pause() {
		press(RIGHT_SOFT);
		assertEquals(2, canvas.state);
		assertEquals(12, menu().screen);
		assertEquals(0, menu().selection);
	}

	@Test
	public void thePauseMenuContinuesHelpsAndQuitsWithoutSaving() {
		BoardScreen playing = board();
		pause();
		press(SELECT);
		assertEquals(5, canvas.state);
		assertSame(playing, canvas.currentScene);
		assertEquals(4, canvas.board.players[0].pegs[0].position);
		pause();
		choose(3);
		assertEquals(2, menu().screen);
		press(RIGHT_SOFT);
		assertEquals("BACK from HELP returns to the pause menu", 12, menu().screen);
		// Entry 4 opens the quit screen 13; the steps below use its entries as SAVE 0, DO NOT SAVE
		// 1 and CANCEL 2.
		choose(4);
		assertEquals(13, menu().screen);
		press(RIGHT_SOFT);
		assertEquals(12, menu().screen);
		choose(4);
		choose(2);
		assertEquals("CANCEL", 12, menu().screen);
		Board played = canvas.board;
		choose(4);
		choose(1);
		assertEquals(2, canvas.state);
		assertEquals(0, menu().screen);
		assertNotSame(played, canvas.board);
		assertFalse("DO NOT SAVE stores nothing", stored());
	}

	@Test
	public void aSavedGameIsRestoredWithItsPlayersPegsAndTurn() throws Exception {
		pause();
		// Entry 2 of the pause menu saves without quitting: screen 14 is shown for one frame, then
		// the pause menu returns.
		choose(2);
		assertEquals("SAVING DATA", 14, menu().screen);
		frame();
		assertEquals(12, menu().screen);
		assertTrue(stored());
		choose(4);
		choose(0);
		assertEquals("SAVE returns to a fresh main menu", 0, menu().screen);
		// playerCount 0 shows that the canvas now holds a new, empty board.
		assertEquals(0, canvas.board.playerCount);
		choose(1);
		assertEquals(5, canvas.state);
		Board b = canvas.board;
		assertEquals(2, b.playerCount);
		assertEquals("AB", b.players[0].name);
		assertEquals("CD", b.players[1].name);
		// moveCount 0 means it is AB's turn again, because the six before the save gave AB another
		// roll.
		assertEquals(0, b.moveCount);
		assertTrue(b.players[0].pegs[0].onBoard);
		assertEquals(4, b.players[0].pegs[0].position);
		assertEquals(1, b.players[0].pegs[0].step);
		assertFalse(b.players[0].pegs[1].onBoard);
		untilIdle();
		board().random = dice(2);
		assertEquals(2, roll());
		move();
		// The peg's step of 1 plus the roll of 2 gives 3.
		assertEquals(3, b.players[0].pegs[0].step);
		assertEquals(1, b.moveCount);
	}

	@Test
	public void aSaveDuringTheTossDeletesTheStoredGame() {
		pause();
		choose(4);
		choose(0);
		// Quitting with a save stores the game; the new game is then saved during its toss, which
		// removes the store instead of writing to it.
		assertTrue(stored());
		newGame("EF", "GH");
		press(RIGHT_SOFT);
		assertEquals(12, menu().screen);
		choose(2);
		frame();
		assertFalse(stored());
		press(SELECT);
		assertEquals("CONTINUE returns to the toss", 12, board().screenId);
	}
}
