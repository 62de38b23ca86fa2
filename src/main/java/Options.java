import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The game's sounds, played through the phone's MMAPI, and its vibration; soundOn and
 * vibrationOn are the player's settings.
 */
public final class Options {
	/** File ending and content type of the sound files, by the SMTYPE setting. */
	private static final String[][] FORMATS = { { ".mid", "audio/midi" }, { ".wav", "audio/x-wav" }, { ".amr", "audio/amr" }, { ".mp3", "audio/mpeg" } };

	public static boolean soundOn = true;
	public static boolean vibrationOn = true;

	private static MIDlet midlet;

	private final String[] paths;
	private final String[] format;
	private final Player[] players;
	private Player current;

	/** The canvas is the screen the sounds play for; preload creates every player at once. */
	public Options(MIDlet midlet, Canvas canvas, String[] paths, int type, boolean preload) {
		// This is static, so vibrate uses the MIDlet of the latest Options and does nothing before
		// the first one.
		Options.midlet = midlet;
		this.paths = paths;
		// type indexes FORMATS, so it must be 0 to 3.
		this.format = FORMATS[type];
		this.players = new Player[paths.length];
		for (int i = 0; preload && i < paths.length; i++)
			player(i);
	}

	/**
	 * Created on first use. A failed load closes the half-made player and leaves null, so the next
	 * call tries again.
	 */
	private Player player(int index) {
		if (players[index] == null) {
			try {
				InputStream in = midlet.getClass().getResourceAsStream(paths[index] + format[0]);
				players[index] = Manager.createPlayer(in, format[1]);
				players[index].realize();
			} catch (Exception e) {
				if (players[index] != null)
					players[index].close();
				players[index] = null;
			}
		}
		return players[index];
	}

	/** Starts sound index, loops times (-1 for ever), in place of the one playing; answers index, or -1 when it could not. */
	public int play(int index, int loops) {
		if (!soundOn)
			return -1;
		// Only one sound plays at a time. The current one is stopped and rewound so it starts from
		// the beginning when played again.
		stop();
		Player player = player(index);
		if (player == null)
			return -1;
		try {
			player.setLoopCount(loops);
			player.start();
		} catch (Exception e) {
			return -1;
		}
		current = player;
		return index;
	}

	public void stop() {
		if (current != null) {
			try {
				current.stop();
				current.setMediaTime(0);
			} catch (Exception e) {
			}
			current = null;
		}
	}

	/**
	 * Closes every player; a later play loads it again.
	 */
	public void release() {
		stop();
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null)
				players[i].close();
			players[i] = null;
		}
	}

	public static void vibrate(int ms) {
		if (vibrationOn && midlet != null)
			Display.getDisplay(midlet).vibrate(ms);
	}
}
