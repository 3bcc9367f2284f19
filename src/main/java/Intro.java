/*
 * Shows the difficulty menu and loads a puzzle for the chosen level. Up/down keys or taps move
 * focus; Play, or tapping the entry already focused, starts a thread that clears table, fetches
 * puzzle number focus+1 over HTTP and fills table from its records through addvalue. The thread
 * then creates a SudokuScreen, hands it this Intro and makes it current; that screen keeps reading
 * table to know which cells are givens.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Intro extends Canvas implements CommandListener {

    String menu[] = {"Easy", "Medium", "Difficult"};
    public SudokuMidlet sudokumidlet;
    SudokuScreen sudokuscr;
    /**
     * Index into menu of the highlighted entry, kept in 0..2 by keyPressed and pointerPressed.
     */
    int focus = 0;
    /**
     * Puzzle givens by row then column; 0 marks a cell the player may fill.
     */
    int table[][] = new int[9][9];
    Command play = new Command("Play", Command.OK, 0);
    Command exit = new Command("Exit", Command.EXIT, 0);

    protected void paint(Graphics g) {

        g.setColor(0x0000ff);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        for (int i = 0; i < menu.length; i++) {
            if (i == focus) {
                g.setColor(0x00ff00);
            } else {
                g.setColor(0x000000);
            }
            // menu.length / 2 is 1 under integer division, so the entries sit at height/2 - 50, -
            // 25 and + 0; anchor 0 draws from the top-left corner, and the x offset centres each
            // label.
            g.drawString(menu[i], this.getWidth() / 2 - Font.getDefaultFont().stringWidth(menu[i]) / 2, this.getHeight() / 2 + 25 * (i - menu.length / 2 - 1), 0);
        }
    }

    public void init(SudokuMidlet p_mid) {
        sudokumidlet = p_mid;
        addCommand(play);
        addCommand(exit);
        setCommandListener(this);
    }

    public void getsudoku(int file_number) {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open("http://puzzles.example/sudoku" + file_number + ".txt");
            in = conn.openInputStream();
            int ch;
            StringBuffer buffer = new StringBuffer();
            // Each byte becomes one char with no character decoding, which is enough for digits
            // and separators.
            while ((ch = in.read()) != -1) {
                buffer.append((char) ch);
            }
            String temp = buffer.toString();
            // Records are each ended by "||", so text after the last "||" is never parsed. A
            // record that fails Integer.parseInt throws NumberFormatException, which this method
            // does not catch.
            while ((ch = temp.indexOf("||")) != -1) {
                addvalue(temp.substring(0, ch));
                temp = temp.substring(ch + 2, temp.length());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Parses one record "row|column|value", e.g. "3|4|7" sets table[3][4] to 7. A fourth field
     * makes it return with no change, and with fewer than two separators the missing indices stay
     * 0. Out-of-range indices or a value outside 0..9 are ignored; 0 clears a cell.
     */
    public void addvalue(String str) {
        int count = 0;
        int separator;
        int fields[] = new int[2];
        while ((separator = str.indexOf("|")) != -1) {
            if (count >= fields.length) {
                return;
            }
            fields[count++] = Integer.parseInt(str.substring(0, separator));
            str = str.substring(separator + 1, str.length());
        }
        int value = Integer.parseInt(str);
        if (fields[0] < 0 || fields[0] >= table.length
                || fields[1] < 0 || fields[1] >= table[fields[0]].length
                || value < 0 || value > 9) {
            return;
        }
        table[fields[0]][fields[1]] = value;
    }

    public void keyPressed(int key) {
        int gameaction = this.getGameAction(key);
        if (gameaction == Canvas.UP) {
            if (focus > 0) {
                focus--;
            }
        } else if (gameaction == Canvas.DOWN) {
            if (focus < menu.length - 1) {
                focus++;
            }
        }
        this.repaint();
    }

    public void pointerPressed(int x, int y) {
        int tapped;
        // Bands around the label rows: above height/2 - 37 is Easy, below height/2 is Difficult,
        // anything between is Medium.
        if (y < getHeight() / 2 - 37) {
            tapped = 0;
        } else if (y > getHeight() / 2) {
            tapped = 2;
        } else {
            tapped = 1;
        }
        if (tapped == focus) {
            commandAction(play, this);
        } else {
            if (tapped < menu.length) {
                focus = tapped;
            }
            repaint();
        }
    }

    public void commandAction(Command cmnd, Displayable dsplbl) {
        if (cmnd.equals(play)) {
            // A fresh array so values from the previous puzzle do not carry into the next one.
            table = new int[9][9];
            // The fetch blocks, so it runs on its own thread and keeps the event thread free, e.g.
            // for the device's network permission prompt.
            new Thread() {
                public void run() {
                    getsudoku(focus + 1);
                    sudokuscr = new SudokuScreen();
                    sudokuscr.init(table, Intro.this);
                    Display.getDisplay(sudokumidlet).setCurrent(sudokuscr);
                }
            }.start();
        } else if (cmnd.equals(exit)) {
            sudokumidlet.destroyApp(true);
        }
    }
}
