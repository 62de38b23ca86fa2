/**
 * Represents one gun slot of a unit: it aims a direction vector, spawns a projectile whose
 * behavior depends on its type, then runs a cooldown before firing again. bind must come first,
 * because updateDirection and fire read the owner. fire works only in phase 0 and moves to phase
 * 1. tick then steps through phases 1 and 2 using frameDurations[type][phase] until the cycle
 * wraps to 0. shotsLeft caps the shots, and the one-argument constructor sets it to
 * Integer.MAX_VALUE.
 */
public final class Weapon
{
  /**
   * Indexed by weapon type (0 to 9) and phase. Column 1 is a one-unit fire phase and column 2 the
   * cooldown, in dt units. Type 0 is all zeros, so its phases are skipped.
   */
  public static final float[][] frameDurations = new float[10][3];
  public float spawnDistance = 0.0f;
  private Vec3 direction;
  public int phase;
  public float elapsed;
  public int type;
  private GameObject owner;
  private int ownerSlot;
  public int shotsLeft;
  
  static 
  {
    frameDurations[1][1] = 1.0f;
    frameDurations[1][2] = 5.0f;
    
    frameDurations[2][1] = 1.0f;
    frameDurations[2][2] = 6.0f;
    
    frameDurations[3][1] = 1.0f;
    frameDurations[3][2] = 7.0f;
    
    frameDurations[4][1] = 1.0f;
    frameDurations[4][2] = 3.5f;
    
    frameDurations[5][1] = 1.0f;
    frameDurations[5][2] = 25.0f;
    
    frameDurations[6][1] = 1.0f;
    frameDurations[6][2] = 25.0f;
    
    frameDurations[7][1] = 1.0f;
    frameDurations[7][2] = 25.0f;
    
    frameDurations[9][1] = 1.0f;
    frameDurations[9][2] = 100.0f;
    
    frameDurations[8][1] = 1.0f;
    frameDurations[8][2] = 100.0f;
  }
  
  /**
   * Holds cos(i * PI / 30) for i from 0 to 29, falling from 1 toward -1 in steps of PI/30. Every
   * constructor refills it.
   */
  private static final float[] cosTable = new float[30];
  
  public Weapon(int type)
  {
    for (int i=0; i<cosTable.length; i++)
      cosTable[i] = (float)Math.cos((float)i * Math.PI / cosTable.length);
    direction = new Vec3();
    this.type = type;
    this.shotsLeft = Integer.MAX_VALUE;
  }
  
  public Weapon(int type, int count)
  {
    for (int i=0; i<cosTable.length; i++)
      cosTable[i] = (float)Math.cos((float)i * Math.PI / cosTable.length);
    direction = new Vec3();
    this.type = type;
    this.shotsLeft = count;
  }
  
  /**
   * Starts from +x and rotates by -rotz about Z. It then applies any nonzero owner rotations in X,
   * Y, Z order.
   */
  public final void updateDirection(float rotz)
  {
    direction.x = 1.0f;
    direction.y = 0.0f;
    direction.z = 0.0f;
    direction.rotateZ(-rotz);
    if (owner.rotX != 0.0f)
      direction.rotateX(owner.rotX);
    if (owner.rotY != 0.0f)
      direction.rotateY(owner.rotY);
    if (owner.rotZ != 0.0f)
      direction.rotateZ(owner.rotZ);
  }
  
  public final void setDirection(float x, float y, float z)
  {
    direction.x = x;
    direction.y = y;
    direction.z = z;
  }
  
  // Approximates the angle of the direction vector by a lookup in the cosine table
  private static float computeAngle(Vec3 direction)
  {
    // Normalizes the weapon's own vector in place, so fire's spawn offsets and velocities use unit
    // length. The scan stops at the first entry not above x, rounding the angle up to a multiple
    // of PI/30: (1,0) gives 0, while (-1,0) passes all 30 entries and gives PI. A negative y
    // mirrors the result to 2PI minus it.
    direction.normalize();
    int i;
    for (i=0; i<cosTable.length && direction.x < cosTable[i]; i++) ;
    float a = (float)(i * Math.PI / cosTable.length);
    if (direction.y < 0.0f)
      a = (float)(Math.PI*2.0f - a);
    return a;
  }
  
  public final boolean isInactive()
  {
    if (phase == 0)
      return true;
    return false;
  }
  
