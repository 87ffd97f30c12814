/*
 * Drives the running game through key presses and reads its public and private fields to check
 * menu navigation, settings, help pages, text wrapping, the about page, stored high scores and
 * pause and resume. Every test begins with mainMenu, which backs out of any page an earlier test
 * left open, so the tests share one running game yet need no fixed order. The open helper moves
 * the list cursor with arrow presses and then fires on the chosen entry.
 */
package classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import classes.paparazzo.DrawUtil;
import classes.paparazzo.GameRenderer;
import classes.paparazzo.GameScreen;
import classes.paparazzo.Strings;

/** The splash, the main menu and its pages, and the phone pausing and resuming the MIDlet. */
public class MenuTest extends EmulatorTest {

	/**
	 * BACK is the right soft key that leaves each menu page.
	 */
	static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -7;
	static int firstScreen;

	/**
	 * Runs after the superclass has started the phone and before any test presses a key, so the
	 * splash can still be seen.
	 */
	@BeforeClass
	public static void lookAtFirstScreen() {
		firstScreen = GameScreen.getInstance().renderer.screenState;
	}

	/** Backs out of a page an earlier test left open, or waits without a key until the menu shows. */
	static GameScreen mainMenu() throws Exception {
		GameScreen g = GameScreen.getInstance();
		// At most three presses, and only while a page is open in the menu state; a help topic
		// sits two pages deep.
		for (int i = 0; i < 3 && g.menuMode != 0 && readInt(g, "gameState") == 1; i++) {
			press(BACK);
		}
		waitFor("the main menu", () -> readInt(g, "gameState") == 1 && g.menuMode == 0 && g.renderer.screenState == 2);
		return g;
	}

	/** Moves the cursor of the current list to an entry with the arrows, then selects it. */
	static void open(GameScreen g, int entry) throws Exception {
		// Six presses cover entries 0 to 5; the assertion catches an entry the cursor skips, such
		// as an empty Continue.
		for (int i = 0; i < 6 && g.menuIndex != entry; i++) {
			press(g.menuIndex < entry ? DOWN : UP);
		}
		assertEquals(entry, g.menuIndex);
		press(FIRE);
	}

	@Test
	public void splashGivesWayToTheMainMenu() throws Exception {
		assertTrue("splash first", firstScreen <= 1);
		mainMenu();
		assertEquals(220, current().getHeight());
	}

