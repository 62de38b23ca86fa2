/* Stand-in for the phone's M3G (JSR-184) renderer, which no registry serves: it keeps what is set on it and draws nothing. */
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {
    private int userID;
    private int animationTime;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /** The objects this one holds, which find searches too. */
    Object3D[] held() {
        return new Object3D[0];
    }

    public Object3D find(int userID) {
        if (this.userID == userID)
            return this;
        Object3D[] held = held();
        for (int i = 0; i < held.length; i++) {
            Object3D found = held[i] == null ? null : held[i].find(userID);
            if (found != null)
                return found;
        }
        return null;
    }

    public final Object3D duplicate() {
        try {
            return (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public final int animate(int time) {
        animationTime = time;
        return 0;
    }
}
