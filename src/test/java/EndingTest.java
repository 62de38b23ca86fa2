import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Job 18: after the twelfth mission the outro scrolls with the hero, then the high score is entered. */
public class EndingTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void afterTheLastMissionTheOutroScrollsThenTheNameIsEntered() {
		// The cheat ends mission 12. The left soft key then leads to the outro on menu 19 instead
		// of the garage.
		LevelTest.playMission(12);
		Phone.cheat();
		Phone.waitForMenu(7);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(19);
		Object game = Phone.get("Main.game");
		assertNotNull(Phone.get(game, "hero"));
		assertTrue(((String[]) Phone.get(game, "outroLines"))[0].startsWith("The last enemy base"));
		float scroll = Phone.getFloat(game, "outroScroll");
		Phone.paint();
		// Each paint advances outroScroll.
		assertTrue("it scrolls", Phone.getFloat(game, "outroScroll") > scroll);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(13);
	}
}
