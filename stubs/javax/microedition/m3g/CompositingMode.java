/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int REPLACE = 68;

    private int blending = REPLACE;

    /**
     * Takes any mode; M3G throws IllegalArgumentException for one it does not define.
     */
    public void setBlending(int mode) {
        blending = mode;
    }
}
