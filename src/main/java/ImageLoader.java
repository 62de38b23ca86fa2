/*
 * Loads image resources from the application jar into a static table, and HUD frames from one
 * sprite sheet. The constructor allocates images, loads only the indices in initialImages and
 * fills hudSprites. loadImages later loads every path in order while reporting progress.
 * loadImageSet loads chosen indices on demand. All state is static, so the constructor must
 * allocate images before loadImageSet is used.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Image loader.
 */
public class ImageLoader {

    /**
     * Counts the images handled by loadImageSet, failed loads included.
     */
    public static int loadedCount = 0;
    public static String[] imagePaths =
    {
        "/images/blackshark_logo.png", "/images/back.png", "/images/nuclear.png",
	    "/images/cloud1.png", "/images/cloud2.png", "/images/cloud3.png",
        "/images/ostrov.png"
	};

    /**
     * Parallel to imagePaths; a null slot means the image is not loaded yet or its load failed.
     */
    public static Image[] images;
    public static SpriteSheet[] hudSprites;
    public static boolean loaded = false;
    /**
     * Indices of the images loaded at start.
     */
    public static final int[] initialImages =
    {
        1
	};

    /**
     * images must exist before loadImageSet runs, since that method tests each slot for null.
     */
    public ImageLoader() {
        images = new Image[imagePaths.length];
        loadImageSet(initialImages);
        try {
            // load sheet and then parse frames
            SpriteSheet.loadSheet("/images/menu/HUD");
            // There are 35 slots, but only 0 to 9 and 11 to 32 are filled; slots 10, 33 and 34
            // stay null.
            hudSprites = new SpriteSheet[35];
            hudSprites[0] = SpriteSheet.loadFrame("bomb.png");
            hudSprites[1] = SpriteSheet.loadFrame("bomb_super.png");
            hudSprites[2] = SpriteSheet.loadFrame("boss_bar.png");
            hudSprites[3] = SpriteSheet.loadFrame("boss_live.png");
            hudSprites[4] = SpriteSheet.loadFrame("helicopter.png");
            hudSprites[5] = SpriteSheet.loadFrame("live.png");
            hudSprites[6] = SpriteSheet.loadFrame("loader_back.png");
            hudSprites[7] = SpriteSheet.loadFrame("loader_progress.png");
            hudSprites[8] = SpriteSheet.loadFrame("loader_ramka.png");
            hudSprites[9] = SpriteSheet.loadFrame("my_ramka.png");
            // index 10 is not loaded
            hudSprites[11] = SpriteSheet.loadFrame("panel_main.png");
            hudSprites[12] = SpriteSheet.loadFrame("panel_scores.png");
            hudSprites[13] = SpriteSheet.loadFrame("pause.png");
            hudSprites[14] = SpriteSheet.loadFrame("r.png");
            hudSprites[15] = SpriteSheet.loadFrame("r_down.png");
            hudSprites[16] = SpriteSheet.loadFrame("ramka_01LD.png");
            hudSprites[17] = SpriteSheet.loadFrame("ramka_01LRD.png");
            hudSprites[18] = SpriteSheet.loadFrame("ramka_01LU.png");
            hudSprites[19] = SpriteSheet.loadFrame("ramka_01RU.png");
            hudSprites[20] = SpriteSheet.loadFrame("ramka_02.png");
            hudSprites[21] = SpriteSheet.loadFrame("ramka_03.png");
            hudSprites[22] = SpriteSheet.loadFrame("ramka_leftD.png");
            hudSprites[23] = SpriteSheet.loadFrame("ramka_LeftU.png");
            hudSprites[24] = SpriteSheet.loadFrame("ramka_RightD.png");
            hudSprites[25] = SpriteSheet.loadFrame("ramka_RightU.png");
            hudSprites[26] = SpriteSheet.loadFrame("rocket.png");
            hudSprites[27] = SpriteSheet.loadFrame("rocket_super.png");
            hudSprites[28] = SpriteSheet.loadFrame("selector_01.png");
            hudSprites[29] = SpriteSheet.loadFrame("str.png");
            hudSprites[30] = SpriteSheet.loadFrame("str_down.png");
            hudSprites[31] = SpriteSheet.loadFrame("str_left.png");
            hudSprites[32] = SpriteSheet.loadFrame("str_right.png");
        }
        catch (IOException e) {
            // An IOException stops filling at the failing frame, so later slots stay null while
            // construction goes on.
            e.printStackTrace();
        }
    }

    public void loadImages() {
        // load image by image, reporting progress
        for (int i = 0; i < images.length; i++) {
            try {
                // Every path is loaded again, including ones loadImageSet already loaded, and the
                // new image replaces the old.
                images[i] = Image.createImage(imagePaths[i]);
                System.gc();
            }
            catch (Exception e) {
                // Failures at indices 0 and 1 are not reported.
                if (i != 0 && i != 1) {
                    System.out.println("ERROR load(): " + imagePaths[i]);
                }
            }
            // Progress covers 0 to 40 percent. With 7 paths, integer division gives 5, 11, 17, 22,
            // 28, 34 and 40.
            HudPanels.setPercent(40 * (i + 1) / images.length);
        }
    }

    /**
     * Load the images at the given indices that are not loaded yet.
     */
    public static void loadImageSet(final int[] set) {
        for (int i = 0; i < set.length; i++) {
            if (images[set[i]] == null) {
                try {
                    images[set[i]] = Image.createImage(imagePaths[set[i]]);
                }
                catch (Exception e) {
                    // A failure at index 1 is silent, and the slot still counts in loadedCount.
                    if (set[i] != 1) {
                        System.out.println("ERROR loadSet(): " + imagePaths[set[i]]);
                    }
                }
                loadedCount++;
            }
        }
    }
}
