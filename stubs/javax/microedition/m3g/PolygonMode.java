/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int WINDING_CCW = 168;

    private boolean twoSidedLighting;
    private int winding = WINDING_CCW;

    public void setTwoSidedLightingEnable(boolean enable) {
        twoSidedLighting = enable;
    }

    /**
     * Takes any winding; M3G throws IllegalArgumentException for an unknown one.
     */
    public void setWinding(int winding) {
        this.winding = winding;
    }
}
