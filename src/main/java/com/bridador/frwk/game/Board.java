package com.bridador.frwk.game;

import javax.microedition.lcdui.Image;

public final class Board
{
	Image boardImage;

	Image pegImage;

	Image diceImage;

	boolean rolling;

	boolean gameOver;

	byte currentPlayer;

	boolean bonusRoll;

	int diceValue;

	int selectedPeg;

	int turn;

	byte playerCount;

	boolean paused;

	boolean started;

	Player[] players = new Player[4];

	byte[] playerTypes = new byte[4];

	boolean saved;

	int moveCount;

	int cursor;

	Peg scratchPeg;

	int[][] boardMap = new int[11][11];

	int[][] pathMap = new int[11][11];

	String[] names = new String[3];

	int winner;

	int animating;

	int animStep;

	boolean highlight;

	int highlightIndex;

	boolean captureMade;

	boolean sixRolled;

	int rollCount;

	int lastRoll;

	boolean extraTurn;

	int score;

	byte level;

	byte difficulty;

	boolean soundOn;

	boolean helpShown;

	boolean menuOpen;

	boolean confirmExit;

	boolean nameEntry;

	boolean restoreAvailable;

	byte mode;

	boolean dirty;

	int pendingRoll;

	boolean tossFlag;

	boolean hideMessages;

	boolean messageBlocked;

	int lastMover;

	boolean repaintNeeded;

	int saveVersion;

	/**
	 * All four players and the scratch peg are created whatever playerCount is. boardMap and
	 * pathMap start as 11 by 11 zeros.
	 */
	public Board()
	{
		for (int i = 0; i < 4; i++)
		{
			players[i] = new Player();
		}

		scratchPeg = new Peg();
	}
}
