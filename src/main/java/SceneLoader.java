/*
 * Builds the M3G scene. Static setup allocates the camera, light and backgrounds, and setupScene
 * creates the World around them. loadImages runs the inherited image loading, then pulls the model
 * groups out of one .m3g file into that World; it runs once, guarded by loaded. It moves the
 * loading bar from 40 to 100 percent, after the images' 0 to 40. loadModels adds to the static
 * world, so setupScene must run first. The constructor maps unit types to model ids and sets
 * per-model speed factors.
 */
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

/**
 * Load M3D objects and create scene.
 */
public final class SceneLoader extends ImageLoader {

    public static World world;
    public static Camera camera;
    public static Light light;
    public static Background background;
    public static Background depthBackground;
    public static int textureId;
    public static Texture2D texture;
    public static Group[] models;
    public static float[] speedFactors;

    /**
     * Event filter, skip occasional events.
     */
    public static long lastEventTime = 0;

    static {
        camera = new Camera();
        light = new Light();
        background = new Background();
        depthBackground = new Background();
        // There are 31 slots so that model ids 101 to 130 map to indices 1 to 30; index 0 stays
        // unused.
        models = new Group[31];
        speedFactors = new float[31];
    }

    /**
     * Sets the model ids of the unit types and the per-model factors.
     */
    public SceneLoader() {
        GameObject.modelIds[1] = 126;
        GameObject.modelIds[2] = 106;
        GameObject.modelIds[3] = 108;
        GameObject.modelIds[4] = 110;
        GameObject.modelIds[5] = 109;
        GameObject.modelIds[6] = 122;
        GameObject.modelIds[7] = 119;
        GameObject.modelIds[8] = 125;
        GameObject.modelIds[9] = 121;
        GameObject.modelIds[10] = 105;
        GameObject.modelIds[11] = 124;
        GameObject.modelIds[12] = 117;
        GameObject.modelIds[13] = 107;
        GameObject.modelIds[14] = 127;
        GameObject.modelIds[15] = 128;
        GameObject.modelIds[16] = 129;
        GameObject.modelIds[20] = 120;
        GameObject.modelIds[21] = 104;
        GameObject.modelIds[24] = 115;
        GameObject.modelIds[22] = 118;
        GameObject.modelIds[23] = 123;
        // Every factor defaults to 1.0 before the overrides. Index 20 is set twice and ends at
        // 1.5.
        for (int i = 0; i < speedFactors.length; i++) {
            speedFactors[i] = 1.0f;
        }
        speedFactors[26] = 1.2f;
        speedFactors[5] = 1.3f;
        speedFactors[6] = 1.4f;
        speedFactors[8] = 1.5f;
        speedFactors[10] = 1.1f;
        speedFactors[17] = 1.2f;
        speedFactors[18] = 1.2f;
        speedFactors[21] = 1.7f;
        speedFactors[19] = 2.0f;
        speedFactors[27] = 1.0f;
        speedFactors[29] = 1.6f;
        speedFactors[28] = 1.4f;
        speedFactors[25] = 1.7f;
        speedFactors[9] = 1.1f;
        speedFactors[22] = 1.1f;
        speedFactors[24] = 2.3f;
        speedFactors[20] = 1.7f;
        speedFactors[7] = 1.2f;
        speedFactors[4] = 1.5f;
        speedFactors[20] = 1.5f;
        speedFactors[23] = 1.5f;
        speedFactors[16] = 2.0f;
        speedFactors[15] = 1.5f;
    }

    public final void loadImages() {
        if (loaded) {
            return;
        }
        super.loadImages();
        Main.collectGarbage();
        try {
            // A failure is logged and loading carries on, so models may stay null. The light and
            // camera removal below skips null groups.
            loadModels("/m3g/assets.m3g");
        }
        catch (Exception e) {
            String msg = "lGrp: " + e;
            e.printStackTrace();
        }
        // Lights and cameras nested in the model groups are removed from them, leaving lighting
        // and view to the scene's own light and camera.
        removeAllLights();
        removeAllCameras();
        loaded = true;
    }

    public static void setupScene() {
        // The main background clears neither color nor depth; depthBackground clears only depth.
        background.setColorClearEnable(false);
        background.setDepthClearEnable(false);
        depthBackground.setColorClearEnable(false);
        depthBackground.setDepthClearEnable(true);

        world = new World();
        // camera
        world.addChild(camera);
        world.setActiveCamera(camera);
        light.setColor(0xFFFFFF);
        if (Config.directionalLight) {
            light.setMode(Light.DIRECTIONAL);
        }
        else {
            light.setMode(Light.AMBIENT);
        }

        light.setIntensity(1.5f);
        light.setRenderingEnable(true);
        world.addChild(light);
        world.setBackground(background);
    }

