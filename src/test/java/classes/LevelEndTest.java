package classes;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import classes.paparazzo.GameScreen;
import classes.paparazzo.GameTask;

/**
 * Level end and the licence: the stand-in gateway refuses the purchase, so the game stays a trial
 * that stops after level 1; only a gateway that takes the message makes the game full.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEndTest extends EmulatorTest {

	static GameScreen game() {
		return GameScreen.getInstance();
	}

	static int gameState() throws Exception {
		return readInt(game(), "gameState");
	}

	/** New game from the main menu with the buy form's Trial or Buy, past the story into level 1. */
	static void start(Command c) throws Exception {
		waitFor("the main menu", () -> gameState() == 1 && game().menuMode == 0);
		while (game().menuIndex != 1) {
			press(game().menuIndex > 1 ? -1 : -2);
		}
		press(-5);
		waitFor("the buy form", () -> current() instanceof Form);
		command(c.getLabel());
		waitFor("the story", () -> gameState() == 2);
		press(-7);
		waitForPlay();
	}

	static void waitForPlay() throws Exception {
		waitFor("play", () -> gameState() == 4 && game().renderer.screenState == 3 && GameTask.inputLockFrame < 0 && !game().loading);
	}

	/** Puts the level clock at its last frames and waits until the level ends. */
	static void timeUp() throws Exception {
		int end = game().timeLimit() * 20;
		waitFor("the level's end", () -> {
			if (game().currentFrame() < end - 10) {
				write(game(), "frame", end - 2);
			}
			return gameState() != 4;
		});
	}

	@Test
	public void a_refusedPurchaseStaysTrialAndPlayStopsAfterLevelOne() throws Exception {
		start(midlet.buyCommand);
		game().progress = game().getGoalScore();
		timeUp();
		assertEquals(8, game().renderer.screenState);
		assertEquals(0, midlet.getLicenseStatus());
		waitFor("the main menu", () -> gameState() == 1);
		assertEquals(-1, game().level);
		assertEquals("", game().menuLabels[0]);
		assertEquals(1, GameScreen.records.readRecord(0).length);
	}

	@Test
	public void b_wonLevelShowsResultAndReplaySavesAndLoadsTheNext() throws Exception {
		PaidGateway.install();
		start(midlet.buyCommand);
		waitFor("the purchase", () -> midlet.getLicenseStatus() == 1);
		press(-4, -5);
		waitFor("the camera to be ready", () -> game().currentFrame() > GameTask.shotFrame + 15);
		press(-5);
		assertEquals(14, GameTask.film);
		waitFor("the photos' coins", () -> readInt(game(), "pendingCoins") == 0);
		write(game(), "coins", 2345);
		game().progress = game().getGoalScore();
		timeUp();
		assertEquals(8, game().renderer.screenState);
		int seen = GameTask.replayCount;
		waitFor("the replay of both photos", () -> GameTask.replayCount >= seen + 2);
		assertEquals(2, readInt(game(), "historyCount"));
		byte[] save = GameScreen.records.readRecord(0);
		assertEquals(13, save.length);
		assertEquals(45 + 23 * 100, save[0] + save[1] * 100);
		assertEquals(14, save[5]);
		assertEquals(1, save[10]);
		waitFor("level 2", () -> game().level == 2 && game().renderer.screenState == 5);
		waitForPlay();
		assertEquals(2345, game().getScore());
		assertEquals(50, game().getGoalScore());
	}
}
