/*
 * Per-player values plus four pegs, each created by the constructor, so no peg slot is null.
 */
package com.bridador.frwk.game;

public final class Player {
	
	int type;

	Peg[] pegs = new Peg[4];

	boolean active;

	String name = new String(" ");

	int score;

	int rank;

	boolean hasCaptured;

	int homeCount;

	boolean computer;

	boolean finished;

	int pegsEntered;

	public Player() {

		for (int i = 0; i < 4; i++) {
			pegs[i] = new Peg();
		}
	}
}
