/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Mesh extends Node {
    private VertexBuffer vertices;
    private IndexBuffer submesh;
    private Appearance appearance;

    /**
     * Null vertices or submesh are kept here; M3G throws NullPointerException.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this.vertices = vertices;
        this.submesh = submesh;
        this.appearance = appearance;
    }

    Object3D[] held() {
        return new Object3D[] { vertices, submesh, appearance };
    }
}
