/*
 * Draws the menu and HUD screens onto a Graphics: full-screen message boxes with a title banner, a
 * one-line main menu, a progress bar, a three-row stats panel, scrollable info lists and option
 * checklists. All state is static and shared between calls. animFrame rises by one per banner draw
 * up to 3, which slides the banner down. scrollState and its sibling arrays keep a separate scroll
 * timeline per slot for drawScrollingText, and drawCheckList leaves its window in listTopY,
 * firstVisibleRow and visibleRowCount. initMenuItems must run before drawMainMenu, and text keys
 * are turned into display text through LineReader.getText.
 */
import javax.microedition.lcdui.Graphics;

public final class HudPanels {


    public static int panelMarginX = 1;
    /**
     * Initialised from the starting margin of 1, so before recomputeLayout runs this is
     * Screen.height - 37.
     */
    public static int panelRightX = Screen.width - 24;
    public static int panelBottomY = Screen.height - 36 - panelMarginX;
    public static int lineHeight = 1;


    /**
     * Counts from 0 up to 3 and is not reset in this class, so the banner slide runs only on the
     * first three banner draws.
     */
    private static int animFrame;


    public static String hintText = "";


    private static String[] menuItems;


    /**
     * The margin and line height both become four font heights, and panelBottomY is assigned after
     * panelMarginX so it uses the new margin. For example, a font height of 10 gives a margin of
     * 40 and panelBottomY = Screen.height - 76.
     */
    public static void recomputeLayout() {
        panelMarginX = BitmapFont.getFontHeight() * 4;
        panelRightX = Screen.width - 24;
        panelBottomY = Screen.height - 36 - panelMarginX;
        lineHeight = BitmapFont.getFontHeight() * 4;
    }

    public static void initMenuItems() {
        // The array order defines the indices that GameScreen.spareIndex selects in drawMainMenu,
        // from 0 to 10.
        menuItems = new String[]{
            LineReader.getText("EMILIT"), LineReader.getText("EJEEP"), LineReader.getText("EBUNKE"),
            LineReader.getText("ERADAR"), LineReader.getText("EGUNTU"), LineReader.getText("EROCTU"),
            LineReader.getText("EROCLA"), LineReader.getText("EDEFEN"), LineReader.getText("EF16"),
            LineReader.getText("ETANK"), LineReader.getText("EDESTR")
        };
        hintText = LineReader.getText("PFIRE");
    }

