/**
 * Per-type collision geometry, indexed by GameObject.type. Each type can have an axis-aligned box,
 * given by its minimum and maximum corners relative to the object's position, plus a list of
 * attachment points. getBoxAt turns an attachment point into world coordinates, and the enemy
 * classes use it as a muzzle position. collides tests two objects' boxes for overlap on all three
 * axes. Types with no box entry never collide.
 */
public final class HitboxTable {
  /**
   * Lower corners, relative to the object's position; slots never assigned stay null.
   */
  public static Vec3[] minBounds = new Vec3[60];
  public static Vec3[] maxBounds = new Vec3[60];
  /**
   * Point offsets per type; some types that have bounds have no points, so getBoxAt must be called
   * only with a type and index set here.
   */
  public static Vec3[][] boxes = new Vec3[60][];
  static
  {
    minBounds[1] = new Vec3(-60, -6, -48);
    maxBounds[1] = new Vec3(38, 42, 48);

    boxes[1] = new Vec3[5];
    boxes[1][0] = new Vec3(37, 0, 0);
    boxes[1][1] = new Vec3(10, 0, 35);
    boxes[1][2] = new Vec3(10, 0, -35);
    boxes[1][3] = new Vec3(0, -30, 0);
    boxes[1][4] = new Vec3(0, -30, 0);

    minBounds[2] = new Vec3(-70, 0, -42);
    maxBounds[2] = new Vec3(42, 56, 42);
    boxes[2] = new Vec3[1];
    boxes[2][0] = new Vec3(40, 0, 0);

    minBounds[5] = new Vec3(-36, 0, -36);
    maxBounds[5] = new Vec3(36, 110, 36);
    boxes[5] = new Vec3[1];
    boxes[5][0] = new Vec3(-5, 90, 0);

    minBounds[6] = new Vec3(-36, 0, -36);
    maxBounds[6] = new Vec3(36, 110, 36);
    boxes[6] = new Vec3[1];
    boxes[6][0] = new Vec3(0, 100, 0);

    minBounds[10] = new Vec3(-78, 0, -78);
    maxBounds[10] = new Vec3(78, 100, 78);
    boxes[10] = new Vec3[1];
    boxes[10][0] = new Vec3(0, 0, 0);

    minBounds[7] = new Vec3(-40, 0, -40);
    maxBounds[7] = new Vec3(40, 120, 40);

    minBounds[3] = new Vec3(-60, 0, -45);
    maxBounds[3] = new Vec3(75, 60, 45);
    boxes[3] = new Vec3[1];
    boxes[3][0] = new Vec3(40, 0, 0);

    minBounds[11] = new Vec3(-16, 0, -11);
    maxBounds[11] = new Vec3(23, 69, 11);
    boxes[11] = new Vec3[1];
    boxes[11][0] = new Vec3(20, 45, 0);

    minBounds[4] = new Vec3(-44, 0, -22);
    maxBounds[4] = new Vec3(44, 44, 22);
    boxes[4] = new Vec3[1];
    boxes[4][0] = new Vec3(-10, 60, 0);

    minBounds[8] = new Vec3(-56, 0, -37);
    maxBounds[8] = new Vec3(68, 51, 37);
    boxes[8] = new Vec3[2];
    boxes[8][0] = new Vec3(-10, 45, 0);
    boxes[8][1] = new Vec3(30, 22, 0);

    minBounds[13] = new Vec3(-84, 0, -36);
    maxBounds[13] = new Vec3(84, 72, 36);
    boxes[13] = new Vec3[2];
    boxes[13][0] = new Vec3(100, 70, 0);
    boxes[13][1] = new Vec3(-100, 70, 0);

    minBounds[9] = new Vec3(-60, 0, -42);
    maxBounds[9] = new Vec3(60, 51, 42);
    boxes[9] = new Vec3[1];
    boxes[9][0] = new Vec3(30, 50, 0);

    minBounds[12] = new Vec3(-60, 0, -60);
    maxBounds[12] = new Vec3(60, 24, 60);
    boxes[12] = new Vec3[1];
    boxes[12][0] = new Vec3(0, 0, 0);

    // Types 17 to 24 share a thin box, 10 wide and 10 high and 400 deep along z.
    minBounds[17] = new Vec3(-5, -5, -200);
    maxBounds[17] = new Vec3(5, 5, 200);
    minBounds[18] = new Vec3(-5, -5, -200);
    maxBounds[18] = new Vec3(5, 5, 200);
    minBounds[19] = new Vec3(-5, -5, -200);
    maxBounds[19] = new Vec3(5, 5, 200);
    minBounds[21] = new Vec3(-5, -5, -200);
    maxBounds[21] = new Vec3(5, 5, 200);
    minBounds[24] = new Vec3(-5, -5, -200);
    maxBounds[24] = new Vec3(5, 5, 200);
    minBounds[20] = new Vec3(-5, -5, -200);
    maxBounds[20] = new Vec3(5, 5, 200);
    minBounds[23] = new Vec3(-5, -5, -200);
    maxBounds[23] = new Vec3(5, 5, 200);

    minBounds[22] = new Vec3(-24, 0, -24);
    maxBounds[22] = new Vec3(24, 138, 24);

    minBounds[14] = new Vec3(-120, 0, -100);
    maxBounds[14] = new Vec3(100, 90, 100);
    boxes[14] = new Vec3[5];
    boxes[14][0] = new Vec3(40, 0, 0);
    boxes[14][1] = new Vec3(10, 0, 35);
    boxes[14][2] = new Vec3(10, 0, -35);
    boxes[14][3] = new Vec3(0, -30, 0);
    boxes[14][4] = new Vec3(0, -30, 0);

    minBounds[15] = new Vec3(-120, 0, -91);
    maxBounds[15] = new Vec3(120, 98, 84);
    boxes[15] = new Vec3[4];
    boxes[15][0] = new Vec3(98, 126, 0);
    boxes[15][1] = new Vec3(0, 98, 0);
    boxes[15][2] = new Vec3(-106, 77, 0);
    boxes[15][3] = new Vec3(0, 98, 0);

    minBounds[16] = new Vec3(-200, 0, -80);
    maxBounds[16] = new Vec3(200, 112, 80);
    boxes[16] = new Vec3[6];
    boxes[16][0] = new Vec3(192, 136, 0);
    boxes[16][1] = new Vec3(118, 172, 0);
    boxes[16][2] = new Vec3(0, 30, 0);
    boxes[16][3] = new Vec3(-60, 30, 0);
    boxes[16][4] = new Vec3(-120, 30, 0);
    boxes[16][5] = new Vec3(-116, 74, 0);
  }

