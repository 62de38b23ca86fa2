import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Jobs 3 and 4, a mission from start to end, and the world's rules they rest on. */
public class LevelTest {
	@After
	public void stop() {
		Phone.stop();
	}

	private static Object camera() {
		return Phone.get("GameWorld.cameraPos");
	}

	private static Object player() {
		return Phone.get("GameObject.playerRef");
	}

	/** The first registered object of type, or null. */
	static Object registered(int type) {
		// Only the first count entries of the array are live.
		Object[] objects = (Object[]) Phone.get("ActiveObjects.objects");
		for (int i = 0; i < Phone.getInt("ActiveObjects.count"); i++)
			if (((Integer) Phone.get(objects[i], "type")).intValue() == type)
				return objects[i];
		return null;
	}

	static int countRegistered(int type) {
		int count = 0;
		Object[] objects = (Object[]) Phone.get("ActiveObjects.objects");
		for (int i = 0; i < Phone.getInt("ActiveObjects.count"); i++)
			if (((Integer) Phone.get(objects[i], "type")).intValue() == type)
				count++;
		return count;
	}

	/** Moves the view on to x; the game registers what comes into it. */
	static void moveViewTo(float x) {
		Phone.set(camera(), "x", new Float(x));
		// Three frames give the game time to register whatever came into the new view.
		Phone.frames(3);
	}

	/** A new game, flown from mission level on. */
	static void playMission(int level) {
		Phone.startToMainMenu();
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(3);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(6);
		// The level is set while the brief is showing, so that the start loads that mission.
		Phone.set("SaveData.level", new Integer(level));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForState(9);
	}

	@Test
	public void aNewGameLoadsTheMissionWhereTheHelicopterFliesFightsAndScores() {
		Phone.startToMainMenu();
		Phone.newGame();
		// Mission 1's map is 42 columns wide, and the helicopter starts with 200 health.
		assertEquals(42, ((Integer) Phone.get(Phone.get("GameWorld.level"), "cellCols")).intValue());
		Object player = player();
		assertEquals(200.0f, Phone.getFloat(player, "health"), 0.0f);

		float start = Phone.getFloat(camera(), "x");
		float height = Phone.getFloat(player, "posY");
		Phone.hold(Phone.UP, 300);
		Phone.frames(2);
		// posY grows upward.
		assertTrue("climbs", Phone.getFloat(player, "posY") > height);
		Phone.hold(Phone.RIGHT, 300);
		assertTrue("steers forward", Phone.getFloat(Phone.get(player, "velocity"), "x") > 0.0f);
		assertTrue("the view scrolls", Phone.getFloat(camera(), "x") > start);

		// the first soldier comes into view, moves and shoots
		moveViewTo(950.0f);
		// Type 11 is the soldier, as used throughout these tests.
		Object soldier = registered(11);
		assertNotNull(soldier);
		float soldierX = Phone.getFloat(soldier, "posX");
		Phone.frames(60);
		assertTrue("it moves", Phone.getFloat(soldier, "posX") != soldierX);

		// the cannon, rockets and bombs fire and use up their stocks; there is no super weapon yet
		int shots = Phone.getInt("GameWorld.kills");
		Phone.press(Phone.FIRE);
		assertTrue(Phone.getInt("GameWorld.kills") > shots);
		Phone.press(Phone.STAR);
		// STAR fires a rocket and POUND a bomb, each using one from its stock. ZERO fires nothing
		// while shields is 0, so nothing of type 24 appears.
		assertEquals(9, Phone.getInt("SaveData.ammo"));
		Phone.press(Phone.POUND);
		assertEquals(4, Phone.getInt("SaveData.fuel"));
		Phone.press(Phone.ZERO);
		assertEquals(0, Phone.getInt("SaveData.shields"));
		assertEquals(0, countRegistered(24));

		// a soldier in front of the cannon is shot and scores
		Phone.set(soldier, "posX", new Float(Phone.getFloat(player, "posX") + 120.0f));
		Phone.set(soldier, "posY", new Float(Phone.getFloat(player, "posY") - 30.0f));
		Phone.set(Phone.get(soldier, "velocity"), "y", new Float(0.0f));
		Phone.hold(Phone.FIRE, 400);
		Phone.waitFor("the soldier's death", new Phone.Condition() {
			public boolean holds() {
				// history counts destroyed objects by type.
				return ((int[]) Phone.get("GameWorld.history"))[11] == 1;
			}
		});
		// A soldier is worth 15 points.
		assertEquals(15, Phone.getInt("SaveData.score"));
		Phone.paint();
	}

