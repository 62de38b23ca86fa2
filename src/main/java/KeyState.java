/*
 * Translates device key codes into static pressed flags read by the game, and watches presses for
 * a fixed key sequence that toggles cheatEnabled. setKeyState is called on both press and release.
 * Explicit codes are matched first, and only codes with no match fall back to the Canvas
 * game-action mapping. resetKeys clears every flag but leaves the cheat progress and cheatEnabled
 * as they are.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Key code and key state define.
 */
public final class KeyState {

    public static int KEY_SOFT_LEFT = -6;
    public static int KEY_SELECT = 21;
    public static int KEY_SOFT_RIGHT = -7;
    public static int KEY_BACK = 22;
    public static int KEY_MENU = 23;

    public static boolean left = false;
    public static boolean right = false;
    public static boolean up_ = false;
    public static boolean down_ = false;
    public static boolean fire = false;
    public static boolean back_ = false;
    public static boolean next = false;
    public static boolean starHeld = false;
    public static boolean hashHeld = false;
    public static boolean zeroHeld = false;

    /**
     * Compared one element at a time against successive pressed key codes.
     */
    public static int[] cheatCode = new int[]
    {
	    55, 49, 51, 57
		};

    /**
     * Position in cheatCode of the next expected press.
     */
    private static int cheatIndex = 0;
    public static boolean cheatEnabled = false;

    /**
     * Set key state on screens.
     */
    public static void setKeyState(int code, boolean pressed, Canvas parent) {
        if (pressed) {
            // Only presses advance or reset the sequence, and every press still goes on to its
            // normal handling below.
            if (cheatCode[cheatIndex] == code) {
                cheatIndex++;
                if (cheatIndex == cheatCode.length) {
                    cheatIndex = 0;
                    // toggle cheat mode
                    cheatEnabled = !cheatEnabled;
                }
            }
            // clear combo
            else {
                cheatIndex = 0;
            }
        }
        if (code == KEY_SOFT_LEFT || code == KEY_SELECT) {
            back_ = pressed;
            return;
        }
        if (code == KEY_SOFT_RIGHT || code == KEY_BACK) {
            next = pressed;
            return;
        }
        // Keys 1, 3, 7 and 9 are consumed with no effect, so they never reach the game-action
        // fallback.
        if (code == Canvas.KEY_NUM3) {
            return;
        }
        if (code == Canvas.KEY_NUM1) {
            return;
        }
        if (code == Canvas.KEY_NUM7) {
            return;
        }
        if (code == Canvas.KEY_NUM9) {
            return;
        }
        if (code == Canvas.KEY_STAR) {
            starHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_POUND) {
            hashHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM2) {
            up_ = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM4) {
            left = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM6) {
            right = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM0) {
            zeroHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM8) {
            fire = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM5) {
            down_ = pressed;
            return;
        }
        if (code == KEY_MENU) {
            down_ = pressed;
            return;
        }

        int action;
        try {
            // getGameAction throws IllegalArgumentException for codes it does not recognise. Any
            // exception maps to 0, which matches none of the actions below.
            action = parent.getGameAction(code);
        }
        catch (Exception ex) {
            action = 0;
        }

        if (action == Canvas.UP) {
            up_ = pressed;
            return;
        }
        if (action == Canvas.LEFT) {
            left = pressed;
            return;
        }
        if (action == Canvas.RIGHT) {
            right = pressed;
            return;
        }
        // Game actions follow the number keys' mapping: DOWN sets fire as key 8 does, and FIRE
        // sets down_ as key 5 does.
        if (action == Canvas.DOWN) {
            fire = pressed;
            return;
        }
        if (action == Canvas.FIRE) {
            down_ = pressed;
        }
    }

    public static void resetKeys() {
        left = false;
        right = false;
        up_ = false;
        down_ = false;
        fire = false;
        back_ = false;
        next = false;
        starHeld = false;
        hashHeld = false;
        zeroHeld = false;
    }
} // end KeyState
