import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Jobs 8, 12, 13, 14, 15 and 16: pause, options, help, about, more games and exit. */
public class MenuTest {
	@After
	public void stop() {
		Phone.stop();
	}

	/** Moves the main menu's cursor to item and selects it. */
	private static void mainMenu(int item) {
		// This only moves down, so item must be at or below the cursor.
		while (Phone.getInt("MenuController.selectedIndex") < item)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
	}

	@Test
	public void thePauseMenuContinuesOpensOptionsAndHelpAndLeavesTheMission() {
		Phone.startToMainMenu();
		Phone.newGame();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(18);
		assertEquals("Continue", ((String[]) Phone.get("MenuController.pauseItems"))[0]);
		Phone.paint();
		Phone.press(Phone.FIRE);
		// Continue returns to the running game in state 9.
		Phone.waitForState(9);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(18);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// The pause items are Continue, options, help and leaving the mission. RIGHT_SOFT on
		// options or help returns to the pause menu.
		Phone.waitForMenu(1);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(18);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(14);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(18);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(0);
		// Leaving the mission drops the loaded level.
		assertNull(Phone.get("GameWorld.level"));
	}

	@Test
	public void optionsToggleSoundVibrationAndEffectsAndKeepThem() {
		Phone.startToMainMenu();
		final Vector vibrations = new Vector();
		final Device device = DeviceFactory.getDevice();
		// The proxy records every vibrate call and passes every call on to the real device. The
		// finally block puts the real device back even when an assertion fails.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("vibrate"))
					vibrations.addElement(args[0]);
				return method.invoke(device, args);
			}
		}));
		try {
			mainMenu(1);
			Phone.waitForMenu(1);
			Object sound = Phone.get("GameScreen.sound");
			Phone.press(Phone.FIRE);
			assertFalse(((Boolean) Phone.get("Options.soundOn")).booleanValue());
			// With sound off, play returns -1 and creates no player in slot 9.
			assertEquals("no sound while sound is off", new Integer(-1), Phone.call(sound, "play", new Object[] { new Integer(9), new Integer(1) }));
			assertNull(((Object[]) Phone.get(sound, "players"))[9]);

			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			assertFalse(((Boolean) Phone.get("Options.vibrationOn")).booleanValue());
			Phone.call("Options.vibrate", new Integer(300));
			// While vibration is off, vibrate does not reach the device.
			assertEquals(0, vibrations.size());
			Phone.press(Phone.FIRE);
			// Switching vibration on gives one vibration of its own.
			assertEquals("switching it on vibrates", 1, vibrations.size());
			Phone.call("Options.vibrate", new Integer(300));
			assertEquals(2, vibrations.size());
			// This switches vibration off again, which is the value checked after the restart.
			Phone.press(Phone.FIRE);

			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			assertEquals(2, Phone.getInt("SaveData.difficulty"));
			Phone.press(Phone.RIGHT_SOFT);
			Phone.waitForMenu(0);
		} finally {
			DeviceFactory.setDevice(device);
		}
		Phone.stop();
		Phone.restartToMainMenu();
		assertFalse(((Boolean) Phone.get("Options.vibrationOn")).booleanValue());
		// Both the vibration and difficulty settings are kept across a restart.
		assertEquals(2, Phone.getInt("SaveData.difficulty"));
	}

	@Test
	public void helpShowsEachEnemyControlsAndWeapons() {
		Phone.startToMainMenu();
		mainMenu(3);
		Phone.waitForMenu(14);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(16);
		assertEquals(0, Phone.getInt("GameScreen.spareIndex"));
		Phone.paint();
		for (int i = 1; i < 11; i++) {
			Phone.press(Phone.RIGHT);
			assertEquals(i, Phone.getInt("GameScreen.spareIndex"));
		}
		Phone.press(Phone.RIGHT);
		// There are eleven enemy pages, 0 to 10, and RIGHT on the last page stays there.
		assertEquals("eleven enemies", 10, Phone.getInt("GameScreen.spareIndex"));
		assertTrue(((String[][]) Phone.get("MenuController.enemyTexts"))[10][0].startsWith("A warship"));
		Phone.paint();
		Phone.press(Phone.LEFT);
		assertEquals(9, Phone.getInt("GameScreen.spareIndex"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(14);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(15);
		assertTrue(((String[]) Phone.get("MenuController.controlsLines"))[0].startsWith("4, 6: fly back"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(14);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(17);
		Phone.paint();
	}

	@Test
	public void aboutShowsTheVersionFromTheJad() {
		Phone.startToMainMenu();
		mainMenu(4);
		Phone.waitForMenu(2);
		// The version line shows the 1.0.0 version given by the JAD.
		assertEquals("Version: 1.0.0", ((String[]) Phone.get("MenuController.aboutLines"))[0].trim());
		Phone.paint();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(0);
	}

	@Test
	public void moreGamesAsksThePhoneToOpenTheWapLink() {
		Phone.startToMainMenu();
		mainMenu(5);
		Phone.waitForLink("http://wap.herocraft.com");
	}

	@Test
	public void exitAsksToConfirmAndSaves() {
		Phone.startToMainMenu();
		// RIGHT_SOFT on the main menu asks to confirm the exit on menu 21. A second RIGHT_SOFT
		// cancels back to menu 0.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(21);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(0);
		Phone.set("SaveData.playerName", "ACE");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(21);
		final Thread game = (Thread) Phone.get("Main.thread");
		// LEFT_SOFT confirms the exit. The wait ends once the game thread has finished.
		Phone.hold(Phone.LEFT_SOFT, 300);
		Phone.waitFor("the MIDlet to end", new Phone.Condition() {
			public boolean holds() {
				return !game.isAlive();
			}
		});
		Phone.restartToMainMenu();
		// The name set before the exit is kept across the restart.
		assertEquals("ACE", Phone.get("SaveData.playerName"));
	}
}
