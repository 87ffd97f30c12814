/*
 * Holds the game's shared graphics and lookup data in static fields and builds them in stages. The
 * static initializer prepares the splash screen and the movement tables. initSprites, guarded by
 * spritesInitialized, builds the in-game sprites and the slot and ease tables, and initHomeScreen
 * builds the home and shop sprites. setupLevel resets the actors and tunes the GameScreen for a
 * level before initBackgroundClips rebuilds the background. loadImage keeps images in imageCache
 * keyed by path, and beginUnloadAll with preloadHomeImages empties that cache and later refills it
 * on background threads that clear GameScreen.loading.
 */
package classes.paparazzo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Every member is static, so all screens share one copy of each sprite and table. initGameObjects
 * must run before setupLevel, which walks enemyObjects.
 */
public class GameResources {
    /**
     * Selects the row of Strings.characterNames that initGameObjects reads, so it must be set
     * before that call.
     */
    public static int languageIndex;
    /**
     * initSprites sets this to {0, 10, 5}, yRangeTable to {0, 20, 10} and xRangeTable to {0, 40,
     * 20}. At each index the x entry is twice the y entry and four times this one.
     */
    public static int[] levelScoreTable;
    public static int[] yRangeTable;
    public static int[] xRangeTable;
    /**
     * Six entries, filled out of index order by initSprites.
     */
    public static int[] levelPointsTable;
    /**
     * Created with the class, but only initMenuLayout gives it a rectangle, so until then it is an
     * unconfigured Sprite.
     */
    public static final Sprite tickerArea = new Sprite();
    /**
     * Holds 66 values, read as eleven groups of six, with group k starting at index 6k.
     * Neighbouring groups often share their first four values: groups 2 and 3 both begin 145, 58,
     * 9, 21 and differ only in the fifth value, -5 against 2.
     */
    public static int[] avatarFrameTable;
    /**
     * initTables allocates this as 18 ints, nine x, y pairs, and the loops at the end of
     * initSprites fill it. getTableX and getTableY read the pairs by entry number.
     */
    public static int[] leftSlotTable;
    public static int[] rightSlotTable;
    /**
     * Six ints, three pairs. After initSprites all three have x 44, with y 104, 128 and 144.
     */
    public static int[] middleSlotTable;
    /**
     * Three 64-entry tables built by initTables from running sums. peakHeight, curveOffset and
     * curveMax hold values derived from them.
     */
    public static int[] easeUpTable;
    public static int[] easeCurveTable;
    public static int[] easeDownTable;
    /**
     * easeUpTable[63], which initTables computes as 1386.
     */
    public static int peakHeight;
    /**
     * 528, the amount initTables adds to easeCurveTable so that both of its ends sit at 0.
     */
    public static int curveOffset;
    /**
     * easeDownTable[63], which works out to 1701.
     */
    public static int curveMax;
    /**
     * initSprites sets this to three pairs whose members each sum to 221: 13 + 208, 29 + 192 and
     * 45 + 176.
     */
    public static int[] hitBoxTable2;
    /**
     * Nine flags in each array. initSprites sets only clipFlagsA[8], clipFlagsB[6] and
     * clipFlagsB[7] to true and leaves the rest false.
     */
    public static boolean[] clipFlagsA;
    public static boolean[] clipFlagsB;
    public static Sprite[] shotSprites;
    public static Sprite avatarSprite;
    public static Sprite[] panelSprites;
    public static Sprite[] buttonSprites;
    public static Sprite[] levelSprites;
    public static Sprite[] starSprites;
    public static Sprite[] coinSprites;
    public static Sprite[] homeSprites;
    public static Sprite[] bubbleTailSprites;
    public static Sprite[] dogMiscSprites;
    public static Sprite filmBarIcon;
    public static Sprite shieldBarIcon;
    public static Sprite decoyBarIcon;
    public static Sprite antidoteBarIcon;
    public static Sprite badgeSprite;
    /**
     * initSprites builds four layered rectangles per bar. Film, shield, decoy and antidote use the
     * same geometry and differ only in their values.
     */
    public static Sprite[] filmBarSprites;
    public static Sprite[] shieldBarSprites;
    public static Sprite[] decoyBarSprites;
    public static Sprite[] antidoteBarSprites;
    public static Sprite antioneIcon;
    public static Sprite roomSprite;
    public static Sprite tempSpriteA;
    public static Sprite tempSpriteB;
    public static Sprite signSprite;
    public static Sprite viewfinder;
    public static Sprite finderFrame;
    public static Sprite homeShopBg;
    public static Sprite[] homeBackdropSprites;
    /**
     * Built by initHomeScreen only when introOnly is false, and null otherwise. Indexed
     * [row][slot] with 12 slots per row, though not every slot gets a frame.
     */
    public static Sprite[][] homeButtonSprites;
    /**
     * Indexed [row][k][slot] and sized 3 by 2 by 5. Like homeButtonSprites, it is built only when
     * introOnly is false.
     */
    public static Sprite[][][] homeButtonStateSprites;
    public static Sprite shopTileSprite;
    public static Sprite[] shopSprites;
    public static Sprite[] shopCursorSprites;
    public static Sprite[] shopCheckSprites;
    public static Sprite[][] shopItemSprites;
    public static Sprite extraSprite;
    public static Sprite homeNotice;
    public static Sprite bubbleSprite;
    public static Sprite starSprite;
    public static Sprite idleSprite;
    public static Sprite menuSprite;
    public static Sprite dogSprite;
    public static Sprite[] menuSprites;
    public static Sprite[] menuSpritesHi;
    public static Sprite[] menuSpritesLo;
    public static Sprite[] bigStarSprites;
    public static Sprite bigStarSprite;
    /**
     * Twelve entries, but 9, 10 and 11 are the same objects as 6, 2 and 0, so a change to one of a
     * pair shows in both.
     */
    public static Sprite[] bigStarFrames;
    public static Sprite headSprite1;
    public static Sprite headSprite2;
    public static Sprite[] starBurstSprites;
    public static Sprite crowdSprite;
    public static Sprite railSprite;
    public static Sprite ruleSprite2;
    public static Sprite leftArrowSprite;
    public static Sprite rightArrowSprite;
    public static Sprite[] bgClipSprites;
    public static Sprite barSprite;
    public static Sprite bigFrame;
    public static Sprite[] shopIconSprites;
    public static Sprite[] buildingSprites;
    public static Sprite[] buildingWindows;
    public static Sprite[] roomSprites;
    public static Sprite progressSeparator;
    public static Sprite healthBarLabel;
    public static Sprite counterSprite;
    /**
     * These splash sprites exist from class load, and the static block configures them before any
     * init method runs.
     */
    public static final Sprite splashTitleGlow = new Sprite();
    public static Sprite splashTitleSprite = new Sprite();
    public static Sprite splashSprite = new Sprite();
    /**
     * The array length of six is fixed here. The static block fills every slot before configuring
     * any of them.
     */
    public static final Sprite[] splashSprites = new Sprite[6];
    public static final Sprite softBarSprite = new Sprite();
    /**
     * Starts at 59, the same value initSprites passes as the fifth argument of menuSprite.setFrame
     * and menuSprites[3].setFrame.
     */
    public static int menuTextX = 59;
    public static int menuTop = 0;
    public static int choiceTextOffsetY = 0;
    public static int choiceTextOffsetX = 0;
    public static int[] panelPositions = { 38, 52, 98, 55, 153, 57, 32, 113, 85, 113, 161, 117, 31, 175, 85, 178, 160, 178 };
    /**
     * initMenuLayout fills this with 186, 200 and 214. Each is 12 more than the y of the matching
     * pathGrid row (174, 188, 202).
     */
    public static final int[] rowYTable = new int[3];
    /**
     * initSprites builds twelve rows of cell numbers from 0 to 8, the same range as the nine cells
     * initMenuLayout places. The first row holds 10 values, the second 8 and the rest 6.
     */
    public static int[][] pathTable;
    /**
     * Four actor ids, all below 9, so they index named actors of enemyObjects rather than the
     * three shared-name copies at 9 to 11.
     */
    public static final int[] specialActors = { 4, 5, 7, 8 };
    /**
     * Home offers as {price, health gained, seconds spent}. Prices are in the unit of
     * levelPointsTable, a tenth of the dollar figures in the texts.
     */
    public static final int[] healOffer = { 250, 50, 15 };
    public static final int[] restOffer = { 5000, 100, 20 };
    /**
     * cureOffer gains no health and costs 100, the least of the three offers.
     */
    public static final int[] cureOffer = { 100, 0, 4 };
    /**
     * Crowd wave (actor id, seat) pairs: row 0 the left side, row 1 the right side. Actor k sits
     * on seat k, so the left five throw at the even cells and the right four at the odd cells.
     */
    public static final int[][] crowdPairs = { { 0, 0, 2, 2, 4, 4, 6, 6, 8, 8 }, { 1, 1, 3, 3, 5, 5, 7, 7 } };
    /**
     * Nine rows of cell numbers from 0 to 8, built in initSprites. The first six rows hold two
     * numbers each and the last three hold three.
     */
    public static int[][] routeTable;
    /**
     * initGameObjects fills this with twelve actors. setupLevel dereferences every entry, so it
     * throws if initGameObjects has not run.
     */
    public static Actor[] enemyObjects;
    /**
     * A 1 by 1 image created in the static block that loadImage returns when a load fails.
     * setupLevel sets it to null, so after the first level a failed load returns null.
     */
    public static Image nullImage;
    /**
     * Path of the background chosen by initBackgroundClips. For levels of 1 and up it is
     * /paparazzo_level_bg_N.png with N from 1 to 4.
     */
    private static String currentBgName;
    /**
     * Each initRandomTable call reseeds this from the clock, and only that method draws from it.
     */
    private static final Random random;
    /**
     * Holds 888 draws. It is allocated once and refilled by each initRandomTable; it is null
     * before the first call, so nextRandom throws if it runs first.
     */
    private static int[] randomTable;
    /**
     * Index of the value nextRandom returned last, kept between 0 and 887.
     */
    private static int randomIndex;
    /**
     * initSprites sets this to four rows of eight cell numbers, each from 0 to 8.
     */
    public static int[][] pathTableA;
    /**
     * Nine rows of 18 values. Rows 4 and 5 are the same array as row 0, so writing into one
     * changes all three.
     */
    public static int[][] moveOffsetTable;
    /**
     * Set only at the end of initSprites. After that, later calls reseed the random table and
     * return.
     */
    private static boolean spritesInitialized;
    /**
     * Set at the end of initHomeScreen. Clear it to make the next call rebuild the home sprites.
     */
    public static boolean homeInitialized;
    /**
     * beginUnloadAll stores here a snapshot of the cached paths. preloadHomeImages drains it and
     * then sets it back to null.
     */
    private static Enumeration loadKeys;
    /**
     * Maps each path to its Image and is created by the first loadImage. beginUnloadAll needs it
     * to exist, while unloadImage and unloadAll swallow the exception a missing cache causes.
     */
    private static Hashtable imageCache;
    /**
     * Starts empty. After that it holds the path of the most recent cache miss.
     */
    public static String loadStatus;
    static {
        // Created first, so the fallback that loadImage returns on failure exists from class load
        // onwards.
        GameResources.nullImage = Image.createImage(1, 1);
        // The last two arguments are half of the first two: 88 = 176 / 2 and 110 = 220 / 2.
        DrawUtil.setCenter(176, 220, 88, 110);
        // The title frame is 38 tall and the splash frame is placed at y 38 directly below it, and
        // 38 + 182 = 220.
        GameResources.splashTitleSprite.setImageFrame("/splash_title.png", 0, 0, 176, 38, 0, 0);
        final String splashPath = "/splash.png";
        GameResources.splashSprite.setImageFrame(splashPath, 0, 0, 176, 182, 0, 38);
        // A 176 by 22 rectangle at y 198, ending at 198 + 22 = 220. splashSprites[2] repeats this
        // rectangle and value.
        GameResources.softBarSprite.setSolidRect(13550001, 176, 22, 0, 198);
        // Every slot gets a Sprite before any is configured, since the lines below index all six.
        for (int i = GameResources.splashSprites.length - 1; i >= 0; --i) {
            GameResources.splashSprites[i] = new Sprite();
        }
        GameResources.splashSprites[0].setFrame(-1, -1, 176, 160, 0, 38);
        GameResources.splashSprites[1].setFrame(-1, -1, 162, 140, 7, 48);
        GameResources.splashSprites[2].setFrame(-1, -1, 176, 22, 0, 198);
        GameResources.splashSprites[3].setFrame(-1, -1, 0, 0, 0, 0);
        GameResources.splashSprites[4].setFrame(15, -1, 7, 6, 4, 40);
        GameResources.splashSprites[5].setFrame(15, -1, 7, 6, 4, 190);
        GameResources.splashSprites[0].color = 0;
        GameResources.splashSprites[1].color = 6121840;
        GameResources.splashSprites[2].color = 13550001;
        GameResources.splashSprites[3].color = 6121840;
        GameResources.splashSprites[4].color = 13421772;
        GameResources.splashSprites[5].color = 13421772;
        GameResources.splashSprites[4].fillX = 13;
        GameResources.splashSprites[5].fillX = 13;
        // The glow uses the title image but a frame that starts at x 176, just past the 176-wide
        // title frame used above.
        GameResources.splashTitleGlow.setImage("/splash_title.png");
        GameResources.splashTitleGlow.setFrame(176, 0, 24, 20, 21, 50);
        GameResources.splashTitleGlow.fillX = 7;
        // random is final, so this single assignment in the static block is required. randomTable
        // stays null until initRandomTable runs.
        random = new Random();
        randomIndex = 0;
        (GameResources.moveOffsetTable = new int[9][1])[0] = new int[] { 40, 30, 20, 25, 0, 0, -30, 0, -40, 0, -30, 30, -10, 0, 30, 2, 40, 5 };
        // Rows 4 and 5 point at row 0's array rather than at copies of it.
        GameResources.moveOffsetTable[4] = GameResources.moveOffsetTable[0];
        GameResources.moveOffsetTable[5] = GameResources.moveOffsetTable[0];
        GameResources.moveOffsetTable[1] = new int[] { -40, 40, -31, 0, -15, 20, 0, 0, 10, 20, 20, 0, 30, 30, 35, 0, 40, 40 };
        GameResources.moveOffsetTable[2] = new int[] { -40, 10, -36, 10, -32, 10, -16, 10, 0, 0, 16, 10, 32, 10, 36, 10, 40, 10 };
        GameResources.moveOffsetTable[3] = new int[] { -40, -30, -20, -25, 0, 0, 30, 0, 40, 0, 30, -30, 10, 0, -30, -2, -40, -5 };
        GameResources.moveOffsetTable[6] = new int[] { -40, 30, -30, 35, -20, 30, -10, 10, 0, 0, 10, 10, 20, 30, 30, 35, 40, 30 };
        GameResources.moveOffsetTable[7] = new int[] { -40, 40, 36, 36, -32, 32, 20, 20, -15, 15, 0, 0, -15, 15, 20, 20, -32, 32 };
        GameResources.moveOffsetTable[8] = new int[] { -40, -40, 36, -36, -32, -32, 20, -20, -20, -15, 0, 0, -20, -15, 20, -20, -32, -32 };
        // Both flags start false, so the first initSprites and the first initHomeScreen each build
        // everything.
        GameResources.spritesInitialized = false;
        GameResources.homeInitialized = false;
        GameResources.loadStatus = "";
    }
    
