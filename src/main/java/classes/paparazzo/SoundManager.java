package classes.paparazzo;

import com.nokia.mid.ui.DeviceControl;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class SoundManager {
	private MIDlet midlet; // the MIDlet running

	private GameScreen game;
	public static int currentSound = -1;
	private int playingIndex;
	private int pausedIndex = -1;
	private final String[] soundFiles = { "/gameover.mid", "/levelcompleted.mid", "/hit.mid", "/click02.mid", "/dogbark.mid", "/fall3.mid", "/levelfailed.mid", "/intro_L2.mid" };
	private Player[] players; 
	boolean vibrationMuted = false;
	private static SoundManager instance;

	public SoundManager(MIDlet midlet) {
		instance = this;
		this.midlet = midlet;
		players = new Player[soundFiles.length];
		loadPlayers();
	}

	/**
	 * A missing file or unsupported type leaves its slot null, and playSound skips null players.
	 */
	private void loadPlayers() {
		for (int i = 0; i < soundFiles.length; i++) {
			InputStream soundStream = getClass().getResourceAsStream(
					soundFiles[i]);
			try {
				String type;
				if (soundFiles[i].endsWith(".mid")) {
					type = "audio/midi";
				} else if (soundFiles[i].endsWith(".wav")) {
					type = "audio/x-wav";
				} else if (soundFiles[i].endsWith(".mp3")) {
					type = "audio/mpeg";
				} else if (soundFiles[i].endsWith(".mmf")) {
					type = "audio/x-smaf";
				} else {
					type = "audio";
				}
				players[i] = Manager.createPlayer(soundStream, type);
				players[i].setLoopCount(1);
				players[i].realize();

			} catch (Exception e) {
				players[i] = null;
			}
			if (players[i] != null) {
				try {
					// Set full volume on players that are realized and not closed
					if (players[i].getState() != Player.UNREALIZED
							&& players[i].getState() != Player.CLOSED) {
						// VolumeControl is only available once the player is realized, hence the
						// state check. 100 is the top of its 0 to 100 range.
						VolumeControl vol = (VolumeControl) ((Controllable) players[i])
								.getControl("VolumeControl");						
							vol.setLevel(100);
					}
				} catch (Exception e) {


				}
			}
		}
	}
	

	public void setGame(GameScreen g) {
		this.game = g;
	}

	public void play(int newSound) {
		playSound(newSound, 1);
	}

	/**
	 * Selects the background track n (the level), or none for -1, which also stops what is
	 * playing. soundFiles holds no per-level track, so a level is only recorded.
	 */
	public void playMusic(int n) {
		currentSound = n;
		if (n < 0) {
			stopAll();
		}
	}

	/**
	 * Restarts the player that pauseMusic stopped, if sound is still on.
	 */
	public void resumeMusic() {
		if (pausedIndex >= 0 && (game == null || game.soundEnabled())) {
			try {
				players[pausedIndex].start();
			} catch (Exception me) {
			}
		}
		pausedIndex = -1;
	}
	/**
	 * Plays only when no game is set or game.soundEnabled() is true. Indices outside 0..7 are
	 * ignored.
	 */
	public void playSound(int which, int reps) {

		boolean soundEnabled = true;
		if (game != null) {
			soundEnabled =game.soundEnabled();
		}
		
		if (!soundEnabled)
			return;

		if (which >= 0 && which < soundFiles.length) {
			stopCurrent();
			try {

			if (players[which] != null) {
					// The loop count is set before start, because a started player rejects it.
					players[which].setLoopCount(reps);
					players[which].start();
				}

			} catch (Exception me) {
				me.printStackTrace();
			}
				// Recorded even when the player is null.
				playingIndex = which;

		}
	}
	
	

	/*
	 * Stop the sound that is playing.
	 */
	public void stopAll() {
			stopCurrent();
	}

	/*
	 * Stop and deallocate the first player that is playing.
	 */
	public void stopCurrent() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] == null) {
				continue;
			}
			if (players[i].getState() == Player.STARTED) {
				try {
					players[i].stop();
					players[i].deallocate();
				} catch (Exception me) {
				}
				break;
			}
		}
	}

	public void onSoundEvent(int eventId) {
	}

	public void release() {

	}

	public void countdownFinished() {

	}

	/**
	 * Stops the player that is playing without deallocating it, so resumeMusic can go on from
	 * there.
	 */
	public void pauseMusic() {
		pausedIndex = -1;
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && players[i].getState() == Player.STARTED) {
				try {
					players[i].stop();
					pausedIndex = i;
				} catch (Exception me) {
				}
				break;
			}
		}
	}

	/**
	 * Needs setGame first. Vibrates for 300 ms only when game.isVibrateOn() is true, and failures are
	 * ignored.
	 */
	public void countdownStarted() {
		if (vibrationMuted) {
			return;
		}

		if (!game.isVibrateOn()) {

			return;
		}

		try {			
			DeviceControl.startVibra(100, 300);
		} catch (Exception ex) {

		}

	}



	public void init() {

	}

	}
