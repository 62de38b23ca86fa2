/*
 * Runs the game's top-level screen flow as a small state machine held in the static field state: 1
 * shows a splash, 3 hands drawing and input to MenuController, 9 draws play and checks for level
 * end or death, and 10 runs a step-by-step key tutorial. The constructor loads text resources,
 * config and menu images. initialize must then run before the menu is used, because it creates the
 * sound player and the snow and rain arrays. Each frame, updateState advances logic and paintState
 * draws and applies play-time transitions. Static helpers draw the HUD, soft-key labels, framed
 * panels with a sweeping gradient background, weather particles and sky fills, mostly through
 * drawAligned.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses supply scene drawing through the abstract hooks, while nearly all shared state is
 * static so other classes can call the helpers without an instance.
 */
public abstract class GameScreen {
    /**
     * Created in initialize and null until then; requestPause and shutdown test for null, but
     * releaseSound does not.
     */
    public static Options sound;

    /**
     * Passed to the sound player in initialize; the play calls in this class use index 0 (intro,
     * looped in the menu), 1 (lose) and 11 (win).
     */
    public String[] soundPaths = { "/snd/intro", "/snd/lose", "/snd/machinegun", "/snd/bomb", "/snd/boom_1",
        "/snd/boom_2", "/snd/boom_3", "/snd/boom_4", "/snd/boom_5", "/snd/garage", "/snd/rocket", "/snd/win" };

    /**
     * Values used here: 0 while loading, 1 splash, 3 menu, 9 playing, 10 tutorial, and 7 moving to
     * 8 in updateState; paintState draws nothing for 2 and 6.
     */
    public static int state;

    /**
     * Runs from 0 to 6; step 6 is the closing page, which shows an OK label and is left only with
     * back_.
     */
    public static int tutorialStep;

    /**
     * First holds a start time in milliseconds, then is reused for how long loading and painting
     * the second splash took.
     */
    public static long loadTime;

    /**
     * Drawn centred by the state-1 branch of paintState, and set to null after each use so the
     * image can be collected.
     */
    private static Image splashImage;

    /**
     * Fill colour behind the splash: read from the ProvColor resource for the first splash, then 0
     * for the second.
     */
    private static int backgroundColor = 0;

    /**
     * Soft-key text drawn by drawSoftKeys; an empty string or null hides that key.
     */
    public static String leftLabel = "";

    public static String rightLabel = "";

    public static int spareCounter;

    /**
     * True when the SMHUD resource equals 1; drawHud then uses the tighter layout with smaller
     * offsets.
     */
    public boolean hudEnabled = false;

    /**
     * When set, shutdown clears the current displayable of the MIDlet's Display.
     */
    public static boolean nullDisplayOnExit = false;

    /**
     * Tutorial steps 0 and 1 need two different keys, pressed in any order and in any frames;
     * these flags remember each one and are cleared when the step advances.
     */
    private static boolean firstKeyDone = false;

    private static boolean secondKeyDone = false;

    /**
     * Phase in radians for the cosine pulse of the arrow helpers; only the menu branch of
     * updateState advances it, by 0.5 per call.
     */
    private static float arrowPhase = 0.0F;

    public static int spareIndex = 0;

    /**
     * Set by requestPause and consumed by the menu branch of updateState, which restarts the intro
     * track looping.
     */
    public static boolean pauseRequested;

    /**
     * Horizontal slide-in offset of the soft keys: resetLabelOffset sets -61 and each drawSoftKeys
     * call adds 4 until 0, so -61 reaches 0 on the 16th draw (-61 + 64 = 3, clamped).
     */
    private static int softKeyOffset;

    /**
     * Tile repeated by drawBackground; it stays null when menu graphics are off or fail to load.
     */
    private static Image gridImage;

    public static Image horizontalGradient;

    public static Image verticalGradient;

    /**
     * Ten white tiles of rising alpha built by loadImages: entry i has alpha i*255/10, giving 0,
     * 25, 51 ... 229.
     */
    public static Image[] fadeImages;

    /**
     * Position of the gradient sweep in drawBackground; scrollBackground adds 4 per call and wraps
     * it to 0.
     */
    public static int scrollOffset;

    public static boolean showHorizontalGradient;

    public static boolean showVerticalGradient;

    /**
     * Extra pixels added at both ends of the sweep cycle, so the bands stay off-panel for a while
     * between passes.
     */
    public static int scrollGap;

    /**
     * Parallel arrays indexed by flake, sized in initSnow and updated by moveSnow.
     */
    private static int[] snowX;

    private static int[] snowY;

    private static int[] snowSize;

    /**
     * Parallel arrays indexed by drop, sized in initRain and updated by moveRain; rainSpeed is
     * pixels fallen per frame.
     */
    private static int[] rainX;

    private static int[] rainY;

    private static int[] rainSize;

    private static int[] rainSpeed;

    public static byte[] guardKey;
    public static byte[] guardKey2;
    public static byte[] guardKey3;
    public static byte[] guardKey4;
    /**
     * guardMax and guardMin set the bounds used by randomInRange.
     */
    public static int guardMax;
    public static int guardMin;

    static {
        // Unused tables kept as shipped
        String[] unitKeys = { "SOLHE", "JEEHE", "BUNHE", "RADHE", "GTUHE", "RTUHE", "RLAHE", "DEFHE", "F16HE", "TANHE",
            "DESHE" };
        // Static fields here get their starting values in this block, in textual order with the
        // field declarations above.
        pauseRequested = false;
        fadeImages = new Image[10];
        scrollOffset = 0;
        showHorizontalGradient = true;
        showVerticalGradient = true;
        scrollGap = 50;
        byte[] extraKey1 = { 77, 73, 68, 108, 101, 116, 45, 72, 101, 97, 112, 45, 83, 105, 122, 101 };
        guardKey = new byte[] { 77, 73, 68, 108, 101, 116, 45, 86, 101, 110, 100, 111, 114 };
        byte[] extraKey2 = { 77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 86, 101, 114, 115, 105, 111, 110 };
        byte[] extraKey3 = { 77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 83, 68, 75 };
        guardKey2 = new byte[] { 109, 105, 99, 114, 111, 101, 100, 105, 116, 105, 111, 110, 46, 112, 108, 97, 116, 102, 111, 114, 109 };
        byte[] extraKey4 = { 77, 73, 68, 108, 101, 116, 45, 86, 101, 114, 115, 105, 111, 110 };
        byte[] extraKey5 = { 77, 73, 68, 108, 101, 116, 45, 67, 76, 68, 67 };
        guardKey3 = new byte[] { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 83, 105, 122, 101 };
        guardKey4 = new byte[] { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76 };
        byte[] extraKey6 = { 77, 73, 68, 108, 101, 116, 45, 77, 73, 68, 80 };
        byte[] extraKey7 = { 47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73, 70, 69, 83, 84, 46, 77, 70 };
        // The bounds must be assigned before the randomInRange calls below; while both are still
        // 0, the modulo by guardMax - guardMin would throw ArithmeticException.
        guardMax = 187335;
        guardMin = 138693;
        // Each entry is a randomInRange result halved by the shift; for example 138693 >> 1 gives
        // 69346.
        int[] guardValues = { randomInRange() >> 1, randomInRange() >> 1, randomInRange() >> 1, randomInRange() >> 1 };
    }

