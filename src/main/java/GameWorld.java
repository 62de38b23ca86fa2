/**
 * Holds the level's global state in static fields and runs loading, per-frame scrolling and
 * unloading. load builds the terrain, objects and render tiles while reporting progress through
 * HudPanels, then calls reset. Each update activates entries of GameObject.unitObjects in array
 * order as the camera's right edge reaches them, then updates ActiveObjects. Next it either
 * scrolls the camera and keeps the player near its left side, or freezes the camera and clamps the
 * player inside the view. It freezes while a boss sets scrolling, after game over, or when the
 * player has no health. renderIndex records how far activation has got and returns to 0 on each
 * reset.
 */
public final class GameWorld
{
  public static float viewHeight = 700.0f;
  /**
   * Both values are recomputed in load from Screen.aspect and Screen.height.
   */
  public static float unitsPerPixel = viewHeight / Screen.height;
  public static Terrain level;
  public static MapView[][] tiles = (MapView[][])null;
  public static Vec3 cameraPos = new Vec3();
  public static float viewWidth = Screen.width / Screen.height * viewHeight;
  public static float scrollSpeed = 2.0f;
  private static int renderIndex;
  public static boolean finished = false;
  public static boolean scrolling = false;
  public static GameObject boss = null;
  public static boolean gameOver = false;
  public static float distance = 0.0f;
  public static float elapsed = 0.0f;
  public static int lives = 10;
  public static int kills = 0;
  public static int score = 0;
  public static int[] history;
  public static float cameraStart = 0.0f;
  
  private static void reset()
  {
    finished = false;
    scrolling = false;
    gameOver = false;
    cameraPos.x = GameObject.playerRef.posX;
    // Starts one third of a view width left of the player's starting x.
    cameraStart = cameraPos.x - viewWidth / 3.0f;
    renderIndex = 0;
    distance = 0.0f;
    elapsed = 0.0f;
    boss = null;
    lives = 10;
    kills= 0;
    score = 0;
    // Ten groups of six ints, zeroed on every reset.
    history = new int[10 * 6];
    for (int i=0; i<history.length; i++)
      history[i] = 0;
  }
  
  public static void load(String mapfile, String objfile)
  {
    Main.collectGarbage();
    HudPanels.setPercent(0);
    Main.game.onHide();
   
    level = new Terrain();
    viewWidth = Screen.aspect * viewHeight;
    unitsPerPixel = viewHeight / Screen.height;
    level.load(mapfile);
    HudPanels.setPercent(25);
    GameObject.loadLevel(objfile);
    HudPanels.setPercent(50);
    // The body runs once and leaves through the break at its end.
    for (;;)
    {
      Main.collectGarbage();
      // Tiles form a single row of 10 columns, or half the terrain's cell columns in debug mode.
      // Each tile gets two meshes, and progress climbs from 50 toward 60.
      int width = 10;
      if (Config.debugMode)
        width = level.cellCols >> 1;
      tiles = new MapView[width][1];
      for (int j=0; j<tiles[0].length; j++)
      {
        for (int i=0; i<tiles.length; i++)
        {
          tiles[i][j] = new MapView();
          tiles[i][j].setListeners(Main.game.createMesh(), Main.game.createMesh());
          System.gc();
        }
        HudPanels.setPercent(j * 10 / tiles[0].length + 50);
      }
      // Each water part gets two meshes while progress moves from 60 toward 75.
      for (int i=0; i<level.water.length; i++)
      {
        level.water[i].attachParts(Main.game.createMesh(), Main.game.createMesh());
        HudPanels.setPercent(i * 15 / level.water.length + 60);
      }
      HudPanels.setPercent(75);
      Main.collectGarbage();
      level.tiles = tiles;
      level.setLayout(0, 0, 2, level.cellRows);
      HudPanels.setPercent(80);
      break;
    }
    // reset reads the player's position, so it must follow GameObject.loadLevel. It also restores
    // lives, score and the activation index.
    reset();
    HudPanels.setPercent(85);
    ActiveObjects.clear();
    HudPanels.setPercent(90);
    Main.collectGarbage();
    Main.game.onShow();
    HudPanels.setPercent(100);
  }
  
  public static float groundY(float x, float z)
  {
    return level.heightAt(x, z);
  }
  
