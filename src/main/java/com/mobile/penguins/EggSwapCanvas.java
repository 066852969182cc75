/*
 * Runs the egg-swap mini-game as a status-driven state machine: onUpdate loads assets and layout,
 * shows intro and control messages, then runs a lowering phase (status 1), an animated hand-over
 * (13), a pick-up phase (3), and then a success or failure outcome. During play, each released
 * left or right key is timed and turned into tilt steps on whichever foot is selected, and fire or
 * 5 switches the selection. tiltOffset, the sum of both foot tilts, decides whether the egg stays
 * balanced or drops. paintGame draws from the same fields that onUpdate and the key methods
 * change, so tilts, timestamps and status are shared between update, paint and input. Message
 * buttons come back through onMessage, which moves the status on, and the shared StatusHud is
 * suspended during messages and resumed when play continues.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.FixedPointMath;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.RandomUtil;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class EggSwapCanvas extends GameScreen {
    /**
     * Read from the table row for the HUD's current level when the screen is created, so a later
     * level change does not update it; zoneLow seeds the HUD countdown and the tick step in the
     * loading status.
     */
    private int zoneLow = GameTables.enemySpecs[StatusHud.getInstance().getLevel()].getTimeLimit();   // time limit
    /**
     * A tiltOffset whose absolute value is at most this counts as balanced for both win checks and
     * draws the bar green.
     */
    private int safeTilt = GameTables.enemySpecs[StatusHud.getInstance().getLevel()].getSafeTilt();    // tilt still counted as balanced
    /**
     * Once the absolute tiltOffset reaches this, checkTipped removes an egg and paintGame draws
     * the dropped egg instead of the balanced one.
     */
    private int maxTilt = GameTables.enemySpecs[StatusHud.getInstance().getLevel()].getMaxTilt();    // tilt at which the egg drops

    // Sprite frame sequence for the egg animation
    private final int[] frameSequence = { 0, 0, 1, 2, 2 };

    // Index into the localized string tables
    private static int language;

    // Animation timestamps
    private long lastFrameTime = 0L;
    /**
     * Refreshed on every paint while the egg is still balanced, so after a drop it holds the
     * moment the egg was last in range; the drop frames and blur are timed from it.
     */
    private long lastAlertTime = 0L;

    // Key press timestamps
    private long leftKeyDownTime = 0L;
    /**
     * For both keys, zero means the key is up; otherwise it holds the time the current press
     * began, set by updatePressKeys on the first poll that sees the key down.
     */
    private long rightKeyDownTime = 0L;

    // Press duration thresholds (ms)
    private int pressShortMs = 150;
    /**
     * A released press up to pressShortMs moves a foot by 1, up to this by 2, up to pressLongMs by
     * 3, and anything longer by 4; a 250 ms press gives 3.
     */
    private int pressMediumMs = 220;
    private int pressLongMs = 300;

    // Foot positions
    private int leftFootX;
    /**
     * Left x of each foot frame before the -20 shift used for mirrored frames; set once in the
     * loading status.
     */
    private int rightFootX;
    private int footY;

    // Body position
    private int bodyX;
    private int bodyY;

    // Tilt bar position
    private int tiltBarX;
    private int tiltBarY;

    // Egg positions
    private int eggX;
    private int eggY;
    /**
     * Egg y when the feet are level; computeEggY lifts the egg above it as rightTilt - leftTilt
     * grows.
     */
    private int eggBaseY;
    /**
     * Where the dropped egg is drawn once the tilt reaches maxTilt.
     */
    private int eggTargetX;
    private int eggTargetY;

    // Pending key press durations
    private long leftPressMs;
    /**
     * Durations of the last completed presses, kept until applyPressTimes turns them into tilt and
     * sets them back to zero.
     */
    private long rightPressMs;

    // Selected-foot toggle and tilt values
    private boolean leftFootSelected = false;
    /**
     * Every assignment recomputes this as leftTilt + rightTilt; its sign shows which way the body
     * leans and its size is checked against safeTilt and maxTilt.
     */
    private int tiltOffset = 0;
    /**
     * Fixed-point pixels of egg lift per unit of foot spread, derived in the loading status from
     * the feet and egg heights divided by 9.
     */
    private long swingFactor;
    /**
     * Left-key releases lower and right-key releases raise the selected foot's value; rightTilt -
     * leftTilt is the spread that lifts the egg and decides both win checks.
     */
    private int leftTilt;
    private int rightTilt;

    /**
     * Top-left of a 176 by 220 area centered on the canvas; all other layout positions are
     * relative to it.
     */
    private int originX;
    private int originY;
    /**
     * The background is extended with 22-pixel strips down to this panel height.
     */
    private int panelWidth;
    private int panelHeight;

    // Images
    private Image bgImage;
    /**
     * Bottom 22-pixel strip of the background, repeated below it to fill the panel.
     */
    private Image bgTileImage;
    private Image bodyImage;
    private Image tiltBarImage;
    private Image twoPlayerBgImage;
    private Image twoPlayerBgTile;

    // Sprites
    private Sprite eggSprite;
    private Sprite feetSprite;
    /**
     * Hand-over animation cut into 44 by 32 frames and stepped through frameSequence in status 13.
     */
    private Sprite twoPlayerEggSprite;
    private Sprite eggBlurSprite;

    /**
     * Starting at status -1 makes the first update load assets; language goes into a static field
     * shared by every instance.
     */
    public EggSwapCanvas() {
        super(LifeOfPenguins.getInstance());
        language = Prefs.getInstance().getLanguage();
        setStatus(-1);
        startLoop();
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onTimeout() {
        SceneManager.getInstance().postEvent(-8);
    }

    @Override
    public final int getTimeout() {
        return 10;
    }

    @Override
    protected final void onUpdate() {
        // Each case runs on every update while its status is current; most set a new status and
        // return, so a status lasts until something changes it.
        switch (getStatus()) {
            case -1:
                // Shows the loading text while images are fetched; optimized rendering is turned
                // back on at the end of this case.
                disableOptimizedRender(Strings.LoadingTextB[language]);
                Image eggImage = ImageCache.getImage("/swap_egg.png");
                // The egg strip holds 9 equal frames: the balanced egg uses 3 + tiltOffset and the
                // dropped egg uses the last two.
                eggSprite = new Sprite(eggImage, eggImage.getWidth() / 9,
                        eggImage.getHeight());

                Image feetImage = ImageCache.getImage("/swap_feet.png");
                feetSprite = new Sprite(feetImage, feetImage.getWidth() / 3,
                        feetImage.getHeight());

                Image twoPEggImage = ImageCache.getImage("/2penguin_swap_egg.jpg");
                twoPlayerEggSprite = new Sprite(twoPEggImage, 44, 32);

                Image blurImage = ImageCache.getImage("/egg_motion_blur.png");
                eggBlurSprite = new Sprite(blurImage, blurImage.getWidth(),
                        blurImage.getHeight());

                bgImage = ImageCache.getImage("/swap_bg.jpg");
                bodyImage = ImageCache.getImage("/swap_body.png");
                tiltBarImage = ImageCache.getImage("/swap_tilt_bar.png");
                twoPlayerBgImage = ImageCache.getImage("/2penguin_swap_bg.jpg");

                // Copies the bottom 22 rows of the background into a strip image used to fill the
                // rest of the panel height.
                bgTileImage = Image.createImage(bgImage, 0,
                        bgImage.getHeight() - 22, bgImage.getWidth(), 22, 0);

                // Checked for null here and in paintGame, which draws nothing in status 13 without
                // it.
                if (twoPlayerBgImage != null) {
                    twoPlayerBgTile = Image.createImage(twoPlayerBgImage, 0,
                            twoPlayerBgImage.getHeight() - 22,
                            twoPlayerBgImage.getWidth(), 22, 0);
                }

                // Centers the 176 by 220 layout; on a 240 by 320 canvas originX is 32 and originY
                // is 50.
                originX = (getCanvasWidth() - 176) / 2;
                originY = (getCanvasHeight() - 220) / 2;
                panelWidth = 176;
                panelHeight = 182;

                // The left foot sits 40 px left of the panel middle and the right foot 26 px right
                // of it (46 - 20).
                int centerX = originX + panelWidth / 2;
                leftFootX = centerX - 40;
                rightFootX = 46 + centerX - 20;
                footY = originY + 94;

                bodyX = centerX - bodyImage.getWidth() / 2;
                bodyY = originY + 34;

                tiltBarX = centerX - tiltBarImage.getWidth() / 2;

                // Space between the bottom of the feet and the bottom of the background not taken
                // by the bar; adding half of it centers the bar in that gap.
                int barAreaHeight = bgImage.getHeight() - 94 - feetSprite.getHeight() - tiltBarImage.getHeight();
                tiltBarY = footY + feetSprite.getHeight() + barAreaHeight / 2;

                eggX = centerX - eggSprite.getWidth() / 2;
                // The egg top sits 4/5 of the egg height above the feet, with the integer division
                // done first: an egg 22 px tall gives 22 / 5 * 4 = 16.
                eggBaseY = footY - eggSprite.getHeight() / 5 * 4;

                eggTargetX = centerX - bgImage.getWidth() / 2 + 94;
                eggTargetY = originY + 68;

                // Level feet give tiltOffset 0 before any input.
                resetTilt();
                // The lift range is the feet height minus the egg's 4/5 overlap; dividing it by 9
                // gives the lift per spread unit, and computeEggY caps the spread at 8, so the egg
                // rises at most about 8/9 of the range.
                long totalH = FixedPointMath.toFixed(feetSprite.getHeight() - eggSprite.getHeight() / 5 * 4);
                long tiltBarH = FixedPointMath.toFixed(9L);
                swingFactor = FixedPointMath.div(totalH, tiltBarH);

                twoPlayerEggSprite.setPosition(originX + 58, originY + 148);
                twoPlayerEggSprite.setFrameSequence(frameSequence);

                // Soft key 0 opens the pause menu through onMessage; soft key 1 is cleared.
                setLabel(0, Strings.OptionsLabel[language]);
                setLabel(1, null);

                leftFootSelected = false;

                // Time starts at the level's limit, and the tick step is -(100 / zoneLow): a limit
                // of 20 gives -5, a limit above 100 gives 0, and zoneLow must not be 0.
                StatusHud.getInstance().setTimeLeft(zoneLow);
                StatusHud.getInstance().suspend();
                StatusHud.getInstance().addHealth(100);
                StatusHud.getInstance().setTickStep(-(100 / zoneLow));

                // Status 10 waits on the intro message; its Next button moves to status 0 in
                // onMessage.
                setStatus(10);
                setRendering(true);
                enableOptimizedRender();

                showMessage(Strings.EggSwapIntroText[language], 0, 2, 6, 2);
                return;

            case 0:
                StatusHud.getInstance().suspend();
                // Level 0 first shows the lowering controls (status 11, where Next goes to 1);
                // other levels start play at once.
                if (StatusHud.getInstance().getLevel() == 0) {
                    setStatus(11);
                    showMessage(Strings.LowerEggControlsText[language], 0, 1, 7, 3);
                } else {
                    StatusHud.getInstance().resume();
                    setStatus(1);
                }
                return;

            case 1:
            case 3:
                // Only released keys produce durations, so the tilt changes on release, not while
                // a key is held.
                boolean hadPress = updatePressKeys(getKeyStates());
                if (hadPress) {
                    applyPressTimes();
                }
                // Status 1 is the lowering phase, won by balancing a wide spread; status 3 is the
                // pick-up phase, won by closing the spread. checkTimeUp runs last, so when time is
                // out its status 7 replaces any status set just before.
                if (getStatus() == 3) {
                    checkLevelComplete();
                } else {
                    checkBalanceWin();
                }
                checkTipped();
                checkTimeUp();
                refreshHud();
                return;

            case 2:
                // The pick-up phase starts with the feet at -4 and 4 (spread 8, offset 0).
                setTiltLeft();
                StatusHud.getInstance().suspend();
                if (StatusHud.getInstance().getLevel() == 0) {
                    // Level 0 shows the pick-up controls first; their Back button moves to status
                    // 3 in onMessage.
                    setStatus(4);
                    showMessageWithButtons(Strings.PickUpEggControlsText[language], 0, Strings.BackLabel[language], 0, 8, 2);
                } else {
                    StatusHud.getInstance().resume();
                    setStatus(3);
                }
                return;

            case 5:
                StatusHud.getInstance().suspend();
                // The reward is 10 coins per unit of time left (7 left gives 70) and is added
                // before the time left is stored.
                StatusHud.getInstance().addCoins(StatusHud.getInstance().getTimeLeft() * 10);
                StatusHud.getInstance().storeTimeLeft();
                // Status 9 waits on the success message; any button then posts event -2 through
                // onMessage.
                setStatus(9);
                showMessageWithButtons(Strings.EggTransferSuccessText[language], 1, Strings.BackLabel[language], 0, 9, 3);
                return;

            case 6:
                StatusHud.getInstance().suspend();
                // checkTipped has already removed an egg; with eggs left, the cracked message
                // leads to status 8, otherwise HUD slot 5 is enabled and the status is left at 6.
                if (StatusHud.getInstance().getEggs() > 0) {
                    setStatus(8);
                    showMessageWithButtons(Strings.EggCrackedText[language], 2, Strings.BackLabel[language], 0, 10, 3);
                } else {
                    StatusHud.getInstance().setSlotTwoEnabled(5, true);
                }
                return;

            case 7:
                StatusHud.getInstance().suspend();
                // On time-up the egg is removed here, not in checkTimeUp.
                StatusHud.getInstance().loseEgg();
                if (StatusHud.getInstance().getEggs() > 0) {
                    setStatus(8);
                    showMessageWithButtons(Strings.EggFrozeText[language], 2, Strings.BackLabel[language], 0, 11, 3);
                } else {
                    StatusHud.getInstance().setSlotTwoEnabled(5, true);
                }
                return;

            case 13:
                // Advances the hand-over one step per 500 ms; after the last of the 5 sequence
                // steps it drops the two-player background and moves to status 2, so the animation
                // spans 5 intervals of just over 500 ms.
                if (System.currentTimeMillis() - lastFrameTime > 500L) {
                    if (twoPlayerEggSprite.getFrame() == twoPlayerEggSprite.getFrameSequenceLength() - 1) {
                        StatusHud.getInstance().resume();
                        twoPlayerBgImage = null;
                        setStatus(2);
                    } else {
                        twoPlayerEggSprite.nextFrame();
                        lastFrameTime = System.currentTimeMillis();
                    }
                }
                return;

            default:
                return;
        }
    }

    /**
     * A left-key duration subtracts, and a right-key duration adds, 1 to 4 steps on the selected
     * foot: with the left foot selected, a 180 ms left press and a 90 ms right press change
     * leftTilt by -2 and then +1. Each duration is zeroed once used so it counts only once, and
     * tiltOffset is refreshed at the end.
     */
    private void applyPressTimes() {
        // Apply left key press
        if (leftFootSelected) {
            if (leftPressMs > 0L) {
                if (leftPressMs <= pressShortMs) {
                    leftTilt -= 1;
                } else if (leftPressMs <= pressMediumMs) {
                    leftTilt -= 2;
                } else if (leftPressMs <= pressLongMs) {
                    leftTilt -= 3;
                } else {
                    leftTilt -= 4;
                }
                leftPressMs = 0L;
            }

            // Apply right key press
            if (rightPressMs > 0L) {
                if (rightPressMs <= pressShortMs) {
                    leftTilt += 1;
                } else if (rightPressMs <= pressMediumMs) {
                    leftTilt += 2;
                } else if (rightPressMs <= pressLongMs) {
                    leftTilt += 3;
                } else {
                    leftTilt += 4;
                }
                rightPressMs = 0L;
            }
        } else {
            if (leftPressMs > 0L) {
                if (leftPressMs <= pressShortMs) {
                    rightTilt -= 1;
                } else if (leftPressMs <= pressMediumMs) {
                    rightTilt -= 2;
                } else if (leftPressMs <= pressLongMs) {
                    rightTilt -= 3;
                } else {
                    rightTilt -= 4;
                }
                leftPressMs = 0L;
            }

            if (rightPressMs > 0L) {
                if (rightPressMs <= pressShortMs) {
                    rightTilt += 1;
                } else if (rightPressMs <= pressMediumMs) {
                    rightTilt += 2;
                } else if (rightPressMs <= pressLongMs) {
                    rightTilt += 3;
                } else {
                    rightTilt += 4;
                }
                rightPressMs = 0L;
            }
        }
        tiltOffset = computeTiltSum();
    }

    private int computeTiltSum() {
        return leftTilt + rightTilt;
    }

    /**
     * The spread rightTilt - leftTilt sets the egg height: 0 or less gives eggBaseY, 9 or more is
     * treated as -4 and 4 (spread 8), and 1 to 8 are used as they are. The spread is converted to
     * fixed point, multiplied by swingFactor, and its integer part is subtracted so the egg rises
     * as the feet move apart.
     */
    private int computeEggY() {
        int diff = rightTilt - leftTilt;
        int clampedRight = rightTilt;
        int clampedLeft = leftTilt;

        if (diff <= 0) {
            clampedRight = 0;
            clampedLeft = 0;
        }
        if (rightTilt - leftTilt >= 9) {
            clampedLeft = -4;
            clampedRight = 4;
        }

        long tiltDiff = FixedPointMath.toFixed(clampedRight - clampedLeft);
        long product = FixedPointMath.mul(swingFactor, tiltDiff);
        return eggBaseY - (int) FixedPointMath.integerPart(product);
    }

    @Override
    protected final void paintGame(Graphics g) {
        // Clears the whole screen to white; on canvases larger than 176 by 220, a blue frame 2 px
        // wide is drawn around the panel.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getScreenWidth(), getScreenHeight());

        if (getCanvasHeight() > 220 || getCanvasWidth() > 176) {
            g.setColor(0x6E8FB5);
            g.fillRect(originX - 2, originY - 2, bgImage.getWidth() + 4, panelHeight + 4);
        }

        // During the hand-over only the two-player scene is drawn, and nothing at all once its
        // background has been dropped.
        if (getStatus() == 13) {
            if (twoPlayerBgImage != null) {
                g.drawImage(twoPlayerBgImage, originX, originY, 0);
                int tilesNeeded = (panelHeight - twoPlayerBgImage.getHeight()) / 22;
                for (int i = 0; i < tilesNeeded; i++) {
                    g.drawImage(twoPlayerBgTile, originX, originY + twoPlayerBgImage.getHeight() + i * 22, 0);
                }
                twoPlayerEggSprite.paint(g);
            }
            return;
        }

        // Draw background
        g.drawImage(bgImage, originX, originY, 0);
        // Integer division of the gap below the background by the 22 px strip: a background 138 px
        // tall gives 2 strips, and one at least as tall as the panel gives none.
        int tilesNeeded = (panelHeight - bgImage.getHeight()) / 22;
        for (int i = 0; i < tilesNeeded; i++) {
            g.drawImage(bgTileImage, originX, originY + bgImage.getHeight() + i * 22, 0);
        }

        // Draw tilt bar
        g.drawImage(tiltBarImage, tiltBarX, tiltBarY, 0);
        g.setColor(0xFFFFFF);

        // Animate egg if within tilt range
        if (tiltOffset < maxTilt && tiltOffset > -maxTilt) {
            eggY = computeEggY();
            int frameIdx = 3 + tiltOffset;
            eggSprite.setFrame(frameIdx);
            eggSprite.setPosition(eggX, eggY);
            eggSprite.paint(g);
            // Marks the last moment the egg was balanced, which times the drop animation.
            lastAlertTime = System.currentTimeMillis();
        }

        // Draw left foot with tilt
        int leftFootShift = 0;
        // Left-foot frames use only -4..0: positive values draw as level, and anything below -4
        // draws as -4, which takes the default branch.
        int leftFrameRaw = leftTilt;
        if (leftFrameRaw > 0) leftFrameRaw = 0;
        if (leftFrameRaw < -4) leftFrameRaw = -4;

        // Transform 2 is Sprite.TRANS_MIRROR, and mirrored frames are shifted 20 px left.
        switch (leftFrameRaw) {
            case -3:
                feetSprite.setFrame(1);
                feetSprite.setTransform(2);
                leftFootShift = -20;
                break;
            case -2:
                feetSprite.setFrame(2);
                feetSprite.setTransform(2);
                leftFootShift = -20;
                break;
            case -1:
                feetSprite.setFrame(0);
                feetSprite.setTransform(0);
                break;
            case 0:
                feetSprite.setFrame(1);
                feetSprite.setTransform(0);
                break;
            default:
                feetSprite.setFrame(0);
                feetSprite.setTransform(2);
                leftFootShift = -20;
                break;
        }
        feetSprite.setPosition(leftFootX + leftFootShift, footY);
        feetSprite.paint(g);

        // Draw right foot with tilt
        int rightFootShift = 0;
        // The right foot uses 0..4: 0 and 1 are mirrored and shifted, 2 and 3 are drawn plain, and
        // 4 or more takes the default frame 0.
        int rightFrameRaw = rightTilt;
        if (rightFrameRaw < 0) rightFrameRaw = 0;
        if (rightFrameRaw > 4) rightFrameRaw = 4;

        switch (rightFrameRaw) {
            case 0:
                feetSprite.setFrame(1);
                feetSprite.setTransform(2);
                rightFootShift = -20;
                break;
            case 1:
                feetSprite.setFrame(0);
                feetSprite.setTransform(2);
                rightFootShift = -20;
                break;
            case 2:
                feetSprite.setFrame(2);
                feetSprite.setTransform(0);
                break;
            case 3:
                feetSprite.setFrame(1);
                feetSprite.setTransform(0);
                break;
            default:
                feetSprite.setFrame(0);
                feetSprite.setTransform(0);
                break;
        }
        feetSprite.setPosition(rightFootX + rightFootShift, footY);
        feetSprite.paint(g);

        // Draw body
        g.drawImage(bodyImage, bodyX, bodyY, 0);

        // Highlight the selected foot during gameplay
        if (getStatus() == 1 || getStatus() == 3) {
            g.setColor(0xFF0000);
            if (leftFootSelected) {
                g.drawRect(leftFootX + leftFootShift, footY, feetSprite.getWidth(), feetSprite.getHeight());
            } else {
                g.drawRect(rightFootX + rightFootShift, footY, feetSprite.getWidth(), feetSprite.getHeight());
            }
        }

        // Draw tilt bar overlay
        g.drawImage(tiltBarImage, tiltBarX, tiltBarY, 0);
        g.setColor(0x1D9A1A);

        // The bar is green while the absolute tiltOffset is at most safeTilt, yellow between
        // safeTilt and maxTilt, and red at maxTilt or beyond.
        if (RandomUtil.abs(tiltOffset) > safeTilt && RandomUtil.abs(tiltOffset) < maxTilt) {
            g.setColor(0xFFD800);
        } else if (RandomUtil.abs(tiltOffset) >= maxTilt) {
            g.setColor(0xFD0100);
        }

        // Half the bar, minus its 1 px borders, is split into 4 units, and the fill grows from the
        // center by one unit per tilt step, capped at 4. An 82 px bar gives 10 px units, so
        // tiltOffset -3 fills 30 px left of center; within safeTilt a 2-unit block centered on the
        // middle is drawn instead.
        int barWidth = (tiltBarImage.getWidth() - 2) / 8;
        int barSegment = barWidth * (RandomUtil.abs(tiltOffset) < 5 ? RandomUtil.abs(tiltOffset) : 4);
        if (RandomUtil.abs(tiltOffset) <= safeTilt) {
            g.fillRect(tiltBarX + tiltBarImage.getWidth() / 2 - barWidth, tiltBarY + 1, 2 * barWidth, 5);
        } else if (tiltOffset < 0) {
            g.fillRect(tiltBarX + tiltBarImage.getWidth() / 2 - barSegment, tiltBarY + 1, barSegment, 5);
        } else if (tiltOffset > 0) {
            g.fillRect(tiltBarX + tiltBarImage.getWidth() / 2, tiltBarY + 1, barSegment, 5);
        }

        // Draw the dropped egg
        if (RandomUtil.abs(tiltOffset) >= maxTilt) {
            if (System.currentTimeMillis() - lastAlertTime > 1000L) {
                eggSprite.setFrame(eggSprite.getFrameSequenceLength() - 1);
            } else {
                eggSprite.setFrame(eggSprite.getFrameSequenceLength() - 2);
            }
            eggSprite.setPosition(eggTargetX, eggTargetY);
            eggSprite.setTransform(4);
            eggSprite.paint(g);

            // The motion blur is drawn 12 px below the egg only during the first 500 ms.
            if (eggSprite.getFrame() == eggSprite.getFrameSequenceLength() - 2
                    && System.currentTimeMillis() - lastAlertTime < 500L) {
                eggBlurSprite.setPosition(eggTargetX, eggTargetY + 12);
                eggBlurSprite.paint(g);
            }
        }
    }

    @Override
    protected final void paintOverlay(Graphics g) {
        StatusHud.getInstance().paint(g);
    }

    @Override
    public final void handleKey(int key) {
        // The base key handling runs first; if it leaves the redraw flag set, this key only clears
        // the flag. Otherwise fire or 5 switches which foot later left and right releases move.
        super.handleKey(key);
        if (!isRedrawRequested()) {
            if (key == -5 || key == GameCanvas.KEY_NUM5) {
                if (leftFootSelected) {
                    leftFootSelected = false;
                } else {
                    leftFootSelected = true;
                }
            }
        } else {
            setRedrawRequested(false);
        }
    }

    private boolean updatePressKeys(int keys) {
        boolean changed = false;

        // The down time is recorded on the first poll that sees the key held; the zero check keeps
        // a held key from restarting the timer.
        if ((keys & GameCanvas.RIGHT_PRESSED) != 0 && rightKeyDownTime == 0L) {
            rightKeyDownTime = System.currentTimeMillis();
        }
        // On the first poll after release, the duration is stored, the timer is reset and the step
        // sound plays; only releases make this method return true.
        if ((keys & GameCanvas.RIGHT_PRESSED) == 0 && rightKeyDownTime != 0L) {
            changed = true;
            rightPressMs = System.currentTimeMillis() - rightKeyDownTime;
            rightKeyDownTime = 0L;
            playMusic("/step.mp3");
        }

        if ((keys & GameCanvas.LEFT_PRESSED) != 0 && leftKeyDownTime == 0L) {
            leftKeyDownTime = System.currentTimeMillis();
        }
        if ((keys & GameCanvas.LEFT_PRESSED) == 0 && leftKeyDownTime != 0L) {
            changed = true;
            leftPressMs = System.currentTimeMillis() - leftKeyDownTime;
            leftKeyDownTime = 0L;
            playMusic("/step.mp3");
        }

        return changed;
    }

    @Override
    protected final void onMessage(String msg) {
        // Labels are compared with ==, so msg must be the same String object taken from the
        // Strings tables, not an equal copy.
        if (msg == Strings.OptionsLabel[language]) {
            showDialog(Strings.pauseMenuSet, false);
        } else if (msg == Strings.CancelLabel[language]) {
            SceneManager.getInstance().postEvent(-4);
        } else if (msg == Strings.NextLabel[language] && getStatus() == 11) {
            StatusHud.getInstance().resume();
            setStatus(1);
        } else if (msg == Strings.BackLabel[language] && getStatus() == 4) {
            StatusHud.getInstance().resume();
            setStatus(3);
        } else if (msg == Strings.NextLabel[language] && getStatus() == 10) {
            StatusHud.getInstance().resume();
            setStatus(0);
        } else if (msg == Strings.BackLabel[language] && getStatus() == 12) {
            StatusHud.getInstance().resume();
            setStatus(3);
        } else if (getStatus() == 9) {
            setStatus(99);
            SceneManager.getInstance().postEvent(-2);
        } else if (getStatus() == 8) {
            StatusHud.getInstance().resetCoins();
            SceneManager.getInstance().postEvent(SceneManager.getInstance().getMode());
        } else if (msg == Strings.BackLabel[language]) {
            StatusHud.getInstance().resume();
        }
    }

    private boolean checkTimeUp() {
        // Status 7 is handled on the next update, which removes an egg.
        if (StatusHud.getInstance().getTimeLeft() == 0) {
            playSounds(new String[] { "/ice_crack.mp3", "/out_of_time.mp3", "/lost_life.mid" });
            setStatus(7);
            return true;
        }
        return false;
    }

    private void refreshHud() {
        checkTimeout(zoneLow);
    }

    private boolean checkTipped() {
        // Tipped once tiltOffset reaches maxTilt in either direction; the egg is removed here,
        // before status 6 chooses which message to show.
        if (tiltOffset < maxTilt && tiltOffset > -maxTilt) {
            return false;
        }
        playMusic("/lost_life.mid");
        vibrate();
        StatusHud.getInstance().loseEgg();
        setStatus(6);
        return true;
    }

    private boolean checkBalanceWin() {
        // The lowering phase is won when the spread is at least 9 (leftTilt -5 and rightTilt 5
        // give 10, offset 0) while the absolute tiltOffset stays within safeTilt; the HUD stays
        // paused while the hand-over plays in status 13.
        if (rightTilt - leftTilt >= 9 && (tiltOffset < 0 ? -tiltOffset : tiltOffset) <= safeTilt) {
            StatusHud.getInstance().suspend();
            setStatus(13);
            lastFrameTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private boolean checkLevelComplete() {
        // The pick-up phase is won once the spread is 0 or less, as with both feet back at 0,
        // while the egg is still balanced.
        if (rightTilt - leftTilt <= 0 && (tiltOffset < 0 ? -tiltOffset : tiltOffset) <= safeTilt) {
            playMusic("/Level_completed.mid");
            setStatus(5);
            return true;
        }
        return false;
    }

    /**
     * The pick-up starting pose has spread 8 and offset 0, one short of the lowering win threshold
     * of 9.
     */
    public final void setTiltLeft() {
        leftTilt = -4;
        rightTilt = 4;
        tiltOffset = computeTiltSum();
    }

    public final void resetTilt() {
        leftTilt = 0;
        rightTilt = 0;
        tiltOffset = computeTiltSum();
    }

    @Override
    protected final void onDialogSelect(SelectionList list, int index) {
        // Item 1 pauses and shows the intro together with the controls for the current phase, item
        // 2 pauses and shows the menu after saving the labels, and item 3 posts event -4; any
        // other index does nothing.
        switch (index) {
            case 1:
                StatusHud.getInstance().suspend();
                setUpdating(false);
                if (getStatus() == 3) {
                    showMessage(Strings.EggSwapIntroText[language] + " " + Strings.PickUpEggControlsText[language], 0, 0, 0, 2);
                } else {
                    showMessage(Strings.EggSwapIntroText[language] + " " + Strings.LowerEggControlsText[language], 0, 0, 0, 2);
                }
                break;
            case 2:
                StatusHud.getInstance().suspend();
                setUpdating(false);
                setMenuVisible(true);
                saveLabels();
                break;
            case 3:
                SceneManager.getInstance().postEvent(-4);
                break;
        }
    }
}
