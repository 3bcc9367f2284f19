import java.util.Hashtable;

/**
 * Stand-in for the ad network SDK class of the same name, which can't be had here. It shows no
 * ads: showAtStart hands on to the app's own start, and showAtEnd ends the MIDlet, as the SDK
 * does once its start and end ads are done. The settings in the table are for ads and go unused.
 */
public class VSERV_BCI_CLASS_000 {

    private SudokuMidlet midlet;

    public VSERV_BCI_CLASS_000(SudokuMidlet p_midlet, Hashtable p_config) {
        midlet = p_midlet;
    }

    public void showAtStart() {
        midlet.VSERV_BCI_orgApp_Start_001();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
