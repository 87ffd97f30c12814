package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import classes.paparazzo.GameScreen;
import classes.paparazzo.GameTask;
import classes.paparazzo.Marker;
import classes.paparazzo.MoveState;

/** Hazards on the street, in one game: level 1, then levels 4 and 8 through the hidden level key code. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HazardTest extends EmulatorTest {

	static GameScreen game() {
		return GameScreen.getInstance();
	}

	static boolean playing() throws Exception {
		return readInt(game(), "gameState") == 4 && game().renderer.screenState == 3 && GameTask.inputLockFrame < 0
				&& !game().loading;
	}

	/** New game from the main menu through the buy form's Trial, past the story. */
	static void newGame() throws Exception {
		waitFor("the main menu", () -> readInt(game(), "gameState") == 1 && game().menuIndex == 1);
		press(-5);
		waitFor("the buy form", () -> current() instanceof javax.microedition.lcdui.Form);
		command("試用");
		waitFor("the story", () -> readInt(game(), "gameState") == 2);
		press(-7);
		waitFor("play", HazardTest::playing);
	}

	/** Keys queued at once, for moves faster than a throw's flight. */
	static void quick(int... keys) {
		for (int k : keys) {
			display().keyPressed(k);
			display().keyReleased(k);
		}
	}

	/** Bumping into a dog would keep it standing there, so moves wait for a free cell. */
	static boolean dogAt(int cell) {
		for (MoveState dog : game().laneActors) {
			if (dog.mode == 0 && dog.cell == cell) {
				return true;
			}
		}
		return false;
	}

	/** From the middle cell, where a level starts, one step with the key, once no dog is in the way. */
	static void stepTo(int key, int cell) throws Exception {
		waitFor("the step to cell " + cell, () -> {
			if (GameTask.cursorCell != cell && !dogAt(cell)) {
				press(key);
			}
			return GameTask.cursorCell == cell;
		});
	}

	static void level(int n) throws Exception {
		write(game(), "level", n - 1);
		quick(42, 35, 42, 35, 49, 51, 52, 56);
		waitFor("level " + n, () -> game().level == n && playing());
	}

	/** Photographs a star from the top right cell, then presses the given keys at once; the star throws back at the player's cell. */
	static Marker provokeThrow(int... then) throws Exception {
		press(-1, -4);
		waitFor("nothing in flight", () -> game().shotCount == 0 && GameTask.shotFrame + 15 < game().currentFrame());
		waitFor("a star in the finder", () -> {
			if (GameTask.targetActor >= 0) {
				return true;
			}
			press(-4);
			return false;
		});
		int cell = GameTask.cursorCell;
		quick(-5);
		quick(then);
		Marker m = game().shots[0];
		waitFor("the throw", () -> !m.idle && !m.done);
		assertEquals(cell, m.target);
		return m;
	}

	@Test
	public void a_aThrowLandingOnThePlayersCellCostsHealth() throws Exception {
		newGame();
		Marker m = provokeThrow();
		// a plain object, so that no daze carries into the next test
		m.shape = 0;
		int health = GameTask.health;
		waitFor("the landing", () -> m.done);
		assertEquals(health - m.actor.damage, GameTask.health);
		assertTrue(GameTask.health < 100);
	}

	@Test
	public void b_aThrowMissesAMovedPlayerAnOpenUmbrellaAbsorbsOneAndADazingOneDazes() throws Exception {
		Marker m = provokeThrow(-3);
		int health = GameTask.health;
		waitFor("the landing", () -> m.spawnFrame + m.duration + 4 < game().currentFrame());
		assertEquals("a throw hits only its own cell", health, GameTask.health);

		int charges = GameTask.shieldCharges;
		Marker n = provokeThrow(48, 48, -5);
		// a dazing object: the umbrella takes it, and one charge
		n.shape = 7;
		waitFor("the umbrella open", () -> GameTask.shielding);
		assertFalse(n.done);
		waitFor("the landing", () -> n.done);
		assertEquals(health, GameTask.health);
		assertEquals(charges - 1, GameTask.shieldCharges);
		assertFalse(GameTask.dazed);

		press(48, 48);
		Marker d = provokeThrow();
		d.shape = 7;
		waitFor("the landing", () -> d.done);
		assertTrue("the lens is dazed", GameTask.dazed);
		assertEquals(health - d.actor.damage, GameTask.health);
	}

	@Test
	public void c_aThiefTakesATenthOfTheCoinsAndADogsMessWounds() throws Exception {
		level(4);
		assertFalse("no helpers before level 8", game().autoFire);
		write(game(), "coins", 1234);
		// thieves come in at the bottom middle cell
		stepTo(-2, 7);
		MoveState thief = game().laneActors[0];
		assertEquals(1, thief.mode);
		// its rest over
		thief.restStart = game().currentFrame() - thief.duration;
		waitFor("the thief", () -> game().getScore() == 1111);
		assertEquals("$10%", game().lossLabel.text);

		waitFor("stepping into a dog's mess", () -> {
			int mess = game().pathGrid.alertCell, at = GameTask.cursorCell;
			if (GameTask.wounded || mess < 0) {
				return GameTask.wounded;
			}
			int key = mess % 3 < at % 3 ? -3 : mess % 3 > at % 3 ? -4 : mess < at ? -1 : -2;
			int next = at + (key == -3 ? -1 : key == -4 ? 1 : key == -1 ? -3 : 3);
			if (!dogAt(next)) {
				press(key);
			}
			return false;
		});
		int health = GameTask.health;
		waitFor("the wound draining health", () -> GameTask.health < health);
	}

	@Test
	public void d_healthAtZeroCostsALife() throws Exception {
		// still wounded: the next tick takes the last of the health
		GameTask.lives = 2;
		GameTask.health = 1;
		waitFor("a life lost", () -> GameTask.lives == 1);
		assertEquals(100, GameTask.health);
		assertFalse(GameTask.wounded);
		assertEquals(9, game().renderer.screenState);
		waitFor("play again", HazardTest::playing);
		assertEquals(4, game().level);
	}

	@Test
	public void e_helpersThrowFromLevelEightAndAtZeroHealthTheLastLifeEndsTheGame() throws Exception {
		level(8);
		// the left helper covers the left column
		stepTo(-3, 3);
		int health = GameTask.health;
		waitFor("the helper's throw", () -> game().actors[0].hit);
		assertTrue(GameTask.health <= health - 20);

		GameTask.health = 1;
		waitFor("the game over", () -> readInt(game(), "gameState") == 7);
		assertEquals(1, GameTask.lives);
		assertEquals(-1, game().level);
		assertEquals(7, game().renderer.screenState);
	}
}
