/*
 * Builds a rotation matrix that turns a scene-graph node at one point toward another, and applies
 * it to an M3G Transformable. lookAt is the only public entry that uses the private vector
 * helpers: it subtracts, normalizes and takes cross products into static arrays, fills the static
 * matrix, then copies it into the shared Transform. Every call overwrites these static fields, so
 * forwardVector and upVector hold the last call's results.
 */
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;

public final class LookAt {
	
	public static float[] matrix = new float[16];
	public static Transform transform = new Transform();
	
	public static float[] upVector  = new float[] {0.0f, 0.0f, 0.0f};
	private static float[] sideVector = new float[] {0.0f, 0.0f, 0.0f};
	public static float[] forwardVector = new float[] {0.0f, 0.0f, 0.0f};
	
	/**
	 * If at equals pos, the forward vector stays zero because normalizeLength skips it, and the
	 * rotation part of the matrix comes out all zero.
	 */
	private static void buildMatrix(float[] pos, float[] at, float[] up) {
		subtract(at, pos, forwardVector);
		normalizeLength(forwardVector);
		cross(forwardVector, up, upVector);
		normalizeLength(upVector);
		cross(upVector, forwardVector, sideVector);
		
		// The matrix is filled row by row, so the columns of its upper 3x3 are upVector,
		// sideVector and the negated forward vector, with no translation.
		matrix[0] = upVector[0];
		matrix[1] = sideVector[0];
		matrix[2] = -forwardVector[0];
		matrix[3] = 0.0f;
		
		matrix[4] = upVector[1];
		matrix[5] = sideVector[1];
		matrix[6] = -forwardVector[1];
		matrix[7] = 0.0f;
		
		matrix[8] = upVector[2];
		matrix[9] = sideVector[2];
		matrix[10] = -forwardVector[2];
		matrix[11] = 0.0f;
		
		matrix[12] = 0.0f;
		matrix[13] = 0.0f;
		matrix[14] = 0.0f;
		matrix[15] = 1.0f;
	}

	public static void lookAt(Node node, float[] pos, float[] at, float[] up, float[] newForward) {
		buildMatrix(pos, at, up);
		
		transform.set(matrix);
		((Transformable)node).setTransform(transform);
		
		((Transformable)node).setTranslation(pos[0], pos[1], pos[2]);
		
		if (newForward != null)
		{
			newForward[0] = forwardVector[0];
			newForward[1] = forwardVector[1];
			newForward[2] = forwardVector[2];
		}
	}
	
	private static void subtract(float[] a, float[] b, float[]out) {
		out[0] = a[0] - b[0];    
		out[1] = a[1] - b[1];
		out[2] = a[2] - b[2];
	}
	
	private static float normalizeLength(float[] a) {
		float length = (float)Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
		if (length > 0.0f)
		{
			float oo_length = 1.0f / length;
			a[0] *= oo_length;
			a[1] *= oo_length;
			a[2] *= oo_length;
		}
		return length;
	}
	
	private static void cross(float[]a, float[]b, float[]out) {
		// When out is also an input, the products go into temporaries first so no input value is
		// overwritten before it is read.
		if (out != a && out != b)
		{
			out[0] = a[1] * b[2] - a[2] * b[1];
			out[1] = a[2] * b[0] - a[0] * b[2];
			out[2] = a[0] * b[1] - a[1] * b[0];
		}
		else
		{
			float cx = a[1] * b[2] - a[2] * b[1];
			float cy = a[2] * b[0] - a[0] * b[2];
			float cz = a[0] * b[1] - a[1] * b[0];
			out[0] = cx;
			out[1] = cy;
			out[2] = cz;
		}
	}

	public static void normalize(float []vec){

		float len = 0;
		for(int dim=0; dim <vec.length; dim++){
		len+=(vec[dim]*vec[dim]);
		}
		len=(float)Math.sqrt(len);
		// Vectors no longer than 0.01 are left unscaled.
		if (len > 0.01f)
		{
			for(int dim=0; dim <vec.length; dim++){
				vec[dim]/=len;
			}
		}
	}

}
