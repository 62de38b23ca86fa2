import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.ui.CommandUI;

/**
 * The phone the tests play on: MicroEmulator, headless, loads the MIDlet Main from the built jar
 * and its JAD (target/blackshark.jad), with a record store on disk so that progress survives a
 * restart. Keys and commands reach the game the way the phone delivers them; the game's state is
 * read from the MIDlet's own classes.
 */
final class Phone {
	/**
	 * Negative soft key codes; StartTest checks that the game reads these same codes from its
	 * settings into KeyState.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * The game steers by keypad digits, not by game actions, so the directions are number-key
	 * codes.
	 */
	static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6;
	static final int FIRE = Canvas.KEY_NUM5, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND, ZERO = Canvas.KEY_NUM0;

	private static final File HOME = new File(System.getProperty("user.home"), ".microemulator");

	/** What the phone reported since the MIDlet's start: headless MicroEmulator reports each platformRequest so. */
	private static final Vector messages = new Vector();

	static {
		// Registered once for the JVM; start only empties the list, so each run's messages are its
		// own and restarts add no second listener.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
	}

	/** Starts the MIDlet; fresh forgets the record store of earlier runs first. */
	static void start(boolean fresh) {
		if (fresh)
			delete(HOME);
		// Emptied before the launch so waitForLink matches only requests made since this start.
		messages.removeAllElements();
		// Kept so that a restart in the same JVM can be told from the previous Main, which would
		// satisfy the wait below at once.
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--rms", "file", new File("target/blackshark.jad").getAbsolutePath() });
		waitFor("the MIDlet to start", new Condition() {
			public boolean holds() {
				// Compared by name because Main is loaded by the MIDlet's own class loader.
				return MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Main");
			}
		});
		// The same object after the wait means no new MIDlet came up.
		if (MIDletBridge.getCurrentMIDlet() == before)
			throw new IllegalStateException("the MIDlet did not restart");
	}

	/** Ends the running MIDlet as the phone does: destroyApp, then its game loop ends. */
	static void stop() {
		// Nothing to stop when no Main runs, so @After is harmless after a test that failed before
		// starting.
		if (MIDletBridge.getCurrentMIDlet() == null || !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Main"))
			return;
		// Read before destroyApp so the wait has the loop's thread whatever the game does with the
		// field; a null thread counts as ended.
		final Thread thread = (Thread) get("Main.thread");
		try {
			MIDletBridge.getMIDletAccess().destroyApp(true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Waiting for the loop keeps the next start from meeting an old loop that still changes
		// the static fields.
		waitFor("the MIDlet to end", new Condition() {
			public boolean holds() {
				return thread == null || !thread.isAlive();
			}
		});
	}

	/** Starts the MIDlet and leaves the unlock check with Back, as a player who does not buy. */
	static void startAndSkipUnlock(boolean fresh) {
		start(fresh);
		waitForScreen(List.class);
		command("Back");
		waitFor("the main canvas", new Condition() {
			public boolean holds() {
				return current() instanceof Canvas;
			}
		});
	}

	/** From the main menu: Play, New game, and OK on the briefing, to the first mission. */
	static void newGame() {
		press(FIRE);
		// Menu 3 is the play menu, reached with Play.
		waitForMenu(3);
		press(FIRE);
		// Menu 6 is the briefing; the left soft key is its OK.
		waitForMenu(6);
		press(LEFT_SOFT);
		waitForState(9);
	}

	/** Types the game's cheat, 7 1 3 9, which ends the running mission. */
	static void cheat() {
		// Each digit goes through press, so the game loop sees every key before the next.
		press(Canvas.KEY_NUM7);
		press(Canvas.KEY_NUM1);
		press(Canvas.KEY_NUM3);
		press(Canvas.KEY_NUM9);
	}

	/** Starts a fresh phone and plays through splash, sound question and loading to the main menu. */
	static void startToMainMenu() {
		toMainMenu(true);
	}

	/** Starts the MIDlet again on the same phone, to the main menu. */
	static void restartToMainMenu() {
		toMainMenu(false);
	}

	private static void toMainMenu(boolean fresh) {
		startAndSkipUnlock(fresh);
		// Menu 4 is the sound question; the left soft key answers yes (StartTest checks
		// Options.soundOn).
		waitForMenu(4);
		press(LEFT_SOFT);
		waitForMenu(5);
		waitFor("loading", new Condition() {
			public boolean holds() {
				return ((Boolean) get("ImageLoader.loaded")).booleanValue();
			}
		});
		// FIRE only after loading has ended; it leaves the loading screen (menu 5) for the main
		// menu (0).
		press(FIRE);
		waitForMenu(0);
	}

	static Displayable current() {
		return display().getCurrent();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses key on the current screen and releases it when the game loop has seen it. */
	static void press(int key) {
		display().keyPressed(key);
		// Two frame ends, because the pass running at the press may end without seeing it; the
		// second is a whole pass after it. The same holds after the release, so that two presses
		// in a row are not merged.
		frames(2);
		display().keyReleased(key);
		frames(2);
	}

	/** Waits for n passes of the game loop, which stamps each pass's end in Main.lastFrameTime. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			// A frame shows as a changed value, compared with equals on the boxed field, not as a
			// larger one.
			final Object last = get("Main.lastFrameTime");
			waitFor("a frame", new Condition() {
				public boolean holds() {
					return !get("Main.lastFrameTime").equals(last);
				}
			});
		}
	}

	/**
	 * Held for wall-clock time, not frames; how many passes see the key depends on the loop's
	 * speed.
	 */
	static void hold(int key, int ms) {
		display().keyPressed(key);
		sleep(ms);
		display().keyReleased(key);
	}

	/** Fires the command labelled label on the current LCDUI screen. */
	static void command(String label) {
		Displayable screen = current();
		// Taken from the UI because a MIDP Displayable has no getter for its commands.
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				display().commandAction(command, screen);
				// A fixed pause for the command to act; callers still wait for its result.
				sleep(200);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	/** Selects item index of the current list. */
	static void select(int index) {
		List list = (List) current();
		list.setSelectedIndex(index, true);
		// setSelectedIndex alone fires nothing; the select is delivered as an implicit List's
		// SELECT_COMMAND.
		display().commandAction(List.SELECT_COMMAND, list);
		sleep(200);
	}

	/** Waits until the game has asked the phone to open url, since its start. */
	static void waitForLink(final String url) {
		waitFor("the link " + url, new Condition() {
			public boolean holds() {
				// Must match MicroEmulator's message text word for word.
				return messages.contains("MIDlet requests that the device handle the following URL: " + url);
			}
		});
	}

	/**
	 * Paints the game's current screen into an image, on the display's event thread as the
	 * phone does; what the paint throws fails the test.
	 */
	static Image paint() {
		final Image image = Image.createImage(current().getWidth(), current().getHeight());
		onDisplayThread(new Runnable() {
			public void run() {
				// paintState runs on the display thread so it does not overlap the game's own
				// paint into shared state.
				call(get("Main.game"), "paintState", new Object[] { image.getGraphics() });
			}
		});
		return image;
	}

	/** Runs code on the display's event thread, between the game's own paints. */
	static void onDisplayThread(final Runnable code) {
		// One-element arrays carry the results out of the anonymous class, which can only capture
		// finals.
		final Throwable[] thrown = new Throwable[1];
		final boolean[] done = new boolean[1];
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				try {
					code.run();
				} catch (Throwable t) {
					thrown[0] = t;
				}
				// Set after the catch, so the wait ends even when the code throws.
				done[0] = true;
			}
		});
		waitFor("the display thread", new Condition() {
			public boolean holds() {
				return done[0];
			}
		});
		if (thrown[0] != null)
			throw new AssertionError("failed: " + thrown[0].getCause(), thrown[0]);
	}

	/** The text of the current Form. */
	static String text() {
		javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) current();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++)
			text.append(((javax.microedition.lcdui.StringItem) form.get(i)).getText());
		return text.toString();
	}

