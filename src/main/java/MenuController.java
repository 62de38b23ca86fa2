/*
 * Runs the game's menus as one state machine held in static fields. init reads device and text
 * settings, prices the SMS offer, builds every menu string and picks the first screen. After that,
 * update and paint are called with screenState choosing which screen's keys are handled and what
 * is drawn. update reads KeyState flags and either sets screenState directly or calls gotoScreen
 * with an action code; action codes are a separate numbering from screen values, so gotoScreen(4)
 * opens the state-14 help list and gotoScreen(7) opens the state-1 options list. selectedIndex,
 * scrollOffset, cursorPos and shopIndex are shared by all screens, which is why most transitions
 * reset them.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuController
{
    /**
     * Set by init only when the FTP value is 1 and SmsHelper reports support, and cleared again if
     * operator matching fails or throws. gotoScreen(51) opens the SMS prompt only while this is
     * true.
     */
    public static boolean smsEnabled = false;
    
    /**
     * Shop action code (20 to 25) that a successful SMS will grant, or -1 for none; the SMS
     * success screen (state 26) reads it and then clears it.
     */
    public static int pendingAction = -1;
    
    /**
     * Current screen number that both update and paint switch on; these values are not the action
     * codes passed to gotoScreen.
     */
    public static int screenState;
    
    /**
     * While true, gotoScreen(27) goes to the pause list (state 18) instead of the main menu, and
     * leaving options calls GameScreen.restartMission instead of saving; actions 44 and 45 clear
     * it.
     */
    public static boolean inGame;
    
    /**
     * Character slot being edited on the name-entry screen (state 13), kept between 0 and
     * playerName.length() - 1 by the left and right handlers.
     */
    public static int cursorPos;
    /**
     * Highlighted row of whichever list is showing; one value serves every list, and the up and
     * fire handlers move it only onto rows whose enabled flag is true.
     */
    public static int selectedIndex;
    /**
     * Scroll position of text screens: key handlers add or subtract half a font height, paint
     * stores back what drawScrollList returns, and gotoScreen zeroes it on every call.
     */
    public static int scrollOffset;
    
    /**
     * Seven labels with a parallel flag array; in state 0 the row index picks the action to run.
     */
    public static String[] mainMenuItems;
    public static boolean[] mainMenuEnabled;
    
    /**
     * Three start-menu rows; entry 0 is enabled only when Play is chosen at level 2 or higher.
     */
    public static String[] startMenuItems;
    public static boolean[] startMenuEnabled;
    
    /**
     * Four option rows with parallel flags; row 3 is enabled only for multi-language builds.
     */
    public static String[] optionItems;
    public static boolean[] optionEnabled;
    
    /**
     * Briefing text for the current level; it stays null until gotoScreen action 8 or 9 builds it.
     */
    public static String[] briefLines = null;
    public static String[] aboutLines;
    public static String[] smsTextLines;
    public static String[] smsOkLines;
    public static String[] smsFailLines;
    public static String[] controlsLines;
    public static String[] weaponLines;
    /**
     * Both enemy arrays hold 11 entries in the same order; the enemy help screen indexes
     * enemyTexts by GameScreen.spareIndex, so that index must stay between 0 and 10.
     */
    public static String[][] enemyTexts;
    public static String[] enemyNames;
    
    public static String[] pauseItems;
    public static boolean[] pauseEnabled;
    
    public static String[] levelTextLines;
    
    /**
     * One wrapped description per shop item; index i lines up with shopEnabled[i] and with
     * purchase action 20 + i.
     */
    public static String[][] shopDescriptions;
    /**
     * Shop item on show, 0 to 5, moved only onto enabled items.
     */
    public static int shopIndex = 0;
    public static boolean[] shopEnabled;
    /**
     * Recomputed by paint on the shop screen; each is true when an enabled item exists on that
     * side of shopIndex.
     */
    public static boolean canScrollLeft;
    public static boolean canScrollRight;
    
    public static String[] helpItems;
    public static boolean[] helpEnabled;
    public static String[] exitConfirmLines;
    public static String[] resetConfirmLines;
    public static String[] quitConfirmLines;
    
    public static String[] scoreItems;
    public static boolean[] scoreEnabled;
    
    /**
     * Single-language defaults, replaced in loadMenuText when LineReader.multiLanguage is set.
     */
    public static String[] languageNames = {"ENGLISH"};
    public static boolean[] languageEnabled = {true};
    /**
     * Every character the font can draw, filled by init; the name editor cycles through this
     * string.
     */
    public static String alphabet = "";
    
    /**
     * Cleared when the ONS value is 0 or when SMS is enabled; it enables the third score-menu row
     * and picks which screen follows name entry.
     */
    public static boolean sfxEnabled = true;
    
    /**
     * Must run before the first update or paint, because it fills the key codes, flags, prices and
     * every text array those methods read, and then sets the starting screenState.
     */
    public static void init()
    {
        // Soft-key codes come from the text resources; when a key is absent, left falls back to
        // -6, right to -7, and the two second codes to 0.
        KeyState.KEY_SOFT_LEFT = LineReader.getInt("LSK1", -6);
        KeyState.KEY_SELECT = LineReader.getInt("LSK2", 0);
        KeyState.KEY_SOFT_RIGHT = LineReader.getInt("RSK1", -7);
        KeyState.KEY_BACK = LineReader.getInt("RSK2", 0);
        
        // Commands are set up only when the CMDLR value is exactly TRUE.
        if (LineReader.translate("CMDLR").equals("TRUE")) {
            Main.canvas.setupCommands();
        }
        
        Main.repaintInterval = LineReader.getInt("MAXRDR", 0);
        if (LineReader.getInt("SDN", 0) == 1) {
            GameScreen.nullDisplayOnExit = true;
        }
        if (LineReader.getInt("ONS", 1) == 0) {
            sfxEnabled = false;
        }
        // SMS purchasing needs both the FTP value 1 and SmsHelper support. Turning it on also
        // clears sfxEnabled, which hides the third score row and sends name entry on to the score
        // table (state 9).
        if ((LineReader.translate("FTP").equals("1")) && (SmsHelper.isAvailable()))
        {
            smsEnabled = true;
            sfxEnabled = false;
        }
        
        // SMS center number without the leading '+'
        String smsc;
        // When the property is null, smsc stays null, and only an empty code list can still choose
        // an operator below.
        if (((smsc = System.getProperty("wireless.messaging.sms.smsc")) != null) && 
            (smsc.startsWith("+"))) {
            smsc = smsc.substring(1);
        }
        if (smsEnabled) {
            try
            {
                // The operator is the position of the first SMSC_CODES entry that prefixes the
                // centre number, and a missing or empty first code means entry 0 for every device.
                // Example: with codes A1|B2, a centre B2555 gives operator 1, while a centre C9
                // leaves it at -1.
                String[] smscCodes = LineReader.split(LineReader.translate("SMSC_CODES"), '|');
                int operator = -1;
                if ((smscCodes == null) || (smscCodes[0].length() <= 0))
                {
                    operator = 0;
                }
                else if (smsc != null) {
                    for (int i = 0; i < smscCodes.length; i++) {
                        if (smsc.startsWith(smscCodes[i]))
                        {
                            operator = i;
                            break;
                        }
                    }
                }
                // A matched operator picks its own number, prefix and price. A list shorter than
                // the operator index falls back to its first entry, so a single value can serve
                // every operator.
                if (operator >= 0)
                {
                    String[] numbers = LineReader.split(LineReader.translate("SMS_NUM"), '|');
                    String number = numbers.length > operator ? numbers[operator] : numbers[0];
                    // An empty number leaves smsEnabled true and the SMS keys unchanged.
                    if ((number != null) && (number.length() > 0))
                    {
                        String text = LineReader.translate("SMS_TEXT");
                        String[] prefixes = LineReader.split(LineReader.translate("SMS_PREFIX"), '|');
                        String prefix = prefixes.length > operator ? prefixes[operator] : prefixes[0];
                        String[] prices = LineReader.split(LineReader.translate("SMS_PRICE"), '|');
                        String price = prices.length > operator ? prices[operator] : prices[0];
                        String priceTag = "[param_sms_price]";
                        int index;
                        // Only the first [param_sms_price] in the text is replaced. Example: 'Pay
                        // [param_sms_price] now' with price 3 becomes 'Pay 3 now'.
                        if ((index = text.indexOf(priceTag)) >= 0) {
                            text = text.substring(0, index) + price + text.substring(index + priceTag.length());
                        }
                        // The resolved values are written back under the same keys, so later
                        // lookups see this operator's values: the prompt text built in
                        // loadMenuText and the send in state 25. This is why the block must run
                        // before loadMenuText.
                        LineReader.setProperty("SMS_NUM", number);
                        LineReader.setProperty("SMS_TEXT", text);
                        LineReader.setProperty("SMS_PREFIX", prefix);
                    }
                }
                else
                {
                    // No SMSC prefix matched, so purchases that lack points never reach the SMS
                    // prompt.
                    smsEnabled = false;
                }
            }
            catch (Exception e)
            {
                // Any failure while resolving the settings disables SMS; sfxEnabled stays false in
                // that case.
                smsEnabled = false;
            }
        }
        // Sets the prices and the money step the shop divides by, before any shop screen can be
        // reached.
        initBalanceTables();
        // Flags run parallel to the label arrays built in loadMenuText. Main-menu row 5 follows
        // Config.wapJava, and the option rows follow vibration support, the effects setting and
        // multi-language support.
        mainMenuEnabled = new boolean[]{true, true, true, true, true, Config.wapJava, true};
        startMenuEnabled = new boolean[]{true, true, true};
        optionEnabled = new boolean[]{true, Config.vibraPresent, !Config.noEffects, LineReader.multiLanguage};
        helpEnabled = new boolean[]{true, true, true};
        pauseEnabled = new boolean[]{true, true, true, true};
        // The third score row (reload the world table) is offered only while sfxEnabled is true.
        scoreEnabled = new boolean[]{true, true, sfxEnabled};
        shopEnabled = new boolean[]{true, true, true, true, true, true};
        alphabet = BitmapFont.instance.getAllChars();
        WorldStore.url = LineReader.translate("URLH");
        loadMenuText();
        // A multi-language build with no saved choice starts on the startup language list (state
        // 22); otherwise it starts on the state-4 yes/no screen, whose answer sets
        // Options.soundOn.
        if ((LineReader.multiLanguage) && (!SaveData.languageSelected))
        {
            screenState = 22;
            return;
        }
        screenState = 4;
    }
    
    /**
     * Builds every translated label and wrapped text block for the current language. The language
     * list calls it again after a choice, so all arrays are rebuilt rather than patched.
     */
    private static void loadMenuText()
    {
        // HudPanels.initMenuItems runs first; every split below wraps at HudPanels.panelRightX.
        HudPanels.initMenuItems();
        String str;
        if (LineReader.multiLanguage)
        {
            languageNames = new String[LineReader.languages.length];
            languageEnabled = new boolean[LineReader.languages.length];
            for (int i = 0; i < languageNames.length; i++)
            {
                // A language's display name is looked up as LNG_N_ plus its code. When translate
                // hands back the key itself, the name falls back to getText of the plain code.
                languageNames[i] = LineReader.translate((str = new StringBuffer().append("LNG_N_").append(LineReader.languages[i]).toString()));
                if (languageNames[i].equals(str)) {
                    languageNames[i] = LineReader.getText(LineReader.languages[i]);
                }
                languageEnabled[i] = true;
            }
        }
        mainMenuItems = new String[] { LineReader.getText("PLAY"), LineReader.getText("OPTIO"), LineReader.getText("SCORE"), LineReader.getText("HELP"), LineReader.getText("ABOUT"), LineReader.getText("MOREG"), LineReader.getText("EXIT") };
        
        startMenuItems = new String[] { LineReader.getText("CONTI"), LineReader.getText("NEWG"), LineReader.getText("TUTOR") };
        
        // Option labels end in a space. Row 0 toggles sound, row 1 toggles vibration, row 2 cycles
        // difficulty and row 3 opens the language list.
        optionItems = new String[] { new StringBuffer().append(LineReader.getText("SOUND")).append(" ").toString(), 
            new StringBuffer().append(LineReader.getText("VIBRO")).append(" ").toString(), 
            new StringBuffer().append(LineReader.getText("EFFEC")).append(" ").toString(), LineReader.getText("LNG") };
        
        helpItems = new String[] { LineReader.getText("ENEMI"), LineReader.getText("CONTR"), LineReader.getText("WEAPO") };
        
        pauseItems = new String[] { LineReader.getText("CONTI"), LineReader.getText("OPTIO"), LineReader.getText("HELP"), LineReader.getText("MAINM") };
        
        scoreItems = new String[] { LineReader.getText("HSHOW"), LineReader.getText("HRST"), LineReader.getText("HDWND") };
        
        // Version and about text are joined with ||, so splitting on '|' puts an extra break
        // between them.
        aboutLines = BitmapFont.splitText(new StringBuffer().append(LineReader.getText("VERS")).append(": ").append(Main.version).append("||").append(LineReader.getText("ABOTT")).toString(), '|', HudPanels.panelRightX);
        
        // SMS_TEXT here already holds the price that init substituted for this operator.
        smsTextLines = BitmapFont.splitText(LineReader.getText("SMS_TEXT"), '|', HudPanels.panelRightX);
        smsOkLines = BitmapFont.splitText(LineReader.getText("SMS_OK"), '|', HudPanels.panelRightX);
        smsFailLines = BitmapFont.splitText(LineReader.getText("SMS_FAIL"), '|', HudPanels.panelRightX);
        exitConfirmLines = BitmapFont.splitText(LineReader.getText("ISSOU"), '|', HudPanels.panelRightX);
        resetConfirmLines = BitmapFont.splitText(LineReader.getText("EXGM"), '|', HudPanels.panelRightX);
        quitConfirmLines = BitmapFont.splitText(LineReader.getText("SHST"), '|', HudPanels.panelRightX);
        
        // Keys SHIT0 to SHIT5 give the six item descriptions, in the same order as purchase
        // actions 20 to 25.
        shopDescriptions = new String[6][];
        shopDescriptions[0] = BitmapFont.splitText(LineReader.getText("SHIT0"), '|', HudPanels.panelRightX);
        shopDescriptions[1] = BitmapFont.splitText(LineReader.getText("SHIT1"), '|', HudPanels.panelRightX);
        shopDescriptions[2] = BitmapFont.splitText(LineReader.getText("SHIT2"), '|', HudPanels.panelRightX);
        shopDescriptions[3] = BitmapFont.splitText(LineReader.getText("SHIT3"), '|', HudPanels.panelRightX);
        shopDescriptions[4] = BitmapFont.splitText(LineReader.getText("SHIT4"), '|', HudPanels.panelRightX);
        shopDescriptions[5] = BitmapFont.splitText(LineReader.getText("SHIT5"), '|', HudPanels.panelRightX);
        
        enemyNames = new String[11];
        enemyNames[0] = LineReader.getText("EMILIT");
        enemyNames[1] = LineReader.getText("EJEEP");
        enemyNames[2] = LineReader.getText("EBUNKE");
        enemyNames[3] = LineReader.getText("ERADAR");
        enemyNames[4] = LineReader.getText("EGUNTU");
        enemyNames[5] = LineReader.getText("EROCTU");
        enemyNames[6] = LineReader.getText("EROCLA");
        enemyNames[7] = LineReader.getText("EDEFEN");
        enemyNames[8] = LineReader.getText("EF16");
        enemyNames[9] = LineReader.getText("ETANK");
        enemyNames[10] = LineReader.getText("EDESTR");
        
        // Same order as enemyNames, so one index selects both the name and the description.
        enemyTexts = new String[11][];
        enemyTexts[0] = BitmapFont.splitText(LineReader.getText("SOLHE"), '|', HudPanels.panelRightX);
        enemyTexts[1] = BitmapFont.splitText(LineReader.getText("JEEHE"), '|', HudPanels.panelRightX);
        enemyTexts[2] = BitmapFont.splitText(LineReader.getText("BUNHE"), '|', HudPanels.panelRightX);
        enemyTexts[3] = BitmapFont.splitText(LineReader.getText("RADHE"), '|', HudPanels.panelRightX);
        enemyTexts[4] = BitmapFont.splitText(LineReader.getText("GTUHE"), '|', HudPanels.panelRightX);
        enemyTexts[5] = BitmapFont.splitText(LineReader.getText("RTUHE"), '|', HudPanels.panelRightX);
        enemyTexts[6] = BitmapFont.splitText(LineReader.getText("RLAHE"), '|', HudPanels.panelRightX);
        enemyTexts[7] = BitmapFont.splitText(LineReader.getText("DEFHE"), '|', HudPanels.panelRightX);
        enemyTexts[8] = BitmapFont.splitText(LineReader.getText("F16HE"), '|', HudPanels.panelRightX);
        enemyTexts[9] = BitmapFont.splitText(LineReader.getText("TANHE"), '|', HudPanels.panelRightX);
        enemyTexts[10] = BitmapFont.splitText(LineReader.getText("DESHE"), '|', HudPanels.panelRightX);
        
        weaponLines = BitmapFont.splitText(LineReader.getText("HELPW"), '|', HudPanels.panelRightX);
        controlsLines = BitmapFont.splitText(LineReader.getText("HELPC"), '|', HudPanels.panelRightX);
        // HudPanels.hintText is set here, after the language is known, so it follows language
        // changes too.
        HudPanels.hintText = LineReader.getText("PFIRE");
    }
    
    /**
     * Handles one frame of input for the current screen. Most handlers clear the KeyState flags
     * they act on, or call resetKeys, so one press is not handled again on the next frame. Many
     * handlers return straight after a transition so the rest of the old screen's checks do not
     * run against the new state.
     */
    public static void update()
    {
        switch (screenState)
        {
        // Main menu: down_ or back_ runs the highlighted row, and each row maps to an action code
        // rather than a screen number.
        case 0: 
            if ((KeyState.down_) || (KeyState.back_))
            {
                switch (selectedIndex)
                {
                // Play: Continue (start row 0) is offered only from level 2 upward; otherwise it
                // is disabled and the highlight starts on New game.
                case 0: 
                    if (SaveData.level > 1)
                    {
                        startMenuEnabled[0] = true;
                        selectedIndex = 0;
                    }
                    else
                    {
                        startMenuEnabled[0] = false;
                        selectedIndex = 1;
                    }
                    gotoScreen(6);
                    break;
                case 1: 
                    gotoScreen(7);
                    break;
                case 2: 
                    gotoScreen(30);
                    break;
                case 3: 
                    gotoScreen(4);
                    break;
                case 4: 
                    gotoScreen(5);
                    break;
                case 5: 
                    gotoScreen(47);
                    break;
                case 6: 
                    gotoScreen(11);
                }
                KeyState.back_ = false;
                KeyState.down_ = false;
            }
            // up_ moves to the nearest enabled row above, stopping at row 0; if row 0 is disabled
            // too, the highlight does not move. Example: with row 5 disabled and row 6
            // highlighted, the loop checks 5 and then selects 4.
            if ((KeyState.up_) && 
                (selectedIndex > 0))
            {
                int i = selectedIndex - 1;
                while ((!mainMenuEnabled[i]) && (i > 0)) {
                    i--;
                }
                if (mainMenuEnabled[i]) {
                    selectedIndex = i;
                }
                KeyState.up_ = false;
            }
            // fire moves downward in the same way, bounded by the last row.
            if ((KeyState.fire) && 
                (selectedIndex < mainMenuItems.length - 1))
            {
                int j = selectedIndex + 1;
                while ((!mainMenuEnabled[j]) && (j < mainMenuItems.length - 1)) {
                    j++;
                }
                if (mainMenuEnabled[j]) {
                    selectedIndex = j;
                }
                KeyState.fire = false;
            }
            // next opens the same exit confirmation as the Exit row.
            if (KeyState.next)
            {
                gotoScreen(11);
                return;
            }
            break;
        // Options list: next leaves it. During a mission it restarts the mission; otherwise it
        // saves (failures are only printed) and returns to the main menu at row 0.
        case 1: 
            if (KeyState.next)
            {
                if (inGame)
                {
                    GameScreen.restartMission();
                }
                else
                {
                    try
                    {
                        SaveData.save();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    KeyState.next = false;
                    screenState = 0;
                    selectedIndex = 0;
                }
            }
            if ((KeyState.down_) || (KeyState.back_))
            {
                // Each row runs its action code and then stays on this list; row 3 leaves for the
                // language list (state 23).
                switch (selectedIndex)
                {
                case 0: 
                    gotoScreen(12);
                    break;
                case 1: 
                    gotoScreen(13);
                    break;
                case 2: 
                    gotoScreen(14);
                    break;
                case 3: 
                    gotoScreen(50);
                }
                KeyState.back_ = false;
                KeyState.down_ = false;
                scrollOffset = 0;
            }
            if ((KeyState.up_) && 
                (selectedIndex > 0))
            {
                int i = selectedIndex - 1;
                while ((!optionEnabled[i]) && (i > 0)) {
                    i--;
                }
                if (optionEnabled[i]) {
                    selectedIndex = i;
                }
                KeyState.up_ = false;
            }
            if ((KeyState.fire) && 
                (selectedIndex < optionItems.length - 1))
            {
                int j = selectedIndex + 1;
                while ((!optionEnabled[j]) && (j < optionItems.length - 1)) {
                    j++;
                }
                if (optionEnabled[j]) {
                    selectedIndex = j;
                }
                KeyState.fire = false;
                return;
            }
            break;
        // Level briefing: up_ and fire scroll by half a font height. down_ or back_ zeroes the
        // loading percentage and enters state 20, which loads the level on its next update; next
        // goes back.
        case 6: 
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if ((KeyState.down_) || (KeyState.back_))
            {
                KeyState.back_ = false;
                KeyState.down_ = false;
                HudPanels.percent = 0;
                screenState = 20;
            }
            if (KeyState.next)
            {
                KeyState.next = false;
                selectedIndex = 0;
                gotoScreen(27);
                return;
            }
            break;
        // Loading step: runs action 28 on the first update, which either loads SaveData.level or,
        // above level 12, switches to state 19.
        case 20: 
            gotoScreen(28);
            return;
        // About screens: state 2 and state 24 share scrolling, but next returns to the menu from 2
        // and opens the WAP link from 24.
        case 24: 
        case 2: 
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.next)
            {
                KeyState.next = false;
                selectedIndex = 0;
                if (screenState == 2) {
                    gotoScreen(27);
                } else {
                    gotoScreen(47);
                }
                return;
            }
            break;
        // Start menu: Continue opens the briefing for the saved level, New game resets progress
        // first (action 9 falls through into 8), and Tutorial loads the tutorial map; next returns
        // to the main menu.
        case 3: 
            if (KeyState.next)
            {
                screenState = 0;
                selectedIndex = 0;
                KeyState.next = false;
            }
            if ((KeyState.down_) || (KeyState.back_))
            {
                switch (selectedIndex)
                {
                case 0: 
                    gotoScreen(8);
                    break;
                case 1: 
                    gotoScreen(9);
                    break;
                case 2: 
                    gotoScreen(10);
                }
                KeyState.back_ = false;
                KeyState.down_ = false;
                scrollOffset = 0;
            }
            if ((KeyState.up_) && 
                (selectedIndex > 0))
            {
                int i = selectedIndex - 1;
                while ((!startMenuEnabled[i]) && (i > 0)) {
                    i--;
                }
                if (startMenuEnabled[i]) {
                    selectedIndex = i;
                }
                KeyState.up_ = false;
            }
            if ((KeyState.fire) && 
                (selectedIndex < startMenuItems.length - 1))
            {
                int j = selectedIndex + 1;
                while ((!startMenuEnabled[j]) && (j < startMenuItems.length - 1)) {
                    j++;
                }
                if (startMenuEnabled[j]) {
                    selectedIndex = j;
                }
                KeyState.fire = false;
                return;
            }
            break;
        // State-4 yes/no screen: down_ or back_ turns sound on and next turns it off. Both answers
        // continue to the loading screen (state 5).
        case 4: 
            if ((KeyState.down_) || (KeyState.back_)) {
                gotoScreen(16);
            }
            if (KeyState.next)
            {
                gotoScreen(17);
                return;
            }
            break;
        // Loading screen: Main.scene.loadImages runs on every update; once ImageLoader.loaded is
        // set, down_ moves on through action 27.
        case 5: 
            gotoScreen(29);
            if ((ImageLoader.loaded) && 
                (KeyState.down_))
            {
                gotoScreen(27);
                KeyState.down_ = false;
                return;
            }
            break;
        // Level text: confirming saves progress. Past level 12 it goes straight to state 19;
        // otherwise the calling thread sleeps 500 ms and the garage opens. The case returns on
        // every path.
        case 7: 
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if ((KeyState.down_) || (KeyState.back_)) {
                try
                {
                    SaveData.save();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (SaveData.level > 12)
                {
                    KeyState.resetKeys();
                    Main.game.update();
                    screenState = 19;
                }
                else
                {
                    try
                    {
                        Thread.sleep(500L);
                    }
                    catch (Exception e) {}
                    KeyState.resetKeys();
                    gotoScreen(18);
                }
            }
            return;
        // Score menu: row 0 shows the table, row 1 clears and saves the scores first, and row 2
        // reloads the world table first; all three end on the table (state 9).
        case 8: 
            if (KeyState.next)
            {
                KeyState.next = false;
                screenState = 0;
                selectedIndex = 0;
            }
            if ((KeyState.down_) || (KeyState.back_))
            {
                switch (selectedIndex)
                {
                case 0: 
                    gotoScreen(31);
                    break;
                case 1: 
                    WorldStore.resetScores();
                    try
                    {
                        WorldStore.saveScores();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    gotoScreen(31);
                    break;
                case 2: 
                    System.out.println("loadWorldTable");
                    WorldStore.loadWorldTable();
                    gotoScreen(31);
                }
                KeyState.back_ = false;
                KeyState.down_ = false;
                scrollOffset = 0;
            }
            if ((KeyState.up_) && 
                (selectedIndex > 0))
            {
                int i = selectedIndex - 1;
                while ((!scoreEnabled[i]) && (i > 0)) {
                    i--;
                }
                if (scoreEnabled[i]) {
                    selectedIndex = i;
                }
                KeyState.up_ = false;
            }
            // The bound here is scoreEnabled.length, which is three, the same length as
            // scoreItems.
            if ((KeyState.fire) && 
                (selectedIndex < scoreEnabled.length - 1))
            {
                int j = selectedIndex + 1;
                while ((!scoreEnabled[j]) && (j < scoreEnabled.length - 1)) {
                    j++;
                }
                if (scoreEnabled[j]) {
                    selectedIndex = j;
                }
                KeyState.fire = false;
                return;
            }
            break;
        // Score table: scroll with up_ and fire; next returns to the score menu.
        case 9: 
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.next)
            {
                selectedIndex = 0;
                gotoScreen(30);
                return;
            }
            break;
        // Shown after name entry while sfxEnabled is true: confirming reloads the world table
        // before showing scores, and next shows them without reloading.
        case 10: 
            if ((KeyState.down_) || (KeyState.back_))
            {
                selectedIndex = 0;
                WorldStore.loadWorldTable();
                gotoScreen(31);
            }
            if (KeyState.next)
            {
                selectedIndex = 0;
                gotoScreen(31);
                return;
            }
            break;
        // Garage: confirm opens the briefing for SaveData.level (action 8), and next opens the
        // shop (action 19).
        case 11: 
            if ((KeyState.down_) || (KeyState.back_))
            {
                KeyState.back_ = false;
                KeyState.down_ = false;
                gotoScreen(8);
            }
            if (KeyState.next)
            {
                KeyState.next = false;
                gotoScreen(19);
                return;
            }
            break;
        // Shop: availability is recomputed every frame from saved state. With the values from
        // initBalanceTables, item 0 stays available while 1 + (money - 200) / 150 is at most 3:
        // money 500 gives 3 (available) and money 650 gives 4 (hidden). Item 1 stays available
        // while kills is below 3.
        case 12: 
        {
            int n = 1 + (SaveData.money - SaveData.initialWidth) / SaveData.initialHeight;
            shopEnabled[0] = (n <= 3 ?   true : false);
            shopEnabled[1] = (SaveData.kills < 3 ?   true : false);
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            // Finds the nearest enabled item on each side, or -1 if there is none. The rightward
            // scan stops at the last index and the leftward one at 0, and the stop position counts
            // only if it is enabled. Example: at index 2 with items 3 and 4 disabled and 5
            // enabled, nextIndex is 5.
            int prevIndex = -1;
            int nextIndex = -1;
            int i;
            if (shopIndex < shopEnabled.length - 1)
            {
                i = shopIndex + 1;
                while ((i < shopEnabled.length - 1) && (!shopEnabled[i])) {
                    i++;
                }
                if (shopEnabled[i]) {
                    nextIndex = i;
                }
            }
            if (shopIndex > 0)
            {
                i = shopIndex - 1;
                while ((i > 0) && (!shopEnabled[i])) {
                    i--;
                }
                if (shopEnabled[i]) {
                    prevIndex = i;
                }
            }
            // Moving to another item resets the description scroll; a move with no neighbour is
            // dropped but still clears the flag.
            if (KeyState.left)
            {
                if (prevIndex != -1)
                {
                    shopIndex = prevIndex;
                    scrollOffset = 0;
                }
                KeyState.left = false;
            }
            if (KeyState.right)
            {
                if (nextIndex != -1)
                {
                    shopIndex = nextIndex;
                    scrollOffset = 0;
                }
                KeyState.right = false;
            }
            // Buying maps shopIndex 0 to 5 onto actions 20 to 25.
            if ((KeyState.down_) || (KeyState.back_))
            {
                KeyState.back_ = false;
                KeyState.down_ = false;
                gotoScreen(20 + shopIndex);
            }
            if (KeyState.next)
            {
                gotoScreen(18);
                return;
            }
            break;
        }
        // Name entry: up_ steps the character under the cursor forward through alphabet and wraps
        // to the first character. A character not in alphabet gives indexOf -1, so it becomes the
        // first character. The three branches rebuild playerName around the cursor for the first,
        // last and middle positions.
        case 13: 
            if (KeyState.up_)
            {
                int c1;
                if ((c1 = alphabet.indexOf(SaveData.playerName.charAt(cursorPos))) + 1 < alphabet.length()) {
                    c1++;
                } else {
                    c1 = 0;
                }
                if (cursorPos == 0) {
                    SaveData.playerName = (alphabet.charAt(c1) + SaveData.playerName.substring(cursorPos + 1, SaveData.playerName.length()));
                } else if (cursorPos == SaveData.playerName.length() - 1) {
                    SaveData.playerName = (SaveData.playerName.substring(0, cursorPos) + alphabet.charAt(c1));
                } else {
                    SaveData.playerName = (SaveData.playerName.substring(0, cursorPos) + alphabet.charAt(c1) + SaveData.playerName.substring(cursorPos + 1, SaveData.playerName.length()));
                }
            }
            // fire steps backward and wraps to the last character; a character missing from
            // alphabet also lands there, since -1 - 1 is below 0.
            if (KeyState.fire)
            {
                int c2;
                if ((c2 = alphabet.indexOf(SaveData.playerName.charAt(cursorPos))) - 1 >= 0) {
                    c2--;
                } else {
                    c2 = alphabet.length() - 1;
                }
                if (cursorPos == 0) {
                    SaveData.playerName = (alphabet.charAt(c2) + SaveData.playerName.substring(cursorPos + 1, SaveData.playerName.length()));
                } else if (cursorPos == SaveData.playerName.length() - 1) {
                    SaveData.playerName = (SaveData.playerName.substring(0, cursorPos) + alphabet.charAt(c2));
                } else {
                    SaveData.playerName = (SaveData.playerName.substring(0, cursorPos) + alphabet.charAt(c2) + SaveData.playerName.substring(cursorPos + 1, SaveData.playerName.length()));
                }
            }
            if (KeyState.left) {
                if (cursorPos > 0) {
                    cursorPos--;
                }
            }
            if (KeyState.right) {
                if (cursorPos < SaveData.playerName.length() - 1) {
                    cursorPos++;
                }
            }
            // next replaces the character under the cursor with a space.
            if (KeyState.next) {
                SaveData.playerName = (SaveData.playerName.substring(0, cursorPos) + " " + SaveData.playerName.substring(cursorPos + 1, SaveData.playerName.length()));
            }
            // back_ commits the entry: the trimmed name and SaveData.score are added to the score
            // table and saved, and then progress is reset. The next screen is state 10 when
            // sfxEnabled is true, otherwise the score table.
            if (KeyState.back_)
            {
                SaveData.playerName = SaveData.playerName.trim();
                if (SaveData.playerName.length() == 0) {
                    SaveData.playerName = "";
                }
                WorldStore.setName(SaveData.playerName);
                WorldStore.addScore(SaveData.score);
                try
                {
                    WorldStore.saveScores();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                SaveData.resetDefaults();
                if (sfxEnabled) {
                    gotoScreen(32);
                } else {
                    gotoScreen(31);
                }
            }
            // All keys are cleared at the end of every frame on this screen, so each flag is
            // handled in one frame only.
            KeyState.resetKeys();
            break;
        // Help list: enemies (action 40), controls (39) and weapons (41); next goes back through
        // action 27.
        case 14: 
            if ((KeyState.down_) || (KeyState.back_))
            {
                switch (selectedIndex)
                {
                case 0: 
                    gotoScreen(40);
                    break;
                case 1: 
                    gotoScreen(39);
                    break;
                case 2: 
                    gotoScreen(41);
                }
                KeyState.back_ = false;
                KeyState.down_ = false;
            }
            if ((KeyState.up_) && 
                (selectedIndex > 0))
            {
                int i = selectedIndex - 1;
                while ((!helpEnabled[i]) && (i > 0)) {
                    i--;
                }
                if (helpEnabled[i]) {
                    selectedIndex = i;
                }
                KeyState.up_ = false;
            }
            if ((KeyState.fire) && 
                (selectedIndex < helpItems.length - 1))
            {
                int j = selectedIndex + 1;
                while ((!helpEnabled[j]) && (j < helpItems.length - 1)) {
                    j++;
                }
                if (helpEnabled[j]) {
                    selectedIndex = j;
                }
                KeyState.fire = false;
            }
            if (KeyState.next)
            {
                selectedIndex = 0;
                gotoScreen(27);
                return;
            }
            break;
        // Enemy help: right and left run actions 42 and 43, which pass the neighbouring spareIndex
        // to Main.game.onEvent; next returns to the help list through action 4.
        case 16: 
            if (KeyState.right)
            {
                KeyState.right = false;
                gotoScreen(42);
            }
            if (KeyState.left)
            {
                KeyState.left = false;
                gotoScreen(43);
            }
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.next)
            {
                gotoScreen(4);
                return;
            }
            break;
        case 17: 
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.next)
            {
                gotoScreen(4);
                return;
            }
            break;
        // SMS prompt: next returns to the shop without buying. back_ sends to the resolved SMS_NUM
        // with SMS_PREFIX, then shows the success screen (26) if the send reports true, or the
        // failure screen (27).
        case 25: 
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.next)
            {
                KeyState.next = false;
                screenState = 12;
                return;
            }
            if (KeyState.back_)
            {
                KeyState.back_ = false;
                if (SmsHelper.send(LineReader.translate("SMS_NUM"), LineReader.translate("SMS_PREFIX")))
                {
                    screenState = 26;
                    return;
                }
                screenState = 27;
                return;
            }
            break;
        // Pause list: rows are resume (44), options (7), help (4) and main menu (45). Keys are
        // reset before the chosen action runs.
        case 18: 
            if ((KeyState.up_) && 
                (selectedIndex > 0))
            {
                int i = selectedIndex - 1;
                while ((!pauseEnabled[i]) && (i > 0)) {
                    i--;
                }
                if (pauseEnabled[i]) {
                    selectedIndex = i;
                }
                KeyState.up_ = false;
            }
            if ((KeyState.fire) && 
                (selectedIndex < pauseItems.length - 1))
            {
                int j = selectedIndex + 1;
                while ((!pauseEnabled[j]) && (j < pauseItems.length - 1)) {
                    j++;
                }
                if (pauseEnabled[j]) {
                    selectedIndex = j;
                }
                KeyState.fire = false;
            }
            if ((KeyState.down_) || (KeyState.back_)) {
                KeyState.resetKeys();
                switch (selectedIndex)
                {
                case 0: 
                    gotoScreen(44);
                    return;
                case 1: 
                    gotoScreen(7);
                    return;
                case 2: 
                    gotoScreen(4);
                    return;
                case 3: 
                    gotoScreen(45);
                }
            }
            break;
        // State 19 waits for down_ or back_. If SaveData.score qualifies for the table, name entry
        // opens; otherwise action 27 takes over.
        case 19: 
            if ((!KeyState.back_) && (!KeyState.down_)) {
                break;
            }
            KeyState.back_ = false;
            KeyState.down_ = false;
            if (WorldStore.isHighScore(SaveData.score))
            {
                gotoScreen(33);
                return;
            }
            selectedIndex = 0;
            gotoScreen(27);
            return;
        // Exit confirmation: yes clears Main.running, and next goes back through action 27.
        case 21: 
            if ((KeyState.down_) || (KeyState.back_))
            {
                Main.running = false;
            }
            if (KeyState.next)
            {
                selectedIndex = 0;
                gotoScreen(27);
                return;
            }
            break;
        // SMS success: back_ grants the item recorded in pendingAction, clears it and returns to
        // the shop (state 12).
        case 26: 
            if (KeyState.back_)
            {
                KeyState.back_ = false;
                switch (pendingAction)
                {
                case 20: 
                {
                    // Items 0 and 1 recheck their caps after granting. When a cap is reached, the
                    // same keyPressed(54) call is made as after a points purchase.
                    SaveData.money += SaveData.initialHeight;
                    GameScreen.sound.play(9, 1);
                    
                    int n = 1 + (SaveData.money - SaveData.initialWidth) / SaveData.initialHeight;
                    shopEnabled[0] = (n <= 3 ?   true : false);
                    if (!shopEnabled[0]) {
                        Main.canvas.keyPressed(54);
                    }
                    break;
                }
                case 21: 
                    SaveData.kills += 1;
                    GameScreen.sound.play(9, 1);
                    shopEnabled[1] = (SaveData.kills < 3 ?   true : false);
                    if (!shopEnabled[1]) {
                        Main.canvas.keyPressed(54);
                    }
                    break;
                case 22: 
                    SaveData.fuel++;
                    GameScreen.sound.play(9, 1);
                    break;
                case 23: 
                    SaveData.ammo++;
                    GameScreen.sound.play(9, 1);
                    break;
                case 24: 
                    SaveData.bonus++;
                    GameScreen.sound.play(9, 1);
                    break;
                case 25: 
                    SaveData.shields = 1;
                    GameScreen.sound.play(9, 1);
                }
                pendingAction = -1;
                SaveData.score = 0;
                screenState = 12;
                return;
            }
            break;
        // SMS failure: next returns to the shop, and back_ reopens the prompt to try again.
        case 27: 
            if (KeyState.next)
            {
                KeyState.next = false;
                screenState = 12;
                return;
            }
            if (KeyState.back_)
            {
                KeyState.back_ = false;
                screenState = 25;
                return;
            }
            break;
        // Controls help: scroll with up_ and fire; next returns to the help list.
        case 15: 
            if (KeyState.up_) {
                scrollOffset += BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.fire) {
                scrollOffset -= BitmapFont.getFontHeight() / 2;
            }
            if (KeyState.next)
            {
                gotoScreen(4);
                return;
            }
            break;
        // Language list: state 22 is the startup version, where next quits the application and a
        // choice moves on to the state-4 screen. State 23 is reached from options and returns
        // there either way. A choice reloads all text through loadMenuText, so labels change at
        // once.
        case 22: 
        case 23: 
            if (KeyState.next)
            {
                if (screenState == 22) {
                    Main.running = false;
                    return;
                }
                gotoScreen(7);
            }
            if ((KeyState.down_) || (KeyState.back_))
            {
                LineReader.setLanguage(selectedIndex);
                loadMenuText();
                scrollOffset = 0;
                KeyState.resetKeys();
                if (screenState == 22) {
                    screenState = 4;
                } else {
                    gotoScreen(7);
                }
            }
            if ((KeyState.up_) && 
                (selectedIndex > 0))
            {
                int i = selectedIndex - 1;
                while ((!languageEnabled[i]) && (i > 0)) {
                    i--;
                }
                if (languageEnabled[i]) {
                    selectedIndex = i;
                }
                KeyState.up_ = false;
            }
            if ((KeyState.fire) && 
                (selectedIndex < languageEnabled.length - 1))
            {
                int j = selectedIndex + 1;
                while ((!languageEnabled[j]) && (j < languageEnabled.length - 1)) {
                    j++;
                }
                if (languageEnabled[j]) {
                    selectedIndex = j;
                }
                KeyState.fire = false;
                return;
            }
            break;
        }
    }
    
    /**
     * Draws the current screen. Each case gives HudPanels.drawTitled a title and two soft-key
     * labels, with empty strings where nothing is shown. Scrolling screens pass scrollOffset to
     * HudPanels.drawScrollList and store the value it returns.
     */
    public static void paint(Graphics graphics)
    {
        String softRight;
        switch (screenState)
        {
        case 17: 
            HudPanels.drawTitled(graphics, "WEAPO", "", "BACK");
            scrollOffset = HudPanels.drawScrollList(graphics, weaponLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            return;
        case 16: 
        {
            // Enemy help: the description starts 1.5 font heights below mid-screen and fills down
            // to the bottom margin. Example: with a 320-pixel screen and 12-pixel font, top is 160
            // + 24 - 6 = 178.
            HudPanels.drawTitled(graphics, "ENEMI", "", "BACK");
            HudPanels.drawMainMenu(graphics);
            int top = Screen.height / 2 + BitmapFont.getFontHeight() * 2 - BitmapFont.getFontHeight() / 2;
            scrollOffset = HudPanels.drawScrollList(graphics, enemyTexts[GameScreen.spareIndex], 12, top, HudPanels.panelRightX, Screen.height - top - HudPanels.panelMarginX - 10, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            return;
        }
        case 4: 
        {
            // Centres the confirmation text vertically, with each line taking font height + 3
            // pixels. Example: 3 lines of a 12-pixel font take 45 pixels, so on a 320-pixel screen
            // drawing starts at 160 - 22 = 138 and the lines sit at 138, 153 and 168.
            HudPanels.drawTitled(graphics, "", "YES", "NO");
            int totalHeight = exitConfirmLines.length * (BitmapFont.getFontHeight() + 3);
            int lineStep = BitmapFont.getFontHeight() + 3;
            int top = Screen.height / 2 - totalHeight / 2;
            for (int i = 0; i < exitConfirmLines.length; i++) {
                BitmapFont.drawCurrent(graphics, exitConfirmLines[i], Screen.width >> 1, top + i * lineStep, 3);
            }
            break;
        }
        case 0: 
            HudPanels.drawTitled(graphics, "", "OK", "EXIT");
            HudPanels.drawCheckList(graphics, mainMenuItems, mainMenuEnabled, selectedIndex);
            break;
        case 13: 
        {
            HudPanels.drawTitled(graphics, "YNA", "OK", "CLEAR");
            // The row is centred using one M width per character, then offset by half a character.
            // Example: screen width 240, M 10 pixels wide, 6 characters: (240 - 60) >> 1 = 90,
            // plus 5 gives 95.
            int startX = (Screen.width - BitmapFont.getStringWidth("M") * SaveData.playerName.length() >> 1) + (BitmapFont.getStringWidth("M") >> 1);
            for (int i = 0; i < SaveData.playerName.length(); i++)
            {
                // The character under the cursor uses the main font and the others use the
                // fallback font.
                if (i == cursorPos) {
                    BitmapFont.setCurrent(BitmapFont.instance);
                } else {
                    BitmapFont.setCurrent(BitmapFont.fallbackInstance);
                }
                BitmapFont.drawCurrent(graphics, new StringBuffer().append("").append(SaveData.playerName.charAt(i)).toString(), startX + BitmapFont.getStringWidth("m") * i, Screen.height / 2, 3);
                
                if (i == cursorPos)
                {
                    // A blue rectangle one character wide and one font height tall is centred on
                    // the cursor character, shifted 1 pixel left.
                    int boxX = startX + BitmapFont.getStringWidth("m") * i - 1;
                    int boxY = Screen.height / 2;
                    int boxWidth = BitmapFont.getStringWidth("m");
                    int boxHeight = BitmapFont.getFontHeight();
                    graphics.setColor(0, 0, 255);
                    graphics.drawRect(boxX - boxWidth / 2, boxY - boxHeight / 2, boxWidth, boxHeight);
                }
                GameScreen.drawPulseArrows(graphics, Screen.width >> 1, Screen.height >> 1, BitmapFont.getStringWidth("m") * (SaveData.playerName.length() + 2), true, true);
                
                if (i == cursorPos) {
                    // Vertical arrows mark only the cursor slot.
                    GameScreen.drawPulseArrowsVertical(graphics, startX + BitmapFont.getStringWidth("m") * i, Screen.height >> 1, BitmapFont.getFontHeight() * 4, true, true);
                }
            }
            break;
        }
        case 9: 
            HudPanels.drawTitled(graphics, "SCORE", "", "BACK");
            scrollOffset = HudPanels.drawScrollList(graphics, WorldStore.getScoreLines(), 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            break;
        case 8: 
            HudPanels.drawTitled(graphics, "SCORE", "OK", "BACK");
            HudPanels.drawCheckList(graphics, scoreItems, scoreEnabled, selectedIndex);
            break;
        // The two about screens differ only in the right soft-key label.
        case 2: 
        case 24: 
            softRight = "BACK";
            if (screenState == 24) {
                softRight = "OK";
            }
            HudPanels.drawTitled(graphics, "ABOTC", "", softRight);
            scrollOffset = HudPanels.drawScrollList(graphics, aboutLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            return;
        // The loading screen (5) and the level-loading step (20) both show the power bar.
        case 5: 
            HudPanels.drawTitled(graphics, "", "", "");
            
            HudPanels.drawPowerBar(graphics);
            break;
        case 20: 
            HudPanels.drawTitled(graphics, "", "", "");
            
            HudPanels.drawPowerBar(graphics);
            break;
        case 3: 
            HudPanels.drawTitled(graphics, "SELGT", "OK", "BACK");
            HudPanels.drawCheckList(graphics, startMenuItems, startMenuEnabled, selectedIndex);
            break;
        case 6: 
            HudPanels.drawTitled(graphics, "BRIEF", "OK", "BACK");
            scrollOffset = HudPanels.drawScrollList(graphics, briefLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12, 0, -1);
            
            break;
        case 1: 
            HudPanels.drawTitled(graphics, "OPTIO", "CHANG", "BACK");
            HudPanels.drawCheckList(graphics, optionItems, optionEnabled, selectedIndex);
            break;
        case 7: 
            HudPanels.drawTitled(graphics, "", "OK", "");
            scrollOffset = HudPanels.drawScrollList(graphics, levelTextLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            break;
        case 11: 
            HudPanels.drawTitled(graphics, "GARAG", "OK", "SHOP");
            
            // The garage panel takes the area above a stats strip one lineHeight tall at its
            // bottom.
            HudPanels.beginPanel(graphics, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY - HudPanels.lineHeight);
            HudPanels.drawStatsPanel(graphics, 12, 36 + HudPanels.panelBottomY - HudPanels.lineHeight, HudPanels.panelRightX, HudPanels.lineHeight);
            break;
        case 12: 
        {
            // Repeats the neighbour search from update, so the left and right indicators match
            // what the arrow keys would do.
            int prevIndex = -1;
            int nextIndex = -1;
            int i;
            if (shopIndex < shopEnabled.length - 1)
            {
                i = shopIndex + 1;
                while ((i < shopEnabled.length - 1) && (!shopEnabled[i])) {
                    i++;
                }
                if (shopEnabled[i]) {
                    nextIndex = i;
                }
            }
            if (shopIndex > 0)
            {
                i = shopIndex - 1;
                while ((i > 0) && (!shopEnabled[i])) {
                    i--;
                }
                if (shopEnabled[i]) {
                    prevIndex = i;
                }
            }
            if (prevIndex == -1) {
                canScrollLeft = false;
            } else {
                canScrollLeft = true;
            }
            if (nextIndex == -1) {
                canScrollRight = false;
            } else {
                canScrollRight = true;
            }
            // The header shows the points currently available to spend.
            HudPanels.drawMessageBox(graphics, "POINT", new StringBuffer().append(": ").append(SaveData.score).toString(), "BUY", "BACK");
            // extra gap on small screens
            int gap = 0;
            // The 10-pixel gap on screens 160 pixels high or less pushes the description down and
            // shortens it by the same amount.
            if (Screen.height <= 160) {
                gap = 10;
            }
            // The item row fills the panel above the last lineHeight, and the description of
            // shopIndex scrolls inside that last strip.
            HudPanels.drawSelectableRow(graphics, shopIndex, 12, 36, gap, HudPanels.panelRightX, HudPanels.panelBottomY - HudPanels.lineHeight, shopDescriptions, canScrollLeft, canScrollRight);
            
            scrollOffset = HudPanels.drawScrollList(graphics, shopDescriptions[shopIndex], 12, 36 + HudPanels.panelBottomY - HudPanels.lineHeight + gap, HudPanels.panelRightX, HudPanels.lineHeight - gap, scrollOffset, 12, 0, shopIndex);
            
            break;
        }
        case 27: 
            HudPanels.drawTitled(graphics, "SMS_CAPTION", "OK", "BACK");
            scrollOffset = HudPanels.drawScrollList(graphics, smsFailLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            break;
        case 26: 
            HudPanels.drawTitled(graphics, "SMS_CAPTION", "OK", "");
            scrollOffset = HudPanels.drawScrollList(graphics, smsOkLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            break;
        case 25: 
            HudPanels.drawTitled(graphics, "SMS_CAPTION", "OK", "BACK");
            scrollOffset = HudPanels.drawScrollList(graphics, smsTextLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            break;
        case 10: 
        {
            HudPanels.drawTitled(graphics, "", "YES", "NO");
            int totalHeight = quitConfirmLines.length * (BitmapFont.getFontHeight() + 3);
            int lineStep = BitmapFont.getFontHeight() + 3;
            int top = Screen.height / 2 - totalHeight / 2;
            for (int i = 0; i < quitConfirmLines.length; i++) {
                BitmapFont.drawCurrent(graphics, quitConfirmLines[i], Screen.width >> 1, top + i * lineStep, 3);
            }
            break;
        }
        case 18: 
            HudPanels.drawTitled(graphics, "PAUSE", "OK", "");
            HudPanels.drawCheckList(graphics, pauseItems, pauseEnabled, selectedIndex);
            break;
        case 14: 
            HudPanels.drawTitled(graphics, "HELP", "OK", "BACK");
            HudPanels.drawCheckList(graphics, helpItems, helpEnabled, selectedIndex);
            break;
        case 15: 
            HudPanels.drawTitled(graphics, "CONTR", "", "BACK");
            scrollOffset = HudPanels.drawScrollList(graphics, controlsLines, 12, 36, HudPanels.panelRightX, HudPanels.panelBottomY, scrollOffset, 12 + HudPanels.panelRightX / 2, 1, -1);
            
            break;
        case 23: 
        case 22: 
            softRight = "EXIT";
            if (screenState == 23) {
                softRight = "BACK";
            }
            // The right soft key reads EXIT on the startup list (22) and BACK when the list is
            // reached from options (23).
            HudPanels.drawTitled(graphics, "LNG", "SELEC", softRight);
            
            HudPanels.drawCheckList(graphics, languageNames, languageEnabled, selectedIndex);
            break;
        case 21: 
        {
            HudPanels.drawTitled(graphics, "", "YES", "NO");
            int totalHeight = resetConfirmLines.length * (BitmapFont.getFontHeight() + 3);
            int lineStep = BitmapFont.getFontHeight() + 3;
            int top = Screen.height / 2 - totalHeight / 2;
            for (int i = 0; i < resetConfirmLines.length; i++) {
                BitmapFont.drawCurrent(graphics, resetConfirmLines[i], Screen.width >> 1, top + i * lineStep, 3);
            }
            break;
        }
        case 19: 
            // The clip is reset to the full screen so an earlier clip does not limit
            // Main.game.drawExtra.
            graphics.setClip(0, 0, Screen.width, Screen.height);
            Main.game.drawExtra(graphics);
            break;
        default: 
            HudPanels.drawTitled(graphics, "SOMETHING", "aga", "aga");
        }
    }
    
    /**
     * Runs the action or transition for an action code, usually ending by setting screenState.
     * scrollOffset is cleared on every call. Toggles, purchases and difficulty changes leave the
     * current screen in place, and unknown codes change nothing else.
     */
    public static void gotoScreen(int action)
    {
        scrollOffset = 0;
        switch (action)
        {
        // New game: progress is reset before the briefing for the now-current level is built.
        case 9: 
            SaveData.resetDefaults();
            // fall through to the briefing
        case 8: 
            // The briefing key is BRLVL followed by the level number, for example BRLVL3 for level
            // 3. Entering the briefing stops the sound and sets GameScreen.pauseRequested.
            briefLines = BitmapFont.splitText(LineReader.getText(new StringBuffer().append("BRLVL").append(SaveData.level).toString()), '|', HudPanels.panelRightX);
            
            screenState = 6;
            GameScreen.sound.stop();
            GameScreen.pauseRequested = true;
            break;
        case 6: 
            screenState = 3;
            break;
        case 7: 
            selectedIndex = 0;
            screenState = 1;
            KeyState.resetKeys();
            break;
        // Item 0 costs maxWidth points (1200) and adds initialHeight (150) to money. Example:
        // score 1500 and money 200 become score 300 and money 350, and 1 + 150 / 150 = 2 keeps the
        // item available. Without enough points the item is parked in pendingAction and action 51
        // tries the SMS route.
        case 20: 
            if (SaveData.score >= SaveData.maxWidth)
            {
                SaveData.money += SaveData.initialHeight;
                SaveData.score -= SaveData.maxWidth;
                GameScreen.sound.play(9, 1);
                int k = 1 + (SaveData.money - SaveData.initialWidth) / SaveData.initialHeight;
                shopEnabled[0] = (k <= 3 ?   true : false);
                if (!shopEnabled[0]) {
                    Main.canvas.keyPressed(54);
                }
            }
            else
            {
                pendingAction = 20;
                gotoScreen(51);
            }
            break;
        // Item 1 costs maxHeight points (750) and is capped at three purchases; at the cap,
        // neither the purchase nor the SMS route runs.
        case 21: 
            if ((SaveData.score >= SaveData.maxHeight) && (SaveData.kills < 3))
            {
                SaveData.kills += 1;
                SaveData.score -= SaveData.maxHeight;
                GameScreen.sound.play(9, 1);
                shopEnabled[1] = (SaveData.kills < 3 ?   true : false);
                if (!shopEnabled[1]) {
                    Main.canvas.keyPressed(54);
                }
            }
            else if (SaveData.kills < 3)
            {
                pendingAction = 21;
                gotoScreen(51);
            }
            break;
        // Items 2, 3 and 4 have no cap: each purchase adds one fuel, ammo or bonus for minSize
        // (30), midSize (30) or largeSize (50) points.
        case 22: 
            if (SaveData.score >= SaveData.minSize)
            {
                SaveData.fuel++;
                SaveData.score -= SaveData.minSize;
                GameScreen.sound.play(9, 1);
            }
            else
            {
                pendingAction = 22;
                gotoScreen(51);
            }
            break;
        case 23: 
            if (SaveData.score >= SaveData.midSize)
            {
                SaveData.ammo++;
                SaveData.score -= SaveData.midSize;
                GameScreen.sound.play(9, 1);
            }
            else
            {
                pendingAction = 23;
                gotoScreen(51);
            }
            break;
        case 24: 
            if (SaveData.score >= SaveData.largeSize)
            {
                SaveData.bonus++;
                SaveData.score -= SaveData.largeSize;
                GameScreen.sound.play(9, 1);
            }
            else
            {
                pendingAction = 24;
                gotoScreen(51);
            }
            break;
        // Item 5 costs maxScore (300) and is granted only while shields is 0 or less; with a
        // shield present, neither branch does anything.
        case 25: 
            if (SaveData.score >= SaveData.maxScore)
            {
                if (SaveData.shields <= 0)
                {
                    SaveData.shields = 1;
                    SaveData.score -= SaveData.maxScore;
                    GameScreen.sound.play(9, 1);
                }
            }
            else if (SaveData.shields <= 0)
            {
                pendingAction = 25;
                gotoScreen(51);
            }
            break;
        // Opens the SMS prompt only when SMS is enabled. Otherwise the caller's screen stays and
        // pendingAction remains set.
        case 51: 
            if (smsEnabled)
            {
                selectedIndex = 0;
                screenState = 25;
                KeyState.resetKeys();
            }
            break;
        case 18: 
            KeyState.resetKeys();
            screenState = 11;
            break;
        case 5: 
            scrollOffset = 0;
            screenState = 2;
            break;
        case 39: 
            screenState = 15;
            break;
        case 40: 
            screenState = 16;
            GameScreen.spareIndex = 0;
            break;
        case 41: 
            screenState = 17;
            break;
        // Loads images without changing screen; the state-5 handler calls this on every frame.
        case 29: 
            Main.scene.loadImages();
            break;
        // The application stops only when openWapUrl reports that the link was opened.
        case 47: 
            if (openWapUrl()) {
                Main.running = false;
            }
            break;
        // Opens the options-reached language list with the current language highlighted.
        case 50: 
            KeyState.resetKeys();
            selectedIndex = LineReader.getLanguageIndex();
            screenState = 23;
            break;
        // Enemy browsing passes the next or previous spareIndex, with an opposite second argument
        // for each direction.
        case 42: 
            Main.game.onEvent(GameScreen.spareIndex + 1, -1);
            break;
        case 43: 
            Main.game.onEvent(GameScreen.spareIndex - 1, 1);
            break;
        // Tutorial: shows the loading bar, loads the tutorial map and then sets the player's
        // health to Float.MAX_VALUE. The health step reads GameObject.playerRef after
        // GameWorld.load, so it must not be null at that point.
        case 10: 
            GameScreen.sound.stop();
            HudPanels.percent = 0;
            screenState = 20;
            
            PlayerHelicopter.tutorialMode = true;
            GameWorld.load("/levels/level_tutorial.hm", "/levels/level_tutorial.go");
            
            GameScreen.state = 10;
            
            GameObject.playerRef.health = Float.MAX_VALUE;
            break;
        case 31: 
            KeyState.resetKeys();
            screenState = 9;
            break;
        case 32: 
            KeyState.resetKeys();
            screenState = 10;
            break;
        // Name entry: a missing or empty name becomes the DEFNA text, then it is padded with eight
        // spaces and cut to six. The editor therefore always gets exactly six slots; for example,
        // BOB becomes 'BOB   '.
        case 33: 
            KeyState.resetKeys();
            
            if ((SaveData.playerName == null) || (SaveData.playerName.equals("")))
            {
                SaveData.playerName = LineReader.getText("DEFNA");
            }
            SaveData.playerName = (SaveData.playerName + "        ");
            if (SaveData.playerName.length() > 6) {
                SaveData.playerName = SaveData.playerName.substring(0, 6);
            }
            cursorPos = 0;
            screenState = 13;
            GameScreen.sound.stop();
            GameScreen.pauseRequested = true;
            break;
        // Records the score under the trimmed name, resets progress and shows the score menu; the
        // scores are not saved here.
        case 38: 
            WorldStore.setName(String.valueOf(SaveData.playerName).trim());
            WorldStore.addScore(SaveData.score);
            SaveData.resetDefaults();
            screenState = 8;
            break;
        // Resume: stops the menu sound, sets GameScreen.state to 9 and resets keys, then sleeps
        // 100 ms.
        case 44: 
            GameScreen.sound.stop();
            inGame = false;
            GameScreen.state = 9;
            KeyState.resetKeys();
            try
            {
                Thread.sleep(100L);
            }
            catch (Exception e) {}
            break;
        // Quit to the main menu: unloads the world and stops the sound.
        case 45: 
            selectedIndex = 0;
            inGame = false;
            screenState = 0;
            GameWorld.unload();
            GameScreen.sound.stop();
            GameScreen.pauseRequested = true;
            break;
        // Turning sound on sets pauseRequested, and turning it off stops playback at once.
        case 12: 
            Options.soundOn = (!Options.soundOn ?   true : false);
            if (Options.soundOn) {
                GameScreen.pauseRequested = true;
            } else {
                GameScreen.sound.stop();
            }
            break;
        case 13: 
            Options.vibrationOn = (!Options.vibrationOn ?   true : false);
            if (Options.vibrationOn) {
                Options.vibrate(500);
            }
            break;
        // Difficulty cycles through 0, 1 and 2 and wraps, so 2 becomes 0.
        case 14: 
            SaveData.difficulty += 1;
            if (SaveData.difficulty > 2) {
                SaveData.difficulty = 0;
            }
            break;
        // Reverse cycle, so 0 becomes 2.
        case 15: 
            SaveData.difficulty -= 1;
            if (SaveData.difficulty < 0) {
                SaveData.difficulty = 2;
            }
            break;
        case 16: 
            Options.soundOn = true;
            screenState = 5;
            break;
        case 17: 
            Options.soundOn = false;
            screenState = 5;
            break;
        // Opens the shop on the first enabled item. The scan stops at the last index, so with
        // items 0 to 4 all disabled it lands on item 5.
        case 19: 
        {
            int m = 1 + (SaveData.money - SaveData.initialWidth) / SaveData.initialHeight;
            shopEnabled[0] = (m <= 3 ?   true : false);
            shopEnabled[1] = (SaveData.kills < 3 ?   true : false);
            shopIndex = 0;
            while ((shopIndex < shopEnabled.length - 1) && (!shopEnabled[shopIndex])) {
                shopIndex++;
            }
            screenState = 12;
            break;
        }
        // Back navigation: goes to the pause list during a mission; otherwise goes to the main
        // menu, stops the sound and requests a pause.
        case 27: 
            selectedIndex = 0;
            
            if (inGame)
            {
                screenState = 18;
            }
            else
            {
                screenState = 0;
                GameScreen.sound.stop();
                GameScreen.pauseRequested = true;
            }
            KeyState.resetKeys();
            break;
        // Loads SaveData.level; level 3, for example, loads /levels/level3.hm and
        // /levels/level3.go. Above level 12 it shows state 19 instead and clears back_ and next,
        // so a pending back_ is not taken as confirming that screen. A load failure returns to the
        // briefing (state 6).
        case 28: 
            try
            {
                if (SaveData.level > 12)
                {
                    Main.game.update();
                    screenState = 19;
                    KeyState.back_ = false;
                    KeyState.next = false;
                    return;
                }
                GameScreen.sound.stop();
                PlayerHelicopter.tutorialMode = false;
                GameWorld.load(new StringBuffer().append("/levels/level").append(SaveData.level).append(".hm").toString(), new StringBuffer().append("/levels/level").append(SaveData.level).append(".go").toString());
                
                GameScreen.state = 9;
            }
            catch (Exception e)
            {
                new StringBuffer().append("gotoLevel: ").append(e).toString();
                e.printStackTrace();
                screenState = 6;
            }
            break;
        case 11: 
            KeyState.resetKeys();
            screenState = 21;
            break;
        case 30: 
            selectedIndex = 0;
            screenState = 8;
            KeyState.resetKeys();
            break;
        case 4: 
            KeyState.resetKeys();
            selectedIndex = 0;
            screenState = 14;
            break;
        default: 
            break;
        // Start-menu entry: highlights the first enabled row, stopping at the last one, and calls
        // play(0, -1) as the menu opens.
        case 49: 
            selectedIndex = 0;
            while ((selectedIndex < startMenuEnabled.length - 1) && (!startMenuEnabled[selectedIndex])) {
                selectedIndex += 1;
            }
            KeyState.resetKeys();
            GameScreen.sound.play(0, -1);
            screenState = 3;
        }
    }
    
    /**
     * Returns true only when a WAP_URL value exists and Screen.openUrl reports success. A
     * translate result equal to the key counts as no URL, and any exception counts as failure.
     */
    private static boolean openWapUrl()
    {
        boolean opened = false;
        String url;
        if ((url = LineReader.translate("WAP_URL")).equals("WAP_URL")) {
            return false;
        }
        try
        {
            opened = Screen.openUrl(url);
        } catch (Exception e) {}
        return opened;
    }
    
    /**
     * Fills the GameObject health, points and damage tables by type index, and sets the shop's
     * money step and prices in SaveData. Indexes not listed here keep whatever values the arrays
     * already hold.
     */
    private static void initBalanceTables()
    {
        GameObject.typeHealth[2] = 60;
        GameObject.typeHealth[13] = 60;
        GameObject.typeHealth[3] = 40;
        GameObject.typeHealth[1] = 250;
        GameObject.typeHealth[5] = 50;
        GameObject.typeHealth[6] = 50;
        GameObject.typeHealth[8] = 70;
        GameObject.typeHealth[9] = 60;
        GameObject.typeHealth[4] = 30;
        GameObject.typeHealth[11] = 10;
        GameObject.typeHealth[10] = 100;
        GameObject.typeHealth[7] = 50;
        GameObject.typeHealth[12] = 50;
        GameObject.typeHealth[14] = 1500;
        GameObject.typeHealth[15] = 1000;
        GameObject.typeHealth[16] = 2000;
        GameObject.typeHealth[22] = 50;
        GameObject.typePoints[11] = 15;
        GameObject.typePoints[4] = 35;
        GameObject.typePoints[10] = 50;
        GameObject.typePoints[5] = 50;
        GameObject.typePoints[6] = 50;
        GameObject.typePoints[7] = 50;
        GameObject.typePoints[2] = 50;
        GameObject.typePoints[8] = 150;
        GameObject.typePoints[9] = 200;
        GameObject.typePoints[22] = 150;
        GameObject.typePoints[12] = 50;
        GameObject.typePoints[3] = 200;
        GameObject.typePoints[13] = 80;
        GameObject.typePoints[14] = 1000;
        GameObject.typePoints[15] = 750;
        GameObject.typePoints[16] = 1500;
        
        GameObject.typeDamage[1] = 100;
        GameObject.typeDamage[17] = 10;
        GameObject.typeDamage[18] = 15;
        GameObject.typeDamage[19] = 20;
        GameObject.typeDamage[21] = 60;
        GameObject.typeDamage[24] = 250;
        GameObject.typeDamage[20] = 60;
        GameObject.typeDamage[23] = 60;
        
        // initialWidth (200) is the money base and initialHeight (150) the step per item-0
        // purchase, as used in 1 + (money - 200) / 150. The step must stay non-zero because the
        // shop divides by it.
        SaveData.initialWidth = 200;
        SaveData.initialHeight = 150;
        
        // Point prices of shop items 0 to 5, in order: maxWidth, maxHeight, minSize, midSize,
        // largeSize, maxScore.
        SaveData.maxWidth = 1200;
        SaveData.minSize = 30;
        SaveData.maxHeight = 750;
        SaveData.midSize = 30;
        SaveData.largeSize = 50;
        SaveData.maxScore = 300;
    }
}