    private static void loadModels(String filename) {
        World externWorld;
        externWorld = loadWorld(filename);
        if (externWorld == null) {
            return;
        }
        // move the model groups with ids 101..130 into the scene
        for (int i = 1; i < 31; i++) {
            try {
                // find searches the loaded world for the object with user id 100 + i. An object
                // with that id that is not a Group throws ClassCastException, which is caught
                // below.
                models[i] = (Group) (((Object3D) externWorld).find(100 + i));
                if (models[i] != null) {
                    // Each group is detached from the loaded world before it is added, since an
                    // M3G node can have only one parent. It starts hidden.
                    externWorld.removeChild(models[i]);
                    world.addChild(models[i]);
                    models[i].setRenderingEnable(false);
                }
            }
            catch (Exception e) {
                String msg = "model " + (100 + i) + ",e=" + e;
                e.printStackTrace();
            }
            // Progress runs from 61 at i = 1 to 100 at i = 30 (60 + 30 * 40 / 30).
            HudPanels.setPercent(60 + i * 40 / 30);
        }
        textureId = LineReader.getInt("TEXID", 90);
        texture = (Texture2D) (((Object3D) models[26]).find(textureId));
    }

    /**
     * Read and load world file.
     */
    private static World loadWorld(String name) {
        World world = null;
        try {
            HudPanels.setPercent(40);
            // Loader.load returns every root object in the file, and the last World among them is
            // kept.
            Object3D[] assets = Loader.load(name);
            for (int j = 0; j < assets.length; j++) {
                if (assets[j] instanceof World) {
                    world = (World) assets[j];
                }
                // Progress climbs from 40 toward 60 as the roots are scanned; with 4 roots it
                // reads 40, 45, 50, 55.
                HudPanels.setPercent(40 + j * 20 / assets.length);
            }
        }
        catch (Exception e) {
            String msg = "gW: " + e;
            e.printStackTrace();
        }
        return world;
    }

    /**
     * Remove all lights recursively.
     */
    private static void removeLights(Group group) {
        if (group == null) {
            return;
        }
        // The search is depth-first; child Groups are searched, not removed.
        for (int i = 0; i < group.getChildCount(); i++) {
            Node child = group.getChild(i);
            if (child instanceof Group) {
                removeLights((Group) child);
            }
            else if (child instanceof Light) {
                // After a removal, i steps back so the child that moved into this index is not
                // skipped.
                group.removeChild(child);
                i--;
            }
        }
    }

    /**
     * Remove all cameras recursively.
     */
    private static void removeCameras(Group group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            Node child = group.getChild(i);
            if (child instanceof Group) {
                removeCameras((Group) child);
            }
            else if (child instanceof Camera) {
                group.removeChild(child);
                i--;
            }
        }
    }

    /**
     * Remove all lights.
     */
    private static void removeAllLights() {
        for (int i = 0; i < models.length; i++) {
            removeLights(models[i]);
        }
    }

    /**
     * Remove all cameras.
     */
    private static void removeAllCameras() {
        for (int i = 0; i < models.length; i++) {
            removeCameras(models[i]);
        }
    }

    // plays a random sound, at most once every two seconds
    public static void triggerRandomEvent() {
        // skip consecutive events
        if ((System.currentTimeMillis() - lastEventTime) < 2000) {
            return;
        }
        // nextInt() % 5 lies in -4..4, and abs folds it into 0..4, one case per sound.
        int r = Math.abs(Main.random.nextInt() % 5);
        GameScreen.sound.stop();
        int status = -1;
        switch (r) {
            case 0:
                status = GameScreen.sound.play(4, 1);
                break;
            case 1:
                status = GameScreen.sound.play(5, 1);
                break;
            case 2:
                status = GameScreen.sound.play(6, 1);
                break;
            case 3:
                status = GameScreen.sound.play(7, 1);
                break;
            case 4:
                status = GameScreen.sound.play(8, 1);
                break;
        }
        // A -1 status from play falls back to sound 4. If that call does not return 4, sound 3 is
        // played.
        if (status == -1) {
            status = GameScreen.sound.play(4, 1);
            if (status != 4) {
                GameScreen.sound.play(3, 1);
            }
        }
        Options.vibrate(300);
        // lastEventTime updates even when no sound plays, so the two-second gap counts from every
        // accepted call.
        lastEventTime = System.currentTimeMillis();
    }
}