    public abstract Viewport createMesh();

    public abstract void drawExtra(Graphics g);

    /**
     * Called first by paintPlaying, so weather and HUD are drawn over whatever it paints.
     */
    public abstract void drawFrame(Graphics g);

    public abstract void drawLayer(Graphics g, int i);

    public abstract void drawMenu(Graphics g);

    public abstract void drawOverlay(Graphics g);

    /**
     * Called by paintTutorial after the green fill and background scroll, and before the tutorial
     * text is drawn on top.
     */
    public abstract void drawScreen(Graphics g);

    public abstract void onEvent(int i, int j);

    /**
     * Draws a linear blend as one-pixel strips, columns when horizontal and rows otherwise,
     * interpolating each channel separately. For example, blue going from 0 to 128 over a height
     * of 4 gives rows 0, 32, 64 and 96: the end colour itself is never reached because i stays
     * below the length. A zero width or height draws nothing and never divides.
     */
    public static void fillGradient(Graphics g, int x, int y, int width, int height, int color1, int color2, boolean horizontal) {
        // Splits each packed 0xRRGGBB value into 0–255 channels; 16711680 is the red mask
        // 0xFF0000.
        int r1 = (color1 & 16711680) >> 16;
        int g1 = (color1 & 0xff00) >> 8;
        int b1 = color1 & 255;
        int r2 = (color2 & 16711680) >> 16;
        int g2 = (color2 & 0xff00) >> 8;
        int b2 = color2 & 255;
        if (horizontal) {
            for (int i = 0; i < width; ++i) {
                g.setColor(r1 + (r2 - r1) * i / width, g1 + (g2 - g1) * i / width, b1 + (b2 - b1) * i / width);
                g.fillRect(x + i, y, 1, height);
            }
        } else {
            for (int i = 0; i < height; ++i) {
                g.setColor(r1 + (r2 - r1) * i / height, g1 + (g2 - g1) * i / height, b1 + (b2 - b1) * i / height);
                g.fillRect(x, y + i, width, 1);
            }
        }
    }

