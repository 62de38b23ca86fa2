import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** Job 17: the tutorial, passed step by step with the keys it asks for. */
public class TutorialTest {
	@After
	public void stop() {
		Phone.stop();
	}

	/** From the play menu, whose cursor stands on New game. */
	private static void tutorial() {
		// One DOWN from New game, then FIRE, opens the tutorial (state 10).
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForState(10);
		assertEquals(0, Phone.getInt("GameScreen.tutorialStep"));
	}

	private static void step(int key, int next) {
		Phone.press(key);
		assertEquals(next, Phone.getInt("GameScreen.tutorialStep"));
	}

	@Test
	public void eachStepIsPassedByItsKeysAndOkReturnsToThePlayMenu() {
		Phone.startToMainMenu();
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(3);
		tutorial();
		assertEquals("Press 4 and 6", ((String) Phone.call("LineReader.getText", "TUT_1")).substring(0, 13));
		Phone.paint();
		// RIGHT alone keeps step 0; LEFT after it passes the step. DOWN then UP does the same for
		// step 1.
		step(Phone.RIGHT, 0);
		step(Phone.LEFT, 1);
		step(Phone.DOWN, 1);
		step(Phone.UP, 2);
		step(Phone.FIRE, 3);
		step(Phone.STAR, 4);
		step(Phone.POUND, 5);
		step(Phone.ZERO, 6);
		Phone.paint();
		// The left soft key on the last step returns to the play menu; the second run shows that
		// the right soft key leaves from step 0.
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(3);

		tutorial();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(3);
	}
}
