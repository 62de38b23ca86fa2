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

  public final void tick(float paramFloat) {
    if (hasState(1)) {
      this.unit.posX = (GameWorld.cameraPos.x + GameWorld.viewWidth / 2.0F);
      float f1 = GameWorld.groundY(this.unit.posX, -this.unit.posZ);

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
        if ((this.unit.rotY < 2.356194490192345D) && (!hasState(4))) {
          addState(4);
        }
        this.unit.rotY -= 0.049087387F * paramFloat;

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
      Vec3 localVec3 = HitboxTable.getBoxAt(this.unit, 0);

      if ((this.weapons[0].isInactive()) && (5.0F - this.elapsed < this.weapons[0].shotsLeft)) {
        float f1 = GameObject.playerRef.posX - localVec3.x;
        float f2 = GameObject.playerRef.posY - localVec3.y;
        float f3 = (float)Math.sqrt(f1 * f1 + f2 * f2);
        if ((f2 / f3 < 0.7F) && (f2 / f3 > -0.7F)) {
          this.weapons[0].setDirection(f1, f2, 0.0F);
        } else {
          this.weapons[0].setDirection(f1, 0.0F, 0.0F);
        }
        this.weapons[0].fire();
      }
    }
  }

  public final boolean collide(GameObject paramGameObject) {
    return hitBy(paramGameObject);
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
