/**
 * Flies repeated diving passes across the view and fires at the player during each pass; state
 * flags 1, 2 and 8 form a cycle and flag 4 enables firing. Flag 1 places the unit at the view's
 * right edge at a random height and counts a pass. Flag 2 swings rotY from pi down to 0, moving
 * the unit left by up to a third of the view width and back. Flag 8 parks it one view width left
 * of the camera for over 100 time units. After more than five passes isDead reports true.
 */
public final class DiveEnemy extends Actor {   
  private float phaseStart = 0.0F, elapsed = 0.0F;

  public DiveEnemy(GameObject gameObject) {
    super(gameObject);
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);
    addState(1);
    this.weapons = new Weapon[1];
    this.weapons[0] = new Weapon(7, 5);
    this.weapons[0].bind(this.unit, 0);
  }

  public final void tick(float delta) {
    if (hasState(1)) {
      this.unit.posX = (GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0F);
      float f1 = GameWorld.groundY(this.unit.posX, -this.unit.posZ);

      // Height lies in the upper half between ground and 450: ground at 50 gives 250 plus up to
      // 200.
      this.unit.posY = (f1 + (450.0F - f1) / 2.0F + random.nextFloat() * (450.0F - f1) / 2.0F);
      this.unit.rotX = 0.0F;
      this.unit.rotY = 3.1415927F;
      this.unit.rotZ = 0.0F;
      this.elapsed += 1.0F;
      removeState(1);
      removeState(4);
      addState(2);
    }
    if (hasState(2)) {
      if (this.unit.rotY > 0.0F) {
        // Flag 4 is set once rotY drops below 3pi/4, a quarter of the way into the swing.
        if ((this.unit.rotY < 2.356194490192345D) && (!hasState(4))) {
          addState(4);
        }
        this.unit.rotY -= 0.049087387F * delta;

        this.unit.rotX = ((float)(Math.sin(this.unit.rotY) * 3.141592653589793D / 2.0D));
        float f1 = GameWorld.viewWidth / 3.0F;
        this.unit.posX = (GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0F - (float)(Math.sin(this.unit.rotY) * f1));
      } else {
        removeState(2);
        addState(8);
        this.phaseStart = this.time;
      }
    }
    if (hasState(8)) {
      this.unit.posX = (GameWorld.cameraPos.x - GameWorld.viewWidth);
      if (this.time - this.phaseStart > 100.0F) {
        removeState(8);
        addState(1);
      }
    }
    if (hasState(4)) {
      Vec3 muzzle = HitboxTable.getBoxAt(this.unit, 0);

      // Fires only while the weapon's shotsLeft exceeds 5 minus the passes so far; when dy /
      // distance falls outside ±0.7 the shot is aimed horizontally only.
      if ((this.weapons[0].isInactive()) && (5.0F - this.elapsed < this.weapons[0].shotsLeft)) {
        float dx = GameObject.playerRef.posX - muzzle.x;
        float dy = GameObject.playerRef.posY - muzzle.y;
        float distance = (float)Math.sqrt(dx * dx + dy * dy);
        if ((dy / distance < 0.7F) && (dy / distance > -0.7F)) {
          this.weapons[0].setDirection(dx, dy, 0.0F);
        } else {
          this.weapons[0].setDirection(dx, 0.0F, 0.0F);
        }
        this.weapons[0].fire();
      }
    }
  }

  public final boolean collide(GameObject other) {
    return hitBy(other);
  }

  public final boolean checkGround() {
    return false;
  }

  public final boolean isDead() {
    if ((this.elapsed > 5.0F) || (super.isDead())) {
      return true;
    }
    return false;
  }
}
