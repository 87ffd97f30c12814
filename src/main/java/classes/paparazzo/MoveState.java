package classes.paparazzo;

public class MoveState {
	public int index = 0;
	public int mode = 0;
	public int spacing = 20;
	public int duration;
	public int interval;
	public int size;
	public int phase;
	public int anchor;
	public int limit;

	public int startX = -1;
	public int startY = -1;
	public int endY = -1;
	public int offset = 0;
	public int width = 260;
	public int height = 240;
	public int maxWidth = 260;
	public int lastPos = 0;
	public int lastOffset = 0;
	public int deltaX = 0;
	public int deltaY = 0;
	public int targetPos = 0;
	public int targetOffset = 0;

	public int lengthA;
	public int lengthB;
	public int markerA = -999;
	public int markerB = -999;
	public int markerC = -999;
	public int slope = 25;
	public int markerD = -999;
	public int markerE = -999;
	public int markerF = -999;
	public int limitX = 300;
	public int limitY = 100;
	public int current = -1;
	public int markerG = -999;

	public boolean isFast = false;
	public boolean isLooping = false;
	public boolean isEnabled = true;
	public boolean flagC = false;
	public boolean forward = false;
	public boolean flagD = false;
	public boolean flagE = false;
	public boolean flagF = false;
	public boolean active = true;

	/**
	 * Preset with 20 spacing, looping, 400 duration, size 14, interval 20 and mode 0.
	 */
	public static MoveState createNear() {
		MoveState state = new MoveState();
		state.spacing = 20;
		state.isFast = false;
		state.isLooping = true;
		state.duration = 400;
		state.size = 14;
		state.interval = 20;
		state.mode = 0;
		state.isEnabled = true;
		return state;
	}

	/**
	 * Preset with no spacing, fast and non-looping, 1400 duration, size 10, interval 30 and mode
	 * 1.
	 */
	public static MoveState createFar() {
		MoveState state = new MoveState();
		state.spacing = 0;
		state.isFast = true;
		state.isLooping = false;
		state.duration = 1400;
		state.size = 10;
		state.mode = 1;
		state.interval = 30;
		state.isEnabled = true;
		return state;
	}

	/**
	 * With targetPos 30 and lastPos 10, deltaX is 20 and forward becomes true. When the two are
	 * equal, forward keeps its previous value.
	 */
	public void updateDelta() {
		deltaX = targetPos - lastPos;
		deltaY = targetOffset - lastOffset;
		if (targetPos != lastPos) {
			forward = targetPos > lastPos;
		}
	}
}
