/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private Material material;
    private PolygonMode polygonMode;
    private CompositingMode compositingMode;
    private Texture2D[] textures = new Texture2D[2];

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    Object3D[] held() {
        return new Object3D[] { material, polygonMode, compositingMode, textures[0], textures[1] };
    }

    public Object clone() throws CloneNotSupportedException {
        Appearance copy = (Appearance) super.clone();
        copy.textures = (Texture2D[]) textures.clone();
        return copy;
    }
}
