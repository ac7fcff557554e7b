/*
 * Keeps the game's fixed texts in one static array addressed by short index constants. Static
 * fields initialize in textual order, so each constant takes the counter's current value and bumps
 * it. count, read after the last constant, becomes the array length. initialize builds the array
 * once through the private constructor, and getString then looks texts up by index. Inserting or
 * reordering constants shifts every later index.
 */
package com.bridador.frwk.game;

/**
 * This class will manage all the text used in the game.
 *
 */
public final class Text {

	/**
	 * Counter used to assign the text indices.
	 */
	private static short nextIndex = 0;
	
	/**
	 * nextIndex starts at 0 and the post-increment hands out its old value, so OK gets 0, NEXT
	 * gets 1, and so on down the list.
	 */
	public static final short OK = nextIndex++;

	public static final short NEXT = nextIndex++;

	public static final short PAUSE = nextIndex++;

	public static final short BACK = nextIndex++;

	public static final short QUIT = nextIndex++;
	
	public static final short EXIT = nextIndex++;
	
	public static final short CLEAR = nextIndex++;
	
	public static final short HELP = nextIndex++;
	
	public static final short ABOUT = nextIndex++;
	
	public static final short THEME = nextIndex++;
	
	public static final short SCORES = nextIndex++;

	public static final short LUDO = nextIndex++;

	public static final short CONTINUE = nextIndex++;

	public static final short NEW_GAME = nextIndex++;
	
	public static final short GAME_OPTIONS = nextIndex++;

	public static final short INSTRUCTIONS = nextIndex++;

	public static final short SETTINGS = nextIndex++;

	public static final short CREDITS = nextIndex++;

	public static final short SOUND_ON = nextIndex++;

	public static final short SOUND_OFF = nextIndex++;

	public static final short CONTROLS = nextIndex++;

	public static final short ENTER_NAME=nextIndex++;
	
	public static final short USE_CURSOR_KEYS = nextIndex++;

	public static final short LUDO_RULES = nextIndex++;

	public static final short KEY_HELP = nextIndex++;

	public static final short SCORES_HELP = nextIndex++;

	public static final short EXIT_CONFIRM = nextIndex++;
	
	public static final short DEVELOPER_INFO = nextIndex++;

	public static final short COPYRIGHT_INFO = nextIndex++;

	public static final short VERSION_INFO = nextIndex++;

	public static final short GAME_OVER = nextIndex++;

	public static final short CONGRATULATIONS = nextIndex++;
	
	public static final short RESTORE = nextIndex++;
	
	public static final short OPTIONS = nextIndex++;

	public static final short GAME_MODE = nextIndex++;

	/**
	 * TWO_PLAYER, THREE_PLAYER and FOUR_PLAYER take the consecutive indices 35, 36 and 37.
	 */
	public static final short TWO_PLAYER = nextIndex++;
	
	public static final short THREE_PLAYER= nextIndex++;
	
	public static final short FOUR_PLAYER = nextIndex++;

	public static final short NAME_HINT = nextIndex++;

	public static final short NAME_DUPLICATE = nextIndex++;

	public static final short PEG_HINT = nextIndex++;
	
	public static final short SAVE = nextIndex++;
	
	public static final short DO_NOT_SAVE = nextIndex++;

	public static final short CANCEL = nextIndex++;
	
	public static final short NO_SAVED_GAME = nextIndex++;
	
	public static final short CANNOT_MOVE = nextIndex++;

	/**
	 * This is the last index, 46, and nextIndex reads 47 afterwards. A constant declared after
	 * count would get an index equal to the array length, and buildStrings would throw when
	 * storing its text.
	 */
	public static final short SAVING = nextIndex++;
	
	/**
	 * The number of strings.
	 */
	private static final short count = nextIndex;

	/**
	 * The array which will hold all the strings.
	 */
	private static String[] strings;

	/**
	 * The instance of this class.
	 */
	private static Text instance = null;

	/**
	 * Builds all the strings once.
	 */
	public static final void initialize() {
		// A second call finds instance already set and keeps the existing array.
		if (instance == null) {
			instance = new Text();
		}
	}

