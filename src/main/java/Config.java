public final class Config {
	public static boolean wapJava;
	public static boolean vibraPresent;

	public static boolean touchInput = false;
	public static boolean snpumhmb = false;
	public static boolean smbEnabled = false;
	public static boolean smtgEnabled = false;
	public static boolean smewhEnabled = true;
	public static boolean sjecnEnabled = false;
	public static boolean sjeacEnabled = false;
	public static boolean sjelEnabled = false;
	public static boolean sjefEnabled = false;
	public static boolean sjesEnabled = false;
	public static boolean flatEffects = true;
	public static boolean sj2dEnabled = true;

	public static boolean fullScreen = true;
	public static int screenWidthOverride = 0;
	public static int screenHeightOverride = 0;
	public static boolean alphaBlend = false;

	// graphics and feature switches with their plain defaults
	public static boolean animatedSprites = false;
	public static boolean burstEffects = false;
	public static boolean cacheBackground = false;
	public static boolean debugMode = false;
	public static boolean decorations = false;
	public static boolean directionalLight = false;
	public static boolean fancyGameOver = false;
	public static boolean menuGraphics = false;
	public static boolean modulateSprites = false;
	public static boolean noEffects = false;
	public static boolean rendererReady = false;
	public static boolean shadowPass = false;
	public static boolean shadows = false;
	public static boolean softKeyGraphics = false;

	/**
	 * Reads from LineReader's table, so loadResources must have run first; this overwrites the
	 * field defaults above.
	 */
	public static void loadConfig() {
		// getInt gives 1 when the entry is missing or not a number, so this is on unless the value
		// is some other number.
		wapJava = LineReader.getInt("Wap_Java", 1) == 1;
		// translate returns the key itself when it is missing, and that never equals "TRUE", so a
		// missing entry turns the flag off.
		vibraPresent = LineReader.translate("VIBRA_PRESENT").equals("TRUE");

		snpumhmb = LineReader.translate("SNPUMHMB").equals("TRUE");
		smbEnabled = LineReader.translate("SMBE").equals("TRUE");
		smewhEnabled = LineReader.translate("SMEWH").equals("TRUE");
		smtgEnabled = LineReader.translate("SMTGE").equals("TRUE");

		sjecnEnabled = LineReader.translate("SJECN").equals("TRUE");
		sjeacEnabled = LineReader.translate("SJEAC").equals("TRUE");
		sjelEnabled = LineReader.translate("SJEL").equals("TRUE");
		sjefEnabled = LineReader.translate("SJEF").equals("TRUE");
		sjesEnabled = LineReader.translate("SJES").equals("TRUE");

		flatEffects = LineReader.translate("SJ2DE").equals("TRUE");

		// Zero keeps the real canvas size. A non-zero value makes Screen centre an area of that
		// size, so Main.canvas must already exist here.
		screenWidthOverride = LineReader.getInt("SCSW", 0);
		screenHeightOverride = LineReader.getInt("SCSH", 0);
		if (screenWidthOverride != 0 || screenHeightOverride != 0)
			Main.canvas.sizeChanged(screenWidthOverride, screenHeightOverride);
		alphaBlend = LineReader.translate("SALPH").equals("TRUE");
	}

}
