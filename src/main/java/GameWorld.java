public final class GameWorld
{
  public static float screenHeight = 700.0f;
  public static float scale = screenHeight / Screen.height;
  public static Terrain level;
  public static MapView[][] tiles = (MapView[][])null;
  public static Vec3 cameraPos = new Vec3();
  public static float viewWidth = Screen.width / Screen.height * screenHeight;
  public static float scrollSpeed = 2.0f;
  private static int renderIndex;
  public static boolean finished = false;
  public static boolean scrolling = false;
  public static GameObject player = null;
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
    cameraStart = cameraPos.x - viewWidth / 3.0f;
    renderIndex = 0;
    distance = 0.0f;
    elapsed = 0.0f;
    player = null;
    lives = 10;
    kills= 0;
    score = 0;
    history = new int[10 * 6];
    for (int i=0; i<history.length; i++)
      history[i] = 0;
  }
  
  public static void load(String mapfile, String objfile)
  {
    Main.freeMemory();
    LoadingBar.setProgress(0);
    Main.canvas.startLoading();
   
    level = new Terrain();
    viewWidth = Screen.scaleFactor * screenHeight;
    scale = screenHeight / Screen.height;
    level.load(mapfile);
    LoadingBar.setProgress(25);
    GameObject.loadLevel(objfile);
    LoadingBar.setProgress(50);
    for (;;)
    {
      Main.freeMemory();
      int width = 10;
      if (Config.debugMode)
        width = level.width >> 1;
      tiles = new MapView[width][1];
      for (int j=0; j<tiles[0].length; j++)
      {
        for (int i=0; i<tiles.length; i++)
        {
          tiles[i][j] = new MapView();
          tiles[i][j].setListeners(Main.canvas.getListener(), Main.canvas.getListener());
          System.gc();
        }
        LoadingBar.setProgress(j * 10 / tiles[0].length + 50);
      }
      for (int i=0; i<level.water.length; i++)
      {
        level.water[i].setListeners(Main.canvas.getListener(), Main.canvas.getListener());
        LoadingBar.setProgress(i * 15 / level.water.length + 60);
      }
      LoadingBar.setProgress(75);
      Main.freeMemory();
      level.tiles = tiles;
      level.setLayout(0, 0, 2, level.height);
      LoadingBar.setProgress(80);
      break;
    }
    reset();
    LoadingBar.setProgress(85);
    Effects.clear();
    LoadingBar.setProgress(90);
    Main.freeMemory();
    Main.canvas.finishLoading();
    LoadingBar.setProgress(100);
  }
  
  public static float groundY(float x, float z)
  {
    return level.heightAt(x, z);
  }
  
  public static void update(float dt)
  {
    if (finished) return;
    if (KeyState.cheatEnabled)
    {
      finished = true;
      KeyState.cheatEnabled = false;
      SaveData.score += 1000;
    }
    float rxmax = cameraPos.x + viewWidth / 2.0f;
    while (renderIndex < GameObject.unitObjects.length
        && GameObject.unitObjects[renderIndex].getMaxX() < rxmax)
    {
      GameObject.unitObjects[renderIndex].register();
      renderIndex++;
    }
    Effects.update(dt);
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
      cameraPos.y = horizonY();
      cameraPos.x += scrollSpeed;
      float px = GameObject.playerRef.posX + HitboxTable.minBounds[1].x;
      if (px <= cameraPos.x - viewWidth / 2.0f)
      {
        float newpx = cameraPos.x - viewWidth / 2.0f - px;
        cameraPos.x += -newpx / 3.0f;
        GameObject.playerRef.posX = cameraPos.x - viewWidth / 2.0f
            - HitboxTable.minBounds[1].x;
      }
      if (GameObject.playerRef.posX > cameraPos.x)
      {
        px = GameObject.playerRef.posX - cameraPos.x;
        cameraPos.x += px / 5;
        GameObject.playerRef.posX -= px / 3;
      }
      if (cameraPos.x - viewWidth / 2.0f < level.originX)
        cameraPos.x = level.originX + viewWidth / 2.0f;
      if (cameraPos.x + viewWidth >= level.originX + level.totalWidth())
        finished = true;
    }
    if (gameOver || GameObject.playerRef.health <= 0.0f)
    {
      float inc = (int)(elapsed / dt) % 50.0f;
      if (inc == 0.0f)
        lives--;
      GameScreen.scrollBackground();
    }
    if (gameOver)
      distance += dt;
    elapsed += dt;
    for (int i=0; i<level.water.length; i++)
      level.water[i].update();
  }
  
  public static void unload()
  {
    tiles = (MapView[][])null;
    level = null;
    GameObject.sceneryObjects = null;
    GameObject.unitObjects = null;
    Main.freeMemory();
  }
  
  public static void updateCamera()
  {
    cameraPos.y = horizonY();
    float rxmax;
    rxmax = cameraPos.x + viewWidth / 2.0f;
    while (renderIndex < GameObject.unitObjects.length
        && GameObject.unitObjects[renderIndex].posX < rxmax)
    {
      GameObject.unitObjects[renderIndex].register();
      renderIndex++;
    }
    Effects.update(1.0f);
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
  
  public static float horizonY()
  {
    return 128 + 64;
  }
}
