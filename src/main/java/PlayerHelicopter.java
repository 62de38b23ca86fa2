/**
 * Player-controlled helicopter. Its constructor fills five weapon slots: slot 0 depends on
 * SaveData.kills, and slots 1 to 4 start with the saved counts, or 9 each in tutorial mode. Each
 * tick first copies those counts back to SaveData. It then handles fire and pause keys, ramps the
 * steering angle, and turns it into clamped, damped velocity.
 */
public final class PlayerHelicopter extends Actor
{
  private float steerAngle = 0.0F;
  /**
   * Maximum steering angle, a quarter turn of pi in radians.
   */
  private float maxSteer = 0.7853982F;
  public float maxSpeed = 10.0F;
  public float thrust = 2.0F;
  private int shotsLeft;
  /**
   * Height of the hitbox bottom above the ground, refreshed by checkGround; negative means it hit.
   */
  public float groundClearance = 100.0F;
  public static boolean tutorialMode = false;

  public PlayerHelicopter(GameObject actor)
  {
    super(actor);
    weapons = new Weapon[HitboxTable.boxes[1].length];
    if (SaveData.kills == 0)
      weapons[0] = new Weapon(1);
    if (SaveData.kills == 1)
      weapons[0] = new Weapon(2);
    if (SaveData.kills == 2)
      weapons[0] = new Weapon(3);
    if (SaveData.kills == 3)
      weapons[0] = new Weapon(4);
    weapons[1] = new Weapon(6, tutorialMode ? 9 : SaveData.ammo);
    weapons[2] = new Weapon(7, tutorialMode ? 9 : SaveData.bonus);
    weapons[3] = new Weapon(5, tutorialMode ? 9 : SaveData.fuel);
    weapons[4] = new Weapon(9, tutorialMode ? 9 : SaveData.shields);
    weapons[0].bind(unit, 0);
    weapons[1].bind(unit, 1);
    weapons[2].bind(unit, 2);
    weapons[3].bind(unit, 3);
    weapons[4].bind(unit, 4);
    setCollisionTypes(null, true);
  }

  public final void tick(float delta)
  {
    saveProgress();
    if ((KeyState.next) && (!(GameScreen.state == 10))) {
      GameScreen.pauseRequested = true;
      GameScreen.restartMission();
    }

    if ((KeyState.down_) && (!(hasState(1)))) {
      // Starts a three-shot burst; shotsLeft drops on every ready tick even when fire fails.
      shotsLeft = 3;
      addState(1);
    }
    if (hasState(1)) {
      if (weapons[0].phase == 0) {
        weapons[0].updateDirection(0.0F);
        if (weapons[0].fire())
          GameScreen.sound.play(2, 1);
        shotsLeft -= 1;
      }
      if (shotsLeft <= 0) {
        removeState(1);
      }
    }

    if (KeyState.starHeld) {
      // Slot 2 is used while it has shots; slot 1 only once slot 2 is empty and inactive.
      if (weapons[2].shotsLeft > 0) {
        if (weapons[2].phase == 0) {
          weapons[2].updateDirection(0.0F);
          if (weapons[2].fire())
            GameScreen.sound.play(10, 1);
        }
      } else if ((weapons[2].isInactive()) && (weapons[1].phase == 0) && 
        (weapons[1].shotsLeft > 0)) {
        weapons[1].updateDirection(0.0F);
        if (weapons[1].fire()) {
          GameScreen.sound.play(10, 1);
        }
      }
    }

    if (KeyState.hashHeld) {
      if (GameScreen.state != 10)
      {
        // Outside state 10 the key is cleared, so it fires once per press.
        KeyState.hashHeld = false;
      }

      if (weapons[3].fire())
        GameScreen.sound.play(3, 1);
    }

    if ((KeyState.zeroHeld) && (weapons[4].fire())) {
      GameScreen.sound.play(3, 1);
    }

    if (KeyState.right) {
      // Each tick adds an eighth of maxSteer, reaching the limit after 8 ticks.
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

    // At full steer this adds thrust, 2, to x velocity; at half steer it adds 1.
    unit.velocity.x += steerAngle * thrust / maxSteer;

    if (KeyState.up_) {
      unit.velocity.y += thrust;
    }
    if (KeyState.fire) {
      unit.velocity.y -= thrust;
    }

    // Clamped to plus or minus 10 before damping. So a clamped 10 becomes 9.5 after the 0.95
    // multiply.
    if (unit.velocity.x > maxSpeed)
      unit.velocity.x = maxSpeed;
    if (unit.velocity.x < -maxSpeed)
      unit.velocity.x = -maxSpeed;
    if (unit.velocity.y > maxSpeed)
      unit.velocity.y = maxSpeed;
    if (unit.velocity.y < -maxSpeed) {
      unit.velocity.y = -maxSpeed;
    }
    if ((!(KeyState.left)) && (!(KeyState.right))) {
      if (steerAngle > 0.0F)
        steerAngle -= maxSteer / 8.0F;
      if (steerAngle < 0.0F) {
        steerAngle += maxSteer / 8.0F;
      }
      // Snaps to zero once within one step, since stepping could overshoot zero.
      if ((-maxSteer / 8.0F < steerAngle) && (steerAngle < maxSteer / 8.0F))
        steerAngle = 0.0F;
    }
    unit.velocity.x *= 0.95F;
    unit.velocity.y *= 0.95F;
    // Gentle pitch wobble of at most 0.25 radians, driven by elapsed time.
    unit.rotX = ((float)Math.sin(time / 10.0F) / 4.0F);
    unit.rotZ = steerAngle;
    // Keeps the helicopter from falling behind the camera's start.
    if (unit.posX < GameWorld.cameraStart)
      unit.posX = GameWorld.cameraStart;
    if (unit.posY > 450.0F)
      unit.posY = 450.0F;
  }

  public final boolean collide(GameObject other)
  {
    return hitBy(other);
  }

  public final boolean checkGround()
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
      // Reset happens each time isDead is called once the actor is dead.
      GameScreen.resetLabelOffset();
      return true;
    }
    return false;
  }

  private void saveProgress()
  {
    SaveData.ammo = weapons[1].shotsLeft;
    SaveData.bonus = weapons[2].shotsLeft;
    SaveData.fuel = weapons[3].shotsLeft;
    SaveData.shields = weapons[4].shotsLeft;
  }
}