  public final boolean fire()
  {
    // Refuses when no shots remain or a cycle is running; a refused call changes nothing.
    if (shotsLeft == 0)
      return false;
    if (phase != 0) return false;
    phase = 1;
    // The spawn point is the owner's hitbox for the bound slot, pushed along direction by
    // spawnDistance.
    Vec3 offset = HitboxTable.getBoxAt(owner, ownerSlot);
    GameObject missile = new GameObject();
    
    missile.rotZ = -computeAngle(direction);
    missile.posX = offset.x + direction.x * spawnDistance;
    missile.posY = offset.y + direction.y * spawnDistance;
    missile.posZ = offset.z + direction.z * spawnDistance;
    Actor behavior;
    switch (type)
    {
      case 1:
        missile.setType(17);
        behavior = new Bullet(missile);
        ((Bullet)behavior).applyVelocity(direction);
        missile.behavior = behavior;
        break;
        
      case 2:
        missile.setType(18);
        behavior = new Bullet(missile);
        ((Bullet)behavior).applyVelocity(direction);
        missile.behavior = behavior;
        break;
        
      case 3:
      case 4:
        missile.setType(19);
        behavior = new Bullet(missile);
        ((Bullet)behavior).applyVelocity(direction);
        missile.behavior = behavior;
        break;
        
      case 5:
      case 9:
        if (owner == GameObject.playerRef)
        {
          // A player drop costs one SaveData.fuel.
          SaveData.fuel--;
        }
        if (type == 5)
          missile.setType(21);
        if (type == 9)
          missile.setType(24);
        behavior = new FallingBody(missile);
        // Keeps half the owner's x speed plus 2, then clamps so the body never moves against the
        // owner's facing. With rotY PI and owner speed -2, x becomes -1 + 2 = 1, which is set to
        // 0.
        missile.velocity.set(owner.velocity);
        missile.velocity.x = missile.velocity.x / 2;
        missile.velocity.x += 2.0f;
        missile.rotY = owner.rotY;
        float cx = (float)Math.cos(owner.rotY);
        if (cx >= 0.0f)
        {
          if (missile.velocity.x < 0.0f)
            missile.velocity.x = 0.0f;
        }
        if (cx < 0.0f)
        {
          if (missile.velocity.x > 0.0f)
            missile.velocity.x = 0.0f;
        }
        missile.behavior = behavior;
        break;
        
      case 6:
      case 7:
      case 8:
        missile.setType(20);
        behavior = new Missile(missile);
        ((Missile)behavior).direction = direction;
        if (type == 8)
        {
          // Type 8 flies at speed 1 and collides with flying types and with type 1.
          missile.setType(22);
          missile.velocity.x = direction.x * 1.0f;
          missile.velocity.y = direction.y * 1.0f;
          behavior.setCollisionTypes(GameObject.getFlyingTypes(), true);
          behavior.setCollisionType(1, true);
          missile.behavior = behavior;
        }
        else if (type == 7)
        {
          missile.setType(23);
          missile.velocity.x = direction.x * ((Missile)behavior).speed;
          missile.velocity.y = direction.y * ((Missile)behavior).speed;
          // Type 7 homes. An enemy owner targets the player. A type-1 owner picks the ground-type
          // active object nearest the aim by |cross| (the sine of the angle between them), among
          // those with dot above 0.5 (within 60 degrees). If none qualifies, target stays null.
          if (owner.type != 1)
          {
            ((Missile)behavior).target = GameObject.playerRef;
            missile.behavior = behavior;
          }
          else
          {
            GameObject closest = null;
            float shortest = 10000000000.0f;
            for (int i=0; i<ActiveObjects.count; i++)
            {
              GameObject obj;
              if ((obj = ActiveObjects.objects[i]).isTypeIn(GameObject.getGroundTypes()))
              {
                Vec3 delta;
                (delta = new Vec3()).x = obj.posX - offset.x;
                delta.y = obj.posY - offset.y;
                delta.z = 0.0f;
                delta.normalize();
                float cross = direction.x * delta.y - direction.y * delta.x;
                float dot = direction.x * delta.x + direction.y * delta.y;
                if (cross < 0.0f)
                  cross = -cross;
                if (cross < shortest)
                {
                  if (dot > 0.5f)
                  {
                    shortest = cross;
                    closest = obj;
                  }
                }
              }
            }
            ((Missile)behavior).target = closest;
            missile.behavior = behavior;
          }
        }
        else
        {
          missile.velocity.x = direction.x * ((Missile)behavior).speed;
          missile.velocity.y = direction.y * ((Missile)behavior).speed;
          missile.behavior = behavior;
        }
        break;
    }
    // Projectiles from a type-1 owner hit ground types; all others hit type 1.
    if (owner != null)
    {
      if (owner.type == 1)
        missile.behavior.setCollisionTypes(GameObject.getGroundTypes(), true);
      else
        missile.behavior.setCollisionType(1, true);
    }
    missile.register();
    // Uses up one shot; a type-1 owner's shot also increments GameWorld.kills.
    shotsLeft--;
    if (owner.type == 1)
      GameWorld.kills++;
    return true;
  }
  
  public final void bind(GameObject owner, int slot)
  {
    this.owner = owner;
    this.ownerSlot = slot;
  }
  
  public final void tick(float dt)
  {
    if (phase != 0)
    {
      // When a phase's time is used up, it advances and returns without adding dt on that call.
      // For type 2 with dt 1, phase 1 takes two ticks and phase 2 seven, so the weapon is ready
      // nine ticks after firing.
      if (elapsed >= frameDurations[type][phase])
      {
        advancePhase();
        return;
      }
      elapsed += dt;
    }
  }
  
  private void advancePhase()
  {
    phase++;
    if (phase > 2)
      phase = 0;
    elapsed = 0.0f;
    // Phases with zero duration are skipped recursively. Phase 0 is never skipped, which ends the
    // recursion.
    if (phase != 0 && frameDurations[type][phase] <= 0.0f)
    {
      advancePhase();
    }
  }
  
}
