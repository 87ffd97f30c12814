package classes.paparazzo;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameTask extends TimerTask {
    public static final Sprite touchArea;
    public static final Sprite softKeyLeft;
    public static final Sprite softKeyRight;
    public static boolean pressedUp;
    public static boolean pressedDown;
    public static boolean pressedLeft;
    public static boolean pressedRight;
    public static boolean pressedFire;
    public static boolean paused;
    public static boolean dirty;
    public static boolean gameOver;
    public static boolean loaded;
    public static boolean soundOn;
    public static int score;
    public static int levelTime;
    public static int animFrame;
    public static int spawnDelay;
    public static int lives;
    public static int stage;
    public static int tickCount;
    public static int tileSize;
    public static int maxHealth;
    public static int selectedIndex;
    public static int cursorRow;
    public static int cursorCol;
    public static int hoverIndex;
    public static int focusIndex;
    public static int[] keyBuffer;
    public static int[] scoreBuffer;
    public static int pendingId;
    public static int menuIndex;
    public static int screenIndex;
    public static int speed;
    public static int prevState;
    public static int animIndex;
    public static int targetId;
    public static int fireCooldown;
    public static int bossIndex;
    public static int wave;
    public static int minRow;
    public static int maxRow;
    public static int minCol;
    public static int startCol;
    public static int lastCol;
    public static int lastRow;
    public static int bonus;
    public static int lastTick;
    public static int playerX;
    public static int playerY;
    public static int enemyCount;
    public static int aimIndex;
    public static int[] hiddenSlots;
    public static int bulletX;
    public static int lastSlot;
    public static int ammo;
    public static int comboIndex;
    public static int startTick;
    public static int pauseIndex;
    public static int endTick;
    public static int eventCount;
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
    public static int[] laneIndex;
    public static int bombCount;
    public static int auxIndex;
    public static int mode;
    public static int alarmTime;
    public static Actor scene;
    public static MoveState state;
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
    public static int countdown;
    public static int comboCount;
    public static int selectedRow;
    public static GameScreen engine;
    private String name;
    private int priority;
    public Image buffer;
    public Graphics bufferGraphics;
    public int bufferWidth;
    public int bufferHeight;
    public int pendingIndex = -1;
    public int[] slots;

    static {
        touchArea = new Sprite();
        softKeyLeft = new Sprite();
        softKeyRight = new Sprite();

        pressedUp           = false;
        pressedDown         = false;
        pressedLeft         = false;
        pressedRight        = false;
        pressedFire         = false;
        paused              = false;
        dirty               = false;
        gameOver            = false;
        loaded              = false;
        soundOn             = false;

        score               = 0;
        levelTime           = 0;
        animFrame           = 0;
        spawnDelay          = 1;
        lives               = 1;
        stage               = 1;
        tickCount           = 0;
        tileSize            = 8;
        maxHealth           = 100;
        selectedIndex       = -1;
        cursorRow           = -1;
        cursorCol           = -1;
        hoverIndex          = -1;
        focusIndex          = -1;
        keyBuffer           = new int[3];
        scoreBuffer         = new int[3];
        pendingId           = -1;
        menuIndex           = 0;
        screenIndex         = 0;
        speed               = 1;
        prevState           = -1;
        animIndex           = 0;
        targetId            = -1;
        fireCooldown        = -1;
        bossIndex           = -1;
        wave                = -1;
        minRow              = -1;
        maxRow              = -1;
        minCol              = -1;
        startCol            = -1;
        lastCol             = -1;
        lastRow             = -1;
        bonus               = -1;
        lastTick            = -999;
        playerX             = 0;
        playerY             = 0;
        enemyCount          = -1;
        aimIndex            = -1;
        hiddenSlots         = null;
        bulletX             = 0;
        lastSlot            = -1;
        ammo                = 20;
        comboIndex          = -1;
        startTick           = -1;
        pauseIndex          = -1;
        endTick             = -1;
        eventCount          = 0;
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
        laneIndex           = new int[3];
        bombCount           = 0;
        auxIndex            = 0;
        mode                = 0;
        alarmTime           = 0;
        scene               = null;
        state               = null;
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
        countdown           = -999;
        comboCount          = 0;
        selectedRow         = -1;

        touchArea.setFrame(-12, -12, 12, 60, 1, 1);
    }

	public static void resetState() {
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
		dirty               = false;
		menuIndex           = 0;
		gameOver            = false;
		dirty               = false;
		score               = 0;
		pressedUp           = false;
		pressedDown         = false;
		pressedLeft         = false;
		levelTime           = 0;
		maxHealth           = 100;
		selectedIndex       = -1;
		cursorRow           = -1;
		cursorCol           = -1;
		hoverIndex          = -1;
		focusIndex          = -1;
		laneIndex[0]        = -1;
		laneIndex[1]        = -1;
		laneIndex[2]        = -1;
		mode                = 0;
		pendingId           = -1;
		pauseIndex          = -1;
		screenIndex         = 0;
		prevState           = -1;
		scene               = null;
		pressedRight        = false;
		wave                = -999;
		minRow              = -999;
		startCol            = -999;
		lastRow             = -999;
		lastCol             = -999;
		playerX             = -999;
		playerY             = -999;
		targetRow           = -1;
		soundOn             = false;
		bulletX             = -999;
		bonus               = -999;
		lastSlot            = -999;
		startTick           = -999;
		enemyCount          = -1;
		lastKey             = -999;
		aimIndex            = -1;
		hiddenSlots         = null;
	}

    GameTask(String string, int i) {
        this.name = string;
        this.priority = i;
    }

    // record layout: name, a NUL character, then the priority as decimal text
    GameTask(byte[] bs) {
        String string = HighScoreTable.decodeName(bs);
        int i = string.indexOf(0);
        this.name = string.substring(0, i);
        this.priority = Integer.parseInt(string.substring(i + 1));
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

    boolean isAtLeastOf(GameTask GameTask) {
        return this.isAtLeast(GameTask.getPriority());
    }

    boolean isAtLeast(int i) {
        return this.priority >= i;
    }

    public void run() {
        if (countdown == 4) {
            engine.host.countdownStarted();
        }
        engine.update();
        --countdown;
        if (countdown == 0) {
            engine.host.countdownFinished();
        }
    }

    public GameTask() {
    }

    public GameTask(int w, int h) {
        System.out.println(new StringBuffer().append("create buffer: ").append(w).append("x").append(h).toString());
        this.buffer = Image.createImage(w, h);
        this.bufferGraphics = this.buffer.getGraphics();
        this.bufferWidth = w;
        this.bufferHeight = h;
    }
}
