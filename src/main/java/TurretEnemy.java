/**
 * Ground turret that fires bursts at the player. On each tick, fireAtPlayer may start a burst or
 * fire one shot, and then currentAngle turns one step of pi/32 toward targetAngle, snapping to it
 * once within a step. Shots go out along currentAngle, so the aim lags the newly chosen target.
 */
public final class TurretEnemy extends Actor {   
  /**
   * currentAngle starts at 0, so a new turret first swings round toward pi.
   */
  public float targetAngle = 3.1415927F, currentAngle;
  
  private int shotsLeft;
  private float nextFireTime = 30.0F;

  public TurretEnemy(GameObject unit) {
    super(unit);
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);
    this.weapons = new Weapon[1];
    // Only types 5 and 6 get a weapon; the lines below need weapons[0] to be set.
    if (this.unit.type == 5) {
      this.weapons[0] = new Weapon(1);
    }
    if (this.unit.type == 6) {
      this.weapons[0] = new Weapon(6);
    }
    this.weapons[0].spawnDistance = 80.0F;
    this.weapons[0].bind(this.unit, 0);
  }

  public final void tick(float delta) {
    fireAtPlayer();
    if (this.currentAngle < this.targetAngle) {
      this.currentAngle += 0.09817477F;
    } else if (this.currentAngle > this.targetAngle) {
      this.currentAngle -= 0.09817477F;
    }
    if ((this.currentAngle - this.targetAngle < 0.09817477F) && (this.currentAngle - this.targetAngle > -0.09817477F)) {
      this.currentAngle = this.targetAngle;
    }
  }

  public final boolean collide(GameObject other) {
    return hitBy(other);
  }

  public final boolean checkGround() {
    return false;
  }

  private void fireAtPlayer() {
    if ((!hasState(1)) && (this.time >= this.nextFireTime)) {
      // A burst is 3 to 5 shots, since the random factor is below 1.
      this.shotsLeft = ((int)(3.0F + 3.0F * random.nextFloat()));
      addState(1);
    }
    if (hasState(1)) {
      if (this.weapons[0].isInactive()) {
        Vec3 muzzle = HitboxTable.getBoxAt(this.unit, 0);
        float dx = GameObject.playerRef.posX - muzzle.x;
        float dy = GameObject.playerRef.posY - muzzle.y;

        this.targetAngle = 3.1415927F;
        float cos = (float)Math.cos(this.targetAngle);
        float sin = (float)Math.sin(this.targetAngle);
        // The candidate angles are pi, 3pi/4, pi/2 and pi/4, and the angle steps down while the
        // player is on the non-positive side of the current direction. At pi, cos -1 and sin 0
        // leave -dy, so a player at or above the muzzle moves the aim on to 3pi/4.
        while ((cos * dy - sin * dx <= 0.0F) && (this.targetAngle > 0.7853981633974483D)) {
          this.targetAngle = (float)(this.targetAngle - 0.7853981633974483D);
          cos = (float)Math.cos(this.targetAngle);
          sin = (float)Math.sin(this.targetAngle);
        }
        this.weapons[0].updateDirection(this.currentAngle);
        this.weapons[0].fire();
        this.shotsLeft -= 1;
      }
      if (this.shotsLeft <= 0) {
        // The next burst starts 30 to 60 time units later.
        this.nextFireTime = (this.time + 30.0F + 30.0F * random.nextFloat());
        removeState(1);
      }
    }
  }

  public final boolean isDead() {
    if ((super.isDead()) || (this.unit.getMinX() < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0F)) {
      return true;
    }
    return false;
  }
}
