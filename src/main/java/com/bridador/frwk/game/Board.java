/*
 * Holds the game's shared state in package-private fields and has no methods, so any rules on
 * these values live in the code that reads them. After construction, players holds four Player
 * objects and scratchPeg is set. The names entries start null, and the int and byte arrays start
 * at zero.
 */
package com.bridador.frwk.game;

import javax.microedition.lcdui.Image;

public final class Board
{
	Image tileImage;

	Image diceImage;

	Image boardImage;

	boolean rolling;

	boolean gameOver;

	byte currentPlayer;

	boolean bonusRoll;

	int namesLeft;

	int tossesLeft;

	int namingPlayer;

	byte tosser;

	boolean paused;

	boolean tossing;

	Player[] players = new Player[4];

	byte[] tosses = new byte[4];

	boolean saved;

	int moveCount;

	int cursor;

	Peg scratchPeg;

	int[][] boardMap = new int[11][11];

	int[][] pathMap = new int[11][11];

	String[] names = new String[3];

	int stepsLeft;

	int animating;

	int playerCount;

	boolean gameSetUp;

	int highlightIndex;

	boolean captureMade;

	boolean moveStarted;

	int rollCount;

	int lastRoll;

	boolean extraTurn;

	int finishedCount;

	byte level;

	byte dieValue;

	boolean soundOn;

	boolean helpShown;

	boolean menuOpen;

	boolean confirmExit;

	boolean nameEntry;

	boolean restoreAvailable;

	byte sixesInARow;

	boolean dirty;

	int pendingRoll;

	boolean tossFlag;

	boolean hideMessages;

	boolean messageBlocked;

	int lastMover;

	boolean blinkOn;

	int saveVersion;

	public Board()
	{
		// Each Player builds its own four pegs, so a board owns sixteen pegs plus scratchPeg.
		for (int i = 0; i < 4; i++)
		{
			players[i] = new Player();
		}

		scratchPeg = new Peg();
	}
}