  /**
   * Rotates the stored point about X, then Y, then Z, skipping any axis whose angle is zero, and
   * adds the position last; a new Vec3 is returned on each call. With no rotation, type 11's point
   * (20, 45, 0) on an object at (100, 10, 0) gives (120, 55, 0).
   */
  public static Vec3 getBoxAt(GameObject object, int index) {
    Vec3 box = new Vec3();
    box.set(boxes[object.type][index]);
    if (object.rotX != 0.0F) {
      box.rotateX(object.rotX);
    }
    if (object.rotY != 0.0F) {
      box.rotateY(object.rotY);
    }
    if (object.rotZ != 0.0F) {
      box.rotateZ(object.rotZ);
    }
    box.x += object.posX;
    box.y += object.posY;
    box.z += object.posZ;
    return box;
  }

  public static boolean collides(GameObject a, GameObject b) {
    boolean bool1 = false, bool2 = false, bool3 = false, bool4 = false, bool5 = false, bool6 = false;
    int typeA = a.type;
    int typeB = b.type;
    Vec3 minA = HitboxTable.minBounds[typeA];
    Vec3 maxA = HitboxTable.maxBounds[typeA];
    Vec3 minB = HitboxTable.minBounds[typeB];
    Vec3 maxB = HitboxTable.maxBounds[typeB];
    // A missing corner on either type means no collision.
    if ((minA == null) || (maxA == null) || (minB == null) || (maxB == null)) {
      return false;
    }
    // Flags 1 to 3 record, per axis, whether either end of b's span lies within a's span; touching
    // ends count.
    if (((a.posX + minA.x <= b.posX + minB.x) && (a.posX + maxA.x >= b.posX + minB.x)) || ((a.posX + minA.x <= b.posX + maxB.x) && (a.posX + maxA.x >= b.posX + maxB.x)))
    {
      bool1 = true;
    }
    if (((a.posY + minA.y <= b.posY + minB.y) && (a.posY + maxA.y >= b.posY + minB.y)) || ((a.posY + minA.y <= b.posY + maxB.y) && (a.posY + maxA.y >= b.posY + maxB.y)))
    {
      bool2 = true;
    }
    if (((a.posZ + minA.z <= b.posZ + minB.z) && (a.posZ + maxA.z >= b.posZ + minB.z)) || ((a.posZ + minA.z <= b.posZ + maxB.z) && (a.posZ + maxA.z >= b.posZ + maxB.z)))
    {
      bool3 = true;
    }
    // Flags 4 to 6 check the reverse, which catches the case where a's span lies wholly inside
    // b's.
    if (((b.posX + minB.x <= a.posX + minA.x) && (b.posX + maxB.x >= a.posX + minA.x)) || ((b.posX + minB.x <= a.posX + maxA.x) && (b.posX + maxB.x >= a.posX + maxA.x)))
    {
      bool4 = true;
    }
    if (((b.posY + minB.y <= a.posY + minA.y) && (b.posY + maxB.y >= a.posY + minA.y)) || ((b.posY + minB.y <= a.posY + maxA.y) && (b.posY + maxB.y >= a.posY + maxA.y)))
    {
      bool5 = true;
    }
    if (((b.posZ + minB.z <= a.posZ + minA.z) && (b.posZ + maxB.z >= a.posZ + minA.z)) || ((b.posZ + minB.z <= a.posZ + maxA.z) && (b.posZ + maxB.z >= a.posZ + maxA.z)))
    {
      bool6 = true;
    }
    // An axis overlaps when either of its checks holds, and all three axes must overlap. On x,
    // type 2 at 0 spans -70..42 and type 11 at 50 spans 34..73, so b's low end lies inside a; type
    // 11 at 100 spans 84..123 and neither check holds.
    if (((!bool1) && (!bool4)) || ((!bool2) && (!bool5)) || ((!bool3) && (!bool6)))
    {
      return false;
    }
    return true;
  }
}
