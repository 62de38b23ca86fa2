/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private final int firstIndex;
    private final int[] stripLengths;

    /** Strips of consecutive vertices from firstIndex on. */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        // Unlike M3G, this accepts strips shorter than three.
        this.firstIndex = firstIndex;
        this.stripLengths = (int[]) stripLengths.clone();
    }

    public int getIndexCount() {
        int count = 0;
        for (int i = 0; i < stripLengths.length; i++)
            count += stripLengths[i];
        return count;
    }
}
