/**
 * The boss submarine. While it lives it holds the view; it lies on the water, and every so often
 * surfaces (surfaceTime keeps the time it began to), fires a rocket and a guided rocket at
 * the player, and dives again.
 */
public final class BossSubmarine extends Actor {
  public float surfaceTime = 0.0F;
  private boolean fired;

  public BossSubmarine(GameObject owner) {
    super(owner);
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);
    weapons = new Weapon[2];
    weapons[0] = new Weapon(6);
    weapons[1] = new Weapon(7);
    weapons[0].bind(unit, 0);
    weapons[1].bind(unit, 1);
    unit.rotY = (float)Math.PI;
  }

  public final void tick(float dt) {
    if (unit.health > 0.0F) {
      GameWorld.boss = unit;
      GameWorld.scrolling = true;
    } else {
      GameWorld.scrolling = false;
      // A dead submarine stops its surfacing and firing cycle.
      return;
    }
    // surface every 150 ticks, fire once up, dive after 90
    if (surfaceTime == 0.0F || time - surfaceTime > 150.0F) {
      // A zero surfaceTime means no cycle has started yet. After that, a new cycle begins once
      // more than 150 units have passed.
      surfaceTime = time;
      fired = false;
    }
    // Both weapons fire once per cycle, 20 units after the cycle starts.
    if (!fired && time - surfaceTime >= 20.0F) {
      weapons[0].updateDirection((float)Math.PI / 4);
      weapons[0].fire();
      weapons[1].updateDirection((float)Math.PI / 2);
      weapons[1].fire();
      fired = true;
    }
  }

  public final boolean collide(GameObject obj) {
    return hitBy(obj);
  }

  public final boolean checkGround() {
    float groundY = GameWorld.groundY(unit.posX, -unit.posZ);
    // Always set onto the ground height, so it never falls or rises. It reports no ground contact.
    unit.posY = groundY - HitboxTable.minBounds[unit.type].y;
    return false;
  }
}
