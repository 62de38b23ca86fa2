/**
 * The state machine beneath the SMS unlock check (LicenseCheck, TrialCheck). Its own states:
 * 1 a message or the purchase form is shown, 3 the purchase is offered, 4 the SMS went out,
 * 5 the check lets the player on. update() answers whether it has.
 */
abstract class BaseScreen {
	int state;
	/** The purchase form, for a phone that sends the SMS itself, and the text for one that cannot. */
	String form;
	String altForm;
	/** The label of the form's send command. */
	String footerText;
	/** Shown while the check waits for the licence server. */
	String mainMenu;
	/** The text of the SMS to send, and the number to send it to. */
	String pendingSession;
	String userId;
	private String sendFailedText;

	/** Whether the phone can send the purchase SMS itself. */
	boolean isRegistered() {
		return SmsHelper.isAvailable();
	}

	void load() throws Exception {
		this.footerText = Text.decode("Y2c0UT9b");
		this.mainMenu = Text.decode("Y24tQixCJ0QwWTdQflB+");
		this.sendFailedText = Text.decode("Y0UReRw8byJxUSZHNBR6FWFBMlc5TWNDF2UcPF06WzJcfBBxBWASPA");
	}

	void begin() {
		this.state = 3;
		this.handleCommand(0);
	}

	void handleCommand(int command) {
		if (this.state == 1 && command == -1) {
			this.createSession();
			if (this.state == 4) {
				this.handleCommand(-1);
			} else {
				Text.setCommand(-1, false);
				Text.setCommand(-2, true);
				Text.showText(this.sendFailedText);
			}
		}
	}

	boolean update() {
		return this.state == 5;
	}

	/** Sends the purchase SMS; the state is 4 when it went out. */
	protected void createSession() {
		this.state = SmsHelper.send(this.userId, this.pendingSession) ? 4 : 1;
	}
}
