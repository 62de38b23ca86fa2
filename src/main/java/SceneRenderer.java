/*
 * Draws the game's 3D views with the M3G API onto MIDP Graphics targets. These views are the
 * scrolling level, its moving objects and effects, a game-over glow screen, and single-model views
 * for the outro, menu and other screens. The constructor builds shared appearances, cropped
 * sprites and a textured quad once and keeps them in static fields that the draw methods reuse.
 * With background caching on, onHide allocates two screen-sized images and onShow paints the first
 * strip. refreshBuffers or scrollBuffersForward then swap and repaint strips as the camera crosses
 * strip boundaries, and drawScreen and drawFrame blit those strips before overlaying renderSprites
 * and drawParticles. renderWorld and renderSprites draw into whatever target their caller has
 * bound between bindTarget and releaseTarget on the shared Graphics3D.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

/**
 * Most rendering state is static and shared by all instances: the Graphics3D handle, appearances,
 * sprites and scratch transforms. Constructing a second renderer replaces what the first one
 * built.
 */
public final class SceneRenderer extends GameScreen {
    /**
     * Passed to GameScreen.drawSky each time a cached strip is repainted; this class never changes
     * it.
     */
    public static int frameCounter = 0;
    /**
     * Cached strip for tile scrollTile - 1, drawn at -offsetX. It is allocated in onHide and set
     * to null by drawGhostFrame before the glow image is built.
     */
    public Image backBuffer = null;
    /**
     * Cached strip for tile scrollTile, drawn immediately to the right of backBuffer.
     */
    public Image secondaryBuffer = null;
    /**
     * Built once per game-over by drawGhostFrame; onShow resets it to null so the next game-over
     * builds it again.
     */
    public Image glowImage;
    /**
     * Value of GameWorld.getScrollY() when backBuffer was last rendered. Drawing subtracts it from
     * the current scroll to shift that image vertically.
     */
    public float scrollOffsetA;
    /**
     * Value of GameWorld.getScrollY() when secondaryBuffer was last rendered; it is swapped
     * together with the images so each offset stays with its picture.
     */
    public float scrollOffsetB;
    /**
     * Strip index held by secondaryBuffer, counted in whole view widths from scrollBase.
     * backBuffer always holds the index one lower.
     */
    private int scrollTile;
    /**
     * World x of the player when onShow ran; strip k is centred at scrollBase + k *
     * GameWorld.viewWidth.
     */
    private float scrollBase;
    public WobbleNode scene;
    public GameObject hero;
    /**
     * Advances by 1 on each drawExtra call and drives the outro's parallax layers and the hero's
     * sway.
     */
    public float outroScroll;
    /**
     * Filled only by update when SaveData.level > 12; drawExtra reads it without a null check.
     */
    public String[] outroLines;
    /**
     * Current frame indexes into explosionSprites (0), dustSprites (1) and smokeSprites (2), kept
     * in range by advanceFrames.
     */
    private static int spriteFrame0 = 0;
    private static int spriteFrame1 = 0;
    private static int spriteFrame2 = 0;
    /**
     * Direction (+1 or -1) for each ping-pong frame counter.
     */
    private static int frameStep0 = 1;
    private static int frameStep1 = 1;
    private static int frameStep2 = 1;
    /**
     * Graphics3D is a singleton in M3G; scrollBuffersForward fetches it again before its forward
     * repaint.
     */
    public static Graphics3D graphics3D = Graphics3D.getInstance();
    /**
     * Eye position computed by setCameraAngles and passed as the first point to LookAt.lookAt.
     */
    public static float[] lightPosition = new float[3];
    /**
     * Unit view direction rebuilt on every setCameraAngles call from axisZ.
     */
    public static float[] lightDirection;
    /**
     * Homogeneous vectors with w = 0, so Transform.transform rotates them without applying
     * translation.
     */
    public static float[] axisZ = new float[]{0.0F, 0.0F, 1.0F, 0.0F};
    public static float[] axisY = new float[]{0.0F, 1.0F, 0.0F, 0.0F};
    /**
     * Lit, vertex-coloured appearance for opaque terrain; update attaches SceneLoader.texture to
     * it.
     */
    public static Appearance solidAppearance;
    /**
     * Same material and polygon mode as solidAppearance, plus blending, used for water cells.
     */
    public static Appearance transparentAppearance;
    /**
     * Textured quad appearance; renderSprites uses it when it draws the shared quad buffers
     * directly.
     */
    public static Appearance textureAppearance;
    public static Sprite3D baseSprite;
    /**
     * Built with scaled = true so its on-screen size follows the render transform; renderSprites
     * uses it for stretched shadows.
     */
    public static Sprite3D cursorSprite;
    /**
     * Clears depth only; colour clearing is off, so anything drawn before a clear stays visible.
     */
    public static Background background;
    /**
     * Shared quad buffer whose texture rectangle is rewritten by setTexCoordsRect just before each
     * direct render.
     */
    private static VertexBuffer quadVertices;
    private static IndexBuffer quadIndices;
    /**
     * Mesh built on the first quad buffer, so it keeps the texture rectangle set in the
     * constructor.
     */
    private static Mesh quadMesh;
    private static Sprite3D[] explosionSprites;
    private static Sprite3D[] dustSprites;
    private static Sprite3D[] smokeSprites;
    private static Sprite3D planeSprite;
    private static Sprite3D bombSprite;
    private static Sprite3D tankSprite;
    private static Sprite3D mineSprite;
    private static Sprite3D flashSprite;
    private static Sprite3D turretSprite;
    private static Sprite3D rocketSprite;
    private static Sprite3D iconSprite;
    private static Sprite3D gemSprite;
    /**
     * Scratch transforms shared by the static and instance render code. transformA, transformC and
     * scaleTransform are reset before use; renderSprites multiplies by transformB as it stands.
     */
    public static Transform transformA = new Transform();
    public static Transform transformB = new Transform();
    public static Transform transformC = new Transform();
    public static Transform scaleTransform = new Transform();
    /**
     * renderSprites stores the camera's world placement here, and drawParticles later overwrites
     * it with the inverse placement.
     */
    public Transform cameraTransform = new Transform();
    /**
     * Filled by renderWorld from the camera's projection and read by drawParticles. It stays the
     * identity that new Transform() gives until renderWorld has run once.
     */
    public Transform projectionTransform = new Transform();
    /**
     * Animation phase in [0, 1], advanced by 0.1 per drawExtra or drawMenu call.
     */
    private float animTime = 0.0F;
    /**
     * Yaw in degrees for drawOverlay, growing by 5 per call.
     */
    private static int spinAngle = 0;
    /**
     * Menu spin angle in radians, growing by 0.1 per drawMenu call.
     */
    public float rotation = 0.0F;
    /**
     * Used as the model's yaw angle in drawLayer and raised by 5 per call.
     */
    public int cameraHeight = -1024;
    /**
     * Eleven entries; drawOverlay and onEvent index it with GameScreen.spareIndex, and drawOverlay
     * uses each value both as a speedFactors index and as a render2 model id.
     */
    public static final int[] spriteIndexMap = new int[]{24, 10, 5, 19, 9, 22, 21, 6, 8, 25, 7};

