/**
 * Drives a boss unit that patrols back and forth across the visible screen and fires timed attack
 * volleys. While its health is positive, each tick publishes it as GameWorld.boss and keeps
 * GameWorld.scrolling on, which stops the camera advance in GameWorld.update. States 1 and 2
 * alternate the patrol direction. States 4 and 8 are the two attack patterns, picked at random
 * once time exceeds 50 and nextAttackTime has passed.
 */
public final class BossTank extends Actor
{
  private int shotsLeft;
  private float nextAttackTime = 20.0f;
  
  public BossTank(GameObject owner)
  {
    super(owner);
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);
    // The array is sized by this type's hitbox count, but slots 0 to 3 are filled, so the type
    // needs at least four boxes.
    weapons = new Weapon[HitboxTable.boxes[unit.type].length];
    weapons[0] = new Weapon(3);
    weapons[1] = new Weapon(2);
    weapons[2] = new Weapon(2);
    weapons[3] = new Weapon(7);
    weapons[0].bind(unit, 0);
    weapons[1].bind(unit, 1);
    weapons[2].bind(unit, 2);
    weapons[3].bind(unit, 3);
    addState(1);
    unit.rotY = (float)Math.PI;
  }
  
  public final void tick(float dt)
  {
    if (unit.health > 0.0f)
    {
      GameWorld.boss = unit;
      GameWorld.scrolling = true;
    }
    else
    {
      GameWorld.scrolling = false;
    }
    if (!hasState(1))
    {
    }
    else
    {
      float delta;
      // Turns toward PI by at most PI/64 radians per unit dt. Only when the remaining turn fits in
      // one step does it snap to PI and move left at 2 units per dt, so the tank does not move
      // while turning.
      if ((delta = (float)(unit.rotY - Math.PI)) > 0.049087387f * dt)
      {
        unit.rotY += (-0.049087387f * dt);
      }
      else if (delta < -0.049087387f * dt)
      {
        unit.rotY += (0.049087387f * dt);
      }
      else
      {
        unit.rotY = (float)Math.PI;
        unit.posX -= 2.0f * dt;
        // Once the hitbox's left edge passes the view's left edge, the patrol switches to state 2.
        if (unit.posX + HitboxTable.minBounds[unit.type].x
            < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0f)
        {
          removeState(1);
          addState(2);
        }
      }
    }
    if (!hasState(2))
    {
    }
    else
    {
      float delta;
      // Mirrors state 1: turns toward 0, then moves right until the hitbox's right edge passes the
      // view's right edge.
      if ((delta = (float)(unit.rotY - 0.0f)) > 0.049087387f * dt)
      {
        unit.rotY += (-0.049087387f * dt);
      }
      else if (delta < -0.049087387f * dt)
      {
        unit.rotY += (0.049087387f * dt);
      }
      else
      {
        unit.rotY = 0.0f;
        unit.posX += 2.0f * dt;
        if (unit.posX + HitboxTable.maxBounds[unit.type].x
            > GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0f)
        {
          removeState(2);
          addState(1);
        }
      }
    }
    if (time > 50.0f)
    {
      if (!hasState(4)
          && !hasState(8))
      {
        // nextAttackTime starts at 20, so the first attack comes on the first tick after time 50.
        if (time >= nextAttackTime)
        {
          int next;
          // The roll is 0 to 99. Below 60 (60%) it picks the three-gun spread with 3 to 5 volleys;
          // otherwise state 8 fires one missile.
          if ((next = (int)(random.nextFloat() * 100)) < 60)
          {
            addState(4);
            shotsLeft = (int)(3 + (float)3 * random.nextFloat());
          }
          else if (next < 100)
          {
            addState(8);
            shotsLeft = 1;
          }
        }
      }
    }
    
    if (hasState(4))
    {
      // Fires only when rotY is exactly 0 or PI, the values set when a turn completes. Only weapon
      // 0 counts down shotsLeft; weapons 1 and 2 fire whenever they are idle.
      if (!(unit.rotY != 0.0f)
          || !(unit.rotY != (float)Math.PI))
      {
        if ((weapons[0].isInactive()))
        {
          weapons[0].updateDirection((float)Math.PI / 4);
          weapons[0].fire();
          shotsLeft--;
        }
        if ((weapons[1].isInactive()))
        {
          weapons[1].updateDirection((float)Math.PI / 2);
          weapons[1].fire();
        }
        if ((weapons[2].isInactive()))
        {
          weapons[2].updateDirection((float)Math.PI / 2 + (float)Math.PI / 4);
          weapons[2].fire();
        }
      }
    }
    if (hasState(8))
    {
      if (!(unit.rotY != 0.0f)
          || !(unit.rotY != (float)Math.PI))
      {
        // Weapon 3 is type 7, whose missile homes on the player because the boss is not type 1.
        if ((weapons[3].isInactive()))
        {
          weapons[3].updateDirection((float)Math.PI / 2);
          weapons[3].fire();
          shotsLeft--;
        }
      }
    }
    if (hasState(4)
        || hasState(8))
    {
      if (shotsLeft <= 0)
      {
        // Example: a volley ending at time 80 schedules the next attack between 100 and 130.
        nextAttackTime = time + 20.0f + random.nextFloat() * 30.0f;
        removeState(4);
        removeState(8);
      }
    }
  }
  
  public final boolean checkGround()
  {
    // Pins the tank to the terrain height under it on every call, and always reports false.
    float gy = GameWorld.level.heightAt(unit.posX, -unit.posZ);
    unit.posY = gy - HitboxTable.minBounds[unit.type].y;
    return false;
  }
  
  public final boolean collide(GameObject obj)
  {
    return hitBy(obj);
  }
  
}