    /**
     * title and the two soft-key labels are text keys, and only non-empty ones are looked up.
     * subtitle is appended to the title as given, without a lookup.
     */
    public static void drawMessageBox(Graphics g, String title, String subtitle,
                                      String softkey1, String softkey2) {
        if (title != null && !title.equals("")) title = LineReader.getText(title);
        if (softkey1 != null && !softkey1.equals("")) softkey1 = LineReader.getText(softkey1);
        if (softkey2 != null && !softkey2.equals("")) softkey2 = LineReader.getText(softkey2);
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        // Image 1 is centred as the backdrop (anchor 3 is HCENTER|VCENTER). When it is absent, a
        // gradient fills the screen instead.
        if (ImageLoader.images[1] != null) {
            g.drawImage(ImageLoader.images[1], Screen.width >> 1, Screen.height >> 1, 3);
        } else {
            GameScreen.fillGradient(g, 0, 0, Screen.width, Screen.height, 0, 2105472, false);
        }
        if (MenuController.screenState == 0) {
            // Anchor 17 is HCENTER|TOP, so the logo hangs from the top centre, 3 pixels down.
            g.drawImage(ImageLoader.images[0], Screen.width >> 1, 3, 17);
        }
        g.setColor(13423577);
        g.drawRect(1, 1, Screen.width - 2, Screen.height - 2);
        g.setColor(2572115);
        g.drawRect(0, 0, Screen.width, Screen.height);
        if (Config.decorations) {
            // The four corner sprites are drawn only when all four are present. From their
            // positions, 22 sits bottom-left, 23 top-left, 24 bottom-right and 25 top-right.
            if (ImageLoader.hudSprites[22] != null && ImageLoader.hudSprites[23] != null
                    && ImageLoader.hudSprites[24] != null && ImageLoader.hudSprites[25] != null) {
                ImageLoader.hudSprites[22].draw(g, 0, Screen.height - ImageLoader.hudSprites[22].height);
                ImageLoader.hudSprites[23].draw(g, 0, 0);
                ImageLoader.hudSprites[24].draw(g, Screen.width - ImageLoader.hudSprites[24].width, Screen.height - ImageLoader.hudSprites[24].height);
                ImageLoader.hudSprites[25].draw(g, Screen.width - ImageLoader.hudSprites[25].width, 0);
            }
            GameScreen.drawAligned(g, ImageLoader.hudSprites[14], Screen.width >> 1, 0, 17);
            GameScreen.drawAligned(g, ImageLoader.hudSprites[15], Screen.width >> 1, Screen.height, 33);
        }
        BitmapFont.setCurrent(BitmapFont.fallbackInstance);
        // The banner top is 6 + animFrame, so on successive calls it sits at y 7, 8, 9 and then
        // stays at 9.
        if (animFrame < 3) {
            animFrame++;
        }
        if (title != null && !title.equals("")) {
            // The banner is 24 pixels wider than the title plus subtitle, which leaves 12 pixels
            // of padding on each side when centred.
            int w = BitmapFont.getStringWidth(new StringBuffer(String.valueOf(title)).append(subtitle).toString()) + 24;
            // The height is one and a half fallback-font heights less 5. For example, a font
            // height of 12 gives 18 - 5 = 13.
            int h = (BitmapFont.fallbackInstance.getHeight() * 3) / 2 - 5;
            if (Config.shadows) {
                // The shadow sprite is placed 2 pixels left of the banner and 3 pixels below its
                // bottom edge.
                GameScreen.drawAligned(g, ImageLoader.hudSprites[9], ((Screen.width - w) / 2) - 2, 6 + h + animFrame + 3, 40);
            }
            GameScreen.drawBackground(g, (Screen.width - w) / 2, 6 + animFrame, w, h + 0);
            GameScreen.drawFrameBox(g, (Screen.width - w) / 2, 6 + animFrame, w, h + 0);
            // The y value 3 + animFrame + h/2 + 3 equals the banner top plus h/2, so the text is
            // centred vertically in the banner.
            BitmapFont.drawCurrent(g, new StringBuffer(String.valueOf(title)).append(subtitle).toString(), Screen.width >> 1, 3 + animFrame + (h / 2) + 3, 3);
        }
        // drawSoftKeys reads these labels, so they must be stored first. A null or empty label is
        // passed through unchanged.
        GameScreen.leftLabel = softkey1;
        GameScreen.rightLabel = softkey2;
        GameScreen.drawSoftKeys(g);
    }

