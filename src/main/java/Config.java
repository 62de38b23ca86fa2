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
	public static boolean sj2deEnabled = true;
	public static boolean sj2dEnabled = true;

	public static boolean fullScreen = true;
	public static int screenWidthOverride = 0;
	public static int screenHeightOverride = 0;
	public static boolean alphaBlend = false;

	public static void loadConfig() {
		wapJava = LineReader.getInt("Wap_Java", 1) == 1;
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

		sj2deEnabled = LineReader.translate("SJ2DE").equals("TRUE");

		screenWidthOverride = LineReader.getInt("SCSW", 0);
		screenHeightOverride = LineReader.getInt("SCSH", 0);
		if (screenWidthOverride != 0 || screenHeightOverride != 0)
			Main.canvas.sizeChanged(screenWidthOverride, screenHeightOverride);
		alphaBlend = LineReader.translate("SALPH").equals("TRUE");
	}

}