  public static void update(float dt)
  {
    // A finished level stops all updates, including ActiveObjects.
    if (finished) return;
    // The cheat flag finishes the level once, adds 1000 to SaveData.score and clears itself.
    if (KeyState.cheatEnabled)
    {
      finished = true;
      KeyState.cheatEnabled = false;
      SaveData.score += 1000;
    }
    float rxmax = cameraPos.x + viewWidth / 2.0f;
    // Activation stops at the first object whose right extent has not yet passed left of the
    // view's right edge. Later entries wait behind it even if they lie further left.
    while (renderIndex < GameObject.unitObjects.length
        && GameObject.unitObjects[renderIndex].getMaxX() < rxmax)
    {
      GameObject.unitObjects[renderIndex].register();
      renderIndex++;
    }
    ActiveObjects.update(dt);
    if (scrolling || gameOver || GameObject.playerRef.health <= 0.0f)
    {
      float min = HitboxTable.minBounds[1].x;
      float max = HitboxTable.maxBounds[1].x;
      if (GameObject.playerRef.posX + min < cameraPos.x - viewWidth / 2.0f)
      {
        GameObject.playerRef.posX = cameraPos.x - viewWidth / 2.0f - min;
      }
      if (GameObject.playerRef.posX + max > cameraPos.x + viewWidth / 2.0f)
      {
        GameObject.playerRef.posX = cameraPos.x + viewWidth / 2.0f - max;
      }
    }
    else
    {
      cameraPos.y = getScrollY();
      // The camera advances by scrollSpeed per call, not scaled by dt, and its height is fixed by
      // getScrollY.
      cameraPos.x += scrollSpeed;
      float px = GameObject.playerRef.posX + HitboxTable.minBounds[1].x;
      // When the player's left edge reaches the view's left edge, the camera backs off by a third
      // of the overshoot and the player is set on the new edge. An overshoot of 30 moves the
      // camera back 10.
      if (px <= cameraPos.x - viewWidth / 2.0f)
      {
        float newpx = cameraPos.x - viewWidth / 2.0f - px;
        cameraPos.x += -newpx / 3.0f;
        GameObject.playerRef.posX = cameraPos.x - viewWidth / 2.0f
            - HitboxTable.minBounds[1].x;
      }
      // A player right of the camera centre pulls it forward by a fifth of the gap and is moved
      // back by a third. For a gap of 60, the camera gains 12 and the player loses 20.
      if (GameObject.playerRef.posX > cameraPos.x)
      {
        px = GameObject.playerRef.posX - cameraPos.x;
        cameraPos.x += px / 5;
        GameObject.playerRef.posX -= px / 3;
      }
      if (cameraPos.x - viewWidth / 2.0f < level.posX)
        cameraPos.x = level.posX + viewWidth / 2.0f;
      // Finishes once camera x plus a full view width reaches the level's end.
      if (cameraPos.x + viewWidth >= level.posX + level.totalWidth())
        finished = true;
    }
    if (gameOver || GameObject.playerRef.health <= 0.0f)
    {
      // Counts updates as elapsed / dt and loses a life whenever that count is a multiple of 50.
      // With dt 1, that happens at elapsed 0, 50, 100 and so on.
      float inc = (int)(elapsed / dt) % 50.0f;
      if (inc == 0.0f)
        lives--;
      GameScreen.scrollBackground();
    }
    // distance accumulates time only after game over.
    if (gameOver)
      distance += dt;
    elapsed += dt;
    for (int i=0; i<level.water.length; i++)
      level.water[i].advanceWobble();
  }
  
  public static void unload()
  {
    // Afterwards update and updateCamera must not run, since they read level and
    // GameObject.unitObjects.
    tiles = (MapView[][])null;
    level = null;
    GameObject.sceneryObjects = null;
    GameObject.unitObjects = null;
    Main.collectGarbage();
  }
  
  /**
   * Steps the scene without horizontal scrolling. It activates objects by posX rather than right
   * extent, updates ActiveObjects with a fixed step of 1 and always clamps the player into the
   * view.
   */
  public static void updateCamera()
  {
    cameraPos.y = getScrollY();
    float rxmax;
    rxmax = cameraPos.x + viewWidth / 2.0f;
    while (renderIndex < GameObject.unitObjects.length
        && GameObject.unitObjects[renderIndex].posX < rxmax)
    {
      GameObject.unitObjects[renderIndex].register();
      renderIndex++;
    }
    ActiveObjects.update(1.0f);
    float min = HitboxTable.minBounds[1].x;
    float max = HitboxTable.maxBounds[1].x;
    if (GameObject.playerRef.posX + min < cameraPos.x - viewWidth / 2.0f)
    {
      GameObject.playerRef.posX = cameraPos.x - viewWidth / 2.0f - min;
    }
    if (GameObject.playerRef.posX + max > cameraPos.x + viewWidth / 2.0f)
    {
      GameObject.playerRef.posX = cameraPos.x + viewWidth / 2.0f - max;
    }
  }
  
  public static float getScrollY()
  {
    return 128 + 64;
  }
}
