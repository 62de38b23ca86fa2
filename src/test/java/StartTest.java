import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

/** Job 1, the start, and the settings, string table and menu rules it rests on. */
public class StartTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void theUnlockCheckComesFirstThenSplashSoundQuestionLoadingAndMainMenu() {
		Phone.start(true);
		Phone.waitForScreen(List.class);
		List unlock = (List) Phone.current();
		assertEquals("Unlock by SMS", unlock.getString(0));
		assertEquals("Visit HeroCraft.com", unlock.getString(1));
		// Main.game stays null while the unlock list is shown.
		assertNull("the game waits behind the check", Phone.get("Main.game"));

		Phone.command("Back");
		Phone.waitForScreen(Canvas.class);
		Phone.waitForState(1);
		Phone.waitForMenu(4);
		// The sound question uses exitConfirmLines; trimmed because the line may carry padding.
		assertEquals("Enable sound?", ((String[]) Phone.get("MenuController.exitConfirmLines"))[0].trim());
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(((Boolean) Phone.get("Options.soundOn")).booleanValue());
		Phone.waitForMenu(5);
		Phone.waitFor("models loaded", new Phone.Condition() {
			public boolean holds() {
				return ((Boolean) Phone.get("ImageLoader.loaded")).booleanValue();
			}
		});
		assertEquals(100, Phone.getInt("HudPanels.percent"));
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(0);
		assertEquals("Play", ((String[]) Phone.get("MenuController.mainMenuItems"))[0]);
		Phone.paint();
	}

	@Test
	public void settingsAreReadIntoConfigAndKeyState() {
		Phone.startToMainMenu();
		assertEquals(-6, Phone.getInt("KeyState.KEY_SOFT_LEFT"));
		assertEquals(-7, Phone.getInt("KeyState.KEY_SOFT_RIGHT"));
		assertTrue(((Boolean) Phone.get("Config.wapJava")).booleanValue());
		assertTrue(((Boolean) Phone.get("Config.vibraPresent")).booleanValue());
		assertTrue(((Boolean) Phone.get("Config.flatEffects")).booleanValue());
		assertEquals("http://127.0.0.1:8187/table", Phone.get("WorldStore.url"));

		// Changed at run time; loadConfig and then init read it again into the fields.
		Phone.call("LineReader.setProperty", "LSK1", "-21");
		Phone.call("LineReader.setProperty", "VIBRA_PRESENT", "FALSE");
		Phone.call("Config.loadConfig");
		Phone.call("MenuController.init");
		assertEquals(-21, Phone.getInt("KeyState.KEY_SOFT_LEFT"));
		assertFalse(((Boolean) Phone.get("Config.vibraPresent")).booleanValue());
		// Option 1 is vibration, as the order in menuCursorSkipsDisabledItems shows.
		assertFalse(((boolean[]) Phone.get("MenuController.optionEnabled"))[1]);
	}

	@Test
	public void menuCursorSkipsDisabledItems() {
		Phone.startToMainMenu();
		Phone.call("LineReader.setProperty", "VIBRA_PRESENT", "FALSE");
		Phone.call("Config.loadConfig");
		Phone.call("MenuController.init");
		// Set back to the main menu after init; DOWN then FIRE opens the options menu (1).
		Phone.set("MenuController.screenState", new Integer(0));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(1);
		// sound, vibration (disabled), effects, language (disabled: one language)
		Phone.press(Phone.DOWN);
		// DOWN from 0 skips disabled item 1.
		assertEquals(2, Phone.getInt("MenuController.selectedIndex"));
		Phone.press(Phone.DOWN);
		// Item 3 is disabled and last, so the cursor stays on 2.
		assertEquals(2, Phone.getInt("MenuController.selectedIndex"));
		Phone.press(Phone.UP);
		assertEquals(0, Phone.getInt("MenuController.selectedIndex"));
	}

	@Test
	public void stringTableKeepsTheLanguageAndFallsBackToTheKey() {
		Phone.startToMainMenu();
		assertEquals("NO_SUCH_TEXT", Phone.call("LineReader.getText", "NO_SUCH_TEXT"));
		assertEquals("Exit", Phone.call("LineReader.getText", "EXIT"));
		// with a second language whose code ends "EXIT", that entry belongs to the other language
		Phone.set("LineReader.languages", new String[] { "en", "T" });
		((java.util.Hashtable) Phone.get("LineReader.strings")).clear();
		Phone.call("LineReader.loadResources");
		// The key itself is the fallback when no entry belongs to the kept language.
		assertEquals("EXIT", Phone.call("LineReader.getText", "EXIT"));
		assertEquals("Play", Phone.call("LineReader.getText", "PLAY"));
	}
}
