abstract class BaseScreen {
   int state;
   String form;
   String altForm;
   String footerText;
   String mainMenu;
   String pendingSession;
   String userId;
   private String sendFailedText;

   boolean isRegistered() {
      return SmsHelper.isAvailable();
   }

   void load() throws Exception {
      this.footerText     = Text.decode("Y2c0UT9b");
      this.mainMenu       = Text.decode("Y24tQixCJ0QwWTdQflB+");
      this.sendFailedText = Text.decode("Y0UReRw8byJxUSZHNBR6FWFBMlc5TWNDF2UcPF06WzJcfBBxBWASPA");
   }

   void begin() {
      this.state = 3;
      this.handleCommand(0);
   }

   void handleCommand(int command) {
      // Only command -1 acts, and only in state 1.
      if (this.state == 1 && command == -1) {
         this.createSession();
         // After a successful send the state is 4, so the repeated call with -1 does nothing more.
         // A failed send leaves state 1 and shows the failure text.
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

   protected void createSession() {
      // State 4 after a successful send. Otherwise back to 1, so the command can be retried.
      this.state = SmsHelper.send(this.userId, this.pendingSession) ? 4 : 1;
   }
}
