/*
 * Entry point: startApp and destroyApp each fill the shared static vservConfigHashTable and hand
 * it, with this MIDlet, to VSERV_BCI_CLASS_000, calling showAtStart or showAtEnd.
 * VSERV_BCI_orgApp_Start_001 builds the Intro menu, links it back to this MIDlet and makes it
 * current.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * @overview To play the game Sudoku on a 9 * 9 grid, with options to play at
 * different difficulty levels.
 */
public class SudokuMidlet extends MIDlet {

    static Hashtable vservConfigHashTable;

    /**
     * @overview Code for starting the application
     */
    public void VSERV_BCI_orgApp_Start_001() {

        Intro intro = new Intro();
        intro.init(this);
        Display.getDisplay(this).setCurrent(intro);
    }

    public void pauseApp() {
    }

    /**
     * Also reached from Intro's Exit command, with unconditional set to true.
     */
    public void destroyApp(boolean unconditional) {


        // A new table on each call, filled with the _end keys rather than startApp's _start keys.
        vservConfigHashTable = new Hashtable();

        vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("categoryId", "36");
        vservConfigHashTable.put("viewMandatory_end", "true");

        new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtEnd();

    }

    public void VSERV_BCI_orgApp_Start_000() {
    }

    protected void startApp() {
        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put("showAt", "both");
        vservConfigHashTable.put("appId_start", "YOUR_APP_ID");
        vservConfigHashTable.put("categoryId", "36");
        vservConfigHashTable.put("viewMandatory_start", "true");

        new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtStart();
    }
}
