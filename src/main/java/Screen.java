import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Screen extends Canvas implements CommandListener {
	/**
	 * These defaults stay until sizeChanged sees a non-zero size.
	 */
	public static int width = 240;
	public static int	 height = 220;
	public static int screenWidth;
	public static int screenHeight;
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static float aspect;
	public static boolean softKeySwapped = false;
	public static Command backCommand = new Command("", 4, 1);
	public static Command okCommand = new Command("", 1, 2);

	public Screen() {
		setFullScreenMode(true);
		sizeChanged(getWidth(), getHeight());
	}

	/**
	 * An override centres a fixed area in the real canvas, so a 240-wide canvas with override 176
	 * gives offsetX 32. A reported zero keeps the previous size so aspect never divides by zero.
	 */
	public final void sizeChanged(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		
		if (Config.screenWidthOverride != 0) {
			offsetX = (getWidth() - Config.screenWidthOverride)/2;
			Screen.width = Config.screenWidthOverride;
		} else {
			offsetX = 0;
			if (screenWidth != 0)
				Screen.width = screenWidth;
		}
		if (Config.screenHeightOverride != 0) {
			offsetY = (getHeight() - Config.screenHeightOverride)/2;
			Screen.height = Config.screenHeightOverride;
		} else {
			offsetY = 0;
			if (screenHeight != 0)
				Screen.height = screenHeight;
		}

		aspect = (float)Screen.width / Screen.height;
		
		// HUD anchors follow the final logical size, so this must come after it is set.
		HudPanels.panelRightX = Screen.width - 24;
		HudPanels.panelBottomY = Screen.height - 36 - HudPanels.panelMarginX;
	}

	public final void setupCommands() {
		// Fixed codes that commandAction feeds back through keyPressed as soft-key presses.
		KeyState.KEY_SOFT_LEFT = 1048570;
		KeyState.KEY_SOFT_RIGHT = 1048571;

		addCommand(backCommand);
		addCommand(okCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Back maps to the left soft key, or the right one when softKeySwapped is set.
		if (command == backCommand) {
			if (!softKeySwapped)
				keyPressed(KeyState.KEY_SOFT_LEFT);
			else
				keyPressed(KeyState.KEY_SOFT_RIGHT);
		} else if (command == okCommand) {
			if (softKeySwapped)
				keyPressed(KeyState.KEY_SOFT_LEFT);
			else
				keyPressed(KeyState.KEY_SOFT_RIGHT);
		}
    }

	/**
	 * Requests a repaint and waits until it has been serviced.
	 */

	public final void repaintNow() {
		repaint();
		serviceRepaints();
	}

	public final void paint(Graphics g) {
		g.setColor(0x00);
		// Clears the whole display before the translate, so the bars outside an offset area are
		// black. State 2 skips the clear.
		g.setClip(0, 0, 500, 500);
		if (GameScreen.state != 2)
			g.fillRect(0, 0, 500, 500);
		if (Config.fullScreen)
			g.translate(offsetX, offsetY);
		// After the translate, drawing is clipped to the logical area.
		g.setClip(0, 0, width, height);
		if (Main.game != null) {
			try {
				System.currentTimeMillis();
				long ms = 0L;
				// Render errors are swallowed so a failing frame does not escape paint.
				Main.game.paintState(g);
			} catch (Throwable error) {
				// Runtime error during rendering
			}
		}
    }

	public final void keyPressed(int keyCode) {
		KeyState.setKeyState(keyCode, true, this);
	}

	public final void keyReleased(int keyCode) {
		KeyState.setKeyState(keyCode, false, this);
	}

	/**
	 * Called when the canvas is shown.
	 */

	public final void showNotify() {
		if (Main.game != null)
			GameScreen.requestPause();
	}

	/**
	 * Called when the canvas is hidden.
	 */

	public final void hideNotify() {
		GameScreen.shutdown();
	}

	public static boolean openUrl(String target) {
		boolean result = false;

		try {
			// Returns false when the request throws.
			result = Main.instance.platformRequest(target);
		}
		catch (Exception e) {
		}

		return result;
	}
}
