import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main midlet class that manages the application lifecycle.
 * Handles initialization, startup, shutdown, and the main game loop.
 */

public final class Main extends MIDlet implements Runnable {
	public static Main instance;

	public static GameScreen game;
	public static ImageLoader scene;

	public static Thread thread;
	public static Screen canvas;

	public static Random random;
	public static String version;
	public static boolean running;
	public static boolean paused;
	public static long sleepTime;
	public static long lastFrameTime;
	public static int frameDelay = 25;	// Default frame delay in milliseconds (40 FPS)

	public static int frameCounter = 0;		// Counts frames
	public static int repaintInterval = 0;		// When frameCounter exceeds this, render one frame

	/**
	 * The loop thread starts here, and run waits until startApp has created the canvas.
	 */
	public Main() {
		instance = this;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Can run again after a pause; the canvas is created only once. While a check is pending, run
	 * sets the display instead.
	 */
	public final void startApp() {
		Text.init(this);
		if (canvas == null) {
			canvas = new Screen();
		}
		if (Text.check == null) {
			Display.getDisplay(this).setCurrent(canvas);
		}
		canvas.showNotify();
		running = true;
		paused = false;
	}

	/**
	 * Pauses the application when interrupted (e.g., phone call).
	 */

	public final void pauseApp() {
		paused = true;

		GameScreen.shutdown();
	}

	/**
	 * Destroys the application and cleans up resources.
	 */

	public final void destroyApp(boolean unconditional) {
		try {
			Text.release();
			SaveData.save();
			WorldStore.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		running = false;
	}

	/**
	 * Opens a resource file as a stream.
	 */

	public static InputStream openResource(String filename) {
		return instance.getClass().getResourceAsStream(filename);
	}

	private static void releaseResources() {
		if (game != null)
			GameScreen.releaseSound();
		collectGarbage();
	}

	/**
	 * Initializes the MIDlet: loads resources and creates the game scene.
	 */

	private void init() {
		// Load primary font
		try {
			// A font that fails to load is replaced by the other one. If both fail, both stay
			// null.
			BitmapFont.instance = new BitmapFont(instance, "/fonts/a/");
		} catch (Exception e) {
		}

		// Load fallback font
		try {
			BitmapFont.fallbackInstance = new BitmapFont(instance, "/fonts/p/");
		} catch (Exception e) {
		}

		// If one of the fonts failed, use the other one instead
		if (BitmapFont.instance == null) {
			BitmapFont.instance = BitmapFont.fallbackInstance;
		}

		if (BitmapFont.fallbackInstance == null) {
			BitmapFont.fallbackInstance = BitmapFont.instance;
		}

		BitmapFont.current = BitmapFont.fallbackInstance;

		HudPanels.recomputeLayout();

		try {
			version = getAppProperty("MIDlet-Version");
			random = new Random(System.currentTimeMillis());
			game = new SceneRenderer();
			scene = new SceneLoader();
			game.initialize();
			WorldStore.open();
		} catch (Exception exception) {
			new StringBuffer().append("init: ").append(exception).toString();
			exception.printStackTrace();
		}
	}

	public final void run() {
		// The SMS unlock check (LicenseCheck) comes first; the game follows once it lets the player on
		while (canvas == null || (Text.check != null && !Text.check.update())) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ex) { }
		}
		Text.check = null;
		Display.getDisplay(this).setCurrent(canvas);

		// Initialize game resources
		init();

		lastFrameTime = System.currentTimeMillis();

		// Main game loop
		while (running) {
			try {
				if (!paused) {
					GameScreen.updateState();
				}
			} catch (Throwable e) {
				// Game state update error
				e.printStackTrace();
			}

			// Render frame (with optional frame rate limiting)
			if (++frameCounter > repaintInterval) {
				Thread.yield();
				canvas.repaintNow();
				frameCounter = 0;
			} else if (GameScreen.state == 9) {
				GameWorld.update(1.0F);
			}

			// Calculate sleep time to maintain target frame rate
			long currentTime = System.currentTimeMillis();

			// frameDelay 25 with 10 ms of work leaves a 15 ms sleep.
			sleepTime = frameDelay - (currentTime - lastFrameTime);

			if (sleepTime > 0L) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException ex) {
					// Sleep interrupted (likely app shutdown)
				}

				// Adaptive frame rate adjustment based on actual sleep time
				if (sleepTime < 18L) {
					frameDelay += 1;
				} else {
					frameDelay -= 1;
					if (frameDelay < 25) {
						frameDelay = 25;
					}
				}
			} else {
				// Yield to other threads if no time to sleep
				Thread.yield();
			}

			// Taken after the sleep, so the next pass measures only its own work.
			lastFrameTime = System.currentTimeMillis();
		}

		// Clean up resources before exiting
		Display.getDisplay(this).setCurrent(null);
		releaseResources();
		thread = null;
		collectGarbage();

		// Destroy MIDlet
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Blocks the caller for 250 ms after requesting collection.
	 */
	public static void collectGarbage() {
		System.gc();
		try {
			Thread.sleep(250L);
		} catch (InterruptedException ex) { }
	}

}