	/**
	 * Enforces singleton.
	 * 
	 * <p>Constructor to build all the strings.
	 */
	private Text() {
		// Writes the static array; instance only marks that this has run.
		strings = buildStrings();
	}
	
	private String[] buildStrings() {
		// Sized by count so every constant is a valid slot. Any slot not assigned below would stay
		// null.
		String[] strings = new String[count];
		
		// Assignment order here need not follow declaration order, since each text lands at its
		// constant's index. RESTORE, for one, is set before SOUND_ON though it is declared after
		// it.
		strings[OK] = "OK";
		
		strings[NEXT] = "NEXT";
		
		strings[PAUSE] = "PAUSE";
		
		strings[BACK] = "BACK";
		
		strings[QUIT] = "QUIT";
		
		strings[EXIT] = "EXIT";
		
		strings[CLEAR] = "CLEAR";
		
		strings[HELP] = "HELP";
		
		strings[ABOUT] = "ABOUT";
		
		strings[THEME] = "THEME";
		
		strings[SCORES] = "SCORES";
		
		strings[LUDO] = "LUDO";
		
		strings[CONTINUE] = "CONTINUE";
		
		strings[NEW_GAME] = "NEW GAME";
		
		strings[GAME_OPTIONS] = "GAME OPTIONS";
		
		strings[INSTRUCTIONS] = "INSTRUCTIONS";
		
		strings[SETTINGS] = "SETTINGS";
		
		strings[CREDITS] = "CREDITS";
		
		strings[RESTORE] = "RESTORE";
		
		strings[OPTIONS] = "OPTIONS";
		
		strings[GAME_MODE] = "GAME MODE";
		
		strings[TWO_PLAYER] = "2 PLAYER";
		
		strings[THREE_PLAYER] = "3 PLAYER";
		
		strings[FOUR_PLAYER] = "4 PLAYER";
		
		// Embedded \n characters split this text into lines, and the run of empty lines is part of
		// the stored string.
		strings[DEVELOPER_INFO] = "DEVELOPED BY \n\n\n\n\n\n\n\n\n\n\nCOPYRIGHT (C) 2006.2007\nALL RIGHTS RESERVED \n\nVERSION 1.0";
		
		strings[COPYRIGHT_INFO] = "COPYRIGHTS (C) 2005.2006 \nALL RIGHT RESERVED";
		
		strings[VERSION_INFO] = "VERSION 1.0";
		
		strings[SOUND_ON] = "SOUND ON";
		
		strings[SOUND_OFF] = "SOUND OFF";
		
		strings[SAVE] = "SAVE";
		
		strings[DO_NOT_SAVE] = "DO NOT SAVE";
		
		strings[CANCEL] = "CANCEL";
		
		strings[CONTROLS] = "CONTROLS";
		
		strings[ENTER_NAME] = "ENTER YOUR NAME";
		
		strings[USE_CURSOR_KEYS] = "USE CURSOR KEYS";
		
		// The longest text; its paragraphs are separated by \n\n pairs within one string.
		strings[LUDO_RULES] = "THE LUDO IS AN INTERESTING MULTIPLAYER BOARD GAME PLAYED WITH PEGS AND DICE.\n\nTHE GAME CAN BE PLAYED WITH EITHER OTHER HUMAN BEINGS OR WITH CPU. YOU NEED TO SELECT WITH HOW MANY PLAYERS YOU WANT TO PLAY ALONG WITH THE TYPE OF EACH PLAYER. MAXIMUM FOUR PLAYERS CAN PLAY SIMULTANEOUSLY.\n\nEACH PLAYER NEEDS TO START PLAY WITH FOUR PEGS. EACH PEG ENTERS FROM ALLOTED BOARD SPACE AND PROCEEDS ALONG THE BOARD.\n\nTHE PEGS WOULD MOVE FORWARD ACCORDING TO THE NUMBERS YOU GET IN YOUR TURN TO ROLL THE DICE.\n\nPEGS ARE CAPTURED AND SENT BACK TO THE STARTING POINT, WHEN ANOTHER PLAYER LANDS ON A SPACE OCCUPIED BY YOUR PEG.\n\nTHE OBJECTIVE IS TO MOVE ALL YOUR PEGS FROM THE STARTING CORNER TO YOUR HOME BASE BEFORE YOUR OPPONENT. \n\n            RULES \n         ..................................\n\nRULE 1. TO BRING OUT ANY PEG DICE NUMBER SHOULD BE 6 OR 1. \n\nRULE 2. A ROLL OF A SIX YIELDS A BONUS ROLL BUT ONLY AFTER MOVING PEG FOR SIX. \n\nRULE 3. IF ANY PEG IS IN X BLOCK THEN NO OTHER PEG CAN CAPTURE IT. \n\nRULE 4. A PEG CAN REACH THE HOME BASE ONLY AFTER CAPTURING ATLEAST ONE OF ANOTHER PLAYERS PEGS.\n\nRULE 5. IF 2 PEGS OF SAME PLAYER ARE IN SAME BLOCK THEN OTHER PLAYERS PEGS CAN NOT CAPTURE THEM.\n\nRULE 6. IN ORDER TO REACH HOME, THE PLAYER SHOULD CAPTURE AT LEAST ONE PEG OF OPPONENT. OTHERWISE HE WILL HAVE TO AGAIN START MOVING AHEAD IN CASE THERE IS NO OPTION OTHER THAN MOVING THAT PEG.";
		
		// The trailing newlines and space here, as in several message texts below, are stored as
		// part of the text.
		strings[KEY_HELP] = "PRESS * KEY: TO CHANGE THE PLAYER TYPE. \n\nPRESS LEFT/RIGHT ARROW KEY: FOR HIGHLIGHTING THE PEGS. \n\nPRESS SELECT KEY: TO MOVE THE HIGHLIGHTED PEG. \n\n\n ";
		
		strings[SCORES_HELP] = "SCORES CONTAINS THE PLAYERS NAME AND TOTAL TIME TAKEN TO COMPLETE ALL LEVELSTHE PLAYER CAN SAVE THE RECORDS ONLY IF PLAYER IS ABLE TO COMPLETEALL THE FIVE LEVELS WITHIN THE STIPULATED TIME IT ALLOWS PLAYER TO STORE MAXIMUM FIVE HIGHEST SCORES.";
		
		strings[EXIT_CONFIRM] = "    DO YOU REALLY WANT             TO EXIT ?\n\n\n\n\n ";;
		
		strings[GAME_OVER] = "GAME OVER";
		
		strings[CONGRATULATIONS] = "CONGRATULATIONS";
		
		strings[NAME_HINT] = "PLEASE USE A TO Z CHARACTERS ONLY-FOR NAME. \n\n\n\n\n ";
		
		strings[NAME_DUPLICATE] = "ALL PLAYER NAME SHOULD BE DIFFERENT. \n\n\n\n\n ";
		
		strings[PEG_HINT] = "NEED 6 OR 1 TO BRING OUT A PEG \n\n\n\n ";
		
		strings[CANNOT_MOVE] = "CANNOT MOVE. NUMBER EXCEED THAN THAT REQUIRED \n\n\n ";
		
		strings[NO_SAVED_GAME] = "THERE IS NO SAVED GAME. \n\n\n\n\n\n ";
		
		strings[SAVING] = "SAVING DATA \n\n\n ";
		
		// Returned to the constructor, which stores it in the static field.
		return strings;
	}

	/**
	 * Gets the corresponding text from the pool.
	 * 
	 * @param index
	 *            index of text to be retreived.
	 * @return corresponding text.
	 */
	public static final String getString(int index) {
		// Stays null for any index outside 0 to count-1, such as -1 or 47, so callers must handle
		// a null result.
		String text = null;

		// strings is null until initialize has run, so this needs initialize first; GameCanvas
		// calls it in its constructor.
		if (index >= 0 && index < strings.length) {
			text = strings[index];
		}

		return text;
	}
}
