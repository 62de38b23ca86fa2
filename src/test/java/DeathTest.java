import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Job 9: death and game over, and the name entry a high score leads to. */
public class DeathTest {
	@After
	public void stop() {
		Phone.stop();
	}

	/** Dives the helicopter into the ground. */
	private static void crash() {
		final Object player = Phone.get("GameObject.playerRef");
		// Holding DOWN for two seconds dives the helicopter. The wait ends once its health is no
		// longer positive.
		Phone.hold(Phone.DOWN, 2000);
		Phone.waitFor("the crash", new Phone.Condition() {
			public boolean holds() {
				return Phone.getFloat(player, "health") <= 0.0f;
			}
		});
		// Two more frames let the game react to the crash before the screen is painted.
		Phone.frames(2);
	}

	@Test
	public void aDestroyedHelicopterMayContinueWhileLivesLast() {
		Phone.startToMainMenu();
		Phone.newGame();
		crash();
		Phone.paint();
		// While lives remain, the left soft key offers to continue.
		assertEquals("Yes", Phone.get("GameScreen.leftLabel"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(7);
		assertTrue(((String[]) Phone.get("MenuController.levelTextLines"))[0].startsWith("Your helicopter"));
		assertEquals(2, Phone.getInt("SaveData.lives"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(11);
		// The level stays at 1, because the lost mission is replayed.
		assertEquals("the mission is flown again", 1, Phone.getInt("SaveData.level"));
	}

	@Test
	public void theLastLifeEndsTheGameAndAHighScoreEntersItsEditedName() {
		Phone.startToMainMenu();
		Phone.newGame();
		// With one life and 500 points, the crash ends the game with a high score.
		Phone.set("SaveData.lives", new Integer(1));
		Phone.set("SaveData.score", new Integer(500));
		crash();
		Phone.paint();
		assertEquals("OK", Phone.get("GameScreen.leftLabel"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(13);
		assertEquals("PILOT ", Phone.get("SaveData.playerName"));
		Phone.paint();
		Phone.press(Phone.UP);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("QH OT ", Phone.get("SaveData.playerName"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(10);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(9);
		// The table holds only the new entry. No world section follows, since nothing was
		// downloaded.
		assertEquals(Arrays.asList(new String[] { "1. QH OT 500" }), Arrays.asList((String[]) Phone.call("WorldStore.getScoreLines")));
		assertEquals("a new game follows", 0, Phone.getInt("SaveData.score"));
		assertTrue(Phone.getInt("SaveData.lives") > 0);
	}
}
