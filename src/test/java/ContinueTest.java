import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

/** Job 7: progress is kept in the record store, and Continue resumes it after a restart. */
public class ContinueTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void continueResumesTheSavedMissionAfterARestart() {
		Phone.startToMainMenu();
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(3);
		// Before any game has been played, the first start menu item, Continue, is disabled.
		assertFalse("nothing to continue yet", ((boolean[]) Phone.get("MenuController.startMenuEnabled"))[0]);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(0);
		Phone.newGame();
		Phone.cheat();
		Phone.waitForMenu(7);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(11);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(12);
		// Two RIGHTs reach shop item 2. Buying it there raises fuel to 6.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(6, Phone.getInt("SaveData.fuel"));
		// The MIDlet is ended here, so everything checked after the restart has to come from what
		// was stored.
		Phone.stop();

		Phone.restartToMainMenu();
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(3);
		assertTrue(((boolean[]) Phone.get("MenuController.startMenuEnabled"))[0]);
		// Once progress has been saved, the cursor starts on Continue.
		assertEquals(0, Phone.getInt("MenuController.selectedIndex"));
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(6);
		assertEquals("Mission 2.", ((String[]) Phone.get("MenuController.briefLines"))[0].trim());
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForState(9);
		// Mission 2's map is 44 columns wide, against 42 for mission 1.
		assertEquals(44, ((Integer) Phone.get(Phone.get("GameWorld.level"), "cellCols")).intValue());
		// 1000 points after mission 1, minus the 30 paid for the bomb.
		assertEquals(970, Phone.getInt("SaveData.score"));
		Object[] weapons = (Object[]) Phone.get(Phone.get(Phone.get("GameObject.playerRef"), "behavior"), "weapons");
		// The bomb stock bought before the restart carries over into the resumed mission.
		assertEquals(6, ((Integer) Phone.get(weapons[3], "shotsLeft")).intValue());
	}

	@Test
	public void leavingAtTheUnlockCheckKeepsTheSavedProgress() {
		Phone.startToMainMenu();
		Phone.newGame();
		Phone.cheat();
		Phone.waitForMenu(7);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(11);
		int score = Phone.getInt("SaveData.score");
		Phone.stop();

		// This start is left at the List screen. The saved level and score must survive that.
		Phone.start(false);
		Phone.waitForScreen(List.class);
		Phone.stop();

		Phone.restartToMainMenu();
		assertEquals(2, Phone.getInt("SaveData.level"));
		assertEquals(score, Phone.getInt("SaveData.score"));
	}

	@Test
	public void saveAndLoadKeepEveryField() {
		Phone.startToMainMenu();
		Object[][] fields = { { "SaveData.level", new Integer(7) }, { "SaveData.lives", new Integer(2) }, { "SaveData.score", new Integer(4321) },
			{ "SaveData.money", new Integer(500) }, { "SaveData.kills", new Integer(2) }, { "SaveData.fuel", new Integer(3) },
			{ "SaveData.ammo", new Integer(12) }, { "SaveData.bonus", new Integer(4) }, { "SaveData.shields", new Integer(1) },
			{ "SaveData.difficulty", new Integer(0) }, { "SaveData.playerName", "ACE" }, { "Options.soundOn", Boolean.FALSE },
			{ "Options.vibrationOn", Boolean.FALSE } };
		for (int i = 0; i < fields.length; i++)
			Phone.set((String) fields[i][0], fields[i][1]);
		Phone.call("SaveData.save");
		// After the save, every field is set to a value other than the saved one, so that load has
		// to restore each field.
		Phone.call("SaveData.resetDefaults");
		Phone.set("SaveData.playerName", "");
		Phone.set("Options.soundOn", Boolean.TRUE);
		Phone.set("Options.vibrationOn", Boolean.TRUE);
		Phone.set("SaveData.difficulty", new Integer(1));
		Phone.call("SaveData.load");
		for (int i = 0; i < fields.length; i++)
			assertEquals((String) fields[i][0], fields[i][1], Phone.get((String) fields[i][0]));
	}
}
