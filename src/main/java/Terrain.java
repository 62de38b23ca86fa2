/*
 * Loads a key-value text map into a height grid and a coarser material grid, plus optional water
 * planes. It then answers vertex, interpolated height, normal and texture-coordinate queries. It
 * also keeps a grid of MapView tiles that scroll along X by reusing the tile that leaves one edge
 * at the other. load must run before any query, and tiles must be assigned before setLayout or the
 * shift methods.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class Terrain extends HeightGrid{
	/**
	 * Each key is matched against the first field of a line, trailing colon included.
	 */
	private static String widthKey = "width:", heightKey = "height:", hSegmentSizeKey = "hSegmentSize:", vSegmentSizeKey = "vSegmentSize:", hMatTilesKey = "hMatTiles:", vMatTilesKey = "vMatTiles:", pivotKey = "pivot:", heightsKey = "heights:", materialsKey = "materials:", waterKey = "water:", waterPosKey = "water_pos:", waterSizeKey = "water_size:";
	/**
	 * Each entry is a u0, v0, u1, v1 rectangle in the texture, indexed by material id. Where the
	 * third value is below the first, uLength in texCoordsAt is negative and u runs backwards
	 * across the material.
	 */
	public float[][] palette = {
			//0
			{0,0,.249f,.249f},{0,0,.249f,.249f},
			{.250f,0,.499f,.249f},
			{.500f,0,.749f,.249f},
			{.750f,0,.999f,.249f},
			{0,.25f,.249f,.499f},
			{0,.5f,.249f,.749f},
			{.249f,.5f,0,.749f},
			{.25f,.5f,.499f,.749f},
			{.499f,.5f,.25f,.749f},
			{.5f,.5f,.749f,.749f},
			{.749f,.5f,.5f,.749f},
			{.75f,.5f,.99f,.749f},
			{.99f,.5f,.75f,.749f}
	};
	/**
	 * Indexed [column][row], with (cellCols+1) by (cellRows+1) entries, one per grid vertex.
	 */
	private float[][] heights;
	/**
	 * One id per block of hMatTiles by vMatTiles cells, rounded up at the far edges.
	 */
	private int[][] materials;
	private int hMatTiles;
	private int vMatTiles;
	public WobbleNode []water;
	/**
	 * Indexed [column][row]; setLayout and both shift methods read tiles[0], so this must be
	 * filled beforehand.
	 */
	public MapView[][]tiles = null;
	/**
	 * Origins count whole tiles: tile column c covers the cells from (originX+c)*hSegmentSize.
	 */
	private int originX;
	private int originY;
	private int hSegmentSize;
	private int vSegmentSize;
	public float offsetX;
	public float offsetY;
	
	/**
	 * Remaps every tile at once. Example: originX 2, visible width 16: column 1 starts at cell
	 * (2+1)*16 = 48.
	 */
	public final void setLayout(int _originX, int _originY, int _visibleW, int _visibleH){
		this.hSegmentSize = _visibleW;
		this.vSegmentSize = _visibleH;
		this.originX = _originX;
		this.originY = _originY;
		//Simply jump us into the new arrangement
		for(int row = 0; row<tiles[0].length; row++){
			for(int column=0; column<tiles.length; column++){
				tiles[column][row].setMap(this, (originX+column)*hSegmentSize, (originY+row)*vSegmentSize, hSegmentSize, vSegmentSize);
			}
		}
		updateOffsets();
	}
	
	/**
	 * Rotates each row one slot right, and only the tile moved to column 0 is remapped. Example:
	 * four columns, originX goes from 5 to 4, and the old last tile now covers cells from
	 * 4*hSegmentSize.
	 */
	public final void shiftTilesLeft(){
		originX--;
		MapView tile=null;
		
		for(int row=0; row<tiles[0].length; row++){
			tile = tiles[tiles.length-1][row];
			//shift everything to the right
			for(int column=tiles.length-1; column >0; column--){
				tiles[column][row] = tiles[column-1][row];
			}
			//reuse the last tile as tile 0 at the new origin
			tile.setMap(this, originX*hSegmentSize, (originY+row)*vSegmentSize,hSegmentSize, vSegmentSize);
			tiles[0][row] = tile;
		}
		updateOffsets();
	}
	
	/**
	 * Mirror of shiftTilesLeft. With four columns and originX going from 4 to 5, the old first
	 * tile moves to column 3 and covers cells from (5+3)*hSegmentSize.
	 */
	public final void shiftTilesRight(){
		originX++;
		MapView tile=null;
		
		for(int row=0; row<tiles[0].length; row++){
			tile = tiles[0][row];
			//shift everything to the left
			for(int column=0; column<tiles.length-1; column++){
				tiles[column][row] = tiles[column+1][row];
			}
			//reuse tile 0 as the last tile, offset it many widths ahead
			tile.setMap(this, (originX+tiles.length-1)*hSegmentSize, (originY+row)*vSegmentSize,hSegmentSize, vSegmentSize);
			tiles[tiles.length-1][row] = tile;
		}
		updateOffsets();
	}
	
	private void updateOffsets(){
		// World X of the left edge of tile column 0.
		offsetX = posX + originX*hSegmentSize*cellWidth;
		// Holds the world width of one row of tiles: cells per tile, times the tile count, times
		// the cell width. It does not depend on originY.
		offsetY = hSegmentSize*tiles.length*cellWidth;
	}
	
	/**
	 * Reads a line and tests it against every key in turn. A heights, materials or water line
	 * reads its own data lines right away. width and height must come before heights, and
	 * hMatTiles and vMatTiles before materials, because those blocks are sized and divided by
	 * them.
	 */
	public final void load(String fileName)
	{
		InputStream urlReader = null;
		DataInputStream lineReader = null;
		try
		{
	    	urlReader = Main.openResource(fileName);
	    	lineReader = new DataInputStream(urlReader);
	    	
			int lineIndex = 0;

	    	String line = LineReader.readLine(lineReader, false);
	    	//prepare: 
	    	water = new WobbleNode[0];
	    	
	    	while(line != null)
	    	{
	    		lineIndex++;
	    		if(LineReader.field(line,1).equals(widthKey))
	    		{
	    			cellCols = new Integer((int)Integer.parseInt(LineReader.field(line,2)));
	    		}
	    		if(LineReader.field(line,1).equals(heightKey))
	    		{
	    			cellRows = new Integer((int)Integer.parseInt(LineReader.field(line,2)));
	    		}
	    		if(LineReader.field(line,1).equals(hSegmentSizeKey))
	    		{
	    			this.cellWidth = new Float((float)Float.parseFloat(LineReader.field(line,2)));
	    		}
	    		if(LineReader.field(line,1).equals(vSegmentSizeKey))
	    		{
	    			cellHeight = new Float((float)Float.parseFloat(LineReader.field(line,2)));
	    		}
	    		if(LineReader.field(line,1).equals(hMatTilesKey))
	    		{
	    			hMatTiles = new Integer((int)Integer.parseInt(LineReader.field(line,2)));
	    		}
	    		if(LineReader.field(line,1).equals(vMatTilesKey))
	    		{
	    			vMatTiles = new Integer((int)Integer.parseInt(LineReader.field(line,2)));
	    		}
	    		if(LineReader.field(line,1).equals(pivotKey))
	    		{
	    			posX = new Float((float)Float.parseFloat(LineReader.field(line,2)));
	    			posY = new Float((float)Float.parseFloat(LineReader.field(line,3)));
	    			elapsed = new Float((float)Float.parseFloat(LineReader.field(line,4)));
	    		}
	    		if(LineReader.field(line,1).equals(heightsKey))
	    		{
	    			//Height information needs +1 entries along X and Y
	    			heights = new float[cellCols+1][cellRows+1];
	    			//lines cant be assumed to be the length of formatted numbers
	    			//so we check -every- field
	    			for(int row = 0; row<cellRows+1; row++)
	    			{
	    				// After a block, line holds its last data line, and any key checks left in
	    				// this pass are made against it.
	    				line = LineReader.readLine(lineReader, false);
	    				for(int column = 0; column < cellCols+1; column++)
	    				{
	    					heights[column][row] = new Float((float)Float.parseFloat(LineReader.field(line,column+1)));
	    				}
	    			}
	    		}
	    		if(LineReader.field(line,1).equals(materialsKey))
	    		{
					// Rounded-up division. Example: 10 columns with hMatTiles 4 give 2 plus 1 for
					// the remainder, so 3 blocks.
					int hMatCount = cellCols/hMatTiles;
					int vMatCount = cellRows/vMatTiles;
					if((cellCols%hMatTiles) > 0){
						hMatCount++;
					}
					if((cellRows%vMatTiles) > 0){
						vMatCount++;
					}
	    			materials = new int[hMatCount][vMatCount];
	    			for(int row = 0; row<vMatCount; row++)
	    			{
	    				line = LineReader.readLine(lineReader, false);
	    				for(int column=0; column<hMatCount; column++)
	    				{
	    					materials[column][row] = new Integer((int)Integer.parseInt(LineReader.field(line,column+1)));
	    				}
	    			}
	    		}
	    		//water planes follow the water line: a count, then a position and a size line per plane
	    		if(LineReader.field(line,1).equals(waterKey)){
	    			Integer count = new Integer((int)Integer.parseInt(LineReader.field(line,2)));
	    			water = new WobbleNode[count.intValue()];
	    			for(int planeIndex = 0; planeIndex < water.length; planeIndex++){
		    			water[planeIndex] = new WobbleNode();
		    			
		    			//we count on order integrity here
	    				float assignX=0, assignY=0, assignZ=0, width=0, height=0;
	    				int hSegmentCount=0, vSegmentCount=0;
    					// The position and size lines are read without checking first. If one
    					// lacks its key, its values stay at zero.
    					line = LineReader.readLine(lineReader, false);
		    			if(LineReader.field(line,1).equals(waterPosKey)){

		    				assignX = new Float((float)Float.parseFloat(LineReader.field(line,2)));
		    				assignY = new Float((float)Float.parseFloat(LineReader.field(line,3)));
		    				assignZ = new Float((float)Float.parseFloat(LineReader.field(line,4)));

		    			}
		    			
		    			line = LineReader.readLine(lineReader, false);
		    			if(LineReader.field(line,1).equals(waterSizeKey)){
		    				width = new Float((float)Float.parseFloat(LineReader.field(line,2)));
		    				height = new Float((float)Float.parseFloat(LineReader.field(line,3)));
		    				hSegmentCount = new Integer((int)Integer.parseInt(LineReader.field(line,4)));
		    				vSegmentCount = new Integer((int)Integer.parseInt(LineReader.field(line,5)));
		    			}
		    			
		    			//interpret the segment sizes + placement data
						water[planeIndex].setPlacement(assignX, assignY, assignZ, 
							hSegmentCount, vSegmentCount,
							width/hSegmentCount, height/vSegmentCount);
	    			}
	    		}
	    		// Fetches the next line for the loop test, so a null at end of stream ends the
	    		// read.
	    		line = LineReader.readLine(lineReader, false);
	    		//Crude progress scale from the number of lines read
	    		HudPanels.setPercent((lineIndex*100/4)/10);
	    	}
		}
		catch(Exception e)
		{
			// Any parse or read failure is rethrown unchecked.
			throw new RuntimeException("lMap: " + e);
		}
		finally
		{
			// Errors while closing are ignored, so they cannot hide an exception already thrown.
			try{
				//close shop, get out
				if(lineReader != null) lineReader.close();
				if(urlReader != null) urlReader.close();
			}
			catch(Exception e)
			{}
		}
	}
	
	//grid vertex from the pivot and the height data
	public final Vec3 vertexAt(int x, int y)
	{
		Vec3 result = new Vec3();
		result.x = posX+(x*cellWidth);
		result.y = posY+(y*cellHeight);
		// Only x is clamped, and only after the X position was computed. A column past the edge
		// keeps its own X but uses the edge height. y is not clamped.
		if(x>=heights.length){x = heights.length-1;}//bounds
		if(x < 0){x=0;}
		// The pivot's third field, stored in elapsed, is added to every height as a base level.
		result.z = elapsed+(heights[x][y]);
		return result;
	}

	/**
	 * Bilinear interpolation inside the grid. Example: cellWidth 2 and localX 3 give outX 1 and
	 * keepX 1, half way from heights[1] to heights[2]. Outside the grid the land height is 0.
	 * Reading index outX+1 stays in range because heights has cellCols+1 columns.
	 */
	public final float heightAt(float posX, float posY){
		float height = 0;
		float localX = posX - this.posX;
		float localY = posY - this.posY;
		int outX = (int)(localX/cellWidth);
		int outY = (int)(localY/cellHeight);
		
		if(outX>=0 && outX <cellCols &&
			outY>=0 && outY <cellRows){
			//interpolate the height if in range
			float keepX = localX-(outX*cellWidth);
			float keepY = localY-(outY*cellHeight);
			height =  heights[outX][outY];
			float hdiff = (heights[outX+1][outY] - heights[outX][outY]);
			hdiff = hdiff*keepX/cellWidth;
			height += hdiff;
			
			float h2 = heights[outX][outY+1];
			hdiff = (heights[outX+1][outY+1]-heights[outX][outY+1]);
			hdiff = hdiff*keepX/cellWidth;
			h2 += hdiff;
			hdiff = h2-height;
			hdiff = hdiff*keepY/cellHeight;
			height += hdiff;
		}
		
//Add water sensitivity
		for(int planeIndex = 0; planeIndex < water.length; planeIndex++){
			float waterHeight;
			if(water[planeIndex].containsPoint(posX, posY)
			&& height<(waterHeight=water[planeIndex].elapsed)){
				height = waterHeight;
			}
		}
		
		return height; 
	}
	
	/**
	 * Sums the normals of up to four faces around the vertex; edge and corner vertices use fewer
	 * faces.
	 */
	public final Vec3 normalAt(int col, int row)
	{
		Vec3 normal = new Vec3();
		Vec3 left=null, right=null, back=null, front=null;
		Vec3 center = vertexAt(col,row);
		if(col>0){left = vertexAt(col-1,row);}
		if(col<heights.length-1){right = vertexAt(col+1,row);}
		if(row>0){back = vertexAt(col,row-1);}
		if(row<heights[0].length-1){front = vertexAt(col,row+1);}
		//sum of the normals of the faces around the vertex
		if(back!=null && right !=null){normal.add(faceNormal(center,back,right));}
		if(right !=null && front!=null){normal.add(faceNormal(center,right,front));}
		if(front != null && left != null){normal.add(faceNormal(center,front,left));}
		if(left != null && back != null){normal.add(faceNormal(center,left,back));}
		normal.normalize();
		return normal;
	}
	
	/*	Cross product
	 * ----------
	 * vx =  [(ay*bz) - (az*by)]
	 * vy =  [(az*bx) - (ax*bz)]
	 * vz =  [(ax*by) - (ay*bx)]
	 * ----------
	 * use these to normalize for a vector->normal.*/
	public final Vec3 faceNormal(Vec3 A, Vec3 B, Vec3 C)
	{
		// Computes the cross product (C-A) x (B-A), so swapping B and C flips the normal.
		float p = C.x-A.x;
		float q = C.y-A.y;
		float r = C.z-A.z;
		float s = B.x-A.x;
		float t = B.y-A.y;
		float u = B.z-A.z;
		Vec3 normal = new Vec3();
		normal.x = (q*u) - (r*t);
		normal.y = (r*s) - (p*u);
		normal.z = (p*t) - (q*s);
		normal.normalize();
		return normal;
	}
	
	private int materialIndex(int col, int row)
	{
		// Example: column 5 with hMatTiles 4 reads block 1.
		return materials[col/hMatTiles][row/vMatTiles];
	}
	
	//Get the UV coords for the grid at supply position
	public final float[] texCoordsAt(int col, int row)
	{
		// Splits the material's palette rectangle into hMatTiles by vMatTiles parts and picks the
		// cell's part. Example: palette {.25,0,.499,.249}, hMatTiles 4, column 6: uSub 2, so u0 =
		// .25 + .249*2/4 = .3745 and u1 = .3745 + .06225 = .43675.
		float[] uv = new float[4];		
		int mi = materialIndex(col,row);
		int uSub = col%hMatTiles;
		int vSub = row%vMatTiles;
		
		float uLength = palette[mi][2]-palette[mi][0];
		float vLength = palette[mi][3]-palette[mi][1];
		uv[0] = palette[mi][0];
		uv[0]+=(uLength*uSub)/hMatTiles;
		uv[1] = palette[mi][1];
		uv[1]+=(vLength*vSub)/vMatTiles;
		uv[2] = uv[0]+(uLength/hMatTiles);
		uv[3] = uv[1]+(vLength/vMatTiles);
		return uv;
	}
}
