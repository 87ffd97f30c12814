/*
 * Drives a three-lane, nine-cell photo game together with its menus, shops and soft-key commands.
 * update advances the frame counter and per-frame effects such as strikes and shop scrolling.
 * paint counts up earned coins, runs the per-tick spawn and target logic and the five-frame marker
 * and pedestrian steps, then hands drawing to the renderer. Spawns for the current tick sit four
 * ints per entry in spawnTable; collectSpawns, spawnWaves or setTarget fill it, and aiming,
 * markers and photo scoring read it back. Keys enter through handleKey, which dispatches on
 * gameState, and most shared play state lives in static GameTask and GameResources fields.
 */
package classes.paparazzo;

import classes.MainMIDlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameScreen implements CommandListener {
    /**
     * Set when a mode-1 lane actor finishes resting, and cleared when it robs the player or
     * reaches step 7. While pendingAction is 2, spawnWaves reads its step and pathIndex to place
     * two special spawns, so it has to be non-null whenever pendingAction is 2.
     */
    public static MoveState activeThief = null;
    /**
     * Shared store for the save (record 0) and the high scores. A record 0 of at least 10 bytes
     * counts as a save; game over and new games overwrite it with a single byte.
     */
    public static HighScoreTable records;
    /**
     * Two helper throwers that act only when autoFire is set. updateMarkers launches index 0 when
     * the cursor is in column 0 and index 1 when it is in column 2. checkHits takes 20 health if
     * the cursor is still on the aimed cell when a throw lands.
     */
    public final MoveState[] actors = new MoveState[2];
    /**
     * Nine reusable markers; shotCount tracks how many are still in flight, and the marker loops
     * in this class walk all nine.
     */
    public final Marker[] shots = new Marker[9];
    private static Timer gameTimer;
    /**
     * Pause-menu cursor from 0 to 3. It wraps in handleGameKey and skips entries whose menuEnabled
     * flag is false. On FIRE it becomes state, so 0 returns to play, 1 and 2 open shop pages and 3
     * jumps the level clock.
     */
    public int pauseMenuIndex = 0;
    /**
     * updateMarkers throws markerCount / 2 markers in an idle volley, and takePhoto throws up to
     * markerCount - 1 extra ones around the cursor; with 4 that makes 2 and 3.
     */
    public int markerCount = 4;
    public int shotCount = 0;
    /**
     * moveStep is frame / 5. paint runs updateMarkers and advanceActors only when moveStep differs
     * from lastMoveStep, so those steps happen once per five frames however often paint is called.
     */
    public int lastMoveStep;
    public int moveStep;
    /**
     * currentTick is tick() as of the last paint. Per-tick logic in paint runs only when it
     * differs from lastHandledTick, which is once every 20 frames.
     */
    public int lastHandledTick;
    public int currentTick;
    /**
     * Which scripted sequence owns spawnTable: -1 none, 0 the mid-level wave, 1 the closing crowd
     * wave, 2 a thief route, 3 the middle-lane focus actor. updateMarkers holds back its own
     * volleys while the value is 0 or 1.
     */
    public int pendingAction = -1;
    /**
     * Lane actor layout from createLaneActors. Indices below farActorCount are far actors and the
     * next columnsCount are column actors. From level 5 on, laneActorCount also counts two extra
     * near actors.
     */
    public int farActorCount = 0;
    public int columnsCount = 0;
    public int laneActorCount = 0;
    public int menuIndex = 0;
    /**
     * Which screen handleMenuInput serves: 0 main menu, 1 high scores, 3 about text, 4 options, 5
     * help topics, 6 and 7 help texts.
     */
    public int menuMode = 0;
    /**
     * Photo points toward goalScore. paint feeds pendingProgress into it one point per frame, and
     * checkLives caps it at 999.
     */
    public int progress;
    /**
     * 0 while playing. A non-zero value is the shop page picked from the pause menu: 1 for
     * upgrades (handleUpgradeKey) and 2 for items (handleItemKey).
     */
    public int state = 0;
    /**
     * Index into GameResources.enemyObjects of the middle-lane actor walking through, or -1.
     * collectSpawns sets it, and setTarget clears it once 160 frames have passed.
     */
    public int focusIndex = -1;
    private int[] spareSlots = new int[8];
    /**
     * Position in the star-prefixed key sequence handled at the top of handleKey; -1 means no
     * sequence is in progress.
     */
    private int cheatStep = -1;
    public int level = -1;
    /**
     * Room for 23 spawn entries of four ints each. Only the first spawnCount entries are current;
     * later slots keep older data.
     */
    private final int[] spawnTable = new int[92];
    /**
     * Level length in frames (ticks * 20), set by setTimeLimit. The item shop charges time by
     * moving frame closer to it.
     */
    private int durationFrames;
    /**
     * Level frame counter. update increments it while the level runs outside the pause menu, and
     * tick() divides it by 20.
     */
    private int frame;
    private int eventFrame = -1;
    /**
     * Frame seen by the previous paint. Work guarded by lastFrame != frame runs once per frame
     * even when paint is called several times within one frame.
     */
    private int lastFrame;
    public int goalScore;
    /**
     * coins is the money shown on screen. pendingCoins and pendingProgress hold earnings that
     * paint is still counting up, and checkTimeUp adds whatever remains in one go.
     */
    private int coins = 0;
    private int pendingCoins = 0;
    private int pendingProgress = 0;
    /**
     * Top-level flow that handleKey dispatches on: 0 title, 1 menus, 2 new-game intro waiting for
     * key -7, 3 loading, 4 level in progress, 6 game finished, 7 game over, 8 level won.
     */
    private int gameState = 0;
    /**
     * Number of valid entries at the start of spawnTable.
     */
    private int spawnCount;
    public long startTime = -1L;
    /**
     * Level length in ticks; checkTimeUp ends the level once tick() exceeds it.
     */
    private int duration;
    private int language = 1;
    public final GridIndex pathGrid;
    public final GameRenderer renderer;
    /**
     * Spawn tables for lanes 0, 1 and 2, rebuilt by buildWaves and read by collectSpawns at
     * tick-based times.
     */
    private final TileLookup[] waves;
    /**
     * Which soft-key pair is installed: -1 none yet, 0 blank, 1 in-game, 2 back, 7 main menu. Each
     * show method returns early when its pair is already installed.
     */
    private int commandState;
    public boolean enabled;
    public boolean inMenu;
    /**
     * Set for the length of paint so that a re-entrant call returns at once instead of running the
     * game logic twice.
     */
    private boolean rendering;
    /**
     * Asks the next paint to call renderer.prerender before drawing; loadLevel and nextLevel set
     * it.
     */
    private boolean preRenderPending;
    /**
     * Which of the four pause-menu entries can be selected. handleGameKey enables only 1 and 2
     * when it opens the menu.
     */
    public final boolean[] menuEnabled;
    /**
     * Lanes 0 and 2 can be closed for a level. A closed side blocks photos from its lower cells
     * and makes its corner cell aim at the middle lane.
     */
    public final boolean[] laneEnabled;
    /**
     * While true, update only steps the renderer and paint only draws the loading screen.
     */
    public boolean loading;
    private boolean running;
    /**
     * Set when sound is switched back on in the options. Resuming a level then restarts the level
     * music instead of continuing the paused music.
     */
    private boolean resumeAvailable;
    /**
     * Mirrors the armed flag of both helper throwers; see setHelpersArmed.
     */
    public boolean autoFire;
    private boolean soundOn;
    private boolean vibrateOn;
    private boolean clearPending;
    boolean hasSave;
    /**
     * Whether the ticker scrolls. setTicker decides this from the text width.
     */
    public boolean tickerActive;
    /**
     * Allows one zoom purchase per shop visit. It is reset when a shop page is entered from the
     * pause menu and kept in byte 12 of the save.
     */
    public boolean bonusUsed;
    private static Canvas canvas;
    /**
     * Ring buffer of 64 photo records of seven ints each, written by takePhoto. historyCount keeps
     * counting past 64, and the slot used is historyCount % 64.
     */
    private final int[][] history;
    private int historyCount;
    /**
     * Pedestrians built by createLaneActors. The player is entry 0 of pathGrid and lane actor i is
     * entry i + 1.
     */
    public MoveState[] laneActors;
    public static MIDlet midlet;
    public String[][] scoreTable;
    public String[] menuLabels;
    public String message;
    public String selectedLabel;
    /**
     * Text for the scrolling help, about and score screens. wrapText fills wrappedText, wrapBreaks
     * with line end indices, lineCount, and maxScroll as the highest allowed scrollOffset.
     */
    public char[] wrappedText;
    public int lineCount;
    public int maxScroll;
    public int scrollOffset;
    public int[] wrapBreaks;
    public int tickerLine;
    public int tickerColor;
    public int tickerOffset;
    public int tickerWidth;
    /**
     * Wall-clock time in milliseconds until which the ticker is shown; the -1 set by setTicker
     * means no limit.
     */
    public long tickerUntil;
    /**
     * Frame marks from setTimeLimit. The mid-level wave runs from startLine to endLine, and the
     * closing crowd wave starts at dangerLine, 280 frames before the end.
     */
    private int startLine;
    private int endLine;
    private int dangerLine;
    private int endFrame;
    private boolean lastSpawnFlag;
    private boolean finished;
    public SoundManager sound;
    /**
     * Four recorded cursor cells per grid cell (9 * 4). After a photo from cell c, the next four
     * cells the cursor moves to are stored at c * 4 to c * 4 + 3, and behavior-2 markers follow
     * that path.
     */
    public final int[] laneTable;
    /**
     * Cell of the last photo, and how many cursor moves have been recorded for it in laneTable;
     * recording stops at four.
     */
    public int trackedLane;
    public int laneCursor;
    /**
     * Floating text labels. hintLabel draws hintSubLabel as its second line; the others show the
     * target, reactions, losses and photo comments.
     */
    public final TextLabel targetLabel;
    public final TextLabel spareLabel;
    public final TextLabel hintLabel;
    public final TextLabel hintSubLabel;
    public final TextLabel reactionLabel;
    public final TextLabel lossLabel;
    public final TextLabel commentLabel;
    /**
     * Current soft keys; the show and clear command methods replace them as a pair.
     */
    protected Command leftCommand;
    protected Command rightCommand;
    private static MainMIDlet app = MainMIDlet.instance;
    /**
     * Last constructed screen, returned by getInstance.
     */
    public static GameScreen instance;

    /**
     * Wires the screen to the canvas, MIDlet and sound manager, then creates the markers, helper
     * throwers and labels. It reads whether a save exists and installs blank soft keys. It also
     * registers itself in static fields (midlet, records, canvas, GameTask.engine, instance) that
     * other code reads.
     */
    public GameScreen(final Canvas cav, final MIDlet main, final SoundManager sound) {
        // Overrides the field initializer; every Strings table is indexed first by this value.
        this.language = 0;
        this.waves = new TileLookup[3];
        this.commandState = -1;
        this.enabled = true;
        this.inMenu = false;
        this.rendering = false;
        this.preRenderPending = false;
        this.menuEnabled = new boolean[4];
        this.laneEnabled = new boolean[3];
        this.loading = false;
        this.running = false;
        this.resumeAvailable = false;
        this.autoFire = false;
        this.soundOn = true;
        this.vibrateOn = true;
        this.clearPending = false;
        this.tickerActive = true;
        this.bonusUsed = false;
        // 64 slots; takePhoto replaces each inner array with a seven-int record.
        this.history = new int[64][1];
        this.historyCount = 0;
        this.scoreTable = null;
        this.menuLabels = null;
        this.message = "";
        this.selectedLabel = "";
        this.wrappedText = null;
        this.tickerLine = 0;
        this.tickerColor = 0;
        this.tickerOffset = 0;
        this.lastSpawnFlag = false;
        this.finished = false;
        this.laneTable = new int[36];
        this.trackedLane = -1;
        this.laneCursor = 0;
        this.targetLabel = new TextLabel(this);
        this.spareLabel = new TextLabel(this);
        this.hintLabel = new TextLabel(this);
        this.hintSubLabel = new TextLabel(this);
        this.reactionLabel = new TextLabel(this);
        this.lossLabel = new TextLabel(this);
        this.commentLabel = new TextLabel(this);
        sound.setGame(this);
        for (int i = 0; i < 9; i++) {
            this.shots[i] = new Marker();
        }
        this.hintLabel.secondLabel = this.hintSubLabel;
        this.actors[0] = new MoveState();
        this.actors[1] = new MoveState();
        midlet = main;
        records = new HighScoreTable(midlet, this);
        // A save from saveState is 13 bytes and a cleared one is 1 byte, so a length of 10 or more
        // separates them.
        this.hasSave = records.readRecord(0).length >= 10;
        // The cursor starts on entry 0 only when there is a save to resume; otherwise it starts on
        // entry 1, which starts a new game.
        this.menuIndex = this.hasSave ? 0 : 1;
        this.sound = sound;
        // Has to be set before clearCommands below, which adds commands to this canvas.
        canvas = cav;
        // Cells are numbered 0 to 8, and this class reads them as column cell % 3 and row cell /
        // 3.
        this.pathGrid = new GridIndex(3, 3);
        this.renderer = new GameRenderer(this);
        GameTask.engine = this;
        // commandState is -1 at this point, so the blank soft keys are installed rather than
        // skipped.
        this.clearCommands();
        instance = this;
    }

    /**
     * Accepts null because the first clearCommands runs before any command exists.
     */
    private static void removeCommand(final Command c) {
        if (c != null) {
            canvas.removeCommand(c);
        }
    }

    private static void addCommandSafe(final Command c) {
        canvas.addCommand(c);
    }

    /**
     * The selected command becomes an OK command with priority 1 and the other a BACK command with
     * priority 0; the device decides where each soft key goes.
     */
    private static Command makeCommand(final String name, final boolean isSelected) {
        return new Command(name, isSelected ? Command.OK : Command.BACK, isSelected ? 1 : 0);
    }

    /**
     * Blanks main-menu entry 0 when there is neither a save nor a level in progress. The UP clamp
     * in handleMenuInput uses the same test, so the blank entry can't be reached.
     */
    private void refreshMenu() {
        if (this.menuMode == 0) {
            this.menuLabels[0] = !this.hasSave && this.level <= 0 ? "" : Strings.mainMenu[this.language][0];
        }
    }

    /**
     * Timer-driven step. It advances the renderer, then, while a level runs outside the pause
     * menu, the frame counter and any strike from the focus actor. After that it moves the ticker
     * and does either shop scrolling or hit checks. The per-tick and per-five-frame logic lives in
     * paint instead.
     */
    public void update() {
        this.renderer.step();
        if (this.loading) {
            return;
        }
        if (this.running && !this.inMenu) {
            GameTask.goalReached = this.progress >= this.goalScore;
            this.frame++;
            if (GameTask.striking) {
                // The strike sweeps down one row every 6 frames of a 20-frame cycle counted from
                // when the actor appeared. At 47 frames in, 47 % 20 = 7 and 7 / 6 = 1, so step 1;
                // frames 18 and 19 of the cycle give 3, clamped to 2.
                final int step = Math.min(2, (this.frame - GameResources.enemyObjects[this.focusIndex].appearFrame) % 20 / 6);
                final int cell = GameResources.enemyObjects[this.focusIndex].cell + step * 3;
                GameTask.strikeCell = cell;
                // Standing in the strike cell costs 4 health on every update, while sound and
                // vibration fire only on every third frame.
                if (cell == GameTask.cursorCell) {
                    if (this.frame % 3 == 0) {
                        this.sound.play(2);
                        this.vibrate();
                    }
                    GameTask.health -= 4;
                }
            }
        }
        // Moves the ticker one unit left per update; setTicker sets the starting offset.
        this.tickerOffset--;
        if (this.finished) {
            // After a level is won, only the replay runs; paint advances it.
            return;
        }
        // Shop pages ease scrollPos toward scrollTarget in steps of 9 until the gap is 10 or less.
        // Going from 0 toward 40 the position is 9, 18, 27, 36, and it stops there.
        if (this.state != 0) {
            GameTask.shopTime++;
            if (Math.abs(GameTask.scrollTarget - GameTask.scrollPos) > 10) {
                GameTask.scrollingLeft = GameTask.scrollTarget < GameTask.scrollPos;
                GameTask.scrollPos += GameTask.scrollingLeft ? -9 : 9;
                GameTask.scrolling = true;
            } else {
                GameTask.scrolling = false;
            }
        } else {
            // Hits are checked on even frames. The landing window in checkHits spans four
            // consecutive frames, so each landing still gets at least two checks.
            if (this.frame % 2 == 0) {
                this.checkHits();
            }
            // idleTime counts updates since the last aim key. updateMarkers waits for it to pass
            // 60 before an idle volley and 40 before helper throws.
            GameTask.idleTime++;
        }
    }

    public boolean isVibrateOn() {
        return this.vibrateOn;
    }

    /**
     * This only starts the vibration countdown that GameTask.run reads.
     */
    private void vibrate() {
        if (this.vibrateOn) {
            GameTask.vibrateCountdown = 5;
        }
    }

    /**
     * Builds the pedestrians and registers them in pathGrid: the player as entry 0 in cell 0, far
     * actors in cell 2 and near actors in cell 1. From level 5 two extra near actors are added, so
     * 2 far and 3 near at level 5 give 7 actors and 8 grid entries. The column actors start
     * inactive with no rest time, while the extra ones rest 1200 frames between walks.
     */
    public void createLaneActors(final int farCount, final int nearCount) {
        this.farActorCount = farCount;
        this.columnsCount = nearCount;
        final int extra = this.level >= 5 ? 2 : 0;
        this.laneActorCount = this.farActorCount + this.columnsCount + extra;
        this.laneActors = new MoveState[this.laneActorCount];
        this.pathGrid.allocate(this.laneActorCount + 1);
        this.pathGrid.insert(0, 0);
        for (int i = 0; i < this.farActorCount; i++) {
            this.pathGrid.insert(i + 1, 2);
            this.laneActors[i] = MoveState.createFar();
            this.laneActors[i].pathIndex = 0;
        }
        for (int i = this.farActorCount; i < this.laneActorCount; i++) {
            this.pathGrid.insert(i + 1, 1);
            this.laneActors[i] = MoveState.createNear();
            if (i >= this.farActorCount && i < this.farActorCount + this.columnsCount) {
                this.laneActors[i].duration = 0;
                this.laneActors[i].active = false;
            } else {
                this.laneActors[i].duration = 1200;
            }
            // index counts from 0 among the near actors only.
            this.laneActors[i].index = i - this.farActorCount;
            // Consecutive near actors are 2 frames apart in timing.
            final int stagger = (i - this.farActorCount) << 1;
            this.laneActors[i].moveTime += stagger;
            this.laneActors[i].pathIndex += stagger;
            this.laneActors[i].interval += stagger;
            // pathIndex ends up as i % 2, so consecutive near actors alternate between path rows 0
            // and 1.
            this.laneActors[i].pathIndex = i % 2;
        }
        this.renderer.setSprites(this.laneActors);
    }

    public void setLanesEnabled(final boolean left, final boolean middle, final boolean right) {
        this.laneEnabled[0] = left;
        this.laneEnabled[1] = middle;
        this.laneEnabled[2] = right;
    }

    /**
     * Resets per-level state and sets up level lvl. The history is cleared so the win replay shows
     * only this level's photos, and GameResources.setupLevel configures the level. Keys are then
     * locked, and the intro screen 5 is shown with the day ticker. loading is raised for the whole
     * call so update and paint skip game logic meanwhile.
     */
    public void loadLevel(final int lvl) {
        System.out.println("load level");
        this.clearCommands();
        this.loading = true;
        GameResources.preloadHomeImages(null);
        this.clearPending = true;
        this.renderer.repainted = false;
        for (int i = 0; i < this.history.length; i++) {
            this.history[i] = null;
        }
        this.historyCount = 0;
        this.level = lvl;
        this.setLevel(lvl);
        this.preRenderPending = true;
        this.state = 0;
        GameResources.setupLevel(lvl, this);
        // A lock frame of 9999 makes handleGameKey ignore keys until inputLockFrame is lowered
        // again, as onAction(5) does with -999.
        GameTask.inputLockFrame = 9999;
        this.running = false;
        this.renderer.setScreen(5);
        this.showLevelTicker();
        this.loading = false;
    }

    /**
     * Day and time-slot names cycle with the level. Level 1 uses entry 0 of each table, and a
     * table of n names repeats after n levels.
     */
    private void showLevelTicker() {
        this.setTicker(Strings.weekdays[this.language][(this.level - 1) % Strings.weekdays[this.language].length] + " "
                + Strings.timeSlots[this.language][(this.level - 1) % Strings.timeSlots[this.language].length], 16750848, false);
    }

    /**
     * Render-driven step. It draws the loading screen while loading; otherwise it runs any pending
     * prerender and counts pending coins and progress once per new frame. It then runs the play
     * logic when a level is active on screen 3, checks lives, steps the win replay and finally
     * draws.
     */
    public void paint(final Graphics graphics) {
        if (this.rendering) {
            return;
        }
        if (this.loading) {
            this.renderer.paintLoading(graphics);
            return;
        }
        this.rendering = true;
        if (this.preRenderPending) {
            this.preRenderPending = false;
            this.renderer.prerender();
        }
        if (this.lastFrame != this.frame) {
            // Pending coins are counted up a little per frame
            if (this.pendingCoins > 0) {
                // Bigger chunks clear bigger backlogs: 2000 pending goes to 766, 540, 314, 88, 55
                // and 22, then down by 3 to 1, and by 1 to 0.
                if (this.pendingCoins > 1500) {
                    this.coins += 1234;
                    this.pendingCoins -= 1234;
                } else if (this.pendingCoins > 250) {
                    this.coins += 226;
                    this.pendingCoins -= 226;
                } else if (this.pendingCoins > 33) {
                    this.coins += 33;
                    this.pendingCoins -= 33;
                } else if (this.pendingCoins >= 3) {
                    this.coins += 3;
                    this.pendingCoins -= 3;
                } else {
                    this.coins++;
                    this.pendingCoins--;
                }
            }
            // Progress is counted up by one point per frame.
            if (this.pendingProgress > 0) {
                this.pendingProgress--;
                this.progress++;
            }
        }
        // Play logic runs only for an active level (gameState 4), outside the shops (state 0), and
        // once the renderer is on screen 3; getting here also sets running.
        if (this.gameState == 4 && this.state == 0 && this.renderer.screenState == 3) {
            this.running = true;
            this.currentTick = this.tick();
            // Per-tick work, once every 20 frames: wound damage, the time limit, fresh spawns, the
            // aimed target, then the focus actor's script.
            if (this.lastHandledTick != this.currentTick) {
                // A wound costs 4 health per tick until it is cured in the item shop.
                if (GameTask.wounded) {
                    GameTask.health -= 4;
                    this.vibrate();
                }
                this.checkTimeUp();
                this.lastHandledTick = this.currentTick;
                this.collectSpawns();
                this.updateSelection();
                // Only a positive focusIndex runs the focus script; otherwise strikes stop.
                if (this.focusIndex > 0) {
                    this.setTarget(GameResources.enemyObjects[this.focusIndex], this.focusIndex);
                } else {
                    GameTask.striking = false;
                }
            }
            // Markers and pedestrians advance every 5 frames.
            this.moveStep = this.frame / 5;
            if (this.lastMoveStep != this.moveStep) {
                this.lastMoveStep = this.moveStep;
                this.updateMarkers();
                this.advanceActors();
            }
            // Pose animation of the aimed actor advances at most once per frame.
            if (this.lastFrame != this.frame) {
                this.animateTarget();
            }
        }
        // Lives and caps are checked on every paint during a level, including while paused or
        // shopping.
        if (this.gameState == 4) {
            this.checkLives();
        }
        // The replay advances one history entry every replaySpeed render frames. paint sees each
        // render frame, update only every few.
        if (this.finished && this.renderer.frameCounter % GameTask.replaySpeed == 0) {
            this.replayHistory();
        }
        this.lastFrame = this.frame;
        this.renderer.paint(graphics);
        this.rendering = false;
    }

    /**
     * Ends the level once tick() passes duration; with 60 ticks, frame 1220 (tick 61) is the first
     * to end it. Outstanding count-ups are settled first so the goal test sees the full progress.
     * Level 8 and above finish the game instead of advancing.
     */
    private void checkTimeUp() {
        if (this.tick() > this.duration) {
            this.progress += this.pendingProgress;
            this.pendingProgress = 0;
            this.coins += this.pendingCoins;
            this.pendingCoins = 0;
            if (this.progress >= this.goalScore) {
                if (this.level >= 8) {
                    this.finishGame();
                } else {
                    this.nextLevel();
                }
            } else {
                this.gameOver();
            }
        }
    }

    /**
     * Stops play, shows screen 7 and wipes the save. level -1 and menuIndex 1 leave the main menu
     * on the new-game entry with entry 0 blanked.
     */
    private void gameOver() {
        this.clearCommands();
        this.running = false;
        this.sound.release();
        GameTask.hintFrame = -999;
        this.sound.play(0);
        this.setState(7);
        this.renderer.setScreen(7);
        this.level = -1;
        records.writeRecord(0, new byte[1]);
        this.menuIndex = 1;
    }

    /**
     * Ends the whole game on screen 6 with gameState 6; onAction(6) then decides between name
     * entry and the main menu.
     */
    private void finishGame() {
        this.running = false;
        this.setState(6);
        this.renderer.setScreen(6);
        this.sound.playMusic(-1);
        this.sound.play(7);
    }

    /**
     * Spends a life when health runs out. With lives left, health refills, wound and daze clear,
     * keys lock until onAction(5), and screen 9 shows the day ticker again; on the last life the
     * game is over. Health is capped at 100, coins stop at 0 below, passing 99999 coins finishes
     * the game, and progress caps at 999.
     */
    private void checkLives() {
        if (GameTask.health <= 0) {
            if (GameTask.lives > 1) {
                GameTask.health = 100;
                GameTask.lives--;
                GameTask.wounded = false;
                GameTask.dazed = false;
                GameTask.inputLockFrame = 9999999;
                this.running = false;
                this.renderer.setScreen(9);
                this.sound.release();
                this.sound.play(6);
                this.clearTicker();
                this.showLevelTicker();
            } else {
                this.gameOver();
            }
        } else if (GameTask.health > 100) {
            GameTask.health = 100;
        }
        if (this.coins < 0) {
            this.coins = 0;
        } else if (this.coins > 99999) {
            this.finishGame();
        }
        if (this.progress > 999) {
            this.progress = 999;
        }
    }

    /**
     * Steps the aimed actor's pose every 8 frames. poseOffsets holds one x,y pair per pose, and
     * the current and next pair are scaled by poseScale / 10, wrapping to pose 0. With 3 poses,
     * pose 2 reads the pairs at 4 and 0. Stepping from -1 to 0, as after resetTargetPose, also
     * re-rolls the sway mirror.
     */
    private void animateTarget() {
        final int targetIndex = GameTask.targetActor;
        if (targetIndex < 0) {
            // With no target, the target label is cleared.
            this.targetLabel.setText("");
        } else {
            final Actor target = GameResources.enemyObjects[targetIndex];
            final int now = this.currentFrame();
            if (target.poseFrame + 8 <= now) {
                target.poseFrame = now;
                target.poseIndex++;
                if (target.poseIndex == 0) {
                    Actor.randomizeSwayMirror();
                }
                Actor.setWide(target.poseIndex % 2 == 0);
                if (target.poseIndex > target.poseCount - 1) {
                    target.poseIndex = 0;
                }
                final int base = target.poseIndex << 1;
                final int scale = Actor.poseScale;
                target.offsetX = target.poseOffsets[base] * scale / 10;
                target.offsetY = target.poseOffsets[base + 1] * scale / 10;
                target.nextOffsetX = target.poseOffsets[(base + 2) % (target.poseCount << 1)] * scale / 10;
                target.nextOffsetY = target.poseOffsets[(base + 3) % (target.poseCount << 1)] * scale / 10;
                target.updateOffsets();
            }
        }
    }

    /**
     * Steps every lane actor through three phases on each five-frame step. It rests until its rest
     * time passes, moves toward a cell until moveTime elapses, then stands until interval passes
     * before the next path step. Rivals (mode 0) avoid the player's cell, raise alerts and chase
     * decoys. Thieves (mode 1) rob the player when they reach the player's cell.
     */
    private void advanceActors() {
        if (this.laneActorCount == 0) {
            return;
        }
        final int now = this.currentFrame();
        // An alert lasts 140 frames.
        if (this.pathGrid.alertCell >= 0 && this.pathGrid.alertFrame + 140 < now) {
            this.pathGrid.alertCell = -1;
        }
        final int count = this.laneActorCount;
        final int playerCell = this.pathGrid.cellOf(0);
        for (int index = 0; index < count; index++) {
            final MoveState actor = this.laneActors[index];
            final boolean isRival = actor.mode == 0;
            final boolean isThief = actor.mode == 1;
            // Rest over: the actor restarts from its home point with step -1. A rival takes path 0
            // to 3 and a thief path 2 or 3. The thief also becomes activeThief, which hands
            // spawnTable to its route in spawnWaves.
            if (actor.resting) {
                if (actor.restStart + actor.duration < now) {
                    actor.resting = false;
                    actor.moveStart = now;
                    actor.step = -1;
                    actor.cell = -1;
                    actor.nextCell = -1;
                    actor.posX = actor.homeX;
                    actor.posY = actor.homeY;
                    actor.moving = false;
                    if (isRival) {
                        actor.pathIndex = GameResources.nextRandom() % 4;
                    } else if (isThief) {
                        actor.pathIndex = 2 + GameResources.nextRandom() % 2;
                        activeThief = actor;
                        this.pendingAction = 2;
                    }
                }
            } else if (actor.moving) {
                // A rival whose destination became the player's cell re-plans in mid-walk.
                if (isRival && actor.nextCell == playerCell) {
                    // Never walk into the player's cell: pick another one
                    do {
                        actor.nextCell = GameResources.nextRandom() % this.pathGrid.cellCount;
                    } while (actor.nextCell == playerCell || actor.nextCell == this.pathGrid.alertCell);
                    // The current position is interpolated before re-aiming: with deltaX 30 and 5
                    // of 10 frames elapsed, posX moves on by 15 and the new walk starts from
                    // there.
                    final int elapsed = now - actor.moveStart;
                    actor.posX += actor.deltaX * elapsed / actor.moveTime;
                    actor.posY += actor.deltaY * elapsed / actor.moveTime;
                    actor.targetX = this.pathGrid.getX(actor.nextCell);
                    actor.targetY = this.pathGrid.getY(actor.nextCell);
                    actor.updateDelta();
                    actor.moveStart = now;
                } else if (actor.moveStart + actor.moveTime < now) {
                    actor.cell = actor.nextCell;
                    actor.posX = actor.targetX;
                    actor.posY = actor.targetY;
                    actor.moving = false;
                    actor.moveStart = now;
                    // When a rival arrives in a side-column cell (cell % 3 is 0 or 2), it raises
                    // the single alert. This is skipped if an alert is already active, alerts are
                    // disabled, or the rival is leaving (step -2). handleAimKey wounds a player
                    // who steps onto the alert cell.
                    if (actor.cell >= 0 && isRival && !GameTask.alertsDisabled && this.pathGrid.alertCell < 0
                            && actor.step != -2 && actor.cell % 3 != 1) {
                        this.reactionLabel.setText("~~~");
                        this.pathGrid.alertCell = actor.cell;
                        this.pathGrid.alertFrame = now;
                        this.pathGrid.alertX = this.pathGrid.getX(this.pathGrid.alertCell);
                        this.pathGrid.alertY = this.pathGrid.getY(this.pathGrid.alertCell);
                        actor.alertFrame = now;
                    }
                    // Looks for a decoy in the arrival cell, starting from slot 2 and going down.
                    // While the last thrown decoy is under 20 frames old, its own slot is ignored.
                    int decoy = -1;
                    if (isRival) {
                        final boolean fresh = GameTask.decoyThrowFrame + 20 > this.frame;
                        if (GameTask.activeDecoys > 0) {
                            for (int k = 2; k >= 0; k--) {
                                if (actor.cell == GameTask.decoyCells[k] && (!fresh || GameTask.lastDecoy != k)) {
                                    decoy = k;
                                    break;
                                }
                            }
                        }
                    }
                    // Taking a decoy uses it up. The rival shifts sideways by 10 plus the bubble
                    // width, its step ends at 10 with no cell, and the 160-frame decoy wait below
                    // holds it before its next step.
                    if (isRival && decoy >= 0) {
                        this.reactionLabel.setText("^_^");
                        actor.targetX += 10 + GameResources.bubbleSprite.width;
                        actor.decoyFrame = now;
                        GameTask.activeDecoys--;
                        GameTask.decoyCells[decoy] = -1;
                        actor.step = -2;
                        actor.nextCell = -2;
                        actor.cell = -1;
                        actor.step = 10;
                    } else if (actor.step == -2) {
                        actor.resting = true;
                        actor.restStart = now;
                    }
                }
            } else if ((!isRival || actor.blockFrame + 20 <= this.frame) && (!isRival || actor.decoyFrame + 160 <= this.frame)) {
                // Any live decoy pulls standing rivals, which walk to the decoy in the highest
                // slot.
                if (isRival && GameTask.activeDecoys > 0) {
                    actor.moveStart = now;
                    for (int k = 2; k >= 0; k--) {
                        if (GameTask.decoyCells[k] >= 0) {
                            actor.nextCell = GameTask.decoyCells[k];
                            break;
                        }
                    }
                    actor.targetX = this.pathGrid.getX(actor.nextCell);
                    actor.targetY = this.pathGrid.getY(actor.nextCell);
                    actor.cell = -1;
                    actor.updateDelta();
                    actor.moving = true;
                    continue;
                }
                // A thief reaching the player's cell takes a tenth of the coins when tool 0 or 3
                // is held (1234 coins lose 123). It then leaves for its exit and releases the
                // thief route.
                if (isThief && actor.cell == playerCell) {
                    if (GameTask.tool == 0 || GameTask.tool == 3) {
                        this.sound.play(2);
                        this.vibrate();
                        this.coins -= this.coins / 10;
                        GameTask.lastThief = actor;
                        this.lossLabel.setText("$10%");
                        GameTask.robbedFrame = now;
                    }
                    activeThief = null;
                    this.pendingAction = -1;
                    actor.moveStart = now;
                    actor.step = -2;
                    actor.nextCell = -2;
                    actor.targetX = actor.endX;
                    actor.targetY = actor.endY;
                    actor.cell = -1;
                    actor.updateDelta();
                    actor.moving = true;
                } else if (actor.moveStart + actor.interval < now) {
                    actor.step++;
                    actor.moveStart = now;
                    actor.moving = true;
                    actor.cell = -1;
                    if (!actor.active && actor.step >= 7) {
                        actor.step = 0;
                    }
                    if (actor.step >= 7) {
                        actor.step = -2;
                        actor.nextCell = -2;
                        actor.targetX = actor.endX;
                        actor.targetY = actor.endY;
                        if (isThief) {
                            activeThief = null;
                            this.pendingAction = -1;
                        }
                    } else {
                        actor.nextCell = GameResources.pathTableA[actor.pathIndex][actor.step];
                        // Column actors that are rivals re-aim. Within 40 frames of a photo they
                        // spread over the middle column starting at the photo's row, so shotCell 5
                        // sends the first to cell 4 and the second to 7. Otherwise they head to a
                        // random row on the side of a random current spawn.
                        if (isRival && index >= this.farActorCount && index < this.farActorCount + this.columnsCount) {
                            if (GameTask.shotFrame + 40 > this.frame) {
                                actor.nextCell = (GameTask.shotCell / 3 + index - this.farActorCount) % 3 * 3 + 1;
                            } else if (this.spawnCount > 0) {
                                // Lane 0 maps to column 0; any other lane maps to column 2.
                                final int side = this.spawnLane(GameResources.nextRandom() % this.spawnCount) == 0 ? 0 : 2;
                                actor.nextCell = GameResources.nextRandom() % 3 * 3 + side;
                            }
                        }
                        actor.targetX = this.pathGrid.getX(actor.nextCell);
                        actor.targetY = this.pathGrid.getY(actor.nextCell);
                        actor.updateDelta();
                    }
                }
            }
        }
    }

    /**
     * Screen y of a marker in flight. It holds at y for delay frames, then maps the flight
     * fraction to a table index from 0 to 63: 6 of 15 flight frames gives 6 * 64 / 15 = 25. Arcing
     * markers move linearly from y to targetY minus a lift of easeCurveTable[index] * 40 /
     * curveOffset. The others add deltaY scaled by easeUpTable / peakHeight.
     */
    public int markerDropY(final Marker marker) {
        final int elapsed = this.frame - marker.spawnFrame;
        final int flight = marker.duration - marker.delay;
        if (elapsed < marker.delay) {
            return marker.y;
        }
        final int progressed = elapsed - marker.delay;
        final int curve = Math.min(Math.max(progressed * 64 / flight, 0), 63);
        if (marker.arcing) {
            final int lift = GameResources.easeCurveTable[curve] * 40 / GameResources.curveOffset;
            return (marker.y * (flight - progressed) + marker.targetY * progressed) / flight - lift;
        }
        final int rise = GameResources.easeUpTable[curve];
        return marker.y + marker.deltaY * rise / GameResources.peakHeight;
    }

    /**
     * Shows a warning once health is 30 or less. Warning 1 is used when coins exceed the heal
     * price, and warning 0 otherwise.
     */
    private void warnLowHealth() {
        if (GameTask.health > 30) {
            return;
        }
        final int rich = this.coins > Math.abs(GameResources.healOffer[0]) ? 1 : 0;
        GameTask.hintFrame = this.frame;
        this.hintLabel.setText(Strings.warnings[this.language][rich]);
        this.hintSubLabel.setText(Strings.hintLabels[this.language][1]);
    }

    /**
     * A throw hits when the cursor is on its target cell during the four frames from landing on;
     * spawnFrame 100 with duration 20 hits on frames 120 to 123. Helper throws cost 20 health.
     * Markers cost their actor's damage unless an active shield absorbs them, and shape 7 also
     * dazes.
     */
    private void checkHits() {
        final int now = this.currentFrame();
        if (this.autoFire) {
            for (int i = 1; i >= 0; i--) {
                final MoveState thrown = this.actors[i];
                if (!thrown.hit && thrown.armed) {
                    final int landing = thrown.walkStart + thrown.walkFrames;
                    // A helper lands at walkStart + walkFrames and only hurts if the cursor is on
                    // the cell it aimed at.
                    if (landing + 3 >= now && landing <= now && thrown.aimCell == GameTask.cursorCell) {
                        thrown.hit = true;
                        GameTask.health -= 20;
                        this.warnLowHealth();
                        this.vibrate();
                        GameTask.hurtFrame = now;
                        this.sound.play(2);
                    }
                }
            }
        }
        final int cursor = GameTask.cursorCell;
        for (int i = 8; i >= 0; i--) {
            final Marker shot = this.shots[i];
            // Idle or already resolved markers are skipped; setting done keeps a marker from
            // hitting twice.
            if (!shot.idle && !shot.done) {
                final int landing = shot.spawnFrame + shot.duration;
                if (landing + 3 >= now && landing <= now && shot.target == cursor) {
                    shot.done = true;
                    // The shield protects only while tool 1 is selected and shielding is on. Each
                    // block spends a charge, and the last charge switches shielding off.
                    if (GameTask.shielding && GameTask.tool == 1 && GameTask.shieldCharges > 0) {
                        GameTask.shieldCharges--;
                        this.sound.play(3);
                        if (GameTask.shieldCharges <= 0) {
                            GameTask.shielding = false;
                        }
                    } else {
                        GameTask.health -= shot.actor.damage;
                        if (shot.shape == 7) {
                            GameTask.dazed = true;
                            GameTask.dazedFrame = this.frame;
                            GameTask.hintFrame = this.frame;
                            GameTask.hintVisible = true;
                            this.hintLabel.setText(Strings.hints[this.language][7]);
                            this.hintSubLabel.setText(Strings.hintLabels[this.language][2]);
                        }
                        this.warnLowHealth();
                        GameTask.hurtFrame = this.frame;
                        this.sound.play(2);
                        this.vibrate();
                        // A hit taken with the shield tool and no charges left flags the tool
                        // error.
                        if (GameTask.tool == 1 && GameTask.shieldCharges == 0) {
                            GameTask.errorFrame = this.frame;
                            GameTask.errorTool = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds spawnTable for this tick unless spawnWaves has a scripted sequence. Lanes are read
     * at ten times starting from base, which is the tick rounded down to a multiple of difficulty
     * + 5. With difficulty 3 and tick 21, base is 16 and times 16 to 25 are read. A side-lane
     * entry counts only while its time is within the actor's speed of base; middle-lane entries
     * always count.
     */
    private void collectSpawns() {
        if (this.spawnWaves()) {
            return;
        }
        int found = 0;
        final int base = this.tick() / (TileLookup.difficulty + 5) * (TileLookup.difficulty + 5);
        final Actor[] characters = GameResources.enemyObjects;
        for (int lane = 0; lane < 3; lane++) {
            final boolean middle = lane == 1;
            if (this.isLaneEnabled(lane)) {
                final TileLookup wave = this.waves[lane];
                for (int k = 0; k < 10; k++) {
                    final int time = base + k;
                    final int id = wave.keyAt(time);
                    if (id >= 0) {
                        final Actor actor = characters[id];
                        if (actor.speed + base >= time || middle) {
                            // A middle-lane actor not seen for (8 + difficulty) * 20 frames starts
                            // its walk-through. It becomes focusIndex, and pendingAction 3 hands
                            // the table over to setTarget.
                            if (middle && actor.appearFrame + (8 + TileLookup.difficulty) * 20 < this.frame) {
                                actor.appearFrame = this.frame;
                                this.focusIndex = id;
                                this.pendingAction = 3;
                            }
                            // Entry layout: actor id, lane, and the wave's value and next value at
                            // that time.
                            final int slot = found << 2;
                            this.spawnTable[slot] = id;
                            this.spawnTable[slot + 1] = lane;
                            this.spawnTable[slot + 2] = wave.valueAt(time);
                            this.spawnTable[slot + 3] = wave.nextAt(time);
                            found++;
                        }
                    }
                }
            }
        }
        this.spawnCount = found;
    }

    /**
     * Fills spawnTable from a scripted sequence and returns true when it did, so collectSpawns
     * skips its own scan. The focus actor (pendingAction 3) already owns the table, and a thief
     * route (2) places two special actors. Otherwise the frame decides whether the mid-level wave
     * (0) or the closing crowd wave (1) is due.
     */
    private boolean spawnWaves() {
        if (this.pendingAction == 3) {
            return true;
        }
        if (this.pendingAction == 2) {
            // Thief steps 1 to 5 place two special actors whose side and offsets follow the thief.
            // Step 2 on path 3 gives side 0 and offsets 5 and 8 from pair 0; step 4 on path 3
            // gives side 2 and offsets 4 and 7 from pair 2. Step 6 and later empty the table, and
            // steps up to 0 fall back to normal spawns.
            final int step = activeThief.step;
            if (step > 0) {
                if (step >= 6) {
                    this.spawnCount = 0;
                } else {
                    final boolean early = step <= 2;
                    final boolean rightRoute = activeThief.pathIndex == 3;
                    final int side = rightRoute ? (early ? 0 : 2) : (early ? 2 : 0);
                    int first;
                    int second;
                    int pair;
                    if (step <= 2) {
                        first = 3 + step;
                        second = 6 + step;
                        pair = 0;
                    } else {
                        first = 8 - step;
                        second = 11 - step;
                        pair = 2;
                    }
                    this.spawnTable[0] = GameResources.specialActors[pair];
                    this.spawnTable[4] = GameResources.specialActors[pair + 1];
                    this.spawnTable[1] = side;
                    this.spawnTable[5] = side;
                    this.spawnTable[2] = first;
                    this.spawnTable[6] = second;
                    this.spawnTable[3] = -1;
                    this.spawnTable[7] = -1;
                    this.spawnCount = 2;
                }
                return true;
            }
            return false;
        }
        // Each wave is announced 20 frames early: pendingAction is set, which holds back idle
        // volleys in updateMarkers, while spawns stay normal until the wave's start frame. The
        // mid-level wave needs level 3 or more, the crowd wave level 4 or more.
        if (this.frame >= this.startLine - 20 && this.frame < this.endLine && this.level > 2) {
            this.pendingAction = 0;
        } else if (this.frame >= this.dangerLine - 20 && this.level > 3) {
            this.pendingAction = 1;
        } else {
            this.pendingAction = -1;
        }
        // Mid-level wave: a new step every 20 frames over its 160 frames. row = step / 3 gives
        // 0,0,0,1,1,1,2,2, and the side alternates 0, 2, 0 by row. Odd levels use offsets row, row
        // + 3 and row + 6; even levels use row * 3 to row * 3 + 2.
        if (this.pendingAction == 0 && this.frame >= this.startLine && this.frame < this.endLine) {
            final int wave = (this.frame - this.startLine) / 20;
            final int row = wave / 3;
            final int side = row % 2 == 0 ? 0 : 2;
            this.spawnTable[0] = 8;
            this.spawnTable[4] = 7;
            this.spawnTable[8] = 2;
            this.spawnTable[1] = side;
            this.spawnTable[5] = side;
            this.spawnTable[9] = side;
            this.spawnTable[3] = -1;
            this.spawnTable[7] = -1;
            this.spawnTable[11] = -1;
            final boolean odd = this.level % 2 == 1;
            if (odd) {
                this.spawnTable[2] = row;
                this.spawnTable[6] = row + 3;
                this.spawnTable[10] = row + 6;
            } else {
                final int first = row * 3;
                this.spawnTable[2] = first;
                this.spawnTable[6] = first + 1;
                this.spawnTable[10] = first + 2;
            }
            this.spawnCount = 3;
            final Marker[] markers = this.shots;
            // Steps 0, 3 and 6 reset all markers and throw three. On odd levels row 0 targets
            // cells 8, 7 and 6; on even levels it targets 8, 5 and 2.
            if (wave % 3 == 0) {
                int target;
                if (odd) {
                    target = row == 0 ? 8 : row == 1 ? 5 : 2;
                } else {
                    target = 2 - row;
                }
                for (int k = 8; k >= 0; k--) {
                    markers[k].idle = true;
                }
                this.shotCount = 3;
                for (int k = 0; k < 3; k++) {
                    if (odd) {
                        this.placeMarker(markers[k], k, target - k);
                    } else {
                        this.placeMarker(markers[k], k, target + (2 - k) * 3);
                    }
                }
            }
            return true;
        }
        // Closing crowd wave. Steps 0 and 1 show a hint and load the crowd pairs, left pairs on
        // lane 0 and right pairs on lane 2. Step 10 replaces them with actors 0 to 8 on lane 0 at
        // offsets 0 to 8.
        if (this.pendingAction == 1 && this.frame >= this.dangerLine) {
            final int wave = (this.frame - this.dangerLine) / 20;
            if (wave <= 1) {
                GameTask.hintFrame = this.frame;
                GameTask.hintVisible = true;
                this.hintLabel.setText(Strings.hints[this.language][5]);
                this.hintSubLabel.setText(Strings.hintLabels[this.language][2]);
                final int[] left = GameResources.crowdPairs[0];
                for (int k = (left.length >> 1) - 1; k >= 0; k--) {
                    final int slot = k << 2;
                    this.spawnTable[slot] = left[k << 1];
                    this.spawnTable[slot + 1] = 0;
                    this.spawnTable[slot + 2] = left[(k << 1) + 1];
                    this.spawnTable[slot + 3] = -1;
                }
                final int offset = left.length >> 1;
                final int[] right = GameResources.crowdPairs[1];
                for (int k = (right.length >> 1) - 1; k >= 0; k--) {
                    final int slot = (k + offset) << 2;
                    this.spawnTable[slot] = right[k << 1];
                    this.spawnTable[slot + 1] = 2;
                    this.spawnTable[slot + 2] = right[(k << 1) + 1];
                    this.spawnTable[slot + 3] = -1;
                }
            } else if (wave == 10) {
                for (int k = 0; k < 9; k++) {
                    final int slot = k << 2;
                    this.spawnTable[slot] = k;
                    this.spawnTable[slot + 1] = 0;
                    this.spawnTable[slot + 2] = k;
                    this.spawnTable[slot + 3] = -1;
                }
            }
            // Each tick of the crowd wave throws a volley with three-quarter durations (20 becomes
            // 15). Even steps hit cells 1, 3, 5 and 7, odd steps hit 0, 2, 4, 6 and 8, and from
            // step 10 on all nine cells are hit.
            this.spawnCount = 9;
            final Marker[] markers = this.shots;
            if (wave >= 10) {
                this.shotCount = 9;
                for (int k = 0; k < 9; k++) {
                    this.placeMarker(markers[k], k, k);
                    markers[k].duration = markers[k].duration * 3 / 4;
                }
            } else {
                this.shotCount = wave % 2 == 0 ? 4 : 5;
                if (this.shotCount == 5) {
                    this.placeMarker(markers[0], 0, 0);
                    this.placeMarker(markers[1], 1, 2);
                    this.placeMarker(markers[2], 2, 4);
                    this.placeMarker(markers[3], 3, 6);
                    this.placeMarker(markers[4], 4, 8);
                } else {
                    this.placeMarker(markers[0], 5, 1);
                    this.placeMarker(markers[1], 6, 3);
                    this.placeMarker(markers[2], 7, 5);
                    this.placeMarker(markers[3], 8, 7);
                }
                for (int k = 0; k < this.shotCount; k++) {
                    markers[k].duration = markers[k].duration * 3 / 4;
                }
            }
            return true;
        }
        return false;
    }

    public void placeMarker(final Marker marker, final int spawn, final int cell) {
        // Each spawn entry takes four ints in spawnTable: actor id, lane side, lane offset and
        // bonus slot. Entry n starts at n * 4, the same layout spawnActor, spawnLane, spawnOffset and
        // spawnBonusSlot read.
        final int slot = spawn << 2;
        // An entry with a negative actor, lane or offset is skipped, and the marker is left as it
        // was.
        if (this.spawnTable[slot] >= 0 && this.spawnTable[slot + 1] >= 0 && this.spawnTable[slot + 2] >= 0) {
            marker.spawnFrame = this.frame;
            marker.idle = false;
            marker.actor = GameResources.enemyObjects[this.spawnTable[slot]];
            marker.shape = this.randomShape();
            marker.actor.busy = true;
            marker.actor.hitTime = this.frame;
            marker.actor.throwShape = marker.shape;
            marker.placeAt(this.spawnTable[slot + 1], this.spawnTable[slot + 2]);
            marker.target = cell;
            marker.targetX = this.pathGrid.getX(marker.target);
            marker.targetY = this.pathGrid.getY(marker.target) - GameResources.counterSprite.height;
            // Shift binds more weakly than minus, so this is (5 - (behavior - 1)) * 2: behavior 1
            // waits 10 frames and behavior 2 waits 8.
            marker.delay = 5 - (marker.actor.behavior - 1) << 1;
            marker.computeScreenPosition();
            // Duration is reset to 20 here; callers that want another flight time overwrite it
            // after the call.
            marker.duration = 20;
            marker.repeats = 0;
            // Offsets of 3 and above fly in an arc; see markerDropY.
            marker.arcing = this.spawnTable[slot + 2] >= 3;
            marker.done = false;
        }
    }

    /**
     * Actor id of entry n. The four accessors read entry n in the layout placeMarker describes and
     * hold current data for n below getSpawnCount.
     */
    public final int spawnActor(final int n) {
        return this.spawnTable[n << 2];
    }

    public final int spawnLane(final int n) {
        return this.spawnTable[(n << 2) + 1];
    }

    public final int spawnOffset(final int n) {
        return this.spawnTable[(n << 2) + 2];
    }

    public final int spawnBonusSlot(final int n) {
        return this.spawnTable[(n << 2) + 3];
    }

    public final int getSpawnCount() {
        return this.spawnCount;
    }

    /**
     * Five-frame marker step, held back while a timed wave owns the markers. It starts an idle
     * volley when nothing has flown for a while and launches helper throws. It then sweeps all
     * nine markers, counting those in flight and re-firing or releasing the ones that landed.
     */
    private void updateMarkers() {
        if (this.pendingAction != 0 && this.pendingAction != 1) {
            if (this.shotCount < 0) {
                this.shotCount = 0;
            }
            // Idle volley, needing no markers in flight, 80 frames since the last volley, 60
            // updates without an aim key and at least one spawn. markerCount / 2 markers are
            // thrown: the first at the cursor and the rest at random cells, using spawn entries in
            // turn.
            if (this.shotCount == 0 && GameTask.waveFrame + 80 < this.frame && GameTask.idleTime > 60 && this.spawnCount > 0) {
                GameTask.waveFrame = this.frame;
                final int count = this.markerCount >> 1;
                for (int k = 0; k < count; k++) {
                    this.placeMarker(this.shots[k], k % this.spawnCount, k == 0 ? GameTask.cursorCell : GameResources.nextRandom() % 9);
                }
                this.shotCount = count;
            }
            if (this.autoFire && GameTask.idleTime > 40) {
                MoveState thrown = null;
                boolean launch = false;
                // Helpers cover only the side columns and reload 100 frames after walkStart. The
                // start row is min(1, 2 - cursorRow), so cursor rows 0 and 1 use table row 1 and
                // cursor row 2 uses table row 0.
                if (GameTask.cursorCell % 3 == 0) {
                    thrown = this.actors[0];
                    if (thrown.walkStart + 100 < this.frame) {
                        final int row = Math.min(1, 2 - GameTask.cursorCell / 3);
                        thrown.homeX = GameResources.getTableX(0, row) - 10;
                        thrown.homeY = GameResources.getTableY(0, row) - 37;
                        launch = true;
                    }
                } else if (GameTask.cursorCell % 3 == 2) {
                    thrown = this.actors[1];
                    if (thrown.walkStart + 100 < this.frame) {
                        final int row = Math.min(1, 2 - (GameTask.cursorCell - 2) / 3);
                        thrown.homeX = GameResources.getTableX(2, row) + 10 - GameResources.dogMiscSprites[0].width;
                        thrown.homeY = GameResources.getTableY(2, row) - 37;
                        launch = true;
                    }
                }
                // A launch records the avatar position as the end point and the cursor as the
                // aimed cell that checkHits compares with.
                if (launch) {
                    thrown.endX = GameTask.avatarX;
                    thrown.endY = GameTask.avatarY;
                    thrown.aimCell = GameTask.cursorCell;
                    thrown.enterTime = this.frame;
                    // walkStart is set 20 frames ahead and also marks the start of the 100-frame
                    // reload.
                    thrown.walkStart = this.frame + 20;
                    thrown.hit = false;
                    thrown.deltaX = thrown.endX - thrown.homeX;
                    thrown.deltaY = thrown.endY - thrown.homeY;
                }
            }
            final Actor[] characters = GameResources.enemyObjects;
            if (this.shotCount > 0) {
                Actor match = null;
                final int count = this.getSpawnCount();
                this.shotCount = 0;
                for (int k = 0; k < 9; k++) {
                    final Marker shot = this.shots[k];
                    // shotCount is recounted from the markers whose landing frame has not yet
                    // passed.
                    final boolean flying = shot.spawnFrame + shot.duration >= this.frame;
                    if (flying) {
                        this.shotCount++;
                    }
                    if (!shot.idle && !flying) {
                        int spawn = -1;
                        // A landed marker with repeats left re-fires only if its actor is still
                        // among the current spawns.
                        if (shot.repeats > 0) {
                            for (int m = count - 1; m >= 0; m--) {
                                match = characters[this.spawnActor(m)];
                                if (match == shot.actor) {
                                    spawn = m;
                                    break;
                                }
                            }
                        }
                        if (spawn >= 0) {
                            final int behavior = match.behavior;
                            int cell = GameTask.cursorCell;
                            if (behavior == 1) {
                                if (GameTask.cursorCell % 3 == 1) {
                                    return;
                                }
                                if (GameResources.nextRandom() % 5 > 2) {
                                    this.pickNeighbourCell(GameTask.cursorCell, GameResources.nextRandom() % 3);
                                    return;
                                }
                                return;
                            }
                            // Behavior 2 follows the cursor path recorded in laneTable after the
                            // photo, taking the next of the four stored cells each time.
                            if (behavior == 2) {
                                cell = this.laneTable[(match.lastCell % 9 << 2) + shot.followIndex % 4];
                            }
                            // placeMarker sets repeats back to 0, so a re-fired marker is released
                            // the next time it lands.
                            this.placeMarker(shot, spawn, cell);
                            shot.followIndex++;
                            this.shotCount++;
                        } else {
                            // Released: the marker goes idle and its actor is no longer busy.
                            shot.spawnFrame = -999;
                            shot.repeats = 0;
                            shot.done = true;
                            shot.idle = true;
                            shot.actor.busy = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a cell next to a corner or side cell, with choice selecting among the neighbours; cell
     * 3 gives 0, 4 or 6 for choices 0, 1 and 2. The middle-column cells 1, 4 and 7, and any other
     * value, get a random cell.
     */
    private final int pickNeighbourCell(final int cell, final int choice) {
        int neighbour;
        switch (cell) {
            case 0:
                neighbour = choice % 2 == 0 ? 1 : 3;
                break;
            case 2:
                neighbour = choice == 0 ? 1 : 5;
                break;
            case 3:
                neighbour = choice == 0 ? 0 : choice == 1 ? 4 : 6;
                break;
            case 5:
                neighbour = choice == 0 ? 2 : choice == 1 ? 4 : 8;
                break;
            case 6:
                neighbour = choice == 0 ? 3 : 7;
                break;
            case 8:
                neighbour = choice == 0 ? 5 : 7;
                break;
            default:
                neighbour = GameResources.nextRandom() % 9;
                break;
        }
        return neighbour;
    }

    /**
     * Shape odds for a non-negative nextRandom: rolls 0 and 1 give shape 6 (20 percent), rolls 2
     * to 8 give a shape from 0 to 5 (70 percent), and roll 9 gives shape 8 six times in ten,
     * otherwise 7.
     */
    private int randomShape() {
        final int roll = GameResources.nextRandom() % 10;
        int shape;
        if (roll > 1) {
            if (roll > 8) {
                shape = GameResources.nextRandom() % 10 > 3 ? 8 : 7;
            } else {
                shape = GameResources.nextRandom() % 6;
            }
        } else {
            shape = 6;
        }
        return shape;
    }

    /**
     * Derives the frame marks from a limit in ticks: 60 ticks give 1200 frames, a mid-level wave
     * from frame 600 to 760, and the crowd wave from 920.
     */
    public void setTimeLimit(final int ticks) {
        this.durationFrames = ticks * 20;
        this.duration = ticks;
        this.startLine = this.durationFrames >> 1;
        this.endLine = this.startLine + 160;
        this.endFrame = this.durationFrames;
        this.dangerLine = this.durationFrames - 280;
    }

    /**
     * Carries out a numbered transition. 0 leaves the title and 1 opens the main menu. 4 loads the
     * first level in the background, 5 starts play on the intro screen's level, and 6 and 7 end a
     * game with optional name entry. 8 continues after a won level, while 9 and 11 only switch
     * screens.
     */
    public final void onAction(final int n) {
        switch (n) {
            case 0:
                this.clearCommands();
                this.renderer.setScreen(1);
                this.sound.play(7);
                break;
            case 1:
                Strings.initStrings();
                this.showMainMenu();
                this.renderer.setScreen(2);
                this.setState(1);
                break;
            case 4:
                this.sound.stopAll();
                this.sound.playMusic(-1);
                GameResources.homeInitialized = false;
                this.loading = true;
                this.renderer.repainted = false;
                this.setState(3);
                this.renderer.setScreen(5);
                // Loading runs on its own thread with loading set, so update and paint skip game
                // logic meanwhile. It drops the home images, runs the garbage collector and waits
                // a second before loading the level images. It then sets up level 1 and the
                // starting inventory.
                new Thread() {
                    private final GameScreen owner;

                    {
                        this.owner = GameScreen.this;
                    }

                    public void run() {
                        GameResources.unloadImage("/paparazzo_home1.png");
                        GameResources.unloadImage("/paparazzo_home2.png");
                        GameResources.unloadImage("/paparazzo_homeshop_bg.png");
                        GameResources.unloadImage("/head2.png");
                        System.gc();
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception ex) {
                        }
                        GameResources.loadStatus = "after gc";
                        GameResources.loadImage("/Antione_1.png");
                        GameResources.loadImage("/paparazzo_shop_graphic_1.png");
                        GameResources.loadImage("/star_small_4.png");
                        GameResources.loadImage("/room_big3.png");
                        GameResources.loadImage("/dog_misc_2.png");
                        GameResources.loadImage("/building_small-room_2-2.png");
                        GameResources.loadImage("/building.png");
                        GameResources.loadImage("/star_big_2.png");
                        GameResources.loadStatus = "all loaded";
                        GameResources.initSprites();
                        GameResources.loadStatus = "after initClip";
                        this.owner.level = 1;
                        this.owner.loadLevel(1);
                        GameResources.loadStatus = "after load level";
                        // Starting inventory, the same values startNewGame sets; the save is wiped
                        // as well.
                        GameTask.film = 16;
                        GameTask.lives = 1;
                        GameTask.health = 100;
                        GameTask.zoom = 0;
                        GameTask.shieldCharges = 3;
                        GameTask.antidotes = 1;
                        GameTask.decoys = 1;
                        GameScreen.records.writeRecord(0, new byte[1]);
                        this.owner.hasSave = false;
                        this.owner.coins = 0;
                        this.owner.progress = 0;
                        this.owner.startTime = -1L;
                        this.owner.running = true;
                        this.owner.inMenu = false;
                        GameResources.loadStatus = "so...";
                        this.owner.loading = false;
                    }
                }.start();
                break;
            case 5:
                this.renderer.resetView();
                this.sound.playMusic(this.level);
                this.renderer.needsClear = true;
                // Unlocks keys after the 9999 lock that loadLevel set for the intro.
                GameTask.inputLockFrame = -999;
                this.running = true;
                this.renderer.setScreen(3);
                this.setState(4);
                this.showGameCommands();
                // Resetting frame restarts the level clock, so ticks and the time limit count from
                // this point.
                this.frame = 0;
                this.clearTicker();
                break;
            case 6:
            case 7:
                // A qualifying score goes to name entry with the soft keys removed; otherwise the
                // save is wiped and the main menu is shown.
                if (records.qualifies(this.coins)) {
                    removeCommand(this.rightCommand);
                    removeCommand(this.leftCommand);
                    records.showNameEntry(this.coins);
                    break;
                }
                records.writeRecord(0, new byte[1]);
                this.hasSave = false;
                this.level = -1;
                this.sound.playMusic(-1);
                this.sound.play(7);
                this.renderer.setScreen(2);
                this.setState(1);
                this.showMainMenu();
                break;
            case 8:
                this.finished = false;
                this.sound.play(3);
                // Under the same license condition that makes the new-game entry show the trial
                // screen, play returns to the main menu instead of the next level.
                if (MainMIDlet.getInstance().getLicenseStatus() == MainMIDlet.getInstance().lastState) {
                    this.sound.playMusic(-1);
                    this.sound.play(7);
                    this.renderer.setScreen(2);
                    this.setState(1);
                    this.showMainMenu();
                    break;
                }
                // Continues with the next level; nextLevel left this.level at the level just won.
                this.loadLevel(this.level + 1);
                this.setState(4);
                this.renderer.setScreen(5);
                break;
            case 9:
                this.renderer.setScreen(5);
                break;
            case 11:
                this.renderer.setScreen(2);
                this.setState(1);
                break;
            default:
                break;
        }
    }

    private void setState(final int gameState) {
        this.gameState = gameState;
    }

    /**
     * Entry point for key presses. Outside a sequence the key is dispatched on gameState: the
     * title goes to the menu, menus go to handleMenuInput, the new-game intro waits for key -7 to
     * load level 1, and a level goes to handleGameKey. Keys that are part of a sequence are
     * consumed.
     */
    public void handleKey(final int key) {
        // Key sequences starting with '*' are hidden cheat codes
        if (this.cheatStep == -1) {
            // A '*' starts the sequence and is swallowed; any other key is handled normally.
            this.cheatStep = key == Canvas.KEY_STAR ? 0 : -1;
            if (this.cheatStep == 0) {
                return;
            }
            switch (this.gameState) {
                case 0:
                    Strings.initStrings();
                    this.renderer.setScreen(2);
                    this.setState(1);
                    this.showMainMenu();
                    break;
                case 1:
                    this.handleMenuInput(key);
                    break;
                case 2:
                    if (key == -7) {
                        this.onAction(4);
                    }
                    break;
                case 4:
                    this.handleGameKey(key);
                    break;
                default:
                    break;
            }
            return;
        }
        // After '*', the keys # * # have to follow; any other key drops the sequence. Then 3 adds
        // 500000 coins, 7 adds 200 progress and 9 skips 500 frames, while 1 3 4 8 loads the next
        // level.
        switch (this.cheatStep) {
            case 0:
            case 2:
                this.cheatStep = key == Canvas.KEY_POUND ? this.cheatStep + 1 : -1;
                break;
            case 1:
                this.cheatStep = key == Canvas.KEY_STAR ? this.cheatStep + 1 : -1;
                break;
            case 3:
                switch (key) {
                    case Canvas.KEY_NUM1:
                        this.cheatStep++;
                        break;
                    case Canvas.KEY_NUM3:
                        this.coins += 500000;
                        this.cheatStep = -1;
                        break;
                    case Canvas.KEY_NUM7:
                        this.progress += 200;
                        this.cheatStep = -1;
                        break;
                    case Canvas.KEY_NUM9:
                        this.frame += 500;
                        this.cheatStep = -1;
                        break;
                    default:
                        this.cheatStep = -1;
                        break;
                }
                break;
            case 4:
                this.cheatStep = key == Canvas.KEY_NUM3 ? this.cheatStep + 1 : -1;
                break;
            case 5:
                this.cheatStep = key == Canvas.KEY_NUM4 ? this.cheatStep + 1 : -1;
                break;
            case 6:
                if (key == Canvas.KEY_NUM8) {
                    this.loadLevel(++this.level);
                }
                this.cheatStep = -1;
                break;
            default:
                break;
        }
    }

    /**
     * In-level keys, ignored until inputLockFrame + inputLockDelay has passed. While playing, key
     * -7 toggles the pause menu and key -6 leaves for the main menu, keeping the level for
     * resuming; in a shop, key -7 closes it. Other keys go to the pause menu when it is open, else
     * to the aim, upgrade or item handler chosen by state.
     */
    private void handleGameKey(final int key) {
        if (GameTask.inputLockFrame + GameTask.inputLockDelay > this.currentFrame()) {
            return;
        }
        final int action = keyToAction(key);
        this.running = this.state == 0;
        if (this.state == 0) {
            if (key == -7) {
                this.inMenu = !this.inMenu;
                // Only the two shop entries are offered; entries 0 and 3 stay disabled.
                this.menuEnabled[0] = false;
                this.menuEnabled[1] = true;
                this.menuEnabled[2] = true;
                this.menuEnabled[3] = false;
                this.pauseMenuIndex = 1;
                this.renderer.needsClear = true;
                return;
            }
            if (key == -6) {
                this.resumeAvailable = false;
                this.setState(1);
                this.renderer.setScreen(2);
                this.running = false;
                this.inMenu = false;
                this.showMainMenu();
                this.sound.pauseMusic();
                // Entry 0 of the main menu resumes this level.
                this.menuIndex = 0;
                return;
            }
        } else if (key == -7) {
            this.clearTicker();
            GameTask.hintFrame = -999;
            this.state = 0;
            GameResources.unloadImage("/Antione_1.png");
            GameResources.unloadImage("/paparazzo_shop_graphic_1.png");
            GameResources.unloadImage("/building_small-room_2-2.png");
            this.closeShop();
            this.inMenu = false;
            this.showGameCommands();
            return;
        }
        if (this.inMenu) {
            switch (action) {
                case Canvas.UP:
                    // UP moves forward and DOWN back through the four entries, skipping disabled
                    // ones; with 1 and 2 enabled, UP from 2 wraps past 3 and 0 to 1.
                    do {
                        this.pauseMenuIndex = (this.pauseMenuIndex + 1) % 4;
                    } while (!this.menuEnabled[this.pauseMenuIndex]);
                    break;
                case Canvas.DOWN:
                    do {
                        this.pauseMenuIndex = (4 + this.pauseMenuIndex - 1) % 4;
                    } while (!this.menuEnabled[this.pauseMenuIndex]);
                    break;
                case Canvas.FIRE:
                    this.inMenu = false;
                    // Entry 3 jumps the level clock to one frame past durationFrames.
                    if (this.pauseMenuIndex == 3) {
                        this.frame = this.durationFrames + 1;
                        break;
                    }
                    this.sound.play(3);
                    // The chosen entry becomes state: 0 resumes play, and 1 or 2 opens a shop page
                    // through openShop.
                    this.state = this.pauseMenuIndex;
                    if (this.state != 0) {
                        this.openShop();
                    } else {
                        this.closeShop();
                    }
                    this.running = this.state == 0;
                    this.frame++;
                    this.pauseMenuIndex = 0;
                    this.bonusUsed = false;
                    this.showBackCommand();
                    GameTask.toolFrame = -999;
                    break;
                default:
                    break;
            }
            return;
        }
        switch (this.state) {
            case 0:
                this.handleAimKey(key);
                break;
            case 1:
                this.handleUpgradeKey(key);
                break;
            case 2:
                this.handleItemKey(key);
                break;
            default:
                break;
        }
    }

    /**
     * Item shop with three offers: LEFT selects 0, RIGHT 2 and DOWN 1. Each offer array holds the
     * price, the health gained and the ticks spent. A purchase needs more coins than the price,
     * health below 100 (or a wound for offer 2), and more than the time cost left. It then
     * advances the level clock by that cost and locks keys for 60 frames. An offer of {300, 40, 5}
     * trades 300 coins for 40 health and 100 frames.
     */
    private void handleItemKey(final int key) {
        this.clearTicker();
        switch (keyToAction(key)) {
            case Canvas.LEFT:
                if (GameTask.shopRow != 2 && GameTask.shopRow != 1) {
                    break;
                }
                GameTask.shopRow = 0;
                break;
            case Canvas.RIGHT:
                if (GameTask.shopRow != 0 && GameTask.shopRow != 1) {
                    break;
                }
                GameTask.shopRow = 2;
                break;
            case Canvas.DOWN:
                if (GameTask.shopRow != 0 && GameTask.shopRow != 2) {
                    break;
                }
                GameTask.shopRow = 1;
                break;
            case Canvas.FIRE: {
                boolean failed = false;
                String tickerText = null;
                switch (GameTask.shopRow) {
                    case 0:
                        if (this.coins > GameResources.healOffer[0] && GameTask.health < 100
                                && this.durationFrames - this.frame > GameResources.healOffer[2] * 20) {
                            this.coins -= GameResources.healOffer[0];
                            GameTask.health += GameResources.healOffer[1];
                            this.frame += GameResources.healOffer[2] * 20;
                            GameTask.cutsceneId = 0;
                            GameTask.shopTime = 0;
                            failed = false;
                            tickerText = Strings.boughtText[this.language];
                            GameTask.inputLockFrame = this.currentFrame() + 60;
                            break;
                        }
                        // If health is already full, the status message is shown; any other
                        // failure shows the no-money text.
                        tickerText = GameTask.health == 100 ? Strings.statusMessages[this.language][GameTask.shopRow] : Strings.noMoneyText[this.language];
                        failed = true;
                        break;
                    case 1:
                        if (this.coins > GameResources.restOffer[0] && GameTask.health < 100
                                && this.durationFrames - this.frame > GameResources.restOffer[2] * 20) {
                            GameTask.cutsceneId = 1;
                            GameTask.shopTime = 0;
                            this.coins -= GameResources.restOffer[0];
                            GameTask.health += GameResources.restOffer[1];
                            this.frame += GameResources.restOffer[2] * 20;
                            failed = false;
                            tickerText = Strings.boughtText[this.language];
                            GameTask.inputLockFrame = this.currentFrame() + 60;
                            break;
                        }
                        tickerText = GameTask.health == 100 ? Strings.statusMessages[this.language][GameTask.shopRow] : Strings.noMoneyText[this.language];
                        failed = true;
                        break;
                    case 2:
                        if (this.coins > GameResources.cureOffer[0] && GameTask.wounded
                                && this.durationFrames - this.frame > GameResources.cureOffer[2] * 20) {
                            GameTask.cutsceneId = 2;
                            GameTask.shopTime = 0;
                            GameTask.wounded = false;
                            this.coins -= GameResources.cureOffer[0];
                            GameTask.health += GameResources.cureOffer[1];
                            this.frame += GameResources.cureOffer[2] * 20;
                            failed = false;
                            tickerText = Strings.cleanedText[this.language];
                            GameTask.inputLockFrame = this.frame + 60;
                            break;
                        }
                        failed = true;
                        tickerText = GameTask.wounded ? Strings.noMoneyText[this.language] : Strings.statusMessages[this.language][GameTask.shopRow];
                        break;
                    default:
                        break;
                }
                // Failed purchases get a different colour. The ticker lasts two seconds, and
                // setTicker recomputes whether it scrolls from the text width.
                this.setTickerUntil(tickerText, failed ? 16711680 : 16750848, !failed, System.currentTimeMillis() + 2000L);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Upgrade shop grid of two rows by three columns. LEFT and RIGHT pick shopRow 0 or 1, UP and
     * DOWN pick shopColumn 0 to 2, and FIRE buys item shopRow * 3 + shopColumn.
     */
    private void handleUpgradeKey(final int key) {
        this.clearTicker();
        switch (keyToAction(key)) {
            case Canvas.UP:
                GameTask.shopColumn = Math.max(0, GameTask.shopColumn - 1);
                break;
            case Canvas.LEFT:
                GameTask.shopRow = Math.max(0, GameTask.shopRow - 1);
                break;
            case Canvas.RIGHT:
                GameTask.shopRow = Math.min(1, GameTask.shopRow + 1);
                break;
            case Canvas.DOWN:
                GameTask.shopColumn = Math.min(2, GameTask.shopColumn + 1);
                break;
            case Canvas.FIRE:
                this.useItem();
                break;
            default:
                break;
        }
    }

    /**
     * Won-level handling, reached from checkTimeUp once the goal is met. It shows screen 8 and
     * saves with saveState, or wipes the save under the license condition that onAction(8) also
     * checks. It restores health and clears wound and daze. replaySpeed is 140 / (photos + 1),
     * with at most 64 entries counted: 10 photos give 12 render frames per entry and none give
     * 140.
     */
    private void nextLevel() {
        if (this.progress >= this.goalScore) {
            GameTask.hintFrame = -999;
            this.clearCommands();
            this.setState(8);
            this.renderer.setScreen(8);
            this.finished = true;
            if (MainMIDlet.getInstance().getLicenseStatus() == MainMIDlet.getInstance().lastState) {
                this.hasSave = false;
                this.level = -1;
                this.menuIndex = 1;
            } else {
                this.hasSave = true;
            }
            GameTask.goalReached = false;
            GameTask.dazed = false;
            GameTask.wounded = false;
            GameTask.health = 100;
            if (MainMIDlet.getInstance().getLicenseStatus() == MainMIDlet.getInstance().lastState) {
                records.writeRecord(0, new byte[1]);
            } else {
                records.writeRecord(0, this.saveState());
            }
            this.sound.release();
            this.sound.play(1);
            this.running = false;
            final int entries = Math.max(Math.min(this.history.length, this.historyCount + 1), 1);
            GameTask.replaySpeed = 140 / entries;
            this.preRenderPending = true;
        }
    }

    /**
     * A null message hides the ticker.
     */
    public void clearTicker() {
        this.message = null;
    }

    /**
     * Sets the ticker first and the expiry after it, because setTicker resets tickerUntil to -1.
     */
    public void setTickerUntil(final String text, final int color, final boolean active, final long until) {
        this.setTicker(text, color, active);
        this.tickerUntil = until;
    }

    /**
     * Text wider than the ticker area scrolls, starting a fifth of the area's width in from its
     * left edge and moving as update decrements tickerOffset. Narrower text stays at offset 0,
     * whatever tickerActive the caller passed.
     */
    public void setTicker(final String ticker, final int tickerColor, final boolean tickerActive) {
        System.out.println("setTicker: " + ticker);
        this.message = ticker;
        this.tickerColor = tickerColor;
        this.tickerActive = tickerActive;
        this.tickerWidth = GameRenderer.smallFont.stringWidth(ticker);
        if (this.tickerWidth >= GameResources.tickerArea.width) {
            this.tickerActive = true;
            this.tickerOffset = GameResources.tickerArea.posX + GameResources.tickerArea.width / 5;
        } else {
            this.tickerActive = false;
            this.tickerOffset = 0;
        }
        this.tickerUntil = -1L;
    }

    /**
     * Buys upgrade item 0 to 5 at price levelPointsTable[item], needing strictly more coins than
     * the price. Items 0 and 3 raise zoom to 1 and 2, one per shop visit, and 1 adds 8 film up to
     * 24. Items 2, 4 and 5 add a decoy (up to 3), an antidote (up to 3) or a shield charge (up to
     * 12). Coins are taken only on success.
     */
    private void useItem() {
        String message = Strings.noMoneyText[this.language];
        final int item = GameTask.shopRow * 3 + GameTask.shopColumn;
        final int price = GameResources.levelPointsTable[item];
        final boolean affordable = this.coins > price;
        boolean maxed = false;
        boolean failed = false;
        switch (item) {
            case 0:
                if (affordable && GameTask.zoom < 1 && !this.bonusUsed) {
                    GameTask.zoom = 1;
                    this.bonusUsed = true;
                    break;
                }
                failed = true;
                break;
            case 1:
                if (affordable && GameTask.film < 24) {
                    GameTask.film += 8;
                    GameTask.film = Math.min(24, GameTask.film);
                    break;
                }
                failed = true;
                break;
            case 2:
                if (affordable && GameTask.decoys < 3) {
                    GameTask.decoys++;
                    break;
                }
                failed = true;
                break;
            case 3:
                if (affordable && GameTask.zoom < 2 && !this.bonusUsed) {
                    GameTask.zoom = 2;
                    this.bonusUsed = true;
                    break;
                }
                failed = true;
                break;
            case 4:
                if (affordable && GameTask.antidotes < 3) {
                    GameTask.antidotes++;
                    break;
                }
                failed = true;
                break;
            case 5:
                if (affordable && GameTask.shieldCharges < 12) {
                    GameTask.shieldCharges++;
                    break;
                }
                failed = true;
                break;
            default:
                break;
        }
        // A failure while the item is affordable means it is already at its limit, so the message
        // switches from the no-money text to an owned text.
        if (item != 0 && item != 3) {
            maxed = affordable && failed;
        } else if (failed && affordable) {
            message = Strings.cameraOwnedText[this.language];
        }
        if (maxed) {
            message = Strings.itemOwnedText[this.language];
        }
        if (failed) {
            this.setTickerUntil(message, 16711680, false, System.currentTimeMillis() + 2000L);
        } else {
            this.sound.play(3);
            this.setTickerUntil(Strings.thanksText[this.language], 16750848, false, System.currentTimeMillis() + 2000L);
            this.coins -= price;
        }
    }

    private static final int keyToAction(final int key) {
        return canvas.getGameAction(key);
    }

    /**
     * True only for the corner cells 0 and 2, and only when no current spawn on that side sits at
     * an offset with offset % 3 == 2; a lane-2 spawn at offset 5 closes cell 2.
     */
    private boolean isLaneOpen(final int cell) {
        if (cell != 0 && cell != 2) {
            return false;
        }
        final int side = cell == 0 ? 0 : 2;
        for (int i = this.spawnCount - 1; i >= 0; i--) {
            if (this.spawnOffset(i) % 3 == 2 && this.spawnLane(i) == side) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the cursor and re-aims. A move is refused while a rival stands in the target cell.
     * Cells 4 and 7, and side-column cells of a closed lane other than the corners 0 and 2, clear
     * the aim. Corners of a closed lane aim at the middle lane.
     */
    private void handleAimKey(final int key) {
        GameTask.idleTime = 0;
        final int action = keyToAction(key);
        final int cell = this.moveCursor(action);
        boolean forceCenter = action == Canvas.UP;
        if (cell >= 0 && this.tryMoveCursor(0, cell)) {
            this.renderer.lastSortTime = -1;
            GameTask.cursorCell = this.pathGrid.cellOf(0);
            final int cursor = GameTask.cursorCell;
            GameTask.avatarX = this.pathGrid.getX(cursor);
            GameTask.avatarY = this.pathGrid.getY(cursor);
            final int column = GameTask.cursorCell % 3;
            if (cursor != 4 && cursor != 7 && (this.laneEnabled[0] || column != 0 || !this.laneEnabled[0] && GameTask.cursorCell == 0)
                    && (this.laneEnabled[2] || column != 2 || !this.laneEnabled[2] && GameTask.cursorCell == 2)) {
                if (!this.laneEnabled[0] && GameTask.cursorCell == 0 || !this.laneEnabled[2] && GameTask.cursorCell == 2) {
                    forceCenter = true;
                }
                // Pressing against the grid edge leaves the cursor on the same cell, which cycles
                // aimStep to the next of the three aim targets.
                if (GameTask.cursorCell == GameTask.lastCursorCell) {
                    GameTask.aimStep = (GameTask.aimStep + 1) % 3;
                    this.chooseAim(forceCenter);
                } else {
                    // A new cell starts at aimStep 2, and cycleAim then steps to the first aim
                    // that matches a current spawn.
                    GameTask.lastCursorCell = GameTask.cursorCell;
                    GameTask.aimStep = 2;
                    final int aimed = GameTask.cursorCell;
                    if (this.focusIndex >= 0) {
                        this.chooseAim(GameResources.enemyObjects[this.focusIndex].cell == aimed || this.isLaneOpen(aimed) || forceCenter);
                        this.cycleAim(this.isLaneOpen(aimed));
                    } else {
                        this.chooseAim(this.isLaneOpen(aimed));
                        this.cycleAim(this.isLaneOpen(aimed));
                    }
                }
            } else {
                GameTask.aimLane = 0;
                GameTask.lastCursorCell = -1;
                GameTask.aimStep = -1;
            }
            // Aim time, target selection and pose are refreshed whenever the cell allows aiming.
            if (GameTask.lastCursorCell >= 0) {
                GameTask.aimFrame = this.frame;
                this.updateSelection();
                this.resetTargetPose();
            }
            // Stepping onto the alert cell wounds the player and ends the alert.
            if (GameTask.cursorCell == this.pathGrid.alertCell) {
                GameTask.hintFrame = this.frame;
                this.hintLabel.setText(Strings.warnings[this.language][2]);
                this.hintSubLabel.setText(Strings.hintLabels[this.language][1]);
                GameTask.wounded = true;
                this.pathGrid.alertCell = -1;
            }
            // Records up to four cursor cells after each photo into laneTable for behavior-2
            // markers; a photo from cell 5 fills slots 20 to 23.
            if (this.trackedLane >= 0 && this.laneCursor < 4) {
                this.laneTable[(this.trackedLane << 2) + this.laneCursor] = GameTask.cursorCell;
                this.laneCursor++;
            }
        }
        // Key code 48 is the '0' key. It cycles the tool 0, 3, 1, 2 and back to 0, and switching
        // to tool 1 starts with the shield down.
        if (key == 48) {
            this.renderer.needsClear = true;
            this.sound.play(3);
            GameTask.toolFrame = this.frame;
            this.hintLabel.setText("");
            this.hintSubLabel.setText("");
            switch (GameTask.tool) {
                case 0:
                    GameTask.tool = 3;
                    break;
                case 1:
                    GameTask.tool = 2;
                    break;
                case 2:
                    GameTask.tool = 0;
                    break;
                case 3:
                    GameTask.tool = 1;
                    GameTask.shielding = false;
                    break;
                default:
                    break;
            }
        }
        if (action == Canvas.FIRE) {
            this.useTool();
        }
    }

    /**
     * When the aim lands on a different actor, this restarts its pose animation: poseIndex -1 and
     * poseFrame -999 make animateTarget step to pose 0 at once. Actors 9 to 11 are left as they
     * are.
     */
    private void resetTargetPose() {
        if (GameTask.targetActor < 0) {
            return;
        }
        if (GameTask.targetActor >= 9 && GameTask.targetActor < 12) {
            return;
        }
        if (GameTask.targetActor != GameTask.poseActor) {
            GameTask.poseActor = GameTask.targetActor;
            final Actor target = GameResources.enemyObjects[GameTask.targetActor];
            target.poseIndex = -1;
            target.poseFrame = -999;
            this.animateTarget();
        }
    }

    /**
     * Tries the next three aim steps for one that matches a current spawn's lane and offset. Three
     * steps bring aimStep back to where it started, so without a match the middle lane falls back
     * to its fixed aim and side lanes move one step further. Starting at 2, the tries are 0, 1 and
     * 2 and the fallback lands on 0.
     */
    private void cycleAim(final boolean forceCenter) {
        for (int i = 0; i < 3; i++) {
            GameTask.aimStep = (GameTask.aimStep + 1) % 3;
            this.chooseAim(forceCenter);
            for (int j = this.getSpawnCount() - 1; j >= 0; j--) {
                if (this.spawnLane(j) == GameTask.aimLane && this.spawnOffset(j) == GameTask.aimCell) {
                    return;
                }
            }
        }
        if (GameTask.aimLane == 1) {
            GameTask.aimCell = 1;
            GameTask.aimStep = 1;
        } else {
            GameTask.aimStep = (GameTask.aimStep + 1) % 3;
            this.chooseAim(forceCenter);
        }
    }

    /**
     * Applies the selected tool on FIRE: 0 takes a photo, 1 raises the shield while charges
     * remain, 2 throws a decoy, and 3 uses an antidote against the daze. An empty tool shows its
     * hint and an error mark. Decoy and antidote switch back to the camera afterwards, whether
     * used or not.
     */
    private void useTool() {
        this.renderer.needsClear = true;
        boolean available = true;
        int nextTool = -1;
        switch (GameTask.tool) {
            case 0:
                this.takePhoto();
                return;
            case 1:
                if (GameTask.shieldCharges > 0) {
                    if (!GameTask.shielding) {
                        this.sound.play(3);
                    }
                    GameTask.shielding = true;
                    break;
                }
                available = false;
                break;
            case 2:
                if (GameTask.decoys > 0) {
                    this.sound.play(3);
                    GameTask.decoys--;
                    final int playerCell = this.pathGrid.cellOf(0);
                    // The decoy lands beside the player, one cell right from column 0 and one cell
                    // left otherwise: cell 0 gives 1 and cell 4 gives 3.
                    final int decoyCell = playerCell + (playerCell % 3 >= 1 ? -1 : 1);
                    // The slot is the highest empty one, or else the slot after the last one
                    // thrown.
                    int slot = (GameTask.lastDecoy + 1) % 3;
                    for (int i = GameTask.decoyCells.length - 1; i >= 0; i--) {
                        if (GameTask.decoyCells[i] == -1) {
                            slot = i;
                            break;
                        }
                    }
                    GameTask.activeDecoys = Math.min(3, GameTask.activeDecoys + 1);
                    GameTask.decoyCells[slot] = decoyCell;
                    GameTask.decoyX[slot] = this.pathGrid.getX(decoyCell);
                    GameTask.decoyY[slot] = this.pathGrid.getY(decoyCell);
                    GameTask.decoyOriginX = GameTask.avatarX;
                    GameTask.decoyOriginY = GameTask.avatarY;
                    GameTask.lastDecoy = slot;
                    GameTask.decoyThrowFrame = this.currentFrame();
                } else {
                    available = false;
                }
                nextTool = 0;
                break;
            case 3:
                if (GameTask.antidotes > 0) {
                    this.sound.play(3);
                    GameTask.antidotes--;
                    GameTask.dazed = false;
                    GameTask.cureFrame = this.frame;
                } else {
                    available = false;
                }
                nextTool = 0;
                break;
            default:
                break;
        }
        if (!available) {
            GameTask.errorFrame = this.frame;
            GameTask.errorTool = GameTask.tool;
            GameTask.hintFrame = this.frame;
            this.hintLabel.setText(Strings.hints[this.language][GameTask.tool]);
            this.hintSubLabel.setText(Strings.hintLabels[this.language][0]);
        }
        if (nextTool >= 0) {
            GameTask.tool = nextTool;
        }
    }

    /**
     * Takes a photo at most once per 15 frames, at a cost of zoom + 1 film. It scores the aimed or
     * last aimed actor by its distance from the viewfinder centre and queues the coins and
     * progress. It also records the shot for the replay and can trigger return throws.
     */
    private void takePhoto() {
        if (GameTask.shotFrame + 15 > this.frame) {
            return;
        }
        if (GameTask.cursorCell != 4 && GameTask.cursorCell != 7) {
            // Side cells of a closed lane below the top row can't take photos.
            if (!this.laneEnabled[0] && GameTask.cursorCell % 3 == 0 && GameTask.cursorCell >= 3) {
                return;
            }
            if (!this.laneEnabled[2] && GameTask.cursorCell % 3 == 2 && GameTask.cursorCell >= 3) {
                return;
            }
            final int cost = GameTask.zoom + 1;
            if (GameTask.film - cost < 0) {
                GameTask.errorFrame = this.frame;
                GameTask.errorTool = 0;
                GameTask.hintFrame = this.frame;
                this.hintLabel.setText(Strings.hints[this.language][0]);
                this.hintSubLabel.setText(Strings.hintLabels[this.language][0]);
                this.sound.play(3);
                return;
            }
            this.sound.playSound(5, cost);
            final Actor target = GameTask.targetSubject;
            int shotX = 0;
            int shotY = 0;
            if (GameTask.targetActor >= 0 || GameTask.lastTargetActor >= 0) {
                shotX = target.screenX;
                shotY = target.screenY;
            }
            GameTask.shotX = shotX;
            GameTask.shotY = shotY;
            GameTask.shotActor = GameTask.targetActor;
            if (GameTask.shotActor < 0) {
                GameTask.shotActor = GameTask.lastTargetActor;
            }
            int score = 0;
            if (GameTask.shotActor >= 0) {
                // Accuracy falls off with the distance from the viewfinder centre
                final int dx = shotX - (GameResources.viewfinder.posX - 16 + (GameResources.viewfinder.width >> 1));
                // Accuracy uses the larger of |dx| and |dy| against half the viewfinder width less
                // 4. A width of 88 gives 40, so dx 10 and dy -20 give 100 - 20 * 100 / 40 = 50.
                final int dy = shotY - (GameResources.viewfinder.posY - 16 + (GameResources.viewfinder.height >> 1));
                final int accuracy = 100
                        - Math.min(100, Math.max(Math.max(Math.abs(dx), Math.abs(dy)) * 100 / (GameResources.viewfinder.width - 8 >> 1), 0));
                if (target != null) {
                    // Score is (accuracy + 10) * worth / 100, so accuracy 50 and worth 40 give 24.
                    // Bonus slots up to 5 add 20 percent plus 2 (24 * 12 / 10 + 2 = 30), and
                    // higher slots add 30 percent plus 3.
                    score = (accuracy + 10) * target.worth / 100;
                    if (GameTask.bonusSlot >= 0) {
                        final int bonus = GameTask.bonusSlot <= 5 ? 2 : 3;
                        score = score * (10 + bonus) / 10 + bonus;
                    }
                    this.trackedLane = GameTask.cursorCell;
                    this.laneCursor = 0;
                }
                // A daze halves the score, which is then rounded down to an even number.
                if (GameTask.dazed) {
                    score >>= 1;
                }
                score = score >> 1 << 1;
            }
            // The score is multiplied by the film cost, and each point earns 29 coins: 30 points
            // at zoom 1 give 60 progress and 1740 coins.
            final int total = score * cost;
            this.pendingCoins += total * 29;
            this.pendingProgress += total;
            GameTask.shotScore = total;
            GameTask.shotMultiplier = cost;
            GameTask.shotZoom = GameTask.zoom;
            if (target != null) {
                final int spawn = GameTask.targetIndex;
                // A photo comment shows at most once per 100 frames; adding the table length keeps
                // the index valid when shotActor is -1.
                if (GameTask.commentFrame + 100 < this.frame) {
                    GameTask.commentFrame = this.frame;
                    this.commentLabel.setText(Strings.comments[this.language][(GameTask.shotActor + Strings.comments[this.language].length)
                            % Strings.comments[this.language].length]);
                    final Sprite finder = GameResources.viewfinder;
                    final int offsetY = target.isMoving ? finder.width : GameRenderer.labelHeight + (DrawUtil.iconSize >> 1) - 2;
                    this.commentLabel.setPosition(finder.posX + (finder.width >> 1), finder.posY + offsetY);
                }
                target.shotTime = this.tick();
                // Photographing a regular actor while no marker is flying provokes return throws.
                // The photographed spawn throws at the cursor with repeats set to min(3, level /
                // 2). With more than one spawn, markerCount - 1 others aim at neighbouring cells
                // and land a little later.
                if (GameTask.shotActor < 9 && this.shotCount == 0) {
                    target.isLocked = true;
                    target.lastCell = GameTask.cursorCell;
                    final Marker[] markers = this.shots;
                    final Marker first = markers[0];
                    final int spawns = this.spawnCount;
                    final int extra = this.markerCount - 1;
                    if (spawn >= 0) {
                        this.placeMarker(first, spawn, GameTask.cursorCell);
                        first.repeats = Math.min(3, this.level >> 1);
                        first.duration = Actor.reactionTime * 8 / 10 - (5 - first.delay);
                        this.shotCount = 1;
                        first.followIndex = 0;
                    }
                    if (spawns > 1) {
                        for (int k = 0; k < extra; k++) {
                            final Marker marker = markers[k + 1];
                            this.placeMarker(marker, k % spawns, this.pickNeighbourCell(GameTask.cursorCell, k));
                            marker.duration = Actor.reactionTime + (k << 1) - (5 - marker.delay);
                        }
                        this.shotCount = extra + 1;
                    }
                }
            }
            GameTask.film -= cost;
            if (GameTask.film < 0) {
                GameTask.film = 0;
            }
            // Hints at the next zoom upgrade once coins, counted up plus pending, exceed its
            // price.
            if (GameTask.zoom == 0 && this.coins + this.pendingCoins > GameResources.levelPointsTable[0]
                    || GameTask.zoom == 1 && this.coins + this.pendingCoins > GameResources.levelPointsTable[3]) {
                GameTask.hintFrame = this.frame;
                this.hintLabel.setText(Strings.hints[this.language][4]);
                this.hintSubLabel.setText(Strings.hintLabels[this.language][0]);
                GameTask.hintVisible = true;
            }
            GameTask.bonusValue = total;
            GameTask.shotFrame = this.frame;
            GameTask.shotCell = GameTask.cursorCell;
            GameTask.shotTaken = true;
            // The rating is -1 or 1 for the middle lane, depending on whether anything was aimed
            // at. Otherwise it is (row + column) of aimCell mod 6, so aimCell 7 rates 3.
            if (GameTask.aimLane == 1) {
                GameTask.shotRating = GameTask.targetActor < 0 && GameTask.lastTargetActor < 0 ? -1 : 1;
            } else {
                GameTask.shotRating = (GameTask.aimCell / 3 + GameTask.aimCell % 3) % 6;
            }
            // The seven-int record layout is the one replayHistory copies back.
            this.history[this.historyCount % this.history.length] = new int[] { GameTask.shotScore, GameTask.shotMultiplier,
                    GameTask.shotX, GameTask.shotY, GameTask.shotActor, GameTask.shotRating, GameTask.bonusSlot };
            this.historyCount++;
            GameTask.goalReached = this.progress >= this.goalScore;
            // Column actors get moveStart -999 so they step at once; with shotFrame fresh, they
            // then gather in the middle column.
            for (int k = this.farActorCount; k < this.farActorCount + this.columnsCount; k++) {
                this.laneActors[k].moveStart = -999;
            }
        }
    }

    /**
     * Moves entity into cell unless a rival (mode 0) is standing there. A blocked move makes that
     * rival wait 20 frames, shows the bump hint only the first time, and plays the bump sound.
     */
    private boolean tryMoveCursor(final int entity, final int cell) {
        final int count = this.laneActorCount;
        for (int k = 0; k < count; k++) {
            final MoveState actor = this.laneActors[k];
            if (actor.mode == 0 && actor.cell == cell) {
                actor.blockFrame = this.frame;
                GameTask.lastBlockFrame = actor.blockFrame;
                this.reactionLabel.setText("@#$%");
                if (GameTask.firstBlockFrame < 0) {
                    GameTask.firstBlockFrame = this.frame;
                    GameTask.hintFrame = this.frame;
                    GameTask.hintVisible = true;
                    this.hintLabel.setText(Strings.hints[this.language][6]);
                    this.hintSubLabel.setText(Strings.hintLabels[this.language][2]);
                }
                this.sound.play(4);
                this.vibrate();
                return false;
            }
        }
        this.pathGrid.insert(entity, cell);
        return true;
    }

    /**
     * Finds the current target by scanning spawns from last to first for one whose offset and lane
     * match aimCell and aimLane. A middle-lane entry also needs its actor in the cursor cell while
     * targetExposed is set. The previous target moves to lastTargetActor, and cells 4 and 7 select
     * nothing.
     */
    private void updateSelection() {
        if (GameTask.targetActor >= 0) {
            GameTask.lastTargetActor = GameTask.targetActor;
        }
        GameTask.targetActor = -1;
        if (GameTask.cursorCell != 4 && GameTask.cursorCell != 7) {
            int lane = 0;
            final int count = this.getSpawnCount();
            final int aimCell = GameTask.aimCell;
            final int aimLane = GameTask.aimLane;
            boolean found = false;
            int k = count - 1;
            while (k >= 0) {
                final int offset = this.spawnOffset(k);
                if (offset == aimCell) {
                    lane = this.spawnLane(k);
                    if (lane == aimLane) {
                        if (lane == 1) {
                            final Actor actor = GameResources.enemyObjects[this.spawnActor(k)];
                            if (actor.cell == GameTask.cursorCell && GameTask.targetExposed) {
                                found = true;
                            }
                        } else {
                            found = true;
                        }
                    }
                }
                if (!found) {
                    k--;
                    continue;
                }
                GameTask.targetIndex = k;
                GameTask.targetActor = this.spawnActor(k);
                GameTask.targetSubject = GameResources.enemyObjects[GameTask.targetActor];
                GameTask.bonusSlot = this.spawnBonusSlot(k);
                GameTask.targetOffset = offset;
                GameTask.targetLane = lane;
                break;
            }
            if (!found) {
                this.targetLabel.setText("");
            }
        }
    }

    /**
     * Maps the cursor cell and aimStep to a lane and offset. Cell 0 aims lane 0 at offsets 8, 5
     * and 2 for steps 0 to 2, cell 3 at 7, 4 and 1, and cell 6 at 6, 3 and 0; cells 2, 5 and 8 do
     * the same on lane 2. Cell 1, or a corner with forceCenter, aims the middle lane at offset 1.
     * Targets are cleared so updateSelection picks afresh.
     */
    private void chooseAim(final boolean forceCenter) {
        final int row = GameTask.aimStep * 3;
        switch (GameTask.lastCursorCell) {
            case 0:
                if (forceCenter) {
                    GameTask.aimLane = 1;
                    GameTask.aimCell = 1;
                    GameTask.aimStep = 1;
                    break;
                }
                GameTask.aimLane = 0;
                GameTask.aimCell = 8 - row;
                break;
            case 1:
                GameTask.aimLane = 1;
                GameTask.aimCell = 1;
                GameTask.aimStep = 1;
                break;
            case 2:
                if (forceCenter) {
                    GameTask.aimLane = 1;
                    GameTask.aimCell = 1;
                    GameTask.aimStep = 1;
                    break;
                }
                GameTask.aimLane = 2;
                GameTask.aimCell = 8 - row;
                break;
            case 3:
                GameTask.aimLane = 0;
                GameTask.aimCell = 7 - row;
                break;
            case 5:
                GameTask.aimLane = 2;
                GameTask.aimCell = 7 - row;
                break;
            case 6:
                GameTask.aimLane = 0;
                GameTask.aimCell = 6 - row;
                break;
            case 8:
                GameTask.aimLane = 2;
                GameTask.aimCell = 6 - row;
                break;
            default:
                break;
        }
        GameTask.targetActor = -1;
        GameTask.lastTargetActor = -1;
        GameTask.focusIndex = GameTask.aimCell << 1;
    }

    /**
     * Returns the neighbouring cell for a direction, clamped to the grid, or -1 for any other
     * action; RIGHT from cell 5 returns 5 itself.
     */
    public int moveCursor(final int action) {
        final int cell = GameTask.cursorCell;
        int column = cell % 3;
        int row = cell / 3;
        switch (action) {
            case Canvas.UP:
                row = Math.max(0, row - 1);
                break;
            case Canvas.LEFT:
                column = Math.max(0, column - 1);
                break;
            case Canvas.RIGHT:
                column = Math.min(2, column + 1);
                break;
            case Canvas.DOWN:
                row = Math.min(2, row + 1);
                break;
            default:
                return -1;
        }
        return column + row * 3;
    }

    /**
     * The labels are copied so refreshMenu can blank entry 0 without changing the shared table.
     */
    public void showMainMenu() {
        this.showMenuCommands();
        this.menuLabels = Strings.copy(Strings.mainMenu[this.language]);
        this.menuMode = 0;
        this.refreshMenu();
    }

    /**
     * Menu keys by menuMode. On the main menu, FIRE on entry 0 resumes the level in progress or
     * loads the save, and entry 1 starts a new game. Entries 2 to 5 show scores, options, help
     * topics and the about text, and key -7 asks before quitting. Text screens scroll with UP and
     * DOWN, and key -7 returns to the entry that opened them.
     */
    private void handleMenuInput(final int key) {
        final int gameAction = canvas.getGameAction(key);
        switch (this.menuMode) {
            case 0:
                if (key == -6) {
                    break;
                }
                if (key == -7) {
                    // Exit asks "more games?" first; commandAction ends the MIDlet on either answer.
                    final Form prompt = new Form("");
                    prompt.append(Strings.moreGamesPrompt[this.language][0]);
                    prompt.addCommand(makeCommand(Strings.quitDialog[this.language][1], true));
                    prompt.addCommand(makeCommand(Strings.quitDialog[this.language][2], false));
                    prompt.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(prompt);
                    break;
                }
                switch (gameAction) {
                    case Canvas.UP:
                        // UP stops at entry 1 while entry 0 is blank.
                        this.menuIndex = Math.max(!this.hasSave && this.level <= 0 ? 1 : 0, this.menuIndex - 1);
                        break;
                    case Canvas.DOWN:
                        this.menuIndex = Math.min(this.menuLabels.length - 1, this.menuIndex + 1);
                        break;
                    case Canvas.FIRE:
                        switch (this.menuIndex) {
                            case 0:
                                if (this.level != -1) {
                                    this.renderer.needsClear = true;
                                    // Music restarts from the level track if sound was switched on
                                    // since pausing; otherwise the paused music resumes.
                                    if (this.resumeAvailable) {
                                        this.sound.stopAll();
                                        this.sound.playMusic(this.level);
                                        this.resumeAvailable = false;
                                    } else {
                                        this.sound.resumeMusic();
                                    }
                                    this.setState(4);
                                    this.renderer.setScreen(3);
                                    this.running = true;
                                    this.inMenu = false;
                                    this.showGameCommands();
                                    break;
                                }
                                // With no level in progress, a save of at least 10 bytes is
                                // loaded.
                                if (records.readRecord(0).length >= 10) {
                                    this.sound.stopAll();
                                    GameResources.initSprites();
                                    this.loadGame(records.readRecord(0));
                                    this.showGameCommands();
                                }
                                break;
                            case 1:
                                // Under this license condition, a new game shows the trial screen
                                // instead.
                                if (MainMIDlet.getInstance().getLicenseStatus() == MainMIDlet.getInstance().lastState) {
                                    MainMIDlet.getInstance().showTrialScreen();
                                    break;
                                }
                                this.showMainMenu();
                                this.startNewGame();
                                break;
                            case 2:
                                this.showHighScores();
                                break;
                            case 3:
                                this.menuIndex = 0;
                                this.showOptions();
                                break;
                            case 4:
                                this.showHelpMenu();
                                this.menuIndex = 0;
                                this.showBackCommand();
                                break;
                            case 5:
                                this.menuMode = 3;
                                this.selectedLabel = this.menuLabels[this.menuIndex];
                                this.wrapText(Strings.getAboutText() + "\n");
                                this.showBackCommand();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 3:
            case 6:
            case 7:
                if (key == -6) {
                    break;
                }
                if (key == -7) {
                    switch (this.menuMode) {
                        case 1:
                            this.menuIndex = 2;
                            this.showMainMenu();
                            break;
                        case 3:
                            this.menuIndex = 5;
                            this.showMainMenu();
                            break;
                        case 6:
                        case 7:
                            this.showHelpMenu();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                switch (gameAction) {
                    case Canvas.UP:
                        this.scrollOffset = Math.max(0, this.scrollOffset - 1);
                        break;
                    case Canvas.DOWN:
                        this.scrollOffset = Math.min(this.maxScroll, this.scrollOffset + 1);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
            case 5:
                if (key == -6) {
                    break;
                }
                if (key == -7) {
                    // Going back from options lands on entry 3, and from help on entry 4.
                    this.menuIndex = this.menuMode == 4 ? 3 : 4;
                    this.showMainMenu();
                    break;
                }
                switch (gameAction) {
                    case Canvas.UP:
                        this.menuIndex = Math.max(0, this.menuIndex - 1);
                        break;
                    case Canvas.DOWN:
                        this.menuIndex = Math.min(this.menuLabels.length - 1, this.menuIndex + 1);
                        break;
                    case Canvas.FIRE:
                        if (this.menuMode == 4) {
                            if (this.menuIndex == 0) {
                                this.soundOn = !this.soundOn;
                                if (this.soundOn) {
                                    this.sound.playMusic(-1);
                                    this.sound.play(7);
                                    this.resumeAvailable = true;
                                } else {
                                    this.sound.stopAll();
                                    this.sound.playMusic(-1);
                                }
                            } else {
                                // Calling vibrate right after the switch gives a buzz only when
                                // vibration is now on.
                                this.vibrateOn = !this.vibrateOn;
                                this.vibrate();
                            }
                            this.showOptions();
                            break;
                        }
                        this.selectedLabel = this.menuLabels[this.menuIndex];
                        if (this.menuIndex == 0) {
                            this.wrapText(Strings.introStory[this.language]);
                            this.menuMode = 6;
                        } else if (this.menuIndex == 1) {
                            this.wrapText(Strings.tipStory[this.language]);
                            this.menuMode = 7;
                        } else if (this.menuIndex == 2) {
                            this.wrapText(Strings.controlsHelp[this.language]);
                            this.menuMode = 7;
                        } else if (this.menuIndex == 3) {
                            this.wrapText(Strings.hintText[this.language]);
                            this.menuMode = 7;
                        }
                        this.showBackCommand();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces both soft keys with blank commands. Like the other command methods, it returns
     * early when commandState already matches and removes the old pair before adding the new one.
     */
    private void clearCommands() {
        if (this.commandState == 0) {
            return;
        }
        this.commandState = 0;
        removeCommand(this.leftCommand);
        removeCommand(this.rightCommand);
        this.leftCommand = makeCommand(" ", false);
        this.rightCommand = makeCommand(" ", true);
        addCommandSafe(this.leftCommand);
        addCommandSafe(this.rightCommand);
    }

    /**
     * Resets the level to 1, the inventory, coins and progress, wipes the save and shows the
     * new-game intro (screen 4, gameState 2). handleKey then waits for key -7 to call onAction(4),
     * which loads the level.
     */
    public void startNewGame() {
        GameResources.unloadAll();
        this.sound.stopAll();
        this.sound.playMusic(-1);
        GameResources.initHomeScreen(true);
        this.level = 1;
        GameTask.film = 16;
        GameTask.lives = 1;
        GameTask.health = 100;
        GameTask.zoom = 0;
        GameTask.shieldCharges = 3;
        GameTask.antidotes = 1;
        GameTask.decoys = 1;
        records.writeRecord(0, new byte[1]);
        this.hasSave = false;
        this.coins = 0;
        this.progress = 0;
        this.setState(2);
        this.startTime = System.currentTimeMillis();
        this.renderer.setScreen(4);
        this.running = true;
        this.inMenu = false;
    }

    /**
     * In-game soft keys, installed at most once in a row thanks to commandState.
     */
    private void showGameCommands() {
        if (this.commandState == 1) {
            return;
        }
        this.commandState = 1;
        removeCommand(this.leftCommand);
        removeCommand(this.rightCommand);
        this.leftCommand = makeCommand(Strings.labels[this.language][8], false);
        this.rightCommand = makeCommand(Strings.locationNames[this.language][4], true);
        addCommandSafe(this.leftCommand);
        addCommandSafe(this.rightCommand);
    }

    /**
     * Main-menu soft keys: a blank left command and a labelled selected one.
     */
    private void showMenuCommands() {
        if (this.commandState == 7) {
            return;
        }
        this.commandState = 7;
        removeCommand(this.leftCommand);
        removeCommand(this.rightCommand);
        this.leftCommand = makeCommand(" ", false);
        this.rightCommand = makeCommand(Strings.labels[this.language][3], true);
        addCommandSafe(this.leftCommand);
        addCommandSafe(this.rightCommand);
    }

    /**
     * Back soft key used by text screens, options and shop pages.
     */
    private void showBackCommand() {
        if (this.commandState == 2) {
            return;
        }
        this.commandState = 2;
        removeCommand(this.leftCommand);
        removeCommand(this.rightCommand);
        this.leftCommand = makeCommand(" ", false);
        this.rightCommand = makeCommand(Strings.labels[this.language][2], true);
        addCommandSafe(this.leftCommand);
        addCommandSafe(this.rightCommand);
    }

    private void showHelpMenu() {
        this.showBackCommand();
        this.menuLabels = Strings.copy(Strings.helpTopics[this.language]);
        this.menuMode = 5;
    }

    /**
     * Option labels show the current setting: label 4 or 5 for sound, 6 or 7 for vibration.
     */
    private void showOptions() {
        this.menuMode = 4;
        final int soundLabel = this.soundOn ? 4 : 5;
        final int vibrateLabel = this.vibrateOn ? 6 : 7;
        this.menuLabels = new String[] { Strings.labels[this.language][soundLabel], Strings.labels[this.language][vibrateLabel] };
        this.showBackCommand();
    }

    public final boolean isLaneEnabled(final int lane) {
        return this.laneEnabled[lane];
    }

    /**
     * Twenty frames make one tick.
     */
    public int tick() {
        return this.frame / 20;
    }

    public int currentFrame() {
        return this.frame;
    }

    public void setLevel(final int lvl) {
        this.level = lvl;
    }

    public void setMarkerCount(final int markerCount) {
        this.markerCount = markerCount;
    }

    public int timeLimit() {
        return this.duration;
    }

    public int getGoalScore() {
        return this.goalScore;
    }

    public int getScore() {
        return this.coins;
    }

    /**
     * Arms or disarms both helper throwers together with autoFire, which checkHits and
     * updateMarkers test.
     */
    public void setHelpersArmed(final boolean armed) {
        this.actors[0].armed = armed;
        this.actors[1].armed = armed;
        this.autoFire = armed;
    }

    public void setFrame(final int frame) {
        this.frame = frame;
    }

    /**
     * Packs the save into 13 bytes. Coins take four base-100 digits, lowest first (123456 gives
     * 56, 34, 12, 0). Then come lives, film, zoom, antidotes, decoys and shield charges, the level
     * as two base-100 digits, and the bonus flag. Each base-100 digit fits in a signed byte.
     */
    public byte[] saveState() {
        final byte[] data = new byte[13];
        data[0] = (byte) (this.coins % 100);
        data[1] = (byte) (this.coins / 100 % 100);
        data[2] = (byte) (this.coins / 10000 % 100);
        data[3] = (byte) (this.coins / 1000000 % 100);
        data[4] = (byte) GameTask.lives;
        data[5] = (byte) GameTask.film;
        data[6] = (byte) GameTask.zoom;
        data[7] = (byte) GameTask.antidotes;
        data[8] = (byte) GameTask.decoys;
        data[9] = (byte) GameTask.shieldCharges;
        data[10] = (byte) (this.level % 100);
        data[11] = (byte) (this.level / 100 % 100);
        data[12] = (byte) (this.bonusUsed ? 1 : 0);
        return data;
    }

    /**
     * Restores a save written by saveState, returning false for null or short data. The saved
     * level is the one last won, so play resumes at level + 1, the same step onAction(8) takes.
     * loadLevel runs before the inventory is restored.
     */
    public boolean loadGame(final byte[] data) {
        System.out.println("load game");
        if (data == null) {
            return false;
        }
        if (data.length < 13) {
            return false;
        }
        this.level = data[10] + data[11] * 100;
        this.loadLevel(this.level + 1);
        this.coins = data[0] + data[1] * 100 + data[2] * 10000 + data[3] * 1000000;
        GameTask.lives = data[4];
        GameTask.film = data[5];
        GameTask.zoom = data[6];
        GameTask.antidotes = data[7];
        GameTask.decoys = data[8];
        GameTask.shieldCharges = data[9];
        this.bonusUsed = data[12] == 1;
        this.setState(4);
        this.running = false;
        this.renderer.setScreen(5);
        this.showLevelTicker();
        return true;
    }

    public int getLanguage() {
        return this.language;
    }

    /**
     * Pads scores on the left to seven digits, so 4250 becomes 0004250; longer values keep their
     * last seven digits.
     */
    public void setScoreTable(final String[][] table) {
        this.scoreTable = table;
        // Scores are shown left-padded to seven digits
        for (int i = this.scoreTable.length - 1; i >= 0; i--) {
            final String padded = "0000000" + this.scoreTable[i][1];
            final int length = padded.length();
            this.scoreTable[i][1] = padded.substring(length - 7, length);
        }
    }

    public boolean soundEnabled() {
        return this.soundOn;
    }

    /**
     * Per-level reset. The -999 and -998 sentinels differ from tick 0 and step 0, so the first
     * paint of the level runs both the per-tick and the five-frame logic.
     */
    public void resetFields() {
        this.focusIndex = -1;
        this.pendingCoins = 0;
        this.pendingProgress = 0;
        this.progress = 0;
        this.eventFrame = -999;
        this.renderer.lastSortTime = -999;
        this.renderer.frameCounter = -100;
        this.lastMoveStep = -999;
        this.moveStep = -998;
        this.lastHandledTick = -999;
        this.currentTick = -998;
        this.eventFrame = -999;
        this.setFrame(0);
        GameTask.reset();
        this.shotCount = 0;
        this.pathGrid.alertCell = -1;
        this.pathGrid.alertFrame = -999;
        for (int i = 0; i < 9; i++) {
            final Marker marker = this.shots[i];
            marker.spawnFrame = -999;
            marker.idle = true;
        }
    }

    /**
     * Scripts the middle-lane actor's 160-frame walk-through in ticks since appearFrame. Ticks 0
     * to 6 keep pendingAction 3, and ticks 3 to 6 expose it to photos. Its cell runs 0, 0, 1, 1,
     * 2, 2 over ticks 1 to 6, mirrored unless index is 9. Ticks 1 to 6 fill the table with three
     * special actors plus the focus actor on lane 1 at offset 1 with bonus slot 6.
     */
    public void setTarget(final Actor actor, final int index) {
        if (actor.appearFrame + 160 > this.frame) {
            final int ticks = (this.frame - actor.appearFrame) / 20;
            this.pendingAction = ticks < 7 ? 3 : -1;
            GameTask.targetExposed = ticks >= 3 && ticks <= 6;
            final boolean fromLeft = index == 9;
            actor.cell = Math.min((ticks - 3 >> 1) + 1, 2);
            if (!fromLeft) {
                actor.cell = 2 - actor.cell;
            }
            if (ticks > 0) {
                // Pattern 0 strikes on ticks 1, 4 and 7, pattern 1 on ticks 3 and 6.
                if (GameTask.strikePattern == 0) {
                    GameTask.striking = (ticks - 1) % 3 == 0;
                } else {
                    GameTask.striking = ticks % 3 == 0;
                }
            } else {
                GameTask.striking = false;
            }
            if (ticks == 0) {
                GameTask.strikePattern = GameResources.nextRandom() % 2;
            } else if (ticks < 7) {
                this.spawnCount = 4;
                // The specials come from the side the actor enters on until tick 4 and from the
                // other side after that.
                final int side = ticks <= 4 ? (fromLeft ? 0 : 2) : (fromLeft ? 2 : 0);
                final int offset = GameTask.strikePattern * 6;
                final int[] specials = GameResources.specialActors;
                this.spawnTable[0] = specials[GameTask.strikePattern];
                this.spawnTable[4] = specials[GameTask.strikePattern + 1];
                this.spawnTable[8] = specials[GameTask.strikePattern + 2];
                this.spawnTable[1] = side;
                this.spawnTable[5] = side;
                this.spawnTable[9] = side;
                this.spawnTable[2] = offset;
                this.spawnTable[6] = offset + 1;
                this.spawnTable[10] = offset + 2;
                this.spawnTable[3] = -1;
                this.spawnTable[7] = -1;
                this.spawnTable[11] = -1;
                this.spawnTable[12] = index;
                this.spawnTable[13] = 1;
                this.spawnTable[14] = 1;
                this.spawnTable[15] = 6;
            }
        } else {
            this.focusIndex = -1;
            GameTask.striking = false;
            GameTask.targetExposed = false;
        }
    }

    /**
     * Places an actor relative to the viewfinder centre that takePhoto measures accuracy against.
     * After swayDelay frames it drifts by 2 * sway * t / swayTime - sway * t * t / swayDivisor,
     * with t capped at swayTime. x flips when the sway is mirrored.
     */
    public void trackActor(final Actor actor) {
        final int elapsed = this.currentFrame() - actor.poseFrame;
        int x = actor.offsetX;
        int y = actor.offsetY;
        if (elapsed > Actor.swayDelay) {
            int t = elapsed - Actor.swayDelay;
            if (t > Actor.swayTime) {
                t = Actor.swayTime;
            }
            final int divisor = Actor.swayDivisor;
            final int squared = t * t;
            final int fallX = actor.swayX * squared / divisor;
            x += (actor.swayX * t / Actor.swayTime << 1) - fallX;
            final int fallY = actor.swayY * squared / divisor;
            y += (actor.swayY * t / Actor.swayTime << 1) - fallY;
        }
        if (Actor.swayMirrored) {
            x *= -1;
        }
        actor.screenX = x + (GameResources.viewfinder.posX - 16 + (GameResources.viewfinder.width >> 1));
        actor.screenY = y + (GameResources.viewfinder.posY - 16 + (GameResources.viewfinder.height >> 1));
    }

    /**
     * Shows the next recorded photo, cycling through historyCount entries; past 64 photos the
     * index wraps onto the ring's slots. The record is copied into the same GameTask shot fields
     * that takePhoto sets.
     */
    public void replayHistory() {
        if (this.historyCount == 0) {
            return;
        }
        GameTask.replayCount++;
        GameTask.replayIndex = (GameTask.replayIndex + 1) % this.historyCount;
        GameTask.replayEntry = this.history[GameTask.replayIndex % this.history.length];
        if (GameTask.replayEntry == null) {
            return;
        }
        final int[] entry = GameTask.replayEntry;
        GameTask.shotScore = entry[0];
        GameTask.shotMultiplier = entry[1];
        GameTask.shotX = entry[2];
        GameTask.shotY = entry[3];
        GameTask.shotActor = entry[4];
        GameTask.shotRating = entry[5];
        GameTask.bonusSlot = entry[6];
    }

    /**
     * Splits text into lines no wider than the screen width less 30 in the large font. breaks[0]
     * is 0, each later entry is the index where a line ends, and the next line starts one past it.
     * A line ends at a newline or at the last space that fits; with no space it is cut two
     * characters short.
     */
    public void wrapText(final String text) {
        final int maxWidth = DrawUtil.screenWidth - 30;
        this.wrappedText = text.toCharArray();
        final char[] chars = this.wrappedText;
        final int length = chars.length;
        final Font font = GameRenderer.largeFont;
        final int margin = GameRenderer.textMargin;
        // Every line takes at least one character, so length + 1 entries hold all the breaks.
        final int[] breaks = new int[length + 1];
        final int visibleHeight = 200 - margin;
        int start = 0;
        int line = 1;
        for (int i = 0; i < breaks.length; i++) {
            breaks[i] = -1;
        }
        breaks[0] = 0;
        while (start < length) {
            int count;
            for (count = 0; count + start < length - 2 && font.charsWidth(chars, start, count) < maxWidth && chars[start + count] != '\n'; count++) {
            }
            if (chars[start + count] != '\n') {
                if (count + start == length - 1) {
                    count++;
                } else {
                    // Break at the last space that fits
                    int cut;
                    for (cut = count - 1; cut > 0 && chars[start + cut] != ' '; cut--) {
                    }
                    if (cut > 0) {
                        cut++;
                    }
                    if (cut == 0) {
                        cut = count - 2;
                    }
                    count = cut;
                }
            }
            breaks[line++] = count + start;
            start = count + start + 1;
            if (breaks[line - 1] + 2 >= length) {
                break;
            }
        }
        this.lineCount = line;
        // maxScroll counts the lines beyond those that fit in 200 - margin pixels, plus one;
        // lineCount 12 with 20-pixel lines and margin 20 fits 9 lines and gives 4.
        this.maxScroll = Math.max(0, 1 + line - visibleHeight / font.getHeight());
        this.scrollOffset = 0;
        this.wrapBreaks = breaks;
    }

    /**
     * Loads, pads and wraps the score list into the scrolling text screen (menuMode 1) with a back
     * key.
     */
    public void showHighScores() {
        this.selectedLabel = Strings.mainMenu[this.language][2];
        this.setScoreTable(records.loadScores());
        this.wrapText(records.getScoresText());
        this.renderer.setScreen(2);
        this.setState(1);
        this.menuMode = 1;
        this.showBackCommand();
    }

    public void showCanvas() {
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    /**
     * Cancels the game timer and drops it, so startTimer creates a fresh one.
     */
    public void stopTimer() {
        gameTimer.cancel();
        gameTimer = null;
    }

    /**
     * Starts GameTask on a new Timer, first after 200 ms and then every 67 ms at a fixed rate. An
     * existing timer is cancelled first, so a second call replaces it instead of adding another.
     */
    public void startTimer() {
        if (gameTimer != null) {
            this.stopTimer();
        }
        gameTimer = new Timer();
        gameTimer.scheduleAtFixedRate(new GameTask(), 200L, 67L);
        this.renderer.needsClear = true;
    }

    /**
     * Builds the three lane tables for a level. Side lanes get opposite random sides, or both -1
     * when either side lane is closed, and TileLookup builds them. The middle lane is a fixed
     * 100-slot table with actor 10 at slot 49 and actor 9 at slot 99, both with value 1 and next
     * values 6 and 7. rowStep is (level + 1) / 2, so levels 3 and 4 both use 2.
     */
    public void buildWaves(final int difficulty) {
        TileLookup.rowStep = this.level + 1 >> 1;
        TileLookup.regenerate(difficulty);
        final int first = GameResources.nextRandom() % 2;
        this.waves[0] = new TileLookup();
        this.waves[1] = new TileLookup();
        this.waves[2] = new TileLookup();
        this.waves[0].side = first;
        this.waves[2].side = 1 - first;
        if (!this.laneEnabled[0] || !this.laneEnabled[2]) {
            this.waves[0].side = -1;
            this.waves[2].side = -1;
        }
        this.waves[0].build();
        this.waves[2].build();
        final TileLookup middle = this.waves[1];
        middle.keys = null;
        middle.values = null;
        middle.next = null;
        final int size = 100;
        final int[] keys = new int[size];
        final int[] values = new int[size];
        final int[] nextValues = new int[size];
        for (int i = size - 1; i >= 0; i--) {
            keys[i] = -1;
            values[i] = -1;
            nextValues[i] = -1;
        }
        final int half = size >> 1;
        keys[size - 1] = 9;
        keys[half - 1] = 10;
        values[size - 1] = 1;
        values[half - 1] = 1;
        nextValues[size - 1] = 7;
        nextValues[half - 1] = 6;
        middle.keys = keys;
        middle.values = values;
        middle.next = nextValues;
        middle.capacity = size;
    }

    /**
     * Handles the quit prompt. The first answer asks the platform to open the address held in an
     * application property, waits two seconds and exits. The other answer, or any failure, exits
     * at once.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        if (command.getLabel().equals(Strings.quitDialog[this.language][1])) {
            try {
                midlet.platformRequest(midlet.getAppProperty("vakadownload"));
                Thread.sleep(2000L);
                midlet.notifyDestroyed();
            } catch (Exception ex) {
                midlet.notifyDestroyed();
            }
        } else {
            midlet.notifyDestroyed();
        }
    }

    /**
     * Entering a shop starts unloading play images with this screen passed along. It raises
     * loading, so paint shows the loading screen in the meantime.
     */
    private void openShop() {
        GameResources.beginUnloadAll(this);
        this.loading = true;
        this.renderer.repainted = false;
    }

    /**
     * Leaving a shop raises loading and starts preloading the home images with this screen passed
     * along.
     */
    private void closeShop() {
        this.loading = true;
        this.renderer.repainted = false;
        GameResources.preloadHomeImages(this);
    }

    public static GameScreen getInstance() {
        return instance;
    }
}