    public static void drawTitled(Graphics g, String text, String softkey1, String softkey2) {
        if (text != null && !text.equals("")) text = LineReader.getText(text);
        if (softkey1 != null && !softkey1.equals("")) softkey1 = LineReader.getText(softkey1);
        if (softkey2 != null && !softkey2.equals("")) softkey2 = LineReader.getText(softkey2);
        g.setColor(0);
        // Resets the clip to the whole screen, so a clip left over from earlier drawing cannot cut
        // off this screen.
        g.setClip(0, 0, Screen.width, Screen.height);
        g.fillRect(0, 0, Screen.width, Screen.height);
        if (ImageLoader.images[1] != null) {
            g.drawImage(ImageLoader.images[1], Screen.width >> 1, Screen.height >> 1, 3);
        } else {
            GameScreen.fillGradient(g, 0, 0, Screen.width, Screen.height, 0, 2105472, false);
        }
        // Unlike drawMessageBox, the logo is checked for null before it is drawn.
        if (MenuController.screenState == 0 && ImageLoader.images[0] != null) {
            g.drawImage(ImageLoader.images[0], Screen.width >> 1, 3, 17);
        }
        g.setColor(13423577);
        g.drawRect(1, 1, Screen.width - 2, Screen.height - 2);
        g.setColor(2572115);
        g.drawRect(0, 0, Screen.width, Screen.height);
        if (Config.decorations) {
            if (ImageLoader.hudSprites[22] != null && ImageLoader.hudSprites[23] != null
                    && ImageLoader.hudSprites[24] != null && ImageLoader.hudSprites[25] != null) {
                ImageLoader.hudSprites[22].draw(g, 0, Screen.height - ImageLoader.hudSprites[22].height);
                ImageLoader.hudSprites[23].draw(g, 0, 0);
                ImageLoader.hudSprites[24].draw(g, Screen.width - ImageLoader.hudSprites[24].width, Screen.height - ImageLoader.hudSprites[24].height);
                ImageLoader.hudSprites[25].draw(g, Screen.width - ImageLoader.hudSprites[25].width, 0);
            }
            GameScreen.drawAligned(g, ImageLoader.hudSprites[14], Screen.width >> 1, 0, 17);
            GameScreen.drawAligned(g, ImageLoader.hudSprites[15], Screen.width >> 1, Screen.height, 33);
        }
        BitmapFont.setCurrent(BitmapFont.fallbackInstance);
        if (animFrame < 3) {
            animFrame++;
        }
        if (text != null && !text.equals("")) {
            int w = BitmapFont.getStringWidth(text) + 24;
            int h = (BitmapFont.fallbackInstance.getHeight() * 3) / 2 - 5;
            if (Config.shadows) {
                GameScreen.drawAligned(g, ImageLoader.hudSprites[9], ((Screen.width - w) / 2) - 2, 6 + h + animFrame + 3, 40);
            }
            GameScreen.drawBackground(g, (Screen.width - w) / 2, 6 + animFrame, w, h + 0);
            GameScreen.drawFrameBox(g, (Screen.width - w) / 2, 6 + animFrame, w, h + 0);
            int pos;
            // For text such as "KEY: value", the whole string is first drawn in
            // BitmapFont.instance from the left edge of its centred span. The prefix up to and
            // including the colon is then drawn again at the same x and y in the fallback font.
            // Both calls use anchor 6.
            if ((pos = text.indexOf(":")) != -1) {
                // The part up to and including the colon is drawn again over the full text in the other font
                String bold = text.substring(0, pos + 1);
                BitmapFont.instance.drawText(g, text, ((Screen.width) >> 1) - (BitmapFont.getStringWidth(text) / 2), 3 + animFrame + (h / 2) + 3, 6);
                BitmapFont.fallbackInstance.drawText(g, bold, ((Screen.width) >> 1) - (BitmapFont.getStringWidth(text) / 2), 3 + animFrame + (h / 2) + 3, 6);
            } else {
                BitmapFont.drawCurrent(g, text, Screen.width >> 1, 3 + animFrame + (h / 2) + 3, 3);
            }
        }
        GameScreen.leftLabel = softkey1;
        GameScreen.rightLabel = softkey2;
        GameScreen.drawSoftKeys(g);
    }

    /**
     * A selected row gets the instance font plus a fill inset one pixel inside sprite 28, with
     * sprite 28 centred over it. Other rows use the fallback font with no backdrop. A null label
     * draws only the highlight.
     */
    private static void drawOptionRow(Graphics g, int y, String label, String value, boolean selected) {
        if (selected) {
            BitmapFont.setCurrent(BitmapFont.instance);
            GameScreen.drawBackground(g, ((Screen.width - ImageLoader.hudSprites[28].width) / 2) + 1, (y - (ImageLoader.hudSprites[28].height / 2)) + 1, ImageLoader.hudSprites[28].width - 1, ImageLoader.hudSprites[28].height - 2);
            GameScreen.drawAligned(g, ImageLoader.hudSprites[28], Screen.width >> 1, y, 3);
        } else {
            BitmapFont.setCurrent(BitmapFont.fallbackInstance);
        }
        if (label != null) {
            BitmapFont.drawCurrent(g, new StringBuffer(String.valueOf(label)).append(value).toString(), Screen.width >> 1, y - 1, 3);
        }
    }

