/**
 * Releases up to ten type-11 minions one at a time. All ten are built in the constructor at the
 * spawner's x and at z -100 on the ground, but each is registered only when released. A new one is
 * released more than 50 time units after the last, and only when none released so far is alive.
 */
public final class MinionSpawner extends Actor {   
  private int spawnsLeft = 10;
  /**
   * Starting at 40 makes the first release come 10 time units in rather than 50.
   */
  private float spawnTimer = 40.0F;
  private GameObject[] minions;

  public MinionSpawner(GameObject unit) {
    super(unit);
    setCollisionTypes(GameObject.getFlyingTypes(), true);
    setCollisionType(1, true);

    this.minions = new GameObject[10];
    for (int i = 0; i < 10; i++) {
      GameObject minion = new GameObject();
      minion.type = 11;
      minion.posX = this.unit.posX;
      minion.posZ = -100.0F;
      minion.posY = GameWorld.groundY(minion.posX, -minion.posZ);
      minion.createBehavior();
      this.minions[i] = minion;
    }
  }

  public final void tick(float delta) {
    if (this.unit.health > 0.0F) {
      this.spawnTimer += delta;
      int alive = 0;
      // Only minions already released, indices below 10 - spawnsLeft, are counted.
      for (int index = 0; index < 10 - this.spawnsLeft; index++) {
        if (this.minions[index].health > 0.0F) {
          alive++;
        }
      }
      if ((this.spawnTimer > 50.0F) && (this.spawnsLeft > 0) && (alive < 1)) {
        this.spawnTimer = 0.0F;
        this.minions[(10 - this.spawnsLeft)].register();
        this.spawnsLeft -= 1;
      }
    }
  }

  public final boolean collide(GameObject other) {
    if (this.unit.health <= 0.0F) {
      setCollisionTypes(null, false);
    }
    return hitBy(other);
  }

  public final boolean checkGround() {
    return false;
  }

  public final boolean isDead() {
    boolean offScreen = false;
    boolean dead = super.isDead();
    if (this.unit.getMinX() < GameWorld.cameraPos.x - GameWorld.viewWidth / 2.0F) {
      offScreen = true;
    }
    if (offScreen) {
      return true;
    }
    // Past the view's left edge it always ends; a destroyed spawner ends only when
    // SaveData.difficulty is below 2.
    if ((dead) && (SaveData.difficulty < 2)) {
      return true;
    }
    return false;
  }
}
