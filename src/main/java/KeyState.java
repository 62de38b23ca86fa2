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

    public static boolean leftHeld = false;
    public static boolean rightHeld = false;
    public static boolean upHeld = false;
    public static boolean downHeld = false;
    public static boolean fireHeld = false;
    public static boolean softLeftHeld = false;
    public static boolean softRightHeld = false;
    public static boolean starHeld = false;
    public static boolean hashHeld = false;
    public static boolean zeroHeld = false;

    public static int[] cheatCode = new int[]
    {
	    55, 49, 51, 57
		};

    private static int cheatIndex = 0;
    public static boolean cheatEnabled = false;

    /**
     * Set key state on screens.
     */
    public static void setKeyState(int code, boolean pressed, Canvas parent) {
        if (pressed) {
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
            softLeftHeld = pressed;
            return;
        }
        if (code == KEY_SOFT_RIGHT || code == KEY_BACK) {
            softRightHeld = pressed;
            return;
        }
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
            upHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM4) {
            leftHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM6) {
            rightHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM0) {
            zeroHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM8) {
            fireHeld = pressed;
            return;
        }
        if (code == Canvas.KEY_NUM5) {
            downHeld = pressed;
            return;
        }
        if (code == KEY_MENU) {
            downHeld = pressed;
            return;
        }

        int action;
        try {
            action = parent.getGameAction(code);
        }
        catch (Exception ex) {
            action = 0;
        }

        if (action == Canvas.UP) {
            upHeld = pressed;
            return;
        }
        if (action == Canvas.LEFT) {
            leftHeld = pressed;
            return;
        }
        if (action == Canvas.RIGHT) {
            rightHeld = pressed;
            return;
        }
        if (action == Canvas.DOWN) {
            fireHeld = pressed;
            return;
        }
        if (action == Canvas.FIRE) {
            downHeld = pressed;
        }
    }

    public static void resetKeys() {
        leftHeld = false;
        rightHeld = false;
        upHeld = false;
        downHeld = false;
        fireHeld = false;
        softLeftHeld = false;
        softRightHeld = false;
        starHeld = false;
        hashHeld = false;
        zeroHeld = false;
    }
} // end KeyState
