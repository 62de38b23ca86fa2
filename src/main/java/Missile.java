public final class Missile extends Actor {
	public float speed = 10.0F;
	public float range = 200.0F;
	public float elapsed = 0.0F;
	public Vec3 direction = new Vec3(0, 0, 0);

	private float threshold = 50.0F;
	private float targetHeight = 300.0F;

	public GameObject target = null;
	public float lastSpawnTime;

	public Missile(GameObject owner) {
		super(owner);
	}

	/**
	 * Guided missiles (unit type 23) with a target steer toward it and set their velocity
	 * outright. The others only add thrust along direction.
	 */
	public final void tick(float deltaTime) {
		// Sheds particles at most once per unit of time.
		if (time - lastSpawnTime >= 1.0f) {
			spawnParticles();
			lastSpawnTime = time;
		}

		if (unit.type == 23 && target != null) {
			if (target != null) {
				// Vector towards the target
				Vec3 toTarget = new Vec3();
				toTarget.set(
					target.posX - unit.posX,
					target.posY - unit.posY,
					0.0f);
				toTarget.normalize();

				// Cross product
				float cp = direction.x * toTarget.y - direction.y * toTarget.x;
				if (cp > 0.0f)
					unit.rotZ = (float)(unit.rotZ - 0.032724923474893676 * deltaTime);
				else
					unit.rotZ = (float)(unit.rotZ + 0.032724923474893676 * deltaTime);
			}
			// The heading is rebuilt from rotZ every tick. Its sign is flipped to match the Z
			// rotation of Vec3.
			direction.x = (float)Math.cos(-unit.rotZ);
			direction.y = (float)Math.sin(-unit.rotZ);

			// Speed grows by one each tick: after 30 ticks the step is (10 + 30) * deltaTime.
			elapsed += 1.0f;
			unit.velocity.x = direction.x * (speed + elapsed) * deltaTime;
			unit.velocity.y = direction.y * (speed + elapsed) * deltaTime;
			unit.rotX = time / 10.0f;
		} else if (unit.type == 22) {
			// Type 22 gathers speed twenty times slower than the plain missile.
			unit.velocity.x += direction.x * 0.05f * deltaTime;
			unit.velocity.y += direction.y * 0.05f * deltaTime;
			unit.rotX = time / 20.0f;
		} else {
			unit.velocity.x += direction.x * 1.0f * deltaTime;
			unit.velocity.y += direction.y * 1.0f * deltaTime;
			unit.rotX = time / 20.0f;
		}
	}

	public final boolean collide(GameObject target) {
		boolean result;
		if (result = hitBy(target)) {
			if (target.isTypeIn(GameObject.getGroundTypes()))
				GameWorld.score++;
		}
		return result;
	}

	/**
	 * Type 22 never meets the ground.
	 */
	public final boolean checkGround() {
		if (unit.type == 22)
			return false;
		float groundY = GameWorld.groundY(unit.posX, -unit.posZ);
		// When the hitbox bottom is below the ground, the missile is lifted onto the surface and
		// bounces back at 80% of its vertical speed.
		if (unit.posY + HitboxTable.minBounds[unit.type].y < groundY) {
			unit.posY = groundY - HitboxTable.minBounds[unit.type].y;
			unit.velocity.y = -unit.velocity.y * 0.8f;
			// Terrain collision damage
			unit.health -= 10000.0f;
			return true;
		} else
			return false;	
	}

	/**
	 * Every call that finds it dead also applies the type's damage to objects within range.
	 */
	public final boolean isDead() {
		if (super.isDead())
			ActiveObjects.applyForceNear(unit, range, GameObject.typeDamage[unit.type]);
		if (super.isDead())
			return true;
		// Type 22 ends only by time, once past targetHeight, and ends the game with it.
		if (unit.type == 22) {
			if (time > targetHeight)
				GameWorld.gameOver = true;
			if (time > targetHeight)
				return true;
			else
				return false;
		}
		// Others end after threshold, or once outside the view's width around the camera: a width
		// of 240 at camera x 1000 keeps 880 to 1120.
		if (time > threshold				||
			unit.posX > GameWorld.cameraPos.x + GameWorld.viewWidth/2.0f		||
			unit.posX < GameWorld.cameraPos.x - GameWorld.viewWidth/2.0f)
			return true;

		return false;
	}

	/**
	 * Type 22 sheds three particles thrown backwards at three times its speed, each scattered up
	 * to 5 either way. The others shed one particle 30 units behind the nose at half speed,
	 * scattered up to 1.
	 */
	private void spawnParticles() {
		if (unit.type == 22) {
			for (int i = 0; i < 3; i++) {
				GameObject particle = new GameObject();
				particle.setType(25);
				particle.createBehavior();
				particle.posX = unit.posX;
				particle.posY = unit.posY;
				particle.posZ = unit.posZ;
				particle.velocity.x = -unit.velocity.x * 3.0f;
				particle.velocity.y = -unit.velocity.y * 3.0f;
				float dx = (random.nextFloat() - 0.5f) * 10.0f;
				float dy = (random.nextFloat() - 0.5f) * 10.0f;
				particle.velocity.x += dx;
				particle.velocity.y += dy;
				((GroundUnit)particle.behavior).moveSpeed *= 1.5f;
				particle.register();
			}
			return;
		}
		GameObject particle = new GameObject();
		particle.setType(25);
		particle.createBehavior();
		particle.posX = unit.posX - (float)Math.cos(unit.rotZ) * 30.0f;
		particle.posY = unit.posY + (float)Math.sin(unit.rotZ) * 30.0f;
		particle.posZ = unit.posZ;
		particle.velocity.x = unit.velocity.x * 0.5f;
		particle.velocity.y = unit.velocity.y * 0.5f;
		float dx = (random.nextFloat()*2.0f)-1.0f;
		float dy = (random.nextFloat()*2.0f)-1.0f;
		particle.velocity.x += dx;
		particle.velocity.y += dy;
		particle.register();
	}

}
