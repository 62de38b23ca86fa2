/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Sprite3D extends Node {
    private final boolean scaled;
    private Image2D image;
    private Appearance appearance;
    private int cropX, cropY, cropWidth, cropHeight;

    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        if (image == null)
            throw new NullPointerException();
        this.scaled = scaled;
        this.image = image;
        this.appearance = appearance;
        setCrop(0, 0, image.getWidth(), image.getHeight());
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    Object3D[] held() {
        return new Object3D[] { image, appearance };
    }
}