	@Test
	public void cursorMovesAndSkipsContinueWhileNothingToContinue() throws Exception {
		GameScreen g = mainMenu();
		assertEquals("", g.menuLabels[0]);
		// While Continue's label is empty, six UPs stop at entry 1; five DOWNs then stop at 5, the
		// last entry.
		press(UP, UP, UP, UP, UP, UP);
		assertEquals(1, g.menuIndex);
		press(DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(5, g.menuIndex);
		press(UP);
		assertEquals(4, g.menuIndex);
	}

	@Test
	public void settingsToggleSoundAndVibrationAndTheirLabels() throws Exception {
		GameScreen g = mainMenu();
		String[] l = Strings.labels[0];
		open(g, 3);
		assertEquals(4, g.menuMode);
		assertArrayEquals(new String[] { l[4], l[6] }, g.menuLabels);
		// FIRE toggles sound, DOWN reaches vibration and FIRE toggles it, so both labels switch
		// from l[4], l[6] to l[5], l[7].
		press(FIRE, DOWN, FIRE);
		assertArrayEquals(new String[] { l[5], l[7] }, g.menuLabels);
		assertFalse(g.soundEnabled() || (Boolean) read(g, "vibrateOn"));
		// Toggling both back leaves sound and vibration on for later tests.
		press(FIRE, UP, FIRE);
		assertArrayEquals(new String[] { l[4], l[6] }, g.menuLabels);
		assertTrue(g.soundEnabled() && (Boolean) read(g, "vibrateOn"));
		press(BACK);
		assertEquals(0, g.menuMode);
		assertEquals(3, g.menuIndex);
	}

	@Test
	public void helpHasFourScrollablePagesAndBacksOutToTheMenu() throws Exception {
		GameScreen g = mainMenu();
		String[] pages = { Strings.introStory[0], Strings.tipStory[0], Strings.controlsHelp[0], Strings.hintText[0] };
		open(g, 4);
		assertArrayEquals(Strings.helpTopics[0], g.menuLabels);
		for (int i = 0; i < 4; i++) {
			open(g, i);
			assertEquals(Strings.helpTopics[0][i], g.selectedLabel);
			assertEquals(pages[i], new String(g.wrappedText));
			if (i == 2) {
				assertTrue("a long page scrolls", g.maxScroll > 1);
				// Two DOWNs give offset 2 and one UP returns it to 1.
				press(DOWN, DOWN);
				assertEquals(2, g.scrollOffset);
				press(UP);
				assertEquals(1, g.scrollOffset);
			}
			press(BACK);
			assertEquals(5, g.menuMode);
		}
		press(BACK);
		assertEquals(0, g.menuMode);
		assertEquals(4, g.menuIndex);
	}

	@Test
	public void aTextNarrowerThanALineWrapsAndALineEndingTheTextIsDrawn() throws Exception {
		GameScreen g = mainMenu();
		// The text yields two lines, starting at characters 0 and 2.
		g.wrapText("OK\n\n");
		assertEquals(2, g.lineCount);
		assertArrayEquals(new int[] { 0, 2 }, Arrays.copyOf(g.wrapBreaks, 2));
		Image img = Image.createImage(40, 20);
		DrawUtil.drawChars(img.getGraphics(), "OK".toCharArray(), 0, 2, 0, 0, Graphics.TOP | Graphics.LEFT, false, GameRenderer.largeFont);
		int[] rgb = new int[40 * 20];
		img.getRGB(rgb, 0, 40, 0, 0, 40, 20);
		// A new mutable MIDP image starts white, so any pixel that is not white shows that
		// drawChars painted.
		assertTrue("the text is drawn", Arrays.stream(rgb).anyMatch(p -> (p & 0xFFFFFF) != 0xFFFFFF));
	}

	@Test
	public void aboutShowsNameAndVersionFromTheDescriptor() throws Exception {
		GameScreen g = mainMenu();
		open(g, 5);
		assertEquals(3, g.menuMode);
		assertTrue(new String(g.wrappedText).startsWith("Paparazzo v1.0.0\n"));
		press(BACK);
		assertEquals(0, g.menuMode);
		assertEquals(5, g.menuIndex);
	}

	@Test
	public void highScoresShowTheFiveStoredEntries() throws Exception {
		GameScreen g = mainMenu();
		// A name, a NUL and the score; written to record 3, it appears as row index 2, with the
		// score padded to seven digits.
		byte[] entry = ("Ann" + '\0' + "4321").getBytes("UTF-8");
		((RecordStore) read(GameScreen.records, "store")).setRecord(3, entry, 0, entry.length);
		open(g, 2);
		assertEquals(1, g.menuMode);
		assertEquals(5, g.scoreTable.length);
		assertArrayEquals(new String[] { "Ann", "0004321" }, g.scoreTable[2]);
		assertArrayEquals(new String[] { Strings.blankText[0] + " 5", "0000000" }, g.scoreTable[4]);
		press(BACK);
		assertEquals(0, g.menuMode);
		assertEquals(2, g.menuIndex);
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		GameScreen g = mainMenu();
		GameCanvas canvas = (GameCanvas) current();
		Thread loop = (Thread) read(canvas, "gameThread");
		// Pausing must clear both the canvas thread and the static timer; the join then waits up
		// to 2 s for the old loop to end.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertNull(read(canvas, "gameThread"));
		assertNull(read(GameScreen.class, "gameTimer"));
		loop.join(2000);
		assertFalse(loop.isAlive());
		MIDletBridge.getMIDletAccess().startApp();
		assertTrue(((Thread) read(canvas, "gameThread")).isAlive());
		// Both counters must rise by more than 3, which shows that the timer and the loop each run
		// again.
		int steps = readInt(g.renderer, "stepCount"), frames = g.renderer.frameCounter;
		waitFor("the timer and the loop", () -> readInt(g.renderer, "stepCount") > steps + 3 && g.renderer.frameCounter > frames + 3);
		assertEquals(canvas, current());
	}
}
