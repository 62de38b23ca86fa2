import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BitmapFont {   
  private int spaceWidth = 0;
  private Image[] fontImages;
  private int[][] charOffsets;
  private byte[][] charWidths;
  private String[] charStrings;
  private int kerning = 0;
  private int fontCount = 0;

  public static boolean useSystemFont = false;
  public static BitmapFont instance = null;
  public static BitmapFont fallbackInstance = null;
  public static BitmapFont current = fallbackInstance;

  public BitmapFont(MIDlet midlet, String paramString) {
    if (!useSystemFont) {
      fontCount = 0;
      try {
        this.charStrings = new String[3];
        this.fontImages = new Image[3];
        this.charOffsets = new int[3][];
        this.charWidths = new byte[3][];
        for (int h = 0; h < this.fontImages.length; h++) {
          this.fontImages[h] = Image.createImage(paramString + "font_" + h + ".png");

          StringBuffer localStringBuffer = new StringBuffer();

          DataInputStream localDataInputStream = new DataInputStream(midlet.getClass().getResourceAsStream(paramString + "font_" + h));
          try
          {
            int i = localDataInputStream.readByte();
            this.kerning = localDataInputStream.readByte();
            this.charOffsets[h] = new int[i + 1];
            this.charWidths[h] = new byte[i + 1];
            for (int j = 0; j < i; j++) {
              localStringBuffer.append(localDataInputStream.readUTF());
              this.charWidths[h][j] = localDataInputStream.readByte();
              if (this.spaceWidth < this.charWidths[h][j] / 3 * 2) {
                this.spaceWidth = (this.charWidths[h][j] / 3 * 2);
              }
              this.charOffsets[h][(j + 1)] = (this.charOffsets[h][j] + this.charWidths[h][j]);
            }
            localDataInputStream.close();
            this.fontCount += 1;
          }
          catch (Exception localException2)
          {
          }
          this.charStrings[h] = localStringBuffer.toString();
        }
      }
      catch (Exception localException1) {
      }
    }
  }

  public final void drawText(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3) {
    if (useSystemFont) {
      try {
        paramGraphics.drawString(paramString, paramInt1, paramInt2, paramInt3);
      }
      catch (Exception localException) {
      } 
      return;
    }
      if ((paramInt3 & 0x1) == 1) {
        paramInt1 -= getStringWidth(paramString) >> 1;
      }
      if ((paramInt3 & 0x8) == 8) {
        paramInt1 -= getStringWidth(paramString);
      }
      if ((paramInt3 & 0x40) == 64) {
        paramInt2 -= getFontHeight() >> 1;
      }
      if ((paramInt3 & 0x20) == 32) {
        paramInt2 -= getFontHeight();
      }
      if ((paramInt3 & 0x2) == 2) {
        paramInt2 -= getFontHeight() / 2;
      }
      if ((paramInt2 + getFontHeight() < 0) || (paramInt2 >= Screen.height)) {
        return;
      }

      int i = -1, n = paramInt1;

      String str = paramString.toUpperCase();
      int i1 = paramGraphics.getClipX(); int i2 = paramGraphics.getClipY(); int i3 = paramGraphics.getClipWidth(); int i4 = paramGraphics.getClipHeight();

      for (int i5 = 0; i5 < str.length(); ++i5) {
        int i6;
        if (str.charAt(i5) != ' ') {
          for (i6 = 0; i6 < this.fontCount; i6++) {
            if ((i = this.charStrings[i6].indexOf(str.charAt(i5))) != -1) {
              paramGraphics.clipRect(n, paramInt2, this.charWidths[i6][i], this.fontImages[i6].getHeight());
              paramGraphics.drawImage(this.fontImages[i6], n - this.charOffsets[i6][i], paramInt2, 20);
              paramGraphics.setClip(i1, i2, i3, i4);
              n += this.charWidths[i6][i]; n += this.kerning;
              break;
            }
          }

          if (i == -1) {
            System.out.println("Not_found: " + str.charAt(i5));
          }
        } else {
          n += this.spaceWidth; n += this.kerning;
        }
      }
    }

  public static void drawCurrent(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3) {
    current.drawText(paramGraphics, paramString, paramInt1, paramInt2, paramInt3);
  }

  public final int getHeight() {
    if (useSystemFont) {
      return Font.getDefaultFont().getHeight();
    }
    return this.fontImages[0].getHeight();
  }

  public static int getFontHeight() {
    return current.getHeight();
  }

  public final int measureWidth(String stringWidth) {
    if (useSystemFont) {
      return Font.getDefaultFont().stringWidth(stringWidth);
    }
    int i = 0, k = 0;
    String str = stringWidth.toUpperCase();
    for (int n = 0; n < str.length(); n++)
      if (str.charAt(n) != ' ') {
        for (int m = 0; m < this.fontCount; m++) {
          if ((k = this.charStrings[m].indexOf(str.charAt(n))) != -1) {
            i += this.charWidths[m][k]; i += this.kerning;
            break;
          }
        }
      }
      else {
        i += this.spaceWidth; i += this.kerning;
      }
    return i;
  }

  public static int getStringWidth(String paramString) {
    return current.measureWidth(paramString);
  }

  private static String[] wrapText(String paramString, char paramChar, int sWidth) {
    String str1, str2 = new String("");
    Vector localVector = new Vector();

    int k = 0; int i = 0; 
    while ((k + i < paramString.length())) {
      for (; (k + i < paramString.length() - 1) && (paramString.charAt(k + i) != ' ') && (paramString.charAt(k + i) != paramChar); i++) {
      }
            boolean flag1 = k + i == paramString.length() - 1;
            boolean flag2 = paramString.charAt(k + i) == ' ';
            boolean flag3 = paramString.charAt(k + i) == paramChar;

      if ((flag2) || (flag1)) {
        str1 = paramString.substring(k, k + i + 1);
        if (getStringWidth(str2 + str1) >= sWidth) {
          // a line that is itself too wide is split in half
          if (getStringWidth(str2) > sWidth) {
            int half = str2.length() / 2;
            localVector.addElement(str2.substring(0, half));
            localVector.addElement(str2.substring(half));
          } else {
            localVector.addElement(str2);
          }
          str2 = new String(str1);
        } else {
          str2 = str2 + str1;
        }
        if (flag1) {
          localVector.addElement(str2);
        }
        k = k + i + 1; i = 0;
      } else if (flag3) {
        str1 = paramString.substring(k, k + i);

        if (getStringWidth(str2 + str1) >= sWidth) {
          localVector.addElement(str2);
          str2 = new String(str1);
        } else {
          str2 += str1;
        }
        // the separator forces a line break
        localVector.addElement(str2);
        str2 = new String("");
        k = k + i + 1; i = 0;
      }
    }
    String[] arrayOfString2 = new String[localVector.size()];
    localVector.copyInto(arrayOfString2);
    return arrayOfString2;
  }

  public static String[] splitText(String paramString, char paramChar, int paramInt) {
    return wrapText(paramString, paramChar, paramInt);
  }

  public static void setCurrent(BitmapFont paramBitmapFont) {
    current = paramBitmapFont;
  }

  public final String getAllChars() {
    String str = "";
    for (int j = 0; j < this.fontCount; j++) {
      str = str + this.charStrings[j];
    }
    return str;
  }
}
