/**
 * Default Actor for simple units: it collides with every flying type and with type 1, and for type
 * 12 it fires a single Weapon(8) at angle pi/2 when its clock equals exactly 100, the peak of that
 * type's animation ramp.
 */
public final class GroundUnit extends Actor {
   public float moveSpeed = 16.0F;

   public GroundUnit(GameObject unit) {
      super(unit);
      this.setCollisionTypes(GameObject.getFlyingTypes(), true);
      this.setCollisionType(1, true);
   }

   public final void tick(float delta) {
      if (this.unit.type == 12 && this.time == 100.0F) {
         Weapon attack;
         (attack = new Weapon(8)).bind(this.unit, 0);
         attack.updateDirection(1.5707964F);
         attack.fire();
      }

   }

   public final boolean collide(GameObject target) {
      return this.hitBy(target);
   }

   public final boolean checkGround() {
      return false;
   }

   /**
    * Types 25 and 26 expire after 5 and 2 time units; any other unit dies when the base rule says
    * so or once it falls behind the left edge of the view.
    */
   public final boolean isDead() {
      if (this.unit.type == 25) {
         return this.time > 5.0F;
      } else if (this.unit.type == 26) {
         return this.time > 2.0F;
      } else {
         return super.isDead() || this.unit.posX < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0F;
      }
   }
}
