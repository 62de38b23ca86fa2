/**
 * Viewport base; setViewport is empty unless overridden; reset uses full grid size.
 */
public abstract class Viewport
{
  public HeightGrid screen = null;

  public void setViewport(int offsetX, int offsetY, int width, int height)
  {
  }

  public final void resetViewport() {
    setViewport(0, 0, screen.cellCols, screen.cellRows);
  }
}
