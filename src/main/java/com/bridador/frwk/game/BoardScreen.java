/*
 * Runs the board-game screens for two to four players on an 11x11 cross-shaped board. An opening
 * toss picks who starts; then each roll moves one peg out of its corner base, around the outer
 * track and up the player's own lane to the centre (5,5). paint draws a frame for the pair
 * screenId and screenState, and often steps to the next state as it does so. update reads the
 * KeyInput flags and switches states; in this class every roll, during the toss or in play, goes
 * through the toss screen (screenId 12), and play then resumes on screenId 9. All game data sits
 * in the shared game.board: boardMap holds the tile shown on each square, pathMap how many pegs
 * stand on it, and movePeg, captureAt and drawBoard must keep both in step with each peg's
 * position and step. For players with the computer flag, tickAnimation runs at the start of update
 * and raises the same KeyInput flags a person would press, so both kinds of player go through one
 * input path.
 */
package com.bridador.frwk.game;

import java.util.Random;

import com.bridador.frwk.device.KeyInput;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardScreen extends Scene {
    /**
     * Source of the canvas size, the shared game.board state and the game.menuScreen images. Every
     * method here reads through game.board, so the canvas passed to the constructor must have a
     * board before paint or update runs.
     */
    GameCanvas game = null;
    /**
     * Selects the screen family in paint, update and tickAnimation. 12 is the toss screen, which
     * during play also shows the roll spinner and the rolled face, and 9 is the board in play.
     * Values 1 to 5 only print a placeholder label in paint.
     */
    public int screenId;
    /**
     * Frame counter for the toss spinner, separate from game.board.playerCount, which bounds every
     * per-player loop.
     */
    public int animStep;
    /**
     * Step within the current screenId. Under 12, 15 asks for the first toss, 6 starts a toss, 8
     * spins and rolls, and 7 shows the result. Under 9, 13 sets up or resumes the board, 14 is the
     * play loop, 11 gives one full redraw and 10 shows the winners.
     */
    public int screenState;
    // initial tile layout of the 11x11 board
    public static final int[][] layout = {
        { 10, 10, 10, 10, 11, 11, 11, 10, 10, 10, 10 },
        { 10, 12, 12, 10, 11,  6, 11, 10, 12, 12, 10 },
        { 10, 12, 12, 10, 11,  6, 11, 10, 12, 12, 10 },
        { 10, 10, 10, 10, 11,  6, 11, 10, 10, 10, 10 },
        { 11, 11, 11, 11, 11,  6, 11, 11, 11, 11, 11 },
        { 11,  5,  5,  5,  5,  9,  7,  7,  7,  7, 11 },
        { 11, 11, 11, 11, 11,  8, 11, 11, 11, 11, 11 },
        { 10, 10, 10, 10, 11,  8, 11, 10, 10, 10, 10 },
        { 10, 12, 12, 10, 11,  8, 11, 10, 12, 12, 10 },
        { 10, 12, 12, 10, 11,  8, 11, 10, 12, 12, 10 },
        { 10, 10, 10, 10, 11, 11, 11, 10, 10, 10, 10 }
    };
    /**
     * Source of every die value in rollDie, for the toss, for play and for rerolls.
     */
    Random random = new Random();
    /**
     * Which of the six 36-pixel frames of diceImage drawRollSpinner shows next. It cycles 0 to 5,
     * and this class resets it only when it wraps, so a spin starts on the frame where the last
     * one stopped.
     */
    int spinFrame = 0;
    /**
     * Tick counter for the automatic player in tickAnimation. It counts 0 to 9, and actions fire
     * on the tick where it equals 5; an action that resets it to 0 brings the next action sooner.
     */
    int idleTicks;

    /**
     * Starts on the toss screen in state 15, which names the player whose turn it is to toss and
     * waits for select.
     */
    public BoardScreen(GameCanvas g) {
        game = g;
        screenId = 12;
        screenState = 15;
    }

    /**
     * Paints the toss table over the menu background and header. Each name starts at the x where
     * the 'NAME     TOSS' heading starts, so it lines up under the heading. Its toss is drawn as a
     * second string from that same x, with twelve leading spaces to put the number in the TOSS
     * column. Rows are 10 pixels apart from y 40, one per seated player up to four.
     */
    public final void drawScoreboard(Graphics gfx) {
        if (game.menuScreen.background != null) {
            gfx.drawImage(game.menuScreen.background, 0, 0, 0);
        }

        if (game.menuScreen.header != null) {
            gfx.drawImage(game.menuScreen.header, 0, 0, 0);
        }

        // Text is centred by halving the spare width, (width - textWidth) / 2. The same last
        // argument goes to textWidth and drawText, so the measured width matches what is drawn.
        FontUtil.drawText(gfx, "TOSS", (game.width - FontUtil.textWidth("TOSS", 0)) / 2, 3, 0);
        FontUtil.drawText(gfx, "NAME     TOSS", (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 25, 4);
        FontUtil.drawText(gfx, "................................................", (game.width - FontUtil.textWidth("................................................", 4)) / 2, 30, 4);
        int line = 0;

        // Rows appear only while tossing is set. drawStartTurn, drawWaitingTurn, rollDie and
        // drawTossResult call this method only while tossing, so during play none of it is
        // painted.
        if (game.board.tossing) {
            for (int player = 0; player < game.board.playerCount; ++player) {
                switch (player) {
                    case 0:
                        FontUtil.drawText(gfx, game.board.players[0].name, (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 40, 4);

                        // A toss of 0 means that player has not rolled yet. In tossing mode
                        // rollDie turns a remainder of 0 into 6, so any toss it records is 1 to 6.
                        if (game.board.tosses[0] != 0) {
                            FontUtil.drawText(gfx, "            " + game.board.tosses[0], (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 40, 4);
                        }
                        break;
                    case 1:
                        FontUtil.drawText(gfx, game.board.players[1].name, (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 50, 4);

                        if (game.board.tosses[1] != 0) {
                            FontUtil.drawText(gfx, "            " + game.board.tosses[1], (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 50, 4);
                        }
                        break;
                    case 2:
                        FontUtil.drawText(gfx, game.board.players[2].name, (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 60, 4);

                        if (game.board.tosses[2] != 0) {
                            FontUtil.drawText(gfx, "            " + game.board.tosses[2], (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 60, 4);
                        }
                        break;
                    case 3:
                        FontUtil.drawText(gfx, game.board.players[3].name, (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 70, 4);

                        if (game.board.tosses[3] != 0) {
                            FontUtil.drawText(gfx, "            " + game.board.tosses[3], (game.width - FontUtil.textWidth("NAME     TOSS", 4)) / 2, 70, 4);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each pass through toss state 6 takes one from tossesLeft. At 0 drawTossResult names the
     * toss winner instead of the next tosser.
     */
    final void drawStartTurn(Graphics gfx) {
        // update only starts a roll or moves the cursor while currentPlayer is 9, and this is the
        // one place in this class that sets it.
        game.board.currentPlayer = 9;
        game.board.tossing = true;

        // The guard keeps tossesLeft from going below 0. drawTossResult and update read 0 as the
        // end of the toss.
        if (game.board.tossesLeft > 0) {
            --game.board.tossesLeft;
        }

        if (game.board.tossing) {
            drawScoreboard(gfx);
        }
    }

    /**
     * Draws spinner frames while animStep is 0 to 10 and rolls once it reaches 11. Callers must
     * reset animStep to 0 before entering state 8. The method does nothing while paused is set or
     * diceImage is null.
     */
    final void drawWaitingTurn(Graphics gfx) {
        if (game.board.tossing) {
            drawScoreboard(gfx);
        }

        if (!game.board.paused) {
            if (game.board.diceImage == null) {
                return;
            }

            // Example: entered with animStep 0, frames are drawn with animStep 0 to 10, which is
            // eleven spinner frames. The call that draws the eleventh leaves animStep at 11 and
            // rolls in that same call.
            if (animStep <= 10) {
                drawRollSpinner(gfx);
                ++animStep;
            }

            // State 7 is drawTossResult, which paint calls on every frame until update sees
            // select.
            if (animStep == 11) {
                rollDie(gfx);
                screenState = 7;
            }
        }
    }

    /**
     * Draws the current spinner frame, a 36x43 cell of diceImage, centred across the screen. y is
     * 120 on the toss screen and 85 once gameSetUp is set, the same places drawTossResult uses for
     * the face. It then moves on one frame, wrapping from 5 back to 0.
     */
    public final void drawRollSpinner(Graphics gfx) {
        for (int pass = 0; pass < 6; ++pass) {
            if (!game.board.gameSetUp) {
                drawClippedImage(gfx, (game.width - 36) / 2, 120, 36, 43, game.board.diceImage, spinFrame * 36, 0, 0);
            } else {
                drawClippedImage(gfx, (game.width - 36) / 2, 85, 36, 43, game.board.diceImage, spinFrame * 36, 0, 0);
            }
        }

        ++spinFrame;

        if (spinFrame == 6) {
            spinFrame = 0;
        }
    }

    /**
     * Rolls the die. During the toss (tossing set) it records the toss for players[tosser].
     * In play it starts a move of that many squares. A set soundOn or menuOpen swallows exactly
     * one call: the flag is cleared and nothing is rolled.
     */
    public final void rollDie(Graphics gfx) {
        if (game.board.tossing) {
            drawScoreboard(gfx);
        }

        // Clearing paused lets the next pass through state 8 roll. Setting confirmExit blocks the
        // left and right cursor keys in update until drawBoardScreen clears it on its next frame.
        game.board.paused = false;
        game.board.confirmExit = true;

        if (!game.board.soundOn) {
            if (!game.board.menuOpen) {
                // The byte cast keeps only the low 8 bits, so the result can be negative even
                // after Math.abs. It is negated, reduced mod 6 (-128 stays negative, so the
                // remainder's sign is dropped), and 0 becomes 6, giving 1 to 6.
                // Example: 1000 has low byte -24, which becomes 24, then 0, then 6.
                game.board.dieValue = (byte)Math.abs(random.nextInt());

                if (game.board.dieValue < 0) {
                    game.board.dieValue = (byte)(-game.board.dieValue);
                }

                game.board.dieValue = (byte)Math.abs(game.board.dieValue % 6);

                if (game.board.tossing) {
                    // In the toss a remainder of 0 becomes 6 without touching sixesInARow, so a
                    // toss never triggers the reroll below.
                    if (game.board.dieValue == 0) {
                        game.board.dieValue = 6;
                    }

                    // tosser counts tossers during the toss. setupGame later reuses it for
                    // the index of the player who starts.
                    game.board.tosses[game.board.tosser] = game.board.dieValue;
                    ++game.board.tosser;
                } else {
                    // In play a remainder of 0 is the six. Each one adds to sixesInARow and any
                    // other face clears it. advanceTurn does not clear the count when a six gives
                    // the same player another roll, so the count builds across those rolls.
                    if (game.board.dieValue == 0) {
                        game.board.dieValue = 6;
                        ++game.board.sixesInARow;
                    } else {
                        game.board.sixesInARow = 0;
                    }

                    // a third six in a row is rerolled
                    if (game.board.sixesInARow == 3) {
                        // The count is cleared before the reroll, so the next six starts a new
                        // run. The loop draws again until the face is not 6, so the third roll
                        // ends as 1 to 5.
                        game.board.sixesInARow = 0;

                        while (game.board.dieValue == 6) {
                            game.board.dieValue = (byte)Math.abs(random.nextInt());

                            if (game.board.dieValue < 0) {
                                game.board.dieValue = (byte)(-game.board.dieValue);
                            }

                            game.board.dieValue = (byte)Math.abs(game.board.dieValue % 6);

                            if (game.board.dieValue == 0) {
                                game.board.dieValue = 6;
                            }
                        }
                    }

                    if (game.board.dieValue < 0) {
                        game.board.dieValue = (byte)(-game.board.dieValue);
                    }

                    // stepsLeft is the number of squares left to move. movePeg takes one per step,
                    // and the move ends when it reaches 0.
                    game.board.stepsLeft = game.board.dieValue;
                    // drawBoardScreen sets saved back to true on every frame, and update only
                    // starts a roll from state 14 while it is true.
                    game.board.saved = false;
                    game.board.confirmExit = true;
                    // Puts the cursor peg's start tile back on its square, undoing any blink tile
                    // left by updateCenterCell. players[moveCount] is the player rolling, and
                    // drawBoardScreen last pointed scratchPeg at that player's cursor peg.
                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                    // animating 1 means a roll is waiting to be accepted. Each later pass through
                    // paint state 13 moves it one stage: to 2, where the player picks a peg, then
                    // to 3, where drawBoardScreen moves the peg.
                    game.board.animating = 1;
                }
            } else if (game.board.menuOpen) {
                game.board.menuOpen = false;
            }
        } else if (game.board.soundOn) {
            game.board.soundOn = false;
        }
    }

    /**
     * Paints state 7 after a roll, both in the toss and in play. The face is frame dieValue - 1 of
     * diceImage, so a 4 reads from srcX 108. While tosses remain it names players[tosser], the
     * next to toss, because rollDie has already advanced tosser. After the last toss, and only
     * before setupGame has run, it names the toss winner instead.
     */
    public final void drawTossResult(Graphics gfx) {
        if (game.board.tossing) {
            drawScoreboard(gfx);
        }

        if (!game.board.gameSetUp) {
            drawClippedImage(gfx, (game.width - 36) / 2, 120, 36, 43, game.board.diceImage, (game.board.dieValue - 1) * 36, 0, 0);
        } else {
            drawClippedImage(gfx, (game.width - 36) / 2, 85, 36, 43, game.board.diceImage, (game.board.dieValue - 1) * 36, 0, 0);
        }

        if (game.board.tossing && game.board.tossesLeft != 0) {
            gfx.setColor(238, 246, 207);
            gfx.fillRect(0, (game.height - 24) / 2, game.width, 24);
            gfx.setColor(0);
            gfx.drawRect(-1, (game.height - 24) / 2, game.width + 1, 24);
            FontUtil.drawText(gfx, game.board.players[game.board.tosser].name + "'S TURN", (game.width - FontUtil.textWidth(game.board.players[game.board.tosser].name + "'S TURN", 4)) / 2, (game.height - 24) / 2 + 5, 4);
            FontUtil.drawText(gfx, "TO ROLL", (game.width - FontUtil.textWidth("TO ROLL", 4)) / 2, (game.height - 24) / 2 + 5 + 10, 4);
            game.menuScreen.paintButtons(gfx, "ROLL", "");
        } else if (!game.board.gameSetUp) {
            // Ties go to the lower index, because only a strictly greater toss replaces best.
            // setupGame picks the starter the same way, so the name shown here is the player who
            // moves first. Example: tosses 4, 6, 6 name player 1.
            byte winnerIndex = 0;
            byte best = 0;

            for (int player = 0; player < game.board.playerCount; ++player) {
                if (best < game.board.tosses[player]) {
                    best = game.board.tosses[player];
                    winnerIndex = (byte)player;
                }
            }

            gfx.setColor(238, 246, 207);
            gfx.fillRect(0, (game.height - 24) / 2, game.width, 24);
            gfx.setColor(0);
            gfx.drawRect(-1, (game.height - 24) / 2, game.width + 1, 24);
            FontUtil.drawText(gfx, game.board.players[winnerIndex].name, (game.width - FontUtil.textWidth(game.board.players[winnerIndex].name, 4)) / 2, (game.height - 24) / 2 + 5, 4);
            FontUtil.drawText(gfx, "WON THE TOSS", (game.width - FontUtil.textWidth("WON THE TOSS", 4)) / 2, (game.height - 24) / 2 + 5 + 10, 4);
            game.menuScreen.paintButtons(gfx, "OK", "");
            // With dieValue at 0, the first turn's banner in drawBoardScreen names the player
            // instead of showing the roll-again text, which it picks only when dieValue is 6.
            game.board.dieValue = 0;
        }
    }

    /**
     * Runs once per game: gameSetUp stays set until drawWinners clears it. It resets player and
     * peg state and picks the starter, then rebuilds boardMap from layout and clears pathMap.
     */
    public final void setupGame(Graphics gfx) {
        byte max = 0;
        byte idx = 0;

        // paint calls this on every entry to state 13, once per accepted roll, and this flag turns
        // all but the first call of a game into no-ops.
        if (!game.board.gameSetUp) {
            game.board.gameSetUp = true;
            game.board.animating = 0;
            game.board.finishedCount = 0;

            int player;
            int peg;

            // homeCount counts finished pegs and drives drawPegs and the end of the game in
            // advanceTurn. rank feeds recordFinisher, which numbers finishers from the highest
            // rank so far, so both must start at 0.
            for (player = 0; player < game.board.playerCount; ++player) {
                game.board.players[player].homeCount = 0;
                game.board.players[player].finished = false;
                game.board.players[player].rank = 0;
            }

            // Every peg starts in its base, off the board; the base squares are set below for the
            // seated players.
            for (player = 0; player < game.board.playerCount; ++player) {
                for (peg = 0; peg < 4; ++peg) {
                    game.board.players[player].pegs[peg].finished = false;
                    game.board.players[player].pegs[peg].onBoard = false;
                }
            }

            // the highest toss starts
            for (player = 0; player < game.board.playerCount; ++player) {
                if (max < game.board.tosses[player]) {
                    max = game.board.tosses[player];
                    idx = (byte)player;
                }
            }

            game.board.tosser = idx;
            int offset = 0;

            // Types are fixed by index for all four slots, whatever playerCount is: player 0 is
            // 15, 1 is 16, 2 is 17 and 3 is 18. Through startCellOf their start tiles are 4, 1, 3
            // and 2, and through homeCellOf their lane tiles are 7, 8, 6 and 5.
            // resolveLandingDirection and drawMoveBadge rely on this fixed index-to-seat order.
            for (peg = 0; peg < 4; ++peg) {
                game.board.players[peg].type = offset + 15;
                ++offset;
            }

            game.board.moveCount = game.board.tosser;

            int row;
            int col;

            // Copying layout also wipes tiles left from the last game, and zeroing pathMap empties
            // every square before the bases below are filled.
            for (row = 0; row < 11; ++row) {
                for (col = 0; col < 11; ++col) {
                    game.board.boardMap[row][col] = layout[row][col];
                    game.board.pathMap[row][col] = 0;
                }
            }

            // Each lane gets its owner's lane tile: row 5 left of the centre for player 0, right
            // of it for player 1, column 5 above it for player 2 and below it for player 3.
            // isSafeSquare tests exactly these 16 squares, and isLandingShortcut reads these tiles
            // back to find the owner.
            game.board.boardMap[5][4] = game.board.boardMap[5][3] = game.board.boardMap[5][2] = game.board.boardMap[5][1] = homeCellOf(game.board.players[0].type);
            game.board.boardMap[5][9] = game.board.boardMap[5][8] = game.board.boardMap[5][7] = game.board.boardMap[5][6] = homeCellOf(game.board.players[1].type);
            game.board.boardMap[1][5] = game.board.boardMap[2][5] = game.board.boardMap[3][5] = game.board.boardMap[4][5] = homeCellOf(game.board.players[2].type);
            game.board.boardMap[6][5] = game.board.boardMap[7][5] = game.board.boardMap[8][5] = game.board.boardMap[9][5] = homeCellOf(game.board.players[3].type);
            // These eight squares are the ones isStarSquare lists, where captureAt never captures.
            // drawBoard repaints each one with this same tile whenever its pathMap count is 0.
            // Each player owns two: player 0 has (4,1) and (6,2).
            game.board.boardMap[4][1] = safeCellOf(game.board.players[0].type);
            game.board.boardMap[6][9] = safeCellOf(game.board.players[1].type);
            game.board.boardMap[1][6] = safeCellOf(game.board.players[2].type);
            game.board.boardMap[9][4] = safeCellOf(game.board.players[3].type);
            game.board.boardMap[2][4] = safeCellOf(game.board.players[2].type);
            game.board.boardMap[6][2] = safeCellOf(game.board.players[0].type);
            game.board.boardMap[8][6] = safeCellOf(game.board.players[3].type);
            game.board.boardMap[4][8] = safeCellOf(game.board.players[1].type);

            for (player = 0; player < game.board.playerCount; ++player) {
                game.board.players[player].homeCount = 0;
            }

            // Only seated players get bases. Each player's four peg positions match, peg by peg,
            // the base cells that captureAt sends a peg back to and that resolveLandingDirection
            // blanks when the peg leaves. In the two-player case pathMap also marks each base cell
            // with 1.
            switch (game.board.playerCount) {
                case 2:
                    game.board.boardMap[2][2] = game.board.boardMap[2][1] = game.board.boardMap[1][2] = game.board.boardMap[1][1] = startCellOf(game.board.players[0].type);
                    game.board.boardMap[9][9] = game.board.boardMap[9][8] = game.board.boardMap[8][9] = game.board.boardMap[8][8] = startCellOf(game.board.players[1].type);
                    game.board.pathMap[2][2] = game.board.pathMap[2][1] = game.board.pathMap[1][2] = game.board.pathMap[1][1] = 1;
                    game.board.pathMap[9][9] = game.board.pathMap[9][8] = game.board.pathMap[8][9] = game.board.pathMap[8][8] = 1;
                    game.board.players[0].pegs[0].position = 2;
                    game.board.players[0].pegs[0].step = 1;
                    game.board.players[0].pegs[1].position = 2;
                    game.board.players[0].pegs[1].step = 2;
                    game.board.players[0].pegs[2].position = 1;
                    game.board.players[0].pegs[2].step = 2;
                    game.board.players[0].pegs[3].position = 1;
                    game.board.players[0].pegs[3].step = 1;
                    game.board.players[1].pegs[0].position = 8;
                    game.board.players[1].pegs[0].step = 9;
                    game.board.players[1].pegs[1].position = 8;
                    game.board.players[1].pegs[1].step = 8;
                    game.board.players[1].pegs[2].position = 9;
                    game.board.players[1].pegs[2].step = 8;
                    game.board.players[1].pegs[3].position = 9;
                    game.board.players[1].pegs[3].step = 9;
                    break;
                case 3:
                    game.board.boardMap[2][2] = game.board.boardMap[2][1] = game.board.boardMap[1][2] = game.board.boardMap[1][1] = startCellOf(game.board.players[0].type);
                    game.board.boardMap[9][9] = game.board.boardMap[9][8] = game.board.boardMap[8][9] = game.board.boardMap[8][8] = startCellOf(game.board.players[1].type);
                    game.board.boardMap[2][9] = game.board.boardMap[2][8] = game.board.boardMap[1][9] = game.board.boardMap[1][8] = startCellOf(game.board.players[2].type);
                    game.board.players[0].pegs[0].position = 2;
                    game.board.players[0].pegs[0].step = 1;
                    game.board.players[0].pegs[1].position = 2;
                    game.board.players[0].pegs[1].step = 2;
                    game.board.players[0].pegs[2].position = 1;
                    game.board.players[0].pegs[2].step = 2;
                    game.board.players[0].pegs[3].position = 1;
                    game.board.players[0].pegs[3].step = 1;
                    game.board.players[1].pegs[0].position = 8;
                    game.board.players[1].pegs[0].step = 9;
                    game.board.players[1].pegs[1].position = 8;
                    game.board.players[1].pegs[1].step = 8;
                    game.board.players[1].pegs[2].position = 9;
                    game.board.players[1].pegs[2].step = 8;
                    game.board.players[1].pegs[3].position = 9;
                    game.board.players[1].pegs[3].step = 9;
                    game.board.players[2].pegs[0].position = 1;
                    game.board.players[2].pegs[0].step = 8;
                    game.board.players[2].pegs[1].position = 2;
                    game.board.players[2].pegs[1].step = 8;
                    game.board.players[2].pegs[2].position = 2;
                    game.board.players[2].pegs[2].step = 9;
                    game.board.players[2].pegs[3].position = 1;
                    game.board.players[2].pegs[3].step = 9;
                    break;
                case 4:
                    game.board.boardMap[2][2] = game.board.boardMap[2][1] = game.board.boardMap[1][2] = game.board.boardMap[1][1] = startCellOf(game.board.players[0].type);
                    game.board.boardMap[9][9] = game.board.boardMap[9][8] = game.board.boardMap[8][9] = game.board.boardMap[8][8] = startCellOf(game.board.players[1].type);
                    game.board.boardMap[2][9] = game.board.boardMap[2][8] = game.board.boardMap[1][9] = game.board.boardMap[1][8] = startCellOf(game.board.players[2].type);
                    game.board.boardMap[9][2] = game.board.boardMap[9][1] = game.board.boardMap[8][2] = game.board.boardMap[8][1] = startCellOf(game.board.players[3].type);
                    game.board.players[0].pegs[0].position = 2;
                    game.board.players[0].pegs[0].step = 1;
                    game.board.players[0].pegs[1].position = 2;
                    game.board.players[0].pegs[1].step = 2;
                    game.board.players[0].pegs[2].position = 1;
                    game.board.players[0].pegs[2].step = 2;
                    game.board.players[0].pegs[3].position = 1;
                    game.board.players[0].pegs[3].step = 1;
                    game.board.players[1].pegs[0].position = 8;
                    game.board.players[1].pegs[0].step = 9;
                    game.board.players[1].pegs[1].position = 8;
                    game.board.players[1].pegs[1].step = 8;
                    game.board.players[1].pegs[2].position = 9;
                    game.board.players[1].pegs[2].step = 8;
                    game.board.players[1].pegs[3].position = 9;
                    game.board.players[1].pegs[3].step = 9;
                    game.board.players[2].pegs[0].position = 1;
                    game.board.players[2].pegs[0].step = 8;
                    game.board.players[2].pegs[1].position = 2;
                    game.board.players[2].pegs[1].step = 8;
                    game.board.players[2].pegs[2].position = 2;
                    game.board.players[2].pegs[2].step = 9;
                    game.board.players[2].pegs[3].position = 1;
                    game.board.players[2].pegs[3].step = 9;
                    game.board.players[3].pegs[0].position = 9;
                    game.board.players[3].pegs[0].step = 2;
                    game.board.players[3].pegs[1].position = 8;
                    game.board.players[3].pegs[1].step = 2;
                    game.board.players[3].pegs[2].position = 8;
                    game.board.players[3].pegs[2].step = 1;
                    game.board.players[3].pegs[3].position = 9;
                    game.board.players[3].pegs[3].step = 1;
                    break;
                default:
                    break;
            }

            // scratchPeg starts on the starter's peg 0; from the first play frame drawBoardScreen
            // points it at the cursor peg instead.
            game.board.scratchPeg.position = game.board.players[game.board.moveCount].pegs[0].position;
            game.board.scratchPeg.step = game.board.players[game.board.moveCount].pegs[0].step;
        }
    }

    /**
     * Maps a player type, 15 to 18, to the tile drawn for that player's pegs in the base and on
     * the track. drawPegs uses the same value to pick a column of smallPegs, and findCurrentPlayer
     * uses it to tell whose peg a tile shows. Any other type gives 0.
     */
    public final int startCellOf(int t) {
        int cell = 0;
        switch (t) {
            case 15: cell = 4; break;
            case 16: cell = 1; break;
            case 17: cell = 3; break;
            case 18: cell = 2; break;
        }
        return cell;
    }

    /**
     * Maps a type to its lane tile. setupGame paints each lane with it, updateCenterCell uses it
     * for the blink inside a lane, and isLandingShortcut holds the inverse table. Any other type
     * gives 0.
     */
    public final int homeCellOf(int t) {
        int cell = 0;
        switch (t) {
            case 15: cell = 7; break;
            case 16: cell = 8; break;
            case 17: cell = 6; break;
            case 18: cell = 5; break;
        }
        return cell;
    }

    /**
     * Maps a type to the tile of that player's two star squares, painted by setupGame and
     * repainted by drawBoard once a star square is empty. Any other type gives 0.
     */
    public final int safeCellOf(int t) {
        int cell = 0;
        switch (t) {
            case 15: cell = 16; break;
            case 16: cell = 13; break;
            case 17: cell = 15; break;
            case 18: cell = 14; break;
        }
        return cell;
    }

    /**
     * While a roll waits for a peg to be chosen (animating 2), draws the small die with the rolled
     * number in the mover's corner. Player 0 gets top left, 1 bottom right, 2 top right and 3
     * bottom left, the same corners as their bases in setupGame. Any other moveCount draws at
     * (0,0).
     */
    public final void drawMoveBadge(Graphics gfx) {
        int x = 0;
        int y = 0;

        if (game.board.animating == 2) {
            if (game.board.moveCount == 0) {
                x = 40;
                y = 17;
            } else if (game.board.moveCount == 1) {
                x = 138;
                y = 183;
            } else if (game.board.moveCount == 2) {
                x = 138;
                y = 17;
            } else if (game.board.moveCount == 3) {
                x = 40;
                y = 183;
            }

            if (game.menuScreen.smallDice != null) {
                gfx.drawImage(game.menuScreen.smallDice, x, y, 0);
            }

            game.drawText(gfx, "" + game.board.dieValue, x + 11, y + 1, 5);
        }
    }

    /**
     * Beside each seated player's corner, draws one small peg icon per peg counted in homeCount,
     * which movePeg raises when a peg reaches the centre. Icons stack upward 9 pixels apart from
     * the given y. The icon is the 10-pixel column of smallPegs at startCellOf(type) - 1, so
     * player 0, with tile 4, reads from srcX 30.
     */
    public final void drawPegs(Graphics gfx) {
        int x = 0;
        int y = 0;

        for (int player = 0; player < game.board.playerCount; ++player) {
            switch (player) {
                case 0:
                    x = 0;
                    y = 70;
                    break;
                case 1:
                    x = 165;
                    y = 172;
                    break;
                case 2:
                    x = 165;
                    y = 70;
                    break;
                case 3:
                    x = 0;
                    y = 172;
                    break;
            }

            for (int peg = 0; peg < game.board.players[player].homeCount; ++peg) {
                drawClippedImage(gfx, x, y - 9 * peg, 10, 10, game.menuScreen.smallPegs, (startCellOf(game.board.players[player].type) - 1) * 10, 0, 0);
            }
        }
    }

    /**
     * Draws the board each frame in play. During a move (animating 3) it advances one square per
     * frame. When stepsLeft reaches 0 it resolves captures, passes the turn and ends the animation.
     */
    final void drawBoardScreen(Graphics gfx) {
        // Each frame clears confirmExit and sets saved. This unblocks the cursor keys and the next
        // roll in update, after rollDie had set both the other way.
        game.board.confirmExit = false;
        game.board.saved = true;

        // helpShown and gameOver are forced on and off here on every play frame; update reads
        // helpShown when it decides whether tossing ends.
        if (!game.board.helpShown) {
            game.board.helpShown = true;
        }

        if (game.board.gameOver) {
            game.board.gameOver = false;
        }

        // scratchPeg is reloaded from the cursor peg each frame, so it follows left and right
        // presses. movePeg writes its progress back to the same peg after every step, so the
        // reload keeps a move in progress.
        game.board.scratchPeg.position = game.board.players[game.board.moveCount].pegs[game.board.cursor].position;
        game.board.scratchPeg.step = game.board.players[game.board.moveCount].pegs[game.board.cursor].step;
        updateCenterCell(gfx);

        if (game.board.animating == 3) {
            if (game.board.stepsLeft > 0) {
                movePeg(gfx);
            }

            // Only players without the computer flag count their steps here, one per frame;
            // processSelection adds the whole roll at once through advancePeg for the others.
            // Example: a person's 4 takes four frames and adds 1 on each. advancePegBy does
            // nothing while the overshoot message is up.
            if (!game.board.players[game.board.moveCount].computer) {
                advancePegBy(1);
            }

            // stepsLeft reaches 0 on the last step, on reaching the centre, or when hasLegalMove
            // finds nothing to move. Each case ends the move in this same frame. captureAt must
            // run before rollCount is cleared, because it reads rollCount to find the owner of the
            // peg on the landing square.
            if (game.board.stepsLeft == 0) {
                game.board.moveStarted = false;
                captureAt(gfx);
                game.board.rollCount = 0;
                game.board.lastRoll = 0;
                // advanceTurn either gives the same player another roll or passes the turn, and
                // sets screenState 10 when the game ends. drawBoard then repaints every peg's
                // tile, and animating 0 waits for the next roll.
                advanceTurn(gfx);
                drawBoard(gfx);
                game.board.animating = 0;
            }
        }

        // In state 10 the winners screen takes over the display, so the board is not drawn.
        if (screenState != 10) {
            // level 0 means no status message is up. With one showing, the board is skipped, so a
            // message drawn by movePeg earlier in this frame is not painted over.
            if (game.board.level == 0) {
                int x = 11;
                int y = 27;

                if (game.board.boardImage != null) {
                    gfx.drawImage(game.board.boardImage, (game.width - game.board.boardImage.getWidth()) / 2, (game.height - game.board.boardImage.getHeight()) / 2, 0);
                }

                // The grid starts at (11,27) with 14-pixel squares, so it spans x 11 to 164 and y
                // 27 to 180. Squares in rows or columns 4 to 6, the track cross, get a black
                // outline. Tile n is read from srcX (n - 1) * 14 of tileImage, so the centre's
                // tile 9 uses srcX 112.
                for (int row = 0; row < 11; ++row) {
                    for (int col = 0; col < 11; ++col) {
                        int tileIdx = game.board.boardMap[row][col];
                        --tileIdx;

                        if (row == 4 || row == 5 || row == 6 || col == 4 || col == 5 || col == 6) {
                            gfx.setColor(0);
                            gfx.drawRect(x, y, 13, 13);
                        }

                        drawClippedImage(gfx, x, y, 14, 14, game.board.tileImage, tileIdx * 14, 0, 0);
                        x += 14;
                    }

                    x = 11;
                    y += 14;
                }
            }

            if (game.board.level == 0) {
                drawPegs(gfx);
            }

            // restoreAvailable flips on every frame drawn at level 0.
            if (game.board.level == 0 && game.board.level == 0) {
                if (game.board.restoreAvailable) {
                    game.board.restoreAvailable = false;
                } else {
                    game.board.restoreAvailable = true;
                }

                // The banner shows only between moves (animating 0). A last roll of 6 means
                // advanceTurn kept the same player, so it asks for another roll; otherwise it
                // names the player to roll.
                if (game.board.animating == 0) {
                    gfx.setColor(238, 246, 207);
                    gfx.fillRect(0, (game.height - 24) / 2, game.width, 24);
                    gfx.setColor(0);
                    gfx.drawRect(-1, (game.height - 24) / 2, game.width + 1, 24);

                    if (game.board.dieValue == 6) {
                        FontUtil.drawText(gfx, "ROLL THE", (game.width - FontUtil.textWidth("ROLL THE", 4)) / 2, (game.height - 24) / 2 + 5, 4);
                        FontUtil.drawText(gfx, "DICE AGAIN", (game.width - FontUtil.textWidth("DICE AGAIN", 4)) / 2, (game.height - 24) / 2 + 5 + 10, 4);
                    } else {
                        FontUtil.drawText(gfx, game.board.players[game.board.moveCount].name + "'S TURN", (game.width - FontUtil.textWidth(game.board.players[game.board.moveCount].name + "'S TURN", 4)) / 2, (game.height - 24) / 2 + 5, 4);
                        FontUtil.drawText(gfx, "TO ROLL", (game.width - FontUtil.textWidth("TO ROLL", 4)) / 2, (game.height - 24) / 2 + 5 + 10, 4);
                    }
                }
            }
        }
    }

    /**
     * Draws one frame of a horizontal sprite strip. The clip limits drawing to a clipW by clipH
     * box at (destX, destY), and the image is shifted left by srcX so the wanted frame lands in
     * that box. srcY and the last argument are not read, so every frame must sit in the strip's
     * top row. The clip is then reset to the whole canvas so later drawing is not cut.
     */
    public final void drawClippedImage(Graphics gfx, int destX, int destY, int clipW, int clipH, Image img, int srcX, int srcY, int unused) {
        gfx.setClip(destX, destY, clipW, clipH);
        gfx.drawImage(img, destX - srcX, destY, 0);
        gfx.setClip(0, 0, game.getWidth(), game.getHeight());
    }

    /**
     * Blinks the tile under scratchPeg by writing boardMap directly. On a track square it
     * alternates tile 12 with the player's start tile; in a lane it alternates the start tile with
     * the lane tile. The centre is forced back to 9 either way. Because it edits boardMap, code
     * that rolls or moves the cursor first writes the peg's normal tile back.
     */
    final void updateCenterCell(Graphics gfx) {
        // toggles every call so the selected cell blinks
        if (game.board.blinkOn) {
            game.board.blinkOn = false;
        } else {
            game.board.blinkOn = true;
        }

        if (game.board.blinkOn) {
            if (isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step)) {
                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
            } else {
                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = 12;
            }
        } else if (isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step)) {
            game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = homeCellOf(game.board.players[game.board.moveCount].type);
        } else {
            game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
        }

        if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 5) {
            game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = 9;
        }
    }

    /**
     * Decides who moves after a finished move. A 6 or a capture keeps the same player and moves
     * their cursor to the next unfinished peg, unless all four of their pegs are home. Otherwise
     * the turn passes: a player with all four home is marked finished and ranked, the game ends
     * with screenState 10 at playerCount - 1 finishers, and moveCount moves on to the next seat.
     */
    final void advanceTurn(Graphics gfx) {
        if (game.board.dieValue == 6 || game.board.captureMade) {
            game.board.captureMade = false;

            if (game.board.players[game.board.moveCount].homeCount != 4) {
                if (game.board.cursor == 3) {
                    game.board.cursor = 0;
                } else {
                    ++game.board.cursor;
                }

                // This loop, and the cursor loops below, stop only at an unfinished peg. The
                // homeCount test above keeps this one from running for a player whose four pegs
                // are all home.
                while (game.board.players[game.board.moveCount].pegs[game.board.cursor].finished) {
                    ++game.board.cursor;

                    if (game.board.cursor > 3) {
                        game.board.cursor = 0;
                    }
                }
            }

            // A player with all four home falls through, so the turn passes even after a 6 or a
            // capture.
            if (game.board.players[game.board.moveCount].homeCount != 4) {
                return;
            }
        }

        // The turn passes, so the next player's sixes in a row count from none.
        game.board.sixesInARow = 0;

        switch (game.board.playerCount) {
            case 2:
                if (game.board.players[game.board.moveCount].homeCount == 4) {
                    game.board.players[game.board.moveCount].finished = true;

                    // With two players the first to finish is ranked 1 and the other 2.
                    // finishedCount reaches 1, which ends the game at once with moveCount still on
                    // the finisher.
                    if (game.board.moveCount == 0) {
                        game.board.players[0].rank = 1;
                        game.board.players[1].rank = 2;
                    } else {
                        game.board.players[1].rank = 1;
                        game.board.players[0].rank = 2;
                    }

                    ++game.board.finishedCount;
                }

                if (game.board.finishedCount == 1) {
                    screenState = 10;
                    return;
                }

                if (game.board.moveCount == 0) {
                    game.board.moveCount = 1;
                } else {
                    game.board.moveCount = 0;
                }

                // The cursor is not reset for the new player; it steps on from the last value to
                // the next of their unfinished pegs. Example: cursor 1 becomes 2, or 3 if peg 2 is
                // finished.
                if (game.board.cursor == 3) {
                    game.board.cursor = 0;
                } else {
                    ++game.board.cursor;
                }

                while (game.board.players[game.board.moveCount].pegs[game.board.cursor].finished) {
                    ++game.board.cursor;

                    if (game.board.cursor > 3) {
                        game.board.cursor = 0;
                    }
                }
                break;
            case 3:
                if (game.board.players[game.board.moveCount].homeCount == 4) {
                    game.board.players[game.board.moveCount].finished = true;
                    // recordFinisher runs while moveCount still names the finisher, before the
                    // turn moves on.
                    recordFinisher(gfx);
                    ++game.board.finishedCount;
                }

                // With three players, two finishers end the game and leave one player in play.
                if (game.board.finishedCount == 2) {
                    screenState = 10;
                    return;
                }

                if (game.board.moveCount == 2) {
                    game.board.moveCount = 0;
                } else {
                    ++game.board.moveCount;
                }

                // Players with all four home are skipped. The game ends at playerCount - 1
                // finishers, so a player still in play remains for this loop to stop at.
                while (game.board.players[game.board.moveCount].homeCount == 4) {
                    ++game.board.moveCount;

                    if (game.board.moveCount > 2) {
                        game.board.moveCount = 0;
                    }
                }

                if (game.board.cursor == 3) {
                    game.board.cursor = 0;
                } else {
                    ++game.board.cursor;
                }

                while (game.board.players[game.board.moveCount].pegs[game.board.cursor].finished) {
                    ++game.board.cursor;

                    if (game.board.cursor > 3) {
                        game.board.cursor = 0;
                    }
                }
                break;
            case 4:
                if (game.board.players[game.board.moveCount].homeCount == 4) {
                    game.board.players[game.board.moveCount].finished = true;
                    recordFinisher(gfx);
                    ++game.board.finishedCount;
                }

                if (game.board.finishedCount == 3) {
                    screenState = 10;
                    return;
                }

                if (game.board.moveCount == 3) {
                    game.board.moveCount = 0;
                } else {
                    ++game.board.moveCount;
                }

                while (game.board.players[game.board.moveCount].homeCount == 4) {
                    ++game.board.moveCount;

                    if (game.board.moveCount > 3) {
                        game.board.moveCount = 0;
                    }
                }

                if (game.board.cursor == 3) {
                    game.board.cursor = 0;
                } else {
                    ++game.board.cursor;
                }

                while (game.board.players[game.board.moveCount].pegs[game.board.cursor].finished) {
                    ++game.board.cursor;

                    if (game.board.cursor > 3) {
                        game.board.cursor = 0;
                    }
                }
                break;
            default:
                break;
        }

        // Set only when the turn passes; the early return above leaves stepsLeft at 0. The next
        // value comes from rollDie, or from resolveLandingDirection when a peg leaves its base.
        game.board.stepsLeft = -1;
    }

    /**
     * Resolves a capture on the square where the cursor peg ended its move. rollCount holds the
     * tile that was on the last occupied square movePeg stepped onto, so it names the player whose
     * peg was met. On a capture, one peg stays counted on the square, the mover's tile is shown
     * there, and the met peg goes back to its base cell with a pathMap count of 1.
     */
    final void captureAt(Graphics gfx) {
        // All the nested tests must pass. Any failure leaves the board as movePeg left it, and no
        // extra turn is given.
        if (game.board.scratchPeg.position != 5 || game.board.scratchPeg.step != 5) {
            if (!isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step)) {
                if (game.board.rollCount != 0) {
                    // movePeg leaves the square it steps onto at a count of 1 or more, so this
                    // test passes only at 2: the mover and one other peg.
                    if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step] <= 2) {
                        if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step] != 1) {
                            if (!isStarSquare(game.board.scratchPeg.position, game.board.scratchPeg.step)) {
                                // Meeting a tile that matches the mover's own start tile is no
                                // capture.
                                if (game.board.rollCount != startCellOf(game.board.players[game.board.moveCount].type)) {
                                    // captureMade gives the mover another turn in advanceTurn.
                                    // The flag set on the next lines is the one isLandingShortcut
                                    // and resolveLandingDirection require before a player may turn
                                    // into their home lane. advancePeg also stops wrapping
                                    // stepsMoved at 40 once it is set.
                                    game.board.captureMade = true;

                                    if (!game.board.players[game.board.moveCount].hasCaptured) {
                                        game.board.players[game.board.moveCount].hasCaptured = true;
                                    }

                                    // The owner is the first player whose start tile equals
                                    // rollCount. If no player matches, findCurrentPlayer returns
                                    // playerCount, and findPegIndex returns 4 if no peg of the owner
                                    // is on the square. Neither value matches a case below, so
                                    // nothing is sent back.
                                    int owner = findCurrentPlayer(gfx);
                                    int pegIndex = findPegIndex(gfx, owner);
                                    --game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                                    // send the captured peg back to its base
                                    switch (owner) {
                                        case 0:
                                            switch (pegIndex) {
                                                case 0:
                                                    // The base cells here match setupGame and the cells
                                                    // resolveLandingDirection blanks, peg by peg. A
                                                    // change to one of these three tables must be made
                                                    // in all of them.
                                                    game.board.boardMap[2][1] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[0].pegs[0].position = 2;
                                                    game.board.players[0].pegs[0].step = 1;
                                                    game.board.pathMap[2][1] = 1;
                                                    game.board.players[0].pegs[0].onBoard = false;
                                                    break;
                                                case 1:
                                                    game.board.boardMap[2][2] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[0].pegs[1].position = 2;
                                                    game.board.players[0].pegs[1].step = 2;
                                                    game.board.pathMap[2][2] = 1;
                                                    game.board.players[0].pegs[1].onBoard = false;
                                                    break;
                                                case 2:
                                                    game.board.boardMap[1][2] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[0].pegs[2].position = 1;
                                                    game.board.players[0].pegs[2].step = 2;
                                                    game.board.pathMap[1][2] = 1;
                                                    game.board.players[0].pegs[2].onBoard = false;
                                                    break;
                                                case 3:
                                                    game.board.boardMap[1][1] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[0].pegs[3].position = 1;
                                                    game.board.players[0].pegs[3].step = 1;
                                                    game.board.pathMap[1][1] = 1;
                                                    game.board.players[0].pegs[3].onBoard = false;
                                            }
                                            break;
                                        case 1:
                                            switch (pegIndex) {
                                                case 0:
                                                    game.board.boardMap[8][9] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[1].pegs[0].position = 8;
                                                    game.board.players[1].pegs[0].step = 9;
                                                    game.board.pathMap[8][9] = 1;
                                                    game.board.players[1].pegs[0].onBoard = false;
                                                    break;
                                                case 1:
                                                    game.board.boardMap[8][8] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[1].pegs[1].position = 8;
                                                    game.board.players[1].pegs[1].step = 8;
                                                    game.board.pathMap[8][8] = 1;
                                                    game.board.players[1].pegs[1].onBoard = false;
                                                    break;
                                                case 2:
                                                    game.board.boardMap[9][8] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[1].pegs[2].position = 9;
                                                    game.board.players[1].pegs[2].step = 8;
                                                    game.board.pathMap[9][8] = 1;
                                                    game.board.players[1].pegs[2].onBoard = false;
                                                    break;
                                                case 3:
                                                    game.board.boardMap[9][9] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[1].pegs[3].position = 9;
                                                    game.board.players[1].pegs[3].step = 9;
                                                    game.board.pathMap[9][9] = 1;
                                                    game.board.players[1].pegs[3].onBoard = false;
                                            }
                                            break;
                                        case 2:
                                            switch (pegIndex) {
                                                case 0:
                                                    game.board.boardMap[1][8] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[2].pegs[0].position = 1;
                                                    game.board.players[2].pegs[0].step = 8;
                                                    game.board.pathMap[1][8] = 1;
                                                    game.board.players[2].pegs[0].onBoard = false;
                                                    break;
                                                case 1:
                                                    game.board.boardMap[2][8] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[2].pegs[1].position = 2;
                                                    game.board.players[2].pegs[1].step = 8;
                                                    game.board.pathMap[2][8] = 1;
                                                    game.board.players[2].pegs[1].onBoard = false;
                                                    break;
                                                case 2:
                                                    game.board.boardMap[2][9] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[2].pegs[2].position = 2;
                                                    game.board.players[2].pegs[2].step = 9;
                                                    game.board.pathMap[2][9] = 1;
                                                    game.board.players[2].pegs[2].onBoard = false;
                                                    break;
                                                case 3:
                                                    game.board.boardMap[1][9] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[2].pegs[3].position = 1;
                                                    game.board.players[2].pegs[3].step = 9;
                                                    game.board.pathMap[1][9] = 1;
                                                    game.board.players[2].pegs[3].onBoard = false;
                                            }
                                            break;
                                        case 3:
                                            switch (pegIndex) {
                                                case 0:
                                                    game.board.boardMap[9][2] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[3].pegs[0].position = 9;
                                                    game.board.players[3].pegs[0].step = 2;
                                                    game.board.pathMap[9][2] = 1;
                                                    game.board.players[3].pegs[0].onBoard = false;
                                                    break;
                                                case 1:
                                                    game.board.boardMap[8][2] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[3].pegs[1].position = 8;
                                                    game.board.players[3].pegs[1].step = 2;
                                                    game.board.pathMap[8][2] = 1;
                                                    game.board.players[3].pegs[1].onBoard = false;
                                                    break;
                                                case 2:
                                                    game.board.boardMap[8][1] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[3].pegs[2].position = 8;
                                                    game.board.players[3].pegs[2].step = 1;
                                                    game.board.pathMap[8][1] = 1;
                                                    game.board.players[3].pegs[2].onBoard = false;
                                                    break;
                                                case 3:
                                                    game.board.boardMap[9][1] = startCellOf(game.board.players[owner].type);
                                                    game.board.players[3].pegs[3].position = 9;
                                                    game.board.players[3].pegs[3].step = 1;
                                                    game.board.pathMap[9][1] = 1;
                                                    game.board.players[3].pegs[3].onBoard = false;
                                            }
                                    }
                                    // The peg sent back counts its laps from its base again.
                                    resetBasePegs(owner);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports whether the mover has any peg that can use dieValue. A finished peg never can, and a
     * peg in its base only on a 1 or a 6. A peg in its lane can when canMoveAlongPath passes, and
     * that test looks at the cursor peg and stepsLeft rather than at this peg. A track peg can
     * unless its stepsMoved is 39 and the roll is 6. Callers set stepsLeft to 0 when this returns
     * false.
     */
    final boolean hasLegalMove(Graphics gfx) {
        boolean[] movable = new boolean[4];

        for (int peg = 0; peg < 4; ++peg) {
            if (game.board.players[game.board.moveCount].pegs[peg].finished) {
                movable[peg] = false;
            } else if (!game.board.players[game.board.moveCount].pegs[peg].onBoard) {
                if (game.board.dieValue >= 2 && game.board.dieValue <= 5) {
                    movable[peg] = false;
                } else {
                    movable[peg] = true;
                }
            } else if (isSafeSquare(game.board.players[game.board.moveCount].pegs[peg].position, game.board.players[game.board.moveCount].pegs[peg].step)) {
                if (canMoveAlongPath(gfx)) {
                    movable[peg] = true;
                } else {
                    movable[peg] = false;
                }
            } else if (game.board.players[game.board.moveCount].pegs[peg].stepsMoved != 39 || game.board.dieValue != 6) {
                movable[peg] = true;
            } else {
                movable[peg] = false;
            }
        }

        int blocked = 0;

        for (int peg = 0; peg < 4; ++peg) {
            if (!movable[peg]) {
                ++blocked;
            }
        }

        if (blocked == 4) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves the cursor peg one square per call; drawBoardScreen calls it once per frame while
     * stepsLeft, the number of squares still to go, is above 0. A peg is given by position as row and
     * step as column of boardMap. scratchPeg holds the square it is on during the move and is
     * written back to the peg at the end.
     */
    final void movePeg(Graphics gfx) {
        // This overshoot test runs only on the first step of a move, because moveStarted is set
        // below on the first pass and cleared when the turn ends. A peg in its lane, or at the
        // mouth of its own lane, whose remaining steps would pass the centre shows the "cannot
        // move" message (level 11) instead of moving.
        if ((isSafeSquare(game.board.players[game.board.moveCount].pegs[game.board.cursor].position, game.board.players[game.board.moveCount].pegs[game.board.cursor].step) || isLandingShortcut(gfx)) && !game.board.moveStarted && !canMoveAlongPath(gfx)) {
            game.board.animating = 2;
            game.board.level = 11;
            drawStatusMessage(gfx);
            // With no peg able to move, stepsLeft 0 ends the turn in drawBoardScreen this same
            // frame. Otherwise the player stays in animating 2 with the message up, to choose
            // another peg.
            if (!hasLegalMove(gfx)) {
                game.board.stepsLeft = 0;
            }

        } else {
            if (!game.board.moveStarted) {
                game.board.moveStarted = true;
            }

            // A finished peg does not move: the move ends at once, and the peg is kept on the
            // centre.
            if (game.board.players[game.board.moveCount].pegs[game.board.cursor].finished) {
                game.board.stepsLeft = 0;
                game.board.players[game.board.moveCount].pegs[game.board.cursor].position = 5;
                game.board.players[game.board.moveCount].pegs[game.board.cursor].step = 5;
            } else {
                // The square being left first shows the mover's start tile; the branch taken below
                // may then replace it.
                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                // Each test below calls resolveLandingDirection again. scratchPeg does not change
                // between the calls, so all return the same value. The base-exit work inside runs
                // only in the first call, because that call sets onBoard. When it returns -1, no
                // test matches and no step is taken.
                if (resolveLandingDirection(gfx) == 20) {
                    --game.board.stepsLeft;
                    // Stepping onto a square that already holds a peg raises its count, and
                    // rollCount takes the tile shown there, which captureAt later matches to an
                    // owner. Before that, lastRoll keeps the tile to restore on the square being
                    // left, and extraTurn marks it pending. That tile is the previously met tile
                    // when a peg was already met in this move, or the mover's own start tile when
                    // the move began on a square holding two or more. An empty square just gets a
                    // count of 1.
                    if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] >= 1) {
                        if (game.board.rollCount != 0) {
                            game.board.lastRoll = game.board.rollCount;
                            game.board.extraTurn = true;
                        } else if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step] >= 2) {
                            game.board.lastRoll = startCellOf(game.board.players[game.board.moveCount].type);
                            game.board.extraTurn = true;
                        }

                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1];
                        game.board.rollCount = game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1];
                    } else {
                        game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] = 1;
                    }

                    // Then the square left behind is settled. With a count of 1 the mover was
                    // alone there, so it gets 11 on the track or goalCellOf's lane tile in a lane,
                    // and a count of 0; drawBoard later puts star tiles back on empty star
                    // squares. With more, it keeps one less and shows the remaining peg's tile:
                    // lastRoll if extraTurn is pending, else rollCount. When rollCount is 0, the
                    // start tile written above stays.
                    ++game.board.scratchPeg.step;
                    if (game.board.scratchPeg.step != 0) {
                        if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] == 1) {
                            if (!isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step - 1)) {
                                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] = 11;
                            } else {
                                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] = goalCellOf(game.board.players[game.board.moveCount].type);
                            }

                            game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] = 0;
                        } else {
                            if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] != 0) {
                                --game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1];
                            }

                            if (game.board.rollCount != 0) {
                                if (game.board.extraTurn) {
                                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] = game.board.lastRoll;
                                    game.board.extraTurn = false;
                                } else {
                                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] = game.board.rollCount;
                                }
                            }
                        }
                    }
                } else if (resolveLandingDirection(gfx) == 21) {
                    // The same bookkeeping as the step right, one row up (position - 1).
                    --game.board.stepsLeft;
                    if (game.board.pathMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] >= 1) {
                        ++game.board.pathMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step];
                        if (game.board.rollCount != 0) {
                            game.board.lastRoll = game.board.rollCount;
                            game.board.extraTurn = true;
                        } else if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step] >= 2) {
                            game.board.lastRoll = startCellOf(game.board.players[game.board.moveCount].type);
                            game.board.extraTurn = true;
                        }

                        game.board.rollCount = game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step];
                    } else {
                        game.board.pathMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] = 1;
                    }

                    --game.board.scratchPeg.position;
                    if (game.board.pathMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] == 1) {
                        if (!isSafeSquare(game.board.scratchPeg.position + 1, game.board.scratchPeg.step)) {
                            game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] = 11;
                        } else {
                            game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] = goalCellOf(game.board.players[game.board.moveCount].type);
                        }

                        game.board.pathMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] = 0;
                    } else {
                        --game.board.pathMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step];
                        if (game.board.rollCount != 0) {
                            if (game.board.extraTurn) {
                                game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] = game.board.lastRoll;
                                game.board.extraTurn = false;
                            } else {
                                game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] = game.board.rollCount;
                            }
                        }
                    }
                } else if (resolveLandingDirection(gfx) == 19) {
                    // The same bookkeeping as the step right, one column left (step - 1).
                    --game.board.stepsLeft;
                    if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] >= 1) {
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1];
                        if (game.board.rollCount != 0) {
                            game.board.lastRoll = game.board.rollCount;
                            game.board.extraTurn = true;
                        } else if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step] >= 2) {
                            game.board.lastRoll = startCellOf(game.board.players[game.board.moveCount].type);
                            game.board.extraTurn = true;
                        }

                        game.board.rollCount = game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1];
                    } else {
                        game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] = 1;
                    }

                    --game.board.scratchPeg.step;
                    if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] == 1) {
                        if (!isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step + 1)) {
                            game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] = 11;
                        } else {
                            game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] = goalCellOf(game.board.players[game.board.moveCount].type);
                        }

                        game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] = 0;
                    } else {
                        --game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1];
                        if (game.board.rollCount != 0) {
                            if (game.board.extraTurn) {
                                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] = game.board.lastRoll;
                                game.board.extraTurn = false;
                            } else {
                                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] = game.board.rollCount;
                            }
                        }
                    }
                } else if (resolveLandingDirection(gfx) == 22) {
                    // The same bookkeeping as the step right, one row down (position + 1).
                    --game.board.stepsLeft;
                    if (game.board.pathMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] >= 1) {
                        ++game.board.pathMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step];
                        if (game.board.rollCount != 0) {
                            game.board.lastRoll = game.board.rollCount;
                            game.board.extraTurn = true;
                        } else if (game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step] >= 2) {
                            game.board.lastRoll = startCellOf(game.board.players[game.board.moveCount].type);
                            game.board.extraTurn = true;
                        }

                        game.board.rollCount = game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step];
                    } else {
                        game.board.pathMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] = 1;
                    }

                    ++game.board.scratchPeg.position;
                    if (game.board.pathMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] == 1) {
                        if (!isSafeSquare(game.board.scratchPeg.position - 1, game.board.scratchPeg.step)) {
                            game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] = 11;
                        } else {
                            game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] = goalCellOf(game.board.players[game.board.moveCount].type);
                        }

                        game.board.pathMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] = 0;
                    } else {
                        --game.board.pathMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step];
                        if (game.board.rollCount != 0) {
                            if (game.board.extraTurn) {
                                game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] = game.board.lastRoll;
                                game.board.extraTurn = false;
                            } else {
                                game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] = game.board.rollCount;
                            }
                        }
                    }
                }

                // Reaching the centre (5,5) finishes the peg. It ends the move, sets the peg's
                // finished flag and raises homeCount.
                // The centre always shows tile 9.
                if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 5) {
                    game.board.stepsLeft = 0;
                    game.board.players[game.board.moveCount].pegs[game.board.cursor].finished = true;
                    ++game.board.players[game.board.moveCount].homeCount;
                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = 9;
                } else if (isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step)) {
                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                } else {
                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                }

                // Writing scratchPeg back after each step keeps the peg record current, so
                // drawBoardScreen's reload on the next frame continues from here.
                game.board.players[game.board.moveCount].pegs[game.board.cursor].position = game.board.scratchPeg.position;
                game.board.players[game.board.moveCount].pegs[game.board.cursor].step = game.board.scratchPeg.step;
                // The board is only redrawn when no status message is up.
                if (game.board.level == 0) {
                    drawBoard(gfx);
                }

            }
        }
    }

    /**
     * Repaints the whole board from the peg records. Every seated player's pegs, in bases, on the
     * track and in lanes, get their start tile, and the centre stays 9. Each star square whose
     * pathMap count is 0 gets its owner's star tile back. It then draws the board image and the
     * grid the same way drawBoardScreen does. Squares that pegs have left are not cleared here;
     * movePeg does that.
     */
    final void drawBoard(Graphics gfx) {
        int x = 11;
        int y = 27;

        for (int player = 0; player < game.board.playerCount; ++player) {
            for (int peg = 0; peg < 4; ++peg) {
                if (game.board.players[player].pegs[peg].position == 5 && game.board.players[player].pegs[peg].step == 5) {
                    game.board.boardMap[game.board.players[player].pegs[peg].position][game.board.players[player].pegs[peg].step] = 9;
                } else if (isSafeSquare(game.board.players[player].pegs[peg].position, game.board.players[player].pegs[peg].step)) {
                    game.board.boardMap[game.board.players[player].pegs[peg].position][game.board.players[player].pegs[peg].step] = startCellOf(game.board.players[player].type);
                } else {
                    game.board.boardMap[game.board.players[player].pegs[peg].position][game.board.players[player].pegs[peg].step] = startCellOf(game.board.players[player].type);
                }
            }
        }

        // An empty star square loses whatever tile movePeg left on it and shows its star tile
        // again, with the owners as in setupGame.
        if (game.board.pathMap[4][1] == 0) {
            game.board.boardMap[4][1] = safeCellOf(game.board.players[0].type);
        }

        if (game.board.pathMap[6][9] == 0) {
            game.board.boardMap[6][9] = safeCellOf(game.board.players[1].type);
        }

        if (game.board.pathMap[1][6] == 0) {
            game.board.boardMap[1][6] = safeCellOf(game.board.players[2].type);
        }

        if (game.board.pathMap[9][4] == 0) {
            game.board.boardMap[9][4] = safeCellOf(game.board.players[3].type);
        }

        if (game.board.pathMap[2][4] == 0) {
            game.board.boardMap[2][4] = safeCellOf(game.board.players[2].type);
        }

        if (game.board.pathMap[6][2] == 0) {
            game.board.boardMap[6][2] = safeCellOf(game.board.players[0].type);
        }

        if (game.board.pathMap[8][6] == 0) {
            game.board.boardMap[8][6] = safeCellOf(game.board.players[3].type);
        }

        if (game.board.pathMap[4][8] == 0) {
            game.board.boardMap[4][8] = safeCellOf(game.board.players[1].type);
        }

        if (game.board.boardImage != null) {
            gfx.drawImage(game.board.boardImage, (game.width - game.board.boardImage.getWidth()) / 2, (game.height - game.board.boardImage.getHeight()) / 2, 0);
        }

        for (int row = 0; row < 11; ++row) {
            for (int col = 0; col < 11; ++col) {
                int tileIdx = game.board.boardMap[row][col];
                --tileIdx;

                if (row == 4 || row == 5 || row == 6 || col == 4 || col == 5 || col == 6) {
                    gfx.setColor(0);
                    gfx.drawRect(x, y, 13, 13);
                }

                drawClippedImage(gfx, x, y, 14, 14, game.board.tileImage, tileIdx * 14, 0, 0);
                x += 14;
            }

            x = 11;
            y += 14;
        }
    }

    /**
     * Clears gameSetUp so setupGame runs again next game. With two players the winner is
     * moveCount, which advanceTurn leaves on the player who finished. Otherwise the first playerCount
     * - 1 finishers are listed in order.
     */
    final void drawWinners(Graphics gfx) {
        game.board.gameSetUp = false;
        // Keeps paint and update on the winners screen, where update waits for select to build a
        // new Board and MenuScreen.
        screenState = 10;

        if (game.menuScreen.background != null) {
            gfx.drawImage(game.menuScreen.background, 0, 0, 0);
        }

        if (game.menuScreen.header != null) {
            gfx.drawImage(game.menuScreen.header, 0, 0, 0);
        }

        if (game.board.playerCount == 2) {
            game.drawOutlinedText(gfx, "WINNER", game.halfWidth - FontUtil.textWidth("WINNER", 0) / 2, 5, 17, 16777215, 0, false);
            game.drawOutlinedText(gfx, game.board.players[game.board.moveCount].name + " WINS", game.halfWidth - FontUtil.textWidth(game.board.players[game.board.moveCount].name + " WINS", 4) / 2, 35, 17, 16777215, 4, false);
        } else {
            // recordFinisher fills names in finishing order, one entry per finisher. The game ends
            // at playerCount - 1 finishers, so the loop covers exactly those. Rows are 11 pixels
            // apart from y 30, and the title is drawn again in the same place on each pass.
            for (int place = 0; place < game.board.playerCount - 1; ++place) {
                game.drawOutlinedText(gfx, "WINNERS", game.halfWidth - FontUtil.textWidth("WINNERS", 0) / 2, 5, 17, 16777215, 0, false);
                game.drawOutlinedText(gfx, place + 1 + " " + game.board.names[place], game.halfWidth - FontUtil.textWidth(place + 1 + " " + game.board.names[place], 4) / 2, 11 * place + 30, 17, 16777215, 4, false);
            }
        }
    }

    /**
     * Gives the mover the next rank after the highest held so far, and stores their name at index
     * rank - 1 of names. Example: with ranks reset to 0 by setupGame, the first finisher gets rank
     * 1 and names[0], the second rank 2 and names[1]. Only the three- and four-player paths of
     * advanceTurn call it.
     */
    final void recordFinisher(Graphics gfx) {
        int highestRank = 0;

        for (int player = 0; player < game.board.playerCount; ++player) {
            if (game.board.players[player].rank > highestRank) {
                highestRank = game.board.players[player].rank;
            }
        }

        game.board.players[game.board.moveCount].rank = highestRank + 1;
        game.board.names[game.board.players[game.board.moveCount].rank - 1] = game.board.players[game.board.moveCount].name;
    }

    /**
     * True on the 16 lane squares: row 5 or column 5, at 1 to 4 or 6 to 9. The centre (5,5) and
     * the lane mouths at 0 and 10 are excluded. setupGame paints exactly these squares with lane
     * tiles.
     */
    final boolean isSafeSquare(int row, int col) {
        if (row != 5 || col < 1 || col > 4) {
            if (col != 5 || row < 1 || row > 4) {
                if (col != 5 || row < 6 || row > 9) {
                    if (row != 5 || col < 6 || col > 9) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * True on the eight squares that setupGame paints with safeCellOf tiles: (4,1), (1,6), (6,9),
     * (9,4), (2,4), (6,2), (8,6) and (4,8). captureAt never captures on them.
     */
    final boolean isStarSquare(int row, int col) {
        if (row != 4 || col != 1) {
            if (row != 1 || col != 6) {
                if (row != 6 || col != 9) {
                    if (row != 9 || col != 4) {
                        if (row != 2 || col != 4) {
                            if (row != 6 || col != 2) {
                                if (row != 8 || col != 6) {
                                    if (row != 4 || col != 8) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * True only when scratchPeg sits on one of the four lane mouths, (5,0), (5,10), (0,5) or
     * (10,5). The neighbouring lane square must carry the current player's lane tile, and the
     * player must have the hasCaptured flag. Lane tiles map back to types as 5 to 18, 6 to 17, 7 to
     * 15 and 8 to 16, the inverse of homeCellOf. The lane is read from the tile on the
     * neighbouring square, so that square must be showing its lane tile when this runs.
     */
    final boolean isLandingShortcut(Graphics gfx) {
        int type = -1;

        if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 0) {
            if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] == 5) {
                type = 18;
            } else if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] == 6) {
                type = 17;
            } else if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] == 7) {
                type = 15;
            } else if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step + 1] == 8) {
                type = 16;
            }

            if (game.board.players[game.board.moveCount].type == type && game.board.players[game.board.moveCount].hasCaptured) {
                return true;
            } else {
                return false;
            }
        } else if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 10) {
            if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] == 5) {
                type = 18;
            } else if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] == 6) {
                type = 17;
            } else if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] == 7) {
                type = 15;
            } else if (game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step - 1] == 8) {
                type = 16;
            }

            if (game.board.players[game.board.moveCount].type == type && game.board.players[game.board.moveCount].hasCaptured) {
                return true;
            } else {
                return false;
            }
        } else if (game.board.scratchPeg.position == 0 && game.board.scratchPeg.step == 5) {
            if (game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] == 5) {
                type = 18;
            } else if (game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] == 6) {
                type = 17;
            } else if (game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] == 7) {
                type = 15;
            } else if (game.board.boardMap[game.board.scratchPeg.position + 1][game.board.scratchPeg.step] == 8) {
                type = 16;
            }

            if (game.board.players[game.board.moveCount].type == type && game.board.players[game.board.moveCount].hasCaptured) {
                return true;
            } else {
                return false;
            }
        } else if (game.board.scratchPeg.position == 10 && game.board.scratchPeg.step == 5) {
            if (game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] == 5) {
                type = 18;
            } else if (game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] == 6) {
                type = 17;
            } else if (game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] == 7) {
                type = 15;
            } else if (game.board.boardMap[game.board.scratchPeg.position - 1][game.board.scratchPeg.step] == 8) {
                type = 16;
            }

            if (game.board.players[game.board.moveCount].type == type && game.board.players[game.board.moveCount].hasCaptured) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the first player whose start tile equals rollCount, or playerCount when none does.
     */
    final int findCurrentPlayer(Graphics gfx) {
        int player;

        for (player = 0; player < game.board.playerCount; ++player) {
            if (startCellOf(game.board.players[player].type) == game.board.rollCount) {
                return player;
            }
        }

        return player;
    }

    /**
     * Returns the first of the player's pegs whose position and step equal scratchPeg, or 4 when
     * none does.
     */
    final int findPegIndex(Graphics gfx, int player) {
        int peg;

        for (peg = 0; peg < 4; ++peg) {
            if (game.board.players[player].pegs[peg].position == game.board.scratchPeg.position && game.board.players[player].pegs[peg].step == game.board.scratchPeg.step) {
                return peg;
            }
        }

        return peg;
    }

    /**
     * Simulates the remaining stepsLeft steps along row 5 or column 5 and returns false if the peg
     * would pass the centre. Example: from (5,2) a remaining 3 reaches (5,5) and passes, while 4
     * fails on the fourth step. Squares off row 5 and column 5 use up steps without moving in this
     * simulation.
     */
    final boolean canMoveAlongPath(Graphics gfx) {
        int remaining = game.board.stepsLeft;
        int pegA = game.board.players[game.board.moveCount].pegs[game.board.cursor].position;
        int pegB = game.board.players[game.board.moveCount].pegs[game.board.cursor].step;

        while (remaining != 0) {
            // On row 5 the walk heads for the centre: from columns 5 to 10 it steps left, from 0
            // to 4 it steps right, and crossing column 5 fails. Column 5 works the same way with
            // rows. A peg already on the centre fails on its first remaining step.
            if (pegA == 5) {
                if (pegB >= 5 && pegB <= 10) {
                    --pegB;

                    if (pegB < 5) {
                        return false;
                    }
                } else if (pegB >= 0 && pegB <= 5) {
                    ++pegB;

                    if (pegB > 5) {
                        return false;
                    }
                }
            } else if (pegB == 5) {
                if (pegA >= 0 && pegA <= 5) {
                    ++pegA;

                    if (pegA > 5) {
                        return false;
                    }
                } else if (pegA >= 5 && pegA <= 10) {
                    --pegA;

                    if (pegA < 5) {
                        return false;
                    }
                }
            }

            --remaining;
        }

        // After the walk, any of the mover's pegs at stepsMoved 39 blocks a roll of 6, the same
        // limit hasLegalMove applies to track pegs.
        for (int peg = 0; peg < 4; ++peg) {
            if (game.board.players[game.board.moveCount].pegs[peg].stepsMoved == 39 && game.board.dieValue == 6) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the direction of the next step from scratchPeg: 20 moves right (step + 1), 21 moves
     * up (position - 1), 19 moves left (step - 1), 22 moves down (position + 1), and -1 when the
     * cursor peg cannot leave its base. The four direction bands send pegs around the outer track.
     * The exception inside each band turns a player off the track into their own lane, but only
     * when that player's hasCaptured flag is set.
     */
    final int resolveLandingDirection(Graphics g) {
        if (!game.board.players[game.board.moveCount].pegs[game.board.cursor].onBoard) {
            // On 2 to 5 it shows the level 10 message and clears moveStarted, so the overshoot
            // test in movePeg runs again on the next try. If no peg can move, stepsLeft 0 ends the
            // turn.
            if (game.board.dieValue >= 2 && game.board.dieValue <= 5) {
                game.board.animating = 2;
                game.board.level = 10;
                drawStatusMessage(g);

                if (game.board.moveStarted) {
                    game.board.moveStarted = false;
                }

                if (!hasLegalMove(g)) {
                    game.board.stepsLeft = 0;
                }

                return -1;
            }

            // Bringing a peg out marks it on board and counts it. It then sets scratchPeg to an
            // entry cell just off the track, adds one to pathMap there and blanks the peg's base
            // cell with tile 12. Every branch then sets stepsLeft to 1, so entering always moves
            // exactly one square whatever was rolled.
            game.board.players[game.board.moveCount].pegs[game.board.cursor].onBoard = true;
            ++game.board.players[game.board.moveCount].pegsEntered;

            // Entry cells by seat: player 0 at (4,0), 1 at (6,10), 2 at (0,6) and 3 at (10,4). The
            // single step from each lands on that player's first star square: (4,1), (6,9), (1,6)
            // and (9,4). Example for player 1: (6,10) matches none of the first three bands below,
            // so the result is 19 and the peg moves left to (6,9).
            switch (game.board.playerCount) {
                case 2:
                    if (game.board.moveCount == 0) {
                        game.board.scratchPeg.position = 4;
                        game.board.scratchPeg.step = 0;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        // rows and cols give the base cell of each peg index, the same cells
                        // setupGame fills; the loop only picks out the one for the cursor peg.
                        int[] rows = {2, 2, 1, 1};
                        int[] cols = {1, 2, 2, 1};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    } else if (game.board.moveCount == 1) {
                        game.board.scratchPeg.position = 6;
                        game.board.scratchPeg.step = 10;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {8, 8, 9, 9};
                        int[] cols = {9, 8, 8, 9};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    }
                    break;
                case 3:
                    if (game.board.moveCount == 0) {
                        game.board.scratchPeg.position = 4;
                        game.board.scratchPeg.step = 0;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {2, 2, 1, 1};
                        int[] cols = {1, 2, 2, 1};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    } else if (game.board.moveCount == 1) {
                        game.board.scratchPeg.position = 6;
                        game.board.scratchPeg.step = 10;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {8, 8, 9, 9};
                        int[] cols = {9, 8, 8, 9};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    } else if (game.board.moveCount == 2) {
                        game.board.scratchPeg.position = 0;
                        game.board.scratchPeg.step = 6;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {1, 2, 2, 1};
                        int[] cols = {8, 8, 9, 9};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    }
                    break;
                case 4:
                    if (game.board.moveCount == 0) {
                        game.board.scratchPeg.position = 4;
                        game.board.scratchPeg.step = 0;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {2, 2, 1, 1};
                        int[] cols = {1, 2, 2, 1};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    } else if (game.board.moveCount == 1) {
                        game.board.scratchPeg.position = 6;
                        game.board.scratchPeg.step = 10;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {8, 8, 9, 9};
                        int[] cols = {9, 8, 8, 9};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    } else if (game.board.moveCount == 2) {
                        game.board.scratchPeg.position = 0;
                        game.board.scratchPeg.step = 6;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {1, 2, 2, 1};
                        int[] cols = {8, 8, 9, 9};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    } else if (game.board.moveCount == 3) {
                        game.board.scratchPeg.position = 10;
                        game.board.scratchPeg.step = 4;
                        ++game.board.pathMap[game.board.scratchPeg.position][game.board.scratchPeg.step];
                        int[] rows = {9, 8, 8, 9};
                        int[] cols = {2, 2, 1, 1};
                        for (int peg = 0; peg < 4; ++peg) {
                            if (game.board.cursor == peg) {
                                game.board.boardMap[rows[peg]][cols[peg]] = 12;
                                break;
                            }
                        }
                        game.board.stepsLeft = 1;
                    }
                    break;
            }
        }

        // Band for moving right: the left arm's upper edge (row 4, columns 0 to 3), the top row at
        // columns 4 and 5, the right arm's upper edge (row 4, columns 6 to 9) and player 0's lane.
        // At the top mouth (0,5), player 2 with hasCaptured turns down into their lane instead.
        // The exceptions test moveCount, which matches the owner's type only because setupGame
        // fixes types by index.
        if ((game.board.scratchPeg.step < 4 && game.board.scratchPeg.position == 4) || (game.board.scratchPeg.step > 3 && game.board.scratchPeg.step < 6 && game.board.scratchPeg.position == 0) || (game.board.scratchPeg.step >= 6 && game.board.scratchPeg.step <= 9 && game.board.scratchPeg.position == 4) || (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step >= 1 && game.board.scratchPeg.step <= 4)) {
            if (game.board.scratchPeg.position == 0 && game.board.scratchPeg.step == 5 && game.board.moveCount == 2 && game.board.players[game.board.moveCount].hasCaptured) {
                return 22;
            }
            return 20;
        } else if ((game.board.scratchPeg.step == 6 && game.board.scratchPeg.position < 4) || (game.board.scratchPeg.step == 10 && (game.board.scratchPeg.position == 4 || game.board.scratchPeg.position == 5)) || (game.board.scratchPeg.step == 6 && game.board.scratchPeg.position >= 6 && game.board.scratchPeg.position <= 9) || (game.board.scratchPeg.step == 5 && game.board.scratchPeg.position >= 1 && game.board.scratchPeg.position <= 4)) {
            if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 10 && game.board.moveCount == 1 && game.board.players[game.board.moveCount].hasCaptured) {
                return 19;
            }
            return 22;
        } else if ((game.board.scratchPeg.step == 4 && game.board.scratchPeg.position >= 1 && game.board.scratchPeg.position <= 4) || (game.board.scratchPeg.step == 4 && game.board.scratchPeg.position >= 7 && game.board.scratchPeg.position <= 10) || (game.board.scratchPeg.step == 0 && (game.board.scratchPeg.position == 5 || game.board.scratchPeg.position == 6)) || (game.board.scratchPeg.step == 5 && game.board.scratchPeg.position >= 6 && game.board.scratchPeg.position <= 9)) {
            if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 0 && game.board.moveCount == 0 && game.board.players[game.board.moveCount].hasCaptured) {
                return 20;
            }
            return 21;
        } else {
            if (game.board.scratchPeg.position == 10 && game.board.scratchPeg.step == 5 && game.board.moveCount == 3 && game.board.players[game.board.moveCount].hasCaptured) {
                return 21;
            }
            return 19;
        }
    }

    /**
     * Returns the same tile as homeCellOf for each type; movePeg writes it back on a lane square
     * that a peg leaves empty.
     */
    public final int goalCellOf(int t) {
        int cell = 0;
        switch (t) {
            case 15: cell = 7; break;
            case 16: cell = 8; break;
            case 17: cell = 6; break;
            case 18: cell = 5; break;
        }
        return cell;
    }

    /**
     * Draws the message for game.board.level unless hideMessages or messageBlocked is set. Levels
     * 1 to 4 give a one-word title at the top, 10 a two-line banner when a 2 to 5 cannot bring a
     * peg out, and 11 a four-line box when the roll would overshoot the centre. Any other level
     * draws nothing. It only draws: movePeg, resolveLandingDirection and update set and clear
     * level.
     */
    public final void drawStatusMessage(Graphics gfx) {
        if (!game.board.hideMessages) {
            if (!game.board.messageBlocked) {
                if (game.board.level == 1) {
                    game.drawOutlinedText(gfx, "ERROR", game.halfWidth - FontUtil.textWidth("ERROR", 0) / 2, 5, 17, 16777215, 0, false);
                } else if (game.board.level == 2) {
                    game.drawOutlinedText(gfx, "INVALID", game.halfWidth - FontUtil.textWidth("INVALID", 0) / 2, 5, 17, 16777215, 0, false);
                } else if (game.board.level == 3) {
                    game.drawOutlinedText(gfx, "INVALID", game.halfWidth - FontUtil.textWidth("INVALID", 0) / 2, 5, 17, 16777215, 0, false);
                } else if (game.board.level == 4) {
                    game.drawOutlinedText(gfx, "ERROR", game.halfWidth - FontUtil.textWidth("ERROR", 0) / 2, 5, 17, 16777215, 0, false);
                } else if (game.board.level == 10) {
                    gfx.setColor(238, 246, 207);
                    gfx.fillRect(0, (game.height - 28) / 2, game.width, 28);
                    gfx.setColor(0);
                    gfx.drawRect(-1, (game.height - 28) / 2, game.width, 28);
                    game.drawText(gfx, "NEED 6 OR 1 TO", (game.width - FontUtil.textWidth("NEED 6 OR 1 TO", 4)) / 2, (game.height - 28) / 2 + 5, 4);
                    game.drawText(gfx, "BRING OUT A PEG", (game.width - FontUtil.textWidth("BRING OUT A PEG", 4)) / 2, (game.height - 28) / 2 + 5 + 10, 4);
                } else if (game.board.level == 11) {
                    gfx.setColor(238, 246, 207);
                    gfx.fillRect(0, (game.width - 41) / 2, game.width, 41);
                    gfx.setColor(0);
                    gfx.drawRect(-1, (game.width - 41) / 2, game.width, 41);
                    FontUtil.drawText(gfx, "CANNOT MOVE.", (game.width - FontUtil.textWidth("CANNOT MOVE.", 4)) / 2, (game.width - 41) / 2 + 2, 4);
                    FontUtil.drawText(gfx, "NUMBER EXCEED", (game.width - FontUtil.textWidth("NUMBER EXCEED", 4)) / 2, (game.width - 41) / 2 + 2 + 10, 4);
                    FontUtil.drawText(gfx, "THAN THAT", (game.width - FontUtil.textWidth("THAN THAT", 4)) / 2, (game.width - 41) / 2 + 2 + 20, 4);
                    FontUtil.drawText(gfx, "REQUIRED", (game.width - FontUtil.textWidth("REQUIRED", 4)) / 2, (game.width - 41) / 2 + 2 + 30, 4);
                }
            }
        }
    }

    /**
     * Draws one frame for the current screenId and screenState. For several states it also moves
     * to the next state as it draws, so the sequence of frames is part of the game flow. It first
     * blacks out 16-pixel bands at the top and from y 192.
     */
    final void paint(Graphics gfx) {
        gfx.setColor(0, 0, 0);
        gfx.fillRect(0, 0, game.width, 16);
        gfx.fillRect(0, 192, game.width, 16);
        System.gc();
        // Only screenId 9 and 12 draw the game; 1 to 5 print a label.
        switch (screenId) {
            case 1:
                gfx.drawString("player selection screen", 10, 30, 0);
                return;
            case 2:
                gfx.drawString("open door animation screen", 10, 30, 0);
                return;
            case 3:
                gfx.drawString("in game screen", 10, 30, 0);
                return;
            case 4:
                gfx.drawString("player lost ani screen", 10, 30, 0);
                return;
            case 5:
                gfx.drawString("Enter name screen", 10, 30, 0);
                break;
            case 9:
                switch (screenState) {
                    case 10:
                        drawWinners(gfx);
                        game.menuScreen.paintButtons(gfx, "MENU", "");
                        break;
                    // State 11 gives one full redraw after a status message is dismissed, then
                    // returns to the play loop.
                    case 11:
                        drawBoard(gfx);
                        screenState = 14;
                        break;
                    case 13:
                        setupGame(gfx);

                        // Each entry to state 13 moves the roll on one stage: from an accepted
                        // roll to choosing a peg, then from choosing to moving. update sends play
                        // back here on select for both stages.
                        if (game.board.animating == 1) {
                            game.board.animating = 2;
                        } else if (game.board.animating == 2) {
                            game.board.animating = 3;
                        }

                        if (!game.board.tossing) {
                            drawBoardScreen(gfx);
                            // advanceTurn inside drawBoardScreen may have set 10 for the end of
                            // the game, and that must not be overwritten.
                            if (screenState != 10) {
                                screenState = 14;
                            }
                        }
                        break;
                    case 14:
                        drawBoardScreen(gfx);
                        drawMoveBadge(gfx);

                        // With the level 10 message up, the board and pegs are drawn again under
                        // it, because drawBoardScreen skips the board whenever level is not 0.
                        if (game.board.level == 10) {
                            drawBoard(gfx);
                            drawPegs(gfx);
                            drawStatusMessage(gfx);
                        }

                        // level 99 is turned into one redraw through state 11, with the level
                        // cleared.
                        if (game.board.level == 99) {
                            screenState = 11;
                            game.board.level = 0;
                        }

                        // A 10 ms pause on every play frame paces the peg animation, which moves
                        // one square per frame.
                        try {
                            Thread.sleep(10L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 12:
                // On the toss screen the board shows under the spinner once a game is set up,
                // which is how rolls during play are drawn.
                if (game.board.gameSetUp) {
                    drawBoard(gfx);
                    drawPegs(gfx);
                }

                switch (screenState) {
                    // State 6 runs once and moves straight to 8, so each toss starts spinning on
                    // the next frame.
                    case 6:
                        drawStartTurn(gfx);
                        screenState = 8;
                        break;
                    case 7:
                        drawTossResult(gfx);
                        break;
                    case 8:
                        drawWaitingTurn(gfx);
                        break;
                    case 15:
                        game.board.tossing = true;
                        drawScoreboard(gfx);
                        gfx.setColor(238, 246, 207);
                        gfx.fillRect(0, (game.height - 24) / 2, game.width, 24);
                        gfx.setColor(0);
                        gfx.drawRect(-1, (game.height - 24) / 2, game.width + 1, 24);
                        FontUtil.drawText(gfx, game.board.players[game.board.moveCount].name + "'S TURN", (game.width - FontUtil.textWidth(game.board.players[game.board.moveCount].name + "'S TURN", 4)) / 2, (game.height - 24) / 2 + 5, 4);
                        FontUtil.drawText(gfx, "TO ROLL", (game.width - FontUtil.textWidth("TO ROLL", 4)) / 2, (game.height - 24) / 2 + 5 + 10, 4);
                        game.menuScreen.paintButtons(gfx, "ROLL", "");
                        break;
                    default:
                        break;
                }

                // While tossing, and before the first game is set up, the BACK label is drawn;
                // during play the roll screen shows without it.
                if (game.board.tossing) {
                    game.menuScreen.paintButtons(gfx, "", "BACK");
                    return;
                }

                if (!game.board.tossing && !game.board.gameSetUp) {
                    game.menuScreen.paintButtons(gfx, "", "BACK");
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles one tick of input. tickAnimation runs first, so for a computer-flagged player it can
     * drop a key a person pressed and raise the keys for the automatic choice before the switch
     * below reads them. All key flags are cleared at the end.
     */
    final void update() {
        tickAnimation();
        System.gc();

        // The right soft key opens the pause menu from any state except the winners screen,
        // handing control to the menu through setState(2) with hasSave set.
        if (KeyInput.rightSoft && screenState != 10) {
            game.menuScreen.screen = 12;
            game.menuScreen.selection = 0;
            game.menuScreen.ensureVisible(game.menuScreen.screen, game.menuScreen.screen);
            game.setState(2);
            game.repaintNeeded = true;
            game.menuScreen.hasSave = true;
            game.menuScreen.title = Text.getString(Text.PAUSE);
        }

        switch (screenId) {
            case 9:
                switch (screenState) {
                    case 10:
                        // select on the winners screen replaces the Board and the MenuScreen with
                        // fresh ones, so the next game starts from new state; drawWinners has
                        // already cleared gameSetUp.
                        if (KeyInput.select) {
                            game.board = new Board();
                            game.menuScreen = null;
                            game.menuScreen = new MenuScreen(game);
                            game.menuScreen.initScreen();
                            game.menuScreen.screen = 0;
                            game.menuScreen.selection = 0;
                            game.menuScreen.ensureVisible(game.menuScreen.screen, game.menuScreen.screen);
                            game.setState(2);
                        }
                        break;
                    case 14:
                        // Rolling during play reuses the toss screen. State 8 there spins and
                        // rolls, then state 7 sends control back to state 13 here once tossing is
                        // cleared.
                        if (KeyInput.select && game.board.animating == 0 && game.board.level == 0) {
                            if (game.board.moveStarted || game.board.paused || game.board.animating == 2 || game.board.animating == 1 || game.board.level == 10 || game.board.level == 11) {
                                break;
                            }

                            // From the play loop a roll goes to the toss screen: to state 6 while
                            // tosses remain, or to state 8 with animStep reset, where the spinner
                            // and rollDie run. saved is true after any drawBoardScreen frame, and
                            // when both tests pass the later state 8 wins.
                            if (game.board.currentPlayer == 9 || game.board.tossing && !game.board.paused) {
                                if (game.board.tossesLeft != 0) {
                                    screenId = 12;
                                    screenState = 6;
                                }

                                if (game.board.saved) {
                                    screenId = 12;
                                    screenState = 8;
                                    animStep = 0;
                                }
                            }

                            if (game.board.level == 10 || game.board.level == 11 || game.board.level == 99) {
                                game.board.level = 0;
                                screenState = 11;
                                break;
                            }
                        } else if (KeyInput.select) {
                            if (game.board.tossesLeft == 0) {
                                // tossing stays set only when tossFlag and helpShown are both set.
                                if (!game.board.tossFlag) {
                                    game.board.tossing = false;
                                } else if (!game.board.helpShown) {
                                    game.board.tossing = false;
                                }
                            }

                            if (game.board.level == 10 || game.board.level == 11) {
                                game.board.level = 0;
                                screenState = 11;
                                break;
                            }

                            if (game.board.currentPlayer == 9) {
                                screenId = 9;
                                screenState = 13;
                                game.repaintNeeded = true;
                                break;
                            }
                        }

                        if (KeyInput.left) {
                            // The cursor keys are ignored during a move, during the toss, while
                            // paused, and between a roll and the next drawBoardScreen frame, while
                            // confirmExit is set.
                            if (game.board.moveStarted || game.board.tossing || game.board.paused || game.board.moveStarted || game.board.confirmExit) {
                                break;
                            }

                            if (game.board.currentPlayer == 9) {
                                // The square under the old cursor peg gets its normal tile back,
                                // since updateCenterCell may have left the blink tile on it.
                                if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 5) {
                                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = 9;
                                } else if (isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step)) {
                                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                                } else {
                                    game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                                }

                                if (game.board.cursor == 0) {
                                    game.board.cursor = 3;
                                } else {
                                    --game.board.cursor;
                                }

                                // Steps down to the first unfinished peg, wrapping from 0 to 3.
                                while (game.board.players[game.board.moveCount].pegs[game.board.cursor].finished) {
                                    --game.board.cursor;

                                    if (game.board.cursor < 0) {
                                        game.board.cursor = 3;
                                    }
                                }
                            }
                        }

                        // The same as left, stepping the cursor forward and wrapping from 3 to 0.
                        if (KeyInput.right && !game.board.moveStarted && !game.board.tossing && !game.board.paused && !game.board.moveStarted && !game.board.confirmExit && game.board.currentPlayer == 9) {
                            if (game.board.scratchPeg.position == 5 && game.board.scratchPeg.step == 5) {
                                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = 9;
                            } else if (isSafeSquare(game.board.scratchPeg.position, game.board.scratchPeg.step)) {
                                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                            } else {
                                game.board.boardMap[game.board.scratchPeg.position][game.board.scratchPeg.step] = startCellOf(game.board.players[game.board.moveCount].type);
                            }

                            if (game.board.cursor == 3) {
                                game.board.cursor = 0;
                            } else {
                                ++game.board.cursor;
                            }

                            while (game.board.players[game.board.moveCount].pegs[game.board.cursor].finished) {
                                ++game.board.cursor;

                                if (game.board.cursor > 3) {
                                    game.board.cursor = 0;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                game.repaintNeeded = true;
                break;
            case 12:
                switch (screenState) {
                    // Toss result screen. While tosses remain, select starts the next toss at
                    // state 6. After the last toss, select clears tossing (unless tossFlag and
                    // helpShown are both set) and hands over to play state 13. During play
                    // tossesLeft is already 0, so the same select moves the accepted roll on to
                    // state 13.
                    case 7:
                        if (KeyInput.select && game.board.animating == 0 && game.board.level == 0 && game.board.tossesLeft != 0) {
                            if (game.board.moveStarted || game.board.paused || game.board.animating == 2 || game.board.animating == 1 || game.board.level == 10 || game.board.level == 11) {
                                break;
                            }

                            if (game.board.tossing && !game.board.paused && game.board.tossesLeft != 0) {
                                screenState = 6;
                                animStep = 0;
                            }
                        }

                        if (KeyInput.select) {
                            if (game.board.tossesLeft == 0) {
                                if (!game.board.tossFlag) {
                                    game.board.tossing = false;
                                } else if (!game.board.helpShown) {
                                    game.board.tossing = false;
                                }
                            }

                            if (game.board.currentPlayer == 9 && !game.board.tossing) {
                                screenId = 9;
                                screenState = 13;
                            }
                        }
                        break;
                    case 15:
                        // select on the opening prompt starts the first toss.
                        if (KeyInput.select) {
                            screenState = 6;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        game.repaintNeeded = true;

        // All key flags are cleared after handling, including any raised by processSelection, so
        // each press, real or automatic, acts on one tick only.
        if (KeyInput.select) {
            KeyInput.select = false;
        }

        if (KeyInput.rightSoft) {
            KeyInput.rightSoft = false;
        }

        if (KeyInput.up) {
            KeyInput.up = false;
        }

        if (KeyInput.down) {
            KeyInput.down = false;
        }

        if (KeyInput.left) {
            KeyInput.left = false;
        }

        if (KeyInput.right) {
            KeyInput.right = false;
        }

        if (KeyInput.star) {
            KeyInput.star = false;
        }

        for (int key = 0; key < KeyInput.digits.length; ++key) {
            KeyInput.digits[key] = false;
        }
    }

    /**
     * Runs the automatic player once per update. In play state 14 it first lets pollIdle drop key
     * presses, then, on the tick where idleTicks is 5, lets resumeTurn roll and processSelection
     * choose; on the toss result screen only processSelection runs. Example: with no reset,
     * actions come 10 ticks apart. When an action resets idleTicks to 0, the increment below makes
     * it 1, and the next action comes 5 ticks later.
     */
    public final void tickAnimation() {
        switch (screenId) {
            case 9:
                switch (screenState) {
                    case 10:
                        return;
                    case 13:
                        return;
                    case 14:
                        pollIdle();

                        if (idleTicks == 5) {
                            resumeTurn();
                            processSelection();
                        }

                        ++idleTicks;

                        if (idleTicks >= 10) {
                            idleTicks = 0;
                        }
                        return;
                    default:
                        return;
                }
            case 12:
                switch (screenState) {
                    case 7:
                        pollIdle();

                        if (idleTicks == 5) {
                            processSelection();
                        }

                        ++idleTicks;

                        if (idleTicks >= 10) {
                            idleTicks = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * A player whose computer flag is set rolls by a raised fire, but only when no move or message is
     * pending.
     */
    public final void resumeTurn() {
        if (game.board.players[game.board.moveCount].computer) {
            clearInputFlags();

            if (game.board.animating == 0 && game.board.level == 0) {
                KeyInput.select = true;
                idleTicks = 0;
            }
        }
    }

    /**
     * While a roll waits to be accepted (animating 1) or a peg to be chosen (animating 2), and the
     * mover has the computer flag, it clears every key flag on each tick, so a person's presses
     * cannot steer that player. The other cases change nothing.
     */
    public final void pollIdle() {
        switch (game.board.animating) {
            case 0:
                if (game.board.nameEntry) {
                    return;
                }
                break;
            case 1:
                if (game.board.players[game.board.moveCount].computer) {
                    clearInputFlags();
                    return;
                }
                break;
            case 2:
                if (game.board.players[game.board.moveCount].computer) {
                    clearInputFlags();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the choices for a player whose computer flag is set, by raising fire or right in KeyInput.
     * update then handles them as if pressed. State 0 covers the toss and acknowledging messages,
     * state 1 acknowledges the roll, and state 2 picks which peg to move.
     */
    public final void processSelection() {
        switch (game.board.animating) {
            case 0:
                // During the toss, a computer-flagged tosser presses select. The tosser < 4 test
                // keeps the players index in range once all four have tossed.
                if (game.board.tossing && game.board.tosser < 4) {
                    if (game.board.players[game.board.tosser].computer) {
                        KeyInput.select = true;
                        return;
                    }
                    break;
                }

                // nameEntry is set below when a computer-flagged player's roll is accepted. With
                // it set, the automatic player also dismisses the level 10 message, clearing
                // nameEntry, and the level 11 message.
                if (game.board.nameEntry) {
                    if (game.board.dieValue >= 2 && game.board.dieValue <= 5 && game.board.level == 10) {
                        KeyInput.select = true;
                        idleTicks = 0;
                        game.board.nameEntry = false;
                    }

                    if (game.board.dieValue >= 1 && game.board.dieValue <= 6 && game.board.level == 11) {
                        KeyInput.select = true;
                        idleTicks = 0;
                        return;
                    }
                }
                break;
            case 1:
                if (game.board.players[game.board.moveCount].computer) {
                    // Marks nameEntry so that any message that follows is dismissed automatically,
                    // then accepts the roll with select when no message is up.
                    game.board.nameEntry = true;
                    clearInputFlags();

                    if (game.board.animating == 1 && game.board.level == 0 && (game.board.dieValue >= 1 || game.board.dieValue <= 6)) {
                        KeyInput.select = true;
                        idleTicks = 0;
                        return;
                    }
                }
                break;
            case 2:
                game.board.lastMover = game.board.moveCount;

                if (game.board.dieValue < 0) {
                    game.board.dieValue = (byte)(-game.board.dieValue);
                }

                if (game.board.players[game.board.moveCount].computer) {
                    clearInputFlags();

                    if (game.board.dieValue != 1 && game.board.dieValue != 6) {
                        if (game.board.dieValue >= 2 && game.board.dieValue <= 5) {
                            // No capture is on offer. If the cursor peg is out and the roll keeps
                            // its stepsMoved at 44 or less, that peg moves. If not, right tries
                            // another peg when any on-board peg would fit, and select is pressed
                            // otherwise.
                            if (findMovablePeg() == -1) {
                                if (game.board.players[game.board.moveCount].pegs[game.board.cursor].onBoard) {
                                    // Example: stepsMoved 41 and a roll of 4 make 45, over 44, so
                                    // another peg is looked for.
                                    if (game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved + game.board.dieValue <= 44) {
                                        advancePeg();
                                        KeyInput.select = true;
                                        idleTicks = 0;
                                    } else {
                                        boolean anyFits = false;
                                        int[] totals = new int[4];

                                        for (int i = 0; i < 4; ++i) {
                                            totals[i] = game.board.players[game.board.moveCount].pegs[i].stepsMoved + game.board.dieValue;

                                            if (totals[i] <= 44 && game.board.players[game.board.moveCount].pegs[i].onBoard) {
                                                anyFits = true;
                                            }
                                        }

                                        if (anyFits) {
                                            KeyInput.right = true;
                                        } else {
                                            KeyInput.select = true;
                                        }
                                    }
                                }

                                // A cursor peg still in its base cannot use this roll. If every
                                // peg that is out has finished (the counts match at 1, 2 or 3),
                                // select goes ahead; otherwise right looks for a peg on the track.
                                if (!game.board.players[game.board.moveCount].pegs[game.board.cursor].onBoard) {
                                    if (countHomePegs() == 1 && countActivePegs() == 1 || countHomePegs() == 2 && countActivePegs() == 2 || countHomePegs() == 3 && countActivePegs() == 3) {
                                        KeyInput.select = true;
                                        idleTicks = 0;
                                    } else {
                                        KeyInput.right = true;
                                        idleTicks = 0;
                                    }
                                }

                                // With no peg out at all, select either starts the move, which
                                // then shows the level 10 message, or dismisses that message.
                                if (countActivePegs() == 0 && game.board.level == 0) {
                                    KeyInput.select = true;
                                    idleTicks = 0;
                                }

                                if (countActivePegs() == 0 && game.board.level == 10) {
                                    KeyInput.select = true;
                                }

                                if (countActivePegs() == 0 && game.board.level == 12) {
                                    KeyInput.select = true;
                                    return;
                                }
                                break;
                            }

                            // A capture is on offer, so the cursor is stepped toward that peg with
                            // right, and the peg is moved once the cursor is on it.
                            if (game.board.cursor == findMovablePeg()) {
                                advancePeg();
                                KeyInput.select = true;
                                idleTicks = 0;
                                return;
                            }

                            KeyInput.right = true;
                            idleTicks = 0;
                        }
                        break;
                    }

                    // a 1 or a 6 was rolled
                    if (game.board.animating == 2 && game.board.level == 0) {
                        // No capture on a 1 or a 6. A cursor peg in its base is brought out, with
                        // stepsMoved preset to 1, the count it has after its single step from the
                        // entry cell. With some pegs out but not all four, right steps the cursor,
                        // so a later tick can reach a peg still in the base.
                        if (findMovablePeg() == -1) {
                            if (!game.board.players[game.board.moveCount].pegs[game.board.cursor].onBoard) {
                                game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved = 1;
                                KeyInput.select = true;
                                idleTicks = 0;
                            }

                            if (game.board.players[game.board.moveCount].pegs[game.board.cursor].onBoard && countActivePegs() < 4) {
                                KeyInput.right = true;
                                idleTicks = 0;
                            }

                            // All four are out. A track peg moves on a 1, or on a 6 unless its
                            // stepsMoved is 39. Otherwise, for a lane peg or a 6 at 39, the peg
                            // moves only if stepsMoved plus the roll stays at 44 or less; failing
                            // that, right looks for another peg that fits, and select is pressed
                            // when none does.
                            if (game.board.players[game.board.moveCount].pegs[game.board.cursor].onBoard && countActivePegs() == 4) {
                                if (!isSafeSquare(game.board.players[game.board.moveCount].pegs[game.board.cursor].position, game.board.players[game.board.moveCount].pegs[game.board.cursor].step) && (game.board.dieValue == 1 || game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved != 39 && game.board.dieValue == 6)) {
                                    advancePeg();
                                    KeyInput.select = true;
                                    idleTicks = 0;
                                    return;
                                }

                                if (!isSafeSquare(game.board.players[game.board.moveCount].pegs[game.board.cursor].position, game.board.players[game.board.moveCount].pegs[game.board.cursor].step) && (game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved != 39 || game.board.dieValue != 6)) {
                                    break;
                                }

                                if (game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved + game.board.dieValue <= 44) {
                                    advancePeg();
                                    KeyInput.select = true;
                                    idleTicks = 0;
                                    return;
                                }

                                boolean anyFits = false;
                                int[] totals = new int[4];

                                for (int i = 0; i < 4; ++i) {
                                    totals[i] = game.board.players[game.board.moveCount].pegs[i].stepsMoved + game.board.dieValue;

                                    if (totals[i] <= 44 && game.board.players[game.board.moveCount].pegs[i].onBoard) {
                                        anyFits = true;
                                    }
                                }

                                if (anyFits) {
                                    KeyInput.right = true;
                                    return;
                                }

                                KeyInput.select = true;
                                return;
                            }
                            break;
                        }

                        if (game.board.cursor == findMovablePeg()) {
                            advancePeg();
                            KeyInput.select = true;
                            idleTicks = 0;
                            return;
                        }

                        KeyInput.right = true;
                        idleTicks = 0;
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks for a peg of the mover that would land on an opponent's peg with this roll. Each
     * player's stepsMoved is shifted into player 0's count (player 1 by 20, 2 by 10, 3 by 30) and
     * wrapped above 40. Example: player 2's stepsMoved 1 is square (1,6), which is 11 for player
     * 0. Opponent pegs with home set or in a lane are skipped, and so are mover pegs in a lane, in
     * the base, finished or at 39. No peg is offered on a 6. Returns the first match, or -1.
     */
    public final int findMovablePeg() {
        // track positions relative to each player's start, 40 squares per lap
        int[][] steps = new int[4][4];

        for (int player = 0; player < game.board.playerCount; ++player) {
            switch (player) {
                case 0:
                    for (int peg = 0; peg < 4; ++peg) {
                        steps[player][peg] = game.board.players[player].pegs[peg].stepsMoved;
                    }
                    break;
                case 1:
                    for (int peg = 0; peg < 4; ++peg) {
                        // Only counts from 1 to 39 are shifted. Others stay 0, so a peg in its
                        // base can never be the target of a roll of 1 or more.
                        if (game.board.players[player].pegs[peg].stepsMoved >= 1 && game.board.players[player].pegs[peg].stepsMoved <= 39) {
                            steps[player][peg] = game.board.players[player].pegs[peg].stepsMoved + 20;
                        }

                        if (steps[player][peg] > 40 && !isSafeSquare(game.board.players[player].pegs[peg].position, game.board.players[player].pegs[peg].step)) {
                            steps[player][peg] -= 40;
                        }
                    }
                    break;
                case 2:
                    for (int peg = 0; peg < 4; ++peg) {
                        if (game.board.players[player].pegs[peg].stepsMoved >= 1 && game.board.players[player].pegs[peg].stepsMoved <= 39) {
                            steps[player][peg] = game.board.players[player].pegs[peg].stepsMoved + 10;
                        }

                        if (steps[player][peg] > 40 && !isSafeSquare(game.board.players[player].pegs[peg].position, game.board.players[player].pegs[peg].step)) {
                            steps[player][peg] -= 40;
                        }
                    }
                    break;
                case 3:
                    for (int peg = 0; peg < 4; ++peg) {
                        if (game.board.players[player].pegs[peg].stepsMoved >= 1 && game.board.players[player].pegs[peg].stepsMoved <= 39) {
                            steps[player][peg] = game.board.players[player].pegs[peg].stepsMoved + 30;
                        }

                        if (steps[player][peg] > 40 && !isSafeSquare(game.board.players[player].pegs[peg].position, game.board.players[player].pegs[peg].step)) {
                            steps[player][peg] -= 40;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        for (int player = 0; player < game.board.playerCount; ++player) {
            if (player != game.board.moveCount) {
                for (int peg = 0; peg < 4; ++peg) {
                    for (int other = 0; other < 4; ++other) {
                        int target;

                        // Example: a mover at 38 rolling 5 gives 43, which wraps to 3.
                        if ((target = steps[game.board.moveCount][peg] + game.board.dieValue) > 40) {
                            target -= 40;
                        }

                        if (target == steps[player][other] && !game.board.players[player].pegs[other].home && !isSafeSquare(game.board.players[player].pegs[other].position, game.board.players[player].pegs[other].step) && !isSafeSquare(game.board.players[game.board.moveCount].pegs[peg].position, game.board.players[game.board.moveCount].pegs[peg].step) && game.board.players[game.board.moveCount].pegs[peg].onBoard && !game.board.players[game.board.moveCount].pegs[peg].finished && game.board.players[game.board.moveCount].pegs[peg].stepsMoved != 39 && game.board.dieValue != 6) {
                            return peg;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Adds the whole roll to the cursor peg's stepsMoved, wrapping at 40 only while the player's
     * hasCaptured flag is clear. It does nothing while the "cannot move" message is up (animating 2,
     * level 11).
     */
    public final void advancePeg() {
        if (game.board.animating != 2 || game.board.level != 11) {
            game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved += game.board.dieValue;

            if (game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved > 40 && !game.board.players[game.board.moveCount].hasCaptured) {
                game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved -= 40;
            }

            int moved;

            // home is set when the new count is 1, 6, 11 and so on up to 36, every fifth square
            // from 1. For player 0, 1, 6 and 11 are (4,1), (2,4) and (1,6), all squares
            // isStarSquare lists. findMovablePeg never targets a peg with home set.
            if ((moved = game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved) != 1 && moved != 6 && moved != 11 && moved != 16 && moved != 21 && moved != 26 && moved != 31 && moved != 36) {
                game.board.players[game.board.moveCount].pegs[game.board.cursor].home = false;
            } else {
                game.board.players[game.board.moveCount].pegs[game.board.cursor].home = true;
            }

            // Called for the mover, so any of their pegs still in the base keep stepsMoved at 0.
            resetBasePegs(game.board.moveCount);
        }
    }

    /**
     * Same as advancePeg with a fixed amount. drawBoardScreen adds 1 per frame during a move for
     * players whose computer flag is clear.
     */
    public final void advancePegBy(int amount) {
        if (game.board.animating != 2 || game.board.level != 11) {
            game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved += amount;

            if (game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved > 40 && !game.board.players[game.board.moveCount].hasCaptured) {
                game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved -= 40;
            }

            int moved;

            if ((moved = game.board.players[game.board.moveCount].pegs[game.board.cursor].stepsMoved) != 1 && moved != 6 && moved != 11 && moved != 16 && moved != 21 && moved != 26 && moved != 31 && moved != 36) {
                game.board.players[game.board.moveCount].pegs[game.board.cursor].home = false;
            } else {
                game.board.players[game.board.moveCount].pegs[game.board.cursor].home = true;
            }

            resetBasePegs(game.board.moveCount);
        }
    }

    /**
     * Sets stepsMoved to 0 for each of the player's pegs that is still in its base.
     */
    final void resetBasePegs(int player) {
        for (int peg = 0; peg < 4; ++peg) {
            if (!game.board.players[player].pegs[peg].onBoard) {
                game.board.players[player].pegs[peg].stepsMoved = 0;
            }
        }
    }

    /**
     * Counts the mover's pegs that have left the base. Finished pegs still count, because
     * finishing does not clear onBoard.
     */
    public final int countActivePegs() {
        int count = 0;

        for (int peg = 0; peg < 4; ++peg) {
            if (game.board.players[game.board.moveCount].pegs[peg].onBoard) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Counts finished pegs.
     */
    public final int countHomePegs() {
        int count = 0;

        for (int peg = 0; peg < 4; ++peg) {
            if (game.board.players[game.board.moveCount].pegs[peg].finished) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Clears the same set of KeyInput flags that update clears at the end of each tick. The
     * automatic player calls it to drop a person's presses before raising its own.
     */
    public final void clearInputFlags() {
        if (KeyInput.select) {
            KeyInput.select = false;
        }

        if (KeyInput.rightSoft) {
            KeyInput.rightSoft = false;
        }

        if (KeyInput.up) {
            KeyInput.up = false;
        }

        if (KeyInput.down) {
            KeyInput.down = false;
        }

        if (KeyInput.left) {
            KeyInput.left = false;
        }

        if (KeyInput.right) {
            KeyInput.right = false;
        }

        if (KeyInput.star) {
            KeyInput.star = false;
        }

        for (int key = 0; key < KeyInput.digits.length; ++key) {
            KeyInput.digits[key] = false;
        }
    }
}
