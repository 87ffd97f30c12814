/*
 * Mutable movement and timing record for one moving object, filled in either by the constructor
 * defaults or by one of two presets. updateDelta turns its position and target into a signed
 * displacement and a facing flag.
 */
package classes.paparazzo;

public class MoveState {
	public int index = 0;
	public int mode = 0;
	public int spacing = 20;
	public int duration;
	public int interval;
	public int moveTime;
	public int phase;
	public int anchor;
	public int limit;
	public int cell = -1;
	public int nextCell = -1;
	public int pathIndex;
	public int aimCell;

	public int startX = -1;
	public int startY = -1;
	public int endY = 240;
	public int offset = 0;
	public int homeX = 260;
	public int homeY = 240;
	public int endX = 260;
	public int posX = 0;
	public int posY = 0;
	public int deltaX = 0;
	public int deltaY = 0;
	public int targetX = 0;
	public int targetY = 0;

	public int screenX;
	public int screenY;
	/**
	 * Frame-style fields start at -999 rather than 0. Their reset value is distinct from frame 0.
	 */
	public int blockFrame = -999;
	public int decoyFrame = -999;
	public int alertFrame = -999;
	public int walkFrames = 25;
	public int enterTime = -999;
	public int moveStart = -999;
	public int walkStart = -999;
	public int limitX = 300;
	public int limitY = 100;
	public int step = -1;
	public int restStart = -999;

	public boolean isFast = false;
	public boolean isLooping = false;
	public boolean resting = true;
	public boolean moving = false;
	public boolean forward = false;
	public boolean armed = false;
	public boolean hit = false;
	public boolean flagF = false;
	public boolean active = true;

	/**
	 * Preset with 20 spacing, looping, 400 duration, moveTime 14, interval 20 and mode 0.
	 */
	public static MoveState createNear() {
		// Fields the preset does not set keep their declared defaults, such as homeX 260 and endY
		// 240.
		MoveState state = new MoveState();
		state.spacing = 20;
		state.isFast = false;
		state.isLooping = true;
		state.duration = 400;
		state.moveTime = 14;
		state.interval = 20;
		state.mode = 0;
		state.resting = true;
		return state;
	}

	/**
	 * Preset with no spacing, fast and non-looping, 1400 duration, moveTime 10, interval 30 and mode
	 * 1.
	 */
	public static MoveState createFar() {
		MoveState state = new MoveState();
		state.spacing = 0;
		state.isFast = true;
		state.isLooping = false;
		state.duration = 1400;
		state.moveTime = 10;
		state.mode = 1;
		state.interval = 30;
		state.resting = true;
		return state;
	}

	/**
	 * With targetX 30 and posX 10, deltaX is 20 and forward becomes true. When the two are
	 * equal, forward keeps its previous value.
	 */
	public void updateDelta() {
		// Both deltas are recomputed from scratch on each call, so they are stale after posX or
		// targetX change until this runs again.
		deltaX = targetX - posX;
		deltaY = targetY - posY;
		if (targetX != posX) {
			forward = targetX > posX;
		}
	}
}
