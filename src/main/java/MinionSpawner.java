public final class MinionSpawner extends Actor {   
  private int spawnsLeft = 10;
  private float spawnTimer = 40.0F;
  private GameObject[] minions;

  public MinionSpawner(GameObject paramGameObject) {
    super(paramGameObject);
    Vec3 localVec3 = new Vec3();
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);

    localVec3 = HitboxTable.getBoxAt(this.unit, 0);

    this.minions = new GameObject[10];
    for (int i = 0; i < 10; i++) {
      GameObject localGameObject = new GameObject();
      localGameObject.type = 11;
      localGameObject.posX = this.unit.posX;
      localGameObject.posZ = -100.0F;
      localGameObject.posY = GameWorld.groundY(localGameObject.posX, -localGameObject.posZ);
      localGameObject.createBehavior();
      this.minions[i] = localGameObject;
    }
  }

  public final void tick(float paramFloat) {
    if (this.unit.health > 0.0F) {
      this.spawnTimer += paramFloat;
      int i = 0;
      for (int j = 0; j < 10 - this.spawnsLeft; j++) {
        if (this.minions[j].health > 0.0F) {
          i++;
        }
      }
      if ((this.spawnTimer > 50.0F) && (this.spawnsLeft > 0) && (i < 1)) {
        this.spawnTimer = 0.0F;
        this.minions[(10 - this.spawnsLeft)].register();
        this.spawnsLeft -= 1;
      }
    }
  }

  public final boolean collide(GameObject paramGameObject) {
    if (this.unit.health <= 0.0F) {
      setCollisionTypes(null, false);
    }
    return hitBy(paramGameObject);
  }

  public final boolean checkGround() {
    return false;
  }

  public final boolean isDead() {
    boolean bool1 = false;
    boolean bool2 = super.isDead();
    if (this.unit.getMinX() < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0F) {
      bool1 = true;
    }
    if (bool1) {
      return true;
    }
    if ((bool2) && (SaveData.difficulty < 2)) {
      return true;
    }
    return false;
  }
}
