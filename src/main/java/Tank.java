public final class Tank extends Actor
{
  private float steerAngle = 0.0F;
  private float maxSteer = 0.7853982F;
  public float maxOffset = 10.0F;
  public float turnSpeed = 2.0F;
  private int shotsLeft;
  public float groundClearance = 100.0F;
  public static boolean debugMode = false;

  public Tank(GameObject actor)
  {
    super(actor);
    children = new Attack[HitboxTable.boxes[1].length];
    if (SaveData.kills == 0)
      children[0] = new Attack(1);
    if (SaveData.kills == 1)
      children[0] = new Attack(2);
    if (SaveData.kills == 2)
      children[0] = new Attack(3);
    if (SaveData.kills == 3)
      children[0] = new Attack(4);
    children[1] = new Attack(6, debugMode ? 9 : SaveData.ammo);
    children[2] = new Attack(7, debugMode ? 9 : SaveData.bonus);
    children[3] = new Attack(5, debugMode ? 9 : SaveData.fuel);
    children[4] = new Attack(9, debugMode ? 9 : SaveData.shields);
    children[0].bind(unit, 0);
    children[1].bind(unit, 1);
    children[2].bind(unit, 2);
    children[3].bind(unit, 3);
    children[4].bind(unit, 4);
    setFlags(null, true);
  }

  public final void tick(float delta)
  {
    saveProgress();
    if ((KeyState.next) && (!(GameScreen.state == 10))) {
      GameScreen.pauseRequested = true;
      GameScreen.restartMission();
    }

    if ((KeyState.down_) && (!(hasState(1)))) {
      shotsLeft = 3;
      addState(1);
    }
    if (hasState(1)) {
      if (children[0].phase == 0) {
        children[0].updateDirection(0.0F);
        if (children[0].fire())
          GameScreen.sound.play(2, 1);
        shotsLeft -= 1;
      }
      if (shotsLeft <= 0) {
        removeState(1);
      }
    }

    if (KeyState.starHeld) {
      if (children[2].shotsLeft > 0) {
        if (children[2].phase == 0) {
          children[2].updateDirection(0.0F);
          if (children[2].fire())
            GameScreen.sound.play(10, 1);
        }
      } else if ((children[2].isInactive()) && (children[1].phase == 0) && 
        (children[1].shotsLeft > 0)) {
        children[1].updateDirection(0.0F);
        if (children[1].fire()) {
          GameScreen.sound.play(10, 1);
        }
      }
    }

    if (KeyState.hashHeld) {
      if (GameScreen.state != 10)
      {
        KeyState.hashHeld = false;
      }

      if (children[3].fire())
        GameScreen.sound.play(3, 1);
    }

    if ((KeyState.zeroHeld) && (children[4].fire())) {
      GameScreen.sound.play(3, 1);
    }

    if (KeyState.right) {
      steerAngle += maxSteer / 8.0F;
      if (steerAngle > maxSteer) {
        steerAngle = maxSteer;
      }
    }
    if (KeyState.left) {
      steerAngle -= maxSteer / 8.0F;
      if (steerAngle < -maxSteer) {
        steerAngle = -maxSteer;
      }
    }

    unit.velocity.x += steerAngle * turnSpeed / maxSteer;

    if (KeyState.up_) {
      unit.velocity.y += turnSpeed;
    }
    if (KeyState.fire) {
      unit.velocity.y -= turnSpeed;
    }

    if (unit.velocity.x > maxOffset)
      unit.velocity.x = maxOffset;
    if (unit.velocity.x < -maxOffset)
      unit.velocity.x = -maxOffset;
    if (unit.velocity.y > maxOffset)
      unit.velocity.y = maxOffset;
    if (unit.velocity.y < -maxOffset) {
      unit.velocity.y = -maxOffset;
    }
    if ((!(KeyState.left)) && (!(KeyState.right))) {
      if (steerAngle > 0.0F)
        steerAngle -= maxSteer / 8.0F;
      if (steerAngle < 0.0F) {
        steerAngle += maxSteer / 8.0F;
      }
      if ((-maxSteer / 8.0F < steerAngle) && (steerAngle < maxSteer / 8.0F))
        steerAngle = 0.0F;
    }
    unit.velocity.x *= 0.95F;
    unit.velocity.y *= 0.95F;
    unit.rotX = ((float)Math.sin(time / 10.0F) / 4.0F);
    unit.rotZ = steerAngle;
    if (unit.posX < GameWorld.cameraStart)
      unit.posX = GameWorld.cameraStart;
    if (unit.posY > 450.0F)
      unit.posY = 450.0F;
  }

  public final boolean canAttack(GameObject other)
  {
    boolean flag;
    return flag = attack(other);
  }

  public final boolean isReady()
  {
    float groundY = GameWorld.level.heightAt(unit.posX, -unit.posZ);
    groundClearance = (unit.posY + HitboxTable.minBounds[unit.type].y - groundY);
    if (groundClearance < 0.0F) {
      unit.posY = (groundY - HitboxTable.minBounds[unit.type].y);
      unit.health -= 10000.0F;
      return true;
    }
    return false;
  }

  public final boolean isDead()
  {
    if (super.isDead()) {
      GameScreen.resetLabelOffset();
      return true;
    }
    return false;
  }

  private void saveProgress()
  {
    SaveData.ammo = children[1].shotsLeft;
    SaveData.bonus = children[2].shotsLeft;
    SaveData.fuel = children[3].shotsLeft;
    SaveData.shields = children[4].shotsLeft;
  }
}
