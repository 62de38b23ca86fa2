/**
 * The boss helicopter. While it lives it holds the view; it keeps to the right of the screen,
 * follows the player's height and fires bursts from its cannon and rockets at the player.
 */
public final class BossHelicopter extends Actor
{
  private int shotsLeft;
  private float nextAttackTime = 50.0f;
  private float climb = 1.0f;

  public BossHelicopter(GameObject owner)
  {
    super(owner);
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);
    weapons = new Weapon[2];
    weapons[0] = new Weapon(2);
    weapons[1] = new Weapon(6);
    weapons[0].bind(unit, 0);
    weapons[1].bind(unit, 1);
    unit.rotY = (float)Math.PI;
  }

  public final void tick(float dt)
  {
    // While alive it registers as the boss and keeps the view scrolling. Once dead, scrolling
    // stops, but movement continues.
    if (unit.health > 0.0f)
    {
      GameWorld.boss = unit;
      GameWorld.scrolling = true;
    }
    else
    {
      GameWorld.scrolling = false;
    }
    // hold the right edge of the screen, at the player's height
    float targetX = GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0f - HitboxTable.maxBounds[unit.type].x - 20.0f;
    // A spring pull of 1% of the gap per time unit. The 0.9 damping below keeps it from
    // overshooting for long.
    unit.velocity.x += (targetX - unit.posX) * 0.01f * dt;
    // The 10-unit dead band stops it hunting up and down around the player's height.
    if (GameObject.playerRef.posY > unit.posY + 10.0f)
    {
      unit.velocity.y += climb * dt;
    }
    else if (GameObject.playerRef.posY < unit.posY - 10.0f)
    {
      unit.velocity.y -= climb * dt;
    }
    unit.velocity.x *= 0.9f;
    unit.velocity.y *= 0.9f;
    unit.rotX = (float)Math.sin(time / 10.0f) / 4.0f;
    if (unit.posY > 450.0f)
    {
      unit.posY = 450.0f;
    }
    // A new burst of 3 to 5 cannon shots starts only after the cooldown and once the previous
    // burst is spent.
    if (time >= nextAttackTime && shotsLeft <= 0)
    {
      shotsLeft = (int)(3 + 3 * random.nextFloat());
    }
    if (shotsLeft > 0)
    {
      if (weapons[0].isInactive())
      {
        weapons[0].updateDirection(0.0f);
        weapons[0].fire();
        shotsLeft--;
      }
      // The rocket fires while exactly one cannon shot remains and its weapon is ready.
      if (shotsLeft == 1 && weapons[1].isInactive())
      {
        weapons[1].updateDirection(0.0f);
        weapons[1].fire();
      }
      if (shotsLeft <= 0)
      {
        // Cooldown of 30 to 60 time units, counted from the last shot of the burst.
        nextAttackTime = time + 30.0f + random.nextFloat() * 30.0f;
      }
    }
  }

  public final boolean collide(GameObject obj)
  {
    return hitBy(obj);
  }

  public final boolean checkGround()
  {
    float groundY = GameWorld.groundY(unit.posX, -unit.posZ);
    // Lifts the hitbox bottom back onto the ground. It never sinks below the ground.
    if (unit.posY + HitboxTable.minBounds[unit.type].y < groundY)
    {
      unit.posY = groundY - HitboxTable.minBounds[unit.type].y;
      return true;
    }
    return false;
  }
}
