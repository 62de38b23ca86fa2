/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Material extends Object3D {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    private boolean vertexColorTracking;
    private final int[] colors = { 0x00333333, 0xFFCCCCCC, 0x00000000, 0x00000000 };
    private float shininess;

    public void setVertexColorTrackingEnable(boolean enable) {
        vertexColorTracking = enable;
    }

    /**
     * This ignores bad target bits, where M3G throws IllegalArgumentException.
     */
    public void setColor(int target, int argb) {
        for (int i = 0; i < 4; i++)
            if ((target & (AMBIENT << i)) != 0)
                colors[i] = argb;
    }

    public void setShininess(float shininess) {
        this.shininess = shininess;
    }
}
