import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Jobs 5 and 6: the garage and its shop, with points and by SMS, and the shop's prices and caps. */
public class GarageTest {
	@After
	public void stop() {
		Phone.stop();
		// The paid flag goes back to false, so every test starts with the billing unpaid.
		org.microemu.cldc.sms.Connection.setPaid(false);
	}

	/** A new game's first mission, ended by the cheat, to the garage and on to its shop. */
	private static void toTheShop() {
		Phone.newGame();
		Phone.cheat();
		Phone.waitForMenu(7);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(11);
		Phone.paint();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(12);
		// The first mission ended by the cheat leaves 1000 points to spend.
		assertEquals(1000, Phone.getInt("SaveData.score"));
	}

	private static void browseTo(int item) {
		// This works from either side of item, stepping one press at a time.
		while (Phone.getInt("MenuController.shopIndex") < item)
			Phone.press(Phone.RIGHT);
		while (Phone.getInt("MenuController.shopIndex") > item)
			Phone.press(Phone.LEFT);
	}

	@Test
	public void theShopSellsWithPointsWhatTheNextMissionGives() {
		Phone.startToMainMenu();
		toTheShop();
		for (int item = 0; item < 6; item++) {
			browseTo(item);
			assertEquals(item, Phone.getInt("MenuController.shopIndex"));
			Phone.paint();
		}
		Phone.press(Phone.RIGHT);
		// RIGHT on the last item stays there: the list does not wrap.
		assertEquals("six items", 5, Phone.getInt("MenuController.shopIndex"));

		browseTo(1);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals("a heavier cannon", 1, Phone.getInt("SaveData.kills"));
		// The cannon upgrade costs 750 points (1000 to 250), and the bomb costs 30 (250 to 220).
		assertEquals(250, Phone.getInt("SaveData.score"));
		browseTo(2);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals("a bomb", 6, Phone.getInt("SaveData.fuel"));
		assertEquals(220, Phone.getInt("SaveData.score"));

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(11);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(6);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForState(9);
		Object[] weapons = (Object[]) Phone.get(Phone.get(Phone.get("GameObject.playerRef"), "behavior"), "weapons");
		// The bought upgrade shows in the next mission as cannon type 2, and the bomb stock as 6
		// shots.
		assertEquals(2, ((Integer) Phone.get(weapons[0], "type")).intValue());
		assertEquals(6, ((Integer) Phone.get(weapons[3], "shotsLeft")).intValue());
	}

	@Test
	public void pricesMustBeMetAndUpgradesStopAtTheirCaps() {
		Phone.startToMainMenu();
		toTheShop();
		// armour costs 1200 points, and can be bought three times
		Phone.set("SaveData.score", new Integer(1199));
		Phone.call("MenuController.gotoScreen", new Integer(20));
		// With 1199 points, one short of the price, money stays at its starting 200.
		assertEquals(200, Phone.getInt("SaveData.money"));
		for (int i = 1; i <= 3; i++) {
			Phone.set("SaveData.score", new Integer(1200));
			Phone.call("MenuController.gotoScreen", new Integer(20));
			// Each purchase adds 150 money: 350, 500 and then 650.
			assertEquals(200 + 150 * i, Phone.getInt("SaveData.money"));
			assertEquals(0, Phone.getInt("SaveData.score"));
		}
		// After the third purchase item 0 is disabled, and LEFT from item 1 cannot reach it.
		assertFalse(((boolean[]) Phone.get("MenuController.shopEnabled"))[0]);
		browseTo(1);
		Phone.press(Phone.LEFT);
		assertEquals("the armour cannot be chosen", 1, Phone.getInt("MenuController.shopIndex"));

		// the cannon goes up to the third upgrade
		Phone.set("SaveData.kills", new Integer(3));
		Phone.set("SaveData.score", new Integer(5000));
		Phone.call("MenuController.gotoScreen", new Integer(21));
		// With kills already at 3, screen 21 buys nothing and takes no points.
		assertEquals(3, Phone.getInt("SaveData.kills"));
		assertEquals(5000, Phone.getInt("SaveData.score"));

		// one super weapon at a time
		Phone.call("MenuController.gotoScreen", new Integer(25));
		assertEquals(1, Phone.getInt("SaveData.shields"));
		Phone.call("MenuController.gotoScreen", new Integer(25));
		assertEquals(1, Phone.getInt("SaveData.shields"));
		// The first super weapon costs 300 points (5000 to 4700). The second purchase is refused
		// while shields is 1.
		assertEquals(4700, Phone.getInt("SaveData.score"));

		// rockets and guided rockets have no cap
		Phone.call("MenuController.gotoScreen", new Integer(23));
		Phone.call("MenuController.gotoScreen", new Integer(24));
		assertEquals(11, Phone.getInt("SaveData.ammo"));
		assertEquals(1, Phone.getInt("SaveData.bonus"));
		// Rockets and guided rockets together cost 80 points (4700 to 4620).
		assertEquals(4620, Phone.getInt("SaveData.score"));
	}

	@Test
	public void withoutPointsTheShopOffersAnSmsWhichTheBillingAnswersUnpaid() {
		Phone.startAndSkipUnlock(true);
		Phone.waitForMenu(4);
		// the settings switch SMS purchase on
		Phone.call("LineReader.setProperty", "FTP", "1");
		Phone.call("MenuController.init");
		assertTrue(((Boolean) Phone.get("MenuController.smsEnabled")).booleanValue());
		Phone.press(Phone.LEFT_SOFT);
		// FIRE is pressed only once the images have finished loading.
		Phone.waitFor("loading", new Phone.Condition() {
			public boolean holds() {
				return ((Boolean) Phone.get("ImageLoader.loaded")).booleanValue();
			}
		});
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(0);
		toTheShop();

		// 1000 points are too few for item 0, so buying it offers an SMS on menu 25.
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(25);
		assertEquals("Buy this by SMS? The SMS costs 1 EUR.", join((String[]) Phone.get("MenuController.smsTextLines")));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(27);
		// The unpaid answer leads to menu 27 and leaves money unchanged.
		assertEquals(200, Phone.getInt("SaveData.money"));
		Phone.paint();

		org.microemu.cldc.sms.Connection.setPaid(true);
		// From menu 27 the purchase is offered again. Once it is paid, menu 26 leads back to the
		// shop with the armour bought.
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(25);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(26);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(12);
		assertEquals(350, Phone.getInt("SaveData.money"));
		assertEquals(1, org.microemu.cldc.sms.Connection.getSentCount());
	}

	private static String join(String[] lines) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
			text.append(lines[i]);
		// The lines are joined with no separator, so the expected text only matches if the wrapped
		// lines keep their own spaces.
		return text.toString().trim();
	}
}
