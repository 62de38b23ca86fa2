import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * The renderable mesh of a window of its screen's cells: one four-vertex strip a cell,
 * so that each cell carries its own texture rectangle.
 */
public final class TerrainMesh extends Viewport {
	public VertexBuffer vertices = null;
	public IndexBuffer indices = null;

	public final void setViewport(int offsetX, int offsetY, int width, int height) {
		// Cleared first so an empty window leaves no mesh.
		vertices = null;
		indices = null;
		if (width <= 0 || height <= 0)
			return;
		// Four vertices per cell: a 3 by 2 window gives 24 vertices and 6 strips.
		int count = width * height * 4;
		short[] positions = new short[count * 3];
		byte[] normals = new byte[count * 3];
		short[] texCoords = new short[count * 2];
		int[] strips = new int[width * height];
		int v = 0;
		for (int row = offsetY; row < offsetY + height; row++) {
			for (int col = offsetX; col < offsetX + width; col++) {
				float[] uv = screen.texCoordsAt(col, row);
				for (int corner = 0; corner < 4; corner++) {
					// Bit 0 steps the column and bit 1 the row, giving corners (0,0), (1,0),
					// (0,1), (1,1): two triangles as one strip.
					int c = col + (corner & 1);
					int r = row + (corner >> 1);
					Vec3 p = screen.vertexAt(c, r);
					Vec3 n = screen.normalAt(c, r);
					// Positions are cut to whole units and must fit in a short.
					positions[v * 3] = (short) p.x;
					positions[v * 3 + 1] = (short) p.y;
					positions[v * 3 + 2] = (short) p.z;
					// Unit normals scale to -127..127 to fit a byte.
					normals[v * 3] = (byte) (n.x * 127);
					normals[v * 3 + 1] = (byte) (n.y * 127);
					normals[v * 3 + 2] = (byte) (n.z * 127);
					// The corner bits pick u0 or u1 and v0 or v1, times 1024. The buffer's 1/1024
					// scale undoes it, so 0.5 is stored as 512.
					texCoords[v * 2] = (short) (uv[(corner & 1) * 2] * 1024);
					texCoords[v * 2 + 1] = (short) (uv[1 + (corner >> 1) * 2] * 1024);
					v++;
				}
				// One strip of four vertices per cell, indexed by cell.
				strips[v / 4 - 1] = 4;
			}
		}
		VertexArray positionArray = new VertexArray(count, 3, 2);
		positionArray.set(0, count, positions);
		VertexArray normalArray = new VertexArray(count, 3, 1);
		normalArray.set(0, count, normals);
		VertexArray texCoordArray = new VertexArray(count, 2, 2);
		texCoordArray.set(0, count, texCoords);
		vertices = new VertexBuffer();
		vertices.setPositions(positionArray, 1.0f, null);
		vertices.setNormals(normalArray);
		vertices.setTexCoords(0, texCoordArray, 1.0f / 1024, null);
		indices = new TriangleStripArray(0, strips);
	}
}