	@Test
	public void reachingTheEndShowsTheStatisticsSavesAndTheNextMissionFollowsTheGarage() {
		Phone.startToMainMenu();
		Phone.newGame();
		((int[]) Phone.get("GameWorld.history"))[4] = 2;
		Object level = Phone.get("GameWorld.level");
		// The map ends 42 columns of 100 after its posX. The view is moved so that its right edge
		// reaches that point.
		float end = Phone.getFloat(level, "posX") + 42 * 100.0f;
		moveViewTo(end - Phone.getFloat("GameWorld.viewWidth"));
		Phone.waitForMenu(7);
		Phone.frames(2);
		List lines = Arrays.asList((String[]) Phone.get("MenuController.levelTextLines"));
		assertEquals("Mission complete!", ((String) lines.get(0)).trim());
		assertTrue(lines.toString(), lines.contains("Jeep: 2"));
		assertTrue(lines.toString(), lines.contains("Points: 70"));
		// Accuracy is the second last line of the statistics.
		assertTrue(lines.toString(), ((String) lines.get(lines.size() - 2)).startsWith("Accuracy: "));
		// Reaching the end advances the saved level to 2 before the garage is shown.
		assertEquals(2, Phone.getInt("SaveData.level"));

		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(11);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(6);
		assertEquals("Mission 2.", ((String[]) Phone.get("MenuController.briefLines"))[0].trim());
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForState(9);
		assertEquals(44, ((Integer) Phone.get(Phone.get("GameWorld.level"), "cellCols")).intValue());
	}

	@Test
	public void hitBoxesOverlapOnlyWhereAllThreeAxesDoAndAHitDamagesByTheOthersCost() {
		GameObject bullet = new GameObject();
		bullet.setType(17);
		GameObject soldier = new GameObject();
		soldier.setType(11);
		soldier.posX = 1000.0f;
		soldier.posY = 30.0f;
		soldier.posZ = -150.0f;
		bullet.posX = 1010.0f;
		bullet.posY = 60.0f;
		bullet.posZ = -150.0f;
		// The boxes overlap with the bullet 10 to the right and 30 above. Moving it to 40 to the
		// right, 90 above or 250 in front misses on that one axis alone.
		assertTrue(HitboxTable.collides(bullet, soldier));
		assertTrue(HitboxTable.collides(soldier, bullet));
		bullet.posX = 1040.0f;
		assertFalse("beside it", HitboxTable.collides(bullet, soldier));
		bullet.posX = 1010.0f;
		bullet.posY = 120.0f;
		assertFalse("above it", HitboxTable.collides(bullet, soldier));
		bullet.posY = 60.0f;
		bullet.posZ = 100.0f;
		assertFalse("in front of it", HitboxTable.collides(bullet, soldier));
		bullet.posZ = -150.0f;

		soldier.health = 100.0f;
		soldier.behavior = new Defender(soldier);
		bullet.behavior = new Bullet(bullet);
		// A hit needs both sides: the bullet must collide with ground types, and the soldier must
		// accept the bullet.
		bullet.behavior.setCollisionTypes(GameObject.getGroundTypes(), true);
		assertTrue(soldier.behavior.hitBy(bullet));
		// The damage is the bullet type's own entry in typeDamage.
		assertEquals(100.0f - GameObject.typeDamage[17], soldier.health, 0.0f);
		bullet.behavior.setCollisionTypes(null, false);
		assertFalse("both sides must agree", soldier.behavior.hitBy(bullet));
	}