    /**
     * Turns a Graphics-style anchor into a top-left corner, then draws the sprite clipped to its
     * own rectangle. Bit 1 centres horizontally, 8 aligns right, 32 aligns bottom, and both 0x40
     * and 0x2 subtract half the height. Anchor 36 (32|4) puts the bottom-left corner at (x, y),
     * and 40 (32|8) puts the bottom-right corner there.
     */
    public static void drawAligned(Graphics g, SpriteSheet img, int x, int y, int anchor) {
        int w = img.width;
        int h = img.height;
        if ((anchor & 0x1) == 1) {
            x -= w >> 1;
        }
        if ((anchor & 0x8) == 8) {
            x -= w;
        }
        if ((anchor & 0x40) == 64) {
            y -= h >> 1;
        }
        if ((anchor & 0x20) == 32) {
            y -= h;
        }
        if ((anchor & 0x2) == 2) {
            y -= h / 2;
        }
        // clipRect intersects with any clip already set, so a caller's narrower clip still limits
        // this draw.
        g.clipRect(x, y, w, h);
        img.draw(g, x, y);
        // The clip is then reset to the whole screen, which drops any clip the caller had set
        // before this call.
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Loading errors from the resource text are printed and leave the defaults, black and the full
     * HUD, in place.
     */
    public GameScreen() {
        state = 0;
        try {
            LineReader.loadResources();
            backgroundColor = LineReader.getInt("ProvColor", 0);
            this.hudEnabled = LineReader.getInt("SMHUD", 0) == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Config is loaded before loadImages, so loadImages sees whatever menuGraphics value
        // loadConfig leaves.
        Config.loadConfig();
        loadImages();
    }

    /**
     * Shows the optional first splash for 1.5 s, then the second splash for at least 1.5 s plus
     * 200 ms counted from before its load, and only then loads save data, the menu and sound. It
     * ends in menu state 3 with the weather arrays built.
     */
    public final void initialize() throws IOException {
        splashImage = loadImage("/prov");
        state = 1;
        if (splashImage != null) {
            // Requests an immediate repaint while state is 1, so the splash is on screen during
            // the sleep.
            Main.canvas.repaintNow();
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException ex) {
            }
            // The image is dropped and memory collected before the next splash is loaded.
            splashImage = null;
            Main.collectGarbage();
        }
        loadTime = System.currentTimeMillis();
        splashImage = loadImage("/images/herocraft");
        backgroundColor = 0x0;
        state = 1;
        if (Main.canvas != null) {
            Main.canvas.repaintNow();
        }
        loadTime = System.currentTimeMillis() - loadTime;
        // Only waits out the rest of the 1.5 s; for example, a 400 ms load sleeps 1100 ms and then
        // 200 ms, while a load of 1.5 s or more skips both sleeps.
        if (loadTime < 1500L) {
            try {
                Thread.sleep(1500L - loadTime);
                Thread.sleep(200L);
            } catch (InterruptedException ex) {
            }
        }
        // A failed load is ignored, so play continues with whatever values SaveData already holds.
        try {
            SaveData.load();
        } catch (Exception ex) {
        }
        MenuController.init();
        int type = LineReader.getInt("SMTYPE", 0);
        // SMTYPE from the resources is passed to the player as its type; sound stays null until
        // this line runs.
        sound = new Options(Main.instance, Main.canvas, this.soundPaths, type, false);
        state = 0;
        splashImage = null;
        Main.collectGarbage();
        state = 3;
        // Both particle arrays are sized from resources here, so paintPlaying must not draw
        // weather before initialize has finished.
        initSnow();
        initRain();
    }

    public static void releaseSound() {
        sound.release();
    }

    public final void paintState(Graphics g) {
        switch (state) {
            case 1:
                g.setColor(backgroundColor);
                g.fillRect(0, 0, Screen.width, Screen.height);
                if (splashImage != null) {
                    // Anchor 3 (HCENTER | VCENTER) centres the splash on the screen.
                    g.drawImage(splashImage, Screen.width >> 1, Screen.height >> 1, 3);
                    return;
                }
                return;
            case 2:
                return;
            case 3:
                MenuController.paint(g);
                return;
            case 6:
                return;
            case 9:
                // The frame is drawn first; the checks below then decide, in the same paint,
                // whether the level ended or the player died.
                paintPlaying(g);
                if (GameWorld.finished) {
                    String s = "";
                    // Asks for the win sound (index 11); if play returns anything other than 11,
                    // the intro track (index 0) is played instead.
                    if (sound.play(11, 1) != 11) {
                        sound.play(0, 1);
                    }
                    state = 3;
                    Vector lines = new Vector();
                    int points = 0;
                    // history counts per object type. Each type with a positive count adds a line
                    // "name: count" and adds typePoints times count to the total. For example, a
                    // count of 3 with 50 points per unit adds 150.
                    for (int i = 0; i < GameWorld.history.length; ++i) {
                        if (GameWorld.history[i] > 0) {
                            s = GameObject.typeNames[i];
                            // Swaps the default type name for a text key; indices with no case
                            // keep typeNames[i] as the key.
                            switch (i) {
                                case 2:
                                    s = "EDEFEN";
                                    break;
                                case 3:
                                    s = "EF16";
                                    break;
                                case 4:
                                    s = "EJEEP";
                                    break;
                                case 5:
                                    s = "EGUNTU";
                                    break;
                                case 6:
                                    s = "EROCTU";
                                    break;
                                case 7:
                                    s = "ERADAR";
                                    break;
                                case 8:
                                    s = "ETANK";
                                    break;
                                case 9:
                                    s = "EROCLA";
                                    break;
                                case 10:
                                    s = "EBUNKE";
                                    break;
                                case 11:
                                    s = "EMILIT";
                                    break;
                                case 12:
                                    s = "NLAUN";
                                    break;
                                case 13:
                                    s = "EDESTR";
                                    break;
                                case 16:
                                    s = "B_SUBM";
                                    break;
                                case 15:
                                    s = "B_TANK";
                                    break;
                                case 14:
                                    s = "B_HELI";
                                    break;
                                case 22:
                                    s = "NMISS";
                            }
                            s = LineReader.getText(s);
                            lines.addElement(new StringBuffer().append(s).append(": ").append(GameWorld.history[i]).toString());
                            points += GameObject.typePoints[i] * GameWorld.history[i];
                        }
                    }
                    // The final text is the LF intro, split at '|' to the panel width, followed by
                    // the tally lines, a blank line, accuracy and points.
                    String[] s1 = BitmapFont.splitText(LineReader.getText("LF"), '|', HudPanels.panelRightX);
                    // Three extra slots are reserved for the blank line, accuracy and points
                    // filled in below.
                    String[] s2 = new String[lines.size() + 3];
                    String[] s3 = new String[s1.length + s2.length];
                    lines.copyInto(s2);
                    s2[s2.length - 3] = " ";
                    int accuracy = 0;
                    // Integer percentage score*100/kills: for example, 7 and 20 give 35. With no
                    // kills it stays 0 and never divides by zero.
                    if (GameWorld.kills > 0) {
                        accuracy = GameWorld.score * 100 / GameWorld.kills;
                    }
                    s2[s2.length - 2] = new StringBuffer().append(LineReader.getText("ACC")).append(" ").append(accuracy).append("%").toString();
                    s2[s2.length - 1] = new StringBuffer().append(LineReader.getText("PTS")).append(" ").append(points).toString();
                    for (int i = 0; i < s1.length; ++i) {
                        s3[i] = s1[i];
                    }
                    for (int i = 0; i < s2.length; ++i) {
                        s3[i + s1.length] = s2[i];
                    }
                    // Sends the result text to menu screen 7 and clears down_ and back_ so that
                    // screen starts with them unset, then unloads the world and advances the
                    // level.
                    MenuController.levelTextLines = s3;
                    KeyState.down_ = false;
                    KeyState.back_ = false;
                    MenuController.screenState = 7;
                    GameWorld.unload();
                    SaveData.level++;
                    KeyState.resetKeys();
                    return;
                }
                // Death handling. A saved lives value of 1 or less is first forced to -1; next, or
                // no lives left in the world, returns to the main menu. On that path the decrement
                // drops lives below zero and resets the save to its defaults.
                if (GameObject.playerRef.health <= 0.0F) {
                    if (SaveData.lives <= 1) {
                        SaveData.lives = -1;
                    }
                    if (KeyState.next || GameWorld.lives <= 0) {
                        KeyState.resetKeys();
                        MenuController.selectedIndex = 0;
                        MenuController.screenState = 0;
                        state = 3;
                        GameWorld.unload();
                        SaveData.lives--;
                        if (SaveData.lives < 0) {
                            SaveData.resetDefaults();
                        }
                    }
                    // back_ or down_ leaves to the menu. With more than one life left it plays the
                    // lose sound, shows NUKE text when gameOver is set or UDEAD text otherwise,
                    // and uses up a life. Otherwise it goes to screen 33 when the score qualifies
                    // as a high score, or to the main menu.
                    if (KeyState.back_ || KeyState.down_) {
                        MenuController.selectedIndex = 0;
                        MenuController.screenState = 0;
                        state = 3;
                        if (SaveData.lives > 1) {
                            sound.play(1, 1);
                            if (GameWorld.gameOver) {
                                MenuController.levelTextLines = BitmapFont.splitText(LineReader.getText("NUKE"), '|', HudPanels.panelRightX);
                            } else {
                                MenuController.levelTextLines = BitmapFont.splitText(LineReader.getText("UDEAD"), '|', HudPanels.panelRightX);
                            }
                            SaveData.lives--;
                            KeyState.down_ = false;
                            KeyState.back_ = false;
                            MenuController.screenState = 7;
                        } else if (SaveData.lives <= 1) {
                            if (WorldStore.isHighScore(SaveData.score)) {
                                MenuController.gotoScreen(33);
                            } else {
                                MenuController.selectedIndex = 0;
                                MenuController.screenState = 0;
                            }
                        } else {
                            KeyState.down_ = false;
                            KeyState.back_ = false;
                            MenuController.screenState = 7;
                        }
                        GameWorld.unload();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                // The HUD is drawn with fullHealth true, showing all 8 health segments, on every
                // step except the closing one.
                paintTutorial(g);
                if (tutorialStep != 6) {
                    drawHud(g, true);
                    return;
                }
                return;
        }
    }

    /**
     * Weather depends on the saved level: rain on 3–4, snow on 9–12, and none elsewhere. The HUD
     * is skipped once the player's health is 0 or below.
     */
    public final void paintPlaying(Graphics g) {
        drawFrame(g);
        switch (SaveData.level) {
            case 3:
            case 4:
                drawRain(g);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                drawSnow(g);
                break;
        }
        if (GameObject.playerRef.health <= 0.0F) {
            return;
        }
        drawHud(g, false);
    }

    /**
     * Two fixed layouts share the same order of drawing. Sprite 11 is always drawn at the
     * bottom-left, and the score panels only while playing. The compact layout (hudEnabled)
     * scrolls the score above 999, the other above 99999. Health uses 8 segments scaled by health
     * / SaveData.money: for example, 30 / 40 gives 6.
     */
    public final void drawHud(Graphics g, boolean fullHealth) {
        drawAligned(g, ImageLoader.hudSprites[11], 0, Screen.height, 36);
        if (state == 9) {
            drawAligned(g, ImageLoader.hudSprites[12], 0, 0, 20);
            drawAligned(g, ImageLoader.hudSprites[13], Screen.width, Screen.height, 40);
        }
        if (this.hudEnabled) {
            if (state == 9) {
                if (SaveData.score > 999) {
                    g.setClip(0, 0, Screen.width, Screen.height);
                    HudPanels.drawScrollingText(g, new StringBuffer().append("").append(SaveData.score).toString(), 0, BitmapFont.fallbackInstance, 17, 2, 22);
                } else {
                    BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.score).toString(), ImageLoader.hudSprites[12].width / 2 - 4, ImageLoader.hudSprites[12].height / 2 - 1, 3);
                }
            }
            drawAligned(g, ImageLoader.hudSprites[4], 3, Screen.height - 12, 36);
            drawAligned(g, ImageLoader.hudSprites[1], 33, Screen.height - 3, 36);
            drawAligned(g, ImageLoader.hudSprites[0], 60, Screen.height - 3, 36);
            // With a positive bonus, the bonus icon and count replace the ammo icon and count in
            // the same slot.
            if (SaveData.bonus > 0) {
                drawAligned(g, ImageLoader.hudSprites[27], 34, Screen.height - 13, 36);
            } else {
                drawAligned(g, ImageLoader.hudSprites[26], 34, Screen.height - 13, 36);
            }
            BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.lives).toString(), 3 + ImageLoader.hudSprites[4].width, Screen.height - 10, 36);
            BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.shields).toString(), 36 + ImageLoader.hudSprites[1].width, Screen.height, 36);
            BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.fuel).toString(), 63 + ImageLoader.hudSprites[0].width, Screen.height, 36);
            if (SaveData.bonus > 0) {
                BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.bonus).toString(), 37 + ImageLoader.hudSprites[27].width, Screen.height - 11, 36);
            } else {
                BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.ammo).toString(), 37 + ImageLoader.hudSprites[26].width, Screen.height - 11, 36);
            }
            int segments = 8;
            if (!fullHealth) {
                // The float product is truncated by the cast, so 7.9 gives 7 segments.
                segments = (int)(8.0F * (GameObject.playerRef.health / SaveData.money));
            }
            for (int i1 = 0; i1 < segments; i1++) {
                drawAligned(g, ImageLoader.hudSprites[5], 4 + i1 * 3, Screen.height - 4, 36);
            }
        } else {
            if (state == 9) {
                if (SaveData.score > 99999) {
                    g.setClip(0, 0, Screen.width, Screen.height);
                    HudPanels.drawScrollingText(g, new StringBuffer().append("").append(SaveData.score).toString(), 0, BitmapFont.fallbackInstance, 17, 3, 42);
                } else {
                    BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.score).toString(), ImageLoader.hudSprites[12].width / 2, ImageLoader.hudSprites[12].height / 2, 3);
                }
            }
            drawAligned(g, ImageLoader.hudSprites[4], 5, Screen.height - 17, 36);
            drawAligned(g, ImageLoader.hudSprites[1], 43, Screen.height - 3, 36);
            drawAligned(g, ImageLoader.hudSprites[0], 78, Screen.height - 3, 36);
            if (SaveData.bonus > 0) {
                drawAligned(g, ImageLoader.hudSprites[27], 44, Screen.height - 19, 36);
            } else {
                drawAligned(g, ImageLoader.hudSprites[26], 44, Screen.height - 19, 36);
            }
            BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.lives).toString(), 8 + ImageLoader.hudSprites[4].width, Screen.height - 17, 36);
            BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.shields).toString(), 46 + ImageLoader.hudSprites[1].width, Screen.height - 3, 36);
            BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.fuel).toString(), 81 + ImageLoader.hudSprites[0].width, Screen.height - 3, 36);
            if (SaveData.bonus > 0) {
                BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.bonus).toString(), 47 + ImageLoader.hudSprites[27].width, Screen.height - 17, 36);
            } else {
                BitmapFont.drawCurrent(g, new StringBuffer().append("").append(SaveData.ammo).toString(), 47 + ImageLoader.hudSprites[26].width, Screen.height - 17, 36);
            }
            int segments = 8;
            if (!fullHealth) {
                segments = (int)(8.0F * (GameObject.playerRef.health / SaveData.money));
            }
            for (int i1 = 0; i1 < segments; i1++) {
                drawAligned(g, ImageLoader.hudSprites[5], 5 + i1 * 4, Screen.height - 5, 36);
            }
        }
    }

    /**
     * Draws the tutorial page for the current step, with text key TUT_ plus step+1, so step 0 uses
     * TUT_1. The scroll position returned by drawScrollList is stored back into MenuController so
     * the text keeps its place between frames.
     */
    public final void paintTutorial(Graphics g) {
        g.setColor(0, 255, 0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        scrollBackground();
        drawScreen(g);
        String s = LineReader.getText(new StringBuffer().append("TUT_").append(tutorialStep + 1).toString());
        String[] s1 = BitmapFont.splitText(s, '|', HudPanels.panelRightX);
        MenuController.scrollOffset = HudPanels.drawScrollList(g, s1, 6, 6, Screen.width - 12, BitmapFont.getFontHeight() * s1.length, MenuController.scrollOffset, 12, 0, -1);
        // The closing step offers only OK on the left, matching updateState, where only back_
        // leaves step 6. Earlier steps offer EXIT on the right.
        if (tutorialStep == 6) {
            leftLabel = LineReader.getText("OK");
            rightLabel = "";
        } else {
            leftLabel = "";
            rightLabel = LineReader.getText("EXIT");
        }
        drawSoftKeys(g);
    }

    /**
     * Draws fuel, ammo, bonus and shields as four rows that end at the bottom of the given box.
     * The row height is the largest of the font height and the widths of sprites 0 and 26. Each
     * value sits 15 px right of its icon, with its top raised half a font height so it lines up
     * with the icon's vertical centre (anchor 6).
     */
    public static void drawStats(Graphics g, int x, int y, int width, int height) {
        int iconHeight = BitmapFont.fallbackInstance.getHeight();
        if (iconHeight < ImageLoader.hudSprites[0].width) {
            iconHeight = ImageLoader.hudSprites[0].width;
        }
        if (iconHeight < ImageLoader.hudSprites[26].width) {
            iconHeight = ImageLoader.hudSprites[26].width;
        }
        // Leaves room at the right edge for two digits plus the 15 px gap.
        int iconX = x + width - 15 - BitmapFont.instance.measureWidth("00");
        int iconY = y + (height - iconHeight * 4);
        drawAligned(g, ImageLoader.hudSprites[0], iconX, iconY, 6);
        BitmapFont.fallbackInstance.drawText(g, new StringBuffer().append("").append(SaveData.fuel).toString(), iconX + 15, iconY - BitmapFont.fallbackInstance.getHeight() / 2, 0);
        drawAligned(g, ImageLoader.hudSprites[26], iconX, iconY + iconHeight, 6);
        BitmapFont.fallbackInstance.drawText(g, new StringBuffer().append("").append(SaveData.ammo).toString(), iconX + 15, iconY + iconHeight - BitmapFont.fallbackInstance.getHeight() / 2, 0);
        drawAligned(g, ImageLoader.hudSprites[27], iconX, iconY + iconHeight * 2, 6);
        BitmapFont.fallbackInstance.drawText(g, new StringBuffer().append("").append(SaveData.bonus).toString(), iconX + 15, iconY + iconHeight * 2 - BitmapFont.fallbackInstance.getHeight() / 2, 0);
        drawAligned(g, ImageLoader.hudSprites[1], iconX, iconY + iconHeight * 3, 6);
        BitmapFont.fallbackInstance.drawText(g, new StringBuffer().append("").append(SaveData.shields).toString(), iconX + 15, iconY + iconHeight * 3 - BitmapFont.fallbackInstance.getHeight() / 2, 0);
    }

    public static void drawPulseArrows(Graphics g, int x, int y, int spread, boolean leftVisible, boolean rightVisible) {
        // The gap from the centre is spread/2 plus a pulse of 0 to spread/16. With spread 32, for
        // example, it swings between 16 and 18 px.
        int offset = (int)((Math.cos(arrowPhase) + 1.0) / 2.0 * spread / 16.0) + spread / 2;
        if (leftVisible) {
            // Anchor 10 places the left arrow's right edge at the gap, and anchor 6 places the
            // right arrow's left edge there, so both point out from x.
            drawAligned(g, ImageLoader.hudSprites[31], x - offset, y, 10);
        }
        if (rightVisible) {
            drawAligned(g, ImageLoader.hudSprites[32], x + offset, y, 6);
        }
    }

    public static void drawPulseArrowsVertical(Graphics g, int x, int y, int spread, boolean upVisible, boolean downVisible) {
        int offset = (int)((Math.cos(arrowPhase) + 1.0) / 2.0 * spread / 16.0) + spread / 2;
        if (upVisible) {
            // Anchors 33 (BOTTOM | HCENTER) and 17 (TOP | HCENTER) keep the up and down arrows
            // outside the gap above and below y.
            drawAligned(g, ImageLoader.hudSprites[29], x, y - offset, 33);
        }
        if (downVisible) {
            drawAligned(g, ImageLoader.hudSprites[30], x, y + offset, 17);
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    /**
     * Empty by default, for subclasses to override.
     */
    public void update() {
    }

    /**
     * Stops sound and returns from play to menu screen 18 with inGame set; the 100 ms sleep
     * ignores interruption.
     */
    public static void restartMission() {
        KeyState.resetKeys();
        sound.stop();
        state = 3;
        MenuController.inGame = true;
        MenuController.selectedIndex = 0;
        MenuController.screenState = 18;
        try {
            Thread.sleep(100L);
        } catch (Exception ex) {
        }
    }

    /**
     * Per-tick logic for the menu, tutorial and state 7; state 9 has nothing here, since play
     * outcomes are handled in paintState.
     */
    public static void updateState() {
        switch (state) {
            case 3:
                if (pauseRequested) {
                    pauseRequested = false;
                    // Loop count -1 restarts the intro track when a pause was requested.
                    sound.play(0, -1);
                }
                MenuController.update();
                arrowPhase = (float)(arrowPhase + 0.5);
                scrollBackground();
                break;
            case 10:
                // Each step waits for its key: 0 needs right and left, 1 needs fire and up, 2
                // down, 3 star, 4 hash, 5 zero, and 6 waits for back_ to leave.
                switch (tutorialStep) {
                    case 0:
                        if (KeyState.right) {
                            firstKeyDone = true;
                        }
                        if (KeyState.left) {
                            secondKeyDone = true;
                        }
                        if (firstKeyDone && secondKeyDone) {
                            tutorialStep++;
                            secondKeyDone = false;
                            firstKeyDone = false;
                        }
                        break;
                    case 1:
                        if (KeyState.fire) {
                            firstKeyDone = true;
                        }
                        if (KeyState.up_) {
                            secondKeyDone = true;
                        }
                        if (firstKeyDone && secondKeyDone) {
                            tutorialStep++;
                            secondKeyDone = false;
                            firstKeyDone = false;
                        }
                        break;
                    case 2:
                        if (KeyState.down_) {
                            tutorialStep++;
                        }
                        break;
                    case 3:
                        if (KeyState.starHeld) {
                            tutorialStep++;
                        }
                        break;
                    case 4:
                        if (KeyState.hashHeld) {
                            // hashHeld is cleared as soon as it is used, unlike the other held
                            // flags.
                            KeyState.hashHeld = false;
                            tutorialStep++;
                        }
                        break;
                    case 5:
                        if (KeyState.zeroHeld) {
                            tutorialStep++;
                        }
                        break;
                    case 6:
                        if (KeyState.back_) {
                            tutorialStep = 0;
                            state = 3;
                            MenuController.gotoScreen(49);
                        }
                        break;
                }
                // next leaves the tutorial from any step except the closing one, returning to menu
                // screen 49.
                if (KeyState.next && tutorialStep != 6) {
                    tutorialStep = 0;
                    state = 3;
                    MenuController.gotoScreen(49);
                }
                break;
            case 7:
                if (KeyState.down_) {
                    state = 8;
                }
                break;
        }
    }

    /**
     * Ignored before sound exists, outside the menu state, or on menu screens 4, 5, 7, 11 and 12.
     */
    public static void requestPause() {
        if (sound == null) {
            return;
        }
        if (state == 3) {
            if (MenuController.screenState != 4 && MenuController.screenState != 5 && MenuController.screenState != 7 && MenuController.screenState != 11 && MenuController.screenState != 12) {
                pauseRequested = true;
            }
        }
    }

    /**
     * During play it returns to the menu through restartMission. In the tutorial it sets next, so
     * the next updateState call leaves the tutorial unless it is on step 6.
     */
    public static void shutdown() {
        if (sound != null) {
            sound.stop();
        }
        KeyState.resetKeys();
        if (state == 9) {
            restartMission();
        } else if (state == 10) {
            KeyState.next = true;
        }
        if (nullDisplayOnExit) {
            Display.getDisplay(Main.instance).setCurrent(null);
        }
    }

    /**
     * Tries path + ".png", then path + ".jpg", and returns null if both fail; no exception reaches
     * the caller.
     */
    public static Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(new StringBuffer().append(path).append(".png").toString());
        } catch (Exception ex) {
            try {
                img = Image.createImage(new StringBuffer().append(path).append(".jpg").toString());
            } catch (Exception ex1) {
            }
        }
        return img;
    }

    public static void resetLabelOffset() {
        // Starts the soft keys 61 px off-screen so drawSoftKeys slides them in.
        softKeyOffset = -61;
    }

    /**
     * Draws the left and right soft keys as framed boxes that slide in from the screen edges. As a
     * side effect it sets HudPanels margins from the label height. Box width is the widest label,
     * but at least 40.
     */
    public static void drawSoftKeys(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        if (softKeyOffset < 0) {
            softKeyOffset += 4;
            if (softKeyOffset > 0) {
                softKeyOffset = 0;
            }
        }
        BitmapFont.setCurrent(BitmapFont.fallbackInstance);
        int w = Math.max(40, Math.max(BitmapFont.getStringWidth(leftLabel), BitmapFont.getStringWidth(rightLabel)));
        int h = BitmapFont.fallbackInstance.getHeight();
        int pad = 12;
        if (!Config.softKeyGraphics) {
            pad = 0;
        }
        int half = w / 2;
        // For example, a 10 px font with soft-key graphics gives a margin of 22 and a panel bottom
        // of Screen.height - 70.
        HudPanels.panelMarginX = pad + h;
        HudPanels.panelBottomY = Screen.height - 36 - HudPanels.panelMarginX - 12;
        if (leftLabel != null && !leftLabel.equals("")) {
            if (Config.softKeyGraphics) {
                drawAligned(g, ImageLoader.hudSprites[20], softKeyOffset, Screen.height, 36);
            }
            // The right key mirrors the left one: its box starts at Screen.width - offset - 5 - w.
            drawBackground(g, softKeyOffset + 5, Screen.height - pad - h, w, h - 5);
            drawFrameBox(g, softKeyOffset + 5, Screen.height - pad - h, w, h - 5);
            BitmapFont.drawCurrent(g, leftLabel, half + softKeyOffset + 5, Screen.height - (pad + (h + 6) / 2), 65);
        }
        if (rightLabel != null && !rightLabel.equals("")) {
            if (Config.softKeyGraphics) {
                drawAligned(g, ImageLoader.hudSprites[21], Screen.width - softKeyOffset, Screen.height, 40);
            }
            drawBackground(g, Screen.width - softKeyOffset - 5 - w, Screen.height - pad - h, w, h - 5);
            drawFrameBox(g, Screen.width - softKeyOffset - 5 - w, Screen.height - pad - h, w, h - 5);
            BitmapFont.drawCurrent(g, rightLabel, Screen.width - half - softKeyOffset - 5, Screen.height - (pad + (h + 6) / 2), 65);
        }
    }

    /**
     * Grows the given box by 3 px on the left, 4 on the right, 6 above and 5 below. It draws
     * five-line bands along the top and bottom edges and four-line bands down the sides, stopping
     * short of the corners, then places corner sprites 18, 16, 19 and 17. For example, (5, 100,
     * 40, 5) becomes (2, 94, 47, 16).
     */
    public static void drawFrameBox(Graphics g, int x, int y, int w, int h) {
        y -= 6;
        h += 11;
        x -= 3;
        w += 7;
        g.setColor(24, 72, 111);
        g.drawLine(x + 4, y + 1, x + w - 4, y + 1);
        g.setColor(255, 255, 255);
        g.drawLine(x + 4, y + 2, x + w - 4, y + 2);
        g.setColor(87, 117, 144);
        g.drawLine(x + 4, y + 3, x + w - 4, y + 3);
        g.setColor(144, 169, 190);
        g.drawLine(x + 4, y + 4, x + w - 4, y + 4);
        g.setColor(0, 0, 24);
        g.drawLine(x + 4, y + 5, x + w - 4, y + 5);
        g.setColor(0, 0, 24);
        g.drawLine(x + 4, y + h - 5, x + w - 4, y + h - 5);
        g.setColor(87, 117, 144);
        g.drawLine(x + 4, y + h - 4, x + w - 4, y + h - 4);
        g.setColor(144, 169, 190);
        g.drawLine(x + 4, y + h - 3, x + w - 4, y + h - 3);
        g.setColor(0, 43, 83);
        g.drawLine(x + 4, y + h - 2, x + w - 4, y + h - 2);
        g.setColor(0, 0, 24);
        g.drawLine(x + 4, y + h - 1, x + w - 4, y + h - 1);
        g.setColor(191, 206, 220);
        g.drawLine(x, y + 3, x, y + h - 5);
        g.setColor(255, 255, 255);
        g.drawLine(x + 1, y + 3, x + 1, y + h - 5);
        g.setColor(87, 117, 144);
        g.drawLine(x + 2, y + 3, x + 2, y + h - 5);
        g.setColor(0, 0, 24);
        g.drawLine(x + 3, y + 3, x + 3, y + h - 5);
        g.setColor(191, 206, 220);
        g.drawLine(x + w - 1, y + 3, x + w - 1, y + h - 5);
        g.setColor(255, 255, 255);
        g.drawLine(x + w - 2, y + 3, x + w - 2, y + h - 5);
        g.setColor(87, 117, 144);
        g.drawLine(x + w - 3, y + 3, x + w - 3, y + h - 5);
        g.setColor(0, 0, 24);
        g.drawLine(x + w - 4, y + 3, x + w - 4, y + h - 5);
        drawAligned(g, ImageLoader.hudSprites[18], x, y, 20);
        drawAligned(g, ImageLoader.hudSprites[16], x, y + h, 36);
        drawAligned(g, ImageLoader.hudSprites[19], x + w, y, 24);
        drawAligned(g, ImageLoader.hudSprites[17], x + w, y + h, 40);
    }

    public static void scrollBackground() {
        // Wraps once past width + height + 2*gap; for example, a 176x208 screen with gap 50 wraps
        // above 484.
        scrollOffset += 4;
        if (scrollOffset > Screen.width + Screen.height + scrollGap * 2) {
            scrollOffset = 0;
        }
    }

    /**
     * If any of the three menu images fails to load, menuGraphics is switched off so
     * drawBackground uses the flat fill. The fade tiles are built either way.
     */
    public final void loadImages() {
        if (Config.menuGraphics) {
            try {
                gridImage = Image.createImage("/images/menu/grid.png");
                horizontalGradient = Image.createImage("/images/menu/h_alpha_gradient.png");
                verticalGradient = Image.createImage("/images/menu/v_alpha_gradient.png");
            } catch (IOException e) {
                Config.menuGraphics = false;
            }
        }
        for (int i = 0; i < fadeImages.length; i++) {
            fadeImages[i] = createFadeImage(10, 10, i * 255 / fadeImages.length);
        }
    }

    // Solid white image with the given alpha
    private static Image createFadeImage(int width, int height, int alpha) {
        // Alpha 255 builds the image without alpha processing; every other value keeps the
        // per-pixel alpha.
        int[] rgb = new int[width * height];
        for (int i = 0; i < rgb.length; i++) {
            int color = 16777215;
            rgb[i] = color & 16777215 | alpha << 24;
        }
        if (alpha == 255) {
            return Image.createRGBImage(rgb, width, height, false);
        }
        return Image.createRGBImage(rgb, width, height, true);
    }

    /**
     * Fills a panel inside an intersected clip, using either a flat colour (64, dark blue) or the
     * tiled grid plus two gradient bands driven by scrollOffset. The clip ends up reset to the
     * full screen in every branch.
     */
    public static void drawBackground(Graphics g, int x, int y, int w, int h) {
        int i = 0;
        int j = 0;
        g.clipRect(x, y, w, h);
        if (!Config.menuGraphics) {
            g.setColor(64);
            g.fillRect(x, y, w, h);
            g.setClip(0, 0, Screen.width, Screen.height);
            return;
        }
        if (gridImage != null) {
            // Tiles from the panel's top-left corner in steps of the tile size; x goes back to 0
            // for each new row.
            while (j < h) {
                while (i < w) {
                    g.drawImage(gridImage, x + i, y + j, 0);
                    i += gridImage.getWidth();
                }
                i = 0;
                j += gridImage.getHeight();
            }
            if (showHorizontalGradient) {
                // The first band moves down the screen as scrollOffset grows. Its offset is
                // truncated to a multiple of 4, and it is drawn only while part of it falls inside
                // the panel height.
                int z = (scrollOffset - y) / 4;
                if (z * 4 > -horizontalGradient.getHeight() && z * 4 < h) {
                    int i2 = z;
                    for (int i3 = 0; i3 < w; i3 += horizontalGradient.getWidth()) {
                        g.drawImage(verticalGradient, x + i3, y + i2 * 4, 0);
                    }
                }
            }
            if (showVerticalGradient) {
                // The second band moves across the panel, but only starts once scrollOffset passes
                // Screen.height + scrollGap + x, after the first band's pass.
                int j2 = (scrollOffset - (Screen.height + scrollGap) - x) / 4;
                if (j2 * 4 > -verticalGradient.getWidth() && j2 * 4 < w) {
                    int i4 = j2;
                    for (int i5 = 0; i5 < h; i5 += verticalGradient.getHeight()) {
                        g.drawImage(horizontalGradient, x + i4 * 4, y + i5, 0);
                    }
                }
            }
        }
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void initSnow() {
        // NUMSN sets the flake count, 30 by default. Size is nextInt() % 2, which can be -1, 0 or
        // 1; drawSnow treats 0 as 1 px and anything else as 2 px.
        int flakes = LineReader.getInt("NUMSN", 30);
        snowX = new int[flakes];
        snowY = new int[flakes];
        snowSize = new int[flakes];
        for (int i = 0; i < snowX.length; i++) {
            snowX[i] = Math.abs(Main.random.nextInt()) % Screen.width;
            snowY[i] = Math.abs(Main.random.nextInt()) % Screen.height;
            snowSize[i] = Main.random.nextInt() % 2;
        }
    }

    public final void drawSnow(Graphics g) {
        // Flakes move before they are drawn, so each draw call also advances the animation one
        // step.
        moveSnow();
        g.setColor(255, 255, 255);
        for (int i = 0; i < snowX.length; i++) {
            if (snowSize[i] == 0) {
                g.fillRect(snowX[i], snowY[i], 1, 1);
            } else {
                g.fillRect(snowX[i], snowY[i], 2, 2);
            }
        }
    }

    public static void moveSnow() {
        // A new generator seeded with the current time is made on every call, so every flake in
        // one call draws from that seeded sequence.
        Random ran = new Random();
        ran.setSeed(System.currentTimeMillis());
        for (int i = 0; i < snowX.length; i++) {
            if (ran.nextInt() % 2 == 0) {
                snowX[i]++;
            } else {
                snowX[i]--;
            }
            snowY[i]++;
            // Flakes that pass the bottom restart at y 0 with the same x.
            if (snowY[i] > Screen.height) {
                snowY[i] = 0;
            }
        }
    }

    public static void initRain() {
        int drops = LineReader.getInt("NUMRA", 30);
        rainX = new int[drops];
        rainY = new int[drops];
        rainSize = new int[drops];
        rainSpeed = new int[drops];
        for (int i = 0; i < rainX.length; i++) {
            rainX[i] = Math.abs(Main.random.nextInt()) % Screen.width;
            rainY[i] = Math.abs(Main.random.nextInt()) % Screen.height;
            rainSize[i] = Main.random.nextInt() % 2;
            // Starting speeds are 10, 15 or 20 px per frame, since the remainder times 5 is -10 to
            // 10 before abs.
            rainSpeed[i] = 10 + Math.abs(Main.random.nextInt() % 3 * 5);
        }
    }

    public final void drawRain(Graphics g) {
        moveRain();
        g.setColor(36, 93, 219);
        for (int i = 0; i < rainX.length; i++) {
            if (rainSize[i] == 0) {
                // Size 0 gives a 3 px streak and any other value a 5 px streak.
                g.fillRect(rainX[i], rainY[i], 1, 3);
            } else {
                g.fillRect(rainX[i], rainY[i], 1, 5);
            }
        }
    }

    public static void moveRain() {
        for (int i = 0; i < rainX.length; i++) {
            // A drop that passed the bottom respawns at the top with a new x and size, and a
            // slower speed of 7, 12 or 17.
            if (rainY[i] > Screen.height) {
                rainX[i] = Math.abs(Main.random.nextInt()) % Screen.width;
                rainY[i] = 0;
                rainSize[i] = Main.random.nextInt() % 2;
                rainSpeed[i] = 7 + Math.abs(Main.random.nextInt() % 3 * 5);
            }
            rainY[i] += rainSpeed[i];
        }
    }

    // Blinking low-battery warning and the unit's health bar
    public static void drawUnitStatus(Graphics g) {
        // The BATT text blinks in 10-unit periods of elapsed: shown while elapsed/10 is odd (10 to
        // under 20, for example) and hidden while it is even. It appears only while the boss
        // behaviour time is below 100.
        if (GameWorld.boss.behavior.time < 100.0F && (int)(GameWorld.elapsed / 10.0F) % 2 == 1) {
            String s = LineReader.getText("BATT");
            int lineHeight = BitmapFont.getFontHeight();
            // The text is drawn at top + lineHeight, which is Screen.height/2 - lineHeight/2; with
            // a 10 px line that is 5 px above the centre.
            int top = (Screen.height >> 1) - lineHeight * 3 / 2;
            BitmapFont.instance.drawText(g, s, (Screen.width >> 1) - BitmapFont.getStringWidth(s) / 2, top + lineHeight, 0);
        }
        // The bar frame (sprite 2) sits at the top-right. The fill is tiled from 5 px in and 4 px
        // down with sprite 3, covering 27 px times health over the type's full health: at half
        // health, tiles cover up to 13.5 px.
        if (GameWorld.boss.health > 0.0F) {
            int barX = ImageLoader.hudSprites[2].width;
            barX = Screen.width - barX;
            int unusedY = 0;
            float ratio = GameWorld.boss.health / GameObject.typeHealth[GameWorld.boss.type];
            drawAligned(g, ImageLoader.hudSprites[2], barX, 0, 0);
            g.setClip(barX + 5, 4, (int)(27 * ratio), 5);
            for (int i = 0; i <= 27 * ratio; i += ImageLoader.hudSprites[3].width) {
                drawAligned(g, ImageLoader.hudSprites[3], barX + 5 + i, 4, 24);
                g.setColor(0);
            }
            g.setClip(0, 0, Screen.width, Screen.height);
        }
    }

    // Day (0) or night (1) sky over the current clip
    public static void drawSky(Graphics g, int mode) {
        switch (mode) {
            case 0:
                {
                    fillGradient(g, g.getClipX(), g.getClipY(), g.getClipWidth(),
                            g.getClipHeight() / 2, 8421631, 10551295, false);
                    fillGradient(g, g.getClipX(), g.getClipY() + g.getClipHeight() / 2,
                            g.getClipWidth(), g.getClipHeight() / 2, 10551295, 16777088, false);
                    // nextFloat is below 1, so the cloud count is 1 to 3 and each variant picks
                    // ImageLoader.images 3, 4 or 5. A missing image is skipped.
                    int clouds = 1 + (int)(3.0F * Main.random.nextFloat());
                    for (int i = 0; i < clouds; i++) {
                        int variant = (int)(3.0F * Main.random.nextFloat());
                        Image image = ImageLoader.images[3 + variant];
                        if (image != null) {
                            int width = image.getWidth();
                            image.getHeight();
                            // x spans the clip width minus the cloud width, and y stays in the top
                            // sixteenth of the clip height.
                            g.drawImage(image, (int)((g.getClipWidth() - width) * Main.random.nextFloat()),
                                    (int)(g.getClipHeight() / 16 * Main.random.nextFloat()), 0);
                        }
                    }
                    return;
                }
            case 1:
                fillGradient(g, g.getClipX(), g.getClipY(), g.getClipWidth(),
                        g.getClipHeight() / 2, 0, 128, false);
                fillGradient(g, g.getClipX(), g.getClipY() + g.getClipHeight() / 2,
                        g.getClipWidth(), g.getClipHeight() / 2, 128, 16777215, false);
                for (int i = 0; i < 50; i++) {
                    int starX = (int)(g.getClipX() + g.getClipWidth() * Main.random.nextFloat());
                    int starY = (int)(g.getClipY() + g.getClipHeight() / 2 * Main.random.nextFloat());
                    // A star is kept only if its y is above a second random height within the top
                    // half. This thins stars toward the horizon: one three quarters of the way
                    // down the half survives about a quarter of the time.
                    if (starY < g.getClipY() + g.getClipHeight() / 2 * Main.random.nextFloat()) {
                        g.setColor(200 + (int)(55.0F * Main.random.nextFloat()),
                                200 + (int)(55.0F * Main.random.nextFloat()), 200 + (int)(55.0F * Main.random.nextFloat()));
                        g.fillRect(starX, starY, 1, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    public static int randomInRange() {
        // nextInt() % 48642 lies between -48641 and 48641; adding 138693 gives 90052 to 187334,
        // which is already positive, so abs changes nothing.
        return Math.abs(new Random().nextInt() % (guardMax - guardMin) + guardMin);
    }
}
