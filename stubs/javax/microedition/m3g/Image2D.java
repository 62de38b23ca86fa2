/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGB = 99;

    private final int format;
    private final int width, height;

    /** image is the lcdui Image that the texture is made of. */
    public Image2D(int format, Object image) {
        if (image == null)
            throw new NullPointerException();
        this.format = format;
        // A non-Image gives ClassCastException, not M3G's IllegalArgumentException.
        this.width = ((Image) image).getWidth();
        this.height = ((Image) image).getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