	@Test
	public void aKillIsCountedAndScoredOnceAndTheStocksRunOut() {
		Phone.startToMainMenu();
		Phone.newGame();
		moveViewTo(950.0f);
		Object soldier = registered(11);
		Phone.set(soldier, "health", new Float(0.0f));
		// the dead soldier stays a while: ten of its own updates on it is still there (it goes after
		// twenty, and Phone.frames(10), which samples the loop every 50 ms, may see twenty); its death counts once
		final Object behavior = Phone.get(soldier, "behavior");
		final float diedAt = Phone.getFloat(behavior, "time");
		Phone.waitFor("ten updates of the dead soldier", new Phone.Condition() {
			public boolean holds() {
				return Phone.getFloat(behavior, "time") >= diedAt + 10.0f;
			}
		});
		assertNotNull(registered(11));
		// A second lethal health value must not count the kill or score it again.
		Phone.set(soldier, "health", new Float(-50.0f));
		Phone.frames(10);
		assertEquals(1, ((int[]) Phone.get("GameWorld.history"))[11]);
		assertEquals(15, Phone.getInt("SaveData.score"));

		Object[] weapons = (Object[]) Phone.get(Phone.get(player(), "behavior"), "weapons");
		// With one shot left, only the first of the two presses drops a bomb.
		Phone.set(weapons[3], "shotsLeft", new Integer(1));
		Phone.press(Phone.POUND);
		Phone.press(Phone.POUND);
		assertEquals(0, Phone.getInt("SaveData.fuel"));
		assertEquals(1, countRegistered(21));
	}

	@Test
	public void aLevelLineIsReadFieldByFieldToItsEnd() {
		// Fields are counted from 1 and separated by spaces. The trailing \r is dropped, and
		// asking past the last field gives null.
		assertEquals("pos:", LineReader.field("pos: 350 150 250\r", 1));
		assertEquals("250", LineReader.field("pos: 350 150 250\r", 4));
		assertEquals("a line without its line end", "250", LineReader.field("pos: 350 150 250", 4));
		assertNull(LineReader.field("pos: 350 150 250", 5));
	}

	@Test
	public void aTankAttackingFiresItsTurretOnlyWhenTheWeaponIsReady() throws Exception {
		playMission(5);
		// The mission is paused on menu 18 before the tank is driven by direct update calls.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(18);
		// a tank as the level file makes it, in view to the right of the helicopter, facing left with its turret level
		final Object tank = Phone.type("GameObject").newInstance();
		Phone.set(tank, "type", new Integer(8));
		Phone.call(tank, "createBehavior", new Object[0]);
		Phone.set(tank, "posX", new Float(Phone.getFloat(camera(), "x") + 100.0f));
		final Object behavior = Phone.get(tank, "behavior");
		int shells = countRegistered(19);
		final int[] shotsLeft = new int[3];
		Phone.onDisplayThread(new Runnable() {
			public void run() {
				// in the level attack, with five shots
				Phone.call(behavior, "addState", new Object[] { new Integer(8) });
				Phone.set(behavior, "shotsLeft", new Integer(5));
				for (int i = 0; i < shotsLeft.length; i++) {
					Phone.call(tank, "update", new Object[] { new Float(1.0f) });
					shotsLeft[i] = ((Integer) Phone.get(behavior, "shotsLeft")).intValue();
				}
			}
		});
		// The first update fires and takes the count from 5 to 4. The next two do not fire,
		// because the weapon is reloading. Exactly one shell of type 19 is registered.
		assertEquals("one shot, then the weapon reloads", "[4, 4, 4]", Arrays.toString(shotsLeft));
		assertEquals(shells + 1, countRegistered(19));
	}

