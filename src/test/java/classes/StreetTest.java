package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import classes.paparazzo.Actor;
import classes.paparazzo.GameResources;
import classes.paparazzo.GameScreen;
import classes.paparazzo.GameTask;
import classes.paparazzo.MoveState;
import classes.paparazzo.Strings;

/**
 * Street play, the tools and the hidden key codes. The tests share one game on level 2, started
 * under the trial, and each starts a new one when it finds none with time left.
 */
public class StreetTest extends EmulatorTest {

	static final int[] SKIP_LEVEL = { 42, 35, 42, 35, 49, 51, 52, 56 };

	static GameScreen game() {
		return GameScreen.getInstance();
	}

	/** A new game through the buy form's Trial, past the story, on to level 2 through the hidden code. */
	static void play() throws Exception {
		NewGameTest.buyForm();
		command("試用");
		waitFor("the story", () -> NewGameTest.gameState() == 2);
		press(-7);
		waitForPlay(1);
		press(SKIP_LEVEL);
		waitFor("the stage title", () -> game().renderer.screenState == 5);
		waitForPlay(2);
	}

	static void waitForPlay(int level) throws Exception {
		waitFor("play", () -> NewGameTest.gameState() == 4 && game().renderer.screenState == 3 && GameTask.inputLockFrame < 0
				&& !game().loading);
		assertEquals(level, game().level);
	}

	/**
	 * Play on level 2, where a dog walks, in the game an earlier test left while it has time left,
	 * else a new one; the camera in hand.
	 */
	static void street() throws Exception {
		if (NewGameTest.gameState() != 4 || game().level != 2 || game().inMenu || game().timeLimit() - game().tick() < 20) {
			play();
		}
		// the stars' return fire must neither end the level nor daze the lens here; a fresh roll, the first camera
		GameTask.health = 100;
		GameTask.dazed = false;
		GameTask.film = 16;
		GameTask.zoom = 0;
		tool(0);
	}

	static void tool(int t) throws Exception {
		for (int i = 0; i < 4 && GameTask.tool != t; i++) {
			press(48);
		}
		assertEquals(t, GameTask.tool);
	}

