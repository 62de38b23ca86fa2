/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PARALLEL = 49;
    public static final int PERSPECTIVE = 50;

    private int projection = GENERIC;
    private float fovy, aspectRatio, near, far;

    /**
     * Neither setter checks its values here; M3G throws IllegalArgumentException for a bad fovy,
     * aspect ratio, near or far.
     */
    public void setParallel(float fovy, float aspectRatio, float near, float far) {
        set(PARALLEL, fovy, aspectRatio, near, far);
    }

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        set(PERSPECTIVE, fovy, aspectRatio, near, far);
    }

    private void set(int projection, float fovy, float aspectRatio, float near, float far) {
        this.projection = projection;
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** Writes the projection matrix into transform: a parallel view volume fovy high, or a perspective one of fovy degrees. */
    public int getProjection(Transform transform) {
        float[] m = new float[16];
        float depth = far - near;
        if (projection == PARALLEL) {
            m[0] = 2.0f / (aspectRatio * fovy);
            m[5] = 2.0f / fovy;
            m[10] = -2.0f / depth;
            m[11] = -(near + far) / depth;
            m[15] = 1.0f;
        } else if (projection == PERSPECTIVE) {
            float h = (float) Math.tan(Math.toRadians(fovy) / 2.0);
            m[0] = 1.0f / (aspectRatio * h);
            m[5] = 1.0f / h;
            m[10] = -(near + far) / depth;
            m[11] = -2.0f * near * far / depth;
            m[14] = -1.0f;
        } else {
            m[0] = m[5] = m[10] = m[15] = 1.0f;
        }
        if (transform != null)
            transform.set(m);
        return projection;
    }
}
