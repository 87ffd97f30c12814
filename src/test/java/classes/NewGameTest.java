package classes;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.wireless.messaging.BinaryMessage;

import org.junit.Test;

import classes.paparazzo.GameScreen;
import classes.paparazzo.GameTask;

/** A new game under the trial licence: the buy form, the story screen and the start of level 1. */
public class NewGameTest extends EmulatorTest {

	static GameScreen game() {
		return GameScreen.getInstance();
	}

	static int gameState() throws Exception {
		return readInt(game(), "gameState");
	}

	/** From the splash, the story or play, on to the main menu. */
	static void menu() throws Exception {
		if (gameState() == 0 || gameState() == 2) {
			press(-7);
		}
		waitFor("the menu or play", () -> gameState() == 1 || gameState() == 4 && GameTask.inputLockFrame < 0 && !game().loading);
		if (gameState() == 4) {
			press(-6);
		}
	}

	/** Picks New game on the main menu and waits for the buy form. */
	static void buyForm() throws Exception {
		menu();
		while (game().menuIndex != 1) {
			press(game().menuIndex > 1 ? -1 : -2);
		}
		press(-5);
		waitFor("the buy form", () -> current() instanceof Form);
	}

	@Test
	public void trialShowsTheStoryThenLevelOneLoadsAndPlayBegins() throws Exception {
		buyForm();
		command("試用");
		waitFor("the story screen", () -> current() instanceof GameCanvas && gameState() == 2 && game().renderer.screenState == 4);
		// the story's soft key moves on; the level loads behind the loading screen
		press(-7);
		waitFor("the loading screen", () -> game().loading);
		waitFor("the stage title of level 1", () -> !game().loading && game().renderer.screenState == 5);
		assertEquals(1, game().level);
		assertEquals("星期一 上午9時", game().message);
		waitFor("play", () -> gameState() == 4 && game().renderer.screenState == 3);
		int frame = game().currentFrame();
		waitFor("the level clock", () -> game().currentFrame() > frame + 5);
		assertEquals(50, game().timeLimit());
		assertEquals(30, game().getGoalScore());
	}

	@Test
	public void buyStartsTheGameAndTheRefusedPurchaseLeavesTheTrial() throws Exception {
		org.microemu.cldc.sms.Connection.lastSent = null;
		buyForm();
		command("購買");
		waitFor("the story screen", () -> current() instanceof GameCanvas && gameState() == 2);
		waitFor("the purchase message", () -> org.microemu.cldc.sms.Connection.lastSent != null);
		BinaryMessage m = (BinaryMessage) org.microemu.cldc.sms.Connection.lastSent;
		assertEquals("sms://+15555550100", m.getAddress());
		assertEquals("PA-BUY-0001", new String(m.getPayloadData()));
		waitFor("the send to end", () -> !(Boolean) read(com.norbelio.pa.client.PASClient.class, "sending"));
		assertEquals("the refused send closes its connection", 0, org.microemu.cldc.sms.Connection.openCount);
		assertEquals(0, midlet.getLicenseStatus());
		assertEquals(1, game().level);
	}
}