    /**
     * menuItems must already be filled by initMenuItems. The left arrow is hidden on item 0 and
     * the right arrow on the last item.
     */
    public static void drawMainMenu(Graphics g) {
        Main.game.drawOverlay(g);
        BitmapFont.setCurrent(BitmapFont.instance);
        BitmapFont.drawCurrent(g, menuItems[GameScreen.spareIndex], Screen.width >> 1, Screen.height >> 1, 3);
        GameScreen.drawPulseArrows(g, (Screen.width >> 1) + 1, Screen.height >> 1, BitmapFont.getStringWidth(menuItems[GameScreen.spareIndex]), GameScreen.spareIndex != 0, GameScreen.spareIndex != menuItems.length - 1);
    }

    public static int percent = 0;

    public static void setPercent(int p) {
        // The change test runs before clamping, so with percent at 100 a call with 150 still
        // stores 150, clamps it back to 100 and repaints.
        if (percent != p) {
            percent = p;
            if (percent < 0) {
                percent = 0;
            }
            if (percent > 100) {
                percent = 100;
            }
            Main.canvas.repaintNow();
        }
    }

    public static void drawPowerBar(Graphics g) {
        GameScreen.drawAligned(g, ImageLoader.hudSprites[8], Screen.width >> 1, Screen.height >> 1, 3);
        int w = ImageLoader.hudSprites[7].width;
        // The 20 segments are spaced w + 1 apart. The start x is the centred offset for 20 widths,
        // shifted left by one segment width plus 3.
        int x = (Screen.width - (20 * w)) / 2 - w - 3;
        for (int i = 0; i < 20; i++) {
            // Each segment stands for 5 percent. For example, percent 47 gives 47/5 = 9, so
            // segments 0 to 8 are drawn.
            if (percent / 5 > i) {
                GameScreen.drawAligned(g, ImageLoader.hudSprites[7], x + (i * w) + i, Screen.height / 2, 6);
            }
        }
        BitmapFont.drawCurrent(g, new StringBuffer(String.valueOf(percent)).append("%").toString(), Screen.width >> 1, Screen.height >> 1, 3);
        // The hint is drawn at two thirds of the screen height, and only when screenState is 5 and
        // the images are loaded.
        if (MenuController.screenState == 5 && ImageLoader.loaded) {
            BitmapFont.drawCurrent(g, hintText, Screen.width >> 1, (Screen.height * 2) / 3, 3);
        }
    }

    public static void beginPanel(Graphics g, int x, int y, int w, int h) {
        Main.game.drawMenu(g);
        GameScreen.drawStats(g, x, y, w, h);
        // The clip stays set to the panel when this returns, so the caller's later drawing is
        // confined to it until the caller resets the clip.
        g.setClip(x, y, w, h);
    }


