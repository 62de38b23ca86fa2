/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private Transform transform = new Transform();
    private float[] translation = new float[3];
    private float[] scale = { 1.0f, 1.0f, 1.0f };

    /**
     * Null throws NullPointerException here; M3G takes null as the identity.
     */
    public void setTransform(Transform transform) {
        this.transform.set(transform);
    }

    public void getTransform(Transform transform) {
        transform.set(this.transform);
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void scale(float sx, float sy, float sz) {
        scale[0] *= sx;
        scale[1] *= sy;
        scale[2] *= sz;
    }

    public Object clone() throws CloneNotSupportedException {
        Transformable copy = (Transformable) super.clone();
        copy.transform = new Transform();
        copy.transform.set(transform);
        copy.translation = (float[]) translation.clone();
        copy.scale = (float[]) scale.clone();
        return copy;
    }
}