    /**
     * Cuts every effect and scenery sprite out of one texture; all sprites share the given image
     * and appearance. With scaled = false, M3G draws a sprite at its crop size in pixels, so the
     * scale calls leave the size unchanged. Array lengths match advanceFrames: 4 explosion frames
     * (indexes 0..3) and 6 dust and smoke frames (0..5).
     */
    private static void createSprites(Image2D image, Appearance appearance) {
        explosionSprites = new Sprite3D[4];

        for (int i = 0; i < explosionSprites.length; ++i) {
            explosionSprites[i] = new Sprite3D(false, image, appearance);
            explosionSprites[i].scale(1.0F, 1.0F, 1.0F);
        }

        // setCrop takes x, y, width and height in texels of the sprite sheet.
        explosionSprites[0].setCrop(39, 64, 37, 17);
        explosionSprites[1].setCrop(77, 63, 37, 19);
        explosionSprites[2].setCrop(115, 56, 37, 25);
        explosionSprites[3].setCrop(153, 56, 37, 25);
        dustSprites = new Sprite3D[6];

        for (int i = 0; i < dustSprites.length; ++i) {
            dustSprites[i] = new Sprite3D(false, image, appearance);
            dustSprites[i].scale(1.0F, 1.0F, 1.0F);
        }

        dustSprites[0].setCrop(0, 82, 25, 18);
        dustSprites[1].setCrop(26, 82, 24, 16);
        dustSprites[2].setCrop(51, 82, 24, 19);
        dustSprites[3].setCrop(76, 82, 19, 27);
        dustSprites[4].setCrop(96, 82, 19, 23);
        dustSprites[5].setCrop(116, 82, 25, 13);
        smokeSprites = new Sprite3D[6];

        for (int i = 0; i < smokeSprites.length; ++i) {
            smokeSprites[i] = new Sprite3D(false, image, appearance);
            smokeSprites[i].scale(1.0F, 1.0F, 1.0F);
        }

        smokeSprites[0].setCrop(0, 0, 52, 28);
        smokeSprites[1].setCrop(53, 0, 52, 28);
        smokeSprites[2].setCrop(106, 0, 51, 35);
        smokeSprites[3].setCrop(158, 0, 46, 43);
        smokeSprites[4].setCrop(205, 0, 41, 47);
        smokeSprites[5].setCrop(0, 29, 38, 52);
        planeSprite = new Sprite3D(false, image, appearance);
        // Single-frame sprites for scenery types drawn by renderWorld; gemSprite's rectangle is
        // the same one renderSprites gives cursorSprite for shadows.
        planeSprite.setCrop(109, 106, 33, 52);
        planeSprite.scale(1.0F, 1.0F, 1.0F);
        bombSprite = new Sprite3D(false, image, appearance);
        bombSprite.setCrop(0, 101, 44, 51);
        bombSprite.scale(1.0F, 1.0F, 1.0F);
        tankSprite = new Sprite3D(false, image, appearance);
        tankSprite.setCrop(39, 29, 52, 34);
        tankSprite.scale(1.0F, 1.0F, 1.0F);
        mineSprite = new Sprite3D(false, image, appearance);
        mineSprite.setCrop(157, 43, 16, 13);
        mineSprite.scale(1.0F, 1.0F, 1.0F);
        flashSprite = new Sprite3D(false, image, appearance);
        flashSprite.setCrop(174, 44, 13, 8);
        flashSprite.scale(1.0F, 1.0F, 1.0F);
        turretSprite = new Sprite3D(false, image, appearance);
        turretSprite.setCrop(143, 82, 35, 52);
        turretSprite.scale(1.0F, 1.0F, 1.0F);
        rocketSprite = new Sprite3D(false, image, appearance);
        rocketSprite.setCrop(182, 90, 42, 31);
        rocketSprite.scale(1.0F, 1.0F, 1.0F);
        iconSprite = new Sprite3D(false, image, appearance);
        iconSprite.setCrop(137, 36, 19, 13);
        iconSprite.scale(1.0F, 1.0F, 1.0F);
        gemSprite = new Sprite3D(false, image, appearance);
        gemSprite.setCrop(232, 147, 23, 22);
        gemSprite.scale(1.0F, 1.0F, 1.0F);
    }

    // Ping-pong frame counters for the animated sprite strips.
    private static void advanceFrames() {
        // Trace for counter 0 (turns at 0 and 3): starting from 0 with step +1 it runs 1, 2, 3,
        // flips, then 2, 1, 0, flips, then 1, and so on. The index therefore never leaves 0..3,
        // which matches explosionSprites. Counters 1 and 2 turn at 0 and 5 for the six-frame
        // arrays.
        spriteFrame0 += frameStep0;
        spriteFrame1 += frameStep1;
        spriteFrame2 += frameStep2;
        if (spriteFrame0 == 0 || spriteFrame0 == 3) {
            frameStep0 *= -1;
        }

        if (spriteFrame1 == 0 || spriteFrame1 == 5) {
            frameStep1 *= -1;
        }

        if (spriteFrame2 == 0 || spriteFrame2 == 5) {
            frameStep2 *= -1;
        }

    }

    /**
     * Must run before any draw method, since it fills the static appearances, sprites, quad
     * buffers and SceneLoader.camera that they all use.
     */
    public SceneRenderer() {
        Image spriteImage = null;

        try {
            // A failed load is printed and construction continues with spriteImage still null.
            spriteImage = Image.createImage("/m3g/sprites.png");
        } catch (IOException e) {
            (new StringBuffer()).append("lSprite: ").append(e).toString();
            e.printStackTrace();
        }

        Material material = new Material();
        PolygonMode polygonMode = new PolygonMode();
        // Lighting on both faces lets the flat terrain and quad stay lit whichever way they face;
        // 169 is PolygonMode.WINDING_CW.
        polygonMode.setTwoSidedLightingEnable(true);
        polygonMode.setWinding(169);
        solidAppearance = new Appearance();
        solidAppearance.setMaterial(material);
        // With vertex colour tracking on, the vertex colours replace the material's ambient and
        // diffuse colours. The specular colour is set to -1, which is 0xFFFFFFFF.
        material.setVertexColorTrackingEnable(true);
        material.setColor(8192, -1);
        material.setColor(1024, 1077952576);
        material.setShininess(100.0F);
        solidAppearance.setPolygonMode(polygonMode);
        CompositingMode blendMode = new CompositingMode();
        // 66 is CompositingMode.MODULATE.
        blendMode.setBlending(66);
        transparentAppearance = new Appearance();
        // transparentAppearance shares the same Material and PolygonMode objects, so changing
        // either one also changes solidAppearance.
        transparentAppearance.setMaterial(material);
        transparentAppearance.setPolygonMode(polygonMode);
        transparentAppearance.setCompositingMode(blendMode);
        // 100 is Image2D.RGBA, keeping the PNG's alpha for the sprite blending.
        Image2D spriteTexture = new Image2D(100, spriteImage);
        CompositingMode spriteBlendMode = new CompositingMode();
        // MODULATE (66) or ALPHA (64) blending for every sprite and the textured quad, chosen by a
        // config flag.
        if (Config.modulateSprites) {
            spriteBlendMode.setBlending(66);
        } else {
            spriteBlendMode.setBlending(64);
        }

        Material spriteMaterial = new Material();
        spriteMaterial.setColor(8192, -1);
        spriteMaterial.setColor(1024, -1);
        spriteMaterial.setShininess(100.0F);
        textureAppearance = new Appearance();
        textureAppearance.setTexture(0, new Texture2D(spriteTexture));
        textureAppearance.setCompositingMode(spriteBlendMode);
        textureAppearance.setPolygonMode(polygonMode);
        Appearance spriteAppearance;
        (spriteAppearance = new Appearance()).setCompositingMode(spriteBlendMode);
        baseSprite = new Sprite3D(false, spriteTexture, spriteAppearance);
        baseSprite.scale(1.0F, 1.0F, 1.0F);
        // cursorSprite is cropped to 10x10 here, but renderSprites replaces that crop on every
        // shadow draw.
        cursorSprite = new Sprite3D(true, spriteTexture, spriteAppearance);
        cursorSprite.setCrop(0, 0, 10, 10);
        createSprites(spriteTexture, spriteAppearance);
        // A 20x20 quad centred on the origin; its texture rectangle is set next and frozen into
        // quadMesh.
        createQuad(-10, -10, 20, 20);
        setTexCoordsRect(34, 154, 16, 8);
        quadMesh = new Mesh(quadVertices, quadIndices, textureAppearance);
        // Rebuilding replaces quadVertices and quadIndices. quadMesh keeps the first buffer, so
        // later setTexCoordsRect calls change only the new one.
        createQuad(-10, -10, 20, 20);
        background = new Background();
        background.setDepthClearEnable(true);
        background.setColorClearEnable(false);
        SceneLoader.camera = new Camera();
        // Parallel projection using the world's view height and the screen aspect; update and
        // renderWorld set it again with wider clip planes.
        SceneLoader.camera.setParallel(GameWorld.viewHeight, Screen.aspect, 1.0F, 4096.0F);
        SceneLoader.setupScene();
        this.scene = new WobbleNode();
        this.scene.setPlacement(0.0F, 0.0F, 0.0F, 6, 6, 600.0F, 600.0F);
        this.scene.attachPart(new TerrainMesh());
        // Set only after the scene and all shared resources exist.
        Config.rendererReady = true;
    }

    /**
     * Prepares the level view. It points both terrain appearances at SceneLoader.texture, builds
     * the outro hero and text when the level is above 12, and resets the camera and the single
     * light. The light is rotated 45 degrees about (-1, 1, 0).
     */
    public final void update() {
        new Model3D(0, 0, 0, 0, 0, 0, 4096, 4096, 4096);
        solidAppearance.setTexture(0, SceneLoader.texture);
        transparentAppearance.setTexture(0, SceneLoader.texture);
        if (SaveData.level > 12) {
            this.hero = new GameObject();
            this.hero.setType(1);
            this.hero.createBehavior();
            this.hero.posZ = -100.0F;
            // Splits the OUTRO text at '|' characters into lines that fit Screen.width.
            this.outroLines = BitmapFont.splitText(LineReader.getText("OUTRO"), '|', Screen.width);
            this.outroScroll = 0.0F;
        }

        SceneLoader.camera.setParallel(GameWorld.viewHeight, Screen.aspect, 0.1F, 10000.0F);
        transformA.setIdentity();
        transformA.postRotate(45.0F, -1.0F, 1.0F, 0.0F);
        graphics3D.resetLights();
        graphics3D.addLight(SceneLoader.light, transformA);
        // With difficulty 0, renderWorld still draws water (it needs >= 0), while renderSprites'
        // shadows (they need >= 1) stay off.
        SaveData.difficulty = 0;
    }