    public static void drawStatsPanel(Graphics g, int x, int y, int w, int h) {
        int rowH = BitmapFont.fallbackInstance.getHeight();
        GameScreen.drawBackground(g, x, y, w, h);
        String header1 = LineReader.getText("ARMOR");
        String header2 = LineReader.getText("MACHI");
        String header3 = LineReader.getText("ROCKE");
        int level;
        String val1 = "";
        String val2 = "";
        String val3;

        // Row 0 pairs the first header with a tier computed as (money - initialWidth) /
        // initialHeight: 0 to 3 map to NONE through HEAVY. Any other result leaves the value
        // empty.
        level = (SaveData.money - SaveData.initialWidth) / SaveData.initialHeight;
        if (level == 0) val2 = LineReader.getText("NONE");
        if (level == 1) val2 = LineReader.getText("LIGHT");
        if (level == 2) val2 = LineReader.getText("MEDIUM");
        if (level == 3) val2 = LineReader.getText("HEAVY");

        // kills 0 to 3 map to LIGHT through EXTRA for row 1. Any other count leaves the value
        // empty.
        level = SaveData.kills;
        if (level == 0) val1 = LineReader.getText("LIGHT");
        if (level == 1) val1 = LineReader.getText("MEDIUM");
        if (level == 2) val1 = LineReader.getText("HEAVY");
        if (level == 3) val1 = LineReader.getText("EXTRA");

        // bonus takes precedence over ammo, and when neither is positive the row shows NONE.
        if (SaveData.bonus > 0) {
            val3 = LineReader.getText("SGUI");
        } else if (SaveData.ammo > 0) {
            val3 = LineReader.getText("DIR");
        } else {
            val3 = LineReader.getText("NONE");
        }

        BitmapFont.fallbackInstance.drawText(g, new StringBuffer(String.valueOf(header1)).append(":").toString(), x + 3, y + (rowH / 2), 0);
        BitmapFont.fallbackInstance.drawText(g, new StringBuffer(String.valueOf(header2)).append(":").toString(), x + 3, y + rowH + (rowH / 2), 0);
        BitmapFont.fallbackInstance.drawText(g, new StringBuffer(String.valueOf(header3)).append(":").toString(), x + 3, y + (rowH * 2) + (rowH / 2), 0);

        // Each value column starts where its own header plus ": " ends, measured in the instance
        // font, and may use the width up to the panel's right edge. Rows 0, 1 and 2 use scroll
        // slots 0, 1 and 2, so each row scrolls on its own timeline.
        int col2X = x + BitmapFont.instance.measureWidth(new StringBuffer(String.valueOf(header1)).append(": ").toString()) + 3;
        drawScrollingText(g, val2, 0, BitmapFont.instance, col2X, y + (rowH / 2), (x + w) - col2X);
        int col2X2 = x + BitmapFont.instance.measureWidth(new StringBuffer(String.valueOf(header2)).append(": ").toString()) + 3;
        drawScrollingText(g, val1, 1, BitmapFont.instance, col2X2, y + rowH + (rowH / 2), (x + w) - col2X2);
        int col2X3 = x + BitmapFont.instance.measureWidth(new StringBuffer(String.valueOf(header3)).append(": ").toString()) + 3;
        drawScrollingText(g, val3, 2, BitmapFont.instance, col2X3, y + (rowH * 2) + (rowH / 2), (x + w) - col2X3);
        GameScreen.drawFrameBox(g, x, y, w, h);
    }

    /**
     * These hold one entry per scroll slot, three in all. scrollStepTime starts at 0, so the first
     * forward step in state 2 happens on the first call.
     */
    public static int[] scrollOffset = new int[3];
    public static int[] scrollState = new int[3];
    public static long[] scrollStartTime = new long[3];
    public static long[] scrollStepTime = new long[3];

