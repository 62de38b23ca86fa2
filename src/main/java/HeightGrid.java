/**
 * A grid of cells placed in the world: the terrain, the views onto it and the water planes.
 * posX and posY place its corner, elapsed is its z pivot; the subclasses give each grid point's
 * vertex and normal, and each cell's texture rectangle (u0, v0, u1, v1).
 */
public abstract class HeightGrid {
	public float posX;
	public float posY;
	public float elapsed;
	public int cellCols;
	public int cellRows;
	public float cellWidth;
	public float cellHeight;

	/**
	 * All columns in world units: 40 cells of 16.0 give 640.0.
	 */
	public final float totalWidth() {
		return cellCols * cellWidth;
	}

	public final float totalHeight() {
		return cellRows * cellHeight;
	}

	/**
	 * Takes grid points, not cells: TerrainMesh asks for col + 1 and row + 1 as a cell's far
	 * corners.
	 */
	public abstract Vec3 vertexAt(int col, int row);

	public abstract Vec3 normalAt(int col, int row);

	public abstract float[] texCoordsAt(int col, int row);
}
