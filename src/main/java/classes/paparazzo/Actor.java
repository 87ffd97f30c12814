package classes.paparazzo;

public class Actor  {
	public static int swayTime = 8;

	public static int swayDivisor = 64;

	public static int swayDelay = 2;

	public static int levelScale = 5;

	public static int poseScale = 100;

	public static boolean swayMirrored = false;

	public static boolean wideMode = false;

	public String label;
	public int worth;
	public int originX;
	public int damage;

	public static int reactionTime = 20;
	public int speed = 1;
	public int baseSpeed = speed;
	public int cell = 0;
	public int hitTime = -1;
	public int[] poseOffsets;
	public int poseCount = 0;
	public int widthCells;

	public int offsetX;
	public int offsetY;
	public int nextOffsetX;
	public int nextOffsetY;
	public int swayX;
	public int swayY;
	public int hitCount;
	public int shotTime;
	public int maxTicks;
	public int poseIndex = -1;
	public int appearFrame;
	public int comboIndex = -1;
	public int poseFrame;
	public boolean busy = false;
	public boolean isMoving;
	public boolean isLocked = false;
	public int behavior = 0;
	public int initialState;
	public int throwShape;
	public int lastCell;
	public int screenX, screenY;
	public int rowCount;

	public final static void randomizeSwayMirror() {
		swayMirrored = (GameResources.nextRandom() % 2 > 0);
	}

	/**
	 * Wide mode gives swayDelay 2..4 and swayTime 8 - swayDelay. Otherwise swayDelay is 0, and
	 * swayTime becomes 5..8 only when levelScale >= 2. Example: swayDelay 3 gives swayTime 5 and
	 * swayDivisor 25.
	 */
	public final static void setWide(boolean flag) {

		
		swayDelay = flag ? 2 + GameResources.nextRandom() % 3 : 0;
		if (flag)
		{

			swayTime = (8 - swayDelay);
		} else if (levelScale >= 2)
		{
			swayTime = (5 + (GameResources.nextRandom() % 4));
		}
		swayDivisor = (swayTime * swayTime);
		wideMode = flag;
	}

	public Actor(int worth, boolean moving, int cell, int initialState, int speed, int damage, int moveType, String label) {
		this.label = label;
		this.worth = worth;
		this.isMoving = moving;
		this.cell = cell;
		this.initialState = initialState;
		this.speed = speed;
		this.baseSpeed = speed;
		
		
			this.damage = damage;
		
		this.originX = this.worth; 
		// Wraps the type into the first nine moveOffsetTable rows; negative values stay negative
		// and fail.
		moveType %= 9;
		this.poseOffsets = GameResources.moveOffsetTable[moveType];
		// Offsets are stored as x, y pairs, so the count is half the array length.
		this.poseCount = (this.poseOffsets.length >> 1);
	}

	public final void updateOffsets()
	{
		swayX = nextOffsetX - offsetX;
		swayY = nextOffsetY - offsetY;
	}
	
}