	@Test
	public void theGroundHeightIsInterpolatedAndWaterLiftsIt() {
		playMission(2);
		// level2.hm: the first columns are 32, 35, 36 high; a lake from x 1500 to 2600 at height 20
		assertEquals(32.0f, ((Float) Phone.call("GameWorld.groundY", new Float(0.0f), new Float(150.0f))).floatValue(), 0.01f);
		// Columns are 100 apart. x 50 lies halfway between 32 and 35, giving 33.5, and x 175 lies
		// three quarters of the way from 35 to 36, giving 35.75.
		assertEquals(33.5f, ((Float) Phone.call("GameWorld.groundY", new Float(50.0f), new Float(150.0f))).floatValue(), 0.01f);
		assertEquals(35.75f, ((Float) Phone.call("GameWorld.groundY", new Float(175.0f), new Float(150.0f))).floatValue(), 0.01f);
		assertEquals(20.0f, ((Float) Phone.call("GameWorld.groundY", new Float(2000.0f), new Float(150.0f))).floatValue(), 0.01f);
		// Left of the map the ground height is 0.
		assertEquals("outside the map", 0.0f, ((Float) Phone.call("GameWorld.groundY", new Float(-500.0f), new Float(150.0f))).floatValue(), 0.01f);
		Object boat = registered(13);
		// The destroyer is not registered until the view reaches the lake.
		assertEquals(null, boat);
		moveViewTo(1700.0f);
		boat = registered(13);
		Phone.frames(5);
		assertEquals("the destroyer floats", 20.0f, Phone.getFloat(boat, "posY"), 1.0f);
	}

	@Test
	public void theTileWindowScrollsWithTheView() {
		Phone.startToMainMenu();
		Phone.newGame();
		Object level = Phone.get("GameWorld.level");
		final float half = Phone.getFloat("GameWorld.viewWidth") / 2.0f;
		float[] views = { 3000.0f, 900.0f };
		for (int i = 0; i < views.length; i++) {
			moveViewTo(views[i]);
			float x = Phone.getFloat(camera(), "x");
			float start = Phone.getFloat(level, "offsetX");
			// The tile window starts at or left of the view's left edge, and offsetX plus offsetY
			// reaches at least its right edge.
			assertTrue(start + " <= " + (x - half), start <= x - half);
			assertTrue(start + Phone.getFloat(level, "offsetY") >= x + half);
			Object[][] tiles = (Object[][]) Phone.get("GameWorld.tiles");
			assertEquals(start, Phone.getFloat(tiles[0][0], "posX"), 0.01f);
			// Tiles are 200 apart along the first index, starting at offsetX.
			assertEquals(start + 200.0f, Phone.getFloat(tiles[1][0], "posX"), 0.01f);
		}
	}

	@Test
	public void bossesHoldTheViewUntilTheyAreDestroyed() {
		int[] levels = { 4, 8, 12 };
		// The bosses of types 14, 15 and 16 belong to missions 4, 8 and 12.
		int[] bosses = { 14, 15, 16 };
		for (int i = 0; i < levels.length; i++) {
			playMission(levels[i]);
			Object[] units = (Object[]) Phone.get("GameObject.unitObjects");
			Object boss = null;
			for (int u = 0; u < units.length; u++)
				if (((Integer) Phone.get(units[u], "type")).intValue() == bosses[i])
					boss = units[u];
			moveViewTo(Phone.getFloat(boss, "posX"));
			assertTrue(((Boolean) Phone.get("GameWorld.scrolling")).booleanValue());
			float view = Phone.getFloat(camera(), "x");
			Phone.frames(100);
			// For 100 frames the view stays within 200 of where it was while the boss lives.
			assertEquals("the view waits", view, Phone.getFloat(camera(), "x"), 200.0f);
			assertTrue("it fights", Phone.getFloat(boss, "health") > 0 && Phone.getInt("ActiveObjects.count") > 2);
			Phone.paint();
			Phone.set(boss, "health", new Float(0.0f));
			Phone.frames(3);
			assertFalse(((Boolean) Phone.get("GameWorld.scrolling")).booleanValue());
			assertEquals(1, ((int[]) Phone.get("GameWorld.history"))[bosses[i]]);
			// Each pass starts the phone again in playMission, so it is stopped at the end of each
			// pass.
			Phone.stop();
		}
	}
}
