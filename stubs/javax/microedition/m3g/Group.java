/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    /**
     * Unlike M3G, this never rejects a child that another group holds.
     */
    public void addChild(Node child) {
        if (child == null)
            throw new NullPointerException();
        if (!children.contains(child))
            children.addElement(child);
    }

    public void removeChild(Node child) {
        children.removeElement(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    Object3D[] held() {
        Object3D[] held = new Object3D[children.size()];
        children.copyInto(held);
        return held;
    }

    public Object clone() throws CloneNotSupportedException {
        Group copy = (Group) super.clone();
        copy.children = new Vector();
        for (int i = 0; i < children.size(); i++)
            copy.children.addElement(((Node) children.elementAt(i)).duplicate());
        return copy;
    }
}
