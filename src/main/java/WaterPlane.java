public final class WaterPlane extends HeightGrid{
	private Terrain terrain;
	public WaterPlane(Terrain parent){
		terrain = parent;
	}
	
	//we borrow height and scaling from our parent terrain
	public final Vec3 vertexAt(int col, int row){
		//the vertex on the terrain's last row; later rows drop far below
		Vec3 vertex = terrain.vertexAt(col,terrain.cellRows);
		if(row>0){vertex.z=-300;}
		return vertex;
	}

	public final Vec3 normalAt(int col, int row){
		Vec3 norm = new Vec3();
		norm.x = 0;
		norm.y = -1;
		norm.z = 0;
		return norm;
	}

	public final float[] texCoordsAt(int col, int row){
		float[] uvCoords = new float[4];
		float uSize = 1.0f/12.0f;
		// The waves cycle 0 to 2 across columns, each 1/12 wide. For example, column 4 uses u from
		// about .083 to .166.
		int wave = col%3;
		uvCoords[0] = 0+(uSize*wave);
		uvCoords[1] = 0.25f;
		uvCoords[2] = 0+(uSize*(wave+.99f));
		uvCoords[3] = 0.449f;
		return uvCoords;
	}

}
