package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import classes.paparazzo.GameResources;
import classes.paparazzo.GameScreen;
import classes.paparazzo.GameTask;
import classes.paparazzo.Strings;

/** The pause menu's shop and home, in one game under the trial. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest extends EmulatorTest {

	static GameScreen game() {
		return GameScreen.getInstance();
	}

	static int coins() {
		return game().getScore();
	}

	/** The right soft key's menu in play: 1 the shop, 2 home. */
	static void go(int place) throws Exception {
		press(-7);
		assertTrue(game().inMenu);
		if (place == 2) {
			press(-2);
		}
		assertEquals(place, game().pauseMenuIndex);
		press(-5);
		waitFor("the shop or home", () -> game().state == place && !game().loading);
	}

	static void back() throws Exception {
		waitFor("the input unlocked", () -> GameTask.inputLockFrame < 0);
		press(-7);
		waitFor("the street", HazardTest::playing);
		assertEquals(0, game().state);
	}

	/** The shop's cursor to an item: 0-2 down the left column, 3-5 down the right. */
	static void item(int i) throws Exception {
		press(-3, -1, -1);
		for (int k = 0; k < i % 3; k++) {
			press(-2);
		}
		if (i >= 3) {
			press(-4);
		}
		assertEquals(i, GameTask.shopRow * 3 + GameTask.shopColumn);
	}

	/** Fires on the selection and returns the text shown; failures show in red. */
	static String buy() throws Exception {
		press(-5);
		return game().tickerColor == 0xFF0000 ? "refused: " + game().message : game().message;
	}

	@Test
	public void a_theShopChargesTheShownPriceAndHomeSellsHealthForCoinsAndTime() throws Exception {
		HazardTest.newGame();
		write(game(), "coins", 10000);
		go(1);
		item(1);
		assertEquals(Strings.thanksText[0], buy());
		assertEquals(10000 - GameResources.levelPointsTable[1], coins());
		assertEquals(24, GameTask.film);
		back();

		GameTask.health = 50;
		go(2);
		int coins = coins(), frame = game().currentFrame();
		press(-3);
		assertEquals(Strings.boughtText[0], buy());
		assertEquals(coins - GameResources.healOffer[0], coins());
		assertEquals(50 + GameResources.healOffer[1], GameTask.health);
		assertEquals(frame + GameResources.healOffer[2] * 20, game().currentFrame());
		back();
	}

	@Test
	public void b_refusalsForTooFewCoinsTooLittleTimeAndAlreadyFull() throws Exception {
		go(1);
		item(2);
		write(game(), "coins", GameResources.levelPointsTable[2]);
		assertEquals("refused: " + Strings.noMoneyText[0], buy());
		assertEquals(1, GameTask.decoys);
		assertEquals(GameResources.levelPointsTable[2], coins());
		back();

		write(game(), "coins", 50000);
		go(2);
		press(-2);
		assertEquals("refused: " + Strings.statusMessages[0][1], buy());
		press(-4);
		assertEquals("refused: " + Strings.statusMessages[0][2], buy());
		// hurt, soiled, and as much time left as a bath takes
		GameTask.health = 40;
		GameTask.wounded = true;
		int before = game().currentFrame(), frame = (Integer) read(game(), "durationFrames") - GameResources.cureOffer[2] * 20;
		write(game(), "frame", frame);
		assertTrue(buy().startsWith("refused"));
		press(-3);
		assertTrue(buy().startsWith("refused"));
		assertEquals(50000, coins());
		assertEquals(40, GameTask.health);
		assertTrue(GameTask.wounded);
		assertEquals(frame, game().currentFrame());
		write(game(), "frame", before);
		GameTask.wounded = false;
		back();
	}

	@Test
	public void c_limitsFilm24BiscuitsAndCleaners3UmbrellaCharges12OneCameraUpgradeAVisit() throws Exception {
		write(game(), "coins", 50000);
		go(1);
		int[] limits = { 0, 24, 3, 0, 3, 12 };
		int spent = 0;
		for (int i : new int[] { 1, 2, 4, 5 }) {
			item(i);
			int[] has = { 0, GameTask.film, GameTask.decoys, 0, GameTask.antidotes, GameTask.shieldCharges };
			for (int n = has[i]; n < limits[i]; n++) {
				assertEquals(Strings.thanksText[0], buy());
				spent += GameResources.levelPointsTable[i];
			}
			assertEquals("item " + i, "refused: " + Strings.itemOwnedText[0], buy());
		}
		assertEquals(3, GameTask.decoys);
		assertEquals(3, GameTask.antidotes);
		assertEquals(12, GameTask.shieldCharges);
		item(0);
		assertEquals(Strings.thanksText[0], buy());
		assertEquals(1, GameTask.zoom);
		item(3);
		assertEquals("refused: " + Strings.cameraOwnedText[0], buy());
		assertEquals(50000 - spent - GameResources.levelPointsTable[0], coins());
		back();

		go(1);
		item(3);
		assertEquals(Strings.thanksText[0], buy());
		assertEquals(2, GameTask.zoom);
		back();
	}
}
