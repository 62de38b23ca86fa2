/**
 * Controls a flying enemy that wanders toward random points ahead and fires short bursts along -x.
 * On each tick, updateBehavior first turns the current target into movement flags (state 1) and
 * fires any pending burst (state 2). Tick then picks a new target when state 1 is clear and
 * converts the flags into steering and velocity. Once health falls to a threshold, it hands the
 * unit to a FallingBody. Velocity is clamped to plus or minus limit on each axis, then damped by
 * 5% every tick.
 */
public final class Defender extends Actor
{
  public Vec3 target = new Vec3();
  private float steer = 0.0f;
  /**
   * Equals PI/8; steer always stays within plus or minus this value.
   */
  private float maxSteer = (float)Math.PI / 256 * 32f;
  private float limit = 5.0f;
  private float moveStep = 1.0f;
  private boolean movingLeft, movingRight;
  private boolean movingUp;
  private boolean movingDown;
  private int burstCount = 0;
  
  public Defender(GameObject owner)
  {
    super(owner);
    weapons = new Weapon[1];
    weapons[0] = new Weapon(2);
    weapons[0].bind(unit, 0);
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);
  }
  
  private void updateBehavior()
  {
    if (hasState(1))
    {
      float dx = target.x - unit.posX;
      float dy = target.y - unit.posY;
      movingLeft = movingRight = false;
      movingUp = movingDown = false;
      // A target with larger x sets movingLeft, which tick turns into positive steer and positive
      // x velocity. Each horizontal flag is set only while the speed that way is below limit / 2
      // (2.5).
      if (dx > 0.0f)
      {
        if (unit.velocity.x < limit / 2)
          movingLeft = true;
      }
      if (dx < 0.0f)
      {
        if (unit.velocity.x > -limit / 2)
          movingRight = true;
      }
      if (dy > 0.0f)
        movingUp = true;
      if (dy < 0.0f)
        movingDown = true;
      // Arriving within 20 units (squared distance under 400) ends state 1, so tick chooses a new
      // target on the same call.
      if (dx * dx + dy * dy < 20 * 20)
      {
        removeState(1);
      }
    }
    if (hasState(2))
    {
      // Fires one shot per idle weapon cycle along -x. Each shot lowers burstCount, and the burst
      // ends at zero or below.
      if (weapons[0].phase == 0)
      {
        Vec3 direction;
        (direction = new Vec3()).x = -1;
        direction.y = 0.0f;
        direction.z = 0.0f;
        weapons[0].setDirection(direction.x, direction.y, direction.z);
        weapons[0].fire();
        weapons[0].updateDirection((float)Math.PI);
        burstCount--;
      }
      if (burstCount <= 0)
        removeState(2);
    }
  }
  
  /**
   * Never reports death; the unit leaves this behavior through the FallingBody switch in tick.
   */
  public final boolean isDead()
  {
    return false;
  }
  
  public final void tick(float dt)
  {
    updateBehavior();
    if (rollChance(0.05f))
    {
      if (!hasState(2))
      {
        // burstCount is 0 to 4. Even 0 yields one shot if the weapon is idle on the next
        // updateBehavior, because the shot is checked before the count.
        burstCount = (int)(5 * random.nextFloat());
        addState(2);
      }
    }
    if (!hasState(1))
    {
      // The target lies up to 100 units ahead of position.x. Its height starts just above the
      // ground and spans 450 minus the ground height minus the type-2 hitbox top.
      target.x = position.x + random.nextFloat() * 100;
      float gy = GameWorld.groundY(unit.posX, -unit.posZ);
      float height = 450 - gy - HitboxTable.maxBounds[2].y - 1.0f;
      target.y = gy + random.nextFloat() * height - HitboxTable.minBounds[2].y;
      addState(1);
    }
    if (movingLeft)
    {
      steer += maxSteer / 16.0f;
      if (steer > maxSteer)
        steer = maxSteer;
    }
    if (movingRight)
    {
      steer -= maxSteer / 16.0f;
      if (steer < -maxSteer)
        steer = -maxSteer;
    }
    // At full steer this adds 2 * moveStep = 2 to x velocity per tick, before clamping.
    unit.velocity.x += 2.0f * steer * moveStep / maxSteer;
    if (movingUp)
      unit.velocity.y += moveStep;
    if (movingDown)
      unit.velocity.y -= moveStep;
    if (unit.velocity.x > limit)
      unit.velocity.x = limit;
    if (unit.velocity.x < -limit)
      unit.velocity.x = -limit;
    if (unit.velocity.y > limit)
      unit.velocity.y = limit;
    if (unit.velocity.y < -limit)
      unit.velocity.y = -limit;
    if (!movingLeft && !movingRight)
    {
      // With no horizontal flag, steer returns toward zero by a quarter of maxSteer per tick and
      // snaps to zero inside plus or minus maxSteer/8. From full steer it reaches 0 after four
      // ticks.
      if (steer > 0.0f)
        steer -= maxSteer / 4.0f;
      if (steer < 0.0f)
        steer += maxSteer / 4.0f;
      
      if (-maxSteer / 8.0f < steer && steer < maxSteer / 8.0f)
        steer = 0.0f;
      
    }
    unit.velocity.x = unit.velocity.x * 0.95f;
    unit.velocity.y = unit.velocity.y * 0.95f;
    unit.rotY = (float)Math.PI;
    // At or below the damage value of type 19, the unit switches to a FallingBody that still
    // collides with flying types, and health is set back to 1.
    if (unit.health <= GameObject.typeDamage[19])
    {
      unit.behavior = new FallingBody(unit);
      unit.behavior.setCollisionTypes(GameObject.getFlyingTypes(), true);
      unit.health = 1.0f;
    }
  }
  
  public final boolean checkGround()
  {
    try
    {
      float gy;
      // Returns true only when the hitbox bottom is below the ground, after lifting the unit onto
      // it. An exception from the height lookup is printed and counts as no contact.
      if (!(unit.posY + HitboxTable.minBounds[unit.type].y
          < (gy = GameWorld.groundY(unit.posX, -unit.posZ))))
        return false;
      unit.posY = gy - HitboxTable.minBounds[unit.type].y;
      return true;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
  }
  
  public final boolean collide(GameObject obj)
  {
    return hitBy(obj);
  }
}