	/** A dog stands in the cell or walks to it. */
	static boolean dogIn(int cell) {
		for (MoveState m : game().laneActors) {
			if (m.mode == 0 && (m.cell == cell || m.nextCell == cell)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the cursor round the cells of the left column, the side open on level 2, pressing
	 * toward the edge to cycle the aim over the windows, until a star is in view. It waits rather
	 * than bump into a dog, which keeps the dog standing.
	 */
	static void aim() throws Exception {
		for (int i = 0; GameTask.targetActor < 0 || GameTask.cursorCell % 3 != 0; i++) {
			assertTrue("no star to aim at", i < 60);
			int c = GameTask.cursorCell, want = i / 3 % 3 * 3;
			int key = c % 3 > 0 || c == want ? -3 : c > want ? -1 : -2;
			if (c != want && dogIn(key == -3 ? c - 1 : key == -1 ? c - 3 : c + 3)) {
				Thread.sleep(300);
			} else {
				press(key);
			}
		}
	}

	/** Width of the film bar in the HUD, read from the painted screen. */
	static int filmBar() {
		int n = 0;
		java.awt.image.BufferedImage s = screen();
		for (int x = 141; x < 170; x++) {
			n += (s.getRGB(x, 23) & 0xF0F0F0) == 0xF030A0 ? 1 : 0;
		}
		return n;
	}

	/**
	 * Takes a photo of the star in view while every star holds still at pose px off the viewfinder
	 * centre (times 8/10), and returns the photo's score.
	 */
	static int shoot(int pose, boolean dazed) throws Exception {
		for (Actor a : GameResources.enemyObjects) {
			a.poseOffsets = new int[] { pose, 0 };
			a.poseCount = 1;
		}
		for (int i = 0; i < 5; i++) {
			int f = game().currentFrame();
			waitFor("the camera ready", () -> game().currentFrame() > Math.max(f + 9, GameTask.shotFrame + 15));
			aim();
			GameTask.health = 100;
			GameTask.dazed = dazed;
			int film = GameTask.film;
			press(-5);
			assertEquals(film - GameTask.zoom - 1, GameTask.film);
			// a star that left the window just before the shot slides away instead of holding its pose
			if (Math.abs(GameTask.shotX - 72) == pose * 8 / 10 && GameTask.shotY == 17) {
				return GameTask.shotScore;
			}
		}
		throw new AssertionError("the star never held its pose");
	}

	@Test
	public void streetPlayPhotoSpendsFilmAndCountsUpCoinsAndPoints() throws Exception {
		street();
		// the cursor walks a cell a press, across to the right where no dog stands, then back to a window
		for (int c = GameTask.cursorCell; c % 3 < 2; c = GameTask.cursorCell) {
			int next = c + 1;
			waitFor("a free cell", () -> !dogIn(next));
			press(-4);
			assertEquals(next, GameTask.cursorCell);
		}
		aim();
		waitFor("coins and points settled", () -> readInt(game(), "pendingCoins") == 0 && readInt(game(), "pendingProgress") == 0);
		int film = GameTask.film, coins = game().getScore(), points = game().progress;
		waitFor("the HUD film bar", () -> filmBar() == film * 29 / 24);
		assertEquals(10, shoot(0, false));
		assertEquals(film - 1, GameTask.film);
		waitFor("coins and points counted up", () -> game().getScore() == coins + 290 && game().progress == points + 10);
		assertTrue(Arrays.asList(Strings.comments[0]).contains(game().commentLabel.text));
		waitFor("the HUD film bar one less", () -> filmBar() == (film - 1) * 29 / 24);
		Object clock = ((Object[]) read(game().renderer, "panels"))[1];
		waitFor("the HUD clock", () -> readInt(clock, "cacheKey") == game().timeLimit() - game().tick());
	}

	@Test
	public void aDogBlocksItsCell() throws Exception {
		street();
		MoveState dog = game().laneActors[0];
		for (int i = 0; i < 10; i++) {
			waitFor("the dog standing in a side cell", () -> !dog.moving && dog.cell >= 0 && dog.cell % 3 != 1);
			int cell = dog.cell;
			for (int c = GameTask.cursorCell, n = 0; c % 3 != 1 || c / 3 != cell / 3; c = GameTask.cursorCell, n++) {
				assertTrue(n < 10);
				press(c % 3 == 0 ? -4 : c % 3 == 2 ? -3 : c > cell ? -1 : -2);
			}
			int from = GameTask.cursorCell;
			press(cell % 3 == 0 ? -3 : -4);
			if (dog.cell == cell) {
				assertEquals(from, GameTask.cursorCell);
				assertEquals("@#$%", game().reactionLabel.text);
				return;
			}
		}
		throw new AssertionError("the dog never stood still beside the cursor");
	}

	@Test
	public void zeroCyclesTheToolsAndFireUsesEach() throws Exception {
		street();
		GameTask.shieldCharges = GameTask.decoys = GameTask.antidotes = 1;
		for (int t : new int[] { 3, 1, 2, 0 }) {
			press(48);
			assertEquals(t, GameTask.tool);
		}
		tool(1);
		press(-5);
		assertTrue("the umbrella opens", GameTask.shielding);
		tool(2);
		int cell = GameTask.cursorCell, thrown = game().currentFrame();
		press(-5);
		assertEquals(0, GameTask.decoys);
		assertEquals(0, GameTask.tool);
		int biscuit = GameTask.decoyCells[GameTask.lastDecoy];
		assertEquals("the biscuit lands beside the player", cell % 3 == 0 ? cell + 1 : cell - 1, biscuit);
		MoveState dog = game().laneActors[0];
		waitFor("the dog to set off", () -> dog.moving && dog.moveStart >= thrown);
		assertEquals("the dog goes for the biscuit", biscuit, dog.nextCell);
		waitFor("the dog to take the biscuit", () -> GameTask.activeDecoys == 0 && "^_^".equals(game().reactionLabel.text));
		GameTask.dazed = true;
		tool(3);
		press(-5);
		assertFalse("the lens is clean", GameTask.dazed);
		assertEquals(0, GameTask.antidotes);
		assertEquals(0, GameTask.tool);
	}

	@Test
	public void hiddenKeyCodesAddCoinsTimePointsAndSkipALevel() throws Exception {
		// in play so many coins would win the game at once; the codes work from the menu too
		NewGameTest.menu();
		int coins = game().getScore();
		press(42, 35, 42, 35, 51);
		assertEquals(coins + 500000, game().getScore());
		NewGameTest.buyForm();
		command("試用");
		waitFor("the story", () -> NewGameTest.gameState() == 2);
		press(-7);
		waitForPlay(1);
		int left = game().timeLimit() - game().tick();
		press(42, 35, 42, 35, 57);
		assertTrue(game().timeLimit() - game().tick() <= left - 25);
		press(42, 35, 42, 35, 55);
		assertEquals(200, game().progress);
		press(SKIP_LEVEL);
		waitFor("the stage title", () -> game().renderer.screenState == 5);
		waitForPlay(2);
	}

	@Test
	public void photoScoreFallsWithDistanceFromTheCentreHalvesWhenDazedAndMultipliesWithZoom() throws Exception {
		street();
		GameTask.film = 24;
		// the level's stars are worth 10: (accuracy + 10) * 10 / 100, rounded down to even
		assertEquals(10, shoot(0, false));
		// 10 px off centre, of a half width of 26: accuracy 62
		assertEquals(6, shoot(13, false));
		// 40 px off, past the half width: accuracy 0
		assertEquals(0, shoot(50, false));
		// dazed: 11 halved, then rounded down to even
		assertEquals(4, shoot(0, true));
		// the 2x camera: two films a shot, twice the score
		GameTask.zoom = 1;
		assertEquals(20, shoot(0, false));
	}

	@Test
	public void theFirstStarStaysTheLastTargetOnceOutOfAim() throws Exception {
		street();
		// the pause menu holds the street still while the selection refreshes
		press(-7);
		assertTrue(game().inMenu);
		GameTask.targetActor = 0;
		java.lang.reflect.Method refresh = GameScreen.class.getDeclaredMethod("updateSelection");
		refresh.setAccessible(true);
		refresh.invoke(game());
		assertEquals(0, GameTask.lastTargetActor);
		press(-7);
		assertFalse(game().inMenu);
	}

	@Test
	public void anEmptyToolSaysSoAndDoesNothing() throws Exception {
		street();
		aim();
		GameTask.film = GameTask.shieldCharges = GameTask.decoys = GameTask.antidotes = 0;
		GameTask.dazed = true;
		for (int t = 0; t < 4; t++) {
			tool(t);
			press(-5);
			assertEquals(Strings.hints[0][t], game().hintLabel.text);
			assertEquals(t, GameTask.errorTool);
		}
		assertEquals(0, GameTask.film);
		assertFalse(GameTask.shielding);
		assertEquals(0, GameTask.activeDecoys);
		assertTrue(GameTask.dazed);
		assertEquals(0, GameTask.tool);
	}
}
