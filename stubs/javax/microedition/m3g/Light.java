/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;
    public static final int DIRECTIONAL = 129;

    private int color = 0xFFFFFF;
    private int mode = DIRECTIONAL;
    private float intensity = 1.0f;

    public void setColor(int rgb) {
        color = rgb;
    }

    /**
     * Unlike M3G, this takes any mode without IllegalArgumentException.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
