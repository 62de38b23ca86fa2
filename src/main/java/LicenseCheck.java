/*
 * Adds a menu and an online status check on top of the trial flow in TrialCheck. load decodes the
 * screen texts and splits an encoded menu list into labels and links, handleCommand then moves
 * through numbered states driven by soft-key and list commands, and update runs the online check
 * while the state is 12. The check posts to a server, stores a non-empty reply in the record store
 * "_01Zkb", and loadRecords reads it back into session and user fields that select and fill the
 * form shown later.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

class LicenseCheck extends TrialCheck {
   /**
    * Holds one more entry than menuLinks: slot 0 is a fixed first item, and item k is paired with
    * link k-1.
    */
   private String[] menuItems;
   private String[] menuLinks;
   private String[] recordFields;
   private String unregisteredText;
   private String purchaseText;
   private String serverUrl;
   private String titleText;
   private String warningTitle;
   private String errorFooter;
   private boolean offline;

   void load() throws Exception {
      try {
         // A failure in the base load is ignored so the texts below are still set.
         super.load();
      } catch (Exception e) {
      }

      this.titleText        = Text.decode("Y2clRCdM");
      this.warningTitle     = Text.decode("Y2c0XzZG");
      this.errorFooter      = Text.decode("Y2UwQCRFMVQ");
      this.unregisteredText = Text.decode("YwtYFUZmFmMRchp7CG1NJFd3GXYCIkM1VD1RMFI+W3sSfFwlSj9NbQ5hFHoOfAUrC100Ry5aeg1sHDJaP00iQTNSNEBuDWIPL1s0FHMWYkIkUT1RcQdiEGMKZQsrRCICdh53BCRDIk8qBA");
      this.purchaseText     = Text.decode("Y14XY0MqWXkLbg1iD2IHaQ1oDCxYNxdiEnYXYwYmViNRMlo7SC0NfRxuD2IHcxZkFzdBKElpAG4afw1jBnJc");
      this.serverUrl        = Text.decode("Y1U9ST1Nd1h3FHsVYQRqHjBYPU8gQzFQNkJsD2ANIkElVnkKbx1rB2IWOUkoUTxZN0MwH3YYfhE");
      String encodedMenu    = Text.decode("Y08ZcANqHj52E2EOTT9eOExiAW4DOVElUSEbNBtsDX1TO14sQyBSM1UhD2wDbg");
      String[] entries      = Text.split(encodedMenu, ';');
      this.menuItems        = new String[entries.length + 1];
      this.menuLinks        = new String[entries.length];
      this.menuItems[0]     = Text.decode("Y247VTlWNV5+HGVFFlsI");

      // each entry holds a menu label and its link, separated by ':'
      for(int index = 0; index < entries.length; ++index) {
         String entry               = entries[index];
         // 58 is the code for ':'; an entry without it makes substring(0, -1) throw, and load
         // passes that error on.
         int separator              = entry.indexOf(58);
         this.menuItems[index + 1]  = entry.substring(0, separator);
         this.menuLinks[index]      = entry.substring(separator + 1);
      }

   }

   void begin() {
      // State 10 is the menu list; its commands are handled in handleCommand.
      this.state = 10;
      Text.setCommand(-2, true);
      Text.setCommand(-1, true);
      Text.showList(this.menuItems);
   }

   void handleCommand(int command) {
      switch(this.state) {
      case 1:
         if (command == -2) {
            this.begin();
         } else {
            super.handleCommand(command);
         }
         break;
      case 3:
         this.state = 1;
         Text.setCommand(-2, true);
         Text.setCommand(-1, false);
         // The form is shown only when both ids are set and the record counts as registered; with
         // ids but no registration the alternate form is shown instead.
         if (this.sessionId != null && this.userId != null) {
            if (this.isRegistered()) {
               Text.setCommand(-1, true);
               Text.showMessage(this.form, this.titleText, this.footerText);
            } else {
               Text.showMessage(this.altForm, this.titleText, null);
            }
         } else {
            this.state = 1;
            // offline is set by checkTrialExpiry when no reply arrived, which selects the offline
            // message over the unregistered one.
            if (this.offline) {
               Text.showMessage(this.offlineText, this.titleText, null);
            } else {
               Text.showMessage(this.unregisteredText, this.titleText, null);
            }
         }
         break;
      case 4:
         this.state = 6;
         Text.setCommand(-1, true);
         Text.setCommand(-2, true);
         Text.showMessage(this.expiredText, this.titleText, null);
         break;
      case 6:
         if (command == -2) {
            this.begin();
         } else {
            super.handleCommand(command);
         }
         break;
      case 10:
         // In the menu, -2 leaves with state 5, selection 0 loads the stored record and starts the
         // trial flow, and any other selection k opens link k-1.
         if (command == -2) {
            this.state = 5;
         } else if (command == 0) {
            try {
               // Records are skipped when value 5 is already 1; TrialCheck.begin reads that same
               // flag to take the expired path.
               if (Text.getValue(5) != 1L) {
                  this.loadRecords();
               }

               super.begin();
            } catch (Exception e) {
               this.state = 11;
               Text.setCommand(-1, true);
               Text.setCommand(-2, true);
               String title = this.warningTitle;
               if (this.sessionId == null || this.userId == null) {
                  title = this.titleText;
               }

               Text.showMessage(this.purchaseText, title, this.errorFooter);
            }
         } else {
            Text.openLink(this.menuLinks[command - 1]);
         }
         break;
      case 11:
         // Confirming shows the main menu and sets state 12, so the next update runs the online
         // check.
         if (command == -1) {
            Text.setCommand(-1, false);
            Text.setCommand(-2, false);
            Text.showText(this.mainMenu);
            this.state = 12;
         }

         if (command == -2) {
            if (this.sessionId != null && this.userId != null) {
               super.begin();
            } else {
               this.begin();
            }
         }
         break;
      default:
         super.handleCommand(command);
      }

   }

   boolean update() {
      // While state 12 is set, every update runs the check before the base update.
      if (this.state == 12) {
         this.checkTrialExpiry();
      }

      return super.update();
   }

   /**
    * Request form: serverUrl?c=<client code>&game=81, with the session id as body; a null session
    * id is appended as the text "null".
    */
   private void checkTrialExpiry() {
      String clientCode = Text.getClientCode();
      String response = null;
      if (clientCode != null) {
         StringBuffer url;
         (url = new StringBuffer()).append(this.serverUrl);
         url.append("?");
         url.append("c=");
         url.append(clientCode);
         url.append("&");
         url.append("game=");
         url.append("81");
         StringBuffer body;
         (body = new StringBuffer()).append(this.sessionId);
         body.append("");
         response = this.postRequest(url.toString(), body.toString());
      }

      // Three outcomes: no reply marks the screen offline, an empty reply clears the ids, and
      // anything else overwrites record 1 (or adds it when the store is empty); store errors are
      // ignored.
      if (response == null) {
         this.offline = true;
      } else if (response.length() == 0) {
         this.recordFields = new String[0];
         this.sessionId = null;
         this.userId = null;
      } else {
         try {
            byte[] bytes = response.getBytes("UTF-8");
            RecordStore store = RecordStore.openRecordStore("_01Zkb", true);
            if (store.getNumRecords() != 0) {
               store.setRecord(1, bytes, 0, bytes.length);
            } else {
               store.addRecord(bytes, 0, bytes.length);
            }

            store.closeRecordStore();
         } catch (Exception e) {
         }
      }

      // The record is read back even when nothing new was written, so the ids come from whatever
      // the store holds.
      try {
         this.loadRecords();
      } catch (Exception e) {
      }

      super.begin();
   }

   /**
    * The record is expected as "user|session|third"; only exactly three fields set the ids, so
    * "u|s|x" gives userId u and sessionId s, and any other count leaves them as they were.
    */
   private void loadRecords() throws Exception {
      String record = null;
      RecordStore store = RecordStore.openRecordStore("_01Zkb", false);
      if (store.getNumRecords() != 0) {
         record = new String(store.getRecord(1), "UTF-8");
      }

      store.closeRecordStore();
      this.recordFields = Text.split(record, '|');
      if (this.recordFields.length == 3) {
         this.sessionId = this.recordFields[1];
         this.userId = this.recordFields[0];
         if (this.isRegistered()) {
            // The three decoded placeholders are replaced with session, user and third field, in
            // the registered template or in the alternate one.
            this.form = Text.getTemplate(false);
            this.form = Text.replace(this.form, Text.decode("Y2lMGF0FUQ5dEENm"), this.recordFields[1]);
            this.form = Text.replace(this.form, Text.decode("Y21IGFAfURRLBVAdXxpIbQ"), this.recordFields[0]);
            this.form = Text.replace(this.form, Text.decode("Y2hNHU8GRQBfDEESNw"), this.recordFields[2]);
         } else {
            this.altForm = Text.buildTemplate(null, "Yz5qBSVGKUczWjRBJARtGTlQIwNtCGsOfQ5vHWREMF9/DGkHY0MQXQ4uC18aQhZJGlcEIQF1GjpUIUwuSzkZPGwkayVgP3EkaStuPBk5WjVGMhI3ZzV8P3oldjtoTWM", true, false);
            this.altForm = Text.replace(this.altForm, Text.decode("Y2lMGF0FUQ5dEENm"), this.recordFields[1]);
            this.altForm = Text.replace(this.altForm, Text.decode("Y21IGFAfURRLBVAdXxpIbQ"), this.recordFields[0]);
            this.altForm = Text.replace(this.altForm, Text.decode("Y2hNHU8GRQBfDEESNw"), this.recordFields[2]);
         }
      }

   }

   /**
    * Returns null when opening or sending fails, an empty string when the reply cannot be read
    * with readUTF, and the reply text otherwise; checkTrialExpiry treats null and empty
    * differently.
    */
   private String postRequest(String url, String body) {
      HttpConnection connection = null;
      DataOutputStream output = null;
      DataInputStream input = null;
      InputStream stream = null;
      String result = null;

      try {
         (connection = (HttpConnection)Connector.open(url)).setRequestMethod("POST");
         connection.setRequestProperty("Content-Type", "application/octet-stream");
         output = new DataOutputStream(connection.openOutputStream());
         // writeUTF sends a two-byte length and then the modified UTF-8 bytes, so the server
         // receives a length-prefixed string.
         output.writeUTF(body);
         output.close();
         stream = connection.openInputStream();
         connection.close();
         result = "";
      } catch (Exception e) {
         return null;
      }

      try {
         input = new DataInputStream(stream);
         result = input.readUTF();
      } catch (Exception e) {
      }

      try {
         stream.close();
      } catch (Exception e) {
      }

      return result;
   }
}
