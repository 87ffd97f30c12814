package classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

import com.nokia.mid.ui.DeviceControl;

import classes.paparazzo.GameScreen;
import classes.paparazzo.GameTask;

/** Sound effects and music through the MIDI players, vibration through the vibra API, both as the settings say. */
public class SoundTest extends EmulatorTest {

	static GameScreen game() {
		return LevelEndTest.game();
	}

	static boolean playing(int sound) throws Exception {
		Player p = ((Player[]) read(game().sound, "players"))[sound];
		return p.getState() == Player.STARTED;
	}

	/** A photo (sound 5) and a wound, which vibrates every tick; tells whether the photo sounded. */
	static boolean photoSounds() throws Exception {
		int film = GameTask.film;
		DeviceControl.lastDuration = -1;
		press(-5);
		assertEquals(film - 1, GameTask.film);
		boolean sounded = playing(5);
		int health = GameTask.health;
		GameTask.wounded = true;
		waitFor("two ticks of the wound", () -> GameTask.health <= health - 8);
		GameTask.wounded = false;
		return sounded;
	}

	@Test
	public void effectsMusicAndVibrationPlayUntilTheSettingsTurnThemOff() throws Exception {
		waitFor("the main menu", () -> LevelEndTest.gameState() == 1);
		assertTrue(playing(7));
		LevelEndTest.start(midlet.trialCommand);
		press(-4);
		assertTrue(photoSounds());
		waitFor("the vibra", () -> DeviceControl.lastDuration == 300);
		ContinueTest.toMenu();
		press(-2, -2, -2, -5, -5, -2, -5, -7, -1, -1, -1, -5);
		assertFalse(game().soundEnabled() || (Boolean) read(game(), "vibrateOn"));
		LevelEndTest.waitForPlay();
		assertFalse(photoSounds());
		assertEquals(-1, DeviceControl.lastDuration);
	}
}
