/*
 * Drives the splash and menu screens drawn on a shared GameCanvas. update and paint dispatch on
 * canvas.state: state 1 runs the splash timer and state 2 runs the menu. In the menu, screen
 * selects the entry row in the static menuItems table, the key handling in updateMenu and the
 * painter in paintScreen. updateMenu reads the KeyInput flags, changes screen, selection, scroll
 * and title, clears the flags, and sets canvas.repaintNeeded when anything visible changed.
 * wrapText splits long text into a reusable line pool that paintText pages through by scroll,
 * while naming fills canvas.board.players. saveGame and loadGame move board state to and from one
 * record of the Ludo_GameData store through writeData and readData, which must keep the same field
 * order.
 */
package com.bridador.frwk.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import com.bridador.frwk.device.KeyInput;

/**
 * A single instance is held by the canvas as menuScreen; quitting a game replaces it with a fresh
 * one built on a new Board.
 */
public final class MenuScreen
  extends Scene {
  /**
   * Every method reads or writes this canvas's board, state and repaint flag.
   */
  private final GameCanvas canvas;
  /**
   * Height of one menu row in pixels, fixed in the constructor; paintText lowers it by 7 while
   * drawing and then restores it.
   */
  public int cellWidth;
  
  /**
   * When it holds SOUND ON or SOUND OFF, paintMenuItem shows that text in place of every entry's
   * label; leaving the options screen empties it.
   */
  String soundLabel = "";
  
  /**
   * -1 before the splash starts and 0 while the splash image shows; reaching 1 leaves for the main
   * menu.
   */
  private int splashIndex = -1;
  
  /**
   * Milliseconds left in the current splash step, counted down by canvas.frameDelta.
   */
  private int splashTimer = 0;
  
  private Image splashImage = null;
  
  /**
   * Index of the first wrapped line that paintText draws; wrapText sets it back to 0.
   */
  public int scroll;
  
  public int lineCount;
  
  /**
   * Index in menuItems[screen] of the first entry paintMenu draws, kept in step with the selection
   * by ensureVisible.
   */
  public int firstVisible;
  
  /**
   * Number of menu rows of cellWidth that fit into canvas.bottomY.
   */
  public final int visibleRows;
  
  /**
   * Number of text lines that fit at the tighter text spacing of cellWidth - 7.
   */
  public final int linesPerPage;
  
  /**
   * Counts paints of the name cursor slot; paintNameEntry uses it to blink the highlight and
   * resets it at 20.
   */
  private byte cursorBlink = 0;
  
  /**
   * Read when leaving help: true sends BACK to the CONTINUE menu (screen 12) instead of the main
   * menu.
   */
  boolean hasSave = false;
  
  /**
   * Part of the before-and-after comparison in updateMenu that decides whether to repaint.
   */
  public int mode;
  
  /**
   * Drawn on the header by paintBackdrop; most screens set it again on every updateMenu call.
   */
  public String title = "";
  
  /**
   * Title to restore when leaving the INFO screen (11); its value also decides where that screen's
   * BACK leads.
   */
  private String savedTitle = "";
  
  /**
   * Menu images loaded in the constructor; the quit paths set several of them to null before a new
   * MenuScreen replaces this one.
   */
  public Image background = null;
  public Image buttonActive = null;
  public Image buttonInactive = null;
  public Image header = null;
  public Image upArrow = null;
  public Image downArrow = null;
  public Image smallDice = null;
  public Image smallPegs = null;
  
  /**
   * Open handle between openStore and closeStore, null once closed.
   */
  RecordStore recordStore = null;
  /**
   * Type for the player being named; * toggles it and DONE turns it into that player's computer
   * flag.
   */
  String playerType = "USER";

  /**
   * Needs canvas.board to exist already, because three board images are stored into it here.
   */
  public MenuScreen(GameCanvas gameCanvas)
  {
    canvas = gameCanvas;
    // The more margins fit into the height, the taller the row: one margin below 8, one and an
    // eighth below 10, otherwise one and a quarter, plus the 7 pixels added next.
    if (canvas.bottomY / canvas.margin < 8) {
      cellWidth = canvas.margin;
    }
    else if (canvas.bottomY / canvas.margin < 10) {
      cellWidth = (canvas.margin + (canvas.margin >> 3));
    }
    else {
      cellWidth = (canvas.margin + (canvas.margin >> 2));
    }
    cellWidth += 7;
    // Worked example: margin 20 and bottomY 180 give 180 / 20 = 9, so the row is 20 + 2 + 7 = 29;
    // visibleRows is 180 / 29 = 6 and linesPerPage is 180 / 22 = 8.
    visibleRows = (canvas.bottomY / cellWidth);
    linesPerPage = (canvas.bottomY / (cellWidth - 7));
    // All loads share one try block, so the first failing load leaves that image and every later
    // one null; painters check some of them for null.
    try {
      background = Image.createImage("/background.png");
      // Asks for a collection after the background loads and before the remaining images.
      System.gc();
      buttonActive = Image.createImage("/Menu_Button_Active.png");
      buttonInactive = Image.createImage("/Menu_Button_Inactive.png");
      header = Image.createImage("/Menu_Header.png");
      smallPegs = Image.createImage("/smallpegs.png");
      Image.createImage("/about.png");
      // These three images are written into canvas.board's fields for the board code to draw.
      canvas.board.tileImage = Image.createImage("/ludo_tile.png");
      canvas.board.diceImage = Image.createImage("/dice.png");
      canvas.board.boardImage = Image.createImage("/boardimage.png");
      upArrow = Image.createImage("/uparrow.png");
      downArrow = Image.createImage("/downarrow.png");
      smallDice = Image.createImage("/smalldice.png");
    }
    catch (Exception exception)
    {
      System.out.println("erro herewhile loading image");
    }
    buttonInactive.getWidth();
  }

  // Menu entries per screen; entries with bit 0x2000 are not shown, entries with 0x2000 or 0x4000 cannot be selected.
  private static short[][] menuItems = { { Text.NEW_GAME, Text.RESTORE, -1, Text.HELP, Text.ABOUT, Text.EXIT }, { -1 }, { Text.THEME, Text.CONTROLS }, { -1 }, { -1 }, { -1 }, { Text.TWO_PLAYER, Text.THREE_PLAYER, Text.FOUR_PLAYER }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { Text.CONTINUE, -1, Text.SAVE, Text.HELP, Text.QUIT }, { Text.SAVE, Text.DO_NOT_SAVE, Text.CANCEL }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 } };
  
  /**
   * Picks the menuItems row and the case in updateMenu and paintScreen; 0 is the main menu and 12
   * the CONTINUE menu.
   */
  public int screen;
  
  /**
   * Index of the highlighted entry in menuItems[screen]; text screens keep it unchanged so BACK
   * can return to the entry that opened them.
   */
  public int selection;
  

  /**
   * Called each update while the canvas is in state 1. Trace: the first call takes the timer from
   * 0 to -1, which starts step 0 and loads the splash for 3000 ms; when that time runs out or
   * SELECT is pressed, step 1 goes to the main menu.
   */
  final void updateSplash()
  {
    // Before step 0 no time has passed on screen, so a plain decrement makes the first call begin
    // at once.
    if (splashIndex < 0) {
      splashTimer -= 1;
    }
    else {
      splashTimer = ((int)(splashTimer - canvas.frameDelta));
    }
    
    if ((splashTimer <= 0) || (KeyInput.select))
    {
      // Cleared so the same press is not seen again by the main menu.
      KeyInput.select = false;
      
      splashImage = null;
      System.gc();
      
      splashTimer = 3000;
      splashIndex += 1;
      
      // Only step 0 shows an image; if the load fails, splashImage stays null and only the colour
      // fill is drawn.
      if (splashIndex < 1) {
        try
        {
          if (splashIndex == 0) splashImage = Image.createImage("/splash.png");
        }
        catch (Exception exception) {
          splashImage = null;
          System.gc();
        }
      } else {
        goToMainMenu();
      }
      canvas.repaintNeeded = true;
    }
  }
  

  /**
   * Fills the canvas with one colour and centres the splash image on it, since anchor 3 is HCENTER
   * | VCENTER; before step 0 nothing is drawn.
   */
  final void paintSplash(Graphics g)
  {
    g.setClip(0, 0, canvas.width, canvas.height);

    if (splashIndex >= 0) {
      g.setColor(4792674);
      g.fillRect(0, 0, canvas.width, canvas.height);

      if (splashImage != null) {
        g.drawImage(splashImage, canvas.halfWidth, canvas.height >> 1, 3);
      }
    }
  }
  
  /**
   * Returns to the main menu's first entry and asks for a repaint.
   */
  public final void reset()
  {
    canvas.repaintNeeded = true;
    screen = 0;
    selection = 0;
    
    canvas.shown = false;
  }
  

  private void requestExit()
  {
    canvas.exitRequested = true;
  }
  

  /**
   * Runs on each update while the canvas is in state 2. It first saves the values that affect
   * drawing. Up and down then move the selection, and the case for the current screen handles
   * SELECT and BACK (rightSoft). At the end every key flag is cleared and a repaint is requested
   * if anything changed.
   */
  public final void updateMenu()
  {
    int oldScreen = screen;
    int oldSelection = selection;
    int oldScroll = scroll;
    int oldFirstVisible = firstVisible;
    int oldMode = mode;

    // Rows with one entry, such as the {-1} rows of the text screens, skip list navigation, so up
    // and down are left free for scrolling.
    if (menuItems[screen].length > 1) {
      if (KeyInput.up) {
        // Up moves backwards with wrap-around and skips flagged entries.
        selection = nextEnabled(screen, selection, true);
      } else if (KeyInput.down) {
        selection = nextEnabled(screen, selection, false);
      }
    }
    
    switch (screen) {
    case 0: 
      // Repaints while bits 1 and 2 of the counter are both clear, which is two counts in every
      // eight: counter 8 and 9 pass, while 10 fails because 10 & 6 is 2.
      if ((GameCanvas.counter & 0x6) == 0) {
        canvas.repaintNeeded = true;
      }
      title = Text.getString(Text.LUDO);
      if (KeyInput.select) {
        switch (selection) {
        case 0: 
          title = Text.getString(Text.NEW_GAME);
          setState(6, 0);
          break;
        case 1: 
          // Zeroed before loading; readData does not restore this field, so it stays 0 for a
          // restored game.
          canvas.board.tossesLeft = 0;
          
          // loadGame returns false only when the store has no record.
          if (loadGame()) {
            canvas.board.currentPlayer = 9;
          }
          else {
            // title still holds the LUDO text set above, and screen 11 compares against that to
            // send BACK to the main menu.
            savedTitle = title;
            title = "INFO";
            wrapText(Text.getString(Text.NO_SAVED_GAME), canvas.width);
            screen = 11;
            break;
          }
          canvas.board.gameSetUp = true;
          
          // Reuses the existing board screen or makes one, sets its fixed entry values, then
          // switches the canvas to its board state.
          if (canvas.boardScreen == null) {
            canvas.boardScreen = new BoardScreen(canvas);
          }
          canvas.boardScreen.screenId = 9;
          
          canvas.boardScreen.screenState = 14;
          canvas.board.level = 99;
          canvas.repaintNeeded = true;
          canvas.setState(GameCanvas.STATE_BOARD);
          break;
        case 2: 
          title = Text.getString(Text.OPTIONS);
          setState(5, 0);
          break;
        case 3: 
          title = Text.getString(Text.HELP);
          setState(2, 0);
          break;
        case 4: 
          // ABOUT leads to screen 1, which paints its own page of images and fixed strings.
          wrapText(Text.getString(Text.DEVELOPER_INFO), canvas.width);
          screen = 1;
          break;
        case 5: 
          title = Text.getString(Text.EXIT);
          // Screen 4 asks for confirmation: SELECT exits and BACK returns.
          wrapText(Text.getString(Text.EXIT_CONFIRM), canvas.width);
          screen = 4;
        }
        
      }
      if (KeyInput.rightSoft) {
        requestExit();
      }
      
      break;
    case 1: 
      if ((KeyInput.select) || (KeyInput.rightSoft))
      {
        // BACK passes setState the index of the entry that opened this screen, here ABOUT at 4, so
        // the main menu reopens on it; the other BACK paths do the same.
        setState(0, 4);
      }
      break;
    case 2: 
      title = Text.getString(Text.HELP);
      if (KeyInput.select) {
        switch (selection) {
        case 0: 
          title = Text.getString(Text.THEME);
          wrapText(Text.getString(Text.LUDO_RULES), canvas.width);
          screen = 7;
          break;
        case 1: 
          title = Text.getString(Text.CONTROLS);
          wrapText(Text.getString(Text.KEY_HELP), canvas.width);
          screen = 8;
        }
        
      }
      if (KeyInput.rightSoft) {
        if (!hasSave) {
          setState(0, 3);
        } else {
          title = Text.getString(Text.CONTINUE);
          setState(12, 3);
        }
        
        canvas.repaintNeeded = true;
      }
      break;
    case 4: 
      title = Text.getString(Text.EXIT);
      if (KeyInput.select) {
        requestExit();
      } else if (KeyInput.rightSoft) {
        setState(0, 5);
      }
      break;
    case 5: 
      title = Text.getString(Text.OPTIONS);
      if (KeyInput.select) {
        switch (selection) {
        case 0: 
          // menuItems is static, so this toggle persists across MenuScreen instances.
          if (menuItems[screen][selection] == Text.SOUND_ON)
          {
            menuItems[screen][selection] = Text.SOUND_OFF;
          } else {
            menuItems[screen][selection] = Text.SOUND_ON;
          }
          canvas.repaintNeeded = true;
        }
        
      }
      if (KeyInput.rightSoft) {
        soundLabel = "";
        setState(0, 2);
      }
      break;
    case 6: 
      title = Text.getString(Text.NEW_GAME);
      
      // Set on every frame of this screen, so naming always begins with player 0.
      canvas.board.namingPlayer = 0;
      
      if (KeyInput.select) {
        switch (selection) {
        case 0: 
          // namesLeft, tossesLeft and playerCount all start as the player count, 2 to 4. namesLeft
          // then counts the players still to be named, and playerCount is the player count used by
          // writeData and readData.
          canvas.board.namesLeft = 2;
          canvas.board.tossesLeft = 2;
          canvas.board.playerCount = 2;
          break;
        case 1: 
          canvas.board.namesLeft = 3;
          canvas.board.tossesLeft = 3;
          canvas.board.playerCount = 3;
          break;
        case 2: 
          canvas.board.namesLeft = 4;
          canvas.board.tossesLeft = 4;
          canvas.board.playerCount = 4;
        }
        
        // The first player starts as a user, and * cannot change that.
        playerType = "USER";
        title = "PLAYER 1 INFO";
        screen = 10;
      }
      if (KeyInput.rightSoft) {
        setState(0, 0);
      }
      break;
    
    case 8: 
      title = Text.getString(Text.CONTROLS);
      if (KeyInput.rightSoft) {
        title = Text.getString(Text.HELP);
        setState(2, 1);
      }
      else if (KeyInput.up) {
        // Keeps scroll between 0 and lineCount - linesPerPage; with 20 lines and 8 per page,
        // scroll stops at 12.
        if (scroll > 0) scroll -= 1;
      } else if ((KeyInput.down) && 
        (scroll < lineCount - linesPerPage)) scroll += 1;
      break;
    case 7: 
      title = Text.getString(Text.THEME);
      if (KeyInput.rightSoft) {
        title = Text.getString(Text.HELP);
        setState(2, 0);
      }
      else if (KeyInput.up) {
        if (scroll > 0) scroll -= 1;
      } else if ((KeyInput.down) && 
        (scroll < lineCount - linesPerPage)) scroll += 1;
      break;
    case 10: 
      if (KeyInput.rightSoft) {
        title = Text.getString(Text.NEW_GAME);
        setState(6, 0);
        // Leaving naming discards any letters typed so far.
        nameBuffer = new StringBuffer("     ");
      }
      
      // the first player is always a user; the others can be switched between user and computer
      if ((KeyInput.star) && ((canvas.board.namingPlayer == 1) || (canvas.board.namingPlayer == 2) || (canvas.board.namingPlayer == 3)))
      {
        // playerType is only ever assigned these string literals, which is why the identity
        // comparisons with == work; assigning a built string would break them.
        if (playerType == "USER") playerType = "CPU"; else {
          playerType = "USER";
        }
      }
      if (KeyInput.select) {
        // level serves here as a result code: 0 for a valid name, 2 for a leading blank or a gap,
        // 3 for a duplicate.
        canvas.board.level = 0;
        // Worked example: for "AB CD" the blank at 2 is followed by 'C', so level becomes 2 and
        // the cursor moves to position 2.
        for (int pos = 0; pos < 5; pos++)
          if (nameBuffer.charAt(pos) == ' ') {
            for (int next = pos; next < 5; next++) {
              if (nameBuffer.charAt(next) == ' ') continue;
              canvas.board.level = 2;
              nameCursor = pos;
            }
          }
        
        // A name must not start with a blank or hold a gap; level 2 marks this error and sends the
        // player to the INFO screen.
        if (nameBuffer.charAt(0) == ' ') {
          canvas.board.level = 2;
        }
        // break leaves the switch, so nothing is stored and the same player is named again after
        // INFO.
        if (canvas.board.level == 2) {
          screen = 11;
          savedTitle = title;
          title = "INFO";
          wrapText(Text.getString(Text.NAME_HINT), canvas.width);
          screen = 11;
          
          break;
        }

        for (int pos = 0; pos < 5; pos++) {
          if (nameBuffer.charAt(pos) == ' ') nameBuffer.setCharAt(pos, ' ');
        }
        // trim drops the trailing blanks, so "AB   " is stored as "AB".
        canvas.board.players[canvas.board.namingPlayer].name = nameBuffer.toString().trim();

        // The type chosen with * is stored in computer: false for USER, true for CPU.
        if (playerType == "USER") canvas.board.players[canvas.board.namingPlayer].computer = false;
        if (playerType == "CPU") { canvas.board.players[canvas.board.namingPlayer].computer = true;
        }
        
        // The buffer and cursor are cleared for the next player's name.
        nameCursor = 0;
        for (int pos = 0; pos < 5; pos++) {
          nameBuffer.setCharAt(pos, ' ');
        }
        // the name may not repeat the name of an earlier player
        boolean duplicate = false;
        // Compares the new name with players 0 to namingPlayer - 1 only. For player 0 the loop does
        // not run.
        int remaining = canvas.board.namingPlayer;
        
        for (int other = 0; remaining != 0; other++) {
          if (canvas.board.players[canvas.board.namingPlayer].name.compareTo(canvas.board.players[other].name) == 0) {
            canvas.board.level = 3;
            savedTitle = title;
            screen = 11;
            title = "INFO";
            wrapText(Text.getString(Text.NAME_DUPLICATE), canvas.width);
            screen = 11;
            duplicate = true;
            
            break;
          }
          // A duplicate leaves the switch before namingPlayer advances, so the same player enters
          // a name again.
          remaining--; } if (duplicate) {
          break;
        }
        canvas.board.namingPlayer += 1;
        // One fewer player to name. With four players (selection 2) namesLeft goes 4, 3, 2, 1, so
        // the titles follow as PLAYER 2, 3 and 4 INFO; at 0 the game starts.
        canvas.board.namesLeft -= 1;
        // Players after the first start as CPU; * switches them back to USER.
        playerType = "CPU";

        if (canvas.board.namesLeft != 0)
        {
          // selection still holds the player-count entry from screen 6 (0, 1 or 2 for two, three
          // or four players), because screen 10's one-entry row allows no navigation.
          if (selection == 0) {
            if (canvas.board.namesLeft == 1) {
              title = "PLAYER 2 INFO";
            }
          }
          if (selection == 1) {
            if (canvas.board.namesLeft == 2) {
              title = "PLAYER 2 INFO";
            }
            if (canvas.board.namesLeft == 1) {
              title = "PLAYER 3 INFO";
            }
          }
          if (selection == 2) {
            if (canvas.board.namesLeft == 3) {
              title = "PLAYER 2 INFO";
            }
            if (canvas.board.namesLeft == 2) {
              title = "PLAYER 3 INFO";
            }
            if (canvas.board.namesLeft == 1) {
              title = "PLAYER 4 INFO";
            }
          }
        }
        else {
          // With every player named, the board screen reference is dropped and the canvas switches
          // to its board state.
          canvas.boardScreen = null;
          canvas.setState(GameCanvas.STATE_BOARD);
        }
      } else {
        // Index in the letter ring: the blank is 0, and A to Z are 1 to 26.
        int index = " ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(nameBuffer.charAt(nameCursor));
        
        if (KeyInput.left) {
          if (nameCursor > 0) {
            nameCursor -= 1;
            index = " ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(nameBuffer.charAt(nameCursor));
            canvas.repaintNeeded = true;
          }
        }
        else if (KeyInput.right) {
          KeyInput.right = false;
          
          if (nameCursor < 4) {
            char current = nameBuffer.charAt(nameCursor);
            // The cursor cannot move right from a blank, which keeps the letters contiguous; break
            // ends this screen's work for the frame.
            if (current == ' ') {
              break;
            }
            char following = nameBuffer.charAt(nameCursor + 1);
            // Moving onto an existing letter keeps it, while moving onto a blank starts the ring
            // at index 0.
            if (following != ' ') {
              nameCursor += 1;
              index = " ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(nameBuffer.charAt(nameCursor));
              canvas.repaintNeeded = true;
            }
            else
            {
              nameCursor += 1;
              index = 0;
              canvas.repaintNeeded = true;
            }
          }
        }
        
        // The ring wraps: up on Z (26) gives 27, which resets to 0, the blank; down on the blank
        // gives -1, which becomes 26, Z.
        if (KeyInput.up) {
          index++;
          if (index > " ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) { index = 0;
          }
          canvas.repaintNeeded = true;
        } else if (KeyInput.down) {
          index--;
          if (index < 0) index = " ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1;
          canvas.repaintNeeded = true;
        }
        // The letter is written back on every frame, and this changes nothing unless a key moved
        // the index.
        char letter = " ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index);
        nameBuffer.setCharAt(nameCursor, letter);
      }

      canvas.repaintNeeded = true;
      break;
    case 11: 
      // A saved title of LUDO means the main menu's RESTORE entry reported no saved game, so BACK
      // leads back to the main menu; any other saved title returns to that player's name entry.
      if (KeyInput.rightSoft) {
        if (savedTitle.equals(Text.getString(Text.LUDO))) {
          title = "LUDO";
          screen = 0;
        }
        else {
          title = savedTitle;
          screen = 10;
        }
      }
      break;
    case 12: 
      title = Text.getString(Text.CONTINUE);
      if (KeyInput.select) {
        switch (selection) {
        case 0: 
          // Entry 1 of this row is the hidden -1, so it has no case.
          canvas.setState(GameCanvas.STATE_BOARD);
          break;
        case 2: 
          // Saves, then shows the SAVING DATA screen, which returns here on the next update.
          saveGame();
          screen = 14;
          break;
        case 3: 
          title = Text.getString(Text.HELP);
          setState(2, 0);
          break;
        case 4: 
          title = Text.getString(Text.QUIT);
          setState(13, 0);
        }
        
      }
      break;
    case 13: 
      title = Text.getString(Text.QUIT);
      // Both quit choices drop the images and replace canvas.board and canvas.menuScreen with new
      // objects, so the next game starts from a fresh board and menu. The first choice saves
      // before that.
      if (KeyInput.select) {
        switch (selection) {
        case 0: 
          saveGame();
          background = null;
          System.gc();
          buttonActive = null;
          buttonInactive = null;
          header = null;
          canvas.board.diceImage = null;
          canvas.board.boardImage = null;
          smallDice = null;
          System.gc();
          canvas.board = null;
          canvas.menuScreen = null;
          canvas.boardScreen = null;
          System.gc();
          canvas.board = new Board();
          System.gc();
          canvas.menuScreen = new MenuScreen(canvas);
          // The new menu is reset and set to screen 0, entry 0, before the canvas goes back to the
          // menu.
          canvas.menuScreen.initScreen();

          canvas.menuScreen.screen = 0;
          canvas.menuScreen.selection = 0;
          canvas.menuScreen.ensureVisible(canvas.menuScreen.screen, canvas.menuScreen.screen);

          // State 2 is the menu state in which update calls updateMenu.
          canvas.setState(2);
          break;
        case 1: 
          buttonActive = null;
          buttonInactive = null;
          header = null;
          canvas.board.diceImage = null;
          canvas.board.boardImage = null;
          smallDice = null;
          System.gc();
          canvas.board = null;
          System.gc();
          canvas.board = new Board();
          canvas.menuScreen = null;
          System.gc();
          canvas.menuScreen = new MenuScreen(canvas);
          canvas.menuScreen.initScreen();
          canvas.menuScreen.screen = 0;
          canvas.menuScreen.selection = 0;
          canvas.menuScreen.ensureVisible(canvas.menuScreen.screen, canvas.menuScreen.screen);
          canvas.setState(2);
          break;
        // CANCEL returns to the CONTINUE menu with entry 3 highlighted, the same as BACK below.
        case 2: 
          title = Text.getString(Text.CONTINUE);
          setState(12, 3);
        }
        
      }
      if (KeyInput.rightSoft) {
        title = Text.getString(Text.CONTINUE);
        setState(12, 3);
      }
      
      break;
    
    case 14: 
      try {
        // Blocks the calling thread for one second, then goes back to the CONTINUE menu.
        Thread.sleep(1000L);
      }
      catch (Exception exception) {}
      screen = 12;
      
      break;
    }

    // Clearing also covers keys the current screen ignored, so no press carries over to a later
    // frame or screen.
    if (KeyInput.select) KeyInput.select = false;
    if (KeyInput.rightSoft) KeyInput.rightSoft = false;
    if (KeyInput.up) KeyInput.up = false;
    if (KeyInput.down) KeyInput.down = false;
    if (KeyInput.left) KeyInput.left = false;
    if (KeyInput.right) KeyInput.right = false;
    if (KeyInput.star) KeyInput.star = false;
    // Also repaints when a case moved the canvas out of the menu state.
    if ((oldScreen != screen) || (oldSelection != selection) || (oldScroll != scroll) || (oldMode != mode) || (oldFirstVisible != firstVisible) || (canvas.state != 2))
    {
      canvas.repaintNeeded = true;
    }
  }
  
  /**
   * Changing screen goes through here so that firstVisible is fitted to the new row and entry.
   */
  private void setState(int newScreen, int newSelection) {
    screen = newScreen;
    selection = newSelection;
    ensureVisible(screen, selection);
  }
  

  /**
   * Keeps the given entry within the drawn window. If every shown entry fits, the window starts at
   * 0. Otherwise it scrolls only as far as needed: with 6 shown entries, 4 visible rows and
   * firstVisible 0, item 5 sets firstVisible to 5 - 4 + 1 = 2.
   */
  public final void ensureVisible(int menu, int item)
  {
    int shown = 0;

    for (int k = 0; k < menuItems[menu].length; k++) {
      if ((menuItems[menu][k] & 0x2000) == 0) shown++;
    }
    if (shown <= visibleRows) {
      firstVisible = 0;
    }
    else if (item < firstVisible) {
      firstVisible = item;
      // When scrolling up, a disabled (0x4000) entry just above is pulled into view as well.
      if ((item > 0) && ((menuItems[menu][(item - 1)] & 0x4000) != 0)) {
        firstVisible -= 1;
      }
    } else if (item >= firstVisible + visibleRows) {
      firstVisible = (item - visibleRows + 1);
    }
  }
  

  /**
   * Steps through the row with wrap-around until it finds an entry with neither flag bit.
   * remaining bounds the loop to one pass, and -1 is returned when no entry qualifies. Example on
   * the main menu: down from 1 skips the -1 at 2 and lands on 3, HELP; up from 0 wraps to 5, EXIT.
   */
  private int nextEnabled(int menu, int item, boolean backwards)
  {
    int length = menuItems[menu].length;
    int remaining = length;
    
    for (;;)
    {
      if (backwards) {
        item--;
        if (item < 0) item = length - 1;
      } else {
        item++;
        if (item >= length) item = 0;
      }
      // A -1 entry has both flag bits set, so it is always skipped.
      if ((menuItems[menu][item] & 0x6000) == 0) break;
      remaining--;
      if (remaining == 0) {
        item = -1;
        break;
      }
    }
    
    if (item != -1)
      ensureVisible(menu, item);
    return item;
  }
  

  /**
   * Draws the centred background, then the header, with the title centred on it.
   */
  private void paintBackdrop(Graphics g)
  {
    if (background != null) {
      g.drawImage(background, canvas.halfWidth, canvas.height >> 1, 3);
    }

    if (header != null) {
      // Anchor 0 counts as TOP | LEFT, so the x value centres the header horizontally.
      g.drawImage(header, canvas.halfWidth - header.getWidth() / 2, 0, 0);
      canvas.drawOutlinedText(g, title, canvas.halfWidth - FontUtil.textWidth(title, 0) / 2, 5, 17, 16777215, 0, false);
    }
  }
  

  /**
   * Draws up to visibleRows shown entries starting at firstVisible, highlighting the one at
   * selection.
   */
  private void paintMenu(Graphics g)
  {
    int shown = 0;int y = 0;
    
    paintBackdrop(g);
    
    for (int i = 0; i < menuItems[screen].length; i++) if ((menuItems[screen][i] & 0x2000) == 0) shown++;
    // Shift binds looser than subtraction, so the space left is halved first: bottomY 200,
    // cellWidth 30 and 4 rows give (200 - 120) / 2 + 32 - 20 = 52.
    y = (canvas.bottomY - cellWidth * Math.min(shown, visibleRows) >> 1) + 32;
    y -= 20;
    int index = firstVisible;
    // index advances past hidden entries while drawn counts only the entries actually drawn.
    for (int drawn = 0; drawn < Math.min(shown, visibleRows);) {
      if ((menuItems[screen][index] & 0x2000) == 0) {
        paintMenuItem(g, menuItems[screen][index], y, selection == index);
        y += cellWidth + 10;
        drawn++;
      }
      index++;
    }
  }
  
  final void paintMenuItem(Graphics g, int textId, int y, boolean selected)
  {
    // The flag bits are masked off to get the text id itself.
    String str = Text.getString(textId & ~0x6000);
    try
    {
      if (buttonInactive != null) {
        g.drawImage(buttonInactive, canvas.halfWidth - buttonInactive.getWidth() / 2, y, 0);
      }
    }
    catch (Exception exception) {}

    if (soundLabel.equals("SOUND ON")) str = soundLabel; else if (soundLabel.equals("SOUND OFF")) { str = soundLabel;
    }
    
    // The selected entry is drawn over the active button in text style 4; the others use style 5.
    if (selected) {
      try {
        g.drawImage(buttonActive, canvas.halfWidth - buttonActive.getWidth() / 2, y, 0);
      }
      catch (Exception exception) {}
      canvas.drawOutlinedText(g, str, canvas.halfWidth - 
        FontUtil.textWidth(str, 4) / 2, y + 3, 17, 16777215, 4, false);
    }
    else
    {
      canvas.drawOutlinedText(g, str, canvas.halfWidth - 
        FontUtil.textWidth(str, 5) / 2, y + 3, 17, 16777215, 5, false);
    }
  }

  /**
   * Draws only the down arrow at the top of the text, only the up arrow at the end, and both in
   * between; nothing is drawn when everything fits.
   */
  final void paintScrollArrows(Graphics g, int total, int visible, int offset, int areaWidth, int areaTop, int areaBottom)
  {
    if (visible < total) {
      if (offset <= 0) {
        g.drawImage(downArrow, 160, 27, 0);
      } else if (offset + visible >= total) {
        g.drawImage(upArrow, 160, 21, 0);
      } else {
        g.drawImage(upArrow, 160, 21, 0);
        g.drawImage(downArrow, 160, 27, 0);
      }
    }
  }
  
  /**
   * wrapText stops after this many lines.
   */
  private static final int MAX_LINES = 120;
  
  /**
   * Line pool, allocated on first use and kept for later wraps.
   */
  private StringBuffer[] lines = null;
  
  // Breaks the text into lines that fit into maxWidth - 55 pixels.
  final void wrapText(String text, int maxWidth)
  {
    scroll = 0;
    lineCount = 0;
    
    // Empty or null text leaves zero lines, so paintText draws nothing.
    if ((text == null) || (text.length() == 0)) {
      return;
    }
    if (lines == null) {
      lines = new StringBuffer[MAX_LINES];
      for (int i = 0; i < MAX_LINES; i++) { lines[i] = new StringBuffer();
      }
    }
    
    int pos = 0;
    
    for (;;) {
      // Each pass of the outer loop builds one line.
      StringBuffer line = new StringBuffer();
      char c = text.charAt(pos);
      // A single blank or newline at the start of a line is skipped.
      if ((c == ' ') || (c == '\n')) {
        pos++;
      }
      for (;;)
      {
        StringBuffer word = new StringBuffer();
        int wordStart = pos;
        c = text.charAt(pos);
        // Collects characters up to the next blank, newline or end. Since pos rests on the
        // separating blank, each word after the first carries its leading blank, and widths
        // include it.
        do {
          if (c != '\n') {
            word.append(c);
            pos++;
            try {
              c = text.charAt(pos);
            }
            catch (IndexOutOfBoundsException exception)
            {
              // '\0' marks the end of the text for the checks below.
              c = '\000';
            }
          }
        } while ((c != ' ') && (c != '\000') && (c != '\n'));

        // A word is added only while the line stays under maxWidth - 55 pixels wide.
        int width = canvas.textWidth(line.toString() + word.toString());
        if (width < maxWidth - 55) {
          line.append(word.toString());
        } else {
          // A word that does not fit is rewound, so it starts the next line.
          pos = wordStart;
          c = text.charAt(pos);
        }
        
        // A line ends when it is full, at a newline, or at the end of the text.
        if ((width >= maxWidth - 55) || (c == '\000') || (c == '\n')) {
          lines[lineCount] = line;
          lineCount += 1;
          // Wrapping goes on while there is room and text is left.
          if ((lineCount < MAX_LINES) && (c != '\000')) {
            break;
          }
          return;
        }
      }
    }
  }

  /**
   * Draws up to linesPerPage lines from firstLine, vertically centred, at x 7 with the text
   * spacing, then adds the scroll arrows.
   */
  final void paintText(Graphics g, int firstLine, int color, boolean outlined)
  {
    int rows = Math.min(linesPerPage, lineCount);
    // Example: bottomY 180, cellWidth 29 and 8 rows give (180 - 232) >> 1 = -26, plus 87 is 61.
    int y = (canvas.bottomY - cellWidth * rows >> 1) + 32 + 55;
    if (color != -1) {
      g.setColor(color);
    }

    // A start past the end is pulled back to the last line.
    if (firstLine >= lineCount) firstLine = lineCount - 1;
    // cellWidth is lowered by 7 for line spacing and restored after the loop.
    savedCellSize = cellWidth;
    cellWidth -= 7;
    if (lineCount > 0) {
      for (int i = 0; i < Math.min(rows, lineCount); i++)
      {
        canvas.drawOutlinedText(g, lines[firstLine].toString(), 7, y, 17, -1, 
          4, outlined);
        y += cellWidth;
        
        firstLine++;
      }
    }
    cellWidth = savedCellSize;
    paintScrollArrows(g, lineCount, linesPerPage, scroll, canvas.width, 0, canvas.bottomY);
  }

  int savedCellSize = 0;

  /**
   * Clears the canvas to white (16777215 is 0xFFFFFF) and draws the current screen; screens with
   * no case here show only that fill.
   */
  final void paintScreen(Graphics g)
  {
    g.setClip(0, 0, canvas.width, canvas.height);
    g.setColor(16777215);
    g.fillRect(0, 0, canvas.width, canvas.height);
    g.setColor(16777215);
    g.setFont(canvas.font);
    switch (screen)
    {
    case 0: 
      paintMenu(g);
      paintButtons(g, "SELECT", "BACK");
      break;
    case 2: 
      paintMenu(g);
      paintButtons(g, "SELECT", "BACK");
      break;
    case 5: 
      paintMenu(g);
      break;
    case 7: 
    case 8: 
    case 11: 
      paintBackdrop(g);
      paintText(g, scroll, 16777215, false);
      paintButtons(g, "", "BACK");
      break;
    case 6: 
      paintMenu(g);
      canvas.drawText(g, "SELECT THE GAME", (canvas.width - 
        FontUtil.textWidth("SELECT THE GAME", 4)) / 2, 27, 4);

      canvas.drawText(g, "MODE", (canvas.width - 
        FontUtil.textWidth("MODE", 4)) / 2, 36, 4);

      paintButtons(g, "SELECT", "BACK");
      break;
    case 10: 
      paintBackdrop(g);
      paintNameEntry(g);
      // The first player's type is drawn on a grey box, with no toggle hint, because * does
      // nothing for player 0.
      if (canvas.board.namingPlayer == 0) {
        g.setColor(170, 170, 170);
        g.fillRect(FontUtil.textWidth("PLAYER TYPE: ", 4) + 13, 78, FontUtil.textWidth(playerType, 4) + 4, 11);
        g.setColor(0, 0, 0);

        canvas.drawText(g, playerType, FontUtil.textWidth("PLAYER TYPE: ", 4) + 15, 80, 4);
      }

      canvas.drawText(g, "PLAYER TYPE: ", 15, 80, 4);
      canvas.drawText(g, "NAME:", 15, 55, 4);
      
      if (canvas.board.namingPlayer > 0) {
        canvas.drawText(g, playerType, FontUtil.textWidth("PLAYER TYPE: ", 3) + 15, 80, 3);
        
        canvas.drawText(g, "PRESS * TO CHANGE", (canvas.width - FontUtil.textWidth("PRESS * TO CHANGE", 4)) / 2, 100, 4);

        canvas.drawText(g, "PLAYER TYPE", (canvas.width - FontUtil.textWidth("PLAYER TYPE", 4)) / 2, 109, 4);
      }

      paintButtons(g, "DONE", "BACK");
      break;
    
    case 4: 
      paintBackdrop(g);
      paintText(g, scroll, 16777215, false);
      // YES and NO label the SELECT and BACK keys that screen 4 acts on.
      canvas.drawText(g, "YES", 0, canvas.height - 7, 4);
      canvas.drawText(g, "NO", canvas.width - FontUtil.textWidth("NO", 4), canvas.height - 7, 4);
      break;
    
    case 12: 
      paintMenu(g);
      paintButtons(g, "SELECT", "");
      break;
    case 1: 
      Image logo = null;
      Image ball = null;
      Image badge = null;
      try {
        // The about images are loaded on each paint of this screen and released afterwards.
        logo = Image.createImage("/logo_s.png");
        ball = Image.createImage("/ball_s.png");
        badge = Image.createImage("/blazon.png");
      } catch (Exception exception) {
        System.out.println("error to load about image" + exception);
      }
      
      g.drawImage(background, canvas.halfWidth, canvas.height >> 1, 3);
      if (logo != null) {
        g.drawImage(logo, 15, (canvas.height >> 1) - logo.getHeight() / 2 - 20, 0);
      }
      
      if (ball != null) {
        g.drawImage(ball, logo.getWidth() - 7 + 15, (canvas.height >> 1) - 
          15 - 20, 0);
      }
      if (badge != null) {
        g.drawImage(badge, logo.getWidth() + 16, (canvas.height >> 1) - badge.getHeight() / 2 - 20, 0);
      }
      
      // Face 0, style 1 and size 8 are MIDP's FACE_SYSTEM, STYLE_BOLD and SIZE_SMALL.
      Font font = Font.getFont(0, 1, 8);
      g.setFont(font);
      g.setColor(0);
      g.drawString("DEVELOPED BY", (canvas.width - 
        font.stringWidth("DEVELOPED BY")) / 2, 20, 0);

      g.drawString("www.studio.example", (canvas.width - 
        font.stringWidth("www.studio.example")) / 2, 115, 0);
      
      g.drawString("Copyright (c) 2006-2007", 
        (canvas.width - font.stringWidth("Copyright (c) 2006-2007")) / 2, 130, 0);

      g.drawString("All Rights Reserved", 
        (canvas.width - font.stringWidth("All Rights Reserved")) / 2, 147, 0);
      
      g.drawString("Version 1.0", 
        (canvas.width - font.stringWidth("Version 1.0")) / 2, 180, 0);
      paintButtons(g, "", "BACK");
      break;
    
    case 13: 
      paintMenu(g);
      paintButtons(g, "SELECT", "BACK");
      break;
    
    case 14: 
      paintSaving(g);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Opens the main menu on its first entry and switches the canvas to the menu state.
   */
  final void goToMainMenu()
  {
    screen = 0;
    selection = 0;
    ensureVisible(screen, selection);
    canvas.setState(2);
  }

  final void update()
  {
    // Asks for a collection on every update, before dispatching on the canvas state.
    System.gc();
    if (canvas.state == 1) {
      updateSplash();
    }
    else if (canvas.state == 2) {
      updateMenu();
    }
  }
  
  final void initScreen() {
    reset();
  }
  
  final void paint(Graphics g) {
    if (canvas.state == 1) {
      paintSplash(g);
    }
    else if (canvas.state == 2) {
      paintScreen(g);
    }
  }
  
  /**
   * Five-slot name being typed; blanks mark empty slots.
   */
  private StringBuffer nameBuffer = new StringBuffer("     ");
  
  private int nameCursor = 0;
  
  /**
   * Draws the five name slots 16 pixels apart, with arrows above and below the slot at the cursor.
   */
  private void paintNameEntry(Graphics g)
  {
    int x = canvas.halfWidth - 24;
    for (int j = 0; j < 5; j++) {
      if (j == nameCursor)
      {
        g.drawImage(upArrow, x + 6, 43, 0);
        g.drawImage(downArrow, x + 6, 67, 0);
        
        // blinking highlight behind the letter being edited
        if (cursorBlink >= 10) {
          if (cursorBlink > 10) {
            g.setColor(158, 192, 218);
            if (nameBuffer.charAt(j) == 'W')
              g.fillRect(x + 4, 53, 16, 10);
            else {
              g.fillRect(x + 2, 53, 15, 10);
            }
            if (cursorBlink == 20) cursorBlink = 0;
          } }
        cursorBlink = (byte)(cursorBlink + 1);
      }

      // An empty slot shows an underscore line drawn twice, one pixel apart.
      if (nameBuffer.charAt(j) == ' ') {
        g.setColor(0, 0, 0);
        g.drawString("__", x + 6, 53, 0);
        g.drawString("__", x + 6, 54, 0);
      }
      else
      {
        String str = "" + nameBuffer.charAt(j);
        g.setColor(0, 0, 0);

        canvas.drawText(g, str, x + 6, 55, 4);
      }
      
      x += 16;
    }
  }
  

  /**
   * Drawn while screen 14 is shown during a save.
   */
  public final void paintSaving(Graphics g)
  {
    if (background != null) {
      g.drawImage(background, canvas.halfWidth, canvas.height >> 1, 3);
    }

    FontUtil.drawText(g, "SAVING DATA", 
      (canvas.width - FontUtil.textWidth("SAVING DATA", 2)) / 2, (canvas.height - 11) / 2, 2);
  }

  /**
   * The write order here must match readData field for field, since the record carries no tags:
   * 11x11 pairs of boardMap and pathMap, playerCount, then per player four pegs, four types, per
   * player stats, five board ints, names, dirty and saveVersion. playerCount is used as the player
   * count, so changing it between save and load shifts every later field.
   */
  public final int writeData(DataOutputStream out)
  {
    // Returns 0 without writing anything during the toss or when help was not shown; saveGame
    // then deletes the stored game instead of writing one.
    if ((canvas.board.tossing) || (!canvas.board.helpShown)) {
      return 0;
    }
    try
    {
      // 11 x 11 cells, two ints each: 968 bytes.
      for (int i1 = 0; i1 < 11; i1++) {
        for (int i2 = 0; i2 < 11; i2++) {
          out.writeInt(canvas.board.boardMap[i1][i2]);
          out.writeInt(canvas.board.pathMap[i1][i2]);
        }
      }
      out.writeInt(canvas.board.playerCount);
      // Each peg takes 15 bytes: three ints and three booleans.
      for (int i1 = 0; i1 < canvas.board.playerCount; i1++) {
        for (int i3 = 0; i3 < 4; i3++)
        {
          out.writeInt(canvas.board.players[i1].pegs[i3].position);
          
          out.writeInt(canvas.board.players[i1].pegs[i3].step);
          
          out.writeBoolean(canvas.board.players[i1].pegs[i3].finished);
          out.writeBoolean(canvas.board.players[i1].pegs[i3].onBoard);
          out.writeInt(canvas.board.players[i1].pegs[i3].stepsMoved);
          
          out.writeBoolean(canvas.board.players[i1].pegs[i3].home);
        }
      }
      // Types are written for all four players, whatever playerCount is.
      for (int i1 = 0; i1 < 4; i1++) {
        out.writeInt(canvas.board.players[i1].type);
      }
      for (int i1 = 0; i1 < canvas.board.playerCount; i1++) {
        out.writeInt(canvas.board.players[i1].score);
        
        out.writeBoolean(canvas.board.players[i1].active);
        out.writeBoolean(canvas.board.players[i1].hasCaptured);
        
        out.writeInt(canvas.board.players[i1].homeCount);
        out.writeInt(canvas.board.players[i1].rank);
        out.writeBoolean(canvas.board.players[i1].computer);
      }
      
      out.writeInt(canvas.board.moveCount);
      
      out.writeInt(canvas.board.cursor);

      out.writeInt(canvas.board.finishedCount);
      
      out.writeInt(canvas.board.highlightIndex);

      out.writeInt(canvas.board.stepsLeft);
      
      // writeUTF adds a 2-byte length per name. Worked size for two players named AB and CD: 968 +
      // 4 + 120 + 16 + 30 + 20 + 8 + 1 + 4 = 1171 bytes.
      for (int i1 = 0; i1 < canvas.board.playerCount; i1++) {
        out.writeUTF(canvas.board.players[i1].name);
      }
      
      out.writeBoolean(canvas.board.dirty);
      out.writeInt(canvas.board.saveVersion);
    } catch (Exception exception) {
      System.out.println("error inside saving the data >> " + exception);
    }
    // Any nonzero result makes saveGame store the bytes.
    return 1;
  }
  

  /**
   * The true flag creates the store when it does not exist.
   */
  public final void openStore(String name)
  {
    try
    {
      recordStore = RecordStore.openRecordStore(name, true);
      return;
    }
    catch (Exception exception) {
      logError(exception.toString());
      System.out.println("Error in creation of RMS");
    }
  }
  public final void logError(String message) {
    System.err.println("record err" + message);
  }
  
  public final void closeStore()
  {
    try {
      recordStore.closeRecordStore();
      recordStore = null;
      return;
    } catch (Exception exception) {
      logError(exception.toString());
      System.out.println("Error in closing of RMS");
    }
  }
  
  /**
   * listRecordStores returns null when this suite owns no stores, so there is nothing to delete.
   */
  public final void deleteStore(String name)
  {
    if (RecordStore.listRecordStores() == null) {
      return;
    }
    try {
      RecordStore.deleteRecordStore(name); return;
    }
    catch (Exception exception) {
      logError(exception.toString());
    }
  }
  

  /**
   * Serialises the board into memory and keeps it as record 1 of Ludo_GameData; when writeData
   * returns 0, the store is deleted instead.
   */
  public final void saveGame()
  {
    openStore("Ludo_GameData");
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream dataStream = new DataOutputStream(byteStream);
    
    int written = writeData(dataStream);
    if (written == 0) {
      // nothing to save: drop any stored game
      try {
        dataStream.close();
        byteStream.close();
        System.gc();
        // The store is closed first because MIDP does not delete a record store that is still
        // open.
        closeStore();
        deleteStore("Ludo_GameData");
      }
      catch (Exception exception) {
        exception.printStackTrace();
      }
      return;
    }
    try {
      byte[] data = byteStream.toByteArray();
      
      // The first record added to a store gets id 1, so later saves overwrite that record.
      if (recordStore.getNumRecords() != 0) {
        recordStore.setRecord(1, data, 0, data.length);
      }
      else
      {
        recordStore.addRecord(data, 0, data.length);
      }
      
      dataStream.close();
      byteStream.close();
      System.gc();
      closeStore();
    }
    catch (Exception exception) {
      logError(exception.toString());
      closeStore();
    }
  }
  
  /**
   * Opens the store and returns false if it holds no record. Otherwise it reads record 1 into the
   * board through readData and returns true; errors while reading are only printed.
   */
  public final boolean loadGame() {
    openStore("Ludo_GameData");

    try {
      int num = recordStore.getNumRecords();
      if (num == 0) {
        closeStore();
        return false;
      }
    } catch (Exception e) {
      System.out.println("Exception in NumRecords");
    }

    try {
      ByteArrayInputStream bs = new ByteArrayInputStream(recordStore.getRecord(1));
      readData(new DataInputStream(bs));
    } catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
    }
    closeStore();

    return true;
  }

  /**
   * Mirrors writeData field for field and overwrites canvas.board in place, stopping at the first
   * read error.
   */
  public final void readData(DataInputStream dstrm)
  {
    try
    {
      for (int i1 = 0; i1 < 11; i1++) {
        for (int i2 = 0; i2 < 11; i2++) {
          canvas.board.boardMap[i1][i2] = dstrm.readInt();
          canvas.board.pathMap[i1][i2] = dstrm.readInt();
        }
      }
      // The loaded count drives the loops below, so it must match what writeData wrote.
      canvas.board.playerCount = dstrm.readInt();
      
      for (int i1 = 0; i1 < canvas.board.playerCount; i1++) {
        for (int i3 = 0; i3 < 4; i3++)
        {
          canvas.board.players[i1].pegs[i3].position = dstrm.readInt();
          
          canvas.board.players[i1].pegs[i3].step = dstrm.readInt();
          
          canvas.board.players[i1].pegs[i3].finished = dstrm.readBoolean();
          canvas.board.players[i1].pegs[i3].onBoard = dstrm.readBoolean();
          canvas.board.players[i1].pegs[i3].stepsMoved = dstrm.readInt();
          
          canvas.board.players[i1].pegs[i3].home = dstrm.readBoolean();
        }
      }
      // All four types are read, matching writeData.
      for (int i1 = 0; i1 < 4; i1++) {
        canvas.board.players[i1].type = dstrm.readInt();
      }
      for (int i1 = 0; i1 < canvas.board.playerCount; i1++) {
        canvas.board.players[i1].score = dstrm.readInt();
        
        canvas.board.players[i1].active = dstrm.readBoolean();
        canvas.board.players[i1].hasCaptured = dstrm.readBoolean();
        
        canvas.board.players[i1].homeCount = dstrm.readInt();
        canvas.board.players[i1].rank = dstrm.readInt();
        canvas.board.players[i1].computer = dstrm.readBoolean();
      }

      canvas.board.moveCount = dstrm.readInt();
      
      canvas.board.cursor = dstrm.readInt();

      canvas.board.finishedCount = dstrm.readInt();
      
      canvas.board.highlightIndex = dstrm.readInt();

      canvas.board.stepsLeft = dstrm.readInt();
      // dieValue is not stored on its own; it is taken from the saved stepsLeft value, narrowed to
      // a byte.
      canvas.board.dieValue = ((byte)canvas.board.stepsLeft);
      
      for (int i1 = 0; i1 < canvas.board.playerCount; i1++) {
        canvas.board.players[i1].name = dstrm.readUTF();
      }
      
      canvas.board.dirty = dstrm.readBoolean();
      canvas.board.saveVersion = dstrm.readInt();
    }
    catch (Exception exception)
    {
      System.out.println("error while loading the data >> " + exception);
    }
  }
  

  /**
   * Draws the left key label at the left edge and right-aligns the right label, both 7 pixels
   * above the bottom.
   */
  public final void paintButtons(Graphics g, String leftLabel, String rightLabel)
  {
    canvas.drawText(g, leftLabel, 0, canvas.height - 7, 4);

    canvas.drawText(g, rightLabel, canvas.width - 
      FontUtil.textWidth(rightLabel, 4), canvas.height - 7, 4);
  }
}
