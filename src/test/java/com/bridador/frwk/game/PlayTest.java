/*
 * Plays turns on the board with a scripted die, covering the toss, rolling, choosing and moving
 * pegs, runs of sixes, captures, the home lane, finishing, the end of the game, and players the
 * CPU runs. Most tests set up with users and then put pegs straight onto squares with place, so
 * that a rule is reached in one or two rolls. moveCount is read as the index of the player whose
 * turn it is, and level as the message on show, with 0 meaning none.
 */
package com.bridador.frwk.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class PlayTest extends GameHarness {

	static Board b() {
		return canvas.board;
	}

	/** A new game of users named AB, CD, ...; the first wins the toss, then the die rolls faces. */
	static void users(int count, int... faces) throws Exception {
		freshMainMenu();
		String[] names = { "AB", "*CD", "*EF", "*GH" };
		String[] playing = new String[count];
		System.arraycopy(names, 0, playing, 0, count);
		newGame(playing);
		// The toss faces come first, 6 for AB and 1 for each other player, so AB always wins; for
		// example, three players and faces 2 gives 6, 1, 1, 2.
		int[] all = new int[faces.length + count];
		all[0] = 6;
		for (int i = 1; i < count; i++) all[i] = 1;
		System.arraycopy(faces, 0, all, count, faces.length);
		board().random = dice(all);
		toss();
		untilIdle();
	}

	static void assertAt(Peg peg, int row, int col) {
		assertEquals("row", row, peg.position);
		assertEquals("column", col, peg.step);
	}

	@Test
	public void eachPlayerTossesAndTheFirstWithTheHighestStarts() throws Exception {
		freshMainMenu();
		newGame("AB", "*CD", "EF");
		// AB tosses 2, and CD and EF tie on 5; CD, the earlier of the two, starts.
		board().random = dice(2, 5, 5);
		press(SELECT);
		until("AB's toss shows", () -> board().screenState == 7);
		assertEquals(2, b().tosses[0]);
		press(SELECT);
		until("CD's toss shows", () -> board().screenState == 7 && b().tosser == 2);
		until("EF, the CPU, tosses by itself", () -> b().tossesLeft == 0 && board().screenState == 7);
		// tosses holds one byte for each of four seats, with 0 for the unused fourth.
		assertArrayEquals(new byte[] { 2, 5, 5, 0 }, b().tosses);
		frame();
		press(SELECT);
		untilIdle();
		assertEquals("CD won the toss", 1, b().moveCount);
	}

	@Test
	public void aTurnRollsThenMovesTheChosenPegSquareBySquare() throws Exception {
		users(2, 6, 3);
		assertEquals(6, roll());
		press(SELECT);
		// animating 2 is the small die shown after the first select; the second select makes the
		// move.
		assertEquals("the small die shows the roll", 2, b().animating);
		press(SELECT);
		untilSettled();
		Peg out = b().players[0].pegs[0];
		assertTrue(out.onBoard);
		// The six brings the first peg out of its base onto row 4, column 1.
		assertAt(out, 4, 1);
		assertEquals("a six rolls again", 0, b().moveCount);
		assertEquals(1, b().cursor);
		assertEquals(3, roll());
		press(SELECT);
		press(SELECT);
		assertEquals("a base peg needs a 1 or a 6", 10, b().level);
		press(SELECT);
		assertEquals(0, b().level);
		press(RIGHT);
		assertEquals(2, b().cursor);
		press(LEFT);
		press(LEFT);
		assertEquals(0, b().cursor);
		press(SELECT);
		frame();
		assertEquals(3, b().animating);
		// Two frames have run since the select that started the move, and one of the three squares
		// remains.
		assertEquals("one square a frame", 1, b().stepsLeft);
		// keyPressed and update run without a paint, so the LEFT is read in an update while the
		// peg is still moving.
		canvas.keyPressed(LEFT);
		canvas.currentScene.update();
		assertEquals("no choosing during a move", 0, b().cursor);
		untilSettled();
		assertAt(out, 4, 4);
		assertEquals(1, b().moveCount);
	}

	@Test
	public void onlyAThirdSixInARowIsRerolled() throws Exception {
		// After the toss, AB rolls 6 then 2, CD rolls 6 then 3, and AB rolls 6, 6, 6; that last
		// six is the third in a row, and the die shows the following 4 instead.
		users(2, 6, 2, 6, 3, 6, 6, 6, 4);
		assertEquals(6, roll());
		move();
		assertEquals(2, roll());
		move();
		assertEquals(1, b().moveCount);
		assertEquals(6, roll());
		move();
		assertEquals(3, roll());
		move();
		assertEquals(0, b().moveCount);
		assertEquals("the third six of the game, the first of this run", 6, roll());
		move();
		assertEquals(6, roll());
		move();
		assertEquals("the third six in a row", 4, roll());

		// A second game with three users: AB's six finishes its last peg and the turn passes to
		// CD, whose second six is still shown, so AB's six does not count toward CD's run.
		users(3, 6, 6, 6, 4);
		lastPegAt(0, 6, 0);
		rollAndMove();
		assertTrue("AB finished with a six", b().players[0].finished);
		untilIdle();
		assertEquals(1, b().moveCount);
		assertEquals(6, roll());
		move();
		assertEquals("CD's second six, after AB's", 6, roll());
	}

	@Test
	public void landingOnALoneOpponentOnThePlainTrackSendsItHomeButAStarIsSafe() throws Exception {
		users(2, 2, 3);
		// The victim stands two squares ahead of the mover on the plain track, and the starred peg
		// three squares further, on 2, 4.
		Peg mover = place(0, 0, 4, 1);
		Peg victim = place(1, 2, 4, 3);
		Peg starred = place(1, 3, 2, 4);
		assertEquals(2, roll());
		move();
		assertAt(mover, 4, 3);
		assertFalse("sent back", victim.onBoard);
		// The captured peg returns to its base cell at row 9, column 8.
		assertAt(victim, 9, 8);
		// pathMap counts the pegs on each square, and after the capture only the mover is left on
		// 4, 3.
		assertEquals(1, b().pathMap[4][3]);
		assertTrue("the capture is kept", b().players[0].hasCaptured);
		assertEquals("a capture rolls again", 0, b().moveCount);
		// The cursor and the capture flag are reset by hand, so the next move takes peg 0 and
		// hasCaptured shows only whether that move captured.
		b().cursor = 0;
		b().players[0].hasCaptured = false;
		assertEquals(3, roll());
		move();
		assertAt(mover, 2, 4);
		assertTrue("a star square is safe", starred.onBoard);
		assertAt(starred, 2, 4);
		// The mover and the starred peg now share the star square.
		assertEquals(2, b().pathMap[2][4]);
		assertFalse(b().players[0].hasCaptured);
		assertEquals(1, b().moveCount);
	}

	@Test
	public void aPegTurnsIntoItsHomeLaneOnlyAfterItsPlayerHasCaptured() throws Exception {
		users(2, 3, 1, 3);
		Peg peg = place(0, 0, 6, 1);
		assertEquals(3, roll());
		move();
		// Without a capture, the 3 from 6, 1 carries the peg round to 4, 0, past the turn into its
		// home lane.
		assertAt(peg, 4, 0);
		// CD's 1 is played, and the turn comes back to AB.
		assertEquals(1, roll());
		move();
		place(0, 1, 6, 1);
		b().players[0].hasCaptured = true;
		// The cursor is put on peg 1, the one just placed.
		b().cursor = 1;
		assertEquals(0, b().moveCount);
		assertEquals(3, roll());
		move();
		assertAt(b().players[0].pegs[1], 5, 1);
	}

	@Test
	public void aPegCannotPassTheCentreAndFinishesOnReachingIt() throws Exception {
		users(2, 3, 3, 2);
		b().players[0].hasCaptured = true;
		Peg peg = place(0, 0, 5, 3);
		assertEquals(3, roll());
		press(SELECT);
		press(SELECT);
		untilSettled();
		// From 5, 3 a 3 would pass the centre at 5, 5, so the move is refused and the turn passes;
		// after CD's 3, AB's 2 lands exactly.
		assertEquals("CANNOT MOVE", 11, b().level);
		assertAt(peg, 5, 3);
		press(SELECT);
		assertEquals("no other peg could move", 1, b().moveCount);
		roll();
		move();
		assertEquals(2, roll());
		move();
		assertAt(peg, 5, 5);
		assertTrue("finished", peg.finished);
		assertEquals(1, b().players[0].homeCount);
	}

	/** A player's last peg stands one square short of the centre; the other three have finished. */
	static void oneSquareShort(int player) {
		// For each player in order, the square one short of the centre at 5, 5.
		int[][] lastSquare = { { 5, 4 }, { 5, 6 }, { 4, 5 }, { 6, 5 } };
		lastPegAt(player, lastSquare[player][0], lastSquare[player][1]);
	}

	/** A player's last peg stands on the square; the other three have finished. */
	static void lastPegAt(int player, int row, int col) {
		Player p = b().players[player];
		for (int i = 1; i < 4; i++) {
			// The three other pegs are placed on the centre and marked finished, with homeCount
			// and hasCaptured set to match, so the last peg can enter its lane.
			place(player, i, 5, 5).finished = true;
		}
		p.homeCount = 3;
		p.hasCaptured = true;
		place(player, 0, row, col);
	}

	/** The mover rolls and moves; frames play until the board waits or the winners show. */
	static void rollAndMove() {
		roll();
		press(SELECT);
		press(SELECT);
		// screenState 10 is the winners screen; animating 0 with any other state is a move that
		// ended without a win.
		until("the move ends", () -> board().screenState == 10 || b().animating == 0);
	}

	@Test
	public void theGameEndsWhenAllButOnePlayerHaveFinished() throws Exception {
		users(2, 1);
		oneSquareShort(0);
		rollAndMove();
		// With two players, AB finishing ends the game, and CD is ranked 2.
		assertEquals(10, board().screenState);
		assertEquals(1, b().players[0].rank);
		assertEquals(2, b().players[1].rank);
		frame();
		Board finished = b();
		press(SELECT);
		assertEquals("MENU returns to a fresh main menu", 2, canvas.state);
		assertEquals(0, canvas.menuScreen.screen);
		assertNotSame(finished, b());
		frame();
		assertEquals("LUDO", canvas.menuScreen.title);

		// With three and then four users, each player but the last finishes in turn with a 1 and
		// the game ends; the last player keeps rank 0, and names lists the finishers in rank
		// order, with null after them.
		for (int count = 3; count <= 4; count++) {
			users(count, 1, 1, 1);
			for (int player = 0; player < count - 1; player++) oneSquareShort(player);
			for (int player = 0; player < count - 1; player++) {
				assertEquals(14, board().screenState);
				// moveCount equals the player's index, because each player who finishes passes the
				// turn to the next.
				assertEquals(player, b().moveCount);
				rollAndMove();
			}
			assertEquals(10, board().screenState);
			frame();
			for (int player = 0; player < count; player++) {
				assertEquals(player < count - 1 ? player + 1 : 0, b().players[player].rank);
			}
			assertArrayEquals(new String[] { "AB", "CD", count == 4 ? "EF" : null }, b().names);
		}
	}

	@Test
	public void aCpuPlayerTossesRollsChoosesAndMovesByItself() throws Exception {
		freshMainMenu();
		newGame("AB", "CD");
		// AB tosses 1 and CD tosses 6; CD rolls 6 to bring a peg out and 3 to move it, and the
		// turn then passes to AB.
		board().random = dice(1, 6, 6, 3, 2);
		press(SELECT);
		until("CD tosses by itself", () -> b().tossesLeft == 0 && board().screenState == 7);
		press(SELECT);
		untilIdle();
		assertEquals("CD won the toss", 1, b().moveCount);
		frame();
		until("CD rolls, moves and rolls again, then AB's turn", () -> b().moveCount == 0);
		untilIdle();
		assertAt(b().players[1].pegs[0], 6, 6);
		assertEquals("one square out of the base, then three", 4, b().players[1].pegs[0].stepsMoved);
	}

	@Test
	public void cpuPlayersFinishAWholeGameByThemselves() throws Exception {
		freshMainMenu();
		newGame("AB", "CD");
		// Both seats are run by the CPU, and Random seeded with 7 gives the same sequence on every
		// run.
		b().players[0].computer = true;
		board().random = new Random(7);
		press(SELECT);
		for (int i = 0; i < 20000 && board().screenState != 10; i++) {
			// The only key pressed is select once the last toss shows; the CPU plays every other
			// step.
			if (board().screenId == 12 && b().tossesLeft == 0 && board().screenState == 7) press(SELECT);
			else frame();
		}
		assertEquals(10, board().screenState);
		// At the winners screen, moveCount still gives the index of the player who finished.
		Player winner = b().players[b().moveCount];
		assertEquals(4, winner.homeCount);
		assertEquals(1, winner.rank);
		assertEquals(2, b().players[1 - b().moveCount].rank);
	}
}
