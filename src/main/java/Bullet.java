/**
 * Projectile actor whose speed depends on its unit type, 20, 25 or 30 for types 17, 18 and 19 and
 * zero otherwise. It spawns a trail object on its first tick, adds to the score when it hits a
 * ground type, and dies on reaching the ground or once its time passes 50.
 */
public final class Bullet extends Actor
{
  private float speed;

  public Bullet(GameObject actor)
  {
    super(actor);
    if (unit.type == 17)
      speed = 20.0F;
    if (unit.type == 18)
      speed = 25.0F;
    if (unit.type == 19)
      speed = 30.0F;
  }

  public final void tick(float delta)
  {
    // True only while the elapsed time is still within one step, so the trail is spawned once.
    if (time <= delta)
      spawnTrail();
  }

  public final boolean collide(GameObject other)
  {
    boolean flag;
    if ((flag = hitBy(other)) && other.isTypeIn(GameObject.getGroundTypes()))
      GameWorld.score += 1;
    return flag;
  }

  public final boolean checkGround() {
    try {
      float groundY = GameWorld.groundY(this.unit.posX, -this.unit.posZ);
      if (this.unit.posY + HitboxTable.minBounds[this.unit.type].y < groundY)
      {
        this.unit.posY = (groundY - HitboxTable.minBounds[this.unit.type].y);
        // The large damage makes the bullet die on the frame it reaches the ground.
        this.unit.health -= 10000.0F;
        return true;
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    return false;
  }

  public final void applyVelocity(Vec3 velocity)
  {
    // Normalizes the caller's vector in place, so it is changed after the call.
    velocity.normalize();
    unit.velocity.x += velocity.x * speed;
    unit.velocity.y += velocity.y * speed;
    unit.velocity.z += velocity.z * speed;
  }

  public final boolean isDead()
  {
    return (time > 50.0F) || (super.isDead());
  }

  private void spawnTrail()
  {
    GameObject trail = new GameObject();
    trail.setType(26);
    trail.createBehavior();
    trail.posX = unit.posX;
    trail.posY = unit.posY;
    trail.posZ = unit.posZ;
    // The trail inherits a fifth of the bullet's x and y velocity.
    trail.velocity.x = unit.velocity.x * 0.2F;
    trail.velocity.y = unit.velocity.y * 0.2F;
    trail.rotX = unit.rotX;
    trail.rotY = unit.rotY;
    trail.rotZ = unit.rotZ;
    trail.register();
  }
}
