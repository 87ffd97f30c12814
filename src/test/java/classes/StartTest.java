package classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import classes.paparazzo.GameScreen;

public class StartTest extends EmulatorTest {

	@Test
	public void splashGivesWayToTheMainMenu() throws Exception {
		waitFor("the main menu", () -> GameScreen.getInstance().menuMode == 0 && readInt(GameScreen.getInstance(), "gameState") == 1);
		assertEquals(1, GameScreen.getInstance().menuIndex);
	}
}
