/*
 * Boots the MIDlet headless against a local HTTP server, then drives its menu and grid screens
 * with game-action key presses and pointer taps. Each test asserts on exposed fields or on pixels
 * painted into an offscreen image. The server and the first Intro are set up fresh for every test
 * and the server is stopped afterwards. Screen changes are awaited by polling, and the grid
 * helpers rebuild the cell geometry: nine boxes, a one-pixel gap after each, and an extra pixel
 * after every third.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the real MIDlet in MicroEmulator's windowless runner, with the puzzle-server stand-in
 * serving the shipped puzzles through the proxy setting, and drives the screens it makes current.
 */
public class SudokuMidletTest {

    /** The solved grid that the shipped puzzles are taken from, row by row. */
    static final String SOLUTION = "672185934815394672934762815287951463591643287463827591758419326326578149149236758";

    HttpServer server;
    Intro intro;

    @Before
    public void boot() throws Exception {
        // Port 0 lets the system pick a free port, which the next lines read back so the MIDlet's
        // HTTP requests go through this server as a proxy.
        server = PuzzleServer.start(0, new File("puzzles"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The system class loader makes the MIDlet use the same Intro and SudokuScreen classes the
        // test casts to.
        Headless.main(new String[]{"--appclassloader", "system", "SudokuMidlet"});
        intro = current(Intro.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void launchShowsTheMenuOnBlueWithEasyFocusedInGreen() throws Exception {
        // The focused item is the 25-pixel band from h/2-50. The last check spans h/2-25 through
        // h/2-25 + h/2+25 = h, so no green may appear anywhere below that band.
        int h = intro.getHeight();
        assertSame(MIDletBridge.getCurrentMIDlet(), intro.sudokumidlet);
        assertTrue(shows(intro, 0x0000ff, 0, 0, 1, 1));
        assertTrue(shows(intro, 0x00ff00, 0, h / 2 - 50, intro.getWidth(), 25));
        assertFalse(shows(intro, 0x00ff00, 0, h / 2 - 25, intro.getWidth(), h / 2 + 25));
    }

    @Test
    public void menuFocusStopsAtTheEndsAndATapFocusesThenPlays() throws Exception {
        int h = intro.getHeight();
        // UP at item 0 stays at 0, and three DOWNs stop at 2, so focus is clamped at both ends.
        press(intro, Canvas.UP);
        assertEquals(0, intro.focus);
        press(intro, Canvas.DOWN);
        press(intro, Canvas.DOWN);
        press(intro, Canvas.DOWN);
        assertEquals(2, intro.focus);
        // The y of h/2-45 falls in the band from h/2-50 (item 0) and h/2-20 in the band from
        // h/2-25 (item 1). A first tap only focuses; a tap on the already focused item plays.
        intro.pointerPressed(10, h / 2 - 45);
        assertEquals(0, intro.focus);
        intro.pointerPressed(10, h / 2 - 20);
        assertEquals(1, intro.focus);
        assertNull(intro.sudokuscr);
        intro.pointerPressed(10, h / 2 - 20);
        current(SudokuScreen.class);
    }

    @Test
    public void playOpensTheFocusedLevelsGivensInMagentaAndANewPlayDropsThem() throws Exception {
        press(intro, Canvas.DOWN);
        SudokuScreen screen = play();
        // Item 1 gives 30 givens, and item 0 then gives 38 with row 1 column 0 empty, so a second
        // play replaces the table instead of adding to it.
        assertEquals(30, givens());
        assertEquals(3, intro.table[0][7]);
        assertTrue(shows(screen, 0xff00ff, 7, 0));
        screen.commandAction(screen.back, screen);
        current(Intro.class);
        press(intro, Canvas.UP);
        play();
        assertEquals(38, givens());
        assertEquals(0, intro.table[1][0]);
    }

    @Test
    public void playWithTheServerUnreachableOpensAnEmptyGrid() throws Exception {
        SudokuScreen screen = play();
        screen.commandAction(screen.back, screen);
        current(Intro.class);
        // With the server gone the fetch fails, yet the table still ends up with no givens.
        server.stop(0);
        play();
        assertEquals(0, givens());
    }

    @Test(timeout = 10000)
    public void playLeavesTheEventThreadFreeWhileThePuzzleLoads() throws Exception {
        // A backlog-1 socket that never answers leaves the fetch hanging. Intro being current
        // right after commandAction returns shows the load does not block the caller, and closing
        // the socket lets the grid appear. The timeout bounds the hang.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
            intro.commandAction(intro.play, intro);
            assertSame(intro, current(Intro.class));
        }
        current(SudokuScreen.class);
    }

    @Test
    public void addvalueSkipsARecordWithAFieldTooManyOrOutOfRange() {
        // The first record has a fourth field, and the next two hold 9 and 10, past the 0-8 and
        // 1-9 ranges the last record shows; none reach the table.
        intro.addvalue("1|2|3|4");
        intro.addvalue("9|0|5");
        intro.addvalue("0|0|10");
        assertEquals(0, givens());
        intro.addvalue("8|8|9");
        assertEquals(9, intro.table[8][8]);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        intro.commandAction(intro.exit, intro);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SudokuMidlet);
    }

    @Test
    public void gridCursorStopsAtTheEdgesAndFollowsTaps() throws Exception {
        SudokuScreen screen = play();
        // UP and LEFT at 0,0 stay put, and nine RIGHTs stop at column 8.
        press(screen, Canvas.UP);
        press(screen, Canvas.LEFT);
        assertEquals(0, screen.focx);
        assertEquals(0, screen.focy);
        for (int i = 0; i < 9; i++) {
            press(screen, Canvas.RIGHT);
        }
        press(screen, Canvas.DOWN);
        assertEquals(8, screen.focx);
        assertEquals(1, screen.focy);
        // the gap pixel right after column 2, row 3
        screen.pointerPressed(x(screen, 2) + boxWidth(screen), y(screen, 3) + boxHeight(screen));
        // With width 240, boxWidth is 25 and x(2) is 52, so the tap lands on pixel 77, the gap,
        // and still picks column 2.
        assertEquals(2, screen.focx);
        assertEquals(3, screen.focy);
        // The far right of the last row lies past column 8's box, so the tap leaves the focus
        // unchanged.
        screen.pointerPressed(screen.getWidth() - 1, screen.upperAreaHeight - 1);
        assertEquals(2, screen.focx);
        assertEquals(3, screen.focy);
    }

    @Test
    public void barEntersDigitsClearsWithOAndLeavesGivens() throws Exception {
        SudokuScreen screen = play();
        press(screen, Canvas.FIRE);
        press(screen, Canvas.RIGHT);
        press(screen, Canvas.RIGHT);
        press(screen, Canvas.RIGHT);
        press(screen, Canvas.FIRE);
        assertEquals(3, cell(screen, 0, 0));
        press(screen, Canvas.DOWN);
        // Once focus moves off, the entered digit is painted black.
        assertTrue(shows(screen, 0x000000, 0, 0));
        press(screen, Canvas.UP);
        press(screen, Canvas.FIRE);
        for (int i = 0; i < 3; i++) {
            press(screen, Canvas.LEFT);
        }
        press(screen, Canvas.FIRE);
        assertEquals(3, cell(screen, 0, 0));
        // The bottom-right corner of the bar clears the focused cell to 0. Cell 0,5 holds the 5
        // from SOLUTION, and option 1 leaves it, as givens can't be changed.
        screen.pointerPressed(screen.getWidth() - 1, screen.getHeight() - 1);
        assertEquals(0, cell(screen, 0, 0));
        tap(screen, 5, 0);
        tapOption(screen, 1);
        assertEquals(5, cell(screen, 0, 5));
    }

    @Test
    public void submitTurnsTheGridGreenWhenSolvedAndRedOtherwise() throws Exception {
        SudokuScreen screen = play();
        // Cells are visited row by row, i=10 being column 1, row 1; each gets the option equal to
        // its SOLUTION digit.
        for (int i = 0; i < 81; i++) {
            tap(screen, i % 9, i / 9);
            tapOption(screen, SOLUTION.charAt(i) - '0');
        }
        screen.commandAction(screen.submit, screen);
        assertTrue(shows(screen, 0x00ff00, 0, 0));
        // Any key press returns the grid to white after the verdict.
        press(screen, Canvas.UP);
        assertTrue(shows(screen, 0xffffff, 0, 0));
        tap(screen, 0, 0);
        // Option 10 replaces the solved digit at 0,0, and the red at 8,8 shows the whole grid is
        // coloured.
        tapOption(screen, 10);
        screen.commandAction(screen.submit, screen);
        assertTrue(shows(screen, 0xff0000, 8, 8));
    }

    @Test
    public void backShowsTheMenuWithItsFocusAndPlayStartsAfresh() throws Exception {
        press(intro, Canvas.DOWN);
        SudokuScreen screen = play();
        tap(screen, 2, 0);
        tapOption(screen, 7);
        assertEquals(7, cell(screen, 0, 2));
        screen.commandAction(screen.back, screen);
        assertSame(intro, current(Intro.class));
        assertEquals(1, intro.focus);
        // Play builds a new screen, so the 7 entered before back is gone.
        SudokuScreen fresh = play();
        assertNotSame(screen, fresh);
        assertEquals(0, cell(fresh, 0, 2));
    }

    SudokuScreen play() throws Exception {
        intro.commandAction(intro.play, intro);
        return current(SudokuScreen.class);
    }

    int givens() {
        int count = 0;
        for (int i = 0; i < 81; i++) {
            count += intro.table[i / 9][i % 9] == 0 ? 0 : 1;
        }
        return count;
    }

    /**
     * Up to 100 polls of 50 ms give a screen five seconds to become current. Anything shown while
     * another MIDlet is current counts as nothing.
     */
    static <T extends Displayable> T current(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            Displayable shown = midlet instanceof SudokuMidlet ? Display.getDisplay(midlet).getCurrent() : null;
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
            Thread.sleep(50);
        }
        fail(type.getName() + " is not current");
        return null;
    }

    static void press(Canvas canvas, int gameAction) {
        // keyPressed is called on the concrete class with the key code the canvas maps to the game
        // action.
        int key = canvas.getKeyCode(gameAction);
        if (canvas instanceof Intro) {
            ((Intro) canvas).keyPressed(key);
        } else {
            ((SudokuScreen) canvas).keyPressed(key);
        }
    }

    static int boxWidth(SudokuScreen screen) {
        // The ten pixels are the nine per-box gaps plus the extra pixel after columns 2 and 5,
        // leaving nine equal boxes.
        return (screen.getWidth() - 10) / 9;
    }

    static int boxHeight(SudokuScreen screen) {
        return (screen.upperAreaHeight - 10) / 9;
    }

    static int x(SudokuScreen screen, int col) {
        // With boxWidth 25, column 8 starts at 200+8+2 = 210 and ends at 235.
        return col * boxWidth(screen) + col + col / 3;
    }

    static int y(SudokuScreen screen, int row) {
        return row * boxHeight(screen) + row + row / 3;
    }

    static void tap(SudokuScreen screen, int col, int row) {
        // The +1 keeps the tap inside the box rather than on its edge.
        screen.pointerPressed(x(screen, col) + 1, y(screen, row) + 1);
    }

    static void tapOption(SudokuScreen screen, int option) {
        // The bar below the grid is split into eleven strips of width/11; at width 240 each is 21
        // pixels and option 3 is tapped at x 64.
        screen.pointerPressed(option * (screen.getWidth() / 11) + 1, screen.upperAreaHeight + 1);
    }

    static int cell(SudokuScreen screen, int row, int col) throws Exception {
        // The field is read by reflection, as the test has no other access to it.
        Field table = SudokuScreen.class.getDeclaredField("table");
        table.setAccessible(true);
        return ((int[][]) table.get(screen))[row][col];
    }

    static boolean shows(SudokuScreen screen, int rgb, int col, int row) {
        return shows(screen, rgb, x(screen, col), y(screen, row), boxWidth(screen), boxHeight(screen));
    }

    /** Paints the canvas as the phone would and tells whether the area holds a pixel of that colour. */
    static boolean shows(Canvas canvas, int rgb, int x, int y, int width, int height) {
        // The canvas is painted into a mutable image the size of the screen, so the check does not
        // depend on the display.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        if (canvas instanceof Intro) {
            ((Intro) canvas).paint(image.getGraphics());
        } else {
            ((SudokuScreen) canvas).paint(image.getGraphics());
        }
        int[] pixels = new int[width * height];
        // The scan length equals the area's width, packing the rectangle's rows one after another.
        // Masking drops the alpha byte before comparing.
        image.getRGB(pixels, 0, width, x, y, width, height);
        for (int pixel : pixels) {
            if ((pixel & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }
}