    // Text wider than maxWidth is scrolled: 1 = wait before start, 2 = scroll forward,
    // 3 = pause, 4 = scroll back. Narrower text is right-aligned.
    public static void drawScrollingText(Graphics g, String text, int scrollSlot, BitmapFont font, int x, int y, int maxWidth) {
        // The caller's clip is saved here and restored after drawing, because this method narrows
        // the clip to a strip one font height tall.
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipW = g.getClipWidth();
        int prevClipH = g.getClipHeight();

        g.setClip(x, y, maxWidth, BitmapFont.getFontHeight());

        int anchor = 20;

        if (BitmapFont.getStringWidth(text) > maxWidth) {
            // In states 0 and 1 the text is drawn whole from x. The wait only ends once a draw
            // call sees more than 1000 ms elapsed, so timing depends on how often this is called.
            if (scrollState[scrollSlot] == 0) {
                scrollState[scrollSlot] = 1;
                scrollStartTime[scrollSlot] = System.currentTimeMillis();
            } else if (scrollState[scrollSlot] == 1) {
                if (System.currentTimeMillis() - scrollStartTime[scrollSlot] > 1000) {
                    scrollState[scrollSlot] = 2;
                }
            } else if (scrollState[scrollSlot] == 2) {
                if (System.currentTimeMillis() - scrollStepTime[scrollSlot] > 100) {
                    scrollOffset[scrollSlot]++;
                    scrollStepTime[scrollSlot] = System.currentTimeMillis();
                }
                // Scrolling works by dropping leading characters, one per step of at least 100 ms.
                // For example, if the string fits once 8 characters are gone, it stops at offset
                // 8, pauses 1.5 s, then steps back to offset 0.
                text = text.substring(scrollOffset[scrollSlot]);
                // The comparison is strict, so text exactly maxWidth wide after trimming keeps
                // scrolling one more character.
                if (BitmapFont.getStringWidth(text) < maxWidth) {
                    scrollState[scrollSlot] = 3;
                    scrollStartTime[scrollSlot] = System.currentTimeMillis();
                }
            } else if (scrollState[scrollSlot] == 3) {
                text = text.substring(scrollOffset[scrollSlot]);
                if (System.currentTimeMillis() - scrollStartTime[scrollSlot] > 1500) {
                    // Offset 0 here means the backward pass has just finished, so the cycle starts
                    // forward again with no 1000 ms wait.
                    if (scrollOffset[scrollSlot] == 0) {
                        scrollState[scrollSlot] = 2;
                    } else {
                        scrollState[scrollSlot] = 4;
                    }
                }
            } else if (scrollState[scrollSlot] == 4) {
                if (System.currentTimeMillis() - scrollStepTime[scrollSlot] > 100) {
                    scrollOffset[scrollSlot]--;
                    scrollStepTime[scrollSlot] = System.currentTimeMillis();
                }
                text = text.substring(scrollOffset[scrollSlot]);
                if (scrollOffset[scrollSlot] == 0) {
                    scrollState[scrollSlot] = 3;
                    scrollStartTime[scrollSlot] = System.currentTimeMillis();
                }
            }
        } else {
            // The slot's scroll state is left untouched here, so if wider text later uses this
            // slot it resumes from whatever state and offset the slot holds.
            x += maxWidth;
            anchor = 24;
        }
        font.drawText(g, text, x, y, anchor);
        g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
    }

    public static int listTopY;
    public static int firstVisibleRow;
    public static int visibleRowCount;

    public static void drawSelectableRow(Graphics g, int row, int x, int y, int offsetY, int w, int h, String[][] items, boolean showLeftArrow, boolean showRightArrow) {
        String name;

        // A negative row skips drawLayer, but items is still indexed with it below.
        int rowIndex = row;
        if (rowIndex >= 0) {
            Main.game.drawLayer(g, rowIndex);
        }
        int cx = x + (w / 2);
        // The name's centre sits one font height above the row's bottom edge, moved by offsetY.
        int cy = (y + h) - BitmapFont.getFontHeight();

        name = items[rowIndex][0];
        BitmapFont.setCurrent(BitmapFont.instance);
        BitmapFont.drawCurrent(g, name, cx, cy + offsetY, 3);
        GameScreen.drawPulseArrows(g, cx, cy + offsetY, BitmapFont.getStringWidth(name), showLeftArrow, showRightArrow);
        // The stats are drawn last, on top of the layer and the name.
        GameScreen.drawStats(g, x, y, w, h);
    }

