/*
 * Mutable per-peg values with no behaviour; every field starts at zero or false.
 */
package com.bridador.frwk.game;

public final class Peg{

	//the peg's field
	int position;
	int step;
	boolean onBoard;
	boolean finished;
	int stepsMoved;
	boolean home;

	public Peg(){}
	
}
