package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import classes.paparazzo.GameScreen;
import classes.paparazzo.HighScoreTable;

/** Game over and win under the trial: the name form for a qualifying score, the scores page in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest extends EmulatorTest {

	static GameScreen game() {
		return LevelEndTest.game();
	}

	/** A trial game that ends with these coins: over 99999 wins, otherwise time runs out short of the goal. */
	static void endWith(int coins, int screen) throws Exception {
		LevelEndTest.start(midlet.trialCommand);
		write(game(), "coins", coins);
		if (coins <= 99999) {
			LevelEndTest.timeUp();
		}
		waitFor("the end screen", () -> LevelEndTest.gameState() == screen && game().renderer.screenState == screen);
		// the end screen's timer near its end
		game().renderer.stepCount = readInt(game().renderer, "stateLimit") - 5;
	}

	/** Types the name into the name form and takes OK, which leads to the scores page. */
	static String enterName(String name) throws Exception {
		waitFor("the name form", () -> current() != null && current() == HighScoreTable.nameForm);
		Form f = (Form) current();
		((TextField) f.get(1)).setString(name);
		command(((Command) read(GameScreen.records, "okCommand")).getLabel());
		waitFor("the scores page", () -> current() instanceof GameCanvas && game().menuMode == 1);
		assertEquals(-1, game().level);
		String page = new String(game().wrappedText);
		press(-7);
		return page;
	}

	static String scores() throws Exception {
		Method m = HighScoreTable.class.getDeclaredMethod("getScoresText");
		m.setAccessible(true);
		return (String) m.invoke(GameScreen.records);
	}

	@Test
	public void a_gameOverWithAQualifyingScoreTakesTheNameOntoTheScoresPage() throws Exception {
		endWith(4321, 7);
		assertEquals(-1, game().level);
		assertEquals("1. 0004321 ANN\n2. 0000000", enterName("ANN").substring(0, 25));
	}

	@Test
	public void b_overNinetyNineThousandCoinsWinsAndRanksFirst() throws Exception {
		endWith(100001, 6);
		assertEquals("1. 0100001 BOB\n2. 0004321 ANN\n", enterName("BOB").substring(0, 30));
	}

	@Test
	public void c_onlyAScoreAboveTheFifthEntersAndTheFifthDropsOut() throws Exception {
		Method insert = HighScoreTable.class.getDeclaredMethod("insertScore", String.class, int.class);
		insert.setAccessible(true);
		for (int i = 3; i <= 5; i++) {
			insert.invoke(GameScreen.records, "P" + i, 400 - i * 50);
		}
		String full = scores();
		assertEquals("1. 0100001 BOB\n2. 0004321 ANN\n3. 0000250 P3\n4. 0000200 P4\n5. 0000150 P5\n\n", full);
		endWith(150, 7);
		waitFor("the main menu", () -> LevelEndTest.gameState() == 1 && game().menuMode == 0);
		assertNull(HighScoreTable.nameForm);
		assertEquals(full, scores());
		endWith(222, 7);
		assertEquals("1. 0100001 BOB\n2. 0004321 ANN\n3. 0000250 P3\n4. 0000222 CUT\n5. 0000200 P4\n\n", enterName("CUT"));
	}
}
