/**
 * A falling body: a dropped bomb or super bomb, or a defender that was shot down. It falls
 * nose first, hurts what it hits and, where it meets the ground, explodes over its blast range.
 */
public final class FallingBody extends Actor {
  public float gravity = 0.5F;
  public float range = 150.0F;

  public FallingBody(GameObject unit) {
    super(unit);
  }

  public final void tick(float delta) {
    this.unit.velocity.y -= this.gravity * delta;
    // turn the nose along the fall
    if (this.unit.rotZ < 1.5707964F) {
      this.unit.rotZ += 0.05F * delta;
    }
  }

  public final boolean collide(GameObject target) {
    boolean hit = this.hitBy(target);
    if (hit && target.isTypeIn(GameObject.getGroundTypes())) {
      GameWorld.score++;
    }
    return hit;
  }

  public final boolean checkGround() {
    float groundY = GameWorld.groundY(this.unit.posX, -this.unit.posZ);
    if (this.unit.posY + HitboxTable.minBounds[this.unit.type].y < groundY) {
      this.unit.posY = groundY - HitboxTable.minBounds[this.unit.type].y;
      // Large damage so that ground contact always kills it, which triggers the blast in isDead.
      this.unit.health -= 10000.0F;
      return true;
    }
    return false;
  }

  public final boolean isDead() {
    if (super.isDead()) {
      // On death it pushes objects within range, with the type's damage as the push strength.
      ActiveObjects.applyForceNear(this.unit, this.range, GameObject.typeDamage[this.unit.type]);
      return true;
    }
    // A body that passes the left view edge is removed without any blast.
    return this.unit.posX < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0F;
  }
}
