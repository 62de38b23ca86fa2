import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/**
 * Job 2, the SMS unlock check: the licence server always refuses and the billing answers unpaid,
 * so the game stays locked; and the check's states for each command.
 */
public class UnlockTest {
	@After
	public void stop() {
		Phone.stop();
		// setPaid is static and outlives the test, so the next test starts unpaid again.
		org.microemu.cldc.sms.Connection.setPaid(false);
	}

	private static int checkState() {
		return ((Number) Phone.get(Phone.get("Text.check"), "state")).intValue();
	}

	private static void waitForText(final String text) {
		Phone.waitFor("\"" + text + "\"", new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof Form && Phone.text().equals(text);
			}
		});
	}

	@Test
	public void unlockBySmsAsksTheRefusedServerAndTheGameStaysLocked() {
		Phone.start(true);
		Phone.waitForScreen(List.class);
		// 10 is the check's state while its list is shown; each Back returns to it.
		assertEquals(10, checkState());
		Phone.select(0);
		waitForText("It is recommended to update purchase parameters via internet.");
		assertEquals(11, checkState());
		Phone.command("Update");
		waitForText("Couldn't connect to the server. Check internet settings and try again.");
		assertEquals(1, checkState());
		Phone.command("Back");
		Phone.waitForScreen(List.class);
		assertEquals(10, checkState());
		Phone.command("Back");
		Phone.waitForScreen(Canvas.class);
		Phone.waitForMenu(4);
		// Value 0 stays 0: the game is still locked. aPhoneTheCheckHasUnlockedGoesStraightOn sets
		// it to 1.
		assertEquals(0L, ((Long) Phone.call("Text.getValue", new Integer(0))).longValue());

		// A restart on the same record store shows the check again.
		Phone.stop();
		Phone.start(false);
		Phone.waitForScreen(List.class);
	}

	@Test
	public void visitHeroCraftAsksThePhoneToOpenTheLink() {
		Phone.start(true);
		Phone.waitForScreen(List.class);
		Phone.select(1);
		Phone.waitForLink("http://wap.herocraft.com");
		assertEquals(10, checkState());
	}

	/** Purchase parameters as the licence server once answered them: number, SMS text, price. */
	private static void purchaseParameters() throws Exception {
		// Written before selecting, so the check has parameters and offers to send rather than to
		// update. The fields are in the order number|text|price.
		RecordStore store = RecordStore.openRecordStore("_01Zkb", true);
		byte[] record = "7781|BS81|1 EUR".getBytes("UTF-8");
		store.addRecord(record, 0, record.length);
		store.closeRecordStore();
	}

	@Test
	public void anUnpaidPurchaseSmsFailsAndTheCheckOffersTheMenuAgain() throws Exception {
		Phone.start(true);
		Phone.waitForScreen(List.class);
		purchaseParameters();
		Phone.select(0);
		waitForText("Send SMS BS81 to number 7781? It costs 1 EUR.");
		Phone.command("Send");
		waitForText("The SMS was not sent. Try again later.");
		// Value 5 stays 0 when the SMS was not sent; it becomes 1 once it is (see the next test).
		assertEquals(0L, ((Long) Phone.call("Text.getValue", new Integer(5))).longValue());
		Phone.command("Back");
		Phone.waitForScreen(List.class);
		assertEquals(10, checkState());
	}

	@Test
	public void aSentSmsWaitsForAVerificationThatTheRefusedServerCannotGive() throws Exception {
		Phone.start(true);
		Phone.waitForScreen(List.class);
		purchaseParameters();
		org.microemu.cldc.sms.Connection.setPaid(true);
		Phone.select(0);
		waitForText("Send SMS BS81 to number 7781? It costs 1 EUR.");
		Phone.command("Send");
		waitForText("To verify the purchase it is necessary to connect to the Internet.");
		assertEquals(6, checkState());
		assertEquals(1L, ((Long) Phone.call("Text.getValue", new Integer(5))).longValue());
		// The pending session starts with the SMS text followed by "a".
		assertTrue(((String) Phone.get(Phone.get("Text.check"), "pendingSession")).startsWith("BS81a"));
		Phone.command("OK");
		waitForText("Couldn't connect to the server. Check internet settings and try again.");
		assertEquals(8, checkState());
		// OK on the connection error (state 8) leads back to the verification prompt.
		Phone.command("OK");
		waitForText("To verify the purchase it is necessary to connect to the Internet.");
		Phone.command("Back");
		Phone.waitForScreen(List.class);
		assertEquals(0L, ((Long) Phone.call("Text.getValue", new Integer(0))).longValue());
	}

	@Test
	public void aPhoneTheCheckHasUnlockedGoesStraightOn() {
		Phone.start(true);
		Phone.waitForScreen(List.class);
		// Saved to the record store, so a restart without fresh skips the list and goes straight
		// to the sound question (menu 4).
		Phone.call("Text.setValue", new Integer(0), new Long(1L));
		Phone.stop();
		Phone.start(false);
		Phone.waitForMenu(4);
	}
}
