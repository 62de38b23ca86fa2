/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Reads the stand-in's own plain format instead of M3G files. A file is text, one object a line:
 *
 *     Class userID holderID
 *
 * Class is World, Group or Texture2D; holderID is the user ID of the World or Group that holds it
 * (left out for the root). A Group becomes a child of its holder; a Texture2D is carried, as in a
 * real file, by a Mesh whose Appearance uses it, added to its holder. Lines starting with # are
 * comments. The roots, the objects that no other holds, are returned.
 */
public class Loader {
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null && MIDletBridge.getCurrentMIDlet() != null)
            in = MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        if (in == null)
            throw new IOException("no resource " + name);
        StringBuffer text = new StringBuffer();
        try {
            for (int c; (c = in.read()) != -1;)
                text.append((char) c);
        } finally {
            in.close();
        }
        Hashtable byId = new Hashtable();
        Vector objects = new Vector();
        String[] lines = split(text.toString(), '\n');
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            String[] words = split(line, ' ');
            Object3D object;
            if (words[0].equals("World"))
                object = new World();
            else if (words[0].equals("Group"))
                object = new Group();
            else if (words[0].equals("Texture2D"))
                object = new Texture2D(new Image2D(Image2D.RGB, Image.createImage(1, 1)));
            else
                throw new IOException("unknown object " + words[0]);
            // A missing or non-numeric ID throws ArrayIndexOutOfBoundsException or
            // NumberFormatException here, where M3G's loader reports bad data as IOException.
            object.setUserID(Integer.parseInt(words[1]));
            byId.put(words[1], object);
            if (words.length < 3) {
                objects.addElement(object);
            } else {
                // A Texture2D named as holder throws ClassCastException, not IOException.
                Group holder = (Group) byId.get(words[2]);
                if (holder == null)
                    throw new IOException("no holder " + words[2] + " before " + line);
                if (object instanceof Node) {
                    holder.addChild((Node) object);
                } else {
                    Appearance appearance = new Appearance();
                    appearance.setTexture(0, (Texture2D) object);
                    holder.addChild(new Mesh(new VertexBuffer(), new TriangleStripArray(0, new int[] { 3 }), appearance));
                }
            }
        }
        Object3D[] result = new Object3D[objects.size()];
        objects.copyInto(result);
        return result;
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == separator) {
                if (i > start)
                    parts.addElement(text.substring(start, i));
                start = i + 1;
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