    /**
     * Rebuilds bgClipSprites for the level. leftSide adds building pieces at x 0 to 51 and
     * rightSide adds pieces at x 124 to 176. slot counts the slots filled so far.
     */
    public static void initBackgroundClips(final int level, final boolean leftSide, final boolean rightSide) {
        System.out.println("initBGClip");
        // Maps levels 1 and above onto backgrounds 1 to 4, so level 5 uses 1 and level 8 uses 4.
        // Java's remainder keeps the sign, so level 0 gives 0 and level -1 gives -1, outside that
        // range.
        final int background = (level - 1) % 4 + 1;
        // Each piece takes the next slot. For level 1 with both flags true the count is 1 + 1 + 3
        // + 5 + 5 + 10 = 25.
        int slot = 0;
        int i = 30;
        // Thirty slots. The branches below fill at most 26 (background 4 with leftSide false and
        // rightSide true), and unfilled slots stay blank Sprites.
        GameResources.bgClipSprites = new Sprite[i];
        --i;
        while (i >= 0) {
            GameResources.bgClipSprites[i] = new Sprite();
            --i;
        }
        // Level 7, for example, names /paparazzo_level_bg_3.png, because (7 - 1) % 4 + 1 = 3.
        GameResources.currentBgName = "/paparazzo_level_bg_" + background + ".png";
        // Runs after currentBgName is set and before any clip is configured. It removes all four
        // level backgrounds from the cache, the new one included, and sleeps one second on the
        // calling thread.
        unloadLevelBackgrounds();
        // On background 4 without the left building, two extra frames of the background image go
        // in first, placed at y 90 and y 55.
        if (background == 4 && !leftSide) {
            GameResources.bgClipSprites[slot++].setImageFrame(GameResources.currentBgName, 0, 0, 125, 124, 0, 90);
            GameResources.bgClipSprites[slot++].setImageFrame(GameResources.currentBgName, 0, 0, 125, 124, 0, 55);
        }
        // The main background frame moves to x 51 only when the left building is shown without the
        // right one. In every other case it sits at x 0.
        if (leftSide && !rightSide) {
            GameResources.bgClipSprites[slot++].setImageFrame(GameResources.currentBgName, 0, 0, 125, 124, 51, 36);
        }
        else {
            GameResources.bgClipSprites[slot++].setImageFrame(GameResources.currentBgName, 0, 0, 125, 124, 0, 36);
        }
        // Backgrounds 1, 2 and 3 each have their own value. Background 4, and the 0 or negative
        // value a level under 1 gives, take the last one.
        GameRenderer.bgColor = ((background == 1) ? 8827098 : ((background == 2) ? 1973262 : ((background == 3) ? 5727654 : 16438662)));
        // The 176 by 36 top band uses the value just stored in GameRenderer.bgColor, so it must
        // come after that assignment.
        GameResources.bgClipSprites[slot++].setSolidRect(GameRenderer.bgColor, 176, 36, 0, 0);
        // With background 4 and no left building, the upper two ground strips start at x 51 and
        // are 75 and 125 wide. Otherwise all three span the full 176. The strip at y 214 is the
        // same in both cases.
        if (background == 4 && !leftSide) {
            GameResources.bgClipSprites[slot++].setSolidRect(8289918, 75, 6, 51, 160);
            GameResources.bgClipSprites[slot++].setSolidRect(10526880, 125, 48, 51, 166);
            GameResources.bgClipSprites[slot++].setSolidRect(8289918, 176, 6, 0, 214);
        }
        else {
            GameResources.bgClipSprites[slot++].setSolidRect(8289918, 176, 6, 0, 160);
            GameResources.bgClipSprites[slot++].setSolidRect(10526880, 176, 48, 0, 166);
            GameResources.bgClipSprites[slot++].setSolidRect(8289918, 176, 6, 0, 214);
        }
        // Only background 1 without the left building gets this 48 by 49 block at (0, 160).
        if (background == 1 && !leftSide) {
            GameResources.bgClipSprites[slot++].setSolidRect(4607842, 48, 49, 0, 160);
        }
        final String buildingImage = "/building.png";
        // The right block mirrors this one. Its 5-wide strip at x 171 matches the left one at 0
        // (171 + 5 = 176), its 45-wide strip at 126 matches the one at 5, and its 1-pixel line at
        // 125 matches the one at 50.
        if (leftSide) {
            GameResources.bgClipSprites[slot++].setImageFrame(buildingImage, 0, 0, 51, 47, 0, 36);
            GameResources.bgClipSprites[slot++].setSolidRect(10066329, 5, 78, 0, 83);
            GameResources.bgClipSprites[slot++].setSolidRect(16777215, 45, 78, 5, 83);
            GameResources.bgClipSprites[slot++].setSolidRect(0, 1, 78, 50, 83);
            GameResources.bgClipSprites[slot++].setImageFrame(buildingImage, 0, 47, 52, 53, 0, 161);
        }
        if (rightSide) {
            GameResources.bgClipSprites[slot++].setImageFrame(buildingImage, 51, 0, 51, 47, 125, 36);
            GameResources.bgClipSprites[slot++].setSolidRect(10066329, 5, 78, 171, 83);
            GameResources.bgClipSprites[slot++].setSolidRect(16777215, 45, 78, 126, 83);
            GameResources.bgClipSprites[slot++].setSolidRect(0, 1, 78, 125, 83);
            GameResources.bgClipSprites[slot++].setImageFrame(buildingImage, 52, 47, 52, 53, 124, 161);
        }
        // Without the left building, three thin rows are drawn from x 51 at y 160, 161 and 163.
        if (!leftSide) {
            GameResources.bgClipSprites[slot++].setSolidRect(0, 75, 1, 51, 160);
            GameResources.bgClipSprites[slot++].setSolidRect(16777215, 75, 2, 51, 161);
            GameResources.bgClipSprites[slot++].setSolidRect(6381921, 74, 1, 51, 163);
        }
        final String roomImage = "/building_small-room_2-2.png";
        // Uses the same condition as the block above, so these three rows take their slots before
        // the room frame.
        if (!leftSide) {
            GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 62, 26, 51, 54, 0, 160);
        }
        // The rest is drawn in every case: one 98 by 24 frame at y 178 and nine copies of an 8 by
        // 3 frame. The rows at y 201, 187 and 173 are centred on x 84, with copies 57, 43 and 29
        // pixels apart.
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 62, 0, 98, 24, 39, 178);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 27, 201);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 84, 201);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 141, 201);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 41, 187);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 84, 187);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 127, 187);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 55, 173);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 84, 173);
        GameResources.bgClipSprites[slot++].setImageFrame(roomImage, 107, 10, 8, 3, 113, 173);
    }
    
    /**
     * Allocates the table only on the first call. Every call then reseeds from the clock and
     * refills all 888 entries from the top down, negating negative draws. Both initSprites and
     * setupLevel call it, so each level gets a new sequence.
     */
    public static void initRandomTable() {
        if (GameResources.randomTable == null) {
            GameResources.randomTable = new int[888];
        }
        GameResources.random.setSeed(System.currentTimeMillis());
        for (int i = 887; i >= 0; --i) {
            int nextInt = GameResources.random.nextInt();
            if (nextInt < 0) {
                nextInt *= -1;
            }
            GameResources.randomTable[i] = nextInt;
        }
        // Reset so that the first nextRandom after this returns entry 1.
        GameResources.randomIndex = 0;
    }
    
    // cycles through the precomputed table filled by initRandomTable
    public static final int nextRandom() {
        // Advances the index before reading it. After a reset the calls return entries 1 to 887,
        // then entry 0, then 1 again, so each of the 888 entries comes round once per cycle.
        if (GameResources.randomIndex >= 887) {
            GameResources.randomIndex = 0;
        }
        else {
            ++GameResources.randomIndex;
        }
        return GameResources.randomTable[GameResources.randomIndex];
    }
    
    /**
     * Replaces enemyObjects with twelve new actors. Entries 0 to 8 take names 0 to 8 in the
     * current language, and their seventh argument equals their index. Within those nine, a third
     * argument of 0, 1 or 2 always comes with 1, 2 or 3 and with 9, 12 or 15. Entries 9 to 11 are
     * built with identical arguments and all use names[9], so the names row needs at least ten
     * entries.
     */
    public static void initGameObjects() {
        GameResources.enemyObjects = new Actor[12];
        final String[] names = Strings.characterNames[GameResources.languageIndex];
        GameResources.enemyObjects[0] = new Actor(10, false, 0, 1, 7, 9, 0, names[0]);
        GameResources.enemyObjects[1] = new Actor(10, false, 1, 2, 7, 12, 1, names[1]);
        GameResources.enemyObjects[2] = new Actor(10, false, 2, 3, 7, 15, 2, names[2]);
        GameResources.enemyObjects[3] = new Actor(10, true, 1, 2, 7, 12, 3, names[3]);
        GameResources.enemyObjects[4] = new Actor(10, false, 0, 1, 7, 9, 4, names[4]);
        GameResources.enemyObjects[5] = new Actor(10, false, 0, 1, 7, 9, 5, names[5]);
        GameResources.enemyObjects[6] = new Actor(10, false, 1, 2, 7, 12, 6, names[6]);
        GameResources.enemyObjects[7] = new Actor(10, false, 2, 3, 7, 15, 7, names[7]);
        GameResources.enemyObjects[8] = new Actor(10, true, 2, 3, 7, 15, 8, names[8]);
        for (int i = 9; i <= 11; ++i) {
            GameResources.enemyObjects[i] = new Actor(25, false, 0, 0, 9, 0, 0, names[9]);
        }
    }
    
    /**
     * Places the nine path-grid cells in three rows at y 174, 188 and 202, each row centred on x
     * 88. The spacing widens going down, 29 then 43 then 57 pixels, so cell 4 sits at (88, 188).
     * It also fills rowYTable and the ticker rectangle, which no other method here sets.
     */
    public static void initMenuLayout(final GameScreen gameScreen) {
        final GridIndex pathGrid = gameScreen.pathGrid;
        pathGrid.setCoords(0, 59, 174);
        pathGrid.setCoords(1, 88, 174);
        pathGrid.setCoords(2, 117, 174);
        pathGrid.setCoords(3, 45, 188);
        pathGrid.setCoords(4, 88, 188);
        pathGrid.setCoords(5, 131, 188);
        pathGrid.setCoords(6, 31, 202);
        pathGrid.setCoords(7, 88, 202);
        pathGrid.setCoords(8, 145, 202);
        GameResources.rowYTable[0] = 186;
        GameResources.rowYTable[1] = 200;
        GameResources.rowYTable[2] = 214;
        GameResources.tickerArea.setSolidRect(0, 176, 30, 0, 0);
    }
    
    /**
     * Builds homeSprites, bubbleTailSprites, homeShopBg and homeBackdropSprites on every first
     * call. The button, state, shop tile, shop, cursor, icon, check and item sprites are built
     * only when introOnly is false. Every array is filled with new Sprites before its elements are
     * configured, so slots that get no frame hold blank Sprites, not null.
     */
    public static void initHomeScreen(final boolean introOnly) {
        // The first call decides the contents. homeInitialized becomes true even when introOnly
        // skips the button and shop sprites. Unless the flag is cleared first, a later call with
        // introOnly false returns here and leaves those arrays null.
        if (GameResources.homeInitialized) {
            return;
        }
        final String home2Image = "/paparazzo_home2.png";
        GameResources.homeSprites = new Sprite[10];
        for (int i = 0; i < GameResources.homeSprites.length; ++i) {
            GameResources.homeSprites[i] = new Sprite();
        }
        // Entries 1 and 8 share size and position and differ only in source row, y 0 against y 20.
        GameResources.homeSprites[0].setImageFrame(home2Image, 140, 0, 46, 114, 21, 78);
        GameResources.homeSprites[1].setImageFrame(home2Image, 186, 0, 9, 20, 26, 153);
        // Entries 2 and 3 are the same 102 by 65 rectangle with different values. Entries 5, 6 and
        // 7 share a 104 by 67 size and differ only in y: 60, 50 and 70.
        GameResources.homeSprites[2].setSolidRect(0, 102, 65, 70, 34);
        GameResources.homeSprites[3].setSolidRect(16777215, 102, 65, 70, 34);
        GameResources.homeSprites[4].color = 16777215;
        // This triangle is bubbleTailSprites[0]'s triangle moved one pixel right and one pixel
        // down.
        GameResources.homeSprites[4].setTriangle(new int[][] { { 79, 99 }, { 89, 99 }, { 70, 118 } });
        GameResources.homeSprites[5].color = 0;
        GameResources.homeSprites[5].setFrame(-1, -1, 104, 67, 73, 60);
        GameResources.homeSprites[6].color = 0;
        GameResources.homeSprites[6].setFrame(-1, -1, 104, 67, 73, 50);
        GameResources.homeSprites[7].color = 0;
        GameResources.homeSprites[7].setFrame(-1, -1, 104, 67, 73, 70);
        GameResources.homeSprites[8].setImageFrame(home2Image, 186, 20, 9, 20, 26, 153);
        GameResources.homeSprites[9].setImageFrame(home2Image, 186, 40, 13, 13, 38, 160);
        GameResources.bubbleTailSprites = new Sprite[3];
        for (int j = 0; j < 3; ++j) {
            GameResources.bubbleTailSprites[j] = new Sprite();
        }
        GameResources.bubbleTailSprites[0].color = 16777215;
        // Tail 1 is tail 0 moved 35 pixels right. Tail 2 puts its point on the other side, at x
        // 84, below a top edge from 65 to 75.
        GameResources.bubbleTailSprites[0].setTriangle(new int[][] { { 78, 98 }, { 88, 98 }, { 69, 117 } });
        GameResources.bubbleTailSprites[2].color = 16777215;
        GameResources.bubbleTailSprites[2].setTriangle(new int[][] { { 65, 98 }, { 75, 98 }, { 84, 117 } });
        GameResources.bubbleTailSprites[1].color = 16777215;
        GameResources.bubbleTailSprites[1].setTriangle(new int[][] { { 113, 98 }, { 123, 98 }, { 104, 117 } });
        final String homeShopImage = "/paparazzo_homeshop_bg.png";
        GameResources.homeShopBg = new Sprite();
        GameResources.homeShopBg.setImage(homeShopImage);
        // Each row opens with four values: the first two step by 20 from 0 to 120 along y 0,
        // followed by 20, 20. The rest of the row is a run of x, y pairs, with x taken from -11
        // and then 8 up to 168 in steps of 20.
        GameResources.homeShopBg.setPolygons(new int[][] {
                { 0, 0, 20, 20, -11, 13, 8, 13, 28, 13, 48, 13, -11, 33, 8, 33, 28, 53, 48, 53, 8, 73, -11, 93, 28, 93, 8, 113, 8, 133, 48, 153 },
                { 20, 0, 20, 20, 28, 33, 8, 53, 48, 73, 28, 113, 28, 133, 8, 153, -11, 73 },
                { 40, 0, 20, 20, 48, 33, 28, 73, 8, 93, 48, 93, -11, 53, -11, 113, 48, 113, -11, 133, 48, 133, -11, 153, 28, 153 },
                { 60, 0, 20, 20, 68, -6, 68, 13, 68, 33, 68, 73, 68, 113, 68, 133 },
                { 80, 0, 20, 20, 68, 53, 68, 93, 68, 153 },
                { 100, 0, 20, 20, 88, -6, 108, -6, 128, -6, 148, -6, 168, -6, 88, 13, 108, 13, 128, 13, 148, 13, 168, 13, 88, 33, 108, 33, 128, 33, 148, 33, 168, 33, 88, 53, 108, 53, 128, 53, 148, 53, 168, 53, 88, 73, 108, 73, 128, 73, 148, 73, 168, 73, 88, 93, 108, 93, 128, 93, 148, 93, 168, 93, 88, 113, 108, 113, 128, 113, 148, 113, 168, 113, 88, 133, 108, 133, 128, 133, 148, 133, 168, 133, 88, 153, 108, 153, 128, 153, 148, 153, 168, 153 },
                { 120, 0, 20, 20, -11, 193, 8, 193, 28, 193, 48, 193, 68, 193, 88, 193, 108, 193, 128, 193, 148, 193, 168, 193, -11, 213, 8, 213, 28, 213, 48, 213, 68, 213, 88, 213, 108, 213, 128, 213, 148, 213, 168, 213 } });
        final String home1Image = "/paparazzo_home1.png";
        GameResources.homeBackdropSprites = new Sprite[8];
        for (int i = 0; i < GameResources.homeBackdropSprites.length; ++i) {
            GameResources.homeBackdropSprites[i] = new Sprite();
        }
        GameResources.homeBackdropSprites[0].setSolidRect(13550001, 176, 19, 0, 173);
        GameResources.homeBackdropSprites[1].setSolidRect(5202015, 88, 1, 88, 172);
        GameResources.homeBackdropSprites[2].setSolidRect(5123849, 176, 1, 0, 192);
        GameResources.homeBackdropSprites[3].setSolidRect(13119046, 84, 30, 0, 0);
        GameResources.homeBackdropSprites[4].setImageFrame(home1Image, 0, 0, 78, 74, 5, 99);
        GameResources.homeBackdropSprites[5].setImageFrame(home1Image, 0, 74, 81, 26, 94, 146);
        GameResources.homeBackdropSprites[6].setImageFrame(home1Image, 81, 86, 18, 15, 157, 102);
        GameResources.homeBackdropSprites[7].setImageFrame(home1Image, 100, 86, 13, 9, 163, 132);
        if (!introOnly) {
            GameResources.homeButtonSprites = new Sprite[3][12];
            for (int row = 0; row < 3; ++row) {
                for (int column = 0; column < 12; ++column) {
                    GameResources.homeButtonSprites[row][column] = new Sprite();
                }
            }
            // Row 0 fills slots 0 to 10, row 2 slots 0 to 11 and row 1 slots 0 to 10, so [0][11]
            // and [1][11] keep blank Sprites. Slot 10 of row 0 and slot 11 of row 2 use the same
            // frame and position.
            GameResources.homeButtonSprites[0][0].setImageFrame(home2Image, 114, 50, 26, 54, 31, 116);
            GameResources.homeButtonSprites[0][1].setImageFrame(home2Image, 102, 0, 34, 50, 27, 69);
            final String shopImage = "/paparazzo_shop_graphic_1.png";
            // The four 13 by 13 frames form a square. Row 0 places them at x 16 and 59, y 96 and
            // 145, row 2 repeats them 88 pixels further right, and row 1 puts them at x 60 and
            // 103, y 132 and 181.
            GameResources.homeButtonSprites[0][2].setImageFrame(shopImage, 82, 81, 13, 13, 16, 96);
            GameResources.homeButtonSprites[0][3].setImageFrame(shopImage, 94, 81, 13, 13, 59, 96);
            GameResources.homeButtonSprites[0][4].setImageFrame(shopImage, 82, 93, 13, 13, 16, 145);
            GameResources.homeButtonSprites[0][5].setImageFrame(shopImage, 94, 93, 13, 13, 59, 145);
            GameResources.homeButtonSprites[0][6].setImageFrame(shopImage, 95, 63, 10, 18, 80, 118);
            GameResources.homeButtonSprites[0][7].setImageFrame(shopImage, 67, 71, 18, 10, 35, 166);
            GameResources.homeButtonSprites[0][8].setImageFrame(shopImage, 21, 71, 27, 9, 93, 122);
            GameResources.homeButtonSprites[0][9].setImageFrame(shopImage, 48, 71, 19, 9, 34, 179);
            GameResources.homeButtonSprites[0][10].setImageFrame("/paparazzo_home1.png", 78, 0, 42, 51, 67, 152);
            GameResources.homeButtonSprites[2][0].setImageFrame(home2Image, 0, 92, 67, 18, 106, 135);
            GameResources.homeButtonSprites[2][1].setImageFrame(home2Image, 90, 103, 19, 12, 120, 142);
            GameResources.homeButtonSprites[2][2].setImageFrame(home2Image, 0, 50, 38, 42, 88, 104);
            GameResources.homeButtonSprites[2][3].setImageFrame(shopImage, 82, 81, 13, 13, 104, 96);
            GameResources.homeButtonSprites[2][4].setImageFrame(shopImage, 94, 81, 13, 13, 147, 96);
            GameResources.homeButtonSprites[2][5].setImageFrame(shopImage, 82, 93, 13, 13, 104, 145);
            GameResources.homeButtonSprites[2][6].setImageFrame(shopImage, 94, 93, 13, 13, 147, 145);
            GameResources.homeButtonSprites[2][7].setImageFrame(shopImage, 85, 63, 10, 18, 86, 118);
            GameResources.homeButtonSprites[2][8].setImageFrame(shopImage, 67, 71, 18, 10, 123, 166);
            GameResources.homeButtonSprites[2][9].setImageFrame(shopImage, 0, 71, 21, 11, 63, 122);
            GameResources.homeButtonSprites[2][10].setImageFrame(shopImage, 48, 71, 19, 9, 122, 179);
            GameResources.homeButtonSprites[2][11].setImageFrame("/paparazzo_home1.png", 78, 0, 42, 51, 67, 152);
            GameResources.homeButtonSprites[1][0].setImageFrame(home2Image, 72, 50, 42, 42, 67, 150);
            GameResources.homeButtonSprites[1][1].setImageFrame(home2Image, 0, 0, 34, 50, 71, 100);
            GameResources.homeButtonSprites[1][2].setImageFrame("/paparazzo_home1.png", 81, 51, 28, 35, 74, 139);
            GameResources.homeButtonSprites[1][3].setImageFrame(shopImage, 82, 81, 13, 13, 60, 132);
            GameResources.homeButtonSprites[1][4].setImageFrame(shopImage, 94, 81, 13, 13, 103, 132);
            GameResources.homeButtonSprites[1][5].setImageFrame(shopImage, 82, 93, 13, 13, 60, 181);
            GameResources.homeButtonSprites[1][6].setImageFrame(shopImage, 94, 93, 13, 13, 103, 181);
            GameResources.homeButtonSprites[1][7].setImageFrame(shopImage, 85, 63, 10, 18, 37, 154);
            GameResources.homeButtonSprites[1][8].setImageFrame(shopImage, 95, 63, 10, 18, 129, 154);
            GameResources.homeButtonSprites[1][9].setImageFrame(shopImage, 0, 71, 21, 11, 31, 140);
            GameResources.homeButtonSprites[1][10].setImageFrame(shopImage, 21, 71, 27, 9, 122, 140);
            // Only [0][k][0..2], [2][k][0..4] and [1][k][0..3] get frames, and the other slots
            // stay blank. Where the k = 0 and k = 1 entries of a row differ, it is by a few pixels
            // or a source frame, as with [0][0][1] at y 93 against [0][1][1] at y 95.
            GameResources.homeButtonStateSprites = new Sprite[3][2][5];
            for (int row = 0; row < 3; ++row) {
                for (int k = 0; k < 2; ++k) {
                    for (int l = 0; l < 5; ++l) {
                        GameResources.homeButtonStateSprites[row][k][l] = new Sprite();
                    }
                }
            }
            // Slot 0 of each row repeats the frame and position of homeButtonSprites[row][0].
            GameResources.homeButtonStateSprites[0][0][0].setImageFrame("/paparazzo_home2.png", 114, 50, 26, 54, 31, 116);
            GameResources.homeButtonStateSprites[0][0][1].setImageFrame("/paparazzo_home2.png", 38, 50, 34, 36, 28, 93);
            GameResources.homeButtonStateSprites[0][0][2].setImageFrame("/paparazzo_shop_graphic_1.png", 14, 82, 11, 11, 59, 62);
            GameResources.homeButtonStateSprites[0][1][0].setImageFrame("/paparazzo_home2.png", 114, 50, 26, 54, 31, 116);
            GameResources.homeButtonStateSprites[0][1][1].setImageFrame("/paparazzo_home2.png", 38, 50, 34, 36, 28, 95);
            GameResources.homeButtonStateSprites[0][1][2].setImageFrame("/paparazzo_shop_graphic_1.png", 0, 82, 14, 17, 71, 49);
            GameResources.homeButtonStateSprites[2][0][0].setImageFrame("/paparazzo_home2.png", 0, 92, 67, 18, 106, 135);
            GameResources.homeButtonStateSprites[2][0][1].setImageFrame("/paparazzo_home2.png", 67, 92, 23, 19, 123, 127);
            GameResources.homeButtonStateSprites[2][0][2].setImageFrame("/paparazzo_home2.png", 90, 92, 13, 11, 122, 131);
            GameResources.homeButtonStateSprites[2][0][3].setImageFrame("/paparazzo_home2.png", 0, 50, 38, 42, 88, 104);
            GameResources.homeButtonStateSprites[2][0][4].setImageFrame("/paparazzo_shop_graphic_1.png", 25, 82, 17, 20, 125, 101);
            GameResources.homeButtonStateSprites[2][1][0].setImageFrame("/paparazzo_home2.png", 0, 92, 67, 18, 106, 135);
            GameResources.homeButtonStateSprites[2][1][1].setImageFrame("/paparazzo_home2.png", 67, 92, 23, 19, 123, 127);
            GameResources.homeButtonStateSprites[2][1][2].setImageFrame("/paparazzo_home2.png", 90, 92, 13, 11, 128, 125);
            GameResources.homeButtonStateSprites[2][1][3].setImageFrame("/paparazzo_home2.png", 0, 50, 38, 42, 88, 104);
            GameResources.homeButtonStateSprites[2][1][4].setImageFrame("/paparazzo_shop_graphic_1.png", 42, 82, 15, 24, 136, 100);
            GameResources.homeButtonStateSprites[1][0][0].setImageFrame("/paparazzo_home2.png", 72, 50, 42, 42, 67, 150);
            GameResources.homeButtonStateSprites[1][0][1].setImageFrame("/paparazzo_home2.png", 68, 0, 34, 50, 71, 98);
            GameResources.homeButtonStateSprites[1][0][2].setImageFrame("/paparazzo_home1.png", 81, 51, 28, 35, 74, 139);
            GameResources.homeButtonStateSprites[1][0][3].setImageFrame("/paparazzo_shop_graphic_1.png", 57, 82, 25, 9, 106, 108);
            GameResources.homeButtonStateSprites[1][1][0].setImageFrame("/paparazzo_home2.png", 72, 50, 42, 42, 67, 150);
            GameResources.homeButtonStateSprites[1][1][1].setImageFrame("/paparazzo_home2.png", 34, 0, 34, 50, 71, 100);
            GameResources.homeButtonStateSprites[1][1][2].setImageFrame("/paparazzo_home1.png", 81, 51, 28, 35, 74, 139);
            GameResources.homeButtonStateSprites[1][1][3].setImageFrame("/paparazzo_shop_graphic_1.png", 57, 91, 25, 9, 106, 109);
            GameResources.shopTileSprite = new Sprite();
            GameResources.shopTileSprite.setImage(homeShopImage);
            // Uses the same row layout as homeShopBg: four opening values whose first two step by
            // 20 along y 0, 20 and 40, followed by x, y pairs.
            GameResources.shopTileSprite.setPolygons(new int[][] {
                    { 140, 0, 20, 20, 8, 53 },
                    { 160, 0, 20, 20, 28, 53, 48, 53, 68, 53, 88, 53, 108, 53, 128, 53 },
                    { 0, 20, 20, 20, 148, 53 },
                    { 20, 20, 20, 20, -11, 73, -11, 93, -11, 113, -11, 133, -11, 153, -11, 173, 168, 73, 168, 93, 168, 113, 168, 133, 168, 153, 168, 173, 8, 173, 28, 173, 48, 173, 68, 173, 88, 173, 108, 173, 128, 173, 148, 173 },
                    { 40, 20, 20, 20, 8, 73 },
                    { 60, 20, 20, 20, 28, 73, 48, 73, 108, 73, 128, 73 },
                    { 80, 20, 20, 20, 68, 73 },
                    { 100, 20, 20, 20, 88, 73 },
                    { 120, 20, 20, 20, 148, 73 },
                    { 140, 20, 20, 20, 8, 93, 8, 113, 8, 133 },
                    { 160, 20, 20, 20, 28, 93, 48, 93, 108, 93, 128, 93, 28, 113, 48, 113, 108, 113, 128, 113, 28, 133, 48, 133, 108, 133, 128, 133 },
                    { 0, 40, 20, 20, 68, 93, 68, 113, 68, 133 },
                    { 20, 40, 20, 20, 88, 93, 88, 113, 88, 133 },
                    { 40, 40, 20, 20, 148, 93, 148, 113, 148, 133 },
                    { 60, 40, 20, 20, 8, 153 },
                    { 80, 40, 20, 20, 28, 153, 48, 153, 108, 153, 128, 153 },
                    { 100, 40, 20, 20, 68, 153 },
                    { 120, 40, 20, 20, 88, 153 },
                    { 140, 40, 20, 20, 148, 153 },
                    { 160, 40, 20, 20, -11, 193, 8, 193, 28, 193, 48, 193, 68, 193, 88, 193, 108, 193, 128, 193, 148, 193, 168, 193 } });
            // shopSprites[20] and [2] are the same 176 by 1 line at y 193 with different values.
            // [0] and [1] then cover y 194 up to 220, since 194 + 8 = 202 and 202 + 18 = 220.
            GameResources.shopSprites = new Sprite[21];
            for (int i = 0; i < GameResources.shopSprites.length; ++i) {
                GameResources.shopSprites[i] = new Sprite();
            }
            GameResources.shopSprites[20].setSolidRect(4861972, 176, 1, 0, 193);
            GameResources.shopSprites[0].setSolidRect(5460819, 176, 8, 0, 194);
            GameResources.shopSprites[1].setSolidRect(7303023, 176, 18, 0, 202);
            GameResources.shopSprites[2].setSolidRect(0, 176, 1, 0, 193);
            // Four copies of one frame placed 50 pixels apart, from x -9 to x 141.
            GameResources.shopSprites[3].setImageFrame(shopImage, 50, 22, 44, 34, -9, 39);
            GameResources.shopSprites[4].setImageFrame(shopImage, 50, 22, 44, 34, 41, 39);
            GameResources.shopSprites[5].setImageFrame(shopImage, 50, 22, 44, 34, 91, 39);
            GameResources.shopSprites[6].setImageFrame(shopImage, 50, 22, 44, 34, 141, 39);
            GameResources.shopSprites[7].setImageFrame(shopImage, 0, 0, 103, 10, 36, 72);
            GameResources.shopSprites[8].setImageFrame(shopImage, 0, 10, 22, 12, 27, 93);
            GameResources.shopSprites[9].setImageFrame(shopImage, 22, 10, 22, 12, 92, 93);
            GameResources.shopSprites[10].setImageFrame(shopImage, 44, 10, 16, 12, 30, 113);
            GameResources.shopSprites[11].setImageFrame(shopImage, 60, 10, 19, 9, 95, 116);
            GameResources.shopSprites[12].setImageFrame(shopImage, 0, 22, 17, 17, 30, 128);
            GameResources.shopSprites[13].setImageFrame(shopImage, 79, 10, 23, 9, 93, 136);
            // Six copies of one frame in two columns, x 52 and 117, and three rows, y 91, 111 and
            // 131. They are numbered across each row, so entries 14 and 15 share y 91.
            GameResources.shopSprites[14].setImageFrame(shopImage, 35, 58, 32, 13, 52, 91);
            GameResources.shopSprites[15].setImageFrame(shopImage, 35, 58, 32, 13, 117, 91);
            GameResources.shopSprites[16].setImageFrame(shopImage, 35, 58, 32, 13, 52, 111);
            GameResources.shopSprites[17].setImageFrame(shopImage, 35, 58, 32, 13, 117, 111);
            GameResources.shopSprites[18].setImageFrame(shopImage, 35, 58, 32, 13, 52, 131);
            GameResources.shopSprites[19].setImageFrame(shopImage, 35, 58, 32, 13, 117, 131);
            GameResources.shopCursorSprites = new Sprite[6];
            for (int i = 0; i < 6; ++i) {
                GameResources.shopCursorSprites[i] = new Sprite();
                GameResources.shopCursorSprites[i].setImage(shopImage);
            }
            // Cursor i sits in column i / 3 and row i % 3: entries 0 to 2 at x 61 and entries 3 to
            // 5 at x 126, each column at y 94, 114 and 134. shopCheckSprites use the same
            // numbering, unlike shopSprites 14 to 19, which alternate columns.
            GameResources.shopCursorSprites[0].setFrame(67, 56, 4, 7, 61, 94);
            GameResources.shopCursorSprites[3].setFrame(67, 56, 4, 7, 126, 94);
            GameResources.shopCursorSprites[1].setFrame(67, 56, 4, 7, 61, 114);
            GameResources.shopCursorSprites[4].setFrame(67, 56, 4, 7, 126, 114);
            GameResources.shopCursorSprites[2].setFrame(67, 56, 4, 7, 61, 134);
            GameResources.shopCursorSprites[5].setFrame(67, 56, 4, 7, 126, 134);
            GameResources.shopIconSprites = new Sprite[5];
            for (int i = 0; i < 5; ++i) {
                GameResources.shopIconSprites[i] = new Sprite();
            }
            // Has the same frame and position as panelSprites[0] in initSprites.
            GameResources.shopIconSprites[0].setImageFrame(shopImage, 18, 22, 17, 48, 79, 154);
            GameResources.shopIconSprites[1].setImageFrame(shopImage, 94, 22, 9, 8, 0, 0);
            GameResources.shopIconSprites[2].setImageFrame(shopImage, 94, 30, 9, 8, 57, 0);
            GameResources.shopIconSprites[3].setImageFrame(shopImage, 94, 38, 9, 8, 0, 18);
            GameResources.shopIconSprites[4].setImageFrame(shopImage, 94, 46, 9, 8, 57, 18);
            GameResources.shopCheckSprites = new Sprite[6];
            for (int i = 0; i < 6; ++i) {
                GameResources.shopCheckSprites[i] = new Sprite();
                GameResources.shopCheckSprites[i].setImage(shopImage);
            }
            GameResources.shopCheckSprites[0].setFrame(99, 22, 9, 8, 22, 84);
            GameResources.shopCheckSprites[3].setFrame(99, 22, 9, 8, 89, 84);
            GameResources.shopCheckSprites[1].setFrame(99, 22, 9, 8, 22, 104);
            GameResources.shopCheckSprites[4].setFrame(99, 22, 9, 8, 89, 104);
            GameResources.shopCheckSprites[2].setFrame(99, 22, 9, 8, 22, 124);
            GameResources.shopCheckSprites[5].setFrame(99, 22, 9, 8, 89, 124);
            GameResources.shopItemSprites = new Sprite[6][2];
            for (int i = 0; i < 6; ++i) {
                GameResources.shopItemSprites[i][0] = new Sprite();
                GameResources.shopItemSprites[i][1] = new Sprite();
                GameResources.shopItemSprites[i][0].setImage(shopImage);
                GameResources.shopItemSprites[i][1].setImage(shopImage);
            }
            // Items 1 and 2 are configured identically, as are items 4 and 5. Items i and i + 3
            // mirror each other: item 0 puts the 25-tall piece on the left at x 78 and a 20-tall
            // piece at 93, and item 3 reverses them at 79 and 91. Every frame here also appears
            // among panelSprites 1 to 6.
            GameResources.shopItemSprites[0][0].setFrame(6, 39, 6, 25, 78, 145);
            GameResources.shopItemSprites[0][1].setFrame(3, 39, 3, 20, 93, 167);
            GameResources.shopItemSprites[3][0].setFrame(0, 39, 3, 20, 79, 167);
            GameResources.shopItemSprites[3][1].setFrame(12, 39, 6, 25, 91, 145);
            GameResources.shopItemSprites[1][0].setFrame(35, 22, 15, 18, 68, 152);
            GameResources.shopItemSprites[1][1].setFrame(3, 39, 3, 20, 93, 167);
            GameResources.shopItemSprites[4][0].setFrame(0, 39, 3, 20, 79, 167);
            GameResources.shopItemSprites[4][1].setFrame(35, 40, 15, 18, 92, 152);
            GameResources.shopItemSprites[2][0].setFrame(35, 22, 15, 18, 68, 152);
            GameResources.shopItemSprites[2][1].setFrame(3, 39, 3, 20, 93, 167);
            GameResources.shopItemSprites[5][0].setFrame(0, 39, 3, 20, 79, 167);
            GameResources.shopItemSprites[5][1].setFrame(35, 40, 15, 18, 92, 152);
        }
        GameResources.homeInitialized = true;
    }
    
    /**
     * Detaches the image from splashSprite, drops the cache entry and requests a collection.
     * splashSprite is then null, so later calls skip the work and any reader of splashSprite gets
     * null.
     */
    public static void unloadSplash() {
        if (GameResources.splashSprite != null) {
            GameResources.splashSprite.setImage(null);
            GameResources.splashSprite = null;
            unloadImage("/splash.png");
            System.gc();
        }
    }
    
    /**
     * Removes all four level backgrounds from the cache whether or not they are loaded, then
     * requests a collection and sleeps one second on the calling thread. An exception during the
     * sleep is ignored and only shortens the wait.
     */
    public static void unloadLevelBackgrounds() {
        unloadImage("/paparazzo_level_bg_1.png");
        unloadImage("/paparazzo_level_bg_2.png");
        unloadImage("/paparazzo_level_bg_3.png");
        unloadImage("/paparazzo_level_bg_4.png");
        System.gc();
        try {
            Thread.sleep(1000L);
        }
        catch (Exception ex) {}
    }
    
    public static void beginUnloadAll(final GameScreen gameScreen) {
        // Copies the keys before unloadAll empties the cache, so preloadHomeImages can reload
        // them later; an enumeration of the cache itself would then yield nothing. imageCache
        // must already exist, because keys() on null throws here outside any catch.
        final Enumeration cached = GameResources.imageCache.keys();
        final Vector keys = new Vector();
        while (cached.hasMoreElements()) {
            keys.addElement(cached.nextElement());
        }
        // The enumeration runs over the Vector copy, so unloadAll below cannot empty it.
        GameResources.loadKeys = keys.elements();
        unloadAll();
        // The caller sets loading once this returns; a new thread clears it again, as
        // preloadHomeImages does on the way back.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(500L);
                }
                catch (Exception ex) {}
                gameScreen.loading = false;
            }
        }.start();
    }
    
    /**
     * Starts a thread and returns at once. The thread removes the four home images, waits half a
     * second, reloads every path beginUnloadAll remembered and then clears engine.loading. Without
     * an earlier beginUnloadAll the enumeration is null and the reload is skipped. After one pass
     * the enumeration is set to null, so a second call reloads nothing.
     */
    public static void preloadHomeImages(final GameScreen gameScreen) {
        new Thread() {
            // Captured when the thread is created. The null check at the end lets a null
            // gameScreen through without failing.
            private final GameScreen engine = gameScreen;
            
            public void run() {
                unloadImage("/paparazzo_home1.png");
                unloadImage("/paparazzo_home2.png");
                unloadImage("/paparazzo_homeshop_bg.png");
                unloadImage("/head2.png");
                System.gc();
                try {
                    Thread.sleep(500L);
                }
                catch (Exception ex) {}
                // reload the images remembered by beginUnloadAll
                if (GameResources.getLoadEnumeration() != null) {
                    while (GameResources.getLoadEnumeration().hasMoreElements()) {
                        final String path = (String)GameResources.getLoadEnumeration().nextElement();
                        // On success loadImage has already stored this path, so the put writes the
                        // same entry again.
                        GameResources.getImageCache().put(path, loadImage(path));
                    }
                    GameResources.setLoadEnumeration(null);
                }
                if (this.engine != null) {
                    this.engine.loading = false;
                }
            }
        }.start();
    }
    
    /**
     * Builds the game sprites and tables once. Every call reseeds the random table first, then
     * returns if the build has already run. Several steps read values set earlier in this method:
     * counterSprite reads avatarSprite, Marker.baseOffset reads bigStarSprites[0], the health bar
     * reads healthBarLabel, and the slot loops need initTables, so the order of these steps
     * matters.
     */
    public static void initSprites() {
        initRandomTable();
        if (GameResources.spritesInitialized) {
            return;
        }
        GameResources.clipFlagsA = new boolean[9];
        GameResources.clipFlagsB = new boolean[9];
        GameResources.shotSprites = new Sprite[9];
        GameResources.avatarSprite = new Sprite();
        GameResources.panelSprites = new Sprite[7];
        GameResources.buttonSprites = new Sprite[2];
        GameResources.levelSprites = new Sprite[15];
        GameResources.starSprites = new Sprite[6];
        GameResources.coinSprites = new Sprite[6];
        GameResources.dogMiscSprites = new Sprite[4];
        GameResources.badgeSprite = new Sprite();
        GameResources.filmBarIcon = new Sprite();
        GameResources.shieldBarIcon = new Sprite();
        GameResources.decoyBarIcon = new Sprite();
        GameResources.antidoteBarIcon = new Sprite();
        GameResources.filmBarSprites = new Sprite[4];
        GameResources.shieldBarSprites = new Sprite[4];
        GameResources.decoyBarSprites = new Sprite[4];
        GameResources.antidoteBarSprites = new Sprite[4];
        GameResources.antioneIcon = new Sprite();
        GameResources.roomSprite = new Sprite();
        GameResources.tempSpriteA = new Sprite();
        GameResources.tempSpriteB = new Sprite();
        GameResources.signSprite = new Sprite();
        GameResources.viewfinder = new Sprite();
        GameResources.finderFrame = new Sprite();
        GameResources.extraSprite = new Sprite();
        GameResources.homeNotice = new Sprite();
        GameResources.bubbleSprite = new Sprite();
        GameResources.starSprite = new Sprite();
        GameResources.idleSprite = new Sprite();
        GameResources.menuSprite = new Sprite();
        GameResources.dogSprite = new Sprite();
        GameResources.menuSprites = new Sprite[4];
        GameResources.menuSpritesHi = new Sprite[4];
        GameResources.menuSpritesLo = new Sprite[4];
        GameResources.bigStarSprites = new Sprite[12];
        GameResources.starBurstSprites = new Sprite[8];
        GameResources.crowdSprite = new Sprite();
        GameResources.railSprite = new Sprite();
        GameResources.ruleSprite2 = new Sprite();
        GameResources.leftArrowSprite = new Sprite();
        GameResources.rightArrowSprite = new Sprite();
        GameResources.barSprite = new Sprite();
        GameResources.bigFrame = new Sprite();
        GameResources.buildingSprites = new Sprite[4];
        GameResources.buildingWindows = new Sprite[4];
        GameResources.roomSprites = new Sprite[15];
        GameResources.progressSeparator = new Sprite();
        GameResources.healthBarLabel = new Sprite();
        GameResources.counterSprite = new Sprite();
        // Must come before the slot loops near the end, which write into the arrays that
        // initTables allocates.
        initTables();
        GameResources.pathTableA = new int[][] { { 0, 1, 2, 5, 3, 6, 7, 8 }, { 2, 1, 0, 5, 8, 7, 3, 1 }, { 7, 8, 5, 2, 0, 3, 6, 7 }, { 7, 6, 3, 0, 2, 5, 8, 7 } };
        GameResources.routeTable = new int[][] { { 4, 5 }, { 0, 6 }, { 1, 7 }, { 2, 0 }, { 8, 3 }, { 3, 3 }, { 1, 2, 3 }, { 6, 7, 8 }, { 0, 6, 8 } };
        GameResources.pathTable = new int[][] { { 4, 3, 5, 4, 6, 1, 7, 5, 8, 7 }, { 0, 0, 1, 2, 2, 6, 3, 8 }, { 4, 0, 5, 1, 8, 7 }, { 3, 0, 8, 8, 0, 4 }, { 0, 4, 6, 2, 3, 6 }, { 1, 0, 4, 4, 7, 8 }, { 7, 0, 0, 4, 2, 6 }, { 7, 0, 2, 2, 6, 4 }, { 1, 4, 0, 6, 8, 8 }, { 2, 0, 7, 1, 8, 2 }, { 6, 3, 4, 4, 1, 5 }, { 0, 6, 4, 7, 5, 8 } };
        GameResources.hitBoxTable2 = new int[] { 13, 208, 29, 192, 45, 176 };
        GameResources.levelScoreTable = new int[] { 0, 10, 5 };
        GameResources.yRangeTable = new int[] { 0, 20, 10 };
        GameResources.xRangeTable = new int[] { 0, 40, 20 };
        // 58 wide on a 176-pixel-wide screen.
        GameResources.menuSprite.setFrame(-1, -1, DrawUtil.screenWidth - 118, 200, 59, 30);
        // Indexes 0 to 5 end up holding 3000, 500, 500, 6000, 300 and 100.
        GameResources.levelPointsTable = new int[6];
        GameResources.levelPointsTable[1] = 500;
        GameResources.levelPointsTable[5] = 100;
        GameResources.levelPointsTable[2] = 500;
        GameResources.levelPointsTable[4] = 300;
        GameResources.levelPointsTable[0] = 3000;
        GameResources.levelPointsTable[3] = 6000;
        String image = "/Antione_1.png";
        GameResources.avatarSprite.setFrame(0, 0, 29, 45, -11, 0);
        GameResources.avatarSprite.fillX = 50;
        GameResources.avatarSprite.setImage(image);
        // Reads avatarSprite's size, so it must stay after avatarSprite.setFrame. For a 29 by 45
        // frame it gives 14 (29 >> 1) by 36 (45 * 4 / 5).
        GameResources.counterSprite.setFrame(-1, -1, GameResources.avatarSprite.width >> 1, GameResources.avatarSprite.height * 4 / 5, 0, 0);
        GameResources.avatarFrameTable = new int[] { 145, 47, 12, 11, -8, -25, 156, 47, 12, 11, -2, -25, 145, 58, 9, 21, -5, -25, 145, 58, 9, 21, 2, -25, 154, 58, 7, 13, -4, -21, 154, 58, 7, 13, 4, -21, 161, 63, 12, 11, -20, -31, 161, 63, 12, 11, -20, 3, 179, 45, 11, 11, -8, -25, 190, 45, 13, 9, -4, -38, 190, 54, 13, 9, -4, -38 };
        image = "/paparazzo_shop_graphic_1.png";
        int j;
        // These panel frames repeat shopIconSprites[0] and the shopItemSprites frames from
        // initHomeScreen, so they exist even when the shop was never built.
        for (j = GameResources.panelSprites.length - 1; j >= 0; --j) {
            GameResources.panelSprites[j] = new Sprite();
            GameResources.panelSprites[j].setImage(image);
        }
        GameResources.panelSprites[0].setFrame(18, 22, 17, 48, 79, 154);
        GameResources.panelSprites[1].setFrame(6, 39, 6, 25, 78, 145);
        GameResources.panelSprites[2].setFrame(35, 40, 15, 18, 92, 152);
        GameResources.panelSprites[3].setFrame(3, 39, 3, 20, 93, 167);
        GameResources.panelSprites[4].setFrame(0, 39, 3, 20, 79, 167);
        GameResources.panelSprites[5].setFrame(35, 22, 15, 18, 68, 152);
        GameResources.panelSprites[6].setFrame(12, 39, 6, 25, 91, 145);
        for (j = GameResources.buttonSprites.length - 1; j >= 0; --j) {
            GameResources.buttonSprites[j] = new Sprite();
            GameResources.buttonSprites[j].setImage(image);
        }
        for (j = GameResources.levelSprites.length - 1; j >= 0; --j) {
            GameResources.levelSprites[j] = new Sprite();
            GameResources.levelSprites[j].setImage(image);
        }
        GameResources.levelSprites[0].setFrame(0, 100, 15, 15, 36, 154);
        GameResources.levelSprites[1].setFrame(0, 115, 15, 15, 36, 154);
        GameResources.levelSprites[2].setFrame(0, 115, 15, 15, 34, 156);
        GameResources.levelSprites[3].setFrame(16, 100, 13, 36, 41, 166);
        GameResources.levelSprites[4].setFrame(28, 100, 17, 9, 34, 169);
        GameResources.levelSprites[5].setFrame(28, 109, 16, 11, 35, 167);
        GameResources.levelSprites[6].setFrame(28, 120, 13, 14, 39, 168);
        GameResources.levelSprites[7].setFrame(45, 100, 14, 16, 14, 168);
        GameResources.levelSprites[8].setFrame(45, 100, 14, 16, 26, 162);
        GameResources.levelSprites[9].setFrame(45, 100, 14, 16, 28, 156);
        GameResources.levelSprites[10].setFrame(45, 108, 14, 8, 26, 170);
        GameResources.levelSprites[11].setFrame(45, 108, 14, 8, 28, 164);
        GameResources.levelSprites[12].setFrame(45, 111, 14, 5, 26, 173);
        GameResources.levelSprites[13].setFrame(45, 111, 14, 5, 28, 167);
        GameResources.levelSprites[14].setFrame(47, 116, 8, 7, 31, 162);
        for (j = GameResources.starSprites.length - 1; j >= 0; --j) {
            GameResources.starSprites[j] = new Sprite();
            GameResources.starSprites[j].setImage(image);
        }
        GameResources.starSprites[0].setFrame(59, 100, 25, 30, 101, 172);
        GameResources.starSprites[1].setFrame(83, 100, 15, 15, 108, 163);
        GameResources.starSprites[2].setFrame(83, 115, 15, 15, 110, 165);
        GameResources.starSprites[3].setFrame(83, 115, 15, 15, 110, 166);
        GameResources.starSprites[4].setFrame(98, 100, 5, 7, 127, 162);
        GameResources.starSprites[5].setFrame(98, 107, 7, 7, 132, 154);
        for (j = GameResources.coinSprites.length - 1; j >= 0; --j) {
            GameResources.coinSprites[j] = new Sprite();
            GameResources.coinSprites[j].setImage(image);
        }
        GameResources.coinSprites[0].setFrame(105, 100, 14, 15, 180, 171);
        GameResources.coinSprites[1].setFrame(105, 115, 24, 11, 196, 174);
        GameResources.coinSprites[2].setFrame(126, 107, 7, 7, 198, 173);
        GameResources.coinSprites[3].setFrame(126, 107, 7, 7, 194, 177);
        GameResources.coinSprites[4].setFrame(119, 100, 7, 11, 193, 169);
        GameResources.coinSprites[5].setFrame(126, 100, 5, 7, 200, 168);
        // The two 17 by 48 frames come from source x 0 and 34 and are placed at x 56 and 169, both
        // at y 171.
        GameResources.buttonSprites[0].setFrame(0, 136, 17, 48, 56, 171);
        GameResources.buttonSprites[1].setFrame(34, 136, 17, 48, 169, 171);
        image = "/star_small_4.png";
        // Entries 4 to 7 mirror 0 to 3. They keep the same sizes and y offsets, negate the x
        // offsets (-4 becomes 4 and 7 becomes -7), and take source columns 7 or 21 pixels further
        // left.
        for (j = 0; j < 8; ++j) {
            GameResources.starBurstSprites[j] = new Sprite();
            GameResources.starBurstSprites[j].setImage(image);
        }
        GameResources.starBurstSprites[0].setFrame(95, 0, 7, 17, -4, 1);
        GameResources.starBurstSprites[1].setFrame(102, 0, 7, 15, 7, -10);
        GameResources.starBurstSprites[2].setFrame(95, 17, 7, 15, -4, 32);
        GameResources.starBurstSprites[3].setFrame(102, 15, 7, 18, 7, 18);
        GameResources.starBurstSprites[4].setFrame(88, 0, 7, 17, 4, 1);
        GameResources.starBurstSprites[5].setFrame(81, 0, 7, 15, -7, -10);
        GameResources.starBurstSprites[6].setFrame(88, 17, 7, 15, 4, 32);
        GameResources.starBurstSprites[7].setFrame(81, 15, 7, 18, -7, 18);
        GameResources.roomSprite.setImage("/room_big3.png");
        // viewfinder has roomSprite's size and position. finderFrame is 62 by 62 at (57, 2), one
        // pixel larger than both on every side.
        GameResources.roomSprite.setFrame(0, 0, 60, 60, 58, 3);
        GameResources.viewfinder.setFrame(-1, -1, 60, 60, 58, 3);
        GameResources.finderFrame.setSolidRect(0, 62, 62, 57, 2);
        image = "/dog_misc_2.png";
        GameResources.dogSprite.setImage(image);
        GameResources.dogSprite.setFrame(63, 48, 15, 18, 4, 3);
        for (j = GameResources.dogMiscSprites.length - 1; j >= 0; --j) {
            GameResources.dogMiscSprites[j] = new Sprite();
            GameResources.dogMiscSprites[j].setImage(image);
        }
        GameResources.dogMiscSprites[0].setFrame(143, 22, 9, 35, 0, 0);
        GameResources.dogMiscSprites[1].setFrame(161, 22, 14, 8, 0, 10);
        GameResources.dogMiscSprites[2].setFrame(161, 38, 4, 13, 0, 10);
        GameResources.dogMiscSprites[3].setFrame(93, 54, 17, 6, 0, 10);
        GameResources.bubbleSprite.setImage(image);
        GameResources.bubbleSprite.setFrame(0, 0, 25, 22, -11, 0);
        GameResources.antioneIcon.setImage("/Antione_1.png");
        GameResources.antioneIcon.setFrame(145, 79, 11, 10, -1, -1);
        image = "/building_small-room_2-2.png";
        GameResources.badgeSprite.setSolidRect(0, 176, 20, 0, 200);
        GameResources.filmBarIcon.setImageFrame(image, 42, 37, 10, 9, 128, 19);
        GameResources.shieldBarIcon.setImageFrame(image, 52, 46, 10, 9, 128, 19);
        GameResources.decoyBarIcon.setImageFrame(image, 52, 37, 10, 9, 128, 19);
        GameResources.antidoteBarIcon.setImageFrame(image, 42, 46, 10, 9, 128, 19);
        // Each bar layers a 49 by 13 rectangle at (125, 17) and a 47 by 11 one at (126, 18), one
        // pixel inside it. The 31 by 7 at (140, 20) and the 29 by 5 at (141, 21) repeat that
        // inset.
        for (int i = 0; i < GameResources.filmBarSprites.length; ++i) {
            GameResources.filmBarSprites[i] = new Sprite();
            GameResources.shieldBarSprites[i] = new Sprite();
            GameResources.decoyBarSprites[i] = new Sprite();
            GameResources.antidoteBarSprites[i] = new Sprite();
        }
        GameResources.filmBarSprites[0].setSolidRect(4416000, 49, 13, 125, 17);
        GameResources.filmBarSprites[1].setSolidRect(10545664, 47, 11, 126, 18);
        GameResources.filmBarSprites[2].setSolidRect(9502799, 31, 7, 140, 20);
        GameResources.filmBarSprites[3].setSolidRect(16724641, 29, 5, 141, 21);
        GameResources.shieldBarSprites[0].setSolidRect(21848, 49, 13, 125, 17);
        GameResources.shieldBarSprites[1].setSolidRect(63231, 47, 11, 126, 18);
        GameResources.shieldBarSprites[2].setSolidRect(8924672, 31, 7, 140, 20);
        GameResources.shieldBarSprites[3].setSolidRect(16739104, 29, 5, 141, 21);
        GameResources.decoyBarSprites[0].setSolidRect(6043136, 49, 13, 125, 17);
        GameResources.decoyBarSprites[1].setSolidRect(16754688, 47, 11, 126, 18);
        GameResources.decoyBarSprites[2].setSolidRect(32821, 31, 7, 140, 20);
        GameResources.decoyBarSprites[3].setSolidRect(3735438, 29, 5, 141, 21);
        GameResources.antidoteBarSprites[0].setSolidRect(5111887, 49, 13, 125, 17);
        GameResources.antidoteBarSprites[1].setSolidRect(16515327, 47, 11, 126, 18);
        GameResources.antidoteBarSprites[2].setSolidRect(10051072, 31, 7, 140, 20);
        GameResources.antidoteBarSprites[3].setSolidRect(16766976, 29, 5, 141, 21);
        GameResources.leftArrowSprite.setImage(image);
        GameResources.rightArrowSprite.setImage(image);
        GameResources.leftArrowSprite.setFrame(75, 107, 10, 10, 58, 21);
        GameResources.rightArrowSprite.setFrame(85, 107, 10, 10, 172, 21);
        // homeNotice gets its frame before its image, the reverse of the order used by most
        // sprites here.
        GameResources.homeNotice.setFrame(29, 97, 10, 12, 215, 240);
        GameResources.homeNotice.setImage(image);
        GameResources.homeNotice.fillX = 4;
        image = "/star_small_4.png";
        for (j = 0; j < 12; ++j) {
            GameResources.bigStarSprites[j] = new Sprite();
            // The source x, 9 * (j % 9), repeats for j of 9 to 11 as 0, 9 and 18. Entries 9 and 10
            // are switched to another image and frame below, so only entry 11 keeps a repeated
            // frame, the same as entry 2.
            GameResources.bigStarSprites[j].setFrame(9 * (j % 9), 0, 9, 28, -1, -1);
            GameResources.bigStarSprites[j].fillX = 28;
            GameResources.bigStarSprites[j].setImage(image);
        }
        // Reads the height just set, which is 28 for the 9 by 28 frame.
        Marker.baseOffset = GameResources.bigStarSprites[0].height;
        image = "/building_small-room_2-2.png";
        GameResources.bigStarSprites[9].setImage(image);
        GameResources.bigStarSprites[10].setImage(image);
        GameResources.bigStarSprites[9].setFrame(113, 49, 48, 12, 176, 125);
        GameResources.bigStarSprites[10].setFrame(113, 49, 48, 12, 176, 125);
        GameResources.starSprite.setImage("/star_small_4.png");
        GameResources.starSprite.setFrame(0, 56, 25, 31, -9, 0);
        image = "/building_small-room_2-2.png";
        for (j = 0; j < GameResources.roomSprites.length; ++j) {
            GameResources.roomSprites[j] = new Sprite();
            GameResources.roomSprites[j].setImage(image);
        }
        GameResources.progressSeparator.setImageFrame(image, 44, 60, 6, 9, 30, 19);
        GameResources.healthBarLabel.setImageFrame(image, 29, 60, 15, 9, 49, 208);
        // Both positions are relative to healthBarLabel's posX and posY, so healthBarLabel must be
        // placed first. With healthBarLabel at (49, 208), the offsets are (17, 2) and (18, 3).
        GameTask.healthBarBack.setSolidRect(2039583, 44, 6, 66 - GameResources.healthBarLabel.posX, 210 - GameResources.healthBarLabel.posY);
        GameTask.healthBarFill.setSolidRect(16750899, 42, 4, 67 - GameResources.healthBarLabel.posX, 211 - GameResources.healthBarLabel.posY);
        for (j = GameResources.roomSprites.length - 1; j >= 0; --j) {
            GameResources.roomSprites[j].setImage(image);
        }
        // Three groups of four: entries 0, 1, 2 and 9 at the left near y 2 to 4, entries 3, 4, 5
        // and 10 from x 125, and entries 6, 7, 8 and 11 lower at y 17 to 19. In each group the
        // darker rectangle is two pixels larger on each axis than the grey one and one pixel
        // further up and left.
        GameResources.roomSprites[0].setImageFrame(image, 0, 60, 10, 11, 2, 3);
        GameResources.roomSprites[3].setImageFrame(image, 10, 60, 9, 11, 125, 3);
        GameResources.roomSprites[6].setImageFrame(image, 19, 60, 10, 11, 2, 18);
        GameResources.roomSprites[1].setSolidRect(2039583, 37, 13, 14, 2);
        GameResources.roomSprites[4].setSolidRect(2039583, 38, 13, 136, 2);
        GameResources.roomSprites[7].setSolidRect(2039583, 37, 13, 14, 17);
        GameResources.roomSprites[2].setSolidRect(6710886, 35, 11, 15, 3);
        GameResources.roomSprites[5].setSolidRect(6710886, 36, 11, 137, 3);
        GameResources.roomSprites[8].setSolidRect(6710886, 35, 11, 15, 18);
        GameResources.roomSprites[9].setFrame(0, 71, 6, 9, 16, 4);
        GameResources.roomSprites[10].setFrame(0, 71, 6, 9, 138, 4);
        GameResources.roomSprites[11].setFrame(0, 71, 6, 9, 16, 19);
        GameResources.roomSprites[12].setFrame(52, 60, 6, 9, -1, -1);
        GameResources.roomSprites[13].setFrame(50, 60, 2, 9, 31, 4);
        // Entry 14 has the same frame and position as progressSeparator.
        GameResources.roomSprites[14].setFrame(44, 60, 6, 9, 30, 19);
        GameResources.roomSprites[11].fillX = 2;
        GameResources.clipFlagsA[8] = true;
        GameResources.clipFlagsB[6] = true;
        GameResources.clipFlagsB[7] = true;
        image = "/dog_misc_2.png";
        for (j = 0; j < 9; ++j) {
            GameResources.shotSprites[j] = new Sprite();
            GameResources.shotSprites[j].setImage(image);
            // Nine shot frames, each 7 pixels wide, placed side by side. Frame j starts at x = 7
            // * j, so the last one starts at 56.
            GameResources.shotSprites[j].setFrame(j * 7, 44, 7, 22, 10, 0);
        }
        for (j = 0; j < GameResources.menuSprites.length; ++j) {
            GameResources.menuSprites[j] = new Sprite();
            GameResources.menuSpritesHi[j] = new Sprite();
            GameResources.menuSpritesLo[j] = new Sprite();
            GameResources.menuSprites[j].setImage(image);
            GameResources.menuSpritesHi[j].setImage(image);
            GameResources.menuSpritesLo[j].setImage(image);
        }
        // In the three sets, entries 0 to 2 share frames and differ only in value. Entry 3 differs
        // in source and in x: 59, 108 and 132.
        GameResources.menuSprites[0].setFrame(-1, -1, 240, 112, 0, 22);
        GameResources.menuSprites[1].setFrame(-1, -1, 240, 15, 0, 133);
        GameResources.menuSprites[2].setFrame(-1, -1, 240, 21, 0, 148);
        GameResources.menuSprites[3].setFrame(93, 44, 49, 15, 59, 119);
        GameResources.menuSpritesHi[0].setFrame(-1, -1, 240, 112, 0, 22);
        GameResources.menuSpritesHi[1].setFrame(-1, -1, 240, 15, 0, 133);
        GameResources.menuSpritesHi[2].setFrame(-1, -1, 240, 21, 0, 148);
        GameResources.menuSpritesHi[3].setFrame(93, 59, 49, 15, 108, 119);
        GameResources.menuSpritesLo[0].setFrame(-1, -1, 240, 112, 0, 22);
        GameResources.menuSpritesLo[1].setFrame(-1, -1, 240, 15, 0, 133);
        GameResources.menuSpritesLo[2].setFrame(-1, -1, 240, 21, 0, 148);
        GameResources.menuSpritesLo[3].setFrame(0, 120, 49, 15, 132, 119);
        GameResources.menuSprites[0].color = 11190768;
        GameResources.menuSprites[1].color = 5269397;
        GameResources.menuSprites[2].color = 13746058;
        GameResources.menuSpritesHi[0].color = 16029591;
        GameResources.menuSpritesHi[1].color = 14642798;
        GameResources.menuSpritesHi[2].color = 15436911;
        GameResources.menuSpritesLo[0].color = 2570590;
        GameResources.menuSpritesLo[1].color = 2898001;
        GameResources.menuSpritesLo[2].color = 7695965;
        image = "/building_small-room_2-2.png";
        GameResources.signSprite.setImage(image);
        // The bar frame matches the first 8 by 3 copy that initBackgroundClips places at (27,
        // 201). The sign uses the same 98 by 24 frame as there, but sits 4 pixels further left and
        // up, at (35, 174) against (39, 178).
        GameResources.signSprite.setFrame(62, 0, 98, 24, 35, 174);
        GameResources.barSprite.setImage(image);
        GameResources.barSprite.setFrame(107, 10, 8, 3, 27, 201);
        image = "/building.png";
        for (j = 0; j < GameResources.buildingSprites.length; ++j) {
            GameResources.buildingSprites[j] = new Sprite();
            GameResources.buildingSprites[j].setImage(image);
        }
        GameResources.ruleSprite2.setImage(image);
        GameResources.ruleSprite2.setFrame(25, 49, 16, 16, -1, -1);
        GameResources.ruleSprite2.color = 6066971;
        // These four match the building frames initBackgroundClips places. buildingWindows 0 to 2
        // repeat its 45, 1 and 5 wide strips with the same values.
        GameResources.buildingSprites[0].setFrame(0, 0, 51, 47, 0, 36);
        GameResources.buildingSprites[1].setFrame(51, 0, 51, 47, 125, 36);
        GameResources.buildingSprites[2].setFrame(0, 47, 52, 53, 0, 161);
        GameResources.buildingSprites[3].setFrame(52, 47, 52, 53, 124, 161);
        GameResources.buildingSprites[2].fillX = 6;
        GameResources.buildingSprites[3].fillX = 6;
        for (j = 0; j < GameResources.buildingWindows.length; ++j) {
            GameResources.buildingWindows[j] = new Sprite();
        }
        GameResources.buildingWindows[0].setFrame(-1, -1, 45, 78, 5, 83);
        GameResources.buildingWindows[1].setFrame(-1, -1, 1, 78, 50, 83);
        GameResources.buildingWindows[2].setFrame(-1, -1, 5, 78, 0, 83);
        GameResources.buildingWindows[3].setFrame(-1, -1, 1, 6, 59, 171);
        GameResources.buildingWindows[0].color = 16777215;
        GameResources.buildingWindows[1].color = 0;
        GameResources.buildingWindows[2].color = 10066329;
        GameResources.buildingWindows[3].color = 0;
        image = "/building_small-room_2-2.png";
        GameResources.crowdSprite.setImage(image);
        GameResources.crowdSprite.setFrame(0, 0, 7, 30, -1, -1);
        GameResources.railSprite.setImage(image);
        GameResources.railSprite.setFrame(42, 0, 10, 37, -1, -1);
        // Left cells are x = 17 + 14 * (n % 3) and y = 88 - 14 * (n % 3) + 37 * (n / 3). Cell 0 is
        // (17, 88), cell 4 is (31, 111) and cell 8 is (45, 134).
        final int rowStep = 37;
        final int colStepX = 14;
        final int colStepY = 14;
        final int leftX = 31;
        final int leftY = 87;
        // three by three grid of (x, y) pairs
        for (int n = 0; n < 9; ++n) {
            final int idx = n << 1;
            GameResources.leftSlotTable[idx] = leftX + n % 3 * colStepX - 14;
            GameResources.leftSlotTable[idx + 1] = leftY - n % 3 * colStepY + n / 3 * rowStep + 1;
        }
        // Right cells step x the other way: x = 167 - 14 * (n % 3) and y = 78 - 14 * (n % 3) + 37
        // * (n / 3). Cell 0 is (167, 78) and cell 8 is (139, 124).
        final int rightX = 153;
        final int rightY = 77;
        for (int n = 0; n < 9; ++n) {
            final int idx = n << 1;
            GameResources.rightSlotTable[idx] = rightX - n % 3 * colStepX + 14;
            GameResources.rightSlotTable[idx + 1] = rightY - n % 3 * colStepY + n / 3 * rowStep + 1;
        }
        final int midX = 44;
        final int midY = 40;
        final int midStep = 20;
        for (int n = 0; n < 3; ++n) {
            GameResources.middleSlotTable[n << 1] = midX;
            GameResources.middleSlotTable[(n << 1) + 1] = midY + n * midStep;
        }
        // These overwrite the y values 40, 60 and 80 from the loop, leaving the middle cells at
        // (44, 104), (44, 128) and (44, 144).
        GameResources.middleSlotTable[5] = 144;
        GameResources.middleSlotTable[3] = 128;
        GameResources.middleSlotTable[1] = 104;
        GameResources.bigFrame.setFrame(6, 0, 76, 102, 0, 122);
        GameResources.bigFrame.color = 0;
        final String bigStarImage = "/star_big_2.png";
        GameResources.bigStarFrames = new Sprite[12];
        // Only nine frames are created: entries 0 to 4 along y 0 and entries 5 to 8 along y 46,
        // with x stepping by 32. bigStarSprite below takes the next cell, x 128 at y 46.
        for (j = 0; j < 9; ++j) {
            GameResources.bigStarFrames[j] = new Sprite();
            GameResources.bigStarFrames[j].setFrame(32 * (j % 5), 46 * (j / 5), 32, 46, -1, -1);
            GameResources.bigStarFrames[j].setImage(bigStarImage);
        }
        GameResources.bigStarFrames[11] = GameResources.bigStarFrames[0];
        GameResources.bigStarFrames[10] = GameResources.bigStarFrames[2];
        GameResources.bigStarFrames[9] = GameResources.bigStarFrames[6];
        GameResources.bigStarSprite = new Sprite();
        GameResources.bigStarSprite.setImage(bigStarImage);
        GameResources.bigStarSprite.setFrame(128, 46, 32, 46, -1, -1);
        GameResources.headSprite1 = new Sprite();
        GameResources.headSprite1.setImageFrame("/head1.png", 0, 0, 46, 66, 1, 151);
        GameResources.headSprite2 = new Sprite();
        GameResources.headSprite2.setImageFrame("/head2.png", 0, 0, 42, 63, 133, 154);
        // Set only after everything above has run, so an exception partway through leaves the flag
        // false and the next call rebuilds.
        GameResources.spritesInitialized = true;
    }
    
    /**
     * Allocates the three slot tables and fills the ease tables as running sums, each with entry 0
     * at 0. easeUpTable[k] = k(k+1)/2 - 10k, which dips to -45 at k 9 and 10 and reaches 1386 at
     * 63. easeDownTable[k] = k(k+1)/2 - 5k, lowest at -10 for k 4 and 5 and ending at 1701.
     * easeCurveTable ends at 0 at indexes 0, 1 and 63 and peaks at 527 at index 32.
     */
    private static void initTables() {
        GameResources.leftSlotTable = new int[18];
        GameResources.rightSlotTable = new int[18];
        GameResources.middleSlotTable = new int[6];
        GameResources.easeUpTable = new int[64];
        GameResources.easeCurveTable = new int[64];
        GameResources.easeDownTable = new int[64];
        int j = 1;
        int i = -10;
        int n = 0;
        GameResources.easeUpTable[0] = 0;
        for (int k = 1; k < 64; ++k) {
            i += j;
            GameResources.easeUpTable[k] = GameResources.easeUpTable[k - 1] + i;
        }
        i = -1;
        // n falls by one each step, so entry 32 is -1, entry 33 is -3 and entry 34 is -6. Each
        // value is also copied to index 64 - k, which keeps the table symmetric about 32, and
        // entry 63 ends at -528.
        for (int k = 32; k < 64; ++k) {
            n += i;
            GameResources.easeCurveTable[k] = GameResources.easeCurveTable[k - 1] + n;
            GameResources.easeCurveTable[64 - k] = GameResources.easeCurveTable[k];
        }
        // j becomes 528, and adding it to indexes 1 to 63 lifts both ends to 0. Index 0 is left
        // out of the loop and holds 0.
        j = -GameResources.easeCurveTable[63];
        GameResources.easeCurveTable[0] = 0;
        for (int k = 1; k < 64; ++k) {
            GameResources.easeCurveTable[k] += j;
        }
        GameResources.curveOffset = j;
        i = 1;
        j = -5;
        for (int k = 1; k < 64; ++k) {
            j += i;
            GameResources.easeDownTable[k] = GameResources.easeDownTable[k - 1] + j;
        }
        GameResources.peakHeight = GameResources.easeUpTable[63];
        GameResources.curveMax = GameResources.easeDownTable[63];
    }
    
    /**
     * Resets every actor and configures gameScreen for the level, then rebuilds the background
     * clips.
     */
    public static void setupLevel(final int level, final GameScreen gameScreen) {
        // Reseeds, so each level draws a new random sequence.
        initRandomTable();
        Actor.poseScale = 8;
        // Every table-driven setting below uses the level capped at 9. A level under 1 falls to
        // the default case with a goal of 0. The uncapped level is still passed to
        // initBackgroundClips, which cycles through four backgrounds.
        final int cappedLevel = Math.min(9, level);
        // From here on, a failed loadImage returns null instead of the 1 by 1 image.
        GameResources.nullImage = null;
        // Multiplies before dividing. Level 1 gives 70 + 270 / 9 = 100, level 5 gives 70 + 150 / 9
        // = 86, level 9 gives 73, and a level under 1 gives 103.
        final int levelFactor = 70 + 30 * (9 - cappedLevel + 1) / 9;
        for (int i = 0; i < GameResources.enemyObjects.length; ++i) {
            final Actor actor = GameResources.enemyObjects[i];
            // Each actor returns to its initial state, with its timers and indexes set to -999 and
            // its speed scaled from baseSpeed. A base of 10 at level 9, for example, gives 10 * 73
            // / 100 = 7.
            actor.behavior = actor.initialState;
            actor.hitTime = -999;
            actor.comboIndex = -999;
            actor.isLocked = false;
            actor.widthCells = 0;
            actor.appearFrame = -999;
            actor.nextOffsetY = -999;
            actor.speed = actor.baseSpeed * levelFactor / 100;
        }
        // Alerts are off for levels 3 and below, levels under 1 included.
        GameTask.alertsDisabled = (cappedLevel <= 3);
        // Markers are half the capped level, at least 1. Levels 1 to 3 give 1 and level 9 gives 4.
        gameScreen.setMarkerCount(Math.max(1, cappedLevel >> 1));
        // Adds 30 per level above 3, so level 4 gets 90 and level 9 gets 240.
        gameScreen.setTimeLimit(60 + (cappedLevel - 3) * 30);
        // The first argument is 1 only for levels 4, 8 and 9. The second is 0 for levels 1 and 3,
        // 2 for levels 8 and 9, and 1 otherwise.
        gameScreen.createLaneActors((cappedLevel <= 7 && cappedLevel != 4) ? 0 : 1, (cappedLevel != 1 && cappedLevel != 3) ? (1 + cappedLevel / 8) : 0);
        gameScreen.setHelpersArmed(cappedLevel >= 8);
        // Lane 0 is off only on level 1, lane 1 is on for levels 6, 7 and 9, and lane 2 is off
        // only on level 2.
        gameScreen.setLanesEnabled(cappedLevel != 1, cappedLevel >= 6 && cappedLevel != 8, cappedLevel != 2);
        // Level 1 asks for 7 and level 9 for 7 * 73 / 100 = 5.
        gameScreen.buildWaves(7 * levelFactor / 100);
        int goalScore = 0;
        // Only levels 1 and 2 override the time limit here. They get 50 and 60, in place of the 0
        // and 30 the formula above gives them.
        switch (cappedLevel) {
            case 1: {
                gameScreen.setTimeLimit(50);
                goalScore = 30;
                break;
            }
            case 2: {
                gameScreen.setTimeLimit(60);
                goalScore = 50;
                break;
            }
            case 3: {
                goalScore = 70;
                break;
            }
            case 4: {
                goalScore = 110;
                break;
            }
            case 5: {
                goalScore = 180;
                break;
            }
            case 6: {
                goalScore = 340;
                break;
            }
            case 7: {
                goalScore = 490;
                break;
            }
            case 8: {
                goalScore = 740;
                break;
            }
            case 9: {
                goalScore = 990;
                break;
            }
            default: {
                break;
            }
        }
        gameScreen.goalScore = goalScore;
        gameScreen.resetFields();
        // The avatar starts in cell 4, the centre of the grid, which initMenuLayout places at (88,
        // 188).
        gameScreen.pathGrid.insert(0, 4);
        GameTask.avatarX = gameScreen.pathGrid.getX(4);
        GameTask.avatarY = gameScreen.pathGrid.getY(4);
        GameTask.cursorCell = 4;
        // Reads laneEnabled[0] and [2] after setLanesEnabled and resetFields have run. It blocks for
        // at least one second inside unloadLevelBackgrounds.
        initBackgroundClips(level, gameScreen.laneEnabled[0], gameScreen.laneEnabled[2]);
    }
    
    /**
     * Removes the path from the cache if it is there. Any exception, including the one a
     * never-created cache causes, is swallowed.
     */
    public static void unloadImage(final String path) {
        try {
            if (GameResources.imageCache.containsKey(path)) {
                System.out.println("unload " + path);
                GameResources.imageCache.remove(path);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Calls unloadImage for every key and then requests a collection. Exceptions are swallowed, so
     * with no cache yet it does nothing.
     */
    public static void unloadAll() {
        try {
            System.out.println("unload all: " + GameResources.imageCache.size());
            final Enumeration keys = GameResources.imageCache.keys();
            while (keys.hasMoreElements()) {
                unloadImage((String)keys.nextElement());
            }
            System.gc();
        }
        catch (Exception ex) {}
    }
    
    public static Image loadImage(final String path) {
        // The cache is created on the first load. loadStatus changes only on a cache miss, so
        // after a failure it names the path that failed.
        if (GameResources.imageCache == null) {
            GameResources.imageCache = new Hashtable();
        }
        // A hit returns the stored Image without changing loadStatus.
        if (GameResources.imageCache.containsKey(path)) {
            return (Image)GameResources.imageCache.get(path);
        }
        // A failed path is not cached, so the next call tries it again. The caller gets nullImage,
        // which setupLevel may already have set to null.
        Image image = null;
        GameResources.loadStatus = path;
        System.out.println("load " + path);
        try {
            image = Image.createImage(path);
            GameResources.imageCache.put(path, image);
        }
        catch (IOException ex) {
            System.out.println("[Error] fail to load " + path);
            image = GameResources.nullImage;
        }
        return image;
    }
    
    /**
     * Table 0 is leftSlotTable, 1 is middleSlotTable and 2 is rightSlotTable; any other value also
     * returns leftSlotTable. Until initSprites has run, these fields are null.
     */
    public static int[] getTable(final int lane) {
        switch (lane) {
            default: {
                return GameResources.leftSlotTable;
            }
            case 0: {
                return GameResources.leftSlotTable;
            }
            case 1: {
                return GameResources.middleSlotTable;
            }
            case 2: {
                return GameResources.rightSlotTable;
            }
        }
    }
    
    /**
     * Entry n has its x at index 2n and its y at 2n + 1. getTableX(1, 2) reads middleSlotTable[4],
     * which is 44, and getTableY(1, 2) reads [5], which is 144. Entries above 8 for the left and
     * right tables, or above 2 for the middle one, throw.
     */
    public static int getTableX(final int lane, final int entry) {
        return getTable(lane)[entry << 1];
    }
    
    public static int getTableY(final int lane, final int entry) {
        return getTable(lane)[(entry << 1) + 1];
    }
    
    /**
     * The preload thread reads loadKeys and imageCache through these accessors. setLoadEnumeration
     * returns the value it stores.
     */
    static Enumeration getLoadEnumeration() {
        return GameResources.loadKeys;
    }
    
    static Hashtable getImageCache() {
        return GameResources.imageCache;
    }
    
    static Enumeration setLoadEnumeration(final Enumeration enumeration) {
        return GameResources.loadKeys = enumeration;
    }
}
