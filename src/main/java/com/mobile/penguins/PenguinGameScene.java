/*
 * Runs a shooting scene driven by a status machine in onUpdate. Status -1 loads assets. Each later
 * tick moves the catapult from held-key flags, advances bullets, raptors, feathers, the chick and
 * a penguin carried off by a raptor, and then tests for hits. Raptors circle a precomputed
 * 120-point path. Once all of them have spawned (status 3), a random raptor can be swapped for the
 * carried penguin, which bounces between the side edges until it is shot, reaches the chick or
 * leaves the bottom. handleKey sets the key flags and onEvent clears them, while the paint methods
 * draw from snapshots of the sprite arrays.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.FixedPointMath;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class PenguinGameScene extends GameScreen {
    private static int language;
    /**
     * Number of raptors for the current level, read once when the scene is built. It sizes the
     * raptor, falling-raptor and feather arrays and must be positive, because spawnInterval and
     * angleStep both divide by it.
     */
    public int raptorCount = GameTables.spawnSpecs[StatusHud.getInstance().getLevel()].getRaptorCount();

    // Hit feedback and level parameters
    private int hitPauseTicks;
    /**
     * Coins from the last hit: 20 for a raptor, 50 for the carried penguin. It is drawn as "+N"
     * over a falling raptor while hitPauseTicks counts down from 30.
     */
    private int lastScore;
    /**
     * Raptor slot whose falling sprite carries the score text. -1 means none, and hitRaptor
     * overwrites it with the slot it actually used.
     */
    private int hitSlot;
    private long raptorSpeed = GameTables.spawnSpecs[StatusHud.getInstance().getLevel()].getRaptorSpeed();
    /**
     * Milliseconds between spawns, spreading the level's spawn time over its raptors. For example,
     * a spawn time of 6000 with 4 raptors gives one spawn every 1500 ms.
     */
    private long spawnInterval = GameTables.spawnSpecs[StatusHud.getInstance().getLevel()].getSpawnTime() / raptorCount;
    /**
     * Size of the bullet pool; a new shot is refused while every bullet in it is visible.
     */
    private int maxBullets = GameTables.spawnSpecs[StatusHud.getInstance().getLevel()].getBulletCount();

    // Geometry
    private int sceneX;
    /**
     * Scene rectangle in screen coordinates, set in status -1: 176 pixels wide and 182 tall, with
     * sceneY centring a 220-pixel frame.
     */
    private int sceneY;
    private int sceneWidth;
    private int sceneHeight;
    /**
     * Path-index spacing between neighbouring raptors, so that they spread evenly over the 120
     * path points. For example, 4 raptors give 360/12 = 30 points, a quarter of the loop each.
     */
    private int angleStep = 360 / (raptorCount * 3);

    // Raptor path, catapult frame and time limit
    private int[][] pathPoints;
    /**
     * Shared position along the path, advanced by one point per raptor move and wrapped at 120.
     * Raptor i sits at point (i*angleStep + pathOffset) % 120.
     */
    private int pathOffset;
    /**
     * Index into catapultFrames (0..11), not an image frame number. moveCatapult maps it to a
     * bullet direction and acceleration, and indexes 6 and above draw the catapult mirrored.
     */
    private int catapultFrame;
    /**
     * Limit handed to StatusHud.setTimeLeft and to the base checkTimeout: 300 on level 5, 150
     * otherwise. It is static, so every instance of this scene shares it.
     */
    static int timeLimit;

    // Assets
    private Image backgroundImage;
    private Image groundStrip;
    private Image raptorSheet;
    private Image bulletImage;
    private Image featherImage;

    // Sprites
    public Sprite bleedSprite;
    public PhysicsSprite chick;
    public PhysicsSprite catapult;
    private PhysicsSprite[] fallingRaptors;
    private PhysicsSprite[] raptors;
    private PhysicsSprite[] bullets;
    public PhysicsSprite thrownPenguin;
    public PhysicsSprite explosion;
    private Sprite smokeSprite;
    private Sprite[] featherSprites;

    // Explosion frames
    private final int[] explosionFrames = {2, 2, 2};
    /**
     * Status 12 switches the explosion to this sequence once it reaches the last index of
     * explosionFrames.
     */
    private final int[] explosionEndFrames = {0, 0, 1, 1};

    // Catapult frames
    private final int[] catapultFrames = {5, 4, 3, 2, 1, 0, 0, 1, 2, 3, 4, 5};

    // Raptor flight frames
    private final int[] raptorFramesLeft = {0, 1, 2, 1};
    /**
     * initRaptors gives each raptor the left or the right cycle at random.
     */
    private final int[] raptorFramesRight = {2, 1, 0, 1};

    // Raptor fall frames
    private final int[] raptorFallFrames = {3, 4, 5, 4};
    /**
     * Single frame a falling raptor is frozen on once its bottom reaches the play height.
     */
    private final int[] raptorDeadFrames = {4};

    // Chick walk cycles
    private final int[] chickTurn = {1, 2, 3, 2, 1, 1, 1, 1, 2, 3, 2, 1};
    private final int[] chickWalkLeft = {4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7};
    private final int[] chickWalkRight = {1, 2, 3, 2, 1, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 1, 2, 3, 2, 1};
    private final int[] chickIdle = {0};

    // Chick transitions
    private final int[] chickTurnTransition = {0, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0, 0};
    /**
     * Each transition array goes to PhysicsSprite.setFrames together with the cycle of the same
     * name, and each one has that cycle's length (12, 24, 24 and 1).
     */
    private final int[] chickWalkLeftTransition = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final int[] chickWalkRightTransition = {0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0};
    private final int[] chickIdleTransition = {0};

    // State tracking
    private int fartCooldown = 20;
    /**
     * Delay before the chick's next move. It starts at 1 s and is re-rolled to 1-5 s each time a
     * move starts.
     */
    private long chickIntervalMs = 1000;
    /**
     * Non-zero after a shot while the fire key stays held, so holding the key fires only once;
     * releasing the key clears it.
     */
    private long fireStartTime;
    private long spawnTimer;
    private long chickTimer;
    private long chickFrameTimer;
    private long raptorMoveTime;
    private long catapultRightTime;
    private long catapultLeftTime;
    private long chickHitTime;
    private long explosionTime;
    /**
     * Raptors still to be made visible. spawnRaptor decrements it, and a carried penguin leaving
     * the bottom increments it. Reaching 0 in status 2 moves play to status 3.
     */
    public int remainingSpawns;
    /**
     * Hits in the current wave; checkLevelClear needs it to reach raptorCount.
     */
    private int killCount;
    /**
     * State 0-3 of the chick's random walk, advanced in moveRaptors.
     */
    private int chickMoveState;

    // Positions
    private int chickX;
    private int chickY;
    /**
     * Point of the last hit; hitRaptor places the falling raptor and the feathers here.
     */
    private int dropX;
    private int dropY;
    /**
     * Muzzle point computed by positionBullet and shared by the bullet and the smoke puff.
     */
    private int throwX;
    private int throwY;
    /**
     * True while the chick plays a move's sequence. updateObjects clears it at the last frame, and
     * moveRaptors starts no new move while it is set.
     */
    private boolean chickAnimating;

    // Input flags
    private boolean fireHeld;
    /**
     * Held-key flags set by handleKey and cleared by onEvent or the feed label; moveCatapult polls
     * them every tick.
     */
    private boolean leftHeld;
    private boolean rightHeld;

    /**
     * Field initializers have already read raptorCount, speed, spawn time and bullet count from
     * the level's spawn spec, so the arrays can be sized here. Status -1 makes the first onUpdate
     * load the assets, and the five sounds played later are validated up front.
     */
    public PenguinGameScene() {
        super(LifeOfPenguins.getInstance());
        this.hitSlot = -1;
        this.bleedSprite = null;
        this.pathPoints = null;
        this.chick = null;
        this.catapult = null;
        this.fallingRaptors = new PhysicsSprite[this.raptorCount];
        this.raptors = new PhysicsSprite[this.raptorCount];
        this.bullets = new PhysicsSprite[this.maxBullets];
        this.thrownPenguin = null;
        this.explosion = null;
        this.smokeSprite = null;
        this.featherSprites = new Sprite[this.raptorCount];

        language = Prefs.getInstance().getLanguage();
        this.chickAnimating = false;
        this.remainingSpawns = this.raptorCount;
        this.chickMoveState = 0;
        this.catapultFrame = 0;
        this.killCount = 0;
        this.pathOffset = 0;
        this.raptorMoveTime = 0L;
        this.catapultLeftTime = 0L;
        this.catapultRightTime = 0L;
        this.setStatus(-1);
        this.validateSound("/raptor_killed.mp3");
        this.validateSound("/raptor.mp3");
        this.validateSound("/fart1.mp3");
        this.validateSound("/fart2.mp3");
        this.validateSound("/fart3.mp3");
    }

    public final int getTimeout() {
        return 15;
    }

    /**
     * Runs one tick of the status machine and does nothing until the feed scene exists. Status -1
     * loads and shows the intro (status 8), and the Next label moves 8 to 9. Status 9 goes to 13
     * with a controls message on level 0 and to 0 otherwise. Status 0 sets the labels and enters
     * play (2), and 2 becomes 3 once every raptor has spawned. Status 4 resets the wave and
     * returns to 2, 12 plays the chick-hit sequence, and 10 handles running out of time.
     */
    protected final void onUpdate() {
        GameScreen canvas = SceneManager.getInstance().getFeedScene();
        if (canvas == null) {
            return;
        }
        switch (this.getStatus()) {
            case -1: {
                this.disableOptimizedRender(Strings.LoadingTextD[language]);
                this.backgroundImage = ImageCache.getImage("/vs_bgImage.jpg");
                // Copies the bottom 22 rows of the background; paintGame tiles this strip below
                // the background to fill the scene height.
                this.groundStrip = Image.createImage(backgroundImage, 0, backgroundImage.getHeight() - 22, backgroundImage.getWidth(), 22, 0);
                // Centres a 176x220 frame; for example, a 240x320 screen gives sceneX 32 and
                // sceneY 50.
                this.sceneX = (this.getScreenWidth() - 176) / 2;
                this.sceneY = (this.getScreenHeight() - 220) / 2;
                this.sceneWidth = 176;
                this.sceneHeight = 182;
                this.raptorSheet = ImageCache.getImage("/raptor_skuas.png");
                this.bulletImage = ImageCache.getImage("/raptor_bullet.png");
                this.featherImage = ImageCache.getImage("/raptors_feather_fall.png");
                this.chick = new PhysicsSprite(ImageCache.getImage("/raptor_chick.png"), 18, 35, 0L);
                this.catapult = new PhysicsSprite(ImageCache.getImage("/penguin_throw_latest.png"), 52, 52, 0L);
                this.explosion = new PhysicsSprite(ImageCache.getImage("/raptor_skuas_extra.png"), 48, 45, raptorSpeed);
                Image smokeImg = ImageCache.getImage("/Smoke_03.png");
                // The smoke sheet holds 7 frames side by side. The sequence shows each one for 3
                // paints, and paintGame hides the sprite when it wraps back to index 0.
                this.smokeSprite = new Sprite(smokeImg, smokeImg.getWidth() / 7, smokeImg.getHeight());
                this.smokeSprite.setFrameSequence(new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6});
                this.smokeSprite.setVisible(false);
                this.catapult.setFrameSequence(this.catapultFrames);
                this.catapult.setFrame(0);
                this.catapultFrame = this.catapult.getFrame();
                this.catapult.defineReferencePixel(52, 26);
                // Horizontally centred on the canvas and 108 pixels below the top of a vertically
                // centred background; syncCatapult reuses the same y.
                this.catapult.placeAt((this.getCanvasWidth() - this.catapult.getWidth()) / 2, (this.getCanvasHeight() - this.backgroundImage.getHeight()) / 2 + 108);
                // The chick starts at a random x that keeps it inside the scene, standing on the
                // scene's bottom edge.
                this.chickX = this.sceneX + RandomUtil.randomInRange(0, this.sceneWidth - this.chick.getWidth());
                this.chickY = this.sceneY + this.sceneHeight - this.chick.getHeight();
                this.chick.setFrames(this.chickIdle, this.chickIdleTransition);
                this.chick.placeAt(this.chickX, this.chickY);
                this.chick.setSpeed(0L);
                this.loadAngel();
                this.explosion.setFrameSequence(this.explosionFrames);
                this.bleedSprite = new Sprite(ImageCache.getImage("/Raptors_Chick_bleeding.png"), 20, 14);
                // computePath must run before initRaptors, which places each raptor on the path.
                this.computePath();
                this.initRaptors();
                this.initBullets();
                if (StatusHud.getInstance().getLevel() == 5) {
                    timeLimit = 300;
                } else {
                    timeLimit = 150;
                }
                StatusHud.getInstance().setTimeLeft(timeLimit);
                // The HUD timer stays suspended through the intro messages. It resumes in status
                // 9, or when Next is chosen in status 13.
                StatusHud.getInstance().suspend();
                this.setStatus(8);
                this.setRendering(true);
                this.enableOptimizedRender();
                this.showMessage(Strings.RaptorIntroText[language], 0, 2, 15, 2);
                break;
            }
            case 0: {
                // Runs one plain tick, puts up the options and feed labels, and enters play.
                this.updateObjects(false);
                this.syncCatapult();
                this.restoreMessage();
                this.setLabel(0, Strings.OptionsLabel[language]);
                this.setLabel(1, Strings.FeedLabel[language]);
                this.setStatus(2);
                break;
            }
            case 2: {
                // Turns the feed scene's updates back on, since opening the options menu switches
                // them off.
                if (!canvas.isUpdating()) {
                    canvas.setUpdating(true);
                }
                this.moveCatapult();
                this.updateObjects(false);
                this.syncCatapult();
                this.checkTimeout();
                // Once every raptor has spawned, play moves to status 3, where raptors may drop
                // the penguin.
                if (this.remainingSpawns == 0) {
                    this.setStatus(3);
                }
                // hitPauseTicks only times the "+score" text in paintRaptors.
                if (this.hitPauseTicks > 0) {
                    --this.hitPauseTicks;
                    break;
                }
                break;
            }
            case 3: {
                if (!canvas.isUpdating()) {
                    canvas.setUpdating(true);
                }
                this.moveCatapult();
                // Passing true lets moveRaptors turn a visible raptor into the carried penguin.
                this.updateObjects(true);
                this.syncCatapult();
                this.checkTimeout();
                if (this.hitPauseTicks <= 0) break;
                --this.hitPauseTicks;
                break;
            }
            case 4: {
                if (!canvas.isUpdating()) {
                    canvas.setUpdating(true);
                }
                // Starts a fresh wave with the same level values: counters and timers are reset,
                // the old sprites are dropped and rebuilt, and play returns to status 2.
                this.remainingSpawns = this.raptorCount;
                this.killCount = 0;
                this.raptorMoveTime = 0L;
                this.catapultLeftTime = 0L;
                this.catapultRightTime = 0L;
                clearSprites(this.raptors);
                clearSprites(this.fallingRaptors);
                clearSprites(this.bullets);
                clearSprites(this.featherSprites);
                this.initRaptors();
                this.initBullets();
                this.setStatus(2);
                break;
            }
            case 7: {
                // Setting status 99 first, which no case handles, means the event is posted only
                // once.
                this.setStatus(99);
                SceneManager.getInstance().postEvent(-2);
                break;
            }
            case 8: {
                this.updateObjects(false);
                this.syncCatapult();
                break;
            }
            case 9: {
                if (StatusHud.getInstance().getLevel() == 0) {
                    this.updateObjects(false);
                    this.syncCatapult();
                    this.setStatus(13);
                    this.showMessage(Strings.FightControlsText[language], 0, 1, 16, 2);
                    break;
                }
                StatusHud.getInstance().resume();
                this.setStatus(0);
                break;
            }
            // Entered from checkTimeout. With eggs left, status 11 waits for the message to be
            // dismissed. Otherwise only a HUD slot is enabled and the status stays 10.
            case 10: {
                StatusHud.getInstance().suspend();
                if (StatusHud.getInstance().getEggs() > 0) {
                    StatusHud.getInstance().suspend();
                    this.setStatus(11);
                    this.showMessage(Strings.TooSlowTextB[language], 2, 0, 51, 3);
                    break;
                }
                StatusHud.getInstance().setSlotOneEnabled(4, true);
                break;
            }
            // The bleed sprite steps every 200 ms, and the explosion switches to its end frames
            // after its last index. Five seconds after the hit, the scene either waits in status
            // 11 (eggs left) or enables a HUD slot.
            case 12: {
                this.updateObjects(false);
                this.explosion.moveBy(0, 0);
                if (System.currentTimeMillis() - this.explosionTime > 200L) {
                    if (this.bleedSprite != null) {
                        this.bleedSprite.nextFrame();
                    }
                    this.explosionTime = System.currentTimeMillis();
                }
                // The length check makes the swap happen only while the three-entry sequence is
                // still set, since the end sequence has four entries.
                if (this.explosion.getFrameSequenceLength() == this.explosionFrames.length && this.explosion.getFrame() == this.explosion.getFrameSequenceLength() - 1) {
                    this.explosion.setFrameSequence(this.explosionEndFrames);
                }
                if (System.currentTimeMillis() - this.chickHitTime > 5000L) {
                    StatusHud.getInstance().suspend();
                    if (StatusHud.getInstance().getEggs() > 0) {
                        this.setStatus(11);
                        this.showMessage(Strings.RaptorAteChickText[language], 2, 0, 45, 3);
                        break;
                    }
                    StatusHud.getInstance().setSlotTwoEnabled(8, true);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Drops the raptor, falling-raptor and feather sprites. The update and paint loops skip null
     * slots, and status 4 rebuilds them through initRaptors.
     */
    public final void onPause() {
        clearSprites(this.raptors);
        clearSprites(this.fallingRaptors);
        clearSprites(this.featherSprites);
    }

    public final void onTimeout() {
        // Event -8 is the same event onMessage posts when no eggs remain.
        SceneManager.getInstance().postEvent(-8);
    }

    /**
     * Advances every moving object by one tick, then runs the hit, chick and level-clear checks in
     * that order. Raptors move at most once per 100 ms and spawns follow spawnInterval, both
     * measured against System.currentTimeMillis. spawn is passed through to moveRaptors to allow
     * penguin drops.
     */
    private void updateObjects(boolean spawn) {
        PhysicsSprite bullet;
        Sprite feather;
        int i;
        for (i = 0; i < this.maxBullets; ++i) {
            if ((bullet = this.bullets[i]) == null || !bullet.isVisible()) continue;
            bullet.updateMovement();
        }
        if (this.fallingRaptors != null) {
            for (i = 0; i < this.fallingRaptors.length; ++i) {
                if ((bullet = this.fallingRaptors[i]) == null || !bullet.isVisible()) continue;
                // A falling raptor moves until its bottom reaches the play height, then freezes on
                // the dead frame while staying visible.
                if (bullet.getPosY() < this.getPlayHeight() - bullet.getHeight()) {
                    bullet.updateMovement();
                    continue;
                }
                bullet.setFrameSequence(this.raptorDeadFrames);
            }
        }
        if (this.featherSprites != null) {
            for (i = 0; i < this.featherSprites.length; ++i) {
                if ((feather = this.featherSprites[i]) == null || !feather.isVisible()) continue;
                feather.nextFrame();
                // The 72-step feather sequence wraps to index 0 after a full pass, and that hides
                // the feather.
                if (feather.getFrame() != 0) continue;
                feather.setVisible(false);
            }
        }
        // Because raptorMoveTime starts at 0, the first move happens on the first call.
        if (this.raptors != null && System.currentTimeMillis() - 100L > this.raptorMoveTime) {
            this.moveRaptors(spawn);
            this.raptorMoveTime = System.currentTimeMillis();
        }
        if (this.thrownPenguin != null) {
            // Reaching the right edge sets direction 2 with no transform, and the left edge sets
            // direction 3 mirrored, so the penguin bounces.
            if (this.thrownPenguin.getPosX() + this.thrownPenguin.getWidth() >= this.getCanvasWidth()) {
                this.thrownPenguin.setTransform(0);
                this.thrownPenguin.setDirection(2);
            } else if (this.thrownPenguin.getPosX() <= 0) {
                this.thrownPenguin.setTransform(2);
                this.thrownPenguin.setDirection(3);
            }
            this.thrownPenguin.updateMovement();
        }
        if (System.currentTimeMillis() - this.spawnInterval > this.spawnTimer && this.remainingSpawns > 0) {
            this.spawnRaptor();
            this.spawnTimer = System.currentTimeMillis();
        }
        if (this.chickAnimating) {
            // The chick advances one frame per 300 ms until the last index of its sequence. It
            // then stops, idles and lets moveRaptors start the next move.
            if (this.chick.getFrame() != this.chick.getFrameSequenceLength() - 1) {
                if (System.currentTimeMillis() - this.chickFrameTimer > 300L) {
                    this.chick.nextFrame();
                    this.chickFrameTimer = System.currentTimeMillis();
                }
            } else {
                this.chickAnimating = false;
                this.chickFrameTimer = 0L;
                this.chick.setSpeed(0L);
                this.chick.setFrames(this.chickIdle, this.chickIdleTransition);
            }
        }
        // 18 is the chick frame width. Leaving the scene on either side stops the chick, clamps it
        // back inside and sets the turn or walk-right cycle.
        if (this.chick.getPosX() + 18 > this.sceneX + this.sceneWidth) {
            this.chick.setSpeed(0L);
            this.chick.setFrames(this.chickTurn, this.chickTurnTransition);
            this.chick.placeAt(this.sceneX + this.sceneWidth - 18, this.chickY);
        }
        if (this.chick.getPosX() < this.sceneX) {
            this.chick.setSpeed(0L);
            this.chick.setFrames(this.chickWalkRight, this.chickWalkRightTransition);
            this.chick.placeAt(this.sceneX, this.chickY);
        }
        this.chick.updateMovement();
        // The HUD warning follows whether the carried penguin is on screen.
        if (this.thrownPenguin != null && this.thrownPenguin.isVisible()) {
            StatusHud.getInstance().setRaptorWarning(true);
        } else {
            StatusHud.getInstance().setRaptorWarning(false);
        }
        // The checks run after movement, so they test the new positions.
        this.checkCollisions();
        this.checkChickHit();
        this.checkLevelClear();
    }

    /**
     * Clears to white and draws a border when the screen exceeds 176x220. It then draws the
     * background and ground strips, paints the sprites clipped to the scene rectangle, and
     * restores a full-screen clip.
     */
    protected final void paintGame(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getCanvasWidth(), this.getCanvasHeight());
        if (this.getScreenHeight() > 220 || this.getScreenWidth() > 176) {
            g.setColor(0x6E8FB5);
            int h = this.sceneHeight + 4;
            g.fillRect(this.sceneX - 2, this.sceneY - 2, this.backgroundImage.getWidth() + 4, h);
        }
        g.drawImage(this.backgroundImage, this.sceneX, this.sceneY, 0);
        // The strips fill the rows between the background and sceneHeight. For example, a 138-row
        // background gives (182-138)/22 = 2 strips, and any remainder under 22 rows is left
        // unfilled.
        int stripCount = (this.sceneHeight - this.backgroundImage.getHeight()) / 22;
        for (int s = 0; s < stripCount; ++s) {
            g.drawImage(this.groundStrip, this.sceneX, this.sceneY + this.backgroundImage.getHeight() + s * 22, 0);
        }
        g.setClip(this.sceneX, this.sceneY, this.sceneWidth, this.sceneHeight);
        this.catapult.paint(g);
        this.chick.paint(g);
        this.smokeSprite.paint(g);
        // The smoke advances one sequence step per paint, not per update, and is hidden when it
        // wraps.
        this.smokeSprite.nextFrame();
        if (this.smokeSprite.getFrame() == 0) {
            this.smokeSprite.setVisible(false);
        }
        g.setClip(this.sceneX, this.sceneY, this.sceneWidth, this.sceneHeight);
        this.paintRaptors(g);
        g.setClip(0, 0, this.getScreenWidth(), this.getScreenHeight());
    }

    /**
     * Copies the sprite arrays and single references while holding this object's monitor, then
     * paints only from the copies. Falling raptors and their score text go under the feathers,
     * then the live raptors, the explosion or carried penguin, the bullets and the angel.
     */
    protected final void paintRaptors(Graphics g) {
        PhysicsSprite[] fallingSnap = new PhysicsSprite[this.fallingRaptors.length];
        Sprite[] featherSnap = new Sprite[this.featherSprites.length];
        PhysicsSprite[] raptorSnap = new PhysicsSprite[this.raptors.length];
        PhysicsSprite[] bulletSnap = new PhysicsSprite[this.bullets.length];
        Sprite explosionSnap;
        Sprite bleedSnap;
        Sprite penguinSnap;
        synchronized (this) {
            System.arraycopy(this.fallingRaptors, 0, fallingSnap, 0, fallingSnap.length);
            System.arraycopy(this.featherSprites, 0, featherSnap, 0, featherSnap.length);
            System.arraycopy(this.raptors, 0, raptorSnap, 0, raptorSnap.length);
            System.arraycopy(this.bullets, 0, bulletSnap, 0, bulletSnap.length);
            explosionSnap = this.explosion;
            bleedSnap = this.bleedSprite;
            penguinSnap = this.thrownPenguin;
        }
        int i;
        for (i = 0; i < this.raptorCount; ++i) {
            if (fallingSnap[i] != null) {
                fallingSnap[i].paint(g);
            }
            // The "+score" text is drawn at hitSlot's falling raptor only while hitPauseTicks is
            // positive.
            if (i != this.hitSlot || this.hitPauseTicks <= 0) continue;
            g.setColor(0x49BF47);
            g.drawString("+" + this.lastScore, fallingSnap[i].getPosX(), fallingSnap[i].getPosY(), 0);
        }
        for (i = 0; i < this.raptorCount; ++i) {
            if (featherSnap[i] == null) continue;
            featherSnap[i].paint(g);
        }
        for (i = 0; i < this.raptorCount; ++i) {
            if (raptorSnap[i] == null) continue;
            raptorSnap[i].paint(g);
        }
        // During the chick-hit status, the explosion and bleeding sprite are drawn in place of the
        // carried penguin.
        if (this.getStatus() == 12) {
            if (explosionSnap != null) {
                explosionSnap.paint(g);
            }
            if (bleedSnap != null) {
                bleedSnap.paint(g);
            }
        } else if (penguinSnap != null) {
            penguinSnap.paint(g);
        }
        for (i = 0; i < this.maxBullets; ++i) {
            if (bulletSnap[i] == null) continue;
            bulletSnap[i].paint(g);
        }
        this.getAngel().paint(g);
        this.updateAngel();
        // Counts painted frames for the sound cooldown checked in handleKey.
        ++this.fartCooldown;
    }

    protected final void paintOverlay(Graphics g) {
        StatusHud.getInstance().paint(g);
    }

    /**
     * Fires at most one bullet per key press, and turns the catapult one sequence step per 100 ms
     * while a direction key is held.
     */
    private void moveCatapult() {
        int bulletIdx;
        PhysicsSprite bullet;
        // A shot needs the fire key held, no shot yet in this press and a free bullet, which
        // findFreeBullet has already moved to the muzzle.
        if (this.fireHeld && this.fireStartTime == 0L && (bulletIdx = this.findFreeBullet()) > -1 && (bullet = this.bullets[bulletIdx]) != null) {
            // Each of the 12 catapult positions sets a direction and an acceleration. For example,
            // index 2 uses direction 0 with accelX 5000, and indexes 5 and 6 have no sideways
            // acceleration. The ends (0, 1, 10, 11) set accelY instead of accelX.
            switch (this.catapultFrame) {
                case 0: {
                    bullet.setDirection(3);
                    bullet.setAccelY(-1665L);
                    break;
                }
                case 1: {
                    bullet.setDirection(3);
                    bullet.setAccelY(-3330L);
                    break;
                }
                case 2: {
                    bullet.setDirection(0);
                    bullet.setAccelX(5000L);
                    break;
                }
                case 3: {
                    bullet.setDirection(0);
                    bullet.setAccelX(3330L);
                    break;
                }
                case 4: {
                    bullet.setDirection(0);
                    bullet.setAccelX(1665L);
                    break;
                }
                case 5: {
                    bullet.setDirection(0);
                    bullet.setAccelX(0L);
                    break;
                }
                case 6: {
                    bullet.setDirection(0);
                    bullet.setAccelX(0L);
                    break;
                }
                case 7: {
                    bullet.setDirection(0);
                    bullet.setAccelX(-1665L);
                    break;
                }
                case 8: {
                    bullet.setDirection(0);
                    bullet.setAccelX(-3330L);
                    break;
                }
                case 9: {
                    bullet.setDirection(0);
                    bullet.setAccelX(-5000L);
                    break;
                }
                case 10: {
                    bullet.setDirection(2);
                    bullet.setAccelY(-3330L);
                    break;
                }
                case 11: {
                    bullet.setDirection(2);
                    bullet.setAccelY(-1665L);
                }
            }
            bullet.setVisible(true);
            this.fireStartTime = System.currentTimeMillis();
            this.smokeSprite.setFrame(0);
            this.smokeSprite.setVisible(true);
        }
        // Releasing the fire key re-arms firing.
        if (!this.fireHeld && this.fireStartTime != 0L) {
            this.fireStartTime = 0L;
        }
        // Right steps toward index 0 and left toward 11, and each stops at its end. The sprite is
        // mirrored for the upper half, e.g. index 6 >= 12/2.
        if (this.rightHeld && System.currentTimeMillis() - 100L > this.catapultRightTime) {
            this.catapultRightTime = System.currentTimeMillis();
            if (this.catapultFrame - 1 >= 0) {
                this.catapult.prevFrame();
                this.catapultFrame = this.catapult.getFrame();
                if (this.catapult.getFrame() >= this.catapult.getFrameSequenceLength() / 2) {
                    this.catapult.setTransform(2);
                } else {
                    this.catapult.setTransform(0);
                }
            }
        }
        if (this.leftHeld && System.currentTimeMillis() - 100L > this.catapultLeftTime) {
            this.catapultLeftTime = System.currentTimeMillis();
            if (this.catapultFrame + 1 < this.catapult.getFrameSequenceLength()) {
                this.catapult.nextFrame();
                this.catapultFrame = this.catapult.getFrame();
                if (this.catapult.getFrame() >= this.catapult.getFrameSequenceLength() / 2) {
                    this.catapult.setTransform(2);
                } else {
                    this.catapult.setTransform(0);
                }
            }
        }
    }

    /**
     * Tests each bullet against every raptor and the carried penguin with pixel-level
     * collidesWith, adding 20 coins per raptor and 50 for the penguin. MIDP collidesWith is false
     * when either sprite is hidden, so an idle bullet scores nothing. A bullet hidden after a hit
     * cannot score again in the same pass.
     */
    private void checkCollisions() {
        PhysicsSprite bullet;
        int i;
        if (this.bullets != null) {
            for (i = 0; i < this.bullets.length; ++i) {
                if ((bullet = this.bullets[i]) == null) continue;
                if (this.raptors != null) {
                    for (int j = 0; j < this.raptors.length; ++j) {
                        if (this.raptors[j] == null || !bullet.collidesWith(this.raptors[j], true)) continue;
                        this.playMusic("/raptor_killed.mp3");
                        Display.getDisplay(LifeOfPenguins.getInstance()).vibrate(200);
                        this.hitSlot = j;
                        this.lastScore = 20;
                        this.hitPauseTicks = 30;
                        StatusHud.getInstance().addCoins(20);
                        this.vibrate();
                        this.hitRaptor(j);
                        bullet.setVisible(false);
                    }
                }
                if (bullet.collidesWith(this.thrownPenguin, true)) {
                    this.playMusic("/raptor_killed.mp3");
                    Display.getDisplay(LifeOfPenguins.getInstance()).vibrate(200);
                    this.hitSlot = -1;
                    this.lastScore = 50;
                    this.hitPauseTicks = 30;
                    StatusHud.getInstance().addCoins(50);
                    this.vibrate();
                    this.hitRaptor(-1);
                    bullet.setVisible(false);
                }
                // Bullets above the top or past a side are hidden so findFreeBullet can reuse
                // them; the bottom is not checked.
                if (bullet.getPosY() >= 0 && bullet.getPosX() >= 0 && bullet.getPosX() <= this.getCanvasWidth()) continue;
                bullet.setVisible(false);
            }
        }
        // A carried penguin that leaves the bottom is parked at 0,0, and one spawn is given back
        // so a hidden raptor reappears.
        if ((bullet = this.thrownPenguin) != null && bullet.isVisible() && bullet.getPosY() >= this.getCanvasHeight()) {
            bullet.setVisible(false);
            bullet.placeAt(0, 0);
            ++this.remainingSpawns;
        }
    }

    /**
     * Tests the chick against a 10x10 box at offset 16,8 inside the penguin's 41x30 frame, and
     * restores the full-frame box when nothing is hit. A hit records the time, centres the
     * explosion on the chick's x at the scene bottom, and hides the penguin and the chick. It also
     * costs an egg, enters status 12 and is the only case that returns true.
     */
    private boolean checkChickHit() {
        PhysicsSprite penguin = this.thrownPenguin;
        if (penguin != null) {
            penguin.defineCollisionRectangle(16, 8, 10, 10);
            if (penguin.collidesWith(this.chick, true)) {
                this.chickHitTime = System.currentTimeMillis();
                this.explosion.placeAt(this.chick.getPosX() - this.explosion.getWidth() / 2, this.sceneY + this.sceneHeight - this.explosion.getHeight());
                penguin.setVisible(false);
                this.setStatus(12);
                this.explosionTime = System.currentTimeMillis();
                if (this.bleedSprite != null) {
                    this.bleedSprite.setPosition(this.explosion.getX() + this.explosion.getWidth() / 2, this.explosion.getY() + this.explosion.getHeight() / 2);
                }
                this.chick.setVisible(false);
                StatusHud.getInstance().loseEgg();
                this.showAngel(this.chick.getPosX(), this.chick.getPosY());
                this.playSounds(new String[]{"/kidnapped.mp3", "/lost_life.mid"});
                this.vibrate();
                return true;
            }
            penguin.defineCollisionRectangle(0, 0, 41, 30);
        }
        return false;
    }

    /**
     * The wave is clear only when nothing is left to spawn, killCount has reached raptorCount and
     * no visible falling raptor is still above the ground; the status then becomes 4. For example,
     * with 4 kills and 0 spawns left, one raptor still falling keeps the wave open until it lands.
     */
    private boolean checkLevelClear() {
        if (this.remainingSpawns > 0 || this.killCount < this.raptorCount) {
            return false;
        }
        int levelComplete = 1;
        for (int i = 0; i < this.raptorCount; ++i) {
            PhysicsSprite raptor;
            if (this.fallingRaptors[i] == null || !(raptor = this.fallingRaptors[i]).isVisible() || raptor.getPosY() >= this.getPlayHeight() - raptor.getHeight()) continue;
            levelComplete = 0;
        }
        if (levelComplete != 0) {
            this.setStatus(4);
            return true;
        }
        return false;
    }

    /**
     * Turns a hit into a falling raptor and a feather burst at the hit point. Slot -1 means the
     * carried penguin: it is hidden and parked, and the last hidden raptor slot in index order
     * lends its falling and feather sprites. If no raptor is hidden, nothing is shown, but the
     * kill still counts.
     */
    private void hitRaptor(int slot) {
        PhysicsSprite penguin = this.thrownPenguin;
        PhysicsSprite raptor = slot >= 0 ? this.raptors[slot] : null;
        if (slot == -1 && penguin != null) {
            dropX = penguin.getPosX();
            dropY = penguin.getPosY();
            penguin.setVisible(false);
            penguin.placeAt(0, 0);
            // A hit on the carried penguin reuses a hidden raptor slot for the falling animation
            for (int j = 0; j < this.raptorCount; ++j) {
                if (this.raptors[j] == null || this.raptors[j].isVisible()) continue;
                slot = j;
            }
        } else if (raptor != null) {
            dropX = raptor.getPosX();
            dropY = raptor.getPosY();
            this.hideRaptor(slot);
        }
        // killCount rises for raptors and for the penguin alike.
        ++this.killCount;
        PhysicsSprite falling = slot >= 0 ? this.fallingRaptors[slot] : null;
        if (falling != null) {
            falling.placeAt(dropX, dropY);
            falling.setVisible(true);
        }
        Sprite feather = slot >= 0 ? this.featherSprites[slot] : null;
        if (feather != null) {
            feather.setPosition(dropX, dropY);
            feather.setVisible(true);
        }
        this.hitSlot = slot;
    }

    /**
     * Rebuilds the raptor pool. Each slot gets a hidden raptor placed on the path, a hidden
     * falling raptor (speed 3000, direction 1) and a hidden feather. A fresh carried-penguin
     * sprite is then cut from the same sheet. computePath and the images loaded in status -1 must
     * already exist.
     */
    private void initRaptors() {
        clearSprites(this.raptors);
        clearSprites(this.fallingRaptors);
        clearSprites(this.featherSprites);
        for (int i = 0; i < this.raptorCount; ++i) {
            PhysicsSprite raptor = new PhysicsSprite(this.raptorSheet, 41, 30, this.raptorSpeed);
            int direction = RandomUtil.randomInRange(0, 1);
            if (direction == 0) {
                raptor.setFrameSequence(this.raptorFramesLeft);
            } else {
                raptor.setFrameSequence(this.raptorFramesRight);
            }
            raptor.setAccelY(this.raptorSpeed);
            raptor.setVisible(false);
            this.raptors[i] = raptor;
            this.placeRaptor(i);
            PhysicsSprite falling = new PhysicsSprite(this.raptorSheet, 41, 30, 3000L);
            falling.setVisible(false);
            falling.setFrameSequence(this.raptorFallFrames);
            falling.setDirection(1);
            this.fallingRaptors[i] = falling;
            Sprite feather = new Sprite(this.featherImage, this.featherImage.getWidth() / 12, this.featherImage.getHeight());
            int[] featherFrames = new int[72];
            // Spreads 72 steps over a 12-frame sheet: fi/6 holds each frame for 6 steps, so steps
            // 6-11 show frame 1.
            for (int fi = 0; fi < featherFrames.length; ++fi) {
                featherFrames[fi] = fi / 6;
            }
            feather.setFrameSequence(featherFrames);
            feather.setVisible(false);
            this.featherSprites[i] = feather;
        }
        PhysicsSprite penguin = new PhysicsSprite(this.raptorSheet, 41, 30, this.raptorSpeed);
        penguin.setAccelY(this.raptorSpeed);
        penguin.setFrameSequence(this.raptorFramesLeft);
        // Reference pixel at the centre of the 41x30 frame.
        penguin.defineReferencePixel(20, 15);
        penguin.setVisible(false);
        this.thrownPenguin = penguin;
    }

    /**
     * Snaps every raptor to its next path point and advances the shared offset. It may also swap a
     * random raptor for the carried penguin, and it schedules the chick's next move.
     */
    private void moveRaptors(boolean hasChick) {
        for (int i = 0; i < this.raptorCount; ++i) {
            PhysicsSprite raptor;
            if ((raptor = this.raptors[i]) == null) continue;
            int oldX = raptor.getPosX();
            int oldY = raptor.getPosY();
            // Direction follows which half of the canvas the raptor is in. moveBy gets the delta
            // to the target, so the sprite lands exactly on the path point.
            if (oldX < this.getCanvasWidth() / 2) {
                raptor.setDirection(2);
            } else {
                raptor.setDirection(3);
            }
            raptor.moveBy(this.pathPoints[(i * this.angleStep + this.pathOffset) % 120][0] - oldX, this.pathPoints[(i * this.angleStep + this.pathOffset) % 120][1] - oldY);
        }
        ++this.pathOffset;
        this.pathOffset %= 120;
        // Happens only with hasChick set and no penguin already out. One random slot is tried, and
        // if that raptor is visible the penguin appears at its position with its direction. The
        // raptor is then reset on the path and hidden, leaving remainingSpawns unchanged.
        if (hasChick && !this.thrownPenguin.isVisible()) {
            int idx = RandomUtil.randomInRange(0, this.raptorCount - 1);
            PhysicsSprite dropRaptor;
            if ((dropRaptor = this.raptors[idx]) != null && dropRaptor.isVisible()) {
                this.thrownPenguin.setVisible(true);
                this.thrownPenguin.setDirection(dropRaptor.getDirection());
                this.thrownPenguin.placeAt(dropRaptor.getPosX(), dropRaptor.getPosY());
                this.placeRaptor(idx);
                this.hideRaptor(idx);
                this.playMusic("/raptor.mp3");
            }
        }
        // The state picks the chick's next move. State 0 turns and goes to 1 or stays at 0. State
        // 1 walks with direction 2 at speed 300 and goes to 2 or 3. State 2 turns and ends in 3 or
        // stays at 2. State 3 walks with direction 3 and goes to 0 or 1.
        if (!this.chickAnimating && System.currentTimeMillis() - this.chickTimer > this.chickIntervalMs) {
            this.chickIntervalMs = RandomUtil.randomInRange(1, 5) * 1000;
            this.chickAnimating = true;
            this.chickTimer = System.currentTimeMillis();
            int chance = RandomUtil.randomInRange(0, 1);
            switch (this.chickMoveState) {
                case 0: {
                    this.chick.setFrames(this.chickTurn, this.chickTurnTransition);
                    this.chick.setSpeed(0L);
                    if (chance == 0) {
                        this.chickMoveState = 1;
                        break;
                    }
                    this.chickMoveState = 0;
                    break;
                }
                case 1: {
                    this.chick.setFrames(this.chickWalkLeft, this.chickWalkLeftTransition);
                    this.chick.setSpeed(300L);
                    this.chick.setDirection(2);
                    if (chance == 0) {
                        this.chickMoveState = 2;
                        break;
                    }
                    this.chickMoveState = 3;
                    break;
                }
                case 2: {
                    this.chick.setFrames(this.chickTurn, this.chickTurnTransition);
                    this.chick.setSpeed(0L);
                    this.chickMoveState = 3;
                    if (chance == 0) {
                        this.chickMoveState = 3;
                        break;
                    }
                    this.chickMoveState = 2;
                    break;
                }
                case 3: {
                    this.chick.setFrames(this.chickWalkRight, this.chickWalkRightTransition);
                    this.chick.setSpeed(300L);
                    this.chick.setDirection(3);
                    if (chance == 0) {
                        this.chickMoveState = 0;
                        break;
                    }
                    this.chickMoveState = 1;
                    break;
                }
            }
            // Steps one frame at once so the new sequence shows on this tick.
            this.chick.nextFrame();
        }
    }

    // Precomputes the elliptical flight path the raptors follow, one point per 3 degrees
    private void computePath() {
        // cx is the canvas middle minus 20, and fy is sceneY plus sceneHeight divided by TWENTY,
        // in fixed point.
        int cx = this.getCanvasWidth() / 2 - 20;
        long fx = FixedPointMath.toFixed((long) cx);
        long fy = FixedPointMath.add(FixedPointMath.toFixed((long) this.sceneY), FixedPointMath.div(FixedPointMath.toFixed((long) this.sceneHeight), FixedPointMath.TWENTY));
        if (this.pathPoints == null) {
            this.pathPoints = new int[120][2];
        }
        // Point i sits at angle 3*i degrees, so the 120 points close one loop. x is fx plus
        // cos(a)*(cx+20), divided by 1500L. y is fy plus cos(60)*sin(a)*(cx-20)/TWO. Because the
        // two radii are scaled differently, the loop is an ellipse sized by the canvas width.
        for (int i = 0; i < 120; ++i) {
            int sampleAngle = 3 * i;
            int xPos = (int)FixedPointMath.integerPart(
                FixedPointMath.add(fx,
                    FixedPointMath.div(
                        FixedPointMath.mul(
                            FixedPointMath.cos(sampleAngle % 360),
                            FixedPointMath.add(FixedPointMath.toFixed((long) cx), FixedPointMath.toFixed((long) 20))),
                        1500L)));
            int yPos = (int)FixedPointMath.integerPart(
                FixedPointMath.add(fy,
                    FixedPointMath.mul(
                        FixedPointMath.cos(60),
                        FixedPointMath.div(
                            FixedPointMath.mul(
                                FixedPointMath.sin(sampleAngle % 360),
                                FixedPointMath.sub(FixedPointMath.toFixed((long) cx), FixedPointMath.toFixed((long) 20))),
                            FixedPointMath.TWO))));
            this.pathPoints[i][0] = xPos;
            this.pathPoints[i][1] = yPos;
        }
    }

    /**
     * Puts one raptor on its current path point without moving the others, and does nothing for an
     * empty slot.
     */
    private void placeRaptor(int raptorIndex) {
        int targetX = this.pathPoints[(raptorIndex * this.angleStep + this.pathOffset) % 120][0];
        int targetY = this.pathPoints[(raptorIndex * this.angleStep + this.pathOffset) % 120][1];
        PhysicsSprite raptor = this.raptors[raptorIndex];
        if (raptor != null) {
            raptor.placeAt(targetX, targetY);
        }
    }

    /**
     * Shows the first hidden raptor in index order and uses up one spawn. With no hidden raptor or
     * no spawns left, nothing changes.
     */
    private void spawnRaptor() {
        for (int i = 0; i < this.raptorCount; ++i) {
            Layer raptor;
            if ((raptor = this.raptors[i]) == null || raptor.isVisible() || this.remainingSpawns <= 0) continue;
            raptor.setVisible(true);
            --this.remainingSpawns;
            break;
        }
        this.spawnTimer = 0L;
    }

    private void hideRaptor(int raptorIndex) {
        Layer raptor;
        if ((raptor = this.raptors[raptorIndex]) != null) {
            raptor.setVisible(false);
        }
    }

    /**
     * Nulls every entry but keeps the array, so its length still matches raptorCount or
     * maxBullets; a null array is ignored.
     */
    private static void clearSprites(Sprite[] arr) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length; ++i) {
            arr[i] = null;
        }
    }

    /**
     * Muzzle x is 42 pixels into the catapult for the unmirrored half of the sequence and 10
     * pixels for the mirrored half, 36 pixels down. The smoke puff moves to the same point.
     */
    private void positionBullet(PhysicsSprite bullet) {
        if (this.catapult.getFrame() < this.catapult.getFrameSequenceLength() / 2) {
            this.throwX = this.catapult.getPosX() + 42;
        } else {
            this.throwX = this.catapult.getPosX() + 10;
        }
        this.throwY = this.catapult.getPosY() + 36;
        bullet.placeAt(this.throwX, this.throwY);
        this.smokeSprite.setPosition(this.throwX, this.throwY);
    }

    /**
     * Fills the whole pool with hidden 7x7 bullets of speed 5000 at the muzzle, so findFreeBullet
     * never meets a null entry.
     */
    private void initBullets() {
        clearSprites(this.bullets);
        for (int i = 0; i < this.maxBullets; ++i) {
            this.bullets[i] = new PhysicsSprite(this.bulletImage, 7, 7, 5000L);
            this.positionBullet(this.bullets[i]);
            this.bullets[i].setVisible(false);
        }
    }

    /**
     * Returns the first hidden bullet's index after moving that bullet to the current muzzle
     * point, or -1 when all bullets are in flight.
     */
    private int findFreeBullet() {
        for (int i = 0; i < this.maxBullets; ++i) {
            PhysicsSprite bullet;
            if ((bullet = this.bullets[i]).isVisible()) continue;
            this.positionBullet(bullet);
            return i;
        }
        return -1;
    }

    /**
     * In manager state 11, copies the feed scene's chick position and its parent's x, keeping the
     * catapult's own fixed y. An x below 0 becomes the catapult width. An x whose value plus twice
     * the width passes the canvas is pulled back; for example, canvas 240 and width 52 give 136.
     * The catapult then resets to index 0 unmirrored, and zero y positions are skipped.
     */
    public final void syncCatapult() {
        FeedScreen feed;
        if ((feed = SceneManager.getInstance().getFeedScene()) == null) {
            return;
        }
        if (SceneManager.getInstance().getState() == 11) {
            PhysicsSprite chickSrc;
            if ((chickSrc = feed.chick) != null && chickSrc.getPosY() != 0) {
                this.chick.placeAt(chickSrc.getPosX(), chickSrc.getPosY());
            }
            PhysicsSprite parentSrc;
            if ((parentSrc = feed.parent) != null && parentSrc.getPosY() != 0) {
                this.catapult.placeAt(parentSrc.getPosX(), (this.getCanvasHeight() - this.backgroundImage.getHeight()) / 2 + 108);
                if (this.catapult.getPosX() < 0) {
                    this.catapult.placeAt(this.catapult.getWidth(), (this.getCanvasHeight() - this.backgroundImage.getHeight()) / 2 + 108);
                } else if (this.catapult.getPosX() + this.catapult.getWidth() * 2 > this.getCanvasWidth()) {
                    this.catapult.placeAt(this.getCanvasWidth() - this.catapult.getWidth() * 2, (this.getCanvasHeight() - this.backgroundImage.getHeight()) / 2 + 108);
                }
                this.catapult.setFrame(0);
                this.catapult.setTransform(0);
                this.catapultFrame = this.catapult.getFrame();
            }
        }
    }

    /**
     * Works only in manager state 12. When the HUD shows no time left, an egg is lost and status
     * 10 follows. The base checkTimeout is given timeLimit on every call in that state.
     */
    private void checkTimeout() {
        if (SceneManager.getInstance().getState() == 12 && StatusHud.getInstance().getTimeLeft() <= 0) {
            StatusHud.getInstance().loseEgg();
            this.showAngel(this.chick.getPosX(), this.chick.getPosY());
            this.playSounds(new String[]{"/out_of_time.mp3", "/lost_life.mid"});
            this.vibrate();
            this.setStatus(10);
        }
        if (SceneManager.getInstance().getState() == 12) {
            this.checkTimeout(timeLimit);
        }
    }

    /**
     * Sets held flags after the base class has handled the key. If the base requested a redraw,
     * the request is consumed and the key is otherwise ignored. The fire keys also play one of
     * three random sounds, but only after more than 20 frames have been painted since the last
     * one.
     */
    public final void handleKey(int key) {
        super.handleKey(key);
        if (this.isRedrawRequested()) {
            this.setRedrawRequested(false);
            return;
        }
        if (key == 53 || key == -5) {
            if (this.fartCooldown > 20) {
                switch (RandomUtil.randomInRange(0, 2)) {
                    case 0: {
                        this.playMusic("/fart1.mp3");
                        break;
                    }
                    case 1: {
                        this.playMusic("/fart2.mp3");
                        break;
                    }
                    case 2: {
                        this.playMusic("/fart3.mp3");
                    }
                }
                this.fartCooldown = 0;
            }
            this.fireHeld = true;
        }
        if (key == 54 || key == -4) {
            this.rightHeld = true;
        }
        if (key == 52 || key == -3) {
            this.leftHeld = true;
        }
    }

    /**
     * Releases the flag for the same key codes that handleKey sets.
     */
    public final void onEvent(int eventType) {
        if (eventType == 53 || eventType == -5) {
            this.fireHeld = false;
        }
        if (eventType == 54 || eventType == -4) {
            this.rightHeld = false;
        }
        if (eventType == 52 || eventType == -3) {
            this.leftHeld = false;
        }
    }

    /**
     * Labels are compared with ==, so msg must be the very String object held in Strings, not an
     * equal copy. Options opens the pause menu and stops the feed scene, except during the
     * chick-hit status. Next steps 8 to 9 or leaves 13 for play. Feed clears every held key before
     * posting -3. Any other message in status 11 resumes the HUD, then either resets coins and
     * posts the manager's mode (eggs left) or posts -8.
     */
    protected final void onMessage(String msg) {
        GameScreen canvas;
        if ((canvas = SceneManager.getInstance().getFeedScene()) == null) {
            return;
        }
        if (msg == Strings.OptionsLabel[language]) {
            if (this.getStatus() != 12) {
                this.showDialog(Strings.pauseMenuSet, false);
                canvas.setUpdating(false);
            }
        } else if (msg == Strings.NextLabel[language] && this.getStatus() == 8) {
            this.setStatus(9);
        } else if (msg == Strings.NextLabel[language] && this.getStatus() == 13) {
            StatusHud.getInstance().resume();
            this.setStatus(0);
        } else if (msg == Strings.FeedLabel[language]) {
            this.fireHeld = false;
            this.leftHeld = false;
            this.rightHeld = false;
            SceneManager.getInstance().postEvent(-3);
        } else {
            switch (this.getStatus()) {
                case 11: {
                    StatusHud.getInstance().resume();
                    if (StatusHud.getInstance().getEggs() > 0) {
                        StatusHud.getInstance().resetCoins();
                        SceneManager.getInstance().postEvent(SceneManager.getInstance().getMode());
                        break;
                    }
                    SceneManager.getInstance().postEvent(-8);
                }
            }
        }
    }

    /**
     * Handles the pause-menu entries. Entry 0 resumes the feed scene, and entry 1 stops this scene
     * and shows the intro and controls text. Entry 2 stops it and shows the menu after saving the
     * labels. Entry 3 posts -4.
     */
    protected final void onDialogSelect(SelectionList list, int index) {
        GameScreen canvas;
        if ((canvas = SceneManager.getInstance().getFeedScene()) == null) {
            return;
        }
        switch (index) {
            case 0: {
                canvas.setUpdating(true);
                break;
            }
            case 1: {
                StatusHud.getInstance().suspend();
                this.setUpdating(false);
                this.showMessage(Strings.RaptorIntroText[language] + " " + Strings.FightControlsText[language], 0, 0, 0, 2);
                break;
            }
            case 2: {
                StatusHud.getInstance().suspend();
                this.setUpdating(false);
                this.setMenuVisible(true);
                this.saveLabels();
                break;
            }
            case 3: {
                SceneManager.getInstance().postEvent(-4);
            }
        }
    }
}
