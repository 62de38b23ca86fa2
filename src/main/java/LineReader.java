import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public final class LineReader {
	public static Hashtable strings;
	private static final char[] separators = new char[] {
		' ', '\t', '\n', '\r', '*', '"'
	};
	public static boolean multiLanguage;
	private static int languageIndex;
	public static String[] languages;
	public static final String[] counterKeys;

	public static int getLanguageIndex() {
		return languageIndex;
	}

	/**
	 * Out-of-range or unchanged indexes are ignored. A player name equal to the old default name
	 * is switched to the new language's default.
	 */
	public static void setLanguage(int lang) {
		if (lang < 0 || lang >= languages.length || languageIndex == lang)
			return;
		boolean equalDefaultName = false;
		if (SaveData.playerName != null && SaveData.playerName.equals(getText("DEFNA")))
			equalDefaultName = true;
		languageIndex = lang;

		try {
			// The table is cleared and reloaded, which would lose the four counter values, so they
			// are read first and written back after loadResources.
			long[] c = new long[4];
			for (int i = 0; i < counterKeys.length; i++)
				c[i] = getInt(counterKeys[i], GameScreen.guardMax);
			strings.clear();
			Main.collectGarbage();
			loadResources();
			if (equalDefaultName)
				SaveData.playerName = getText("DEFNA");
			for (int i = 0; i < counterKeys.length; i++)
				setProperty(counterKeys[i], String.valueOf(c[i]));
		} catch (IOException ioexception) {
		}
	}

	/**
	 * wordIndex counts from 1, and runs of separators count as one, so field("a  b*c", 2) gives
	 * "b". Returns null when there are fewer words or the index is below 1.
	 */
	public static String field(String text, int wordIndex) {
		char[] chars = text.toCharArray();
		int start = 0;
		int wordCount = 0;
		boolean inWord = false;
	
		for (int i = 0; i < chars.length; i++) {
			boolean isSeparator = false;
			for (int j = 0; j < separators.length; j++) {
				if (chars[i] == separators[j]) {
					isSeparator = true;
				}
			}

			if (isSeparator) {
				if (inWord) {
					inWord = false;
					wordCount++;
					if (wordCount == wordIndex) {
						return text.substring(start, i);
					}
				}
			} else {
				if (!inWord) {
					inWord = true;
					start = i;
				}
			}
		}

		if (inWord && wordCount + 1 == wordIndex) {
			return text.substring(start); // The last word, at the end of the text
		}
		return null; // Word not found
	}

	/**
	 * Without utf, each byte becomes one char with no charset decoding, and end of stream ends the
	 * line. An empty line gives null, which callers take as end of input.
	 */
	private static String readLine(
		DataInputStream dis, boolean utf, boolean crFilter) throws IOException
	{
		if (utf)
			return dis.readUTF();
		else {
			StringBuffer sb = new StringBuffer();
			try {
				byte b;
				while ((b = dis.readByte()) != '\n')
					if (crFilter) {
						if (b != '\r')
							sb.append((char)b);
					} else
						sb.append((char)b);
			} catch (Exception e) { } // End of stream
			if (sb.length() > 0)
				return sb.toString();
			else
				return null;
		}
	}

	public static final String readLine(DataInputStream dis, boolean utf) throws IOException {
		return readLine(dis, utf, false);
	}

	public static void loadResources() throws IOException {
		// load table of strings
		DataInputStream dis = new DataInputStream(Main.openResource("/res.dat"));
		try {
			String resource;

			// Records are read with readUTF until it throws EOFException, which is caught below.
			while ((resource = readLine(dis, true)) != null) {
				int index;

				if ((index = resource.indexOf(':')) > -1) {
					String key = resource.substring(0, index);

					// Skip strings for other languages
					boolean skip = false;
					// Keys ending in another language's code are dropped, except the LNG_N_ name
					// entries. languages changes when MUL is read, so lines before MUL are
					// filtered against the earlier list.
					for (int i = 0; i < languages.length && !skip; i++)
						if (i != languageIndex && key.endsWith(languages[i]) &&
							!key.equals("LNG_N_" + languages[i]))
								skip = true;
					if (!skip) {
						// The value starts two chars after the colon: "KEY: text" gives "text".
						resource = resource.substring(index + 2, resource.length());
						strings.put(key, resource);
						if (key.equals("MUL")) {
							multiLanguage = true;
							languages = split(resource, ',');
						}
					}
				}
			}
		} catch (EOFException exception) {
		} finally {
			try {
				dis.close();
			} catch (Exception exception) {
			}
		}
		Main.collectGarbage();
	}

	public static final String translate(String key) {
		String resource;

		// A missing key is printed and returned as its own text, so callers never get null.
		if ((resource = (String)strings.get(key)) == null) {
			System.out.println(key);
			return key;
		}
		return (String)strings.get(key);
	}

	public static final void setProperty(String fromKey, String toKey) {
		strings.put(fromKey, toKey);
	}

	public static final String getText(String key) {
		// Appends the current language code: "DEFNA" becomes "DEFNA_en".
		if (multiLanguage)
			return translate(key + "_" + languages[languageIndex]);
		else
			return translate(key);
	}

	public static final int getInt(String id, int defaultValue) {
		String resource;

		if ((resource = (String)strings.get(id)) == null)
			return defaultValue;
		int value;

		try {
			value = Integer.parseInt((String)strings.get(id));
		} catch (Exception exception) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Empty fields are kept: split("a,,b", ',') gives {"a", "", "b"}, and text with no separator
	 * gives one element.
	 */
	public static final String[] split(String value, char c) {
		int numSplits = 1;
		for (int i = 0; i < value.length(); i++)
			if (value.charAt(i) == c)
				++numSplits;
		String[] result = new String[numSplits];
        
		while (--numSplits > 0) {
			// Fills the array from the end, cutting the last field off each time.
			result[numSplits] = value.substring(value.lastIndexOf(c) + 1);
			value = value.substring(0, value.lastIndexOf(c));
		}
		result[0] = value;
		return result;
	}

	static {
		LineReader.strings = new Hashtable();
		multiLanguage = false;
		languageIndex = 0;
		languages = new String[] { "en" };
		// Exactly four keys, matching the four slots setLanguage saves.
		counterKeys = new String[] {
			new String(GameScreen.guardKey),
			new String(GameScreen.guardKey2),
			new String(GameScreen.guardKey3),
			new String(GameScreen.guardKey4)
		};
	}

}
