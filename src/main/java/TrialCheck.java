/**
 * Trial-state layer over BaseScreen. load decodes the texts and copies pendingSession into
 * sessionId, and begin takes the expired path when stored value 5 is 1. createSession derives a
 * seed from a hashed system property plus the current time, stores it as value 4 and appends it to
 * the session id. In state 7, update runs checkTrialExpiry, which queries with checkKey and the
 * seed and accepts only the hash of the seed plus a fixed suffix. Success sets value 0 to 1 and
 * moves to state 9; failure moves to state 8, and the third counted failure moves to state 3.
 */
class TrialCheck extends BaseScreen {
   protected String offlineText;
   protected String expiredText;
   protected String sessionId;
   private String purchaseUrl;
   private String unlockedText;
   private String checkKey;

   void load() throws Exception {
      this.offlineText = Text.decode("YyVmCXwQdBo9SWkKZQtlAGMXN0MsDHgQdVUmQzFHIlB+Xh11EHMYOFE/Sy5cMlcjA3AVYRV8EnUGJkcpTW0ZaxIyUzRVPFJ8");
      if (this.isRegistered()) {
         this.purchaseUrl   = Text.decode("Yz54GXAceR09SSYGcBVnDmgRMUUtSGgYbR98FHUGY01tPnMgAG0EYwt/XzFeKgpiA3UQMEInRiVNKExsGWpKM1YiDCx4CnNTMlU0XTMTehQ0VXUTdgEhTCNOK0UxQmw");
         this.expiredText   = Text.decode("YyF1GjpMKVsyVC0NeRF0VCRRI0AoSTpffxZiQitYeBZzEHUGdRRmHz9LJARnCGYIbQ56Wi5BYRV9GDhxH2sOfBJ3Ay0");
         this.unlockedText  = Text.decode("Y3woQCFPJFd2VhN9F3gBIVU9WHgeawdrSz1YKlkwXzEQ");
         this.checkKey      = Text.decode("Y1A4TDhIcl1yEX4QZAFvGzVdOEolRjRVM0dpCmUIJ0QgU3wPahhuAmcTPEknSyRHLBN6HiM");
      }

      super.load();
      this.sessionId  = this.pendingSession;
   }

   void begin() {
      if (Text.getValue(5) == 1L) {
         this.state = 4;
         // The command value is ignored in state 4, so -1 just shows the expired text.
         this.handleCommand(-1);
      } else {
         super.begin();
      }

   }

   void handleCommand(int command) {
      switch(this.state) {
      case 4:
         this.state = 6;
         Text.setCommand(-1, true);
         Text.setCommand(-2, true);
         Text.showText(this.expiredText);
         break;
      case 6:
         if (command == -1) {
            Text.setCommand(-1, false);
            Text.setCommand(-2, false);
            Text.showText(this.mainMenu);
            this.state = 7;
         }

         if (command == -2) {
            this.state = 5;
         }
         break;
      case 7:
      default:
         super.handleCommand(command);
         break;
      case 8:
         // State 8 falls straight back into the state 4 branch, showing the expired text again.
         this.state = 4;
         this.handleCommand(command);
         break;
      case 9:
         this.state = 5;
      }

   }

   protected void createSession() {
      // The system property and the current time in milliseconds are joined and hashed, so each
      // call gives a fresh seed.
      long seed = Text.hash((System.getProperty(Text.decode("Y3YbchFjDGkNZBB5FnhWJkorXzlWJEk")) + System.currentTimeMillis()).getBytes());
      Text.setValue(4, seed);
      StringBuffer session;
      (session = new StringBuffer()).append(this.sessionId);
      session.append("a");
      session.append(seed);
      this.pendingSession = session.toString();
      super.createSession();
      // From the expired path, the failure counter (value 7) is reset and value 5 is set to 1,
      // which sends later begin calls down that path.
      if (this.state == 4) {
         Text.setValue(7, 0L);
         Text.setValue(5, 1L);
      }

   }

   boolean update() {
      if (this.state == 7) {
         this.checkTrialExpiry();
      }

      return super.update();
   }

   private void checkTrialExpiry() {
      Text.setCommand(-2, false);
      Text.setCommand(-1, true);
      StringBuffer stored;
      (stored = new StringBuffer()).append(Text.getValue(4));
      stored.append("");
      String reply = Text.query(new StringBuffer().append(this.checkKey).append(stored.toString()).toString());

      String message;
      try {
         long code = Long.parseLong(reply);
         StringBuffer expected;
         (expected = new StringBuffer()).append(stored);
         expected.append(Text.decode("Y2cTYRRx"));
         if (code != Text.hash(expected.toString().getBytes())) {
            throw new Exception();
         }

         Text.setValue(0, 1L);
         this.state = 9;
         message = this.unlockedText;
      } catch (Exception e) {
         this.state = 8;
         if (reply == null) {
            message = this.offlineText;
         } else {
            message = this.purchaseUrl;
            long attempts = 1L + Text.getValue(7);
            if (attempts >= 3L) {
               this.state = 3;
            } else {
               Text.setValue(7, attempts);
            }
         }
      }

      Text.showText(message);
   }
}
