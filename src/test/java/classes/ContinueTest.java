package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import classes.paparazzo.GameScreen;
import classes.paparazzo.GameTask;

/** Continue: the level still in memory after the left soft key, or the saved game from the record store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContinueTest extends EmulatorTest {

	static GameScreen game() {
		return LevelEndTest.game();
	}

	/** The left soft key in play leads to the main menu, on Continue. */
	static void toMenu() throws Exception {
		press(-6);
		waitFor("the main menu", () -> LevelEndTest.gameState() == 1 && game().menuMode == 0);
		assertEquals(0, game().menuIndex);
		assertFalse(game().menuLabels[0].isEmpty());
	}

	/** As after the phone restarted the MIDlet: no game in memory, the save only in the record store. */
	static void restart() throws Exception {
		write(game(), "level", -1);
		write(game(), "coins", 0);
		GameTask.lives = 1;
		GameTask.film = GameTask.zoom = GameTask.antidotes = GameTask.decoys = GameTask.shieldCharges = 0;
	}

	@Test
	public void a_continueResumesTheLevelLeftWithTheLeftSoftKey() throws Exception {
		LevelEndTest.start(midlet.trialCommand);
		press(-4, -5);
		waitFor("a few seconds of play", () -> game().currentFrame() > 40);
		toMenu();
		int frame = game().currentFrame();
		press(-5);
		LevelEndTest.waitForPlay();
		assertEquals(1, game().level);
		assertEquals(15, GameTask.film);
		assertTrue(game().currentFrame() >= frame);
	}

	@Test
	public void b_continueLoadsTheSavedGameAndRefusesAShortRecord() throws Exception {
		PaidGateway.install();
		toMenu();
		LevelEndTest.start(midlet.buyCommand);
		waitFor("the purchase", () -> midlet.getLicenseStatus() == 1);
		write(game(), "coins", 54321);
		GameTask.lives = 2;
		GameTask.film = 20;
		GameTask.zoom = 1;
		GameTask.antidotes = 2;
		GameTask.decoys = 3;
		GameTask.shieldCharges = 7;
		game().progress = game().getGoalScore();
		LevelEndTest.timeUp();
		waitFor("level 2", () -> game().level == 2);
		LevelEndTest.waitForPlay();
		toMenu();
		restart();
		byte[] save = GameScreen.records.readRecord(0);
		// a record cut short is refused: the menu stays
		GameScreen.records.writeRecord(0, Arrays.copyOf(save, 12));
		press(-5);
		assertEquals(1, LevelEndTest.gameState());
		assertEquals(-1, game().level);
		GameScreen.records.writeRecord(0, save);
		press(-5);
		LevelEndTest.waitForPlay();
		assertEquals(2, game().level);
		assertEquals(54321, game().getScore());
		assertEquals(Arrays.asList(2, 20, 1, 2, 3, 7), Arrays.asList(GameTask.lives, GameTask.film, GameTask.zoom, GameTask.antidotes,
				GameTask.decoys, GameTask.shieldCharges));
	}
}
