public final class Bullet extends Actor
{
  private float boostHeight;

  public Bullet(GameObject actor)
  {
    super(actor);
    if (unit.type == 17)
      boostHeight = 20.0F;
    if (unit.type == 18)
      boostHeight = 25.0F;
    if (unit.type == 19)
      boostHeight = 30.0F;
  }

  public final void tick(float delta)
  {
    if (time <= delta)
      spawnDebris();
  }

  public final boolean canAttack(GameObject other)
  {
    boolean flag;
    if ((flag = attack(other)) && other.isTypeIn(GameObject.getGroundTypes()))
      GameWorld.score += 1;
    return flag;
  }

  public final boolean isReady() {
    try {
      float groundY = GameWorld.groundY(this.unit.posX, -this.unit.posZ);
      if (this.unit.posY + HitboxTable.minBounds[this.unit.type].y < groundY)
      {
        this.unit.posY = (groundY - HitboxTable.minBounds[this.unit.type].y);
        this.unit.health -= 10000.0F;
        new Vec3((int)this.unit.posX, (int)this.unit.posY, (int)this.unit.posZ);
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
    velocity.normalize();
    unit.velocity.x += velocity.x * boostHeight;
    unit.velocity.y += velocity.y * boostHeight;
    unit.velocity.z += velocity.z * boostHeight;
  }

  public final boolean isDead()
  {
    boolean flag;
    if ((time > 50.0F) || (super.isDead()))
      flag = true;
    else
      flag = false;
    return flag;
  }

  private void spawnDebris()
  {
    GameObject debrisChild = new GameObject();
    debrisChild.setType(26);
    debrisChild.createBehavior();
    debrisChild.posX = unit.posX;
    debrisChild.posY = unit.posY;
    debrisChild.posZ = unit.posZ;
    debrisChild.velocity.x = unit.velocity.x * 0.2F;
    debrisChild.velocity.y = unit.velocity.y * 0.2F;
    debrisChild.rotX = unit.rotX;
    debrisChild.rotY = unit.rotY;
    debrisChild.rotZ = unit.rotZ;
    debrisChild.register();
  }
}
