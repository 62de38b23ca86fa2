/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions, normals;
    private VertexArray[] texCoords = new VertexArray[2];
    private float positionScale = 1.0f;

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.positionScale = scale;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
    }

    public VertexArray getPositions(float[] scaleBias) {
        // The bias is dropped; M3G also returns it in scaleBias[1..3].
        if (scaleBias != null)
            scaleBias[0] = positionScale;
        return positions;
    }

    Object3D[] held() {
        return new Object3D[] { positions, normals, texCoords[0], texCoords[1] };
    }
}
