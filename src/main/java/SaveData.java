import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's progress and settings, kept in the phone's record store, and the shop's price table.
 * The names are the game's own: money is the armour (the helicopter's full health), kills the cannon
 * level, fuel the bombs, ammo the rockets, bonus the guided rockets, shields the super weapon and
 * difficulty the effects level.
 */
public final class SaveData {
	private static final String STORE = "blackshark";

	public static int level = 1;
	public static int lives;
	public static int score;
	public static int money;
	public static int kills;
	public static int fuel;
	public static int ammo;
	public static int bonus;
	public static int shields;
	public static int difficulty = 1;
	public static String playerName = "";
	public static boolean languageSelected = false;
	// set once load has read the record store: until then save would write these defaults over it
	private static boolean loaded;

	// prices, set by MenuController.initBalanceTables: initialWidth is the bare armour,
	// initialHeight an armour step; maxWidth buys armour, maxHeight the cannon, minSize a bomb,
	// midSize a rocket, largeSize a guided rocket and maxScore the super weapon
	public static int initialWidth;
	public static int initialHeight;
	public static int maxWidth;
	public static int maxHeight;
	public static int minSize;
	public static int midSize;
	public static int largeSize;
	public static int maxScore;

	/** A new game's values; the settings and the player's name stay. */
	public static void resetDefaults() {
		level = 1;
		lives = 3;
		score = 0;
		// initBalanceTables must have set initialWidth before this runs.
		money = initialWidth;
		kills = 0;
		fuel = 5;
		ammo = 10;
		bonus = 0;
		shields = 0;
	}

	/**
	 * The record holds level through language in this order; save must write the same order and
	 * types.
	 */
	public static void load() throws Exception {
		RecordStore store = RecordStore.openRecordStore(STORE, true);
		// Set as soon as the store opens, so save may write even when the store is empty or the
		// read fails partway.
		loaded = true;
		try {
			// An empty store keeps the defaults and leaves languageSelected false.
			if (store.getNumRecords() == 0)
				return;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			level = in.readInt();
			lives = in.readInt();
			score = in.readInt();
			money = in.readInt();
			kills = in.readInt();
			fuel = in.readInt();
			ammo = in.readInt();
			bonus = in.readInt();
			shields = in.readInt();
			difficulty = in.readInt();
			playerName = in.readUTF();
			Options.soundOn = in.readBoolean();
			Options.vibrationOn = in.readBoolean();
			LineReader.setLanguage(in.readInt());
			// a saved game means the language was chosen on an earlier run
			languageSelected = true;
		} finally {
			store.closeRecordStore();
		}
	}

	public static void save() throws Exception {
		// Does nothing until load has opened the store.
		if (!loaded)
			return;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(level);
		out.writeInt(lives);
		out.writeInt(score);
		out.writeInt(money);
		out.writeInt(kills);
		out.writeInt(fuel);
		out.writeInt(ammo);
		out.writeInt(bonus);
		out.writeInt(shields);
		out.writeInt(difficulty);
		out.writeUTF(playerName);
		out.writeBoolean(Options.soundOn);
		out.writeBoolean(Options.vibrationOn);
		out.writeInt(LineReader.getLanguageIndex());
		byte[] data = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore(STORE, true);
		try {
			// The first save adds record 1; later saves overwrite it.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
		} finally {
			store.closeRecordStore();
		}
	}
}
