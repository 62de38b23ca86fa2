import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {   
  public int offsetX, offsetY, width, height;
  public static Image sheet;
  public static Hashtable frames = new Hashtable(200);
  
  public static SpriteSheet loadFrame(String paramString) {
    SpriteSheet localSpriteSheet = new SpriteSheet();
    int[] arrayOfInt = (int[])frames.get(paramString);
    if (arrayOfInt != null) {

      localSpriteSheet.offsetX = arrayOfInt[0];
      localSpriteSheet.offsetY = arrayOfInt[1];
      localSpriteSheet.width = arrayOfInt[2];
      localSpriteSheet.height = arrayOfInt[3];
    } else {
      System.out.println("ERROR: " + paramString);
      return localSpriteSheet;
    }
    return localSpriteSheet;
  }

  public final void draw(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    paramGraphics.clipRect(paramInt1, paramInt2, this.width, this.height);
    paramGraphics.drawImage(sheet, paramInt1 - this.offsetX, paramInt2 - this.offsetY, 20);
    paramGraphics.setClip(0, 0, Screen.width, Screen.height);
  }

  public static void loadSheet(String s) throws IOException {
    frames.clear();

    DataInputStream dataInputStream = new DataInputStream(Main.instance.getClass().getResourceAsStream(s));
    try {
      String str2;
      while ((str2 = readLine(dataInputStream)) != null) {
        String[] arrayOfString = splitString(str2, ';');
        int[] arrayOfInt = new int[4];
        arrayOfInt[0] = Integer.parseInt(arrayOfString[1]);
        arrayOfInt[1] = Integer.parseInt(arrayOfString[2]);
        arrayOfInt[2] = Integer.parseInt(arrayOfString[3]);
        arrayOfInt[3] = Integer.parseInt(arrayOfString[4]);
        frames.put(arrayOfString[0], arrayOfInt);
      }
    }
    catch (EOFException localEOFException) {
    }
    dataInputStream.close();

    System.gc();
    sheet = Image.createImage(s + ".png");

    System.gc();
    int i1 = sheet.getWidth();
    int i = sheet.getHeight();
  }

  private static String readLine(DataInputStream paramDataInputStream) throws IOException {
    StringBuffer localStringBuffer = new StringBuffer();
    byte b;
    try {
      while ((b = (byte)paramDataInputStream.readByte()) != 13) {
        localStringBuffer.append((char)b);
      }
      b = (byte)paramDataInputStream.readByte();
    }
    catch (Exception localException) {
    }
    if (localStringBuffer.length() > 0) {
      return localStringBuffer.toString();
    }
    return null;
  }

  private static String[] splitString(String paramString, char paramChar) {
    int i = 1;
    for (int j = 0; j < paramString.length(); j++) {
      if (paramString.charAt(j) == paramChar) {
        i++;
      }
    }
    String[] arrayOfString = new String[i];
    while (--i > 0) {
      arrayOfString[i] = paramString.substring(paramString.lastIndexOf(paramChar) + 1);
      paramString = paramString.substring(0, paramString.lastIndexOf(paramChar));
    }
    arrayOfString[0] = paramString;
    return arrayOfString;
  }
}
