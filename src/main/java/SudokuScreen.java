/*
 * Lets the player fill the puzzle grid and submit it for checking. init copies the givens from
 * Intro.table into a private table and sizes a 9x9 grid in the top six sevenths of the screen with
 * an 11-option bar below. Keys move a cell cursor (focx, focy) or, after FIRE, a bar cursor
 * (foct), and a second FIRE writes the chosen option; taps set the cell or write the tapped option
 * at once. setTableValue writes only cells whose Intro.table value is 0, and Submit stores
 * CheckSudoku's result in status, which colours the grid until the next key or tap.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SudokuScreen extends Canvas implements CommandListener {

    public Intro intro;
    /**
     * The player's working grid, a separate array from intro.table so edits never alter the
     * givens.
     */
    private int[][] table = new int[9][9];
    private int boxwidth, boxheight;
    int upperAreaHeight, bottomAreaHeight;
    int focx = 0, focy = 0, foct = 0;
    /**
     * 0 = not checked (white cells), 1 = passed (green), 2 = failed (red); any key or tap resets
     * it to 0.
     */
    int status = 0;
    /**
     * True while keys drive the grid cursor, false while they drive the option bar.
     */
    boolean focusup = true;
    CheckSudoku checksudoku = new CheckSudoku();
    Command submit = new Command("Submit", Command.OK, 0);
    Command back = new Command("Back", Command.EXIT, 0);
    /**
     * Index 0 is X, 1..9 the digits and 10 O; setTableValue treats the index as the digit and 10
     * as clear.
     */
    String[] bottomOptions = {"X", "1", "2", "3", "4", "5", "6", "7", "8", "9", "O"};

    public void init(int[][] p_table, Intro p_intro) {
        addCommand(submit);
        addCommand(back);
        setCommandListener(this);
        intro = p_intro;
        setTable(table, p_table);
        upperAreaHeight = (6 * this.getHeight()) / 7;
        bottomAreaHeight = this.getHeight() - upperAreaHeight;
        // 10 pixels are kept for gaps: one after each cell plus one extra per completed 3-cell
        // block, so a cell starts at j * boxwidth + j + j / 3. With width 240, boxwidth is 25 and
        // column 8 runs from 210 to 235.
        boxwidth = (this.getWidth() - 10) / 9;
        boxheight = (upperAreaHeight - 10) / 9;
    }

    protected void paint(Graphics g) {
        paintBackground(g);
        paintTable(g);
        paintBottom(g);
    }

    public void paintBackground(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, this.getWidth(), upperAreaHeight);
        g.setColor(0xfffff0);
        g.fillRect(0, upperAreaHeight, this.getWidth(), bottomAreaHeight);
    }

    public void paintTable(Graphics g) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (status == 0) {
                    g.setColor(0xffffff);
                } else if (status == 1) {
                    g.setColor(0x00FF00);
                } else if (status == 2) {
                    g.setColor(0xff0000);
                }
                g.fillRect(j * boxwidth + j + j / 3, i * boxheight + i + i / 3, boxwidth, boxheight);
                if (table[i][j] != 0) {
                    // Given digits (nonzero in intro.table) are drawn magenta and player digits
                    // black.
                    if (intro.table[i][j] == 0) {
                        g.setColor(0x000000);
                    } else {
                        g.setColor(0xff00ff);
                    }
                    g.drawString("" + table[i][j], j * boxwidth + j + j / 3 + (boxwidth - Font.getDefaultFont().stringWidth("" + table[i][j])) / 2, i * boxheight + i + i / 3, 0);
                }

            }
        }
        // The focused cell is drawn last, over the status colour, in green with a blue digit.
        g.setColor(0x00FF00);
        g.fillRect(focx * boxwidth + focx + focx / 3, focy * boxheight + focy + focy / 3, boxwidth, boxheight);
        if (table[focy][focx] != 0) {
            g.setColor(0x0000ff);
            g.drawString("" + table[focy][focx], focx * boxwidth + focx + focx / 3 + (boxwidth - Font.getDefaultFont().stringWidth("" + table[focy][focx])) / 2, focy * boxheight + focy + focy / 3, 0);
        }
    }

    public void paintBottom(Graphics g) {
        g.setColor(0x0000ff);
        // With width 240 each of the 11 options is 21 pixels wide, so the bar spans 231 pixels and
        // the rest at the right is left empty.
        int optionWidth = this.getWidth() / bottomOptions.length;
        for (int i = 0; i < bottomOptions.length; i++) {
            g.drawRect(i * optionWidth, upperAreaHeight, optionWidth, bottomAreaHeight);
            g.drawString(bottomOptions[i], i * optionWidth + 2, upperAreaHeight + bottomAreaHeight / 3, 0);
        }
        if (!focusup) {
            g.setColor(0x0000ff);
            g.fillRect(foct * optionWidth, upperAreaHeight, optionWidth, bottomAreaHeight);
            g.setColor(0x00ff00);
            g.drawString(bottomOptions[foct], foct * optionWidth + 2, upperAreaHeight + bottomAreaHeight / 3, 0);
        }
    }

    public void keyPressed(int key) {
        int gameaction = this.getGameAction(key);
        if (gameaction == Canvas.FIRE) {
            if (focusup) {
                focusup = false;
            } else {
                // The second FIRE applies the highlighted option to the focused cell; FIRE then
                // moves no cursor below, since it matches none of the direction checks.
                setTableValue(foct);
                focusup = true;
            }
        }
        if (focusup) {
            if (gameaction == Canvas.UP) {
                if (focy > 0) {
                    focy--;
                }
            } else if (gameaction == Canvas.DOWN) {
                if (focy < 8) {
                    focy++;
                }
            } else if (gameaction == Canvas.LEFT) {
                if (focx > 0) {
                    focx--;
                }
            } else if (gameaction == Canvas.RIGHT) {
                if (focx < 8) {
                    focx++;
                }
            }
        } else {
            if (gameaction == Canvas.LEFT) {
                if (foct > 0) {
                    foct--;
                }
            } else if (gameaction == Canvas.RIGHT) {
                if (foct < 10) {
                    foct++;
                }
            }
        }
        status = 0;
        this.repaint();
    }

    public void pointerPressed(int x, int y) {
        if (y < upperAreaHeight) {
            focusup = true;
            int[] positions = getUpperFocus(x, y);
            focx = positions[0];
            focy = positions[1];
        } else {
            focusup = false;
            foct = getLowerFocus(x);
            // Unlike keys, a tap on the bar writes the option at once.
            setTableValue(foct);
        }
        status = 0;
        repaint();
    }

    public void commandAction(Command cmnd, Displayable dsplbl) {
        if (cmnd.equals(submit)) {
            // check returns 1 or 2, which paintTable shows as a green or red grid.
            status = checksudoku.check(table);
            repaint();
        } else if (cmnd.equals(back)) {
            // Returns to the menu; the next Play builds a new SudokuScreen, so this one's entries
            // are not kept.
            Display.getDisplay(intro.sudokumidlet).setCurrent(intro);
        }
    }

    /**
     * Returns {column, row} for a tap by taking the first index whose next cell start lies past
     * the coordinate; with boxwidth 25, x = 80 gives column 3, since column 3 starts at 79 and
     * column 4 at 105. A coordinate past the last cell keeps the current focus.
     */
    public int[] getUpperFocus(int x, int y) {
        int[] positions = new int[2];
        positions[0] = focx;
        positions[1] = focy;
        for (int i = 0; i < 9; i++) {
            if (x < (i + 1) * boxwidth + (i + 1) + (i + 1) / 3) {
                positions[0] = i;
                break;
            }
        }
        for (int i = 0; i < 9; i++) {
            if (y < (i + 1) * boxheight + (i + 1) + (i + 1) / 3) {
                positions[1] = i;
                break;
            }
        }
        return positions;
    }

    /**
     * Divides by the option width, so with width 240 a tap at x = 235 gives 11, which is clamped
     * to 10.
     */
    public int getLowerFocus(int x) {
        int index = x / (this.getWidth() / bottomOptions.length);
        // taps past the last full option cell map to the last option
        return index > 10 ? 10 : index;
    }

    public void setTableValue(int p_foct) {
        // Cells given by the puzzle are locked. Index 0 (X) matches no case and leaves the cell as
        // it is; 10 (O) clears it to 0.
        if (intro.table[focy][focx] == 0) {
            switch (p_foct) {
                case 1:
                    table[focy][focx] = 1;
                    break;
                case 2:
                    table[focy][focx] = 2;
                    break;
                case 3:
                    table[focy][focx] = 3;
                    break;
                case 4:
                    table[focy][focx] = 4;
                    break;
                case 5:
                    table[focy][focx] = 5;
                    break;
                case 6:
                    table[focy][focx] = 6;
                    break;
                case 7:
                    table[focy][focx] = 7;
                    break;
                case 8:
                    table[focy][focx] = 8;
                    break;
                case 9:
                    table[focy][focx] = 9;
                    break;
                case 10:
                    table[focy][focx] = 0;
                    break;
            }
        }
    }

    /**
     * Copies element by element so the screen's grid is a separate array from Intro's; both arrays
     * must be at least 9x9.
     */
    public void setTable(int[][] table1, int[][] table2) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                table1[i][j] = table2[i][j];
            }

        }
    }
}
