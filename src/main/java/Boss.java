public final class Boss extends Actor
{
  private int shotsLeft;
  private float nextAttackTime = 20.0f;
  
  public Boss(GameObject owner)
  {
    super(owner);
    setFlags(GameObject.getFlyingTypes(), true);
    setFlag(1, true);
    children = new Attack[HitboxTable.boxes[unit.type].length];
    children[0] = new Attack(3);
    children[1] = new Attack(2);
    children[2] = new Attack(2);
    children[3] = new Attack(7);
    children[0].bind(unit, 0);
    children[1].bind(unit, 1);
    children[2].bind(unit, 2);
    children[3].bind(unit, 3);
    addState(1);
    unit.rotY = (float)Math.PI;
  }
  
  public final void tick(float dt)
  {
    if (unit.health > 0.0f)
    {
      GameWorld.player = unit;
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
        if (time >= nextAttackTime)
        {
          int next;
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
      if (!(unit.rotY != 0.0f)
          || !(unit.rotY != (float)Math.PI))
      {
        if ((children[0].isInactive()))
        {
          children[0].updateDirection((float)Math.PI / 4);
          children[0].fire();
          shotsLeft--;
        }
        if ((children[1].isInactive()))
        {
          children[1].updateDirection((float)Math.PI / 2);
          children[1].fire();
        }
        if ((children[2].isInactive()))
        {
          children[2].updateDirection((float)Math.PI / 2 + (float)Math.PI / 4);
          children[2].fire();
        }
      }
    }
    if (hasState(8))
    {
      if (!(unit.rotY != 0.0f)
          || !(unit.rotY != (float)Math.PI))
      {
        if ((children[3].isInactive()))
        {
          children[3].updateDirection((float)Math.PI / 2);
          children[3].fire();
          shotsLeft--;
        }
      }
    }
    if (hasState(4)
        || hasState(8))
    {
      if (shotsLeft <= 0)
      {
        nextAttackTime = time + 20.0f + random.nextFloat() * 30.0f;
        removeState(4);
        removeState(8);
      }
    }
  }
  
  public final boolean isReady()
  {
    float gy = GameWorld.level.heightAt(unit.posX, -unit.posZ);
    unit.posY = gy - HitboxTable.minBounds[unit.type].y;
    return false;
  }
  
  public final boolean canAttack(GameObject obj)
  {
    boolean attack;
    if ((attack = attack(obj)))
    {
    }
    return attack;
  }
  
}
