/*
 * Holds one shared sheet image and a table mapping frame names to their rectangles in it.
 * loadSheet must run before drawing: it replaces the table from a text resource of lines
 * "name;x;y;width;height" and then loads the image at the same path plus ".png". loadFrame copies
 * one rectangle into a new instance, and that instance's draw shows just that part of the sheet.
 */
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
  
  public static SpriteSheet loadFrame(String name) {
    SpriteSheet frame = new SpriteSheet();
    int[] rect = (int[])frames.get(name);
    if (rect != null) {

      frame.offsetX = rect[0];
      frame.offsetY = rect[1];
      frame.width = rect[2];
      frame.height = rect[3];
    } else {
      // An unknown name is logged and yields a frame with all fields zero, whose clip is empty.
      System.out.println("ERROR: " + name);
      return frame;
    }
    return frame;
  }

  public final void draw(Graphics g, int x, int y)
  {
    g.clipRect(x, y, this.width, this.height);
    g.drawImage(sheet, x - this.offsetX, y - this.offsetY, 20);
    // The clip is reset to the full screen, not to what the caller had set.
    g.setClip(0, 0, Screen.width, Screen.height);
  }

  public static void loadSheet(String path) throws IOException {
    frames.clear();

    DataInputStream dataInputStream = new DataInputStream(Main.instance.getClass().getResourceAsStream(path));
    try {
      String line;
      // Loading stops at the first empty line or when the stream runs out.
      while ((line = readLine(dataInputStream)) != null) {
        String[] fields = splitString(line, ';');
        int[] rect = new int[4];
        rect[0] = Integer.parseInt(fields[1]);
        rect[1] = Integer.parseInt(fields[2]);
        rect[2] = Integer.parseInt(fields[3]);
        rect[3] = Integer.parseInt(fields[4]);
        frames.put(fields[0], rect);
      }
    }
    catch (EOFException e) {
    }
    dataInputStream.close();

    System.gc();
    sheet = Image.createImage(path + ".png");

    System.gc();
  }

  private static String readLine(DataInputStream in) throws IOException {
    StringBuffer line = new StringBuffer();
    byte b;
    try {
      // Lines end with byte 13, and the byte after it is read and dropped. Each byte becomes one
      // char, so names are single-byte text.
      while ((b = (byte)in.readByte()) != 13) {
        line.append((char)b);
      }
      b = (byte)in.readByte();
    }
    catch (Exception e) {
    }
    if (line.length() > 0) {
      return line.toString();
    }
    return null;
  }

  private static String[] splitString(String text, char separator) {
    int count = 1;
    for (int pos = 0; pos < text.length(); pos++) {
      if (text.charAt(pos) == separator) {
        count++;
      }
    }
    String[] fields = new String[count];
    // Fields are peeled off from the right: "a;1;2" gives count 3, then fields[2] "2", fields[1]
    // "1", and fields[0] the remainder "a".
    while (--count > 0) {
      fields[count] = text.substring(text.lastIndexOf(separator) + 1);
      text = text.substring(0, text.lastIndexOf(separator));
    }
    fields[0] = text;
    return fields;
  }
}
