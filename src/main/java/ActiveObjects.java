public final class ActiveObjects {
	public static int count = 0;
	/**
	 * Fixed capacity of 100. Only the first count slots are live; slots past count may still hold
	 * objects that were swapped out.
	 */
	public static GameObject objects[] = new GameObject[100];

	public static void clear() {
		for (int i = 0; i < objects.length; i++)
			objects[i] = null;
		count = 0;
	}

	public static void update(float deltaTime) {
		for (int i = 0; i < count; i++) {
			GameObject object = objects[i];

			object.update(deltaTime);

			if (GameWorld.gameOver) {
				object.health -= 5.0f;
			}
		}
		// Collisions are resolved only after every object has moved for this step.
		resolveCollisions();
	}

	private static void resolveCollisions() {
		for (int i = 0; i < count-1; i++) {
			GameObject g1 = objects[i];
			if (g1.behavior == null) continue;
            
			for (int j = i + 1; j < count; j++) {
				GameObject g2 = objects[j];
				if (g2.behavior == null) continue;

				// Each unordered pair is visited once, and both sides are told of the contact.
				g1.behavior.collide(g2);
				g2.behavior.collide(g1);
			}
		}
        
		for (int i = 0; i < count; i++) {
			GameObject g1 = objects[i];
			if (g1.behavior == null) continue;
            
			g1.behavior.checkGround();
		}
	}

	public static void applyForceNear(GameObject object, float radius, float magnitude) {
		for (int i = 0; i < count; i++) {
			if (object != objects[i] && Actor.canInteract(object, objects[i]))
				objects[i].behavior.pullTowards(object.posX, object.posY, radius, magnitude);
		}
	}

	public static void addObject(GameObject object) {
		// A reference already held is not added twice. Once 100 objects are held, further adds are
		// dropped without notice.
		for (int i = 0; i < count; i++) {
			if (objects[i] == object)
				return;
		}

		if (count < 100) {
			objects[count] = object;
			count++;
		}
	}

	public static void removeObject(GameObject object) {
		for (int i = 0; i < count; i++) {
			if (objects[i] == object) {
				// The last live object fills the freed slot, so array order is not preserved.
				objects[i] = objects[count - 1];
				count--;
			}
		}
	}

}
