/**
 * Models a flat grid panel centred on a point, facing +z at depth elapsed, with one extra row
 * beyond cellRows that drops back to the bottom edge 400 units deeper as a skirt. Inner rows
 * sample a texture window that drifts with a static wobble angle shared by all instances, and
 * advanceWobble must be called to move it. Attached viewports take this node as their screen, and
 * with two viewports the second is set to cover rows cellRows to cellRows + 1, which is the skirt
 * row.
 */
public final class WobbleNode extends HeightGrid {

    public static float wobbleAngle = 0.0f;
    private static float sinWobble = 0.0f;
    private static float cosWobble = 0.0f;

    public Viewport leftPart;
    public Viewport rightPart;

    /**
     * Each call adds 0.02 radians, so about 314 calls make one full cycle, and all instances move
     * together.
     */
    public final void advanceWobble() {
        wobbleAngle += 0.02f;
        sinWobble = (float) Math.sin(wobbleAngle);
        cosWobble = (float) Math.cos(wobbleAngle);
    }

    public final void setPlacement(float x, float y, float elapsed, int cols, int rows, float cellW, float cellH) {
        // The size fields are set before totalWidth() and totalHeight() are called to centre the
        // grid on x and y.
        cellCols = cols;
        this.cellRows = rows;
        this.cellWidth = cellW;
        cellHeight = cellH;
        posX = x - (totalWidth() / 2.0f);
        posY = y - (totalHeight() / 2.0f);
        this.elapsed = elapsed;
    }

    public final void attachPart(Viewport part) {
        this.leftPart = part;
        this.leftPart.screen = this;
        this.leftPart.resetViewport();
    }

    public final void attachParts(Viewport p1, Viewport p2) {
        this.leftPart = p1;
        this.rightPart = p2;
        this.leftPart.screen = this;
        this.leftPart.resetViewport();
        this.rightPart.screen = this;
        this.rightPart.setViewport(0, this.cellRows, this.cellCols, this.cellRows + 1);
    }

    public final boolean containsPoint(float x, float y) {
        // The bounds are inclusive, so points exactly on an edge count as inside.
        if (x >= posX && x <= posX + totalWidth() && y >= posY && y <= posY + totalHeight()) {
            return true;
        }
        return false;
    }

    @Override
    public final Vec3 vertexAt(int col, int row) {
        Vec3 vec = new Vec3();
        // Row 0 is the top edge. For example, with 4 rows of height 10, row 0 sits at posY + 40
        // and row 4 at posY.
        if (row <= this.cellRows) {
            vec.x = posX + (col * this.cellWidth);
            vec.y = posY + ((this.cellRows - row) * cellHeight);
            vec.z = elapsed;
        } else {
            vec.x = posX + (col * this.cellWidth);
            vec.y = posY;
            vec.z = elapsed - 400.0f;
        }
        return vec;
    }

    @Override
    public final Vec3 normalAt(int col, int row) {
        Vec3 normal = new Vec3();
        normal.x = 0.0f;
        normal.y = 0.0f;
        normal.z = 1.0f;
        return normal;
    }

    // Rows inside the grid sample a texture window that drifts with the wobble angle
    @Override
    public final float[] texCoordsAt(int col, int row) {
        float[] coords = new float[4];
        if (row < cellRows) {
            float u0 = 0.25f;
            float v0 = 0.25f;
            float du = 0.25f;
            float dv = 0.25f;
            float halfDu = du / 2.0f;
            float halfDv = dv / 2.0f;
            // u and v each swing between 0.25 and 0.375 and the window stays 0.125 wide. For
            // example, sinWobble = 1 gives u = 0.375 and coords[2] = 0.5.
            float u = u0 + ((sinWobble / 2.0f) + 0.5f) * halfDu;
            float v = v0 + ((cosWobble / 2.0f) + 0.5f) * halfDv;
            coords[0] = u;
            coords[1] = v;
            coords[2] = u + du - halfDu;
            coords[3] = v + (dv - halfDv);
        } else {
            coords[0] = 0.75f;
            coords[1] = 0.25f;
            coords[2] = 0.99f;
            coords[3] = 0.49f;
        }
        return coords;
    }

}
