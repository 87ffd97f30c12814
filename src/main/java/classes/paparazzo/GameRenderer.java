/*
 * Paints every screen of the game onto a J2ME Graphics: the splash, menus, ranking and text pages,
 * the timed intro, stage titles, and the play screen with its HUD, viewfinder and depth-sorted
 * scene. paint blocks nested calls and dispatches on screenState. Once stepCount passes the
 * per-state limit that setScreen loads from stateTimeouts, paint calls host.onAction; step
 * advances the count. Most state is read from the host GameScreen and from static GameTask and
 * GameResources fields, and some positions and timers are written back. Two offscreen GameTask
 * buffers cache the backdrop or shop board and the clock face by cacheKey, and resetView drops
 * them.
 */
package classes.paparazzo;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameRenderer {
    /**
     * System-face fonts in three sizes. Their heights are read once and reused by all the layout
     * arithmetic below.
     */
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font smallFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font largeFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final int mediumFontHeight = mediumFont.getHeight();
    public static final int smallFontHeight = smallFont.getHeight();

    public static final int largeFontHeight = largeFont.getHeight();
    /**
     * The header height of a text page, above the wrapped lines.
     */
    public static final int textMargin = largeFontHeight + 6;
    /**
     * The height of a one-line TextLabel box.
     */
    public static final int labelHeight = smallFontHeight + 4;
    /**
     * Per-state frame limits for paint, indexed by screenState 0..11 and filled by the
     * constructor. paint calls host.onAction once stepCount exceeds the entry, so an entry of -1
     * is passed at any count from 0 up, and the unset entry 10 stays 0.
     */
    public static final int[] stateTimeouts = new int[12];
    /**
     * Cached offscreen buffers. Slot 0 is screen-wide and holds either the backdrop (cacheKey 0)
     * or the shop board (cacheKey 1). Slot 1 holds the clock face, keyed by the remaining seconds.
     * Both are created lazily and cleared by resetView.
     */
    private final GameTask[] panels = new GameTask[2];
    /**
     * Set true by paintLoading after it draws a loading frame.
     */
    public boolean repainted = false;
    /**
     * Raised when the screen-wide buffer is created. The next paintGame then fills the band below
     * panelHeight with black and lowers it again.
     */
    public boolean needsClear = false;


    private final GameScreen host;
    /**
     * Frames counted since the last setScreen. step raises it and paint compares it with
     * stateLimit.
     */
    public int stepCount = 1;
    /**
     * Frame of the last sprite sort in paintSceneObjects; -1 until the first sort.
     */
    public int lastSortTime = -1;
    /**
     * Selects what paint draws, 0..11. The constructor replaces the initial 10 with 0 through
     * setScreen.
     */
    public int screenState = 10;
    /**
     * The stateTimeouts entry for screenState, copied by setScreen.
     */
    private int stateLimit;
    public int frameCounter;
    /**
     * Fill colour used where the viewfinder overlay has no frame to show (frame -1 in
     * paintPlayer).
     */
    public static int bgColor = 0x464F62;

    /**
     * Scene entries built by setSprites and sorted in place by screenY. The last slot starts as
     * avatarEntry but moves with each sort.
     */
    private MoveState[] sprites = null;
    /**
     * Shared by all instances. Mode 2 marks it as the avatar, so paintSceneObjects calls
     * paintAvatar for it. Its screenX/screenY are refreshed from GameTask.avatarX/avatarY on each
     * scene paint.
     */
    private static final MoveState avatarEntry = new MoveState();
    private int spriteCount = 0;
    /**
     * Layout size in pixels. panelHeight is the bottom of the play area, below which paintGame and
     * paintStageNumber fill black.
     */
    public static int screenWidth = 176, panelHeight = 220;
    /**
     * Reentrancy flag: while it is true, a nested paint call returns at once.
     */
    boolean rendering = false;
    /**
     * Intro phase last painted by paintIntro. The value -1, which setScreen restores, forces the
     * next phase to repaint.
     */
    private int lastPhase = -1;
    /**
     * Number of characters that paintLoading cuts from the end of the loading text. Starting from
     * 1, it cycles 2, 0, 1.
     */
    int dotPhase = 1;

    public GameRenderer(GameScreen host) {
        // Timeouts are converted from milliseconds to frames at 67 ms a frame with integer
        // division. For example, 5000 / 67 = 74 and 1200 / 67 = 17.
        int frameMillis = 67;
        stateTimeouts[0] = -1;
        stateTimeouts[2] = -1;
        stateTimeouts[3] = -1;
        stateTimeouts[1] = 5000 / frameMillis;
        stateTimeouts[4] = 10000 / frameMillis;
        stateTimeouts[5] = 1200 / frameMillis;
        stateTimeouts[6] = 4500 / frameMillis;
        stateTimeouts[7] = 7000 / frameMillis;
        stateTimeouts[8] = 4500 / frameMillis;
        stateTimeouts[9] = 1000 / frameMillis;
        stateTimeouts[11] = 2000 / frameMillis;
        this.host = host;
        // Marks the shared avatar entry so that the scene loop draws it with paintAvatar.
        avatarEntry.mode = 2;
        // Loads screen 0 with its limit of -1, so the very first paint already calls
        // host.onAction.
        setScreen(0);
    }

    /**
     * Draws one frame for screenState. stepCount is not advanced here. After painting,
     * host.onAction(screenState) is called whenever stepCount is above stateLimit.
     */
    public final void paint(Graphics g) {
        if (rendering) {
            return;
        }
        rendering = true;
        // Counts every non-nested paint call.
        frameCounter++;
        switch (screenState) {
            case 0:
            case 1:
                paintSplash(g);
                break;
            case 2:
                // GameResources.unloadSplash is called on each paint in this state, before the
                // menu pages are drawn.
                GameResources.unloadSplash();
                paintScreen(g);
                break;
            case 3:
                paintGame(g);
                break;
            case 4:
                // The intro runs GameResources.initHomeScreen(true) on each paint, while the shop
                // states of the play screen call it with false.
                GameResources.initHomeScreen(true);
                paintIntro(g);
                break;
            case 5:
                paintStageNumber(g);
                // The stage-number screen also shows the host's ticker message above the badge.
                paintTimedMessage(g);
                break;
            case 6:
                paintStageTitle(g, 2);
                break;
            case 7:
                paintStageTitle(g, 3);
                break;
            case 8:
                paintStageTitle(g, 0);
                paintStartGame(g);
                break;
            case 9:
                paintStageTitle(g, 1);
                break;
            default:
                break;
        }
        // With the limits built in the constructor, state 1 calls onAction from stepCount 75 on
        // (limit 74), and states 0, 2 and 3 call it on every paint.
        if (stepCount > stateLimit) {
            host.onAction(screenState);
        }
        // The flag is cleared only on a normal return. An exception from any paint method leaves
        // rendering true, and every later paint then returns at once.
        rendering = false;

    }

    private void paintSplash(Graphics g) {
        GameResources.splashTitleSprite.paint(g);
        GameResources.splashSprite.paint(g);
    }

    /**
     * Prepares the stage-start screen as a fresh shot. It marks a shot at the current frame,
     * resets aimStep to 1 and the tool to 0, then draws the viewfinder.
     */
    private void paintStartGame(Graphics g) {
        GameTask.shotFrame = host.currentFrame();
        GameTask.shotTaken = true;
        GameTask.aimStep = 1;
        GameTask.tool = 0;
        paintPlayer(g);
    }

    /**
     * Draws a resultMessages entry centred on the screen over the backdrop. It is drawn first in
     * black, 2 px right and 1 px down, as a shadow, then in orange on top.
     */
    private void paintStageTitle(Graphics g, int index) {
        String text = Strings.resultMessages[host.getLanguage()][index];
        paintBackdrop(g);
        g.setColor(0);
        DrawUtil.drawText(g, text, (DrawUtil.screenWidth >> 1) + 2, (DrawUtil.screenHeight >> 1) + 1, Graphics.HCENTER | Graphics.TOP, false, largeFont);
        g.setColor(0xFF9900);
        DrawUtil.drawText(g, text, DrawUtil.screenWidth >> 1, DrawUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP, false, largeFont);
    }

    private void paintStageNumber(Graphics g) {
        paintBackdrop(g);
        g.setColor(0);
        // Black bands cover the area below panelHeight and the area above the badge sprite's top.
        DrawUtil.drawShape(g, 0, panelHeight, DrawUtil.screenWidth, DrawUtil.screenHeight - panelHeight, 0, true);
        Sprite field = GameResources.finderFrame;
        int barY = GameResources.badgeSprite.posY;
        DrawUtil.drawShape(g, 0, 0, DrawUtil.screenWidth, barY, 0, true);
        tick();
        g.setColor(0xFF9900);
        // The label is a fixed prefix followed by host.level.
        String label = "關數 " + host.level;
        // Centres the label inside finderFrame. The minus binds before >>, so a field width of 80
        // and a text width of 40 give an x offset of 20.
        DrawUtil.drawText(g, label, field.posX + (field.width - largeFont.stringWidth(label) >> 1), field.posY + (field.height - largeFontHeight >> 1), Graphics.TOP | Graphics.LEFT, true, largeFont);
    }

    /**
     * The HUD and the soft labels below are painted in every host.state. The choice menu is
     * painted last so it covers everything else.
     */
    private final void paintGame(Graphics g) {
        // needsClear is raised only when the screen-wide buffer is first created. The band below
        // panelHeight is filled once, then the flag drops.
        if (needsClear) {
            g.setColor(0);
            DrawUtil.drawShape(g, 0, 0, DrawUtil.screenWidth, 0, 0, true);
            DrawUtil.drawShape(g, 0, panelHeight, DrawUtil.screenWidth, DrawUtil.screenHeight - panelHeight, 0, true);
            needsClear = false;
        }
        // host.state picks both the scene here and the text overlay after the HUD (1 subtitle, 2
        // dialog, 0 caption).
        switch (host.state) {
            case 0:
                // Play scene order, back to front: backdrop, paintTrack's aim highlight, walker
                // motion, shot shadows, waiting icons, viewfinder, then the depth-sorted scene.
                paintBackdrop(g);
                paintTrack(g, true);
                updateSprites(g);
                paintShotShadows(g);
                paintIcons(g);
                paintPlayer(g);
                paintSceneObjects(g);
                break;
            case 1:
                GameResources.initHomeScreen(false);
                paintCounter(g);
                paintBoard(g);
                break;
            case 2:
                GameResources.initHomeScreen(false);
                paintBackground(g);
                paintBurst(g);
                break;
            default:
                break;
        }
        // The clock face blits from panels[1] and is rebuilt only when the remaining time has
        // changed.
        paintHealthBar(g);
        paintProgressCounter(g);
        paintScoreDigits(g);
        paintClockFace(g);
        paintStatusBars(g);
        if (host.state == 1) {
            paintSubtitle(g);
        } else if (host.state == 2) {
            paintDialog(g);
        } else if (host.state == 0) {
            paintCaption(g);
        }
        // Each soft label is shown only when its command exists and its label is not blank after
        // trim.
        paintSoftLabels(g, host.leftCommand != null && host.leftCommand.getLabel().trim().length() > 0, host.rightCommand != null && host.rightCommand.getLabel().trim().length() > 0);
        if (host.inMenu) {
            paintChoiceMenu(g);
        }

    }

    /**
     * Runs every HUD painter once into a 1×1 GameTask buffer after
     * GameResources.preloadHomeImages(null). This way the clock buffer in panels[1] is created and
     * each HUD path has run before the first real frame.
     */
    public void prerender() {
        GameTask buffer = new GameTask(1, 1);
        GameResources.preloadHomeImages(null);
        paintHealthBar(buffer.bufferGraphics);
        paintProgressCounter(buffer.bufferGraphics);
        paintScoreDigits(buffer.bufferGraphics);
        paintClockFace(buffer.bufferGraphics);
        paintStatusBars(buffer.bufferGraphics);
        tick();
    }

    private void paintSoftLabels(Graphics g, boolean showLeft, boolean showRight) {
        // Both labels use the homeNotice frame. They are placed 1 px in from the bottom-left and
        // bottom-right corners.
        Sprite label = GameResources.homeNotice;
        if (showLeft) {
            DrawUtil.drawAlignedImageFlag(g, label.getImage(), label.frameX, label.frameY, label.width, label.height, 1, DrawUtil.screenHeight - label.height - 1, Graphics.TOP | Graphics.LEFT, false);
        }

        if (showRight) {
            DrawUtil.drawAlignedImageFlag(g, label.getImage(), label.frameX, label.frameY, label.width, label.height, DrawUtil.screenWidth - label.width - 1, DrawUtil.screenHeight - label.height - 1, Graphics.TOP | Graphics.LEFT, false);
        }

    }

    /**
     * Builds the pause menu upwards from the bottom of the right half of the screen. Options 0..3
     * appear only when host.menuEnabled is set, each one row above the last. Option 4 is always
     * drawn in grey in the top row. With two options enabled, rows ends at 3, and the final
     * outline spans 3 row heights.
     */
    private void paintChoiceMenu(Graphics g) {
        int menuWidth = DrawUtil.screenWidth >> 1;
        int halfLine = mediumFontHeight >> 1;
        int textOffset = (menuWidth >> 2) + GameResources.choiceTextOffsetX;
        // pauseMenuIndex is compared with the option index, not the row, and option 4 never gets
        // the white frame.
        int selected = host.pauseMenuIndex;
        int rowHeight = largeFontHeight + halfLine;
        // The first row sits just above the bottom edge, 1 px clear of it.
        int rowY = DrawUtil.screenHeight - rowHeight - 1;
        int rows = 1;
        int menuX = DrawUtil.screenWidth - menuWidth;
        // labels needs at least five entries: the four options plus the fixed last one.
        String[] labels = Strings.locationNames[host.getLanguage()];
        g.setColor(0xFF9900);
        int option = 0;

        while (true) {
            if (option >= 4) {
                g.setColor(0x666666);
                DrawUtil.drawShape(g, menuX, rowY, menuWidth, rowHeight, 0, true);
                g.setColor(0xFFFFFF);
                DrawUtil.drawText(g, labels[4], menuX + textOffset, rowY + GameResources.choiceTextOffsetY, Graphics.TOP | Graphics.LEFT, true, largeFont);
                g.setColor(0x666666);
                // rowY now points at the top row, so this outline covers every row drawn.
                DrawUtil.drawShape(g, menuX, rowY, menuWidth - 1, rows * rowHeight, 1, true);
                break;
            }

            if (host.menuEnabled[option]) {
                ++rows;
                g.setColor(0x1F1F1F);
                DrawUtil.drawShape(g, menuX, rowY, menuWidth, rowHeight, 0, true);
                g.setColor(0xFF9900);
                DrawUtil.drawText(g, labels[option], menuX + textOffset, rowY + GameResources.choiceTextOffsetY, Graphics.TOP | Graphics.LEFT, true, largeFont);
                if (selected == option) {
                    g.setColor(0xFFFFFF);
                    DrawUtil.drawShape(g, menuX + 1, rowY, menuWidth - 3, rowHeight - 1, 1, true);
                }

                rowY -= rowHeight;
            }

            ++option;
        }

    }

    /**
     * Moves armed walkers only while host.autoFire is set. After their 20-frame entry they hold at
     * home for 5 frames, then follow an eased path until walkStart + walkFrames. posX/posY are
     * written here, but paintWalker draws from homeX/homeY.
     */
    private void updateSprites(Graphics g) {
        if (host.autoFire) {
            int now = host.currentFrame();
            // Walkers 1 then 0, so host.actors needs at least two entries.
            for (int i = 1; i >= 0; i--) {
                MoveState walker = host.actors[i];
                if (walker.armed) {
                    if (!walker.hit) {
                        // Walkers that have been hit keep moving but are not drawn.
                        paintWalker(g, walker);
                    }
                    if (walker.enterTime + 20 <= now && walker.walkStart + walker.walkFrames > now) {
                        int x;
                        int y;
                        if (walker.walkStart + 5 > now) {
                            x = walker.homeX;
                            y = walker.homeY;
                        } else {
                            // This branch runs only when now lies between walkStart + 5 and
                            // walkStart + walkFrames, so walkFrames exceeds 5 and span is at least
                            // 1.
                            int span = walker.walkFrames - 5;
                            int elapsed = now - walker.walkStart - 5;
                            // Curve index clamped to 0..63. For example span 32, elapsed 16 gives
                            // step 32. y follows the ease table and x is linear: deltaX 40 at
                            // elapsed 16 adds 20.
                            int step = Math.min(63, Math.max(elapsed * 64 / span, 0));
                            y = walker.deltaY * GameResources.easeDownTable[step] / GameResources.curveMax + walker.homeY;
                            x = walker.homeX + walker.deltaX * elapsed / span;
                        }
                        walker.posX = x;
                        walker.posY = y;
                    }
                }
            }
        }
    }

    /**
     * Draws a walker from its home point in three timed phases. It slides in over the 20 frames
     * after enterTime, walks until walkStart + walkFrames, then leaves at 2 px a frame for 20 more
     * frames, after which nothing is drawn. The body and legs come from dogMiscSprites, with a
     * dust puff while entering.
     */
    private void paintWalker(Graphics g, MoveState walker) {
        Sprite[] parts = GameResources.dogMiscSprites;
        Sprite body = parts[0];
        int x = walker.homeX;
        int y = walker.homeY;
        // aimCell % 3 == 2 selects the mirrored frames and movement to the right.
        boolean facingRight = walker.aimCell % 3 == 2;
        boolean entering = false;
        int now = host.currentFrame();
        int walkEnd = walker.walkStart + walker.walkFrames;
        int legOffsetX = 0;
        int legOffsetY = 0;
        int bodyOffset;
        int legIndex;
        if (walker.enterTime + 20 > now) {
            // The entry offset shrinks from 20 to 0 px. Facing right, the walker starts on the
            // right, so at enterTime + 5 it is 15 px right of home.
            x += (20 - now + walker.enterTime) * (facingRight ? 1 : -1);
            bodyOffset = facingRight ? body.width : 0;
            legIndex = 1;
            entering = true;
        } else if (walkEnd > now) {
            bodyOffset = facingRight ? body.width : 0;
            // Leg frames: 1 for the first 5 walking frames, 3 for the next 10, then 2.
            if (walker.walkStart + 5 > now) {
                legIndex = 1;
            } else if (walker.walkStart + 5 + 10 > now) {
                legIndex = 3;
            } else {
                legIndex = 2;
            }
        } else {
            if (walkEnd + 20 <= now) {
                return;
            }
            // For example, facing right and 10 frames after walkEnd, the walker is 20 px right of
            // home.
            x += (now - walkEnd) * 2 * (facingRight ? 1 : -1);
            // While leaving, the body column is the reverse of the one used when entering and
            // walking.
            bodyOffset = facingRight ? 0 : body.width;
            legIndex = 2;
        }
        // Walkers more than 20 px beyond either screen edge are skipped.
        if (x >= -20 && x <= DrawUtil.screenWidth + 20) {
            DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + bodyOffset, body.frameY, body.width, body.height, body.posX + x - 8, body.posY + y - 10, Graphics.TOP | Graphics.LEFT);
            int bodyWidth = body.width;
            Sprite legs = parts[legIndex];
            // Leg frame 2 is mirrored by a column offset, and frames 1 and 3 by a row offset.
            // Facing right also mirrors the legs' x inside the body width.
            if (legIndex == 2) {
                legOffsetX = facingRight ? legs.width : 0;
            } else {
                legOffsetY = facingRight ? legs.height : 0;
            }
            DrawUtil.drawAlignedImage(g, legs.getImage(), legs.frameX + legOffsetX, legs.frameY + legOffsetY, legs.width, legs.height, x + (facingRight ? bodyWidth - legs.posX - legs.width - 8 : legs.posX - 8),
                    legs.posY + y - 10, Graphics.TOP | Graphics.LEFT);
            if (entering) {
                Sprite dust = GameResources.dogSprite;
                DrawUtil.drawAlignedImage(g, dust.getImage(), dust.frameX + (facingRight ? dust.width : 0), dust.frameY, dust.width, dust.height,
                        x + (facingRight ? -dust.width + dust.posX : dust.posX), y + dust.posY, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
    }

    /**
     * Draws the viewfinder with its photographed subject or group, the bonus text, the corner
     * brackets and frame, and then the delayed comment label. The viewfinder part runs only for
     * tool 0 with aimStep ≥ 0, or for tool 3. A held subject follows host.trackActor. A released
     * one moves 6 px a frame toward the nearer side, and lastTargetActor is cleared once it is 10
     * px past the frame edge.
     */
    private void paintPlayer(Graphics g) {
        Sprite finder = GameResources.viewfinder;
        Sprite field = GameResources.finderFrame;
        int now = host.currentFrame();
        // shotFrame holds the frame of the last shot (paintStartGame sets it). The shot look lasts
        // 15 frames and only while shotTaken is set.
        boolean justShot = GameTask.shotFrame + 15 > now && GameTask.shotTaken;
        // && binds tighter than ||, so tool 3 shows the viewfinder whatever aimStep is.
        if (GameTask.aimStep >= 0 && GameTask.tool == 0 || GameTask.tool == 3) {
            int frameBase = 0;
            int frame;
            if (justShot) {
                // After a shot, the rating's remainder by 4 picks one of the four overlay frames.
                frame = GameTask.shotRating % 4;
            } else if (GameTask.aimLane == 1) {
                // In the middle lane the overlay shows frame 1 while a subject is held or sliding
                // out. Otherwise it shows frame -1, which fills the box with bgColor.
                frame = GameTask.targetActor < 0 && GameTask.lastTargetActor < 0 ? -1 : 1;
            } else {
                // Idle blink over four frames. For example aimCell 7 gives (2 + 1) % 4 = 3.
                frame = (GameTask.aimCell / 3 + GameTask.aimCell % 3) % 4;
            }
            Sprite overlay = GameResources.roomSprite;
            if (frame == -1) {
                g.setColor(bgColor);
                DrawUtil.drawShape(g, finder.posX, finder.posY, overlay.width, overlay.height, 0, true);
            } else {
                // The overlay sheet is 2×2, so frame 3 is column 1, row 1.
                DrawUtil.drawAlignedImageFlag(g, overlay.getImage(), frame % 2 * overlay.width, frame / 2 * overlay.height, overlay.width, overlay.height, finder.posX, finder.posY, Graphics.TOP | Graphics.LEFT, true);
            }
            if (GameTask.targetActor >= 0 || GameTask.lastTargetActor >= 0 || justShot) {
                Actor actor = null;
                Sprite photo = null;
                int drawX = 0;
                int drawY = 0;
                if (justShot) {
                    if (GameTask.shotActor >= 0) {
                        actor = GameResources.enemyObjects[GameTask.shotActor];
                        // Photo frames repeat every 12 actors, while enemyObjects is indexed by
                        // the full id.
                        photo = GameResources.bigStarFrames[GameTask.shotActor % 12];
                        drawX = GameTask.shotX;
                        drawY = GameTask.shotY;
                    }
                } else {
                    actor = GameTask.targetSubject;
                    int target = GameTask.targetActor < 0 ? GameTask.lastTargetActor : GameTask.targetActor;
                    photo = GameResources.bigStarFrames[target % 12];
                    if (GameTask.targetActor >= 0) {
                        // A held subject is drawn where the actor's screenX/screenY stand after
                        // host.trackActor.
                        host.trackActor(actor);
                        drawX = actor.screenX;
                        drawY = actor.screenY;
                    } else {
                        // a released subject slides out of the viewfinder
                        if (actor.screenX > field.posX + (field.width >> 1)) {
                            actor.screenX += 6;
                            if (actor.screenX > field.posX + field.width + 10) {
                                GameTask.lastTargetActor = -1;
                            }
                        } else {
                            actor.screenX -= 6;
                            if (actor.screenX < field.posX - 10) {
                                GameTask.lastTargetActor = -1;
                            }
                        }
                        drawY = actor.screenY;
                        drawX = actor.screenX;
                    }
                }
                if (actor != null && photo != null) {
                    if (actor.isMoving) {
                        // Moving subjects are drawn 15 px higher.
                        drawY -= 15;
                    }
                    int startX = drawX;
                    int startY = drawY;
                    int count = 1;
                    Actor leader = actor;
                    int[] group = null;
                    // bonusSlot / 3 is the group type. With bonusSlot < 0 only the single
                    // subject is drawn.
                    int groupType = GameTask.bonusSlot / 3;
                    if (GameTask.bonusSlot >= 0) {
                        group = GameResources.routeTable[GameTask.bonusSlot];
                        count = group.length;
                    }
                    // Without a group, count stays 1 and only the subject is drawn at drawX/drawY.
                    for (int idx = 0; idx < count; idx++) {
                        if (count > 1) {
                            // centerOffset is the subject's x measured from the point
                            // viewfinder.posX - 16 + half the viewfinder width. Adding it back to
                            // that point gives startX again.
                            int centerOffset = startX - GameResources.viewfinder.posX + 16 - (GameResources.viewfinder.width >> 1);
                            // Group types 0 and 2 (except member 2 of type 2) place member 0 left
                            // and member 1 right of startX. The distance is half of |centerOffset|
                            // plus 4/5 of half the photo width. Type 1's member 1 and type 2's
                            // member 2 are instead mirrored across that centre point, and type 2's
                            // member is mirrored in y as well.
                            if (groupType != 0 && (groupType != 2 || idx == 2)) {
                                if (groupType == idx && idx != 0) {
                                    drawX = -centerOffset + GameResources.viewfinder.posX - 16 + (GameResources.viewfinder.width >> 1);
                                }
                            } else {
                                drawX = (2 * idx - 1) * ((Math.abs(centerOffset) >> 1) + (photo.width >> 1) * 4 / 5) + centerOffset + GameResources.viewfinder.posX - 16
                                        + (GameResources.viewfinder.width >> 1);
                            }
                            if (idx > 0) {
                                int member = group[idx];
                                actor = GameResources.enemyObjects[member];
                                // Members copy the leader's hitTime, so their hit overlays show
                                // and end together.
                                actor.hitTime = leader.hitTime;
                                photo = GameResources.bigStarFrames[member];
                                drawY = startY;
                                if (groupType == 2 && idx == 2) {
                                    drawY = -(startY - field.posY - (field.height >> 1) + 16) + field.posY + (field.height >> 1) - 16 - 15;
                                }
                            }
                        }
                        DrawUtil.drawImageClipped(g, field.posX, field.posY, field.width, field.height, photo.getImage(), photo.frameX, photo.frameY, photo.width, photo.height, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        boolean drawOverlay = false;
                        int overlayOffset = 0;
                        // The shot overlay is the photo's own third row, two heights down. The hit
                        // star shows for 30 frames after hitTime and uses its third row for moving
                        // subjects.
                        if (justShot) {
                            drawOverlay = true;
                            overlay = photo;
                            overlayOffset = overlay.height << 1;
                        } else if (actor.hitTime + 30 > now) {
                            drawOverlay = true;
                            overlay = GameResources.bigStarSprite;
                            overlayOffset = actor.isMoving ? overlay.height << 1 : 0;
                        }
                        if (drawOverlay) {
                            DrawUtil.drawImageClipped(g, field.posX, field.posY, field.width, field.height, overlay.getImage(), overlay.frameX, overlay.frameY + overlayOffset, overlay.width, overlay.height, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                // The bonus appears only on the play screen (screenState 3).
                if (justShot && screenState == 3) {
                    // bonusValue is in tenths, so 37 shows as +3.7. It is drawn over a black copy
                    // placed 1 px to the right.
                    int whole = GameTask.bonusValue / 10;
                    int tenth = GameTask.bonusValue % 10;
                    String bonus = whole + "." + tenth;
                    // The text is centred on the number alone, then moved left by the width of the
                    // plus sign.
                    int textX = finder.posX + (finder.width - largeFont.stringWidth(bonus) >> 1) - largeFont.stringWidth("+");
                    int textY = finder.posY + finder.height + 2;
                    g.setColor(0);
                    DrawUtil.drawText(g, "+" + bonus, textX + 1, textY, Graphics.TOP | Graphics.LEFT, true, largeFont);
                    g.setColor(0xFF4400);
                    DrawUtil.drawText(g, "+" + bonus, textX, textY, Graphics.TOP | Graphics.LEFT, true, largeFont);
                }
            }
            // viewfinder corner brackets
            DrawUtil.setClipToScreen(g);
            g.setColor(0x777777);
            // Fixed-pixel L-shaped brackets, each two pixels thick, at the top-left and
            // bottom-right corners.
            g.fillRect(76, 21, 1, 5);
            g.fillRect(76, 21, 5, 1);
            g.fillRect(77, 22, 1, 4);
            g.fillRect(77, 22, 4, 1);
            g.fillRect(99, 40, 1, 5);
            g.fillRect(95, 44, 5, 1);
            g.fillRect(98, 40, 1, 4);
            g.fillRect(95, 43, 4, 1);
            if (GameTask.dazed) {
                g.setColor(0xAAAAAA);
                // The daze shape is 3/4 of the viewfinder width and centred. A width of 40 gives a
                // size of 30 and a margin of 5.
                int size = finder.width * 3 >> 2;
                int margin = finder.width - size >> 1;
                DrawUtil.drawShape(g, finder.posX + margin, finder.posY + margin, size, size, 3, true);
            }
            // The frame outline uses finderFrame's colour and sits 1 px inside its right and
            // bottom edges.
            g.setColor(field.color);
            DrawUtil.drawShape(g, field.posX, field.posY, field.width - 1, field.height - 1, 1, true);
        }
        // The shot effect shows from 20 to 40 frames after commentFrame.
        if (GameTask.commentFrame + 20 <= now && GameTask.commentFrame + 40 > now) {
            // The comment label is placed at the avatar's x, one avatar height above its y.
            host.commentLabel.setPosition(GameTask.avatarX, GameTask.avatarY - GameResources.avatarSprite.height);
            host.commentLabel.draw(g);
        }
    }

    /**
     * Fills screenX/screenY for the first laneActorCount entries of host.laneActors. Stationary
     * movers sit at posX/posY, and moving ones are interpolated linearly.
     */
    private void updateMoverPositions() {
        int count = host.laneActorCount;
        int now = host.currentFrame();
        for (int i = count - 1; i >= 0; i--) {
            MoveState mover = host.laneActors[i];
            if (mover.moving) {
                // elapsed is clamped, so the mover stops at base + delta. moveTime must not be 0
                // while moving is set. For example deltaX 30 over 10 frames at elapsed 4 gives
                // +12.
                int elapsed = Math.min(now - mover.moveStart, mover.moveTime);
                mover.screenX = mover.posX + mover.deltaX * elapsed / mover.moveTime;
                mover.screenY = mover.posY + mover.deltaY * elapsed / mover.moveTime;
            } else {
                mover.screenX = mover.posX;
                mover.screenY = mover.posY;
            }
        }
    }

    /**
     * Draws the shop board cursor for the current layout. Icon 0 is drawn at its own position, and
     * the other icons are offset from the layout's shopCheckSprites origin. The two item sprites
     * of that layout follow.
     */
    private void paintBoard(Graphics g) {
        int layout;
        // Layout = shopColumn + 3 * shopRow for poses 0..2 and index 0..1. Any other
        // combination, including pose 2 with index 1, uses 5.
        if (GameTask.shopColumn == 0 && GameTask.shopRow == 0) {
            layout = 0;
        } else if (GameTask.shopColumn == 0 && GameTask.shopRow == 1) {
            layout = 3;
        } else if (GameTask.shopColumn == 1 && GameTask.shopRow == 0) {
            layout = 1;
        } else if (GameTask.shopColumn == 1 && GameTask.shopRow == 1) {
            layout = 4;
        } else if (GameTask.shopColumn == 2 && GameTask.shopRow == 0) {
            layout = 2;
        } else {
            layout = 5;
        }
        Sprite[] parts = GameResources.shopIconSprites;
        Sprite origin = GameResources.shopCheckSprites[layout];
        for (int i = 0; i < parts.length; i++) {
            Sprite part = parts[i];
            if (i == 0) {
                DrawUtil.drawAlignedImage(g, part.getImage(), part.frameX, part.frameY, part.width, part.height, part.posX, part.posY, Graphics.TOP | Graphics.LEFT);
            } else {
                DrawUtil.drawAlignedImage(g, part.getImage(), part.frameX, part.frameY, part.width, part.height, origin.posX + part.posX, origin.posY + part.posY, Graphics.TOP | Graphics.LEFT);
            }
        }
        GameResources.shopItemSprites[layout][0].paint(g);
        GameResources.shopItemSprites[layout][1].paint(g);
    }

    /**
     * Draws the shop counter board from panels[0], which it shares with paintBackdrop. The board
     * is cached under cacheKey 1 and the backdrop under 0, so switching between them rebuilds the
     * buffer. On a rebuild the screen is cleared, the board sprites and prices are drawn into the
     * buffer, and the method calls itself once to blit the result.
     */
    private void paintCounter(Graphics g) {
        ensureBackBuffer(panelHeight);
        GameTask buffer = panels[0];
        if (buffer.cacheKey != 1) {
            // rebuild the cached board, then paint it
            buffer.cacheKey = 1;
            DrawUtil.clearScreen(g);
            GameResources.shopSprites[3].paint(buffer.bufferGraphics);
            GameResources.shopSprites[4].paint(buffer.bufferGraphics);
            GameResources.shopSprites[5].paint(buffer.bufferGraphics);
            GameResources.shopSprites[6].paint(buffer.bufferGraphics);
            GameResources.shopTileSprite.paint(buffer.bufferGraphics);
            for (int i = 0; i < 2; i++) {
                GameResources.shopSprites[i].paint(buffer.bufferGraphics);
            }
            int length = GameResources.shopSprites.length;
            for (int i = 7; i < length; i++) {
                GameResources.shopSprites[i].paint(buffer.bufferGraphics);
            }
            // Each levelPointsTable value is drawn with up to four digits in fixed columns,
            // skipping leading zeros. The value 250 gives places 0, 5, 2, 0, so columns 1..3 show
            // 2, 5 and 0. A value of 0 draws nothing.
            for (int i = 0; i < GameResources.levelPointsTable.length; i++) {
                Sprite digits = GameResources.shopCursorSprites[i];
                int x = digits.posX;
                int y = digits.posY;
                int value = GameResources.levelPointsTable[i];
                int[] place = new int[4];
                place[0] = value % 10;
                place[1] = value / 10 % 10;
                place[2] = value / 100 % 10;
                place[3] = value / 1000 % 10;
                boolean leading = true;
                for (int p = 3; p >= 0; p--) {
                    if (place[p] != 0 || !leading) {
                        leading = false;
                        DrawUtil.drawAlignedImage(buffer.bufferGraphics, digits.getImage(), digits.frameX + digits.width * place[p], digits.frameY, digits.width, digits.height, x + (3 - p) * (digits.width + 1), y,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            // The second pass finds cacheKey 1 and only blits the buffer.
            paintCounter(g);
            return;
        }
        DrawUtil.drawAlignedImage(g, buffer.bufferImage, 0, 0, buffer.bufferWidth, buffer.bufferHeight, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * While a cutscene runs, the phase steps every 10 shopTime units and alternates between two
     * homeButtonStateSprites sets. At phase 4 (shopTime 40) the cutscene ends and inputLockFrame
     * is set to -999, with nothing drawn. For example, shopTime 25 gives phase 2 and set 0.
     * Without a cutscene, the button sprites for shopRow are drawn.
     */
    private void paintBurst(Graphics g) {
        if (GameTask.cutsceneId >= 0) {
            int phase = GameTask.shopTime / 10;
            if (phase >= 4) {
                GameTask.cutsceneId = -1;
                GameTask.inputLockFrame = -999;
                return;
            }
            Sprite[] frames = GameResources.homeButtonStateSprites[GameTask.cutsceneId][phase % 2];
            for (int i = 0; i < frames.length; i++) {
                frames[i].paint(g);
            }
        } else {
            Sprite[] frames = GameResources.homeButtonSprites[GameTask.shopRow];
            for (Sprite frame : frames) {
                frame.paint(g);
            }
        }
    }

    /**
     * Draws host.message as a ticker just above the badge sprite. A tickerUntil of -1 means the
     * ticker never expires. Once the wall-clock time passes tickerUntil, the ticker is cleared and
     * nothing is drawn. tickerOffset is only read here, and it is moved back to the right screen
     * edge once the text has scrolled fully off the left.
     */
    private void paintTimedMessage(Graphics g) {
        if (host.message != null) {
            if (host.tickerUntil != -1L && host.tickerUntil < System.currentTimeMillis()) {
                host.clearTicker();
                return;
            }
            String message = host.message;
            int width = host.tickerWidth;
            g.setColor(host.tickerColor);
            int y = GameResources.badgeSprite.posY - mediumFontHeight - 3;
            // The ternary binds last, so a stopped ticker is centred at (screenWidth -
            // tickerWidth) >> 1.
            DrawUtil.drawText(g, message, host.tickerActive ? host.tickerOffset : DrawUtil.screenWidth - host.tickerWidth >> 1, y, Graphics.TOP | Graphics.LEFT, true, mediumFont);
            if (host.tickerOffset + width < 0) {
                host.tickerOffset = DrawUtil.screenWidth;
            }
        }
    }

    /**
     * Draws the hint caption box at a fixed spot. The hint label's text is shown in yellow, split
     * at the first newline, followed in grey by the text of its secondLabel. The second line
     * resumes two characters after the newline.
     */
    private void paintCaption(Graphics g) {
        int now = host.currentFrame();
        // Captions stay for 60 frames after hintFrame.
        if (GameTask.hintFrame + 60 > now) {
            TextLabel caption = host.hintLabel;
            TextLabel next = caption.secondLabel;
            String text = caption.text;
            String secondLine = null;
            int newline = text.indexOf('\n');
            if (newline != -1) {
                secondLine = text.substring(newline + 2);
                text = text.substring(0, newline);
            }
            String suffix = next == null ? "" : next.text;
            int length = suffix.length();
            // Returns only when both the caption and the suffix are empty.
            if (text.length() + length <= 0) {
                return;
            }
            // The clip, black border, olive frame and dark fill nest 2 px and then 1 px inside the
            // 147×65 box at x 24.
            g.setClip(24, 152, 147, 65);
            g.setColor(0);
            g.fillRect(24, 152, 147, 65);
            g.setColor(0xA2A26B);
            g.fillRect(26, 154, 143, 61);
            g.setColor(0x2E2E2E);
            g.fillRect(27, 155, 141, 59);
            g.setColor(0xFFFFA4);
            g.setFont(smallFont);
            g.drawString(text, 52, 166, Graphics.TOP | Graphics.LEFT);
            if (secondLine != null) {
                g.drawString(secondLine, 52, 186, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x999999);
                g.drawString(suffix, 52 + g.getFont().stringWidth(secondLine) + 3, 186, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0x999999);
                g.drawString(suffix, 52, 186, Graphics.TOP | Graphics.LEFT);
            }
            GameResources.headSprite1.paint(g);
        }
    }

    /**
     * Shows host.message in the shop speech bubble, and hides it while a cutscene runs. The bubble
     * is shifted 1 px up and left by 1, 33 or 65 px for shopRow 0, 1 or 2 (by 0 px for other
     * values). The shift is undone before the tail sprite for shopRow is drawn at its own
     * position.
     */
    private void paintDialog(Graphics g) {
        if (host.message != null && GameTask.cutsceneId < 0) {
            String text = host.message;
            String secondLine = null;
            int newline = text.indexOf('\n');
            if (newline != -1) {
                secondLine = text.substring(newline + 2);
                text = text.substring(0, newline);
            }
            int dx = 0;
            int dy = -1;
            switch (GameTask.shopRow) {
                case 0:
                    dx = -1;
                    break;
                case 1:
                    dx = -33;
                    break;
                case 2:
                    dx = -65;
                    break;
                default:
                    break;
            }
            g.translate(dx, dy);
            Sprite[] boxes = GameResources.homeSprites;
            // homeSprites may be null; then only the icon is painted.
            if (boxes != null) {
                g.setColor(boxes[3].color);
                // Both box widths are widened by 2 px. The two text lines sit 10 px above and
                // below the sixth homeSprites entry.
                DrawUtil.drawShape(g, boxes[3].posX, boxes[3].posY, boxes[3].width + 2, boxes[3].height, 4, true);
                g.setColor(boxes[2].color);
                DrawUtil.drawShape(g, boxes[2].posX, boxes[2].posY, boxes[2].width + 2, boxes[2].height, 5, true);
                g.setColor(boxes[5].color);
                g.drawString(text, boxes[5].posX, boxes[5].posY - 10, Graphics.TOP | Graphics.LEFT);
                if (secondLine != null) {
                    g.drawString(secondLine, boxes[5].posX, boxes[5].posY + 10, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.translate(-dx, -dy);
            // shopRow indexes bubbleTailSprites directly, so it must lie inside that array.
            GameResources.bubbleTailSprites[GameTask.shopRow].paint(g);
        }
    }

    private void paintSubtitle(Graphics g) {
        if (host.message != null) {
            String text = host.message;
            String secondLine = null;
            int newline = text.indexOf('\n');
            if (newline != -1) {
                secondLine = text.substring(newline + 2);
                text = text.substring(0, newline);
            }
            // The not-enough-money and not-enough-time texts use the caption layout with its icon at
            // x = 24. Every other message uses the wider box at x = 5 with the hint sprite.
            if (!host.message.equals(Strings.noMoneyText[0]) && !host.message.equals(Strings.noTimeText[0])) {
                g.setClip(5, 152, 147, 65);
                g.setColor(0);
                g.fillRect(5, 152, 147, 65);
                g.setColor(0xA2A26B);
                g.fillRect(7, 154, 143, 61);
                g.setColor(0x2E2E2E);
                g.fillRect(8, 155, 141, 59);
                g.setColor(0xFFFFA4);
                g.setFont(smallFont);
                g.drawString(text, 18, 166, Graphics.TOP | Graphics.LEFT);
                if (secondLine != null) {
                    g.drawString(secondLine, 18, 186, Graphics.TOP | Graphics.LEFT);
                }
                GameResources.headSprite2.paint(g);
            } else {
                g.setClip(24, 152, 147, 65);
                g.setColor(0);
                g.fillRect(24, 152, 147, 65);
                g.setColor(0xA2A26B);
                g.fillRect(26, 154, 143, 61);
                g.setColor(0x2E2E2E);
                g.fillRect(27, 155, 141, 59);
                g.setColor(0xFFFFA4);
                g.setFont(smallFont);
                g.drawString(text, 52, 166, Graphics.TOP | Graphics.LEFT);
                if (secondLine != null) {
                    g.drawString(secondLine, 52, 186, Graphics.TOP | Graphics.LEFT);
                }
                GameResources.headSprite1.paint(g);
            }
        }
    }

    /**
     * Plays the intro as wall-clock phases. lastPhase makes most phases paint once, when entered,
     * over the previous frame: one text line, then two lines, then a blink, then a slide to the
     * left. After 5500 ms host.onAction is called. The skip label on the soft bar is drawn on
     * every call.
     */
    private void paintIntro(Graphics g) {
        long start = host.startTime;
        // Timed on the wall clock from host.startTime + 1000 ms, not on frames. The first 1000 ms fall
        // into the elapsed < 0 branch.
        long elapsed = System.currentTimeMillis() - start - 1000L;
        Sprite[] parts = GameResources.homeSprites;
        if (elapsed < 0L) {
            if (lastPhase != 0) {
                // Resets the two figures' x, which the slide phase keeps moving left.
                parts[0].posX = 21;
                parts[1].posX = 26;
                paintBackground(g);
                lastPhase = 0;
                parts[0].paint(g);
                parts[1].paint(g);
            }
        } else if (elapsed < 800L) {
            if (lastPhase != 1) {
                paintBackground(g);
                lastPhase = 1;
                parts[0].paint(g);
                parts[1].paint(g);
                g.setColor(parts[3].color);
                DrawUtil.drawShape(g, parts[3].posX, parts[3].posY, parts[3].width, parts[3].height, 4, true);
                g.setColor(parts[2].color);
                DrawUtil.drawShape(g, parts[2].posX, parts[2].posY, parts[2].width, parts[2].height, 5, true);
                parts[4].paint(g);
                g.setColor(parts[5].color);
                g.drawString("\u597d...", parts[5].posX, parts[5].posY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (elapsed < 2200L) {
            if (lastPhase != 2) {
                paintBackground(g);
                lastPhase = 2;
                parts[0].paint(g);
                parts[1].paint(g);
                g.setColor(parts[3].color);
                DrawUtil.drawShape(g, parts[3].posX, parts[3].posY, parts[3].width, parts[3].height, 4, true);
                g.setColor(parts[2].color);
                DrawUtil.drawShape(g, parts[2].posX, parts[2].posY, parts[2].width, parts[2].height, 5, true);
                parts[4].paint(g);
                g.setColor(parts[6].color);
                g.drawString("\u73fe\u5728\u7d66\u6211", parts[6].posX, parts[6].posY, Graphics.TOP | Graphics.LEFT);
                g.setColor(parts[7].color);
                g.drawString("\u5fae\u7b11...", parts[7].posX, parts[7].posY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (elapsed < 3500L) {
            int phase;
            // The blink changes every 2 frames: frame 4 shows phase 3 and frame 6 shows phase 4.
            if (host.currentFrame() / 2 % 2 == 0) {
                phase = 3;
            } else {
                phase = 4;
            }
            if (lastPhase != phase) {
                paintBackground(g);
                lastPhase = phase;
                parts[0].paint(g);
                if (phase == 3) {
                    parts[8].paint(g);
                } else {
                    parts[1].paint(g);
                    parts[9].paint(g);
                }
            }
        } else if (elapsed < 5500L) {
            // The slide repaints on entry and then on even frames, moving both figures 10 px left
            // after each drawing.
            if (lastPhase != 5 || host.currentFrame() % 2 == 0) {
                lastPhase = 5;
                paintBackground(g);
                parts[0].paint(g);
                parts[1].paint(g);
                parts[0].posX -= 10;
                parts[1].posX -= 10;
            }
        } else {
            host.onAction(this.screenState);
        }
        DrawUtil.setClipToScreen(g);
        g.setColor(0xFFFFA5);
        // Centres the current font vertically on the soft bar, with the label right-aligned 2 px
        // from the edge.
        int y = GameResources.softBarSprite.posY + GameResources.softBarSprite.height / 2 - g.getFont().getHeight() / 2;
        g.drawString("\u7565\u904e", GameRenderer.screenWidth - 2, y, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws the shop background, then each homeBackdropSprites layer in array order.
     */
    private void paintBackground(Graphics g) {
        GameResources.homeShopBg.paint(g);
        int length = GameResources.homeBackdropSprites.length;
        for (int i = 0; i < length; i++) {
            GameResources.homeBackdropSprites[i].paint(g);
        }
    }

    private void paintStatusBars(Graphics g) {
        int tool = GameTask.tool;
        // The tool banner shows for 40 frames. toolFrame -999 means it has not been set.
        if (GameTask.toolFrame != -999 && host.currentFrame() - GameTask.toolFrame < 40) {
            Sprite banner = GameResources.signSprite;
            banner.paint(g);
            g.setColor(0xFF9900);
            g.drawString(Strings.itemNames[host.getLanguage()][tool], banner.posX + banner.width / 2,
                    banner.posY + banner.height / 2 - g.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        }
        // Bar maxima per tool: film 24, shield charges 12, decoys 3, antidotes 3.
        switch (tool) {
            case 0:
                paintFilmBar(g, GameTask.film, 24);
                break;
            case 1:
                paintShieldBar(g, GameTask.shieldCharges, 12);
                break;
            case 2:
                paintDecoyBar(g, GameTask.decoys, 3);
                break;
            case 3:
                paintAntidoteBar(g, GameTask.antidotes, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the aim highlight for tool 0 when aimStep ≥ 0. In the side lanes, four starBurst
     * sprites surround the focused seat: on the left, sprites 0..3 anchored top-left with a -8/-10
     * shift; on the right, sprites 4..7 right-anchored. The middle lane gets none. focusIndex
     * points at the x entry of an x,y pair in the lane table. The target label follows above the
     * avatar if it has text.
     */
    private void paintTrack(Graphics g, boolean highlight) {
        if (GameTask.tool == 0) {
            boolean middleLane = GameTask.aimLane == 1;
            if (GameTask.aimStep >= 0) {
                int[] table = GameResources.getTable(GameTask.aimLane);
                int x = table[GameTask.focusIndex];
                int y = table[GameTask.focusIndex + 1];
                boolean leftSide = GameTask.aimLane == 0;
                if (!middleLane) {
                    Sprite[] stars = new Sprite[8];
                    if (leftSide) {
                        for (int i = 0; i <= 3; ++i) {
                            stars[i] = GameResources.starBurstSprites[i];
                            DrawUtil.drawAlignedImage(g, stars[i].getImage(), stars[i].frameX, stars[i].frameY, stars[i].width, stars[i].height, stars[i].posX + x - 8, stars[i].posY + y - 10, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        for (int i = 4; i <= 7; ++i) {
                            stars[i] = GameResources.starBurstSprites[i];
                            DrawUtil.drawAlignedImage(g, stars[i].getImage(), stars[i].frameX, stars[i].frameY, stars[i].width, stars[i].height, stars[i].posX + x, stars[i].posY + y, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                }

                if (host.targetLabel.textWidth > 0) {
                    host.targetLabel.setPosition(GameTask.avatarX, GameTask.avatarY - GameResources.avatarSprite.height);
                    host.targetLabel.draw(g);
                }

            }
        }
    }



    /**
     * The fill width is value * width / max with integer division, so film 12 of 24 on a 40 px bar
     * fills 20 px. The three frame sprites are drawn first. The fill is then drawn under a clip
     * narrowed to the fill, and that clip is still set when the icon is painted and on return.
     */
    private void paintFilmBar(Graphics g, int value, int max) {
        int fillWidth = value * GameResources.filmBarSprites[3].width / max;
        GameResources.filmBarSprites[0].paint(g);
        GameResources.filmBarSprites[1].paint(g);
        GameResources.filmBarSprites[2].paint(g);
        g.setColor(GameResources.filmBarSprites[3].color);
        int height = GameResources.filmBarSprites[3].height;
        int x = GameResources.filmBarSprites[3].posX;
        int y = GameResources.filmBarSprites[3].posY;
        g.setClip(x, y, fillWidth, height);
        g.fillRect(x, y, fillWidth, height);
        GameResources.filmBarIcon.paint(g);
    }

    /**
     * Same layout as paintFilmBar, using decoyBarSprites. For example, 2 decoys of 3 on a 30 px
     * bar fill 20 px.
     */
    private void paintDecoyBar(Graphics g, int value, int max) {
        int fillWidth = value * GameResources.decoyBarSprites[3].width / max;
        GameResources.decoyBarSprites[0].paint(g);
        GameResources.decoyBarSprites[1].paint(g);
        GameResources.decoyBarSprites[2].paint(g);
        g.setColor(GameResources.decoyBarSprites[3].color);
        int height = GameResources.decoyBarSprites[3].height;
        int x = GameResources.decoyBarSprites[3].posX;
        int y = GameResources.decoyBarSprites[3].posY;
        g.setClip(x, y, fillWidth, height);
        g.fillRect(x, y, fillWidth, height);
        GameResources.decoyBarIcon.paint(g);
    }

    /**
     * Same layout for antidotes. For example, 1 of 3 on a 30 px bar fills 10 px.
     */
    private void paintAntidoteBar(Graphics g, int value, int max) {
        int fillWidth = value * GameResources.antidoteBarSprites[3].width / max;
        GameResources.antidoteBarSprites[0].paint(g);
        GameResources.antidoteBarSprites[1].paint(g);
        GameResources.antidoteBarSprites[2].paint(g);
        g.setColor(GameResources.antidoteBarSprites[3].color);
        int height = GameResources.antidoteBarSprites[3].height;
        int x = GameResources.antidoteBarSprites[3].posX;
        int y = GameResources.antidoteBarSprites[3].posY;
        g.setClip(x, y, fillWidth, height);
        g.fillRect(x, y, fillWidth, height);
        GameResources.antidoteBarIcon.paint(g);
    }

    /**
     * Same layout for shield charges. For example, 9 of 12 on a 40 px bar fills 30 px.
     */
    private void paintShieldBar(Graphics g, int value, int max) {
        int fillWidth = value * GameResources.shieldBarSprites[3].width / max;
        GameResources.shieldBarSprites[0].paint(g);
        GameResources.shieldBarSprites[1].paint(g);
        GameResources.shieldBarSprites[2].paint(g);
        g.setColor(GameResources.shieldBarSprites[3].color);
        int height = GameResources.shieldBarSprites[3].height;
        int x = GameResources.shieldBarSprites[3].posX;
        int y = GameResources.shieldBarSprites[3].posY;
        g.setClip(x, y, fillWidth, height);
        g.fillRect(x, y, fillWidth, height);
        GameResources.shieldBarIcon.paint(g);
    }

    /**
     * Draws the avatar at avatarEntry's screen point. While hurt or stunned, the body wobbles,
     * with the hurt frames or a random spark added. Otherwise a block pose is shown for 10 frames,
     * or else the pose for the current tool. On level 1 a notice blinks above it early on, and a
     * wounded marker is added last.
     */
    private void paintAvatar(Graphics g, GridIndex grid) {
        // Base point set by paintSceneObjects from avatarX/avatarY.
        int baseX = avatarEntry.screenX;
        int baseY = avatarEntry.screenY;
        int offsetX = 0;
        int flipped = 0;
        Sprite body = GameResources.avatarSprite;
        // avatarFrameTable rows hold 6 ints: source x, y, w, h, then the offset x, y from the base.
        // Row n starts at n * 6; for example row 9 starts at 54.
        int[] boxes = GameResources.avatarFrameTable;
        int now = host.currentFrame();
        // On level 1 the notice blinks while host.tick() is at most 5. It shows on frames where
        // now >> 2 is even, so it is 4 frames on and 4 off.
        if (host.level == 1 && host.tick() <= 5 && (now >> 2) % 2 == 0) {
            Sprite label = GameResources.homeNotice;
            DrawUtil.drawAlignedImage(g, label.getImage(), label.frameX, label.frameY, label.width, label.height, GameTask.avatarX, GameTask.avatarY - GameResources.avatarSprite.height * 12 / 10, Graphics.HCENTER | Graphics.TOP);
        }

        // For 10 frames after hurtFrame, rows 9 and 10 alternate every 4 frames.
        if (GameTask.hurtFrame + 10 > now) {
            int box = (9 + (now >> 2) % 2) * 6;
            DrawUtil.drawAlignedImage(g, body.getImage(), boxes[box], boxes[box + 1], boxes[box + 2], boxes[box + 3], baseX + boxes[box + 4], baseY + boxes[box + 5], Graphics.LEFT | Graphics.BOTTOM);
        }

        // Stunned while striking is set and cursorCell equals strikeCell. This replaces the normal poses
        // with the wobble below.
        boolean stunned = GameTask.striking && GameTask.cursorCell == GameTask.strikeCell;
        if (GameTask.hurtFrame + 10 <= now && !stunned) {
            // A block within the last 10 frames shows the second column at row offset fillX, with
            // fillX also used as the height.
            if (GameTask.lastBlockFrame + 10 > now) {
                DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width, body.frameY + body.fillX, body.width, body.fillX, baseX + offsetX, baseY, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                switch (GameTask.tool) {
                    case 0: {
                        boolean facingRight = grid.movedRight[0];
                        // The middle lane always uses column 3, whatever the facing.
                        if (GameTask.aimLane == 1) {
                            int pose = 3;
                            DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width * pose, body.frameY, body.width, body.height, baseX + offsetX, baseY, Graphics.HCENTER | Graphics.BOTTOM);
                            break;
                        }
                        // A negative aimStep shows column 6.
                        if (GameTask.aimStep < 0) {
                            DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width * 6, body.frameY, body.width, body.height, baseX + offsetX, baseY, Graphics.HCENTER | Graphics.BOTTOM);
                            break;
                        }
                        int shift = 0;
                        // At aimStep 0 an extra box is drawn (row 0 facing left, row 1 facing
                        // right), and both parts shift 4 px toward the facing side.
                        if (GameTask.aimStep == 0) {
                            int boxRow;
                            if (facingRight) {
                                shift = 4;
                                boxRow = 1;
                            } else {
                                shift = -4;
                                boxRow = 0;
                            }
                            int box = boxRow * 6;
                            DrawUtil.drawAlignedImage(g, body.getImage(), boxes[box], boxes[box + 1], boxes[box + 2], boxes[box + 3], baseX + boxes[box + 4] + shift, baseY + boxes[box + 5], Graphics.LEFT | Graphics.BOTTOM);
                        }
                        // Facing right uses column aimStep + 2 from the fillX row and height.
                        // Facing left uses column aimStep from row 0. So aimStep 1 gives column 3
                        // or column 1.
                        int pose = GameTask.aimStep;
                        DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width * (facingRight ? GameTask.aimStep + 2 : pose), body.frameY + (facingRight ? body.fillX : 0), body.width,
                                body.height + (facingRight ? body.fillX - body.height : 0), baseX + offsetX + shift, baseY, Graphics.HCENTER | Graphics.BOTTOM);
                        break;
                    }
                    case 1: {
                        // Shielding shows column 4 alone. Otherwise the base body and a box row
                        // are drawn, both shifted by the same 4 px.
                        if (GameTask.shielding) {
                            int pose = 4;
                            DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width * pose, body.frameY + (flipped != 0 ? body.height : 0), body.width, body.height, baseX + offsetX, baseY, Graphics.HCENTER | Graphics.BOTTOM);
                            break;
                        }
                        int pose = 0;
                        int shift;
                        int boxRow;
                        if (flipped != 0) {
                            shift = 4;
                            boxRow = 3;
                        } else {
                            shift = -4;
                            boxRow = 2;
                        }
                        int box = boxRow * 6;
                        DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width * pose, body.frameY + (flipped != 0 ? body.height : 0), body.width, body.height, baseX + offsetX + shift, baseY, Graphics.HCENTER | Graphics.BOTTOM);
                        DrawUtil.drawAlignedImage(g, body.getImage(), boxes[box], boxes[box + 1], boxes[box + 2], boxes[box + 3], baseX + boxes[box + 4] + shift, baseY + boxes[box + 5], Graphics.LEFT | Graphics.BOTTOM);
                        break;
                    }
                    case 2: {
                        int pose = 0;
                        int boxRow = flipped != 0 ? 5 : 4;
                        int shift = flipped != 0 ? 4 : -4;
                        int box = boxRow * 6;
                        DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width * pose, body.frameY + (flipped != 0 ? body.height : 0), body.width, body.height, baseX + offsetX + shift, baseY, Graphics.HCENTER | Graphics.BOTTOM);
                        DrawUtil.drawAlignedImage(g, body.getImage(), boxes[box], boxes[box + 1], boxes[box + 2], boxes[box + 3], baseX + boxes[box + 4] + shift, baseY + boxes[box + 5], Graphics.LEFT | Graphics.BOTTOM);
                        break;
                    }
                    case 3: {
                        int pose = 0;
                        int shift;
                        int boxRow;
                        if (flipped != 0) {
                            shift = 4;
                            boxRow = 8;
                        } else {
                            shift = -4;
                            boxRow = 8;
                        }
                        int box = boxRow * 6;
                        DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX + body.width * pose, body.frameY + (flipped != 0 ? body.height : 0), body.width, body.height, baseX + offsetX + shift, baseY, Graphics.HCENTER | Graphics.BOTTOM);
                        DrawUtil.drawAlignedImage(g, body.getImage(), boxes[box], boxes[box + 1], boxes[box + 2], boxes[box + 3], baseX + boxes[box + 4] + shift, baseY + boxes[box + 5], Graphics.LEFT | Graphics.BOTTOM);
                        break;
                    }
                    default:
                        break;
                }

            }
        } else {
            int wobble = (now >> 2) % 2;
            DrawUtil.drawAlignedImage(g, body.getImage(), body.frameX, body.frameY + body.fillX, body.width, body.fillX, baseX + wobble, baseY, Graphics.HCENTER | Graphics.BOTTOM);
            // A 3×3 yellow spark is drawn at a fresh random offset from the avatar point on each
            // frame.
            if (stunned) {
                g.setColor(0xFFFF00);
                DrawUtil.drawShape(g, GameResources.nextRandom() % 20 - 10 + GameTask.avatarX, GameResources.nextRandom() % 30 - 20 + GameTask.avatarY, 3, 3, 0, true);
            }
        }

        // The wounded marker uses pose -6: the mirrored row and column 5 (from -(pose + 1)), drawn
        // 7 px narrower than the frame. This is the same cell as the alert bubble in
        // paintSceneObjects.
        if (GameTask.wounded) {
            Sprite marker = GameResources.bubbleSprite;
            int pose = -6;
            int baseOffset = 0;
            int rowOffset = 0;
            int columnOffset;
            if (pose < 0) {
                rowOffset += marker.height;
                columnOffset = baseOffset + -(pose + 1) * marker.width;
            } else {
                columnOffset = pose * marker.width;
            }
            DrawUtil.drawAlignedImage(g, marker.getImage(), marker.frameX + columnOffset, marker.frameY + rowOffset, marker.width - 7, marker.height, GameTask.avatarX + marker.posX, GameTask.avatarY + marker.posY, Graphics.LEFT | Graphics.BOTTOM);
        }

    }

    /**
     * Draws progress over goal, both divided by 10 and shown as two digits each. Progress goes in
     * cells 0 and 1, then a separator, then the goal in cells 3 and 4, pulled 1 px left. A goal of
     * 250 gives 25, so tens is 2 and ones is 5.
     */
    private void paintProgressCounter(Graphics g) {
        int goal = host.getGoalScore() / 10;
        int progress = host.progress / 10;
        GameResources.roomSprites[6].paint(g);
        Sprite iconA = GameResources.roomSprites[7];
        Sprite iconB = GameResources.roomSprites[8];
        Sprite digits = GameResources.roomSprites[11];
        Sprite blank = GameResources.roomSprites[12];
        int fillOffset = digits.fillX;
        iconA.paint(g);
        iconB.paint(g);
        // Blank cells first erase the previous progress. The progress's tens digit is skipped when
        // 0, while the goal's tens cell is blanked instead.
        for (int i = 0; i < 2; i++) {
            DrawUtil.drawAlignedImageFlag(g, blank.getImage(), blank.frameX, blank.frameY, blank.width, blank.height, digits.posX + i * (digits.width + 1), digits.posY, Graphics.TOP | Graphics.LEFT, false);
        }
        GameResources.progressSeparator.paint(g);
        int tens = goal / 10;
        int ones = goal % 10;
        if (tens != 0) {
            DrawUtil.drawAlignedImageFlag(g, digits.getImage(), digits.frameX + digits.width * tens, digits.frameY, digits.width, digits.height, digits.posX + 3 * (digits.width + 1) - 1, digits.posY, Graphics.TOP | Graphics.LEFT, false);
        } else {
            DrawUtil.drawAlignedImageFlag(g, blank.getImage(), blank.frameX, blank.frameY, blank.width, blank.height, digits.posX + 3 * (digits.width + 1) - 1, digits.posY, Graphics.TOP | Graphics.LEFT, false);
        }
        DrawUtil.drawAlignedImageFlag(g, digits.getImage(), digits.frameX + digits.width * ones, digits.frameY, digits.width, digits.height, digits.posX + 4 * (digits.width + 1) - 1, digits.posY, Graphics.TOP | Graphics.LEFT, false);
        int progressTens = progress / 10;
        int progressOnes = progress % 10;
        if (progressTens != 0) {
            DrawUtil.drawAlignedImageFlag(g, digits.getImage(), digits.frameX + digits.width * progressTens, digits.frameY, digits.width, digits.height, digits.posX, digits.posY, Graphics.TOP | Graphics.LEFT, false);
        }
        DrawUtil.drawAlignedImageFlag(g, digits.getImage(), digits.frameX + digits.width * progressOnes, digits.frameY, digits.width, digits.height, digits.posX + (digits.width + 1), digits.posY, Graphics.TOP | Graphics.LEFT, false);
    }

    /**
     * Draws the score in five fixed cells. Leading zeros are skipped until the first nonzero
     * digit, but the last cell is always drawn. A score of 305 shows blank, blank, 3, 0, 5, and a
     * score of 0 shows a single 0. Only the low five digits appear.
     */
    private void paintScoreDigits(Graphics g) {
        GameResources.roomSprites[3].paint(g);
        Sprite iconA = GameResources.roomSprites[4];
        Sprite iconB = GameResources.roomSprites[5];
        Sprite digits = GameResources.roomSprites[10];
        Sprite blank = GameResources.roomSprites[12];
        iconA.paint(g);
        iconB.paint(g);
        // All five cells are blanked first, so a shorter score leaves no old digits behind.
        for (int i = 0; i < 5; i++) {
            DrawUtil.drawAlignedImageFlag(g, blank.getImage(), blank.frameX, blank.frameY, blank.width, blank.height, digits.posX + i * (digits.width + 1), digits.posY, Graphics.TOP | Graphics.LEFT, false);
        }
        int score = host.getScore();
        int leadingZeros = 1;
        int seenDigit = 0;
        int digitWidth = digits.width;
        int digitHeight = digits.height;
        int frameX = digits.frameX;
        int frameY = digits.frameY;
        int x = digits.posX;
        int y = digits.posY;
        int[] place = new int[5];
        int divisor = 1;
        for (int p = 0; p < 5; p++) {
            place[p] = score / divisor % 10;
            divisor *= 10;
        }
        for (int p = 0; p < 5; p++) {
            int digit = place[5 - (p + 1)];
            // frame is digit + 1 for nonzero digits and 1 or 0 for zeros. The decrement below
            // brings every case back to the digit value.
            int frame = digit > 0 ? digit + 1 : seenDigit != 0 ? 1 : 0;
            seenDigit = seenDigit == 0 && digit <= 0 ? 0 : 1;
            if (frame > 0) {
                frame--;
            }
            if (frame != 0) {
                leadingZeros = 0;
            }
            if (leadingZeros == 0 || p == 4) {
                DrawUtil.drawAlignedImageFlag(g, digits.getImage(), frameX + frame * digitWidth, frameY, digitWidth, digitHeight, x, y, Graphics.TOP | Graphics.LEFT, false);
            }
            x += digitWidth + 1;
        }
    }

    /**
     * Draws the remaining time as mm ss from a cached buffer the size of the face, stored in
     * panels[1] and keyed by the remaining seconds. When the value changes, the buffer is redrawn
     * and the method calls itself once to blit it. For example, 125 seconds gives digits 0, 2, 0,
     * 5, with a 6 px gap after the minutes.
     */
    private void paintClockFace(Graphics g) {
        GameResources.roomSprites[0].paint(g);
        GameTask buffer = panels[1];
        Sprite face = GameResources.roomSprites[1];
        Sprite hand = GameResources.roomSprites[2];
        Sprite digits = GameResources.roomSprites[9];
        Sprite blank = GameResources.roomSprites[12];
        if (buffer == null) {
            buffer = new GameTask(face.width, face.height);
            panels[1] = buffer;
        }
        // remaining is host.timeLimit() minus host.tick(). An unchanged key skips all redrawing.
        int elapsed = host.tick();
        int remaining = host.timeLimit() - elapsed;
        if (buffer.cacheKey == remaining) {
            DrawUtil.drawAlignedImage(g, buffer.bufferImage, 0, 0, buffer.bufferWidth, buffer.bufferHeight, face.posX, face.posY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // redraw the cached clock for the new remaining time, then paint it
        buffer.cacheKey = remaining;
        // Translating by the negative face position lets sprites with screen coordinates land
        // inside the buffer. The translation is undone before the recursive call.
        buffer.bufferGraphics.translate(-face.posX, -face.posY);
        buffer.bufferGraphics.setColor(face.color);
        DrawUtil.drawShape(buffer.bufferGraphics, face.posX, face.posY, face.width, face.height, 0, true);
        hand.paint(buffer.bufferGraphics);
        GameResources.roomSprites[13].paint(buffer.bufferGraphics);
        int[] place = new int[4];
        place[0] = remaining / 60 / 10;
        place[1] = remaining / 60 % 10;
        place[2] = remaining % 60 / 10;
        place[3] = remaining % 60 % 10;
        int x = digits.posX;
        for (int i = 0; i < 4; i++) {
            DrawUtil.drawAlignedImage(buffer.bufferGraphics, digits.getImage(), digits.frameX + digits.width * place[i], digits.frameY, digits.width, digits.height, x, digits.posY, Graphics.TOP | Graphics.LEFT);
            x += digits.width + 1;
            if (i == 1) {
                x += 6;
            }
        }
        buffer.bufferGraphics.translate(face.posX, face.posY);
        // The second pass matches the new key and only blits.
        paintClockFace(g);
    }

    private void paintHealthBar(Graphics g) {
        Sprite fill = GameTask.healthBarFill;
        Sprite panel = GameResources.healthBarLabel;
        // Everything is drawn relative to the panel, and the fill relative to the fill sprite
        // inside it. Both translations are undone at the end, in reverse order.
        g.translate(panel.posX, panel.posY);
        DrawUtil.drawAlignedImageFlag(g, panel.getImage(), panel.frameX, panel.frameY, panel.width, panel.height, 0, 0, Graphics.TOP | Graphics.LEFT, false);
        GameTask.healthBarBack.paint(g);
        GameTask.healthBarFill.paint(g);
        // low is the health percentage of the fill width. + binds before >>, so high is the
        // midpoint of low and progressPeak. For example width 100, value 40, peak 80 gives 40 and
        // 60.
        int low = GameTask.health * fill.width / 100;
        int high = low + GameTask.progressPeak >> 1;
        if (high < low) {
            int swap = high;
            high = low;
            low = swap;
        }
        // When the lower mark is negative, both marks become 0, so the dark track spans the whole
        // bar.
        if (low < 0) {
            low = 0;
            high = 0;
        }
        g.translate(fill.posX, fill.posY);
        // The bar is painted right to left: the dark track from high to the end, then the band
        // between low and high, then the fill from 0 to low, both of these in the same orange.
        g.setColor(0x1F1F1F);
        DrawUtil.drawShape(g, high, 0, fill.width - high, fill.height, 0, false);
        g.setColor(0xFF9933);
        DrawUtil.drawShape(g, low, 0, high - low, fill.height, 0, false);
        g.setColor(0xFF9933);
        DrawUtil.drawShape(g, 0, 0, low, fill.height, 0, false);
        g.translate(-fill.posX, -fill.posY);
        g.translate(-panel.posX, -panel.posY);
    }

    /**
     * Draws a growing shadow under each active shot during the second half of its duration.
     * host.shots must hold at least 9 markers, and idle or finished ones are skipped. The shadow's
     * left edge is targetX minus half its width, and it sits counterSprite.height below the target
     * y.
     */
    private void paintShotShadows(Graphics g) {
        Marker[] shots = host.shots;
        int now = host.currentFrame();
        int baseY = GameResources.counterSprite.height;

        for (int i = 0; i < 9; ++i) {
            Marker shot = shots[i];
            if (!shot.idle && !shot.done) {
                int elapsed = now - shot.spawnFrame;
                // The shadow grows in the second half of the shot's duration, from 0 to 20 px wide
                // at half that height. For example duration 20, elapsed 15 gives 10×5.
                if (elapsed >= shot.duration >> 1 && elapsed <= shot.duration) {
                    int width = (elapsed - (shot.duration >> 1) << 1) * 20 / shot.duration;
                    int height = width >> 1;
                    g.setColor(0x333333);
                    DrawUtil.drawShape(g, shot.targetX - height, baseY + shot.targetY - (height >> 1), width, height, 3, true);
                }
            }
        }

    }

    /**
     * Draws the shots whose target lane belongs to the given depth row: row 0 takes lanes 0..2,
     * row 1 lanes 3..5, and row 2 lanes 6 and up. paintSceneObjects calls it once per row,
     * interleaved with the sorted sprites. Waiting shots sit at x/y, and flying ones take their y
     * from host.markerDropY.
     */
    private void paintPins(Graphics g, int row) {
        Marker[] shots = host.shots;
        int now = host.currentFrame();

        for (int i = 0; i < 9; ++i) {
            Marker shot = shots[i];
            if (!shot.idle && !shot.done) {
                int elapsed = now - shot.spawnFrame;
                if (elapsed <= shot.duration) {
                    int lane = shot.target;
                    if ((row != 0 || lane < 3) && (row != 1 || lane > 2 && lane < 6) && (row != 2 || lane > 5)) {
                        // Example: with duration 30, delay 10 and deltaX 40, at elapsed 20
                        // progress is 10 and x has moved 20 of the 40 px. The avatar-frame swap
                        // applies at progress 18, 19 and 20.
                        int flight = shot.duration - shot.delay;
                        Sprite fire = GameResources.shotSprites[shot.shape];
                        if (elapsed < shot.delay) {
                            int x = shot.x;
                            int y = shot.y;
                            DrawUtil.drawAlignedImage(g, fire.getImage(), fire.frameX, fire.frameY, fire.width, fire.height, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                        } else {
                            int progress = elapsed - shot.delay;
                            // Before delay the shot waits at its start. Afterwards x moves by
                            // deltaX over the remaining duration - delay frames.
                            int x = shot.x + shot.deltaX * progress / flight;
                            int y = host.markerDropY(shot);
                            // In its last 3 frames of flight the shot is drawn with avatar frame
                            // row 9 instead, unless cursorCell already matches this lane.
                            if (progress + 3 > flight && GameTask.cursorCell != shot.target) {
                                Sprite body = GameResources.avatarSprite;
                                int[] boxes = GameResources.avatarFrameTable;
                                DrawUtil.drawAlignedImage(g, body.getImage(), boxes[54], boxes[55], boxes[56], boxes[57], x, y, Graphics.LEFT | Graphics.BOTTOM);
                            } else {
                                DrawUtil.drawAlignedImage(g, fire.getImage(), fire.frameX, fire.frameY, fire.width, fire.height, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws the actors waiting in lanes, from the last index down. Lane 1 goes through
     * paintMarker. The side lanes read the lane's x,y table at offset * 2, and the right lane is
     * mirrored by a fillX row shift. Entries with a negative actor, offset or lane are skipped.
     * For example, offset 3 reads table[6] and table[7], and actors that are not moving sit 7 px
     * lower.
     */
    private void paintIcons(Graphics g) {
        int count = host.getSpawnCount();
        if (count != 0) {
            int[] table = null;
            int lastLane = -1;
            boolean leftSide = false;
            for (int i = count - 1; i >= 0; --i) {
                int lane = host.spawnLane(i);
                int actorId = host.spawnActor(i);
                int offset = host.spawnOffset(i);
                if (actorId >= 0 && offset >= 0 && lane >= 0) {
                    if (lane == 1) {
                        paintMarker(g, actorId, offset);
                    } else {
                        // The table is fetched only when the lane changes between shots.
                        if (lane != lastLane) {
                            table = GameResources.getTable(lane);
                            lastLane = lane;
                            leftSide = lane == 0;
                        }

                        int kind = actorId % 12;
                        Sprite star = GameResources.bigStarSprites[kind];
                        int index = offset << 1;
                        int x = table[index];
                        int y = table[index + 1] + (GameResources.enemyObjects[kind].isMoving ? 0 : 7);
                        DrawUtil.drawAlignedImage(g, star.getImage(), star.frameX, star.frameY + (leftSide ? 0 : star.fillX), star.width, star.height, x - (leftSide ? 8 : star.width), y - (leftSide ? 10 : 1), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

        }
    }


    /**
     * Moves a middle-lane actor from x 55 to screenWidth - 55 over speed * 20 frames since
     * appearFrame, mirrored for id 10 and clipped to the strip from x 50 to 126. With screenWidth
     * 176 and half the duration gone, x is 66 / 2 + 55 = 88.
     */
    private void paintMarker(Graphics g, int id, int slot) {
        Sprite star = GameResources.bigStarSprites[id % 12];
        Actor actor = GameResources.enemyObjects[id];
        int y = GameResources.getTable(1)[(slot << 1) + 1];
        int duration = actor.speed * 20;
        int startTime = actor.appearFrame;
        int now = host.currentFrame();
        int x = (DrawUtil.screenWidth - 110) * (now - startTime) / duration + 55;
        if (id == 10) {
            x = DrawUtil.screenWidth - x;
        }

        DrawUtil.drawImageClipped(g, 50, 0, 76, 999, star.getImage(), star.frameX, star.frameY, star.width, star.height, x, y, Graphics.TOP | Graphics.LEFT);
        if (GameTask.striking) {
            // While striking, a red target grows in three steps within each 20-frame cycle. The
            // steps start at 0, 6 and 12 frames (capped at 2), with sizes 6, 10 and 14, and each
            // step moves 3 grid cells on from actor.cell.
            int step = Math.min(2, (now - startTime) % 20 / 6);
            int size = step * 4 + 6;
            int pathIndex = actor.cell + step * 3;
            int pathX = host.pathGrid.getX(pathIndex);
            int pathY = host.pathGrid.getY(pathIndex);
            g.setColor(0xFF0000);
            DrawUtil.drawShape(g, pathX - (size >> 1), pathY - (size >> 2), size, size >> 1, 3, true);
        }

    }

    /**
     * Draws the interactive scene: the alert bubble, the held and thrown decoys, then every sprite
     * entry in screen-y order with the three pin rows slotted in by depth. Each pin row is painted
     * just before the first entry deeper than its rowYTable stop, and any row not reached is
     * painted after all entries. Between sorts, entries keep the last order even if their y
     * changes.
     */
    private void paintSceneObjects(Graphics g) {
        GridIndex grid = host.pathGrid;
        int gridWidth = grid.width;
        int gridHeight = grid.height;
        int now = host.currentFrame();
        if (grid.alertCell >= 0) {
            Sprite bubble = GameResources.bubbleSprite;
            int rowOffset = bubble.height;
            int columnOffset = 5 * bubble.width;
            DrawUtil.drawAlignedImage(g, bubble.getImage(), bubble.frameX + columnOffset, bubble.frameY + rowOffset, bubble.width - 7, bubble.height, grid.alertX + bubble.posX, grid.alertY + bubble.posY, Graphics.LEFT | Graphics.BOTTOM);
        }

        if (GameTask.activeDecoys > 0) {
            int[] boxes = GameResources.avatarFrameTable;
            // Box 42 is row 7 of avatarFrameTable.
            int box = 42;
            Sprite body = GameResources.avatarSprite;
            // During the 20-frame throw, the item at lastDecoy is left out of the row and drawn in
            // flight below.
            boolean thrown = GameTask.decoyThrowFrame + 20 > now;

            for (int i = 2; i >= 0; --i) {
                if (GameTask.decoyCells[i] >= 0 && (!thrown || GameTask.lastDecoy != i)) {
                    // The three held items are spaced 4 px apart around decoyX.
                    DrawUtil.drawAlignedImage(g, body.getImage(), boxes[box], boxes[box + 1], boxes[box + 2], boxes[box + 3], GameTask.decoyX[i] + (i - 1) * 4, GameTask.decoyY[i], Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
        }

        // The throw arcs from decoyOrigin to the chosen decoy's x over 20 frames. boxes[28] and
        // boxes[29] are the offset fields of row 4, used as the start x shift and as the arc
        // height. At elapsed 10 the curve index is 32 and x has covered half the distance.
        if (GameTask.decoyThrowFrame + 20 > now) {
            Sprite body = GameResources.avatarSprite;
            int startX = GameTask.decoyOriginX;
            int startY = GameTask.decoyOriginY;
            int boxRow = 6;
            int duration = 20;
            int elapsed = now - GameTask.decoyThrowFrame;
            int curve = Math.min(elapsed * 64 / duration, 63);
            int[] boxes = GameResources.avatarFrameTable;
            int height = boxes[29];
            int lift = height * GameResources.easeDownTable[curve] / GameResources.curveMax;
            int travel = (GameTask.decoyX[GameTask.lastDecoy] - (startX + boxes[28])) * elapsed / duration;
            int box = boxRow * 6;
            DrawUtil.drawAlignedImage(g, body.getImage(), boxes[box], boxes[box + 1], boxes[box + 2], boxes[box + 3], startX + travel, startY + height - lift, Graphics.LEFT | Graphics.BOTTOM);
        }

        // Must run before the sort, because it writes screenX/screenY, the sort key and draw
        // position of every mover.
        updateMoverPositions();
        // The avatar entry takes its position from avatarX/avatarY here, before the sort, so it is
        // ordered by its current y. paintAvatar reads the same two fields back as its base point.
        avatarEntry.screenX = GameTask.avatarX;
        avatarEntry.screenY = GameTask.avatarY;
        // Sorts when more than 10 frames have passed since lastSortTime. Starting from -1, the
        // first sort happens once now is above 9.
        if (lastSortTime + 10 < now) {
            sortSprites(sprites, 0, spriteCount - 1);
            lastSortTime = now;
        }

        int count = spriteCount;
        int nextStop = 0;
        int[] stops = GameResources.rowYTable;

        // sprites are painted back to front, with the pin rows interleaved by depth
        for (int i = 0; i < count; ++i) {
            MoveState entry = sprites[i];
            // At most one pin row is inserted before each entry, so the stops must ascend.
            if (nextStop < 3 && entry.screenY > stops[nextStop]) {
                paintPins(g, nextStop);
                ++nextStop;
            }

            // Mode 2 is the avatar entry, mode 0 is a bubble character, and any other mode is a
            // passer-by.
            if (entry.mode == 2) {
                paintAvatar(g, grid);
            } else if (entry.mode == 0) {
                paintBubble(g, entry);
            } else {
                paintCharacter(g, entry);
            }
        }

        for (int i = nextStop; i < 3; ++i) {
            paintPins(g, i);
        }

    }

    /**
     * Draws a bubble-sheet character (mode 0) as up to three layered frames. Timed reactions also
     * place reactionLabel 50 px above it. A pose n ≥ 0 is column n of the first row, and a pose -n
     * is column n - 1 of the mirrored row, so -4 is column 3. Columns 0..2 shift 2 px left, and
     * frames reaching below y 220 are clipped to the play area.
     */
    private void paintBubble(Graphics g, MoveState entry) {
        Sprite bubble = GameResources.bubbleSprite;
        int secondPose = -100;
        int thirdPose = -100;
        int shiftX = 0;
        int now = host.currentFrame();
        int mainPose;
        // Priority: blockFrame for 20 frames, then decoyFrame for 160, then alertFrame for 10, then the
        // idle poses. -100 marks an unused layer.
        if (entry.blockFrame + 20 > now) {
            host.reactionLabel.setPosition(entry.screenX, entry.screenY - 50);
            host.reactionLabel.draw(g);
            mainPose = 3 + now / 2 % 2;
        } else if (entry.decoyFrame + 160 > now) {
            // During decoyFrame, extra layers are added over a 10-frame, three-step cycle.
            int phase = now / 10 % 3;
            mainPose = 5;
            switch (phase) {
                case 1:
                    secondPose = -4;
                    break;
                case 2:
                    secondPose = -4;
                    thirdPose = -5;
                    break;
                default:
                    break;
            }

            // Decoy layers shift right by one frame width plus 3 px per entry index, so index 2
            // adds 6 px.
            shiftX += GameResources.bubbleSprite.width + entry.index * 3;

            if (entry.decoyFrame + 40 > now) {
                host.reactionLabel.setPosition(entry.screenX + shiftX, entry.screenY - 50);
                host.reactionLabel.draw(g);
            }
        } else if (entry.alertFrame + 10 > now) {
            host.reactionLabel.setPosition(entry.screenX, entry.screenY - 50);
            host.reactionLabel.draw(g);
            mainPose = 6;
            shiftX = now / 2 % 2;
        } else {
            int blink = now / 2 % 2;
            // Idle poses alternate every 2 frames between two columns, chosen by moving and
            // forward.
            if (entry.moving) {
                if (entry.forward) {
                    mainPose = blink == 0 ? -1 : -2;
                } else {
                    mainPose = blink == 0 ? 0 : 1;
                }
            } else if (entry.forward) {
                mainPose = blink == 0 ? -1 : -3;
            } else {
                mainPose = blink == 0 ? 0 : 2;
            }
        }

        int rowOffset = 0;
        int pose = 0;

        // up to three overlaid frames; a negative pose selects the mirrored row
        for (int i = 0; i < 3; ++i) {
            switch (i) {
                case 0:
                    pose = mainPose;
                    break;
                case 1:
                    pose = secondPose;
                    break;
                case 2:
                    pose = thirdPose;
                    break;
                default:
                    break;
            }

            if (pose != -100) {
                int columnOffset;
                if (pose < 0) {
                    rowOffset = bubble.height;
                    pose = -(pose + 1);
                    columnOffset = pose * bubble.width;
                } else {
                    columnOffset = pose * bubble.width;
                }

                int drawShift = shiftX;
                switch (pose) {
                    case 0:
                    case 1:
                    case 2:
                        drawShift -= 2;
                        break;
                    default:
                        break;
                }
                int lift = 0;
                switch (pose) {
                    case -2:
                    case 1:
                        lift--;
                        break;
                    default:
                        break;
                }
                int drawY = entry.screenY + bubble.posY + lift - bubble.height;
                int drawX = entry.screenX + bubble.posX + drawShift;
                if (drawY + bubble.height > 220) {
                    DrawUtil.drawImageClipped(g, 0, 0, DrawUtil.screenWidth, 220, bubble.getImage(), bubble.frameX + columnOffset, bubble.frameY + rowOffset, bubble.width, bubble.height, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                } else {
                    DrawUtil.drawAlignedImage(g, bubble.getImage(), bubble.frameX + columnOffset, bubble.frameY + rowOffset, bubble.width, bubble.height, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

    }

    /**
     * Draws a passer-by (any mode other than 0 and 2) from starSprite. Two walking columns
     * alternate every 4 frames, with a 1 px hop on the second, and the row follows forward.
     * lossLabel shows for 40 frames after robbedFrame while the sprite's bottom is above y 220.
     */
    private void paintCharacter(Graphics g, MoveState entry) {
        Sprite passer = GameResources.starSprite;
        int columnOffset = 0;
        int lift = 0;
        int now = host.currentFrame();
        if (entry.moving) {
            int step = (now >> 2) % 2;
            columnOffset = step * passer.width;
            if (step != 0) {
                lift = -1;
            }
        }
        int rowOffset = entry.forward ? 0 : passer.height;
        int drawY = entry.screenY + lift - passer.height;
        DrawUtil.drawImageClipped(g, 0, 0, DrawUtil.screenWidth, 220, passer.getImage(), passer.frameX + columnOffset, passer.frameY + rowOffset, passer.width, passer.height, entry.screenX, drawY, Graphics.TOP | Graphics.LEFT);
        if (GameTask.robbedFrame + 40 > now && drawY + passer.height < 220) {
            host.lossLabel.setPosition(entry.screenX, entry.screenY - 50);
            host.lossLabel.draw(g);
        }
    }

    // quicksort by screen y so that nearer sprites are painted later
    private static final void sortSprites(MoveState[] entries, int low, int high) {
        // Hoare-style partition on screenY, ascending. Entries with equal y may swap order between
        // sorts. An empty range (high < low, spriteCount 0) does nothing.
        int left = low;
        int right = high;
        // Each pass leaves entries[low..right] at or below the pivot's y and entries[left..high]
        // at or above it. Both sides are then sorted recursively.
        if (high > low) {
            MoveState pivot = entries[(low + high) / 2];
            while (left <= right) {
                while (left < high && entries[left].screenY < pivot.screenY) {
                    left++;
                }
                while (right > low && entries[right].screenY > pivot.screenY) {
                    right--;
                }
                if (left <= right) {
                    swapSprites(entries, left, right);
                    left++;
                    right--;
                }
            }
            if (low < right) {
                sortSprites(entries, low, right);
            }
            if (left < high) {
                sortSprites(entries, left, high);
            }
        }
    }

    private static final void swapSprites(MoveState[] entries, int first, int second) {
        MoveState swap = entries[first];
        entries[first] = entries[second];
        entries[second] = swap;
    }

    /**
     * The array is rebuilt on each call, and lastSortTime is kept, so the new list can stay
     * unsorted for up to 10 frames.
     */
    public void setSprites(MoveState[] entries) {
        if (entries == null) {
            // With null input only the shared avatar entry is stored. Otherwise the references are
            // copied and the avatar is appended, so the array always ends with avatarEntry.
            spriteCount = 1;
        } else {
            spriteCount = entries.length + 1;
        }

        sprites = new MoveState[spriteCount];

        for (int i = 0; i < spriteCount - 1; ++i) {
            sprites[i] = entries[i];
        }

        sprites[spriteCount - 1] = avatarEntry;

    }

    /**
     * Drops both cached buffers. The next backdrop, board or clock paint recreates them, and
     * recreating slot 0 raises needsClear.
     */
    public void resetView() {
        for (int i = 0; i < panels.length; ++i) {
            panels[i] = null;
        }

    }

    /**
     * height only matters when the buffer is created; later calls keep the existing size.
     */
    private void ensureBackBuffer(int height) {
        if (panels[0] == null) {
            panels[0] = new GameTask(DrawUtil.screenWidth, height);
            needsClear = true;
        }
    }

    /**
     * Draws the cached backdrop from panels[0] under cacheKey 0. A rebuild draws the background
     * clips, then 9 seats of crowd and rail for each enabled side lane, from seat 8 down to 0.
     */
    private void paintBackdrop(Graphics g) {
        ensureBackBuffer(panelHeight);
        GameTask buffer = panels[0];
        if (buffer.cacheKey != 0) {
            // rebuild the cached backdrop; it is shown from the next frame on
            buffer.cacheKey = 0;
            Graphics target = buffer.bufferGraphics;
            Sprite[] layers = GameResources.bgClipSprites;
            for (Sprite layer : layers) {
                layer.paint(target);
            }
            boolean leftSide = host.laneEnabled[0];
            boolean rightSide = host.laneEnabled[2];
            int[] leftSeats = GameResources.getTable(0);
            int[] rightSeats = GameResources.getTable(2);
            Sprite crowd = GameResources.crowdSprite;
            Sprite rail = GameResources.railSprite;
            for (int i = 8; i >= 0; i--) {
                int index = i << 1;
                int leftX = leftSeats[index];
                int leftY = leftSeats[index + 1];
                if (leftSide) {
                    // Left seats cycle through four crowd frames in the first row. Right seats
                    // cycle through six frames in the second row, use the rail's second frame, and
                    // are right-anchored to the seat.
                    DrawUtil.drawAlignedImage(target, crowd.getImage(), crowd.frameX + crowd.width * (i % 4), crowd.frameY, crowd.width, crowd.height, leftX - 8, leftY + 3 - 10, Graphics.TOP | Graphics.LEFT);
                    DrawUtil.drawAlignedImage(target, rail.getImage(), rail.frameX, rail.frameY, rail.width, rail.height, leftX - 8, leftY - 10, Graphics.TOP | Graphics.LEFT);
                }
                int rightX = rightSeats[index];
                int rightY = rightSeats[index + 1];
                if (rightSide) {
                    DrawUtil.drawAlignedImage(target, crowd.getImage(), crowd.frameX + crowd.width * (i % 6), crowd.frameY + crowd.height, crowd.width, crowd.height, rightX - crowd.width, rightY + 3, Graphics.TOP | Graphics.LEFT);
                    DrawUtil.drawAlignedImage(target, rail.getImage(), rail.frameX + rail.width, rail.frameY, rail.width, rail.height, rightX - rail.width, rightY, Graphics.TOP | Graphics.LEFT);
                }
            }
            return;
        }
        DrawUtil.drawAlignedImageFlag(g, buffer.bufferImage, 0, 0, buffer.bufferWidth, buffer.bufferHeight, 0, 0, Graphics.TOP | Graphics.LEFT, true);
    }

    private void tick() {}

    /**
     * Draws the main menu: the title, four filled panels and the stripe pairs. Then
     * host.menuLabels are drawn from last to first, with a glow behind the cursor entry and its
     * text in yellow. The title is painted again at the end so it covers the list.
     */
    private void paintMenu(Graphics g) {
        DrawUtil.clearScreen(g);
        GameResources.splashTitleSprite.paint(g);
        Sprite[] boxes = GameResources.splashSprites;
        for (int i = 0; i < 4; i++) {
            Sprite box = boxes[i];
            g.setColor(box.color);
            DrawUtil.drawShape(g, box.posX, box.posY, box.width, box.height, 0, true);
        }
        Sprite stripe = boxes[4];
        g.setColor(stripe.color);
        // stripe.fillX gives the number of copies and stripe.frameX the step between them. Each
        // copy also draws the matching strip from the sixth entry.
        for (int i = stripe.fillX - 1; i >= 0; i--) {
            DrawUtil.drawShape(g, stripe.posX + stripe.frameX * i, stripe.posY, stripe.width, stripe.height, 0, true);
            Sprite lower = boxes[5];
            DrawUtil.drawShape(g, lower.posX + lower.frameX * i, lower.posY, lower.width, lower.height, 0, true);
        }
        String[] items = host.menuLabels;
        int cursor = host.menuIndex;
        int length = items.length;
        int lineHeight = largeFontHeight + 2;
        int offsetY = 0;
        // In menuMode 0, with no save and a level of 0 or less, the whole list moves up one line.
        if (host.menuMode == 0 && !host.hasSave && host.level <= 0) {
            offsetY -= lineHeight;
        }
        for (int i = length - 1; i >= 0; i--) {
            if (i == cursor) {
                Sprite marker = GameResources.splashTitleGlow;
                // The glow is placed from GameResources.menuTop while the text starts at y 50;
                // both step by lineHeight.
                DrawUtil.drawAlignedImageFlag(g, marker.getImage(), marker.frameX, marker.frameY, marker.width, marker.height, marker.posX, GameResources.menuTop + marker.posY + lineHeight * i + offsetY, Graphics.TOP | Graphics.LEFT, true);
                g.setColor(0xFFDD00);
            } else {
                g.setColor(0xFFFFFF);
            }
            DrawUtil.drawText(g, items[i], GameResources.menuTextX, 50 + lineHeight * i + offsetY, Graphics.TOP | Graphics.LEFT, true, largeFont);
        }
        GameResources.splashTitleSprite.paint(g);
    }

    /**
     * Menu modes 0, 2, 4 and 5 show the menu, mode 1 shows the ranking, and modes 3, 6 and 7 show
     * a text page. The soft keys are drawn in every mode.
     */
    private void paintScreen(Graphics g) {
        switch (host.menuMode) {
            case 0:
            case 2:
            case 4:
            case 5:
                paintMenu(g);
                break;
            case 1:
                paintRanking(g);
                break;
            case 3:
            case 6:
            case 7:
                paintTextPage(g);
                break;
            default:
                break;
        }
        paintSoftKeys(g);
    }

    /**
     * Both command labels are drawn in black on the soft bar, the left one at x 2 and the right
     * one right-aligned at screenWidth - 2. A label is skipped when it is missing or blank.
     */
    private void paintSoftKeys(Graphics g) {
        GameResources.softBarSprite.paint(g);
        String left = null;
        String right = null;
        if (host.leftCommand != null) {
            left = host.leftCommand.getLabel();
        }
        if (host.rightCommand != null) {
            right = host.rightCommand.getLabel();
        }
        int y = GameResources.softBarSprite.posY + GameResources.softBarSprite.height / 2 - g.getFont().getHeight() / 2;
        if (left != null && left.trim().length() > 0) {
            g.setColor(0);
            g.drawString(left, 2, y, Graphics.TOP | Graphics.LEFT);
        }
        if (right != null && right.trim().length() > 0) {
            g.setColor(0);
            g.drawString(right, screenWidth - 2, y, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Draws the ranking page: a header with host.selectedLabel, then one row per scoreTable entry,
     * 35 px apart, as the rank, a dot, field 1 and field 0.
     */
    private void paintRanking(Graphics g) {
        String[][] entries = host.scoreTable;
        g.setColor(0x1F1F1F);
        g.fillRect(0, 250, 260, 20);
        int headerHeight = textMargin;
        int rowHeight = 35;
        g.setColor(0x1F1F1F);
        DrawUtil.drawShape(g, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight, 0, true);
        g.setColor(0x666666);
        DrawUtil.drawShape(g, 0, 0, DrawUtil.screenWidth, headerHeight, 0, true);
        g.setColor(0xFFFFFF);
        DrawUtil.drawText(g, host.selectedLabel, 4, 2, Graphics.TOP | Graphics.LEFT, true, largeFont);
        g.setColor(0xFFFFA4);
        for (int i = entries.length - 1; i >= 0; i--) {
            DrawUtil.drawText(g, (i + 1) + ". " + entries[i][1] + " " + entries[i][0], 4, rowHeight * i + headerHeight + 5,
                    Graphics.TOP | Graphics.LEFT, true, largeFont);
        }
    }

    /**
     * Advances the frame count that paint compares with stateLimit.
     */
    public void step() {
        stepCount++;
    }

    /**
     * Resets stepCount and lastPhase and loads the new limit. screenState must be 0..11 to index
     * stateTimeouts.
     */
    public void setScreen(int screenState) {
        this.screenState = screenState;
        stepCount = 0;
        stateLimit = stateTimeouts[this.screenState];
        lastPhase = -1;
    }

    /**
     * Draws the loading text centred, with dotPhase characters cut from its end. The x comes from
     * the full text width, so the left edge stays put as the text shortens. For example, dotPhase
     * 2 cuts two characters.
     */
    public void paintLoading(Graphics g) {
        dotPhase = (dotPhase + 1) % 3;
        DrawUtil.clearScreen(g);
        g.setColor(0xFF9900);
        String text = Strings.loadingText[host.getLanguage()];
        int textWidth = largeFont.stringWidth(text);
        DrawUtil.drawText(g, text.substring(0, text.length() - dotPhase), DrawUtil.screenWidth - textWidth >> 1, DrawUtil.screenHeight - largeFontHeight >> 1, Graphics.TOP | Graphics.LEFT, false, largeFont);
        repainted = true;
    }

    /**
     * Draws a scrolled text page below a header with host.selectedLabel. Lines come from
     * host.wrappedText split at wrapBreaks: line i spans breaks[i-1] to breaks[i], and drawing
     * stops at lineCount or at a -1 break. Each scrollOffset step moves the body up one line
     * height, under a clip that keeps the header clear.
     */
    private void paintTextPage(Graphics g) {
        int headerHeight = textMargin;
        int bodyColor = 0x1F1F1F;
        int top = headerHeight;
        int width = DrawUtil.screenWidth;
        int height = DrawUtil.screenHeight;
        int headerColor = 0x666666;
        g.setColor(bodyColor);
        DrawUtil.drawShape(g, 0, top, width, height, 0, false);
        g.setColor(headerColor);
        DrawUtil.drawShape(g, 0, 0, width, headerHeight, 0, false);
        g.setColor(0xFFFFFF);
        DrawUtil.drawText(g, host.selectedLabel, 4, 2, Graphics.TOP | Graphics.LEFT, true, GameRenderer.largeFont);
        int scroll = host.scrollOffset;
        int lines = host.lineCount;
        g.setColor(0xFFFFA4);
        int[] breaks = host.wrapBreaks;
        int scrollY = largeFontHeight * -scroll;
        char[] text = host.wrappedText;
        int maxScroll = host.maxScroll;
        g.setClip(0, top, width, height - headerHeight);
        for (int i = 1; i < lines && breaks[i] != -1; i++) {
            int start = breaks[i - 1];
            DrawUtil.drawChars(g, text, start, breaks[i] - start, 4, top + scrollY + largeFontHeight * (i - 1), Graphics.TOP | Graphics.LEFT, false, GameRenderer.largeFont);
        }
        if (maxScroll > 0) {
            // scroll bar with arrow heads above and below
            g.setColor(0);
            DrawUtil.drawShape(g, 228, 42, 1, 204, 0, true);
            g.setColor(0xFF9900);
            // The thumb height and position split the 204 px track into maxScroll + 1 steps.
            // maxScroll 3 gives a 51 px thumb, and scroll 2 puts it at y 144.
            int thumb = 204 / (maxScroll + 1);
            DrawUtil.drawShape(g, 227, 42 + scroll * 204 / (maxScroll + 1), 3, thumb, 0, true);
            int bottom = 245;
            g.setColor(0);
            // Each arrow has 6 rows, with row i spanning x 228 ± i, widening toward the bar. The
            // tips are at y 36 above the bar and y 251 below it.
            for (int i = 0; i < 6; i++) {
                int rise = 6 - i;
                DrawUtil.drawShape(g, 228 - i, 42 - rise, 228 + i, 42 - rise, 2, true);
                DrawUtil.drawShape(g, 228 - i, bottom + rise, 228 + i, bottom + rise, 2, true);
            }
        }
    }
}
