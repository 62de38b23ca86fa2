/**
 * A point or direction in the world: x along the level, y up, z towards the viewer.
 * Rotations follow the renderer's: X and Y counter-clockwise, Z about -Z (a positive angle dips the nose).
 */
public final class Vec3 {
	public float x, y, z;

	public Vec3() {
	}

	public Vec3(float x, float y, float z) {
		set(x, y, z);
	}

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void set(Vec3 other) {
		set(other.x, other.y, other.z);
	}

	public final void add(Vec3 other) {
		set(x + other.x, y + other.y, z + other.z);
	}

	public final void scale(float factor) {
		set(x * factor, y * factor, z * factor);
	}

	public final void normalize() {
		// A zero vector stays zero.
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length > 0.0f)
			scale(1.0f / length);
	}

	public final void rotateX(float angle) {
		// rotateX(π/2) takes (0, 1, 0) to (0, 0, 1).
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		set(x, y * c - z * s, y * s + z * c);
	}

	public final void rotateY(float angle) {
		// rotateY(π/2) takes (1, 0, 0) to (0, 0, -1).
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		set(x * c + z * s, y, z * c - x * s);
	}

	public final void rotateZ(float angle) {
		// Turns clockwise seen from +z: rotateZ(π/2) takes (1, 0, 0) to (0, -1, 0).
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		set(x * c + y * s, y * c - x * s, z);
	}
}