    /**
     * Calls update, anchors the strip grid at the player's x, and with caching on paints strip 0
     * into secondaryBuffer. secondaryBuffer must already exist; onHide is where it is allocated.
     */
    public final void onShow() {
        this.update();
        this.scrollBase = GameObject.playerRef.posX;
        this.scrollTile = 0;
        this.glowImage = null;
        if (Config.cacheBackground) {
            HudPanels.setPercent(95);
            Graphics target = this.secondaryBuffer.getGraphics();
            GameScreen.drawSky(target, frameCounter);
            // scrollTile is 0 here, so the strip is centred exactly on the player's x.
            float stripX = this.scrollBase + this.scrollTile * GameWorld.viewWidth;
            this.scrollOffsetB = GameWorld.getScrollY();
            float stripY = this.scrollOffsetB;

            try {
                // No depth buffer is requested for cached strips.
                graphics3D.bindTarget(target, false, 0);
                this.renderWorld(stripX, stripY);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    graphics3D.releaseTarget();
                } catch (Exception e) {
                    (new StringBuffer()).append("init: ").append(e).toString();
                }

            }
        }

    }

    /**
     * Garbage is collected before allocating the two screen-sized images. Existing images are
     * kept, so repeated calls allocate nothing new.
     */
    public final void onHide() {
        if (Config.cacheBackground) {
            Main.collectGarbage();
            if (this.backBuffer == null) {
                this.backBuffer = Image.createImage(Screen.width, Screen.height);
            }

            if (this.secondaryBuffer == null) {
                this.secondaryBuffer = Image.createImage(Screen.width, Screen.height);
            }
        }

    }

    // Renders terrain and scenery sprites centred on (x, y) into the bound target.
    private void renderWorld(float x, float y) {
        try {
            World world = new World();
            Camera camera = null;
            Light light = null;
            // Half the view width in world units; with viewWidth 200 the strip spans x - 100 to x
            // + 100.
            float halfWidth = GameWorld.viewWidth / 2.0F;

            // Shifts level tiles until the strip's left edge lies at or after level.offsetX. The
            // loop ends only if shiftTilesLeft moves offsetX.
            while (x - halfWidth < GameWorld.level.offsetX) {
                GameWorld.level.shiftTilesLeft();
            }

            // Shifts the other way until the right edge fits within offsetX + offsetY; as above,
            // the loop depends on shiftTilesRight changing those values.
            while (x + halfWidth > GameWorld.level.offsetX + GameWorld.level.offsetY) {
                GameWorld.level.shiftTilesRight();
            }

            SceneLoader.camera.setParallel(GameWorld.viewHeight, Screen.aspect, 0.1F, 10000.0F);
            Transform transform;
            (transform = new Transform()).setIdentity();
            // Camera sits 100 units in front of the strip centre and is tilted -22 degrees about
            // X; renderSprites and drawParticles use the same placement.
            transform.postTranslate(x, y, 100.0F);
            transform.postRotate(-22.0F, 1.0F, 0.0F, 0.0F);
            graphics3D.setCamera(SceneLoader.camera, transform);
            // Stored for drawParticles, which projects points by hand.
            SceneLoader.camera.getProjection(this.projectionTransform);

            Object3D cameraCopy;
            // Repeats duplicate() until it returns a Camera; the copy, not the shared camera, goes
            // into the World with the strip's transform.
            do {
                cameraCopy = SceneLoader.camera.duplicate();
            } while (!(cameraCopy instanceof Camera));

            if (cameraCopy != null && cameraCopy instanceof Camera) {
                camera = (Camera) cameraCopy;
                camera.setTransform(transform);
            }

            // The same light rotation as update uses, applied both to the immediate-mode light and
            // to the World's light copy.
            transform.setIdentity();
            transform.postRotate(45.0F, -1.0F, 1.0F, 0.0F);
            graphics3D.resetLights();
            graphics3D.addLight(SceneLoader.light, transform);

            Object3D lightCopy;
            do {
                lightCopy = SceneLoader.light.duplicate();
            } while (!(lightCopy instanceof Light));

            if (lightCopy != null && lightCopy instanceof Light) {
                light = (Light) lightCopy;
                light.setTransform(transform);
            }

            if (camera != null) {
                world.addChild(camera);
            }

            if (lightCopy != null) {
                world.addChild(light);
            }

            if (camera != null) {
                world.setActiveCamera(camera);
            }

            world.setRenderingEnable(true);
            Background worldBackground;
            (worldBackground = new Background()).setColorClearEnable(false);
            world.setBackground(worldBackground);
            transform.setIdentity();
            // Overlay meshes of visible tiles, drawn after the depth clear so they cover terrain
            // and water.
            Vector deferredMeshes = new Vector();

            for (int i = 0; i < GameWorld.tiles.length; ++i) {
                MapView tile;
                // Tile visibility is an interval overlap test. With x = 500 and halfWidth 100, a
                // tile at posX 350 that is 200 wide (right edge 550) is drawn; one ending at 400
                // is not.
                if ((tile = GameWorld.tiles[i][0]).posX + tile.totalWidth() > x - halfWidth && tile.posX < x + halfWidth) {
                    TerrainMesh solidMesh = (TerrainMesh) tile.listenerA;
                    TerrainMesh overlayMesh = (TerrainMesh) tile.listenerB;
                    // A tile whose solid mesh lacks vertices or indices is skipped, and so is its
                    // overlay.
                    if (solidMesh.vertices != null && solidMesh.indices != null) {
                        graphics3D.render(solidMesh.vertices, solidMesh.indices, solidAppearance, transform);
                        deferredMeshes.addElement(overlayMesh);
                    }
                }
            }

            for (int i = 0; i < GameObject.sceneryObjects.length; ++i) {
                GameObject scenery = GameObject.sceneryObjects[i];
                float margin = 50.0F;
                if (!(scenery.posX < GameWorld.cameraPos.x - halfWidth - margin) || !(scenery.posX > GameWorld.cameraPos.x + halfWidth + margin)) {
                    transform.setIdentity();
                    // Each handled scenery type is placed at its object position and lifted by a
                    // fixed pixel count converted to world units; other types add nothing.
                    transform.postTranslate(scenery.posX, scenery.posY, scenery.posZ);
                    Object3D copy;
                    Sprite3D sprite;
                    switch (scenery.type) {
                        case 31:
                            // Lift of 25 pixels; with unitsPerPixel 0.5 that is 12.5 world units.
                            transform.postTranslate(0.0F, 25 * GameWorld.unitsPerPixel, 0.0F);
                            if ((copy = bombSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                // setTransform copies the matrix, so reusing transform for the
                                // next object leaves this sprite's placement unchanged.
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        case 32:
                            transform.postTranslate(0.0F, 26 * GameWorld.unitsPerPixel, 0.0F);
                            if ((copy = turretSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        case 33:
                            transform.postTranslate(0.0F, 15 * GameWorld.unitsPerPixel, 0.0F);
                            if ((copy = rocketSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        case 34:
                            transform.postTranslate(0.0F, 17 * GameWorld.unitsPerPixel, 0.0F);
                            if ((copy = tankSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        case 35:
                            transform.postTranslate(0.0F, 26 * GameWorld.unitsPerPixel, 0.0F);
                            if ((copy = planeSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        case 36:
                            if ((copy = iconSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        case 37:
                            if ((copy = mineSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        case 38:
                            if ((copy = flashSprite.duplicate()) != null && copy instanceof Sprite3D) {
                                sprite = (Sprite3D) copy;
                                sprite.setTransform(transform);
                                world.addChild(sprite);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            transform.setIdentity();
            // Water is drawn only while the game is not over and difficulty is at least 0.
            if (SaveData.difficulty >= 0 && !GameWorld.gameOver) {
                for (int i = 0; i < GameWorld.level.water.length; ++i) {
                    WobbleNode cell;
                    // Same interval overlap test as for tiles, written with inclusive bounds.
                    if ((cell = GameWorld.level.water[i]).posX <= x + halfWidth && cell.posX + cell.totalWidth() >= x - halfWidth) {
                        TerrainMesh solidMesh = (TerrainMesh) GameWorld.level.water[i].leftPart;
                        // Each water cell has two halves, both drawn with the blended appearance.
                        graphics3D.render(solidMesh.vertices, solidMesh.indices, transparentAppearance, transform);
                        TerrainMesh overlayMesh = (TerrainMesh) GameWorld.level.water[i].rightPart;
                        graphics3D.render(overlayMesh.vertices, overlayMesh.indices, transparentAppearance, transform);
                    }
                }
            }

            // background clears depth only, so overlay terrain drawn next ignores the depth
            // written by terrain and water.
            graphics3D.clear(background);

            for (int i = 0; i < deferredMeshes.size(); ++i) {
                TerrainMesh mesh = (TerrainMesh) deferredMeshes.elementAt(i);
                graphics3D.render(mesh.vertices, mesh.indices, solidAppearance, transform);
            }

            // Renders the scenery sprites last, on top of everything drawn earlier in this pass.
            graphics3D.render(world);
        } catch (Exception e) {
            (new StringBuffer()).append("rSt: ").append(e).toString();
        }
    }

    // Renders the dynamic objects and effects around (x, y).
    private void renderSprites(float x, float y) {
        SceneLoader.camera.setParallel(GameWorld.viewHeight, Screen.aspect, 0.1F, 10000.0F);
        advanceFrames();
        this.cameraTransform.setIdentity();
        this.cameraTransform.postTranslate(x, y, 100.0F);
        this.cameraTransform.postRotate(-22.0F, 1.0F, 0.0F, 0.0F);
        // The same camera placement as renderWorld, kept in cameraTransform.
        graphics3D.setCamera(SceneLoader.camera, this.cameraTransform);

        for (int i = 0; i < ActiveObjects.count; ++i) {
            transformA.setIdentity();
            GameObject obj;
            // An object is handled when the span of 100 units either side of its x overlaps the
            // view; with the camera at 500 and viewWidth 200 that covers posX from 300 to 700.
            float left = (obj = ActiveObjects.objects[i]).posX - 100.0F;
            float right = obj.posX + 100.0F;
            if (!(right < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0F) && !(left > GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0F)) {
                // The shadow pass draws only shadows; every path through this switch ends in
                // continue, so no object is drawn normally while the flag is set.
                if (Config.shadowPass) {
                    switch (obj.type) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                        case 14:
                        case 15:
                            // Shadows also need difficulty >= 1, which update resets to 0.
                            if (SaveData.difficulty >= 1) {
                                float groundY = GameWorld.groundY(obj.posX, -obj.posZ);
                                // Height of the hitbox bottom above the ground under the object.
                                float height = obj.posY + HitboxTable.minBounds[obj.type].y - groundY;
                                float width = HitboxTable.maxBounds[obj.type].x - HitboxTable.minBounds[obj.type].x;
                                float centerX = (HitboxTable.minBounds[obj.type].x + HitboxTable.maxBounds[obj.type].x) / 2.0F;
                                Transform shadowTransform;
                                (shadowTransform = new Transform()).postTranslate(obj.posX + centerX, groundY, obj.posZ);
                                float shadowScale;
                                // Shadow shrinks linearly with height and vanishes at 150 units.
                                // Example: hitbox width 20, unitsPerPixel 1, height 75 gives 20 *
                                // 0.5 = 10, so the shadow is scaled 30 by 10.
                                if ((shadowScale = width / GameWorld.unitsPerPixel * (1.0F - height / 150.0F)) > 0.0F) {
                                    shadowTransform.postScale(shadowScale * 3.0F, shadowScale * 1.0F, 1.0F);
                                    // The crop is reset on every shadow because cursorSprite is
                                    // shared.
                                    cursorSprite.setCrop(232, 147, 23, 22);
                                    graphics3D.render(cursorSprite, shadowTransform);
                                }
                            }
                            break;
                        case 5:
                        case 6:
                        case 10:
                        case 13:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 21:
                            // These types get no shadow and are skipped.
                            continue;
                        default:
                            break;
                    }
                    continue;
                }

                switch (obj.type) {
                    case 17:
                    case 18:
                    case 19:
                        if (!Config.flatEffects) {
                            // Pulse swings between 0.9 and 1.1 with the behaviour's time.
                            float pulse = (float) Math.cos(obj.behavior.time) * 0.1F + 1.0F;
                            float size = 1.0F;
                            if (obj.type == 17) {
                                size = 0.7F;
                            }

                            if (obj.type == 18) {
                                size = 1.0F;
                            }

                            if (obj.type == 19) {
                                size = 1.3F;
                            }

                            // Width is twice the height. For type 19 at pulse 1.1: scaleX = 2 *
                            // 1.3 * 1.1 = 2.86 and scaleY = 1.3.
                            float scaleX = 2.0F * size * pulse;
                            float scaleY = 1.0F * size;
                            // transformA was reset at the top of the loop, so it now equals
                            // transformB followed by the scale.
                            transformA.postMultiply(transformB);
                            transformA.postScale(scaleX, scaleY, 1.0F);
                            graphics3D.render(quadMesh, transformA);
                        }
                        break;
                    case 25:
                        if (!Config.flatEffects) {
                            float speed;
                            // Size shrinks linearly to 0 as time runs from 0 to 5. Example:
                            // moveSpeed 40 at time 2.5 gives 20.
                            int size = (int) ((speed = ((GroundUnit) obj.behavior).moveSpeed) * (5.0F - obj.behavior.time) / 5.0F);
                            int texV = 153;
                            int frame;
                            int texU;
                            // Frames 0-3 come from row v = 153 and frames 4 and up from row v =
                            // 161, each 8 texels wide. Time 3 gives frame 4, so u = 0 on the
                            // second row.
                            if ((frame = (int) (7.0F * obj.behavior.time / 5.0F)) >= 4) {
                                texV = 161;
                                texU = 0 + 8 * (frame - 4);
                            } else {
                                texU = 0 + 8 * frame;
                            }

                            setTexCoordsRect(texU, texV, 8, 8);
                            scaleTransform.setIdentity();
                            // The quad is 20 units wide, so scaling by size / 10 gives a size of 2
                            // * size units; size 20 gives 40.
                            scaleTransform.postScale(size / 10.0F, size / 10.0F, 1.0F);
                            transformA.postMultiply(transformB);
                            transformA.postMultiply(scaleTransform);
                            graphics3D.render(quadVertices, quadIndices, textureAppearance, transformA);
                        }
                        break;
                    case 26:
                        if (Config.burstEffects) {
                            int texU;
                            // Frame advances every 2 time units, 20 texels apart. Time 4.5 gives
                            // frame 2, so u = 40 on row 171.
                            setTexCoordsRect(texU = 0 + 20 * (int) (1.0F * obj.behavior.time / 2.0F), 171, 19, 16);
                            scaleTransform.setIdentity();
                            scaleTransform.postScale(3.0F, 3.0F, 1.0F);
                            transformC.setIdentity();
                            transformC.postTranslate(20.0F, 0.0F, 0.0F);
                            transformA.postMultiply(transformB);
                            transformA.postMultiply(transformC);
                            transformA.postMultiply(scaleTransform);
                            graphics3D.render(quadVertices, quadIndices, textureAppearance, transformA);
                        }
                        break;
                    case 39:
                        if (Config.animatedSprites) {
                            // Half the crop height, using integer division, is lifted so the
                            // sprite's bottom edge sits at the object; a 25-pixel crop lifts 12
                            // pixels.
                            float lift = smokeSprites[spriteFrame2].getCropHeight() / 2 * GameWorld.unitsPerPixel;
                            transformA.setIdentity();
                            transformA.postTranslate(obj.posX, obj.posY, obj.posZ);
                            transformA.postTranslate(0.0F, lift, 0.0F);
                            graphics3D.render(smokeSprites[spriteFrame2], transformA);
                        }
                        break;
                    case 40:
                        if (Config.animatedSprites) {
                            float lift = dustSprites[spriteFrame1].getCropHeight() / 2 * GameWorld.unitsPerPixel;
                            transformA.setIdentity();
                            transformA.postTranslate(obj.posX, obj.posY, obj.posZ);
                            transformA.postTranslate(0.0F, lift, 0.0F);
                            graphics3D.render(dustSprites[spriteFrame1], transformA);
                        }
                        break;
                    case 41:
                        if (Config.animatedSprites) {
                            float lift = explosionSprites[spriteFrame0].getCropHeight() / 2 * GameWorld.unitsPerPixel;
                            transformA.setIdentity();
                            transformA.postTranslate(obj.posX, obj.posY, obj.posZ);
                            transformA.postTranslate(0.0F, lift, 0.0F);
                            graphics3D.render(explosionSprites[spriteFrame0], transformA);
                        }
                        break;
                    default: {
                        // Other types use a loaded model. Id 0 keeps scale 1; any other id reads
                        // its factor from speedFactors[modelId - 100].
                        int modelId = GameObject.modelIds[obj.type];
                        float modelScale = 1.0F;
                        if (modelId != 0) {
                            modelScale = SceneLoader.speedFactors[modelId - 100];
                        }

                        transformA.setIdentity();
                        transformA.postTranslate(obj.posX, obj.posY, obj.posZ);
                        // Converts radians to degrees and applies Z (about -Z), then Y, then X
                        // rotations.
                        transformA.postRotate(obj.rotZ * 180.0F / 3.1415927F, 0.0F, 0.0F, -1.0F);
                        transformA.postRotate(obj.rotY * 180.0F / 3.1415927F, 0.0F, 1.0F, 0.0F);
                        transformA.postRotate(obj.rotX * 180.0F / 3.1415927F, 1.0F, 0.0F, 0.0F);
                        transformA.postScale(modelScale, modelScale, modelScale);
                        // Only ids above 100 with a loaded model are drawn.
                        if (modelId > 100 && SceneLoader.models[modelId - 100] != null) {
                            // Animation time is progress times 3833, scaled by this type's frame
                            // count relative to type 11's.
                            int animFrame = (int) (3833.0F * GameObject.typeFrames[obj.type] * obj.getAnimProgress() / GameObject.typeFrames[11]);
                            Group model = SceneLoader.models[modelId - 100];
                            // A dead object of type 10 is drawn with model 30 instead.
                            if (obj.type == 10 && obj.health <= 0.0F) {
                                model = SceneLoader.models[30];
                            }

                            if (model != null) {
                                // The Group is enabled only for this draw and disabled again
                                // afterwards, so other renders of the same shared Group see it
                                // disabled.
                                model.animate(animFrame);
                                model.setRenderingEnable(true);

                                try {
                                    graphics3D.render(model, transformA);
                                } catch (Exception e) {
                                    (new StringBuffer()).append("rDyn: mId=").append(modelId).append(", f=").append(animFrame).toString();
                                }

                                model.setRenderingEnable(false);
                            }
                        }
                        break;
                    }
                }
            }
        }

    }

    // Re-renders a cached background strip whenever the camera crosses a strip boundary.
    private void scrollBuffersForward() {
        // Advances the world by one step before the strip test, so the test sees the camera after
        // the update.
        GameWorld.update(1.0F);
        if (Config.cacheBackground) {
            float tile;
            // Worked example with scrollBase 0 and viewWidth 100: at camera x 150, tile is 1.5 >
            // scrollTile 0, so scrollTile becomes 2, the images swap, and strip 2 (centred at 200)
            // is painted into secondaryBuffer.
            if ((tile = (GameWorld.cameraPos.x - this.scrollBase) / GameWorld.viewWidth) > this.scrollTile) {
                this.scrollTile = (int) tile + 1;
                Image swapImage = this.backBuffer;
                this.backBuffer = this.secondaryBuffer;
                this.secondaryBuffer = swapImage;
                // Swaps the recorded scroll offsets along with the images so each offset stays
                // with its picture.
                float swapOffset = this.scrollOffsetA;
                this.scrollOffsetA = this.scrollOffsetB;
                this.scrollOffsetB = swapOffset;
                Graphics target = this.secondaryBuffer.getGraphics();
                GameScreen.drawSky(target, frameCounter);
                float stripX = this.scrollBase + this.scrollTile * GameWorld.viewWidth;
                this.scrollOffsetB = GameWorld.getScrollY();
                float stripY = this.scrollOffsetB;

                try {
                    // The Graphics3D handle is fetched again before binding the forward strip.
                    graphics3D = Graphics3D.getInstance();
                    graphics3D.bindTarget(target, false, 0);
                    this.renderWorld(stripX, stripY);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    try {
                        graphics3D.releaseTarget();
                    } catch (Exception e) {
                        (new StringBuffer()).append("g3d.0: ").append(e).toString();
                    }

                }
            }

            // Backward move. With scrollTile 3, camera x 190 gives tile 1.9 < 2, so scrollTile
            // becomes 2 and strip 1 (centred at 100) is painted into backBuffer.
            if (tile < this.scrollTile - 1) {
                this.scrollTile = (int) tile + 1;
                Image swapImage = this.secondaryBuffer;
                this.secondaryBuffer = this.backBuffer;
                this.backBuffer = swapImage;
                float swapOffset = this.scrollOffsetB;
                this.scrollOffsetB = this.scrollOffsetA;
                this.scrollOffsetA = swapOffset;
                Graphics target = this.backBuffer.getGraphics();
                GameScreen.drawSky(target, frameCounter);
                float stripX = this.scrollBase + (this.scrollTile - 1) * GameWorld.viewWidth;
                this.scrollOffsetA = GameWorld.getScrollY();
                float stripY = this.scrollOffsetA;

                try {
                    graphics3D.bindTarget(target, false, 0);
                    this.renderWorld(stripX, stripY);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    try {
                        graphics3D.releaseTarget();
                    } catch (Exception e) {
                        (new StringBuffer()).append("g3d.1: ").append(e).toString();
                    }

                }
            }
        }

    }

    /**
     * Same strip logic as scrollBuffersForward, but it only updates the camera and binds with a
     * depth buffer. Exceptions from releaseTarget are not caught here.
     */
    private void refreshBuffers() {
        GameWorld.updateCamera();
        if (Config.cacheBackground) {
            float tile;
            if ((tile = (GameWorld.cameraPos.x - this.scrollBase) / GameWorld.viewWidth) > this.scrollTile) {
                this.scrollTile = (int) tile + 1;
                Image swapImage = this.backBuffer;
                this.backBuffer = this.secondaryBuffer;
                this.secondaryBuffer = swapImage;
                float swapOffset = this.scrollOffsetA;
                this.scrollOffsetA = this.scrollOffsetB;
                this.scrollOffsetB = swapOffset;
                Graphics target = this.secondaryBuffer.getGraphics();
                GameScreen.drawSky(target, frameCounter);
                float stripX = this.scrollBase + this.scrollTile * GameWorld.viewWidth;
                this.scrollOffsetB = GameWorld.getScrollY();
                float stripY = this.scrollOffsetB;

                try {
                    graphics3D.bindTarget(target, true, 0);
                    this.renderWorld(stripX, stripY);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    graphics3D.releaseTarget();
                }
            }

            if (tile < this.scrollTile - 1) {
                this.scrollTile = (int) tile + 1;
                Image swapImage = this.secondaryBuffer;
                this.secondaryBuffer = this.backBuffer;
                this.backBuffer = swapImage;
                float swapOffset = this.scrollOffsetB;
                this.scrollOffsetB = this.scrollOffsetA;
                this.scrollOffsetA = swapOffset;
                Graphics target = this.backBuffer.getGraphics();
                GameScreen.drawSky(target, frameCounter);
                float stripX = this.scrollBase + (this.scrollTile - 1) * GameWorld.viewWidth;
                this.scrollOffsetA = GameWorld.getScrollY();
                float stripY = this.scrollOffsetA;

                try {
                    graphics3D.bindTarget(target, true, 0);
                    this.renderWorld(stripX, stripY);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    graphics3D.releaseTarget();
                }
            }
        }

    }

    public final void drawScreen(Graphics graphics) {
        this.refreshBuffers();
        // The camera position is truncated to whole units before rendering.
        float cameraX = (int) GameWorld.cameraPos.x;
        float cameraY = (int) GameWorld.cameraPos.y;
        if (Config.cacheBackground) {
            // Pixel offset of the camera from the left edge of strip scrollTile - 1. Example:
            // scrollBase 0, scrollTile 2, viewWidth 100, camera 150, unitsPerPixel 0.5 gives (150
            // - 100) / 0.5 = 100.
            int offsetX = (int) ((GameWorld.cameraPos.x - this.scrollBase - (this.scrollTile - 1) * GameWorld.viewWidth) / GameWorld.unitsPerPixel);
            float scrollY;
            // Each strip is shifted by how far the vertical scroll has moved since it was
            // rendered, in pixels.
            float backY = ((scrollY = GameWorld.getScrollY()) - this.scrollOffsetA) / GameWorld.unitsPerPixel;
            float frontY = (scrollY - this.scrollOffsetB) / GameWorld.unitsPerPixel;
            // Anchor 20 is TOP | LEFT.
            graphics.drawImage(this.backBuffer, 0 - offsetX, (int) backY, 20);
            // secondaryBuffer starts exactly one image width to the right of backBuffer. MIDP
            // treats anchor 0 as TOP | LEFT.
            graphics.drawImage(this.secondaryBuffer, 0 - offsetX + this.backBuffer.getWidth(), (int) frontY, 0);
        }

        try {
            graphics3D.bindTarget(graphics, false, 0);
            this.renderSprites(cameraX, cameraY);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            graphics3D.releaseTarget();
        }

        // Flat particles are drawn after the 3D target is released, directly with 2D Graphics.
        this.drawParticles(graphics, cameraX, cameraY);
    }

    /**
     * Main in-game frame. It moves the world, draws either the game-over screen or the level, then
     * adds the continue prompt and unit status on top.
     */
    public final void drawFrame(Graphics graphics) {
        this.scrollBuffersForward();
        float cameraX = (int) GameWorld.cameraPos.x;
        float cameraY = (int) GameWorld.cameraPos.y;
        if (GameWorld.gameOver) {
            this.drawGhostFrame(graphics, cameraX, cameraY);
        } else {
            if (Config.cacheBackground) {
                int offsetX = (int) ((GameWorld.cameraPos.x - this.scrollBase - (this.scrollTile - 1) * GameWorld.viewWidth) / GameWorld.unitsPerPixel);
                float scrollY;
                float backY = ((scrollY = GameWorld.getScrollY()) - this.scrollOffsetA) / GameWorld.unitsPerPixel;
                float frontY = (scrollY - this.scrollOffsetB) / GameWorld.unitsPerPixel;
                graphics.drawImage(this.backBuffer, -offsetX, (int) backY, 20);
                graphics.drawImage(this.secondaryBuffer, -offsetX + this.backBuffer.getWidth(), (int) frontY, 20);
            }

            // Without caching, the sky and the world are redrawn in full every frame.
            if (!Config.cacheBackground) {
                GameScreen.drawSky(graphics, 0);
            }

            try {
                graphics3D.bindTarget(graphics, false, 0);
                if (!Config.cacheBackground) {
                    this.renderWorld(cameraX, cameraY);
                }

                this.renderSprites(cameraX, cameraY);
            } catch (Throwable t) {
                (new StringBuffer()).append("g3d: ").append(t.toString()).append(" ").append(t.getMessage()).toString();
                t.printStackTrace();
            } finally {
                try {
                    graphics3D.releaseTarget();
                } catch (Exception e) {
                    (new StringBuffer()).append("g3d.2: ").append(e).toString();
                }

            }

            this.drawParticles(graphics, cameraX, cameraY);
        }

        // A dead player gets a prompt: YES/NO with a lives count when SaveData.lives is above 1,
        // otherwise OK with the GO text.
        if (GameObject.playerRef.health <= 0.0F) {
            int lineHeight = BitmapFont.getFontHeight();
            String prompt;
            if (SaveData.lives > 1) {
                GameScreen.leftLabel = LineReader.getText("YES");
                GameScreen.rightLabel = LineReader.getText("NO");
                prompt = (new StringBuffer()).append(LineReader.getText("CONTI")).append(" ?").toString();
                String livesText = (new StringBuffer()).append("").append(GameWorld.lives).toString();
                // Lives count centred horizontally at mid-screen; the prompt goes one font line
                // above it.
                BitmapFont.instance.drawText(graphics, livesText, (Screen.width >> 1) - BitmapFont.getStringWidth(livesText) / 2, Screen.height >> 1, 0);
            } else {
                GameScreen.leftLabel = LineReader.getText("OK");
                GameScreen.rightLabel = "";
                prompt = LineReader.getText("GO");
            }

            GameScreen.drawFrameBox(graphics, 0, 0, graphics.getClipWidth(), graphics.getClipHeight());
            GameScreen.drawSoftKeys(graphics);
            BitmapFont.fallbackInstance.drawText(graphics, prompt, (Screen.width >> 1) - BitmapFont.getStringWidth(prompt) / 2, (Screen.height >> 1) - lineHeight, 0);
        }

        // Unit status is drawn last, over any prompt.
        if (GameWorld.scrolling) {
            GameScreen.drawUnitStatus(graphics);
        }

    }

    // Draws effects as flat 2D dots projected to screen space.
    private void drawParticles(Graphics graphics, float cameraX, float cameraY) {
        if (Config.flatEffects) {
            for (int i = 0; i < ActiveObjects.count; ++i) {
                GameObject obj;
                // Only types 17, 18, 19 and 25 are drawn as dots.
                if ((!((obj = ActiveObjects.objects[i]).posX < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0F) || !(obj.posX > GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0F)) && (obj.type == 17 || obj.type == 18 || obj.type == 19 || obj.type == 25)) {
                    float[] point = new float[]{obj.posX, obj.posY, obj.posZ, 1.0F};
                    // Inverse of renderSprites' camera placement: rotate +22 degrees about X, then
                    // move by minus the camera position. Together with the projection this maps
                    // world points to normalised device coordinates.
                    this.cameraTransform.setIdentity();
                    this.cameraTransform.postRotate(-22.0F, -1.0F, 0.0F, 0.0F);
                    this.cameraTransform.postTranslate(-cameraX, -cameraY, -100.0F);
                    this.cameraTransform.transform(point);
                    this.projectionTransform.transform(point);
                    // Maps device coordinates -1..1 to pixels with y flipped. With width 240,
                    // point[0] = 0.5 gives 180; point[1] = 1 gives row 0.
                    int screenX = (int) (Screen.width / 2 + Screen.width / 2 * point[0]);
                    int screenY = (int) (Screen.height / 2 - Screen.height / 2 * point[1]);
                    int size = 1;
                    // Red with a random green component, so each dot flickers between red and
                    // yellow.
                    int color = 0xff0000 | (int) (Main.random.nextFloat() * 255.0F) << 8;
                    if (obj.type == 17) {
                        size = 3;
                    }

                    if (obj.type == 18) {
                        size = 4;
                    }

                    if (obj.type == 19) {
                        size = 5;
                    }

                    if (obj.type == 25) {
                        float radius;
                        // Radius shrinks to 0 over 5 time units, with a floor of 4 + width / 64
                        // pixels. Example: moveSpeed 40, time 0, width 240 gives 10 + 4 + 3 = 17.
                        size = (int) ((radius = ((GroundUnit) obj.behavior).moveSpeed / 4.0F) * (5.0F - obj.behavior.time) / 5.0F) + 4 + Screen.width / 64;
                        int phase;
                        // Phases 0-7 fade from yellow to red by lowering green 32 per phase (phase
                        // 2 gives green 191). Phases 8-16 are grey, falling from 128 to 0; phase
                        // 12 gives 0x404040.
                        if ((phase = (int) (16.0F * obj.behavior.time / 5.0F)) >= 8) {
                            int grey;
                            color = (grey = (16 - phase) * 16) << 16 | grey << 8 | grey;
                        } else {
                            color = 16711680 + (255 - phase * 32 << 8) + 0;
                        }
                    }

                    graphics.setColor(color);
                    graphics.fillArc(screenX - size / 2, screenY - size / 2, size, size, 0, 360);
                }
            }
        }

    }

    /**
     * Outro screen. It draws a two-part sky gradient, scrolling picture layers and the hero flying
     * away under a perspective camera, then the outro text. update must have run with
     * SaveData.level > 12, so hero and outroLines exist.
     */
    public final void drawExtra(Graphics graphics) {
        // Top half and bottom half use separate gradients that share the middle colour.
        GameScreen.fillGradient(graphics, graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight() / 2, 8421631, 10551295, false);
        GameScreen.fillGradient(graphics, graphics.getClipX(), graphics.getClipY() + graphics.getClipHeight() / 2, graphics.getClipWidth(), graphics.getClipHeight() / 2, 10551295, 16777088, false);
        // Two layers scroll at different speeds. With outroScroll 100 and width 240, the first
        // sits at 100 and the second at (100 + 240) >> 1 = 170.
        graphics.drawImage(ImageLoader.images[3], (int) this.outroScroll % Screen.width, 0, 0);
        graphics.drawImage(ImageLoader.images[4], ((int) this.outroScroll + Screen.width >> 1) % Screen.width, 0, 0);
        // Anchor 33 is BOTTOM | HCENTER, pinning this image to the bottom centre.
        graphics.drawImage(ImageLoader.images[6], Screen.width >> 1, Screen.height, 33);
        this.outroScroll += 1.0F;
        Model3D target = new Model3D(0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1);
        float sway = (float) Math.cos(this.outroScroll / 10.0F);
        // The hero moves 5 units further away each frame at a fixed height, while x drifts by a
        // cosine sway.
        this.hero.posZ -= 5.0F;
        this.hero.posY = -300.0F;
        this.hero.posX -= (float) (int) (sway * 10.0F);
        Model3D heroModel;
        (heroModel = new Model3D((int) this.hero.posX, (int) this.hero.posY, (int) this.hero.posZ, 0, 0, 0, 0, 90, 0, 1, 1, 1))
                .rotate(0, (int) (sway * 30.0F / 3.141592653589793), 0);
        // Model screens use a 90-degree perspective camera. renderWorld and update switch back to
        // a parallel projection.
        SceneLoader.camera.setPerspective(90.0F, Screen.aspect, 1.0F, 5000.0F);
        Transform lightReset;
        (lightReset = new Transform()).setIdentity();
        SceneLoader.light.setTransform(lightReset);
        // Camera distance read by setCameraAngles.
        GameScreen.spareCounter = 192;
        setCameraAngles(0, 180, target);
        // Binds with a depth buffer; hint 12 is DITHER | TRUE_COLOR.
        graphics3D.bindTarget(graphics, true, 12);
        graphics3D.clear(background);
        Transform lightTransform;
        (lightTransform = new Transform()).setIdentity();
        lightTransform.postRotate(45.0F, -1.0F, 1.0F, 0.0F);
        graphics3D.resetLights();
        graphics3D.addLight(SceneLoader.light, lightTransform);
        // After passing 1 the phase wraps to 0, so the animation loops roughly every ten calls.
        this.animTime = (float) (this.animTime + 0.1);
        if (this.animTime > 1.0F) {
            this.animTime = 0.0F;
        }

        int animFrame = (int) (3833 * GameObject.typeFrames[1] / GameObject.typeFrames[11] * this.animTime);
        SceneLoader.models[26].animate(animFrame);
        heroModel.render2(graphics3D, 26);
        graphics3D.releaseTarget();
        graphics.setClip(0, 0, Screen.width, Screen.height);
        int lineHeight = BitmapFont.getFontHeight();

        // Lines are stacked one font height apart, starting at mid-screen.
        for (int i = 0; i < this.outroLines.length; ++i) {
            BitmapFont.getStringWidth(this.outroLines[i]);
            BitmapFont.setCurrent(BitmapFont.fallbackInstance);
            BitmapFont.drawCurrent(graphics, this.outroLines[i], Screen.width >> 1, (Screen.height >> 1) + lineHeight * i, 3);
        }

    }

    /**
     * Returns a new TerrainMesh as this screen's Viewport.
     */
    public final Viewport createMesh() {
        return new TerrainMesh();
    }

    /**
     * Game-over view. When the config flag allows it, the level is rendered once into an image
     * that is recoloured into a red glow and slid down as GameWorld.distance grows. Live sprites
     * are drawn over it, then a tiled fade image is laid over everything.
     */
    private void drawGhostFrame(Graphics graphics, float cameraX, float cameraY) {
        if (!Config.fancyGameOver) {
            GameScreen.fillGradient(graphics, 0, 0, Screen.width, Screen.height, 0, 16728064, false);
            return;
        }

        // Built only once per game-over; later frames reuse it.
        if (this.glowImage == null) {
            // The cached strips are released first to make room for another screen-sized image;
            // onHide allocates them again when they are null.
            this.backBuffer = null;
            this.secondaryBuffer = null;
            Main.collectGarbage();
            this.glowImage = Image.createImage(Screen.width, Screen.height);
            Graphics glowGraphics;
            (glowGraphics = this.glowImage.getGraphics()).setColor(0, 0, 0);
            glowGraphics.fillRect(0, 0, Screen.width, Screen.height);

            try {
                graphics3D.bindTarget(glowGraphics, true, 0);
                this.renderWorld(cameraX, cameraY);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                graphics3D.releaseTarget();
            }

            // getRGB fills the array row by row with scanlength equal to the image width, so the
            // pixel at (column, row) is at row * width + column.
            int[] pixels = new int[Screen.width * Screen.height];
            this.glowImage.getRGB(pixels, 0, this.glowImage.getWidth(), 0, 0, this.glowImage.getWidth(), this.glowImage.getHeight());

            // Keeps red and fades green over 20 rows below each column's top edge; black pixels take the top row's colour.
            for (int column = 0; column < this.glowImage.getWidth(); ++column) {
                int edgeRow = -1;

                for (int row = 0; row < this.glowImage.getHeight(); ++row) {
                    int index = row * this.glowImage.getWidth() + column;
                    if ((pixels[index] & 0xffffff) == 0) {
                        // Masking with 0xffffff leaves alpha 0, so these pixels become fully
                        // transparent in the RGB image created with processAlpha true.
                        pixels[index] = pixels[column] & 0xffffff;
                        edgeRow = -1;
                    } else {
                        if (edgeRow == -1) {
                            edgeRow = row;
                        }

                        int red = (pixels[index] & 0xff0000) >> 16;
                        int green = (pixels[index] & 0xff00) >> 8;
                        int fadedGreen;
                        if (edgeRow != -1) {
                            float fade;
                            // Green fades linearly over 20 rows from the top of each lit run. Five
                            // rows down gives a factor of 0.75, turning green 200 into 150.
                            if ((fade = 1.0F - (float) (row - edgeRow) / 20) > 0.0F) {
                                fadedGreen = (int) (fade * green);
                            } else {
                                fadedGreen = 0;
                            }
                        } else {
                            fadedGreen = 0;
                        }

                        // Blue is dropped and the pixel is made opaque.
                        pixels[index] = red << 16 | fadedGreen << 8 | 0xff000000;
                    }
                }
            }

            this.glowImage = Image.createRGBImage(pixels, Screen.width, Screen.height, true);
        }

        // The glow image slides down half a pixel per unit of distance, never above its start.
        int offsetY = (int) (GameWorld.distance / 2.0F);
        if (offsetY < 0) {
            offsetY = 0;
        }

        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        GameScreen.fillGradient(graphics, 0, 0, Screen.width, Screen.height, 0, 16728064, false);
        if (ImageLoader.images[2] != null) {
            graphics.drawImage(ImageLoader.images[2], 0, 0, 0);
        }

        graphics.drawImage(this.glowImage, 0, offsetY, 0);

        try {
            graphics3D.bindTarget(graphics, true, 0);
            // Sprites are lifted by the same offset converted from pixels to world units, using
            // viewHeight / Screen.height.
            this.renderSprites(cameraX, cameraY + offsetY * GameWorld.viewHeight / Screen.height);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            graphics3D.releaseTarget();
        }

        int fadeStep;
        // Distance below 18 gives a negative step and a full white screen. At 18 the last fade
        // image is used, and higher distances pick earlier images until the step reaches the array
        // length and nothing more is drawn. Distance 20 gives step 1.
        if ((fadeStep = 1 + (int) (GameWorld.distance / 2.0F) - 10) < GameScreen.fadeImages.length) {
            if (fadeStep < 0) {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, Screen.width, Screen.height);
                return;
            }

            Image fadeImage = GameScreen.fadeImages[GameScreen.fadeImages.length - 1 - fadeStep];
            int tileX = 0;

            // Tiles the fade image over the clip area row by row; tileX is reset for each new row.
            for (int tileY = 0; tileY < graphics.getClipHeight(); tileY += fadeImage.getHeight()) {
                while (tileX < graphics.getClipWidth()) {
                    graphics.drawImage(fadeImage, tileX, tileY, 0);
                    tileX += fadeImage.getWidth();
                }

                tileX = 0;
            }
        }

    }

    /**
     * Spins the model chosen by GameScreen.spareIndex, 5 degrees per call, under the perspective
     * camera. Its scale is an integer read from speedFactors through spriteIndexMap.
     */
    public final void drawOverlay(Graphics graphics) {
        SceneLoader.models[24].animate(0);
        spinAngle += 5;
        int modelScale = (int) SceneLoader.speedFactors[spriteIndexMap[GameScreen.spareIndex]];
        Model3D model = new Model3D(0, 0, 0, 0, 0, 0, 0, spinAngle, 0, modelScale, modelScale, modelScale);
        SceneLoader.camera.setPerspective(90.0F, Screen.aspect, 1.0F, 1000.0F);
        GameScreen.spareCounter = 192;
        setCameraAngles(-30, 180, model);
        graphics3D.bindTarget(graphics, true, 12);
        graphics3D.clear(background);
        Transform lightTransform;
        (lightTransform = new Transform()).setIdentity();
        lightTransform.postRotate(45.0F, -1.0F, 1.0F, 0.0F);
        graphics3D.resetLights();
        graphics3D.addLight(SceneLoader.light, lightTransform);
        // The range check guards the model id passed to render2; onEvent only ever stores indexes
        // in range.
        if (GameScreen.spareIndex >= 0 && GameScreen.spareIndex < spriteIndexMap.length) {
            model.render2(graphics3D, spriteIndexMap[GameScreen.spareIndex]);
        }

        graphics3D.releaseTarget();
    }

    public final void drawMenu(Graphics graphics) {
        graphics.setClip(0, 0, Screen.width, Screen.height);
        Vec3 firstBox;
        (firstBox = new Vec3()).x = HitboxTable.boxes[1][1].x;
        firstBox.y = HitboxTable.boxes[1][1].y;
        firstBox.z = HitboxTable.boxes[1][1].z;
        Vec3 secondBox;
        (secondBox = new Vec3()).x = HitboxTable.boxes[1][2].x;
        secondBox.y = HitboxTable.boxes[1][2].y;
        secondBox.z = HitboxTable.boxes[1][2].z;
        // Scaling by 0 sets both copied vectors to zero.
        firstBox.scale(0.0F);
        secondBox.scale(0.0F);
        // Converts the spin from radians to whole degrees; rotation 1.0 gives 57.
        int angle = (int) (this.rotation * 180.0F / 3.141592653589793);
        this.rotation += 0.1F;
        // The camera aims at a point 50 units below the model origin.
        Model3D target = new Model3D(0, -50, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1);
        Model3D spinningModel = new Model3D(0, 0, 0, 0, 0, 0, 0, angle, 0, 1, 1, 1);
        new Model3D((int) firstBox.x, (int) firstBox.y, (int) firstBox.z, 0, 0, 0, 0, angle, 0, 1, 1, 1);
        new Model3D((int) secondBox.x, (int) secondBox.y, (int) secondBox.z, 0, 0, 0, 0, angle, 0, 1, 1, 1);
        SceneLoader.camera.setPerspective(90.0F, Screen.aspect, 1.0F, 1000.0F);
        Transform lightReset;
        (lightReset = new Transform()).setIdentity();
        SceneLoader.light.setTransform(lightReset);
        GameScreen.spareCounter = 192;
        // Views the spinning model from 35 degrees of pitch at distance 192.
        setCameraAngles(-35, 180, target);
        graphics3D.bindTarget(graphics, true, 12);
        graphics3D.clear(background);
        Transform lightTransform;
        (lightTransform = new Transform()).setIdentity();
        lightTransform.postRotate(45.0F, -1.0F, 1.0F, 0.0F);
        graphics3D.resetLights();
        graphics3D.addLight(SceneLoader.light, lightTransform);
        this.animTime = (float) (this.animTime + 0.1);
        if (this.animTime > 1.0F) {
            this.animTime = 0.0F;
        }

        int animFrame = (int) (3833 * GameObject.typeFrames[1] / GameObject.typeFrames[11] * this.animTime);
        SceneLoader.models[26].animate(animFrame);
        spinningModel.render2(graphics3D, 26);
        graphics3D.releaseTarget();
    }

    /**
     * Shows one model per layer: layers 0 and 1 pick one of three ids from save data, layers 2-5
     * use fixed ids, and the id minus 100 is passed to render2. The camera uses a 60-degree view
     * at distance 128.
     */
    public final void drawLayer(Graphics graphics, int layer) {
        Model3D target = new Model3D(0, -30, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1);
        // cameraHeight is used as the model's yaw angle, so the model turns 5 degrees per call.
        Model3D model = new Model3D(0, 0, 0, 0, 0, 0, 0, this.cameraHeight, 0, 1, 1, 1);
        int modelId = 1;
        switch (layer) {
            case 0: {
                model.translate(0, -15, 0);
                int tier;
                // Tier counts whole steps of initialHeight above initialWidth, giving 0 → 101, 1 →
                // 102 and anything else → 103. Integer division truncates toward zero, so a value
                // just below initialWidth still gives tier 0.
                if ((tier = (SaveData.money - SaveData.initialWidth) / SaveData.initialHeight) == 0) {
                    modelId = 101;
                } else if (tier == 1) {
                    modelId = 102;
                } else {
                    modelId = 103;
                }
                break;
            }
            case 1: {
                int rank;
                // A kill count of 0 maps to 111, 1 to 112 and higher counts to 113.
                if ((rank = SaveData.kills + 1) == 1) {
                    modelId = 111;
                } else if (rank == 2) {
                    modelId = 112;
                } else {
                    modelId = 113;
                }
                break;
            }
            case 2:
                modelId = 104;
                break;
            case 3:
                modelId = 116;
                break;
            case 4:
                modelId = 123;
                break;
            case 5:
                modelId = 115;
                break;
            default:
                break;
        }

        this.cameraHeight += 5;
        SceneLoader.camera.setPerspective(60.0F, Screen.aspect, 1.0F, 1000.0F);
        GameScreen.spareCounter = 128;
        setCameraAngles(-30, 180, target);
        graphics3D.bindTarget(graphics, true, 12);
        graphics3D.clear(background);
        Transform lightTransform;
        (lightTransform = new Transform()).setIdentity();
        lightTransform.setIdentity();
        // Unlike the other model screens, this light is moved up and forward before it is rotated.
        lightTransform.postTranslate(0.0F, 100.0F, 100.0F);
        lightTransform.postRotate(45.0F, -1.0F, 1.0F, 0.0F);
        graphics3D.resetLights();
        graphics3D.addLight(SceneLoader.light, lightTransform);
        model.render2(graphics3D, modelId - 100);
        graphics3D.releaseTarget();
    }

    // Points the camera at the model from a distance of GameScreen.spareCounter along the rotated view axis.
    private static void setCameraAngles(int pitch, int yaw, Model3D target) {
        lightDirection = new float[4];
        // Starts from +Z as a direction vector (w = 0), so the rotations below turn it without
        // moving it.
        System.arraycopy(axisZ, 0, lightDirection, 0, axisZ.length);
        Transform orientation;
        (orientation = new Transform()).postRotate(pitch, 1.0F, 0.0F, 0.0F);
        orientation.postRotate(yaw, 0.0F, 1.0F, 0.0F);
        orientation.transform(lightDirection);
        // Forces w back to 0 before normalising.
        lightDirection[3] = 0.0F;
        LookAt.normalize(lightDirection);
        // Eye is spareCounter units back along the view direction. With pitch 0 and yaw 180 the
        // direction is (0, 0, -1), so the eye sits at target + (0, 0, 192) for a distance of 192.
        lightPosition[0] = (target.position.x - lightDirection[0] * GameScreen.spareCounter) / 1.0F;
        lightPosition[1] = (target.position.y - lightDirection[1] * GameScreen.spareCounter) / 1.0F;
        lightPosition[2] = (target.position.z - lightDirection[2] * GameScreen.spareCounter) / 1.0F;
        LookAt.lookAt(SceneLoader.camera, lightPosition, new float[]{target.position.x / 1.0F, target.position.y / 1.0F, target.position.z / 1.0F}, axisY, null);
    }

    /**
     * Builds a flat quad in the z = 0 plane as one triangle strip and stores it in the static quad
     * buffers.
     */
    private static void createQuad(int x, int y, int width, int height) {
        // Vertex order is (right, top), (left, top), (right, bottom), (left, bottom), which makes
        // two triangles in a strip. For (-10, -10, 20, 20) the corners run from -10 to 10.
        short[] positions = new short[]{(short) (x + width), (short) y, 0, (short) x, (short) y, 0, (short) (x + width), (short) (y + height), 0, (short) x, (short) (y + height), 0};
        byte[] normals = new byte[]{127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127, 127};
        VertexArray positionArray;
        (positionArray = new VertexArray(positions.length / 3, 3, 2)).set(0, positions.length / 3, positions);
        VertexArray normalArray;
        (normalArray = new VertexArray(normals.length / 3, 3, 1)).set(0, normals.length / 3, normals);
        quadVertices = new VertexBuffer();
        quadVertices.setPositions(positionArray, 1.0F, null);
        quadVertices.setNormals(normalArray);
        int[] stripLengths = new int[]{4};
        // A single strip of 4 vertices starting at index 0.
        quadIndices = new TriangleStripArray(0, stripLengths);
    }

    /**
     * Replaces the quad's texture coordinates with a texel rectangle, in the same corner order as
     * createQuad's vertices.
     */
    private static void setTexCoordsRect(int u, int v, int width, int height) {
        short[] texCoords = new short[]{(short) (u + width), (short) v, (short) u, (short) v, (short) (u + width), (short) (v + height), (short) u, (short) (v + height)};
        VertexArray texCoordArray;
        (texCoordArray = new VertexArray(texCoords.length / 2, 2, 2)).set(0, texCoords.length / 2, texCoords);
        // Scale 1/256 turns texel numbers into texture coordinates; for (34, 154, 16, 8), u runs
        // from 34/256 to 50/256.
        quadVertices.setTexCoords(0, texCoordArray, 0.00390625F, null);
    }

    /**
     * Stores the index in GameScreen.spareIndex only when it is valid for spriteIndexMap (0 to
     * 10); otherwise the old selection stays. The second argument is ignored.
     */
    public final void onEvent(int index, int unused) {
        if (index > -1 && index < spriteIndexMap.length) {
            GameScreen.spareIndex = index;
        }

    }
}
