/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Texture2D extends Object3D {
    private Image2D image;

    /**
     * Any image size is accepted; M3G requires power-of-two sides, else IllegalArgumentException.
     */
    public Texture2D(Image2D image) {
        if (image == null)
            throw new NullPointerException();
        this.image = image;
    }

    Object3D[] held() {
        return new Object3D[] { image };
    }
}
