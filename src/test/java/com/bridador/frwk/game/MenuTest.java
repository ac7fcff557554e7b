/*
 * Walks the main menu, starting from a fresh game for each test: moving the highlight and wrapping
 * round, restoring with no saved game, the help pages and their scrolling, text wrapping, the
 * about screen and exit. Each screen is identified by the menu's screen number and title.
 */
package com.bridador.frwk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends GameHarness {

	@Before
	public void atMainMenu() throws Exception {
		freshMainMenu();
	}

	@Test
	public void upAndDownWrapRoundAndSkipTheHiddenEntry() {
		// From selection 0, down goes to 1, 3, 4 and 5 and then wraps to 0, so entry 2 is never
		// highlighted.
		int[] down = { 1, 3, 4, 5, 0 };
		for (int i = 0; i < down.length; i++) {
			press(DOWN);
			assertEquals(down[i], menu().selection);
		}
		// Up from 0 wraps to 5; three more ups go to 4, then 3, then 1, passing over entry 2.
		press(UP);
		assertEquals(5, menu().selection);
		press(UP);
		press(UP);
		press(UP);
		assertEquals("up from HELP skips the hidden entry", 1, menu().selection);
		assertEquals(0, menu().firstVisible);
	}

	@Test
	public void restoreWithNoSavedGameSaysSoAndBackReturnsToTheMainMenu() {
		choose(1);
		assertEquals(11, menu().screen);
		assertEquals("INFO", menu().title);
		press(RIGHT_SOFT);
		assertEquals(0, menu().screen);
		assertEquals("LUDO", menu().title);
	}

	@Test
	public void helpScrollsALineAtATimeBetweenTheTopAndTheLastPage() {
		choose(3);
		assertEquals(2, menu().screen);
		assertEquals("HELP", menu().title);
		press(SELECT);
		assertEquals(7, menu().screen);
		assertEquals("THEME", menu().title);
		// last is the highest scroll, the one at which the final page fills the screen; for
		// example, 20 lines at 8 per page gives 12.
		int last = menu().lineCount - menu().linesPerPage;
		assertTrue("the rules run over a page", last > 0);
		press(UP);
		assertEquals(0, menu().scroll);
		press(DOWN);
		assertEquals(1, menu().scroll);
		// Three presses past the end show that scroll stops at last.
		for (int i = 0; i < last + 3; i++) press(DOWN);
		assertEquals(last, menu().scroll);
		press(RIGHT_SOFT);
		assertEquals(2, menu().screen);
		choose(1);
		assertEquals(8, menu().screen);
		assertEquals("CONTROLS", menu().title);
		press(RIGHT_SOFT);
		assertEquals(2, menu().screen);
		press(RIGHT_SOFT);
		assertEquals(0, menu().screen);
	}

	@Test
	public void wrappedLinesFitTheScreenAndKeepEveryWord() throws Exception {
		String rules = Text.getString(Text.LUDO_RULES);
		menu().wrapText(rules, canvas.width);
		StringBuffer[] lines = (StringBuffer[]) field(MenuScreen.class, "lines", menu());
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < menu().lineCount; i++) {
			// Each wrapped line must be narrower than the screen width less 55 pixels.
			assertTrue(lines[i].toString(), canvas.textWidth(lines[i].toString()) < canvas.width - 55);
			words.append(lines[i]).append(' ');
		}
		// Joining the lines with spaces and folding runs of spaces must give back the rules text,
		// with its newlines as spaces, so no word is lost, split or reordered.
		assertEquals(rules.replace('\n', ' ').trim().replaceAll(" +", " "), words.toString().trim().replaceAll(" +", " "));
	}

	@Test
	public void aboutShowsTheCreditsAndSelectOrBackReturns() {
		choose(4);
		assertEquals(1, menu().screen);
		frame();
		press(SELECT);
		assertEquals(0, menu().screen);
		// Coming back from the about screen keeps the highlight on the entry that opened it.
		assertEquals(4, menu().selection);
		press(SELECT);
		assertEquals(1, menu().screen);
		press(RIGHT_SOFT);
		assertEquals(0, menu().screen);
	}

	@Test
	public void exitAsksFirstAndYesEndsTheMidlet() {
		choose(5);
		assertEquals(4, menu().screen);
		assertEquals("EXIT", menu().title);
		press(RIGHT_SOFT);
		assertEquals(0, menu().screen);
		assertFalse(canvas.exitRequested);
		choose(5);
		press(SELECT);
		assertTrue(canvas.exitRequested);
	}

	@Test
	public void theRightSoftKeyOnTheMainMenuEndsTheMidletAtOnce() {
		// Back on the main menu sets exitRequested without the EXIT confirmation screen.
		press(RIGHT_SOFT);
		assertTrue(canvas.exitRequested);
	}
}
