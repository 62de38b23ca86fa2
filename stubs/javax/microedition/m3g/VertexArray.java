/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

/**
 * Sizes go unchecked and both set methods take any componentSize, where M3G throws for either.
 */
public class VertexArray extends Object3D {
    private final int vertexCount, componentCount;
    private short[] values;

    /** componentSize is 1 (bytes) or 2 (shorts). */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        vertexCount = numVertices;
        componentCount = numComponents;
        values = new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        for (int i = 0; i < numVertices * componentCount; i++)
            this.values[firstVertex * componentCount + i] = values[i];
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        for (int i = 0; i < numVertices * componentCount; i++)
            this.values[firstVertex * componentCount + i] = values[i];
    }

    public int getVertexCount() {
        return vertexCount;
    }

    /** Copies numVertices vertices from firstVertex on into values. */
    public void get(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(this.values, firstVertex * componentCount, values, 0, numVertices * componentCount);
    }
}
