/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Background extends Object3D {
    private boolean colorClear = true;
    private boolean depthClear = true;

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }

    public void setDepthClearEnable(boolean enable) {
        depthClear = enable;
    }
}