    /**
     * scrollY is zero or negative and is returned clamped to the range -maxScroll to 0, so the
     * caller should store the returned value. For example, 10 rows of 12 pixels in an 80-pixel
     * panel give maxScroll 40: a scrollY of -55 becomes -40, and 5 becomes 0.
     */
    public static int drawScrollList(Graphics g, String[] items, int x, int y, int w, int h, int scrollY, int textX, int anchor, int mode) {
        int rowH = BitmapFont.fallbackInstance.getHeight();
        int totalH = items.length * rowH;
        int maxScroll = totalH - h;
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipW = g.getClipWidth();
        int prevClipH = g.getClipHeight();

        // When the list fits inside the panel, maxScroll becomes 0, which forces scrollY to 0.
        if (maxScroll < 0) maxScroll = 0;
        if (scrollY < -maxScroll) scrollY = -maxScroll;
        if (scrollY >= 0) scrollY = 0;

        int panelX = x;
        int panelY = y;
        int panelW = w;
        int panelH = h;

        GameScreen.drawBackground(g, panelX, panelY, panelW, panelH);
        g.setClip(panelX, panelY, panelW, panelH);

        for (int i = 0; i < items.length; i++) {
            String val = "";
            boolean hide = false;
            boolean field = false;


            // In modes 0 to 5, row 0 is hidden and field shifts every row up by one row height, so
            // row 1 lands at the panel top. Any other mode shows every row as given, with no
            // values appended.
            if (mode == 0) {
                String[] armorNames = {LineReader.getText("NONE"), LineReader.getText("LIGHT"), LineReader.getText("MEDIUM"), LineReader.getText("HEAVY")};
                // idx is one past the tier used in drawStatsPanel, so row 2 shows the next armour
                // tier. An idx of 4 or more leaves the row blank.
                int idx = 1 + (SaveData.money - SaveData.initialWidth) / SaveData.initialHeight;
                if (i == 0) hide = true;
                if (i == 1) val = new StringBuffer().append("").append(SaveData.maxWidth).toString();
                if (i == 2 && idx < armorNames.length) val = armorNames[idx];
                if (i == 3) val = new StringBuffer().append("").append(SaveData.money + SaveData.initialHeight).toString();
                field = true;
            }

            if (mode == 1) {
                String[] cannonNames = {LineReader.getText("LIGHT"), LineReader.getText("MEDIUM"), LineReader.getText("HEAVY"), LineReader.getText("EXTRA")};
                if (i == 0) hide = true;
                if (i == 1) val = new StringBuffer().append("").append(SaveData.maxHeight).toString();
                // kills + 1 selects the next cannon tier, and the row is blank once kills + 1
                // reaches 4.
                if (i == 2 && SaveData.kills + 1 < cannonNames.length) val = cannonNames[SaveData.kills + 1];
                if (i == 3) {
                    // Row 3 shows damage for the current kills count: typeDamage[18] for 0,
                    // typeDamage[19] for 1, and typeDamage[19] with a FAST suffix for 2. Any other
                    // count leaves the row blank.
                    if (SaveData.kills == 0) val = new StringBuffer().append("").append(GameObject.typeDamage[18]).toString();
                    if (SaveData.kills == 1) val = new StringBuffer().append("").append(GameObject.typeDamage[19]).toString();
                    if (SaveData.kills == 2) val = new StringBuffer().append("").append(GameObject.typeDamage[19]).append(" (").append(LineReader.getText("FAST")).append(")").toString();
                }
                field = true;
            }

            if (mode == 2) {
                if (i == 0) hide = true;
                if (i == 1) val = new StringBuffer().append("").append(SaveData.minSize).toString();
                if (i == 2) val = new StringBuffer().append("").append(GameObject.typeDamage[21]).toString();
                field = true;
            }

            if (mode == 3) {
                if (i == 0) hide = true;
                if (i == 1) val = new StringBuffer().append("").append(SaveData.midSize).toString();
                // Modes 3 and 4 put their damage value on row 3 and leave row 2 blank, whereas
                // mode 2 uses row 2.
                if (i == 3) val = new StringBuffer().append("").append(GameObject.typeDamage[20]).toString();
                field = true;
            }

            if (mode == 4) {
                if (i == 0) hide = true;
                if (i == 1) val = new StringBuffer().append("").append(SaveData.largeSize).toString();
                if (i == 3) val = new StringBuffer().append("").append(GameObject.typeDamage[23]).toString();
                field = true;
            }

            if (mode == 5) {
                if (i == 0) hide = true;
                if (i == 1) val = new StringBuffer().append("").append(SaveData.maxScore).toString();
                field = true;
            }

            int drawX = textX;
            int drawY = (i * rowH) + y + scrollY;
            if (field) drawY -= rowH;
            if (!hide) {
                // Row 1 is drawn in two passes: the label and value in the instance font, then the
                // label alone over it in the fallback font. As in drawTitled, this leaves the
                // label in the fallback font.
                if (i == 1) {
                    BitmapFont.instance.drawText(g, new StringBuffer().append(items[i]).append(val).toString(), drawX, drawY, anchor);
                    BitmapFont.fallbackInstance.drawText(g, items[i], drawX, drawY, anchor);
                } else {
                    BitmapFont.fallbackInstance.drawText(g, new StringBuffer().append(items[i]).append(val).toString(), drawX, drawY, anchor);
                }
            }
        }

        g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
        // The frame is drawn after the caller's clip is restored, so the panel clip does not cut
        // off the border.
        GameScreen.drawFrameBox(g, panelX, panelY, panelW, panelH);
        return scrollY;
    }

