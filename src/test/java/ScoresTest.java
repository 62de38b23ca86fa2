import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import worldtable.WorldTableServer;

/** Jobs 10 and 11: the high-score table and the world table, and the table's rules. */
public class ScoresTest {
	private WorldTableServer server;

	@After
	public void stop() {
		Phone.stop();
		if (server != null)
			server.stop();
	}

	private static List scoreLines() {
		// No arguments: through varargs this is an empty argument list.
		return Arrays.asList((String[]) Phone.call("WorldStore.getScoreLines"));
	}

	/** A finished game's entry, as the name entry makes it. */
	private static void enter(String name, int score) {
		Phone.call("WorldStore.setName", name);
		Phone.call("WorldStore.addScore", new Integer(score));
		Phone.call("WorldStore.saveScores");
	}

	/** Main menu > Scores, then item of the scores menu. */
	private static void scores(int item) {
		// Scores is the third item of the main menu.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(8);
		for (int i = 0; i < item; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(9);
	}

	@Test
	public void scoresShowTheTableAndResetEmptiesItForGood() {
		Phone.startToMainMenu();
		enter("ACE", 900);
		enter("BOB", 400);
		scores(0);
		assertEquals(Arrays.asList(new String[] { "1. ACE 900", "2. BOB 400" }), scoreLines());
		Phone.paint();
		// Back to the scores menu (8); item 1 is the reset.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(8);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitForMenu(9);
		assertEquals(0, scoreLines().size());
		// Restarted on the same record store, so the empty table must have been saved, not only
		// cleared in memory.
		Phone.stop();
		Phone.restartToMainMenu();
		assertEquals(0, scoreLines().size());
	}

	@Test
	public void downloadSendsTheBestEntryAndShowsTheWorldTable() throws Exception {
		server = new WorldTableServer();
		// Port 8187 is the one in WorldStore.url from the settings (checked in StartTest).
		server.start(8187);
		server.enter("MAX", 9000);
		Phone.startToMainMenu();
		enter("ACE", 900);
		scores(2);
		// The local table, a blank line, then the world table with the sent entry ranked in.
		assertEquals(Arrays.asList(new String[] { "1. ACE 900", " ", "World table", "1. MAX 9000", "2. ACE 900" }), scoreLines());
		assertEquals("MAX;9000\nACE;900\n", server.table());
	}

	@Test
	public void aDownloadWithTheServerDownSaysSo() {
		Phone.startToMainMenu();
		scores(2);
		assertEquals(Arrays.asList(new String[] { " ", "World table", "No connection to the world table." }), scoreLines());
	}

	@Test
	public void theTableKeepsTheTenBestInOrder() {
		// WorldStore is called here without starting the phone; it is reset first because its
		// state lasts for the JVM.
		WorldStore.resetScores();
		assertFalse("nothing for no points", WorldStore.isHighScore(0));
		// Eleven scores, so one drops out of the ten kept.
		int[] scores = { 50, 700, 300, 300, 900, 10, 20, 30, 40, 60, 80 };
		for (int i = 0; i < scores.length; i++) {
			WorldStore.setName("P" + i);
			WorldStore.addScore(scores[i]);
		}
		String[] lines = WorldStore.getScoreLines();
		assertEquals(10, lines.length);
		assertEquals("1. P4 900", lines[0]);
		assertEquals("the earlier of equal scores first", "3. P2 300", lines[2]);
		assertEquals("4. P3 300", lines[3]);
		assertEquals("10. P6 20", lines[9]);
		// Equal to the lowest score kept is not enough; a score must beat it.
		assertFalse("the lowest is cut off", WorldStore.isHighScore(20));
		assertTrue(WorldStore.isHighScore(21));
		WorldStore.resetScores();
		assertEquals(0, WorldStore.getScoreLines().length);
	}
}
