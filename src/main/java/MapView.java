/**
 * Tile map component.
 */
public final class MapView extends HeightGrid {

    public Terrain map = null;
    public Viewport listenerA;
    public Viewport listenerB;

    public int tileX;
    public int tileY;

    public final void setListeners(Viewport listenerA, Viewport listenerB) {
        this.listenerA = listenerA;
        this.listenerB = listenerB;
    }

    /**
     * Assign new terrain map to view.
     * @param map
     * @param tileX
     * @param tileY
     * @param cellCols
     * @param cellRows
     */
    public final void setMap(Terrain map, int tileX, int tileY, int cellCols, int cellRows) {
        // A negative start trims the visible count by the cut-off part. Example: tileX -3 with
        // cellCols 10 becomes tileX 0 with cellCols 7. A start past the last column gives zero
        // columns.
        this.map = map;
        cellWidth = this.map.cellWidth;
        this.cellHeight = this.map.cellHeight;
        // clamp the start tile to the map
        if (tileX > this.map.cellCols - 1) {
            cellCols = 0;
            tileX = this.map.cellCols - 1;
        }
        else if (tileX < 0) {
            int padding = 0 - tileX;
            cellCols -= padding;
            tileX = 0;
            // don't let it overflow
            if (cellCols < 0) {
                cellCols = 0;
            }
        }
        if (tileY > this.map.cellRows - 1) {
            cellRows = 0;
            tileY = this.map.cellRows - 1;
        }
        else if (tileY < 0) {
            int padding = 0 - tileY;
            cellRows -= padding;
            tileY = 0;
            // don't let it overflow
            if (cellRows < 0) {
                cellRows = 0;
            }
        }

        this.tileX = tileX;
        this.tileY = tileY;
        this.cellCols = cellCols;
        this.cellRows = cellRows;
        posX = this.map.posX + tileX * this.map.cellWidth;
        posY = this.map.posY + tileY * this.map.cellHeight;
        elapsed = this.map.elapsed;
        // set listeners
        listenerA.screen = this;
        listenerA.resetViewport();
        WaterPlane water = new WaterPlane(this.map);
        listenerB.screen = water;
        listenerB.setViewport(this.tileX, 0, this.cellCols, 1);
    }

    // lookups offset by the start tile into the assigned map
    public final Vec3 vertexAt(int x, int y) {
        // x and y are relative to the start tile, so (0, 0) maps to (tileX, tileY) of the map.
        return map.vertexAt(tileX + x, tileY + y);
    }

    public final Vec3 normalAt(int x, int y) {
        return map.normalAt(tileX + x, tileY + y);
    }

    public final float[] texCoordsAt(int x, int y) {
        return map.texCoordsAt(tileX + x, tileY + y);
    }

    public MapView() {
        super();
    }
}
