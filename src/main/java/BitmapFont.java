/*
 * Draws text with glyphs cut from up to three strip images, or with the device default font when
 * the static useSystemFont flag is set. The constructor reads each strip's glyph list and widths
 * into parallel per-set arrays. drawText, measureWidth and the wrapper look up each upper-cased
 * character in those arrays, one set after another. The static helpers act on whichever instance
 * setCurrent last installed, and drawText itself aligns and culls through those helpers, so
 * current should be set before drawing or wrapping.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BitmapFont {   
  private int spaceWidth = 0;
  private Image[] fontImages;
  /**
   * Per set, the x where each glyph starts in its strip: prefix sums of the widths, one entry
   * longer than the glyph count.
   */
  private int[][] charOffsets;
  private byte[][] charWidths;
  private String[] charStrings;
  /**
   * Extra gap added after every glyph and every space; each metric file read overwrites it, so the
   * last set loaded wins.
   */
  private int kerning = 0;
  /**
   * Number of sets whose metric file was read to the end; lookups scan only indices below it.
   */
  private int fontCount = 0;

  /**
   * When true, every drawing and measuring call goes to the device's default Font and the
   * constructor loads nothing.
   */
  public static boolean useSystemFont = false;
  public static BitmapFont instance = null;
  public static BitmapFont fallbackInstance = null;
  public static BitmapFont current = fallbackInstance;

  public BitmapFont(MIDlet midlet, String path) {
    if (!useSystemFont) {
      fontCount = 0;
      try {
        this.charStrings = new String[3];
        this.fontImages = new Image[3];
        this.charOffsets = new int[3][];
        this.charWidths = new byte[3][];
        // Slot h reads font_h.png and the metric resource font_h under the same path; if an image
        // fails to load, the outer catch ends the whole loop.
        for (int h = 0; h < this.fontImages.length; h++) {
          this.fontImages[h] = Image.createImage(path + "font_" + h + ".png");

          StringBuffer chars = new StringBuffer();

          DataInputStream in = new DataInputStream(midlet.getClass().getResourceAsStream(path + "font_" + h));
          try
          {
            // Metric layout: a glyph count byte, a kerning byte, then for each glyph a UTF string
            // and a width byte.
            int count = in.readByte();
            this.kerning = in.readByte();
            this.charOffsets[h] = new int[count + 1];
            this.charWidths[h] = new byte[count + 1];
            for (int j = 0; j < count; j++) {
              chars.append(in.readUTF());
              this.charWidths[h][j] = in.readByte();
              // Space width is two thirds of the widest glyph in integer steps: a width of 7 gives
              // 7 / 3 * 2 = 4.
              if (this.spaceWidth < this.charWidths[h][j] / 3 * 2) {
                this.spaceWidth = (this.charWidths[h][j] / 3 * 2);
              }
              // Widths 5 and 7 give offsets 0, 5, 12.
              this.charOffsets[h][(j + 1)] = (this.charOffsets[h][j] + this.charWidths[h][j]);
            }
            in.close();
            // Reached only when every entry was read; a failed read leaves this set uncounted, but
            // its partial characters are still stored below.
            this.fontCount += 1;
          }
          catch (Exception e)
          {
          }
          this.charStrings[h] = chars.toString();
        }
      }
      catch (Exception e) {
      }
    }
  }

  public final void drawText(Graphics g, String text, int x, int y, int anchor) {
    if (useSystemFont) {
      try {
        g.drawString(text, x, y, anchor);
      }
      catch (Exception e) {
      } 
      return;
    }
      // Anchor bits follow the Graphics constants. HCENTER shifts left by half the width and RIGHT
      // by the full width. BASELINE and VCENTER lift by half the height and BOTTOM by the full
      // height. LEFT and TOP need no change.
      if ((anchor & 0x1) == 1) {
        x -= getStringWidth(text) >> 1;
      }
      if ((anchor & 0x8) == 8) {
        x -= getStringWidth(text);
      }
      if ((anchor & 0x40) == 64) {
        y -= getFontHeight() >> 1;
      }
      if ((anchor & 0x20) == 32) {
        y -= getFontHeight();
      }
      if ((anchor & 0x2) == 2) {
        y -= getFontHeight() / 2;
      }
      // Text lying wholly above the screen or starting at or below its bottom edge is not drawn.
      if ((y + getFontHeight() < 0) || (y >= Screen.height)) {
        return;
      }

      int charIndex = -1, cursorX = x;

      // Glyph lists are matched in upper case, so lower-case input draws as capitals.
      String str = text.toUpperCase();
      int clipX = g.getClipX(); int clipY = g.getClipY(); int clipWidth = g.getClipWidth(); int clipHeight = g.getClipHeight();

      for (int pos = 0; pos < str.length(); ++pos) {
        int font;
        if (str.charAt(pos) != ' ') {
          for (font = 0; font < this.fontCount; font++) {
            if ((charIndex = this.charStrings[font].indexOf(str.charAt(pos))) != -1) {
              // clipRect intersects the caller's clip with this glyph's cell; the caller's clip
              // was saved above and is restored right after drawing.
              g.clipRect(cursorX, y, this.charWidths[font][charIndex], this.fontImages[font].getHeight());
              // The whole strip is drawn shifted left by the glyph's offset so only that glyph
              // falls inside the clip; 20 is TOP | LEFT.
              g.drawImage(this.fontImages[font], cursorX - this.charOffsets[font][charIndex], y, 20);
              g.setClip(clipX, clipY, clipWidth, clipHeight);
              cursorX += this.charWidths[font][charIndex]; cursorX += this.kerning;
              break;
            }
          }

          // A character found in no set is logged and skipped without advancing the cursor.
          if (charIndex == -1) {
            System.out.println("Not_found: " + str.charAt(pos));
          }
        } else {
          cursorX += this.spaceWidth; cursorX += this.kerning;
        }
      }
    }

  public static void drawCurrent(Graphics g, String text, int x, int y, int anchor) {
    current.drawText(g, text, x, y, anchor);
  }

  public final int getHeight() {
    if (useSystemFont) {
      return Font.getDefaultFont().getHeight();
    }
    // Only the first strip's height is used, whichever set a glyph comes from.
    return this.fontImages[0].getHeight();
  }

  public static int getFontHeight() {
    return current.getHeight();
  }

  /**
   * Sums the same advances drawText uses: glyphs of widths 5 and 7 with kerning 1 give 5 + 1 + 7 +
   * 1 = 14; unknown characters add nothing.
   */
  public final int measureWidth(String text) {
    if (useSystemFont) {
      return Font.getDefaultFont().stringWidth(text);
    }
    int width = 0, charIndex = 0;
    String str = text.toUpperCase();
    for (int pos = 0; pos < str.length(); pos++)
      if (str.charAt(pos) != ' ') {
        for (int font = 0; font < this.fontCount; font++) {
          if ((charIndex = this.charStrings[font].indexOf(str.charAt(pos))) != -1) {
            width += this.charWidths[font][charIndex]; width += this.kerning;
            break;
          }
        }
      }
      else {
        width += this.spaceWidth; width += this.kerning;
      }
    return width;
  }

  public static int getStringWidth(String text) {
    return current.measureWidth(text);
  }

  /**
   * Greedy word wrap measured with the current font: words join a line until adding the next one
   * would reach maxWidth, and the separator character forces a break. Empty text gives an empty
   * array.
   */
  private static String[] wrapText(String text, char separator, int maxWidth) {
    String word, line = new String("");
    Vector lines = new Vector();

    int start = 0; int length = 0; 
    while ((start + length < text.length())) {
      // Advance to the next space, separator or final character.
      for (; (start + length < text.length() - 1) && (text.charAt(start + length) != ' ') && (text.charAt(start + length) != separator); length++) {
      }
            boolean atEnd = start + length == text.length() - 1;
            boolean atSpace = text.charAt(start + length) == ' ';
            boolean atSeparator = text.charAt(start + length) == separator;

      // A word here includes its trailing space or the final character; at the last character this
      // branch wins even when that character is the separator.
      if ((atSpace) || (atEnd)) {
        word = text.substring(start, start + length + 1);
        // The test is >=, so a line exactly maxWidth wide also breaks; the overflowing word opens
        // the next line.
        if (getStringWidth(line + word) >= maxWidth) {
          // a line that is itself too wide is split in half
          if (getStringWidth(line) > maxWidth) {
            int half = line.length() / 2;
            lines.addElement(line.substring(0, half));
            lines.addElement(line.substring(half));
          } else {
            lines.addElement(line);
          }
          line = new String(word);
        } else {
          line = line + word;
        }
        // The last line is added only once the final character is reached.
        if (atEnd) {
          lines.addElement(line);
        }
        start = start + length + 1; length = 0;
      } else if (atSeparator) {
        word = text.substring(start, start + length);

        if (getStringWidth(line + word) >= maxWidth) {
          lines.addElement(line);
          line = new String(word);
        } else {
          line += word;
        }
        // the separator forces a line break
        lines.addElement(line);
        line = new String("");
        start = start + length + 1; length = 0;
      }
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  public static String[] splitText(String text, char separator, int maxWidth) {
    return wrapText(text, separator, maxWidth);
  }

  public static void setCurrent(BitmapFont font) {
    current = font;
  }

  /**
   * Characters of every counted set, in set order.
   */
  public final String getAllChars() {
    String str = "";
    for (int font = 0; font < this.fontCount; font++) {
      str = str + this.charStrings[font];
    }
    return str;
  }
}