    public static void drawCheckList(Graphics g, String[] items, boolean[] checked, int cursor) {
        int visibleCount = 0;
        int rowH = ImageLoader.hudSprites[28].height;
        // The window is sized from the screen height left after the margin, with 5 spare pixels
        // per row. It is set before the empty check, so it updates even for an empty list.
        visibleRowCount = (Screen.height - panelMarginX) / (rowH + 5);
        // This keeps the cursor on the last visible row once it passes the window. For example, a
        // height of 320, a margin of 40 and rows of 30 give 280 / 35 = 8 rows, so cursor 10 gives
        // firstVisibleRow 3.
        firstVisibleRow = cursor - visibleRowCount + 1;
        if (firstVisibleRow < 0) firstVisibleRow = 0;

        if (items == null || items.length <= 0) return;

        // Only checked items are drawn, so the checked count, capped at the window size, sets the
        // height of the block. checked must be at least as long as items.
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) visibleCount++;
        }
        if (visibleCount > visibleRowCount) visibleCount = visibleRowCount;

        // Rows are drawn centred on their y, so half a row is added to the vertically centred top.
        listTopY = (Screen.height - (visibleCount * rowH)) / 2 + (rowH / 2);
        int drawIdx = 0;
        // The window spans item indices, so unchecked items inside it are skipped without being
        // replaced, and fewer rows than visibleRowCount may appear.
        for (int i = firstVisibleRow; i < Math.min(firstVisibleRow + visibleRowCount, items.length); i++) {
            if (checked[i]) {
                String val = optionLabel(i);
                drawOptionRow(g, listTopY + (drawIdx * rowH), items[i], val, i == cursor);
                drawIdx++;
            }
        }
    }

    private static String optionLabel(int i) {
        String val = "";
        // Values exist only on screen state 1, for items 0 (sound), 1 (vibration) and 2
        // (difficulty 0 to 2). Any other index, state or difficulty value returns an empty string.
        if (MenuController.screenState == 1) {
            if (i == 0) {
                if (Options.soundOn) {
                    val = LineReader.getText("ON");
                } else {
                    val = LineReader.getText("OFF");
                }
            }
            if (i == 1) {
                if (Options.vibrationOn) {
                    val = LineReader.getText("ON");
                } else {
                    val = LineReader.getText("OFF");
                }
            }
            if (i == 2) {
                if (SaveData.difficulty == 0) val = LineReader.getText("LOW");
                if (SaveData.difficulty == 1) val = LineReader.getText("MED");
                if (SaveData.difficulty == 2) val = LineReader.getText("HIGH");
            }
        }
        return val;
    }


}
