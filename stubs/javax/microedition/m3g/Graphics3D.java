/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;

    private Object target;
    private Camera camera;
    private final Transform cameraTransform = new Transform();
    private int lightCount;

    public static Graphics3D getInstance() {
        if (instance == null)
            instance = new Graphics3D();
        return instance;
    }

    /**
     * Any non-null object is bound here; M3G throws IllegalArgumentException unless it is a
     * Graphics or an Image2D.
     */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (target == null)
            throw new NullPointerException();
        if (this.target != null)
            throw new IllegalStateException("Graphics3D is already bound");
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform.set(transform == null ? new Transform() : transform);
    }

    public void resetLights() {
        lightCount = 0;
    }

    public int addLight(Light light, Transform transform) {
        if (light == null)
            throw new NullPointerException();
        return lightCount++;
    }

    public void clear(Background background) {
        bound();
    }

    public void render(World world) {
        if (world == null)
            throw new NullPointerException();
        bound();
    }

    public void render(Node node, Transform transform) {
        if (node == null)
            throw new NullPointerException();
        bound();
    }

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
        if (vertices == null || triangles == null || appearance == null)
            throw new NullPointerException();
        bound();
    }

    private void bound() {
        if (target == null)
            throw new IllegalStateException("Graphics3D is not bound");
    }
}
