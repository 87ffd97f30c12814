package classes.paparazzo;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameTask extends TimerTask {
    public static final Sprite touchArea;
    public static final Sprite healthBarBack;
    public static final Sprite healthBarFill;
    public static boolean pressedUp;
    public static boolean pressedDown;
    public static boolean pressedLeft;
    public static boolean shielding;
    public static boolean wounded;
    public static boolean paused;
    public static boolean striking;
    public static boolean gameOver;
    public static boolean alertsDisabled;
    public static boolean shotTaken;
    public static int score;
    public static int levelTime;
    public static int animFrame;
    public static int spawnDelay;
    public static int lives;
    public static int stage;
    public static int tickCount;
    public static int tileSize;
    public static int health;
    public static int selectedIndex;
    public static int aimStep;
    public static int aimLane;
    public static int hoverIndex;
    public static int focusIndex;
    public static int[] decoyX;
    public static int[] decoyY;
    public static int cursorCell;
    public static int tool;
    public static int screenIndex;
    public static int speed;
    public static int prevState;
    public static int animIndex;
    public static int targetId;
    public static int fireCooldown;
    public static int bossIndex;
    public static int lastBlockFrame;
    public static int hurtFrame;
    public static int avatarX;
    public static int avatarY;
    public static int decoyThrowFrame;
    public static int lastCol;
    public static int lastRow;
    public static int bonus;
    public static int lastTick;
    public static int shotFrame;
    public static int playerY;
    public static int enemyCount;
    public static int aimIndex;
    public static int[] replayEntry;
    public static int bulletX;
    public static int lastSlot;
    public static int ammo;
    public static int comboIndex;
    public static int startTick;
    public static int pauseIndex;
    public static int endTick;
    public static int strikeCell;
    public static int shieldTime;
    public static int targetRow;
    public static int lastFrame;
    public static int rowOffset;
    public static int queueIndex;
    public static int difficulty;
    public static int itemCount;
    public static int pickupX;
    public static int pickupY;
    public static int flagG;
    public static int timer;
    public static int waveTime;
    public static int shots;
    public static int quota;
    public static int[] decoyCells;
    public static int bombCount;
    public static int decoyOriginY;
    public static int mode;
    public static int lastDecoy;
    public static Actor targetSubject;
    public static MoveState lastThief;
    public static int lastKey;
    public static boolean hitFlag;
    public static int dropX;
    public static int dropY;
    public static int maxLives;
    public static int veloX;
    public static int veloY;
    public static int spawnX;
    public static int spawnY;
    public static int exitX;
    public static int vibrateCountdown;
    public static int comboCount;
    public static int selectedRow;
    public static GameScreen engine;
    public static int film;
    public static int zoom;
    public static int shieldCharges;
    public static int decoys;
    public static int antidotes;
    public static int activeDecoys;
    public static int decoyOriginX;
    public static int aimCell;
    public static int lastCursorCell;
    public static int aimFrame;
    public static int targetActor;
    public static int lastTargetActor;
    public static int targetIndex;
    public static int targetLane;
    public static int targetOffset;
    public static boolean targetExposed;
    public static int poseActor;
    public static int bonusSlot;
    public static int bonusValue;
    public static int shotActor;
    public static int shotX;
    public static int shotY;
    public static int shotRating;
    public static int shotScore;
    public static int shotMultiplier;
    public static int shotZoom;
    public static int shotCell;
    public static int commentFrame;
    public static int hintFrame;
    public static boolean hintVisible;
    public static int toolFrame;
    public static int errorFrame;
    public static int errorTool;
    public static int cureFrame;
    public static boolean dazed;
    public static int dazedFrame;
    public static int robbedFrame;
    public static int firstBlockFrame;
    public static int waveFrame;
    public static int idleTime;
    public static int strikePattern;
    public static boolean goalReached;
    public static int inputLockFrame;
    public static int inputLockDelay;
    public static int shopRow;
    public static int shopColumn;
    public static int cutsceneId;
    public static int shopTime;
    public static int scrollPos;
    public static int scrollTarget;
    public static boolean scrolling;
    public static boolean scrollingLeft;
    public static int replayIndex;
    public static int replayCount;
    public static int replaySpeed;
    public static int progressPeak;
    private String name;
    private int priority;
    public Image bufferImage;
    public Graphics bufferGraphics;
    public int bufferWidth;
    public int bufferHeight;
    public int cacheKey = -1;
    public int[] slots;

    static {
        touchArea = new Sprite();
        healthBarBack = new Sprite();
        healthBarFill = new Sprite();

        pressedUp           = false;
        pressedDown         = false;
        pressedLeft         = false;
        shielding           = false;
        wounded             = false;
        paused              = false;
        striking            = false;
        gameOver            = false;
        alertsDisabled      = false;
        shotTaken           = false;

        score               = 0;
        levelTime           = 0;
        animFrame           = 0;
        spawnDelay          = 1;
        lives               = 1;
        stage               = 1;
        tickCount           = 0;
        tileSize            = 8;
        health              = 100;
        selectedIndex       = -1;
        aimStep             = -1;
        aimLane             = -1;
        hoverIndex          = -1;
        focusIndex          = -1;
        decoyX              = new int[3];
        decoyY              = new int[3];
        cursorCell          = -1;
        tool                = 0;
        screenIndex         = 0;
        speed               = 1;
        prevState           = -1;
        animIndex           = 0;
        targetId            = -1;
        fireCooldown        = -1;
        bossIndex           = -1;
        lastBlockFrame      = -1;
        hurtFrame           = -1;
        avatarX             = -1;
        avatarY             = -1;
        decoyThrowFrame     = -1;
        lastCol             = -1;
        lastRow             = -1;
        bonus               = -1;
        lastTick            = -999;
        shotFrame           = 0;
        playerY             = 0;
        enemyCount          = -1;
        aimIndex            = -1;
        replayEntry         = null;
        bulletX             = 0;
        lastSlot            = -1;
        ammo                = 20;
        comboIndex          = -1;
        startTick           = -1;
        pauseIndex          = -1;
        endTick             = -1;
        strikeCell          = 0;
        shieldTime          = 0;
        targetRow           = -1;
        lastFrame           = -1;
        rowOffset           = 0;
        queueIndex          = -1;
        difficulty          = 0;
        itemCount           = 0;
        pickupX             = 0;
        pickupY             = 0;
        flagG               = 0;
        timer               = -1;
        waveTime            = 0;
        shots               = 0;
        quota               = 0;
        decoyCells          = new int[] {-1, -1, -1};
        bombCount           = 0;
        decoyOriginY        = 0;
        mode                = 0;
        lastDecoy           = 0;
        targetSubject       = null;
        lastThief           = null;
        lastKey             = -999;
        hitFlag             = false;
        dropX               = -999;
        dropY               = -999;
        maxLives            = 10;
        veloX               = 0;
        veloY               = -999;
        spawnX              = -999;
        spawnY              = -999;
        exitX               = -999;
        vibrateCountdown    = -999;
        comboCount          = 0;
        selectedRow         = -1;
        film                = 0;
        zoom                = 0;
        shieldCharges       = 0;
        decoys              = 0;
        antidotes           = 0;
        activeDecoys        = 0;
        decoyOriginX        = 0;
        aimCell             = -1;
        lastCursorCell      = -1;
        aimFrame            = -999;
        targetActor         = -1;
        lastTargetActor     = -1;
        targetIndex         = -1;
        targetLane          = -1;
        targetOffset        = -1;
        targetExposed       = false;
        poseActor           = -1;
        bonusSlot           = -1;
        bonusValue          = 0;
        shotActor           = -1;
        shotX               = 0;
        shotY               = 0;
        shotRating          = -1;
        shotScore           = 0;
        shotMultiplier      = 0;
        shotZoom            = 0;
        shotCell            = -1;
        commentFrame        = -999;
        hintFrame           = -999;
        hintVisible         = false;
        toolFrame           = -999;
        errorFrame          = -999;
        errorTool           = 0;
        cureFrame           = -999;
        dazed               = false;
        dazedFrame          = -999;
        robbedFrame         = -999;
        firstBlockFrame     = -1;
        waveFrame           = -999;
        idleTime            = 0;
        strikePattern       = 0;
        goalReached         = false;
        inputLockFrame      = -999;
        inputLockDelay      = 0;
        shopRow             = 0;
        shopColumn          = 0;
        cutsceneId          = -1;
        shopTime            = 0;
        scrollPos           = 0;
        scrollTarget        = 0;
        scrolling           = false;
        scrollingLeft       = false;
        replayIndex         = 0;
        replayCount         = 0;
        replaySpeed         = 1;
        progressPeak        = 0;

        touchArea.setFrame(-12, -12, 12, 60, 1, 1);
    }

	public static void reset() {
		lastFrame           = -999;
		exitX               = -999;
		spawnY              = -999;
		selectedRow         = -999;
		comboCount          = 0;
		spawnX              = -999;
		lastTick            = -999;
		veloY               = -999;
		dropX               = -999;
		queueIndex          = -1;
		striking            = false;
		tool                = 0;
		gameOver            = false;
		wounded             = false;
		score               = 0;
		pressedUp           = false;
		pressedDown         = false;
		pressedLeft         = false;
		levelTime           = 0;
		health              = 100;
		selectedIndex       = -1;
		aimStep             = -1;
		aimLane             = -1;
		hoverIndex          = -1;
		focusIndex          = -1;
		decoyCells[0]       = -1;
		decoyCells[1]       = -1;
		decoyCells[2]       = -1;
		mode                = 0;
		cursorCell          = -1;
		pauseIndex          = -1;
		screenIndex         = 0;
		prevState           = -1;
		targetSubject       = null;
		shielding           = false;
		lastBlockFrame      = -999;
		hurtFrame           = -999;
		decoyThrowFrame     = -999;
		lastRow             = -999;
		lastCol             = -999;
		shotFrame           = -999;
		playerY             = -999;
		targetRow           = -1;
		shotTaken           = false;
		bulletX             = -999;
		bonus               = -999;
		lastSlot            = -999;
		startTick           = -999;
		enemyCount          = -1;
		lastKey             = -999;
		aimIndex            = -1;
		replayEntry         = null;
		dazed               = false;
		activeDecoys        = 0;
		lastCursorCell      = -1;
		targetActor         = -1;
		lastTargetActor     = -1;
		poseActor           = -1;
		hintFrame           = -999;
		toolFrame           = -999;
		commentFrame        = -999;
		robbedFrame         = -999;
		waveFrame           = -999;
		firstBlockFrame     = -1;
		idleTime            = 0;
	}

    GameTask(String name, int score) {
        this.name = name;
        this.priority = score;
    }

    // record layout: name, a NUL character, then the priority as decimal text
    GameTask(byte[] data) {
        String text = HighScoreTable.decodeName(data);
        int separator = text.indexOf(0);
        this.name = text.substring(0, separator);
        this.priority = Integer.parseInt(text.substring(separator + 1));
    }

    int getPriority() {
        return this.priority;
    }

    String getName() {
        return this.name;
    }

    byte[] toBytes() {
        return HighScoreTable.encodeName(new StringBuffer().append(this.name).append('\u0000').append(this.priority).toString());
    }

    boolean isAtLeastOf(GameTask other) {
        return this.isAtLeast(other.getPriority());
    }

    boolean isAtLeast(int score) {
        return this.priority >= score;
    }

    public void run() {
        if (vibrateCountdown == 4) {
            engine.sound.countdownStarted();
        }
        engine.update();
        --vibrateCountdown;
        if (vibrateCountdown == 0) {
            engine.sound.countdownFinished();
        }
    }

    public GameTask() {
    }

    public GameTask(int w, int h) {
        System.out.println(new StringBuffer().append("create buffer: ").append(w).append("x").append(h).toString());
        this.bufferImage = Image.createImage(w, h);
        this.bufferGraphics = this.bufferImage.getGraphics();
        this.bufferWidth = w;
        this.bufferHeight = h;
    }
}