	static void waitForScreen(final Class type) {
		waitFor("a " + type.getName(), new Condition() {
			public boolean holds() {
				return type.isInstance(current());
			}
		});
	}

	static void waitForMenu(final int screenState) {
		waitFor("menu screen " + screenState, new Condition() {
			public boolean holds() {
				// screenState counts only while GameScreen.state is 3, so both are checked.
				return getInt("GameScreen.state") == 3 && getInt("MenuController.screenState") == screenState;
			}
		});
	}

	static void waitForState(final int state) {
		waitFor("game state " + state, new Condition() {
			public boolean holds() {
				return getInt("GameScreen.state") == state;
			}
		});
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(String what, Condition condition) {
		// At most 60 s per wait, polling every 50 ms.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				if (condition.holds())
					return;
			} catch (RuntimeException e) {
				// the classes are not loaded yet
			}
			// Checked after the condition, so a condition that holds at the deadline still passes.
			// AssertionError is not caught above and fails at once.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
	}

	/** A class of the running MIDlet. */
	static Class type(String name) {
		try {
			// Resolved through the running MIDlet's loader; with no MIDlet this throws
			// NullPointerException, which waitFor treats as "not yet".
			return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(name);
		}
	}

	private static Field field(String path) {
		// "GameWorld.cameraPos" gives class "GameWorld" and field "cameraPos".
		int dot = path.lastIndexOf('.');
		try {
			// Only fields declared by that class itself; unlike field(Object, String),
			// superclasses are not searched.
			Field field = type(path.substring(0, dot)).getDeclaredField(path.substring(dot + 1));
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(path);
		}
	}

	/** A static field, "Class.field". */
	static Object get(String path) {
		try {
			return field(path).get(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static int getInt(String path) {
		// Any Number is accepted: Integer, Short, Byte, Long and so on.
		return ((Number) get(path)).intValue();
	}

	static float getFloat(String path) {
		return ((Number) get(path)).floatValue();
	}

	static void set(String path, Object value) {
		try {
			field(path).set(null, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object target, String name) {
		// Declared fields are not inherited, so each superclass is tried in turn.
		for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** A field of an object of the MIDlet's. */
	static Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static float getFloat(Object target, String name) {
		return ((Number) get(target, name)).floatValue();
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls static method "Class.method" (or method on target, when given) with args. */
	static Object call(Object target, String path, Object[] args) {
		// With a target, the class part of path is ignored and only the method name after the last
		// dot counts.
		Class type = target != null ? target.getClass() : type(path.substring(0, path.lastIndexOf('.')));
		String name = path.substring(path.lastIndexOf('.') + 1);
		for (; type != null; type = type.getSuperclass()) {
			Method[] methods = type.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				// Overloads are told apart only by argument count; the first match wins, subclass
				// before superclass.
				if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
					try {
						methods[i].setAccessible(true);
						return methods[i].invoke(target, args);
					} catch (Exception e) {
						throw new IllegalStateException(path, e);
					}
				}
			}
		}
		throw new IllegalArgumentException(path);
	}

	/**
	 * Through varargs, a single Object[] argument becomes the argument list itself; to pass one
	 * array as a single argument, wrap it in call(null, path, new Object[] { array }).
	 */
	static Object call(String path, Object... args) {
		return call(null, path, args);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		// listFiles is null for a plain file or a missing directory, which ends the recursion;
		// failed deletes are ignored.
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}
}
