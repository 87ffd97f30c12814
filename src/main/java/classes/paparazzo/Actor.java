package classes.paparazzo;

public class Actor  {
	public static int tileSize = 8;

	public static int tileCount = 64;

	public static int shiftRange = 2;

	public static int levelScale = 5;

	public static int maxScore = 100;

	public static boolean randomFlag = false;

	public static boolean wideMode = false;

	public String label;
	public int startX;
	public int originX;
	public int startY;

	public static int spawnDelay = 20;
	public int speed = 1;
	public int baseSpeed = speed;
	public int phase = 0;
	public int targetIndex = -1;
	public int[] pattern;
	public int patternLength = 0;
	public int widthCells;

	public int gridX;
	public int originY;
	public int spanY;
	public int lastY;
	public int deltaX;
	public int deltaY;
	public int hitCount;
	public int ticks;
	public int maxTicks;
	public int lastIndex = -1;
	public int lastX;
	public int comboIndex = -1;
	public int frame;
	public boolean isFalling = false;
	public boolean isMoving;
	public boolean isBlocked;
	public boolean isLocked = false;
	private int stateFlags = 0;
	public int rowCount;

	public final static void randomizeFlag() {
		randomFlag = (GameResources.nextRandom() % 2 > 0);
	}

	/**
	 * Wide mode gives shiftRange 2..4 and tileSize 8 - shiftRange. Otherwise shiftRange is 0, and
	 * tileSize becomes 5..8 only when levelScale >= 2. Example: shiftRange 3 gives tileSize 5 and
	 * tileCount 25.
	 */
	public final static void setWide(boolean flag) {

		
		shiftRange = flag == true ? 2 + GameResources.nextRandom() % 3 : 0;
		if (flag)
		{

			tileSize = (8 - shiftRange);
		} else if (levelScale >= 2)
		{
			tileSize = (5 + (GameResources.nextRandom() % 4));
		}
		tileCount = (tileSize * tileSize);
		wideMode = flag;
	}

	public Actor(int x, boolean flag, int ph, int color, int spd, int y, int pType, String label) {
		this.label = label;
		this.startX = x;
		this.isBlocked = flag;
		this.phase = ph;
		this.speed = spd;
		this.baseSpeed = speed;
		
		
			this.startY = y;
		
		this.originX = this.startX; 
		// Wraps the type into the first nine moveOffsetTable rows; negative values stay negative
		// and fail.
		pType %= 9;
		this.pattern = GameResources.moveOffsetTable[pType];
		// Offsets are stored as x, y pairs, so the count is half the array length.
		this.patternLength = (this.pattern.length >> 1);
	}

	public final void updateOffsets()
	{
		deltaX = spanY - gridX;
		deltaY = lastY - originY;
	}
	
}
