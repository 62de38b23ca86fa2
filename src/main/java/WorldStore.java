import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The high-score table, kept in the phone's record store, and the world table that
 * loadWorldTable downloads from url (the URLH setting).
 */
public final class WorldStore {
	/**
	 * The table never holds more than this many entries; addScore drops the lowest one when a new
	 * score pushes it past the limit.
	 */
	public static final int SIZE = 10;

	public static String url;

	private static RecordStore store;
	private static String[] names = new String[0];
	private static int[] scores = new int[0];
	private static String name = "";
	private static String[] worldLines = null;

	public static void open() throws Exception {
		// The second argument creates the store if it does not exist yet. The table is emptied
		// first, so an empty store leaves an empty table rather than the one from before.
		store = RecordStore.openRecordStore("blackshark_scores", true);
		resetScores();
		if (store.getNumRecords() == 0)
			return;
		// The whole table lives in record 1, as a count followed by that many name and score
		// pairs. saveScores must write the same order.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		int count = in.readInt();
		names = new String[count];
		scores = new int[count];
		for (int i = 0; i < count; i++) {
			names[i] = in.readUTF();
			scores[i] = in.readInt();
		}
	}

	public static void close() throws Exception {
		if (store != null)
			store.closeRecordStore();
		store = null;
	}

	public static void saveScores() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(names.length);
		for (int i = 0; i < names.length; i++) {
			out.writeUTF(names[i]);
			out.writeInt(scores[i]);
		}
		byte[] data = bytes.toByteArray();
		// The first save adds the record, which in a new store gets id 1. Every later save
		// overwrites record 1, so the store always holds a single record.
		if (store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
	}

	public static void resetScores() {
		names = new String[0];
		scores = new int[0];
	}

	/** The name that the next added score is entered under. */
	public static void setName(String playerName) {
		name = playerName;
	}

	/** Whether score earns a place in the table: it is positive, and the table has room or it beats the last entry. */
	public static boolean isHighScore(int score) {
		// Scores are kept highest first, so the last entry is the lowest. In a full table a score
		// only equal to the last one does not qualify.
		return score > 0 && (scores.length < SIZE || score > scores[scores.length - 1]);
	}

	public static void addScore(int score) {
		if (!isHighScore(score))
			return;
		int place = 0;
		// The new score goes after every equal score, so older equal scores stay above it. For
		// example, adding 300 to {500, 300, 300} gives place 3.
		while (place < scores.length && scores[place] >= score)
			place++;
		// The table grows by one until it reaches SIZE. After that the copy loop stops at count,
		// so the old last entry falls off.
		int count = Math.min(scores.length + 1, SIZE);
		String[] newNames = new String[count];
		int[] newScores = new int[count];
		// from advances only over entries that were copied, never over the new one.
		for (int i = 0, from = 0; i < count; i++) {
			if (i == place) {
				newNames[i] = name;
				newScores[i] = score;
			} else {
				newNames[i] = names[from];
				newScores[i] = scores[from++];
			}
		}
		names = newNames;
		scores = newScores;
	}

	/** The table's lines, then those of the last world table download. */
	public static String[] getScoreLines() {
		Vector lines = new Vector();
		for (int i = 0; i < names.length; i++)
			lines.addElement((i + 1) + ". " + names[i] + " " + scores[i]);
		if (worldLines != null) {
			lines.addElement(" ");
			lines.addElement(LineReader.getText("WORLD"));
			for (int i = 0; i < worldLines.length; i++)
				lines.addElement(worldLines[i]);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Sends the table's best entry to the world table at url and keeps the table it answers, one
	 * "name;score" line an entry; when that fails, the Scores screen says so.
	 */
	public static void loadWorldTable() {
		// Without any score the request is url alone, with no query.
		StringBuffer request = new StringBuffer(url);
		if (names.length > 0)
			request.append("?name=").append(encode(names[0])).append("&score=").append(scores[0]);
		String text = Text.query(request.toString());
		// A null answer counts as failure. The world section then shows the single NETER line.
		if (text == null) {
			worldLines = new String[] { LineReader.getText("NETER") };
			return;
		}
		String[] entries = LineReader.split(text, '\n');
		Vector lines = new Vector();
		for (int i = 0; i < entries.length; i++) {
			int separator = entries[i].indexOf(';');
			// Lines with no ';', or with nothing before it, are skipped. The numbering counts only
			// the lines that are kept.
			if (separator > 0)
				lines.addElement((lines.size() + 1) + ". " + entries[i].substring(0, separator) + " " + entries[i].substring(separator + 1).trim());
		}
		worldLines = new String[lines.size()];
		lines.copyInto(worldLines);
	}

	private static String encode(String text) {
		StringBuffer encoded = new StringBuffer();
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e.toString());
		}
		for (int i = 0; i < bytes.length; i++) {
			// The mask turns the signed byte into 0..255, so bytes of multibyte characters become
			// two hex digits rather than negative values.
			char c = (char) (bytes[i] & 0xFF);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))
				encoded.append(c);
			else
				encoded.append('%').append(Integer.toHexString(0x100 | (c & 0xFF)).substring(1));
		}
		return encoded.toString();
	}
}
