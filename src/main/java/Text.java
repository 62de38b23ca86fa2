import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The helpers of the SMS unlock check: its encoded strings, its screens and their two commands
 * (-1 OK, -2 Back), its values kept in the record store and its requests to the licence server.
 * check is the running check until it lets the player on.
 */
final class Text implements CommandListener {
	static MIDlet midlet;
	static BaseScreen check;

	private static final String FORM = "YyBzFngcPG8icVF0IGU9aTZlKHtefgplRSteM1E0RmZDE1sUWh9ADlsWVBFDZll5MERkB2gbbxw8GUkbUhFUC1gVRmNN";
	private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final Text listener = new Text();
	private static final boolean[] enabled = new boolean[2];

	/** Takes the MIDlet and, unless an earlier purchase unlocked the game, starts the unlock check. */
	static void init(MIDlet m) {
		// Only the first call counts.
		if (midlet != null)
			return;
		midlet = m;
		// A stored 1 in slot 0 marks the game as unlocked; anything else runs the check.
		if (getValue(0) != 1L) {
			check = new LicenseCheck();
			try {
				// The check begins even when its load fails.
				check.load();
			} catch (Exception e) {
			}
			check.begin();
		}
	}

	static void release() {
		check = null;
	}

	/** Base64, then each byte after the first XOR the one before; the first character gives the length. */
	static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int bits = 0, count = 0;
		// Each character adds six bits and a byte comes out whenever eight are ready, so four
		// characters give three bytes.
		for (int i = 0; i < s.length(); i++) {
			bits = (bits << 6) | BASE64.indexOf(s.charAt(i));
			count += 6;
			if (count >= 8) {
				count -= 8;
				bytes.write((bits >> count) & 0xFF);
			}
		}
		byte[] b = bytes.toByteArray();
		StringBuffer plain = new StringBuffer();
		// n bytes give n - 1 characters, each a byte XOR the one before.
		for (int i = 1; i < b.length; i++)
			plain.append((char) ((b[i] ^ b[i - 1]) & 0xFF));
		// The first decoded character is the length; characters past it are dropped.
		return plain.toString().substring(1, 1 + plain.charAt(0));
	}

	static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// Empty parts are kept: "a,,b" gives "a", "" and "b". A string with no separator gives
		// itself alone.
		for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
			parts.addElement(s.substring(start, i));
			start = i + 1;
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	static String replace(String s, String from, String to) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		// from must not be empty: an empty one matches at start every time and the loop never
		// ends.
		for (int i = s.indexOf(from); i >= 0; i = s.indexOf(from, start)) {
			result.append(s.substring(start, i)).append(to);
			start = i + from.length();
		}
		return result.append(s.substring(start)).toString();
	}

	/** Whether the next screen shows command -1 (OK) or -2 (Back). */
	static void setCommand(int command, boolean on) {
		// -1 sets slot 0 and -2 slot 1; other values throw. The setting holds for every later
		// screen until changed.
		enabled[-command - 1] = on;
	}

	static void showList(String[] items) {
		// The list's title is the MIDlet-Name property.
		List list = new List(midlet.getAppProperty("MIDlet-Name"), List.IMPLICIT, items, null);
		show(list, null, null);
	}

	/** Shows text; the Back command is labelled back, the OK command ok (or OK when null). */
	static void showMessage(String text, String back, String ok) {
		Form form = new Form(midlet.getAppProperty("MIDlet-Name"));
		form.append(text);
		show(form, back, ok);
	}

	static void showText(String text) {
		showMessage(text, null, null);
	}

	private static void show(Displayable screen, String back, String ok) {
		if (enabled[0])
			screen.addCommand(new Command(ok == null ? "OK" : ok, Command.OK, 1));
		if (enabled[1])
			screen.addCommand(new Command(back == null ? decode("Y2clRCdM") : back, Command.BACK, 2));
		screen.setCommandListener(listener);
		Display.getDisplay(midlet).setCurrent(screen);
	}

	public void commandAction(Command command, Displayable screen) {
		// A list answers with the chosen index. Other screens answer -2 for Back and -1 for any
		// other command.
		if (screen instanceof List && (command == List.SELECT_COMMAND || command.getCommandType() == Command.OK))
			check.handleCommand(((List) screen).getSelectedIndex());
		else
			check.handleCommand(command.getCommandType() == Command.BACK ? -2 : -1);
	}

	static void openLink(String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
		}
	}

	/** The longs of the check, kept in the record store; 0 where none was set. */
	static long getValue(int index) {
		long[] values = values();
		// Slots beyond the stored ones read as 0.
		return index < values.length ? values[index] : 0L;
	}

	static void setValue(int index, long value) {
		long[] old = values();
		// The array grows to reach index, zero-filled: setting slot 3 on an empty store writes
		// four longs.
		long[] values = new long[Math.max(old.length, index + 1)];
		System.arraycopy(old, 0, values, 0, old.length);
		values[index] = value;
		// Any storage failure is ignored, and the value is then not kept.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < values.length; i++)
				out.writeLong(values[i]);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("_01Zkv", true);
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	private static long[] values() {
		try {
			RecordStore store = RecordStore.openRecordStore("_01Zkv", true);
			// Record 1 holds the longs back to back; bytes short of a whole long are ignored.
			byte[] data = store.getNumRecords() == 0 ? new byte[0] : store.getRecord(1);
			store.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			long[] values = new long[data.length / 8];
			for (int i = 0; i < values.length; i++)
				values[i] = in.readLong();
			return values;
		} catch (Exception e) {
			// Any failure reads as no values, so every getValue gives 0.
			return new long[0];
		}
	}

	static long hash(byte[] data) {
		long h = 1125899906842597L;
		// Wraps on overflow; each byte counts as 0 to 255.
		for (int i = 0; i < data.length; i++)
			h = 31 * h + (data[i] & 0xFF);
		return h;
	}

	/** An HTTP GET: the answer's text, or null when the server could not be had. */
	static String query(String url) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			// Any status but 200 answers null.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				return null;
			in = connection.openInputStream();
			StringBuffer text = new StringBuffer();
			// Each byte becomes one char, so only single-byte text comes through as sent.
			for (int c; (c = in.read()) != -1;)
				text.append((char) c);
			return text.toString().trim();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (connection != null)
					connection.close();
			} catch (Exception e) {
			}
		}
	}

	/** The code the licence server knows this phone by. */
	static String getClientCode() {
		// A missing property hashes the text "null", so there is always a code.
		return String.valueOf(hash(String.valueOf(System.getProperty("microedition.platform")).getBytes()));
	}

	/** The purchase form of a phone that sends the SMS itself; raw leaves it encoded. */
	static String getTemplate(boolean raw) {
		return raw ? FORM : decode(FORM);
	}

	/** template (decoded when encoded), with text before it, or after it when textLast is set. */
	static String buildTemplate(String text, String template, boolean encoded, boolean textLast) {
		String result = encoded ? decode(template) : template;
		// Without text the template is returned alone.
		if (text == null)
			return result;
		return textLast ? result + text : text + result;
	}
}
