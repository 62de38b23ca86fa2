/*
 * Keeps a position, rotation and scale for one scene node and draws it. render2 writes them into a
 * transform on SceneLoader.models[modelId], then draws the shared world with only that node
 * switched on.
 */
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;

public final class Model3D {
	public Vec3 position;
	public Vec3 scale;

	public Vec3 rotation;

	public Model3D(int x, int y, int z, int w, int h, int d, int rx, int ry,
			int rz, int sx, int sy, int sz) {
		this.position = new Vec3(x, y, z);
		new Vec3(w, h, d);
		this.rotation = new Vec3(rx, ry, rz);
		this.scale = new Vec3(sx, sy, sz);
	}

	public Model3D(int x, int y, int z, int w, int h, int d, int sx, int sy,
			int sz) {
		this.position = new Vec3(x, y, z);
		new Vec3(w, h, d);
		this.rotation = new Vec3(0, 0, 0);
		this.scale = new Vec3(sx, sy, sz);
	}

	public final void render2(Graphics3D g3d, int modelId) {
		Transform t = new Transform();
		// Translate, then rotate about X, Y, Z, then scale; the scale applies first in model
		// space.
		t.postTranslate(this.position.x, this.position.y, this.position.z);

		t.postRotate(this.rotation.x, 1.0F, 0.0F, 0.0F);
		t.postRotate(this.rotation.y, 0.0F, 1.0F, 0.0F);
		t.postRotate(this.rotation.z, 0.0F, 0.0F, 1.0F);
		t.postScale(this.scale.x, this.scale.y, this.scale.z);
		try {
			((Transformable) SceneLoader.models[modelId]).setTransform(t);
			Node node = SceneLoader.models[modelId];
			// Switching the node on and back off around the draw means other nodes that are off
			// stay hidden.
			node.setRenderingEnable(true);
			g3d.render(SceneLoader.world);
			node.setRenderingEnable(false);
		} catch (Exception e) {
			System.out.print(new StringBuffer().append("ERROR: render() - ")
					.append(e).toString());
			e.printStackTrace();
		}
	}

	public final void translate(int dx, int dy, int dz) {
		this.position.set(this.position.x + dx, this.position.y + dy,
				this.position.z + dz);
	}

	public final void rotate(int rx, int ry, int rz) {
		this.rotation.set(this.rotation.x + rx, this.rotation.y + ry,
				this.rotation.z + rz);

		// Wraps to zero instead of by modulo, so 4000 plus 200 becomes 0, not 104.
		this.rotation.x = (this.rotation.x < 4096 ? this.rotation.x : 0);
		this.rotation.y = (this.rotation.y < 4096 ? this.rotation.y : 0);
		this.rotation.z = (this.rotation.z < 4096 ? this.rotation.z : 0);
	}
}
