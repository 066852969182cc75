/*
 * Drives one player character on a tile map. Each tick, update dispatches on a small integer state
 * to one of four handlers: sliding, hopping, falling, or the default key-driven movement. Those
 * handlers switch the state among themselves from tile checks on the TiledLayer. Movement goes
 * through PhysicsSprite's speed, direction and movement calls, with an invisible probe sprite for
 * collision tests and with settleOnGround, resolveCollision and clampToLevel correcting the
 * position afterwards. The actor also owns eight short effect sprites, which handlers start,
 * update advances every tick and paint draws shifted by a camera offset, plus a trail of recent
 * positions drawn by paintTrail.
 */
package com.mobile.penguins;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class PenguinActor extends PhysicsSprite {

    /**
     * Selects the handler in update: 1 runs updateSlide, 2 updateHop, 3 updateFall, and any other
     * value, 0 included, runs updateIdle plus the trail bookkeeping. Handlers assign it directly
     * rather than through setState, except updateFall's recovery, which calls setState(2) so the
     * walk effect starts.
     */
    private int state;


    /**
     * Frame sequences handed to setFrameSequence by the movement handlers; they are public and
     * static, so all instances share the same arrays.
     */
    public static final int[] landFrames      = {2, 3, 4, 4, 3, 2};

    public static final int[] walkFrames      = {6, 6, 5, 5};

    public static final int[] walkAltFrames   = {8, 8, 7, 7};

    public static final int[] walkRightFrames = {6, 6, 5, 5};

    public static final int[] walkLeftFrames  = {8, 8, 7, 7};

    public static final int[] fallFrames      = {5, 5, 6, 6};

    public static final int[] climbFrames     = {8, 7, 3, 5, 6};

    public static final int[] duckFrames      = {5, 5, 6, 6};

    public static final int[] jumpRightFrames = {7, 7, 8, 8};

    public static final int[] jumpLeftFrames  = {6, 5, 3, 7, 8};

    public static final int[] jumpFrames      = {7, 7, 8, 8};

    /**
     * Sentinel only: playAnimation compares against this exact array by reference and then skips
     * setFrameSequence, keeping the current sequence; -1 is not a valid frame index, so installing
     * it would make setFrameSequence throw.
     */
    public static final int[] noFrames        = {-1};

    public static final int[] deadFrames      = {11, 10, 11, 9};

    public static final int[] slideFrames     = {13};

    public static final int[] hitFrames       = {15};

    public static final int[] fallenFrames    = {12};

    public static final int[] standFrames     = {15};

    public static final int[] recoverFrames   = {13, 13};

    /**
     * Installed by selectFrames whenever state is 0, whatever its flag.
     */
    public static final int[] restFrames      = {1, 1, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * selectFrames picks this for a true flag and waitFrames for false, in any state other than 0.
     */
    public static final int[] bounceFrames    = {16, 16, 18, 18, 19, 19, 20, 20, 21, 21};

    public static final int[] waitFrames      = {16, 16, 17, 17};

    /**
     * Slide countdown: set to 9000 by beginSlide, 13000 by the fire start in updateIdle or 0 by
     * handleBlockEdge, then lowered by 1000 on each updateSlide call and used as that call's
     * speed; the slide's landing checks only run once it is below zero.
     */
    private int   moveCounter;

    /**
     * Speed used by updateFall on every call, raised or lowered by 100 per call there; a non-zero
     * value also replaces the default sideways speed in updateSlide.
     */
    private int   pauseTime;

    /**
     * Consecutive updateIdle calls with no direction key; any direction key resets it, and 30
     * triggers the idle turn.
     */
    private int   idleCounter;

    /**
     * Collision probe kept at the actor's position and hidden between checks; Sprite.collidesWith
     * reports nothing for an invisible sprite, so each test makes it visible first and hides it
     * again.
     */
    private Sprite probeSprite;

    /**
     * updateFall sub-step: 0 on entry, 1 after first touching a slope (standFrames), 2 once off it
     * (fallenFrames); recovery and handleBlockEdge reset it to 0.
     */
    private int   phase;

    /**
     * One four-frame sprite reused to draw every trail point.
     */
    private Sprite trailSprite;

    /**
     * Ticks since the trail started recording in the default state; at 45, or above 3 with no key
     * held, recording stops.
     */
    private int   flipTimer;

    /**
     * Makes shiftTrail run on every third default-state update.
     */
    private int   trailTick;

    /**
     * When set, shiftTrail records the actor's position; when clear it pushes (0, 0), so the drawn
     * trail empties over 20 shifts.
     */
    private boolean trailActive;

    // Last 20 trail positions; (0, 0) marks an empty slot
    private int[] trailX = new int[20];
    private int[] trailY = new int[20];

    /**
     * Effect sprites: a show method positions and reveals each one, the matching update method
     * advances it every tick, and a paint method draws it.
     */
    private Sprite splashSprite;

    private Sprite flopSprite;

    private Sprite walkSprite;

    private Sprite jumpSprite;

    private Sprite climbSprite;

    private Sprite turnSprite;

    private Sprite dustSprite;

    private Sprite impactSprite;

    /**
     * Counts updates between splash frame advances; the splash moves one frame every 4 ticks.
     */
    private int splashTick;

    /**
     * 0 selects the default speeds 3000 and 1500; any other value selects 2600 and 1300. Both
     * branches give the same moveCounter values.
     */
    private int levelType;

    /**
     * Code read through getSoundEvent: 1 when a slide ends in a fall, 2 when a slope starts a
     * fall, 3 on a slide landing, 4 on beginSlide or a block edge, 5 for sideways input while
     * hopping unless it is already 6; setSoundEvent tests for 7.
     */
    private int soundEvent = 0;

    /**
     * frames must be non-null and hold at least eight images, in the order trail, splash, flop,
     * walk, jump, turn, dust, impact. Each image is cut into equal frames by dividing its width by
     * the count used below: 4, 3, 7, 6, 7, 4, 5 and 10.
     */
    public PenguinActor(Image baseImage, Image probeImage, Image[] frames, int frameWidth, int frameHeight, long speed, int type) {
        super(baseImage, frameWidth, frameHeight, speed);
        // The probe uses the whole probeImage as one frame and starts hidden at the actor's
        // position.
        probeSprite = new Sprite(probeImage);
        probeSprite.setPosition(getPosX(), getPosY());
        probeSprite.setVisible(false);
        levelType = type;

        Image trailImage = null;
        Image splashImage = null;
        Image flopImage = null;
        Image walkImage = null;
        Image jumpImage = null;
        Image turnImage = null;
        Image dustImage = null;
        Image impactImage = null;

        if (frames != null) {
            trailImage = frames[0];
            splashImage = frames[1];
            flopImage = frames[2];
            walkImage = frames[3];
            jumpImage = frames[4];
            turnImage = frames[5];
            dustImage = frames[6];
            impactImage = frames[7];
        }

        // With a null frames array the images stay null, and this first getWidth call throws.
        trailSprite = new Sprite(trailImage, trailImage.getWidth() / 4, trailImage.getHeight());
        splashSprite = new Sprite(splashImage, splashImage.getWidth() / 3, splashImage.getHeight());
        splashSprite.defineReferencePixel(getWidth() / 2, getHeight() / 2);
        splashSprite.setVisible(false);

        flopSprite = new Sprite(flopImage, flopImage.getWidth() / 7, flopImage.getHeight());
        flopSprite.setVisible(false);

        walkSprite = new Sprite(walkImage, walkImage.getWidth() / 6, walkImage.getHeight());
        // Each of the six walk frames is held three ticks, an 18-tick loop that repeats while
        // visible, since updateWalk never hides it.
        walkSprite.setFrameSequence(new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5 });
        walkSprite.setVisible(true);

        turnSprite = new Sprite(turnImage, turnImage.getWidth() / 4, turnImage.getHeight());
        // Four frames held three ticks each; updateTurn hides the sprite when the sequence wraps
        // to index 0, so one turn lasts 12 ticks.
        turnSprite.setFrameSequence(new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 });
        turnSprite.setVisible(false);

        jumpSprite = new Sprite(jumpImage, jumpImage.getWidth() / 7, jumpImage.getHeight());
        jumpSprite.setVisible(false);

        // Cut from the jump image, so the climb effect shows the same seven frames and differs
        // from the jump effect only in placement.
        climbSprite = new Sprite(jumpImage, jumpImage.getWidth() / 7, jumpImage.getHeight());
        climbSprite.setVisible(false);

        dustSprite = new Sprite(dustImage, dustImage.getWidth() / 5, dustImage.getHeight());
        dustSprite.defineReferencePixel(getWidth() / 2, getHeight() / 2);
        // Five frames held three ticks each, 15 ticks before updateDust hides it on the wrap to
        // index 0.
        dustSprite.setFrameSequence(new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 });
        dustSprite.setVisible(false);

        impactSprite = new Sprite(impactImage, impactImage.getWidth() / 10, impactImage.getHeight());
        impactSprite.defineReferencePixel(getWidth() / 2, getHeight() / 2);
        impactSprite.setVisible(false);
    }

    /**
     * keyStates is a GameCanvas key bitmask and firePressed is passed separately. Exactly one
     * movement handler runs, then every effect sprite advances regardless of state. The trail is
     * shifted and timed only in the default state, so it freezes while sliding, hopping or
     * falling.
     */
    public final void update(int keyStates, TiledLayer layer, boolean firePressed) {
      if(state == 2) {
		updateHop(keyStates, layer, firePressed);
	} else if(state == 3) {
		updateFall(keyStates, layer, firePressed);
	} else if(state == 1) {
		updateSlide(keyStates, layer);
	} else {
        updateIdle(keyStates, layer, firePressed);
        trailTick++;

        // trailTick runs 1, 2, 3 and resets at 3, so the 20 slots cover about 60 default-state
        // ticks.
        if(trailTick % 3 == 0) {
            shiftTrail();
            trailTick = 0;
        }
        if(trailActive) {
            flipTimer++;
            // && binds tighter than ||: recording stops at tick 45, or earlier once no key is held
            // and more than 3 ticks have passed.
            if(flipTimer == 45 || keyStates == 0 && flipTimer > 3) {
                flipTimer = 0;
                trailActive = false;
            }
        }
    }
      // These run in every state, so an effect started in one state keeps animating after the
      // state changes.
      updateSplash();
      updateFlop();
      updateJump();
      updateClimb();
      updateWalk();
      updateTurn();
      updateDust();
      updateImpact();
}    
    /**
     * Pushes a new head onto the 20-slot trail and drops the oldest entry. The copy is needed
     * because writing slot 0 first would lose the previous head; copy slots 0..18 then land in
     * 1..19.
     */
    private void shiftTrail() {

        int[] oldX = new int[20];
        int[] oldY = new int[20];

        System.arraycopy(trailX, 0, oldX, 0, trailX.length);
        System.arraycopy(trailY, 0, oldY, 0, trailY.length);

        if(trailActive) {
            trailX[0] = getPosX();
            trailY[0] = getPosY();
        } else {
            trailX[0] = 0;
            trailY[0] = 0;
        }

        System.arraycopy(oldX, 0, trailX, 1, trailX.length - 1);
        System.arraycopy(oldY, 0, trailY, 1, trailY.length - 1);
    }

    /**
     * With three frames: frame 0 shows for 4 ticks, frame 1 for 4, then frame 2 until the next
     * call hides it and resets it to 0, about 9 ticks in all.
     */
    private void updateSplash() {
        if(splashSprite == null)
            return;
        if(splashSprite.isVisible())
        {
            if(splashSprite.getFrame() == splashSprite.getFrameSequenceLength() - 1)
            {
                splashSprite.setFrame(0);
                splashSprite.setVisible(false);
                splashTick = 0;
                return;
            }
            splashTick++;
            if(splashTick == 4)
            {
                splashSprite.nextFrame();
                splashTick = 0;
            }
        }
    }

    /**
     * One frame per tick; a call that finds the last frame hides the sprite and rewinds it to 0
     * for the next showFlop, so seven frames stay visible about seven ticks.
     */
    private void updateFlop() {
        if(flopSprite == null || !flopSprite.isVisible())
            return;
        if(flopSprite.getFrame() == flopSprite.getFrameSequenceLength() - 1) {
            flopSprite.setFrame(0);
            flopSprite.setVisible(false);
            return;
        }
        flopSprite.nextFrame();
    }

    /**
     * Same play-once scheme as updateFlop, over the seven-frame jump image.
     */
    private void updateJump() {
        if(jumpSprite == null || !jumpSprite.isVisible())
            return;
        if(jumpSprite.getFrame() == jumpSprite.getFrameSequenceLength() - 1) {
            jumpSprite.setFrame(0);
            jumpSprite.setVisible(false);
            return;
        }
        jumpSprite.nextFrame();
    }

    /**
     * Same play-once scheme as updateJump, on the second sprite cut from the jump image.
     */
    private void updateClimb() {
        if(climbSprite == null || !climbSprite.isVisible())
            return;
        if(climbSprite.getFrame() == climbSprite.getFrameSequenceLength() - 1) {
            climbSprite.setFrame(0);
            climbSprite.setVisible(false);
            return;
        }
        climbSprite.nextFrame();
    }

    /**
     * nextFrame wraps at the end of the sequence and nothing here hides the sprite, so only
     * hideWalk or setSoundEvent stops the loop.
     */
    private void updateWalk() {
        if(walkSprite == null || !walkSprite.isVisible())
            return;
        walkSprite.nextFrame();
    }

    /**
     * The advance comes before the test for index 0, so the sprite hides on the wrap after the
     * last of its 12 entries, not on the first call after showTurn.
     */
    public final void updateTurn() {
        if(turnSprite == null || !turnSprite.isVisible())
            return;
        turnSprite.nextFrame();
        if(turnSprite.getFrame() == 0)
            turnSprite.setVisible(false);
    }

    /**
     * Keeps the dust under the feet while it plays: bottom edges match, and x is the actor's left
     * edge in mode 1 or its horizontal centre otherwise.
     */
    private void updateDust() {
        if(dustSprite == null || !dustSprite.isVisible())
            return;
        if(getMode() == 1) {
            dustSprite.setPosition(getX(), (getY() + getHeight()) - dustSprite.getHeight());
        } else {
            dustSprite.setPosition(getX() + getWidth() / 2, (getY() + getHeight()) - dustSprite.getHeight());
        }
        dustSprite.nextFrame();
        if(dustSprite.getFrame() == 0)
            dustSprite.setVisible(false);
    }

    /**
     * Plays the 10-frame impact once, hiding it on the wrap to 0; it stays where showImpact put
     * it.
     */
    private void updateImpact() {
        if(impactSprite == null || !impactSprite.isVisible())
            return;
        impactSprite.nextFrame();
        if(impactSprite.getFrame() == 0)
            impactSprite.setVisible(false);
    }

    /**
     * The 9000 countdown reaches updateSlide's landing checks on the tenth call: 8000 after the
     * first, 0 after the ninth, -1000 on the tenth. A splash already playing is not restarted, and
     * any dust is hidden.
     */
    private void beginSlide() {
        state = 1;
        soundEvent = 4;
        setFrameSequence(slideFrames);
        if(levelType == 0) {
            moveCounter = 9000;
        } else {
            moveCounter = 9000;
        }
        if(splashSprite != null && !splashSprite.isVisible()) {
            // Centred: x + (actorWidth - splashWidth) / 2; bottom-aligned: y + actorHeight -
            // splashHeight.
            splashSprite.setPosition(getX() + (getWidth() - splashSprite.getWidth()) / 2, (getY() + getHeight()) - splashSprite.getHeight());
            splashSprite.setVisible(true);
            if(getMode() == 1)
            {
                splashSprite.setTransform(0);
            } else {
                // Transform 2 is Sprite.TRANS_MIRROR, flipping the splash for any mode other than
                // 1.
                splashSprite.setTransform(2);
            }
        }
        if(dustSprite != null && dustSprite.isVisible())
            dustSprite.setVisible(false);
    }

    /**
     * Centres the flop under the actor and aligns the bottoms; one already playing is left
     * running.
     */
    private void showFlop() {
        if(flopSprite != null && !flopSprite.isVisible()) {
            flopSprite.setPosition(getX() + (getWidth() - flopSprite.getWidth()) / 2, (getY() + getHeight()) - flopSprite.getHeight());
            flopSprite.setVisible(true);
        }
    }

    /**
     * The jump effect's bottom edge is placed at the actor's vertical middle, so it extends upward
     * from there.
     */
    private void showJump() {
        if(jumpSprite != null && !jumpSprite.isVisible()) {
            jumpSprite.setPosition(getX() + (getWidth() - jumpSprite.getWidth()) / 2, (getY() + getHeight() / 2) - jumpSprite.getHeight());
            jumpSprite.setVisible(true);
        }
    }

    /**
     * Like showJump, but the effect's bottom edge is a third of the way down the actor.
     */
    private void showClimb() {
        if(climbSprite != null && !climbSprite.isVisible()) {
            climbSprite.setPosition(getX() + (getWidth() - climbSprite.getWidth()) / 2, (getY() + getHeight() / 3) - climbSprite.getHeight());
            climbSprite.setVisible(true);
        }
    }

    /**
     * paintWalk recomputes the position from the actor on every paint; the transform chosen here
     * from the mode is what lasts.
     */
    private void showWalk() {
        if(walkSprite != null && !walkSprite.isVisible()) {
            walkSprite.setPosition(getX(), getY());
            walkSprite.setVisible(true);
            if(getMode() == 1) {
                walkSprite.setTransform(0);
            } else {
                walkSprite.setTransform(2);
            }
        }
    }

    /**
     * Restarts the turn at frame 0 unless one is already playing; updateTurn then runs it once
     * over 12 ticks.
     */
    public final void showTurn() {
        if(turnSprite != null && !turnSprite.isVisible()) {
            turnSprite.setPosition(getX(), getY());
            turnSprite.setVisible(true);
            turnSprite.setFrame(0);
            if(getMode() == 1) {
                turnSprite.setTransform(0);
            } else {
                turnSprite.setTransform(2);
            }
        }
    }

    /**
     * Mirrors the dust in mode 1, the reverse of the splash and walk effects, and uses the same
     * placement as updateDust.
     */
    private void showDust() {
        if(dustSprite != null && !dustSprite.isVisible()) {
            dustSprite.setVisible(true);
            dustSprite.setFrame(0);
            if(getMode() == 1) {
                dustSprite.setTransform(2);
                dustSprite.setPosition(getX(), (getY() + getHeight()) - dustSprite.getHeight());
            } else {
                dustSprite.setTransform(0);
                dustSprite.setPosition(getX() + getWidth() / 2, (getY() + getHeight()) - dustSprite.getHeight());
            }
        }
    }

    // Shows the impact effect on the side given by the direction when that cell holds tile 1
    public final void showImpact(int dir, TiledLayer layer) {
        // dir follows the mapping in updateIdle: 0 up, 1 down, 2 left, 3 right. The tile is
        // sampled at the actor's top centre, bottom centre, left middle or right middle to match.
        // Transform 5 (Sprite.TRANS_ROT90) turns the effect for the vertical cases.
        if(impactSprite != null && !impactSprite.isVisible()) {
            switch(dir) {
            case 0: 
                if(layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), getPosY() / layer.getCellHeight()) == 1) {
                    impactSprite.setTransform(5);
                    impactSprite.setPosition(getX() + impactSprite.getWidth() / 2, getY() - impactSprite.getHeight());
                    impactSprite.setVisible(true);
                }
                break;

            case 1: 
                if(layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 1) {
                    impactSprite.setTransform(5);
                    impactSprite.setPosition(getX() + impactSprite.getWidth() / 2, getY() + getHeight());
                    impactSprite.setVisible(true);
                }
                break;

            case 2: 
                if(layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight() / 2) / layer.getCellHeight()) == 1) {
                    impactSprite.setTransform(0);
                    impactSprite.setPosition(getX() - impactSprite.getWidth(), getY() + impactSprite.getHeight() / 2);
                    impactSprite.setVisible(true);
                }
                break;

            case 3: 
                if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight() / 2) / layer.getCellHeight()) == 1) {
                    impactSprite.setTransform(0);
                    impactSprite.setPosition(getX() + getWidth(), getY() + impactSprite.getHeight() / 2);
                    impactSprite.setVisible(true);
                }
                break;
            }
            // The frame is reset whenever no impact was playing, even if no case matched and the
            // sprite stayed hidden.
            impactSprite.setFrame(0);
        }
    }

    private void hideWalk() {
        if(walkSprite != null && walkSprite.isVisible())
            walkSprite.setVisible(false);
    }

    /**
     * State 1. First comes optional steering, then a countdown-driven move in direction 0. Once
     * moveCounter is negative, tile checks either drop the actor into state 3 or land it in state
     * 0. Right is tested after left, so holding both steers right.
     */
    private void updateSlide(int keyStates, TiledLayer layer)
    {
        int j = -1;
        int k = -1;

        if((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            j = 2;
            k = 0;
            setMode(0);
        }

        if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            j = 3;
            k = 2;
            setMode(1);
        }

        // Sideways speed: pauseTime when non-zero, otherwise the level default of 3000 or 2600;
        // the same block after the countdown move sets it again.
        if(levelType == 0) {

            if(pauseTime == 0) {
                setSpeed(3000);
            } else {
                setSpeed(pauseTime);
            }
        } else if(pauseTime == 0) {
            setSpeed(2600);
        } else {
            setSpeed(pauseTime);
        }

        // The step is taken first and then tested with the probe. On a hit restorePosition is
        // called and the probe is resynced, and clampToLevel keeps x inside the map.
        if(j != -1) {
            if(k != -1)
                setTransform(k);
            setDirection(j);
            updateMovement();
            probeSprite.setPosition(getPosX(), getPosY());
            probeSprite.setVisible(true);
            if(probeSprite.collidesWith(layer, true)) {
                restorePosition();
                probeSprite.setPosition(getPosX(), getPosY());
            }
            probeSprite.setVisible(false);
            clampToLevel(layer);
        }
        // moveCounter is also the speed of the direction-0 move below. After passing 0 it stays
        // negative and drops further on each call that remains in state 1.
        if(levelType == 0) {
            moveCounter -= 1000;
        } else {
            moveCounter -= 1000;
        }
        setSpeed(moveCounter);

        if(getSpeed() <= 0) {
            setFrameSequence(hitFrames);
        }
        setDirection(0);
        updateMovement();

        if(levelType == 0) {

            if(pauseTime == 0) {
                setSpeed(3000);
            } else {
                setSpeed(pauseTime);
            }
        } else if(pauseTime == 0) {
            setSpeed(2600);
        } else {
            setSpeed(pauseTime);
        }

        // Sampling starts only once the countdown is spent and the actor's bottom edge is at or
        // below the layer's top.
        if(moveCounter < 0 && getPosY() + getHeight() >= 0) {

            // Tile 12 or 0 under both thirds of the feet keeps the slide going; anything else ends it
            if((layer.getCell((getPosX() + getWidth() / 3) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 12 && layer.getCell((getPosX() + getWidth() / 3) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 0) || (layer.getCell((getPosX() + 2 * getWidth() / 3) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 12 && layer.getCell((getPosX() + 2 * getWidth() / 3) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 0)) {

                // If either bottom corner is on tile 11, the actor stays in state 1 and the checks
                // repeat next call.
                if(layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 11 && layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 11) {
                    state = 3;
                    soundEvent = 1;
                    setFrameSequence(fallenFrames);
                    // The fall speed is seeded only when pauseTime is 0. A held direction gives
                    // the level default, 3000 or 2600; no key gives half of it, 1500 or 1300.
                    if(j != -1) {
                        if(levelType == 0) {

                            if(pauseTime == 0) {
                                pauseTime = 3000;
                            }
                        } else if(pauseTime == 0)
                        {
                            pauseTime = 2600;
                        }
                    } else if(levelType == 0) {

                        if(pauseTime == 0) {
                            pauseTime = 1500;
                        }
                    } else if(pauseTime == 0) {
                        pauseTime = 1300;
                    }
                    resolveCollision(layer, 3);
                    settleOnGround(layer);
                    showFlop();
                }
            } else if(getPosY() >= 0 && layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), getPosY() / layer.getCellHeight()) == 12 && layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 0) {

                // Landing needs tile 12 at the top centre and an empty cell under the bottom
                // centre. With only the top-left corner on 12, x moves so the right edge sits on a
                // cell boundary: cell width 16, width 12, x 10 gives 16 - 12 = 4. With only the
                // top-right on 12, x moves up to the next boundary, 16. Either way the actor drops
                // 3 pixels.
                if(layer.getCell(getPosX() / layer.getCellWidth(), getPosY() / layer.getCellHeight()) == 12 && layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), getPosY() / layer.getCellHeight()) != 12) {
                    placeAt((getPosX() + getWidth()) / layer.getCellWidth() * layer.getCellWidth() - getWidth(), getPosY() + 3);
                } else if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), getPosY() / layer.getCellHeight()) == 12 && layer.getCell(getPosX() / layer.getCellWidth(), getPosY() / layer.getCellHeight()) != 12) {
                    placeAt((getPosX() / layer.getCellWidth() + 1) * layer.getCellWidth(), getPosY() + 3);
                } else
                {
                    placeAt(getPosX(), getPosY() + 3);
                }
                // Landing resets the slide: drag 950, pauseTime 0, default speed, trail recording
                // on, and direction and transform from the mode.
                state = 0;
                soundEvent = 3;
                trailActive = true;
                setDrag(950);
                setFrameSequence(landFrames);
                pauseTime = 0;
                if(levelType == 0) {
                    setSpeed(3000);
                } else {
                    setSpeed(2600);
                }
                if(getMode() == 0)
                {
                    setDirection(2);
                    setTransform(0);
                } else {
                    setDirection(3);
                    setTransform(2);
                }
                showClimb();
            }
        }
        probeSprite.setPosition(getPosX(), getPosY());
    }

    /**
     * State 2. A held left or right (left wins) takes a sideways step with push-out and settling.
     * Then handleBlockEdge may switch to state 1 and fire calls beginSlide. checkStartSlide runs
     * last, so a slope under the feet sets state 3 even in a tick where fire started a slide.
     */
    private void updateHop(int keyStates, TiledLayer layer, boolean firePressed) {
        int j = -1;
        int k = -1;
        if((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            j = 2;
            k = 0;
            setMode(0);
            // While soundEvent is 6, sideways input neither changes the code nor starts dust.
            if(soundEvent != 6) {
                soundEvent = 5;
                showDust();
            }
        } else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            j = 3;
            k = 2;
            setMode(1);
            if(soundEvent != 6) {
                soundEvent = 5;
                showDust();
            }
        }

        // updateFall's recovery leaves the actor not moving with recoverFrames. When that sequence
        // reaches its last frame, deadFrames is installed and moving is switched on; until then
        // moveBy(0, 0) is called.
        if(!isMoving()) {

            if(getFrame() == getFrameSequenceLength() - 1) {
                setMoving(true);
                setFrameSequence(deadFrames);
            } else {
                moveBy(0, 0);
            }
            settleOnGround(layer);
        }

        if(j != -1) {
            if(k != -1) {
                setTransform(k);
            }
            setDirection(j);
            updateMovement();
            resolveCollision(layer, 2);
            settleOnGround(layer);
            clampToLevel(layer);
        }
        handleBlockEdge(layer);

        if(firePressed) {
            beginSlide();
        }
        checkStartSlide(layer);
        probeSprite.setPosition(getPosX(), getPosY());
    }

    /**
     * State 3 moves the actor sideways in the facing direction at speed pauseTime, then adjusts
     * pauseTime from the tiles under the feet. On tiles 4, 5 or 6 it grows by 100 per call on a
     * slope matching the mode and is zeroed otherwise. With tile 10 under a bottom corner it is
     * held; in open air it shrinks by 100. Phase goes 0 to 1 with standFrames on the first slope
     * contact, and 1 to 2 with fallenFrames on leaving it.
     */
    private void updateFall(int keyStates, TiledLayer layer, boolean firePressed)
    {
        int j;
        int k;
        if(getMode() == 0)
        {
            j = 2;
            k = 0;            
        } else {
            j = 3;
            k = 2;
        }
        setSpeed(pauseTime);
        setDirection(j);
        setTransform(k);
        updateMovement();
        clampToLevel(layer);
        if(isOnSurface(layer)) {
            if(phase != 2) {
                if(isOnSlope(layer)) {
                    setFrameSequence(standFrames);
                    pauseTime += 100;
                    phase = 1;
                } else
                {
                    pauseTime = 0;
                }
            } else if(isOnSlope(layer)) {
                pauseTime += 100;
            } else
            {
                pauseTime = 0;
            }
        } else if(isNearTile10(layer)) {
            if(phase == 1) {
                phase = 2;
                setFrameSequence(fallenFrames);
            }
        } else
        {
            pauseTime -= 100;
            if(phase == 1)
            {
                phase = 2;
                setFrameSequence(fallenFrames);
            }
        }

        if(firePressed) {
            beginSlide();
        }

        // The speed here was set from pauseTime at the top of the call, after which updateMovement
        // runs. If nothing changes it, recovery fires on the call after pauseTime reaches 0: from
        // 3000 in open air, the 31st call starts at speed 0. This check follows the fire check, so
        // it replaces a slide begun in the same call.
        if(getSpeed() <= 0) {
            if(levelType == 0) {
                setSpeed(3000);
            } else {
                setSpeed(2600);
            }
            pauseTime = 0;
            setState(2);
            setFrameSequence(recoverFrames);                        
            phase = 0;
            setMoving(false);
        }
        // Collision correction runs on every call, including the one that recovers.
        resolveCollision(layer, 3);
        settleOnGround(layer);
        clampToLevel(layer);
        handleBlockEdge(layer);
        probeSprite.setPosition(getPosX(), getPosY());
    }

    /**
     * The first held key of left, right, up, down picks a frame sequence from the current
     * direction. It then calls playAnimation with the new direction (2 left, 3 right, 0 up, 1
     * down), a transform and a mode. On the 30th keyless call, an actor facing 0 or 1 is turned to
     * direction 2 or 3 by its mode; otherwise keyless calls pass direction -1.
     */
    private void updateIdle(int keyStates, TiledLayer layer, boolean firePressed) {
        int j = -1;
        if((keyStates & GameCanvas.LEFT_PRESSED) != 0)
        {
            if(getDirection() == 0) {
                playAnimation(layer, walkFrames, false, 2, 0, 0);
            } else if(getDirection() == 3) {
                playAnimation(layer, landFrames, true, 2, 0, 0);
            } else if(getDirection() == 1) {
                playAnimation(layer, walkAltFrames, false, 2, 0, 0);
            } else
            {
                playAnimation(layer, noFrames, false, 2, 0, 0);
            }
            j = 2;
        } else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            if(getDirection() == 0) {
                playAnimation(layer, walkRightFrames, false, 3, 2, 1);
            } else if(getDirection() == 2) {
                playAnimation(layer, landFrames, true, 3, 2, 1);
            } else if(getDirection() == 1) {
                playAnimation(layer, walkLeftFrames, false, 3, 2, 1);
            } else
            {
                playAnimation(layer, noFrames, false, 3, 2, 1);
            }
            j = 3;
        } else if((keyStates & GameCanvas.UP_PRESSED) != 0) {
            if(getDirection() == 3) {
                playAnimation(layer, fallFrames, false, 0, 2, 1);
            } else if(getDirection() == 1) {
                if(getMode() == 0)
                {
                    playAnimation(layer, climbFrames, false, 0, 0, getMode());
                } else {
                    playAnimation(layer, climbFrames, false, 0, 2, getMode());
                }
            } else if(getDirection() == 2) {
                playAnimation(layer, duckFrames, false, 0, 0, 0);
            } else if(isMoving()) {
                if(getMode() == 0) {
                    playAnimation(layer, noFrames, true, 0, 5, getMode());
                } else {
                    playAnimation(layer, noFrames, true, 0, 4, getMode());
                }
            } else {
                playAnimation(layer, noFrames, false, 0, -1, getMode());
            }
            j = 0;
        } else if((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
            if(getDirection() == 3) {
                playAnimation(layer, jumpRightFrames, false, 1, 2, 1);
            } else if(getDirection() == 0) {
                if(getMode() == 0) {
                    playAnimation(layer, jumpLeftFrames, false, 1, 0, getMode());
                } else {
                    playAnimation(layer, jumpLeftFrames, false, 1, 2, getMode());
                }
            } else if(getDirection() == 2) {
                playAnimation(layer, jumpFrames, false, 1, 0, 0);
            } else if(isMoving()) {
                if(getMode() == 0) {
                    playAnimation(layer, noFrames, true, 1, 6, getMode());
                } else {
                    playAnimation(layer, noFrames, true, 1, 7, getMode());
                }
            } else {
                playAnimation(layer, noFrames, false, 1, -1, getMode());
            }
            j = 1;
        }
        if(j == -1)
        {
            idleCounter++;
            if(idleCounter >= 30)
            {
                if(getDirection() == 0) {
                    if(getMode() == 0) {
                        playAnimation(layer, walkFrames, false, 2, 0, 0);
                    } else {
                        playAnimation(layer, walkRightFrames, false, 3, 2, 1);
                    }
                } else if(getDirection() == 1) {
                    if(getMode() == 0) {
                        playAnimation(layer, walkAltFrames, false, 2, 0, 0);
                    } else {
                        playAnimation(layer, walkLeftFrames, false, 3, 2, 1);
                    }
                } else if(isMoving()) {
                    playAnimation(layer, noFrames, true, -1, -1, getMode());
                } else {
                    playAnimation(layer, noFrames, false, -1, -1, getMode());
                }
            } else if(isMoving()) {
                playAnimation(layer, noFrames, true, -1, -1, getMode());
            } else {
                playAnimation(layer, noFrames, false, -1, -1, getMode());
            }
        } else
        {
            idleCounter = 0;
        }
        // Fire starts a slide only with tile 12 at the actor's top centre or middle centre. The
        // 13000 countdown reaches the landing checks on the 14th updateSlide call. Drag is cleared
        // here and set to 950 again on landing.
        if(firePressed && (layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), getPosY() / layer.getCellHeight()) == 12 || layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), (getPosY() + getHeight() / 2) / layer.getCellHeight()) == 12))
        {
            state = 1;
            trailActive = false;
            flipTimer = 0;
            if(levelType == 0) {
                moveCounter = 13000;
            } else {
                moveCounter = 13000;
            }
            setDrag(0);
            setFrameSequence(slideFrames);
            if(getMode() == 0) {
                setDirection(2);
                setTransform(0);
            } else {
                setDirection(3);
                setTransform(2);
            }
            showJump();
        }
    }

    /**
     * Applies one input step. frames (unless the noFrames sentinel), the moving flag and the mode
     * are set first. With a direction, a non-moving actor that has finished its sequence switches
     * to landFrames and starts moving. The step is then taken, and a probe hit shows the impact
     * effect and calls restorePosition. With dir -1 and not moving, only the end-of-sequence
     * switch happens, with a transform chosen from direction and mode.
     */
    private void playAnimation(TiledLayer layer, int[] frames, boolean move, int dir, int trans, int mode) {
        if(frames != noFrames) {
            setFrameSequence(frames);
        }
        setMoving(move);
        setMode(mode);
        if(dir != -1) {
            setDirection(dir);
            if(isMoving()) {
                updateMovement();
            } else {
                if(getFrame() == getFrameSequenceLength() - 1) {
                    setFrameSequence(landFrames);
                    setMoving(true);
                }
                updateMovement();
            }
            if(trans != -1) {
                setTransform(trans);
            }
            probeSprite.setPosition(getPosX(), getPosY());
            probeSprite.setVisible(true);
            if(probeSprite.collidesWith(layer, true)) {
                showImpact(dir, layer);
                restorePosition();
                probeSprite.setPosition(getPosX(), getPosY());
            }
            probeSprite.setVisible(false);
            // Map height is cellHeight * rows, e.g. 16 * 15 = 240; a bottom edge past it calls
            // restorePosition.
            if(getPosY() + getHeight() > layer.getCellHeight() * layer.getRows()) {
                restorePosition();
            }
            clampToLevel(layer);
        } else if(!isMoving()) {

            if(getFrame() == getFrameSequenceLength() - 1) {
                setFrameSequence(landFrames);
                setMoving(true);

                // trans is replaced for directions 1 and 0. For other directions the caller's
                // value, -1 from every call in this class, is kept and no transform is set.
                if(getDirection() == 1) {
                    if(getMode() == 0) {
                        trans = 6;
                    } else {
                        trans = 7;    
                    }
                } else if(getDirection() == 0 && isMoving()) {

                    if(getMode() == 0) {
                        trans = 5;
                    } else {
                        trans = 4;    
                    }
                }
                if(trans != -1) {
                    setTransform(trans);
                }
            }
            moveBy(0, 0);
        }
        probeSprite.setPosition(getPosX(), getPosY());
    }

    /**
     * Keeps x within 0 to mapWidth - width - 1: cell width 16, 20 columns and width 24 put an
     * overrun at 320 - 24 - 1 = 295. Only x changes.
     */
    private void clampToLevel(TiledLayer layer) {
      if(getPosX() <= 0) {
        placeAt(0, getPosY());                 
      } else if(getPosX() + getWidth() >= layer.getCellWidth() * layer.getColumns()) {
        placeAt((layer.getCellWidth() * layer.getColumns() - getWidth()) - 1, getPosY());
    }
    }

    /**
     * Fires when both foot samples, a third and two thirds across the bottom edge, lie on tile 12.
     * The switch to state 1 uses moveCounter 0, so the next updateSlide goes straight to its
     * landing checks (0 - 1000 < 0). At most one horizontal snap follows, with updateSlide's
     * cell-boundary arithmetic but no downward move.
     */
    private void handleBlockEdge(TiledLayer layer) {
        if(layer.getCell((getPosX() + getWidth() / 3) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 12 && layer.getCell((getPosX() + 2 * getWidth() / 3) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 12) {
            state = 1;
            soundEvent = 4;
            setFrameSequence(hitFrames);
            moveCounter = 0;
            phase = 0;
            if(dustSprite != null && dustSprite.isVisible()) {
                dustSprite.setVisible(false);
            }
            if(layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 12 && layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 12)
            {
                placeAt((getPosX() + getWidth()) / layer.getCellWidth() * layer.getCellWidth() - getWidth(), getPosY());
                return;
            }
            if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 12 && layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 12) {
                placeAt((getPosX() / layer.getCellWidth() + 1) * layer.getCellWidth(), getPosY());
            }
        }
    }

    /**
     * Runs only with the bottom edge at or below 0. The actor rises 2 pixels at a time while it
     * overlaps the layer and the cell under its bottom centre is not tile 12. It then drops 1
     * pixel at a time until it overlaps, and steps back up 1 to rest just above contact. Overlap
     * or tile 12 under the bottom centre before a drop ends at once, with no step back.
     */
    private void settleOnGround(TiledLayer layer) {
        if(getPosY() + getHeight() >= 0) {
            while(collidesWith(layer, true) && layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 12 && layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) != 12) {
                placeAt(getPosX(), getPosY() - 2);
            }
            do
            {
                if(collidesWith(layer, true) || layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 12 || layer.getCell((getPosX() + getWidth() / 2) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 12) {
                    return;
                }
                placeAt(getPosX(), getPosY() + 1);
            } while(!collidesWith(layer, true));
            placeAt(getPosX(), getPosY() - 1);
        }
    }

    /**
     * Horizontal push-out from tile 11, read at the probe's top corners. While the probe overlaps,
     * a top-left 11 with the top-right off it moves the actor 1 pixel right. The reverse moves it
     * 1 pixel left, and any other combination stops the loop. It runs only with the probe at
     * non-negative coordinates and the right edge inside the map width.
     */
    private void resolveCollision(TiledLayer layer, int i) {
        probeSprite.setPosition(getPosX(), getPosY());
        // The probe must be visible for collidesWith to report anything; it is hidden and resynced
        // at the end.
        probeSprite.setVisible(true);
        if(probeSprite != null && probeSprite.getY() >= 0 && probeSprite.getX() >= 0 && getPosX() + getWidth() < layer.getCellWidth() * layer.getColumns()) {
            while(probeSprite.collidesWith(layer, true))
            {
                if(layer.getCell(probeSprite.getX() / layer.getCellWidth(), probeSprite.getY() / layer.getCellHeight()) == 11 && layer.getCell((probeSprite.getX() + probeSprite.getWidth()) / layer.getCellWidth(), probeSprite.getY() / layer.getCellHeight()) != 11) {
                    placeAt(getPosX() + 1, getPosY());
                    probeSprite.setPosition(getPosX(), getPosY());
                    continue;
                }
                if(layer.getCell(probeSprite.getX() / layer.getCellWidth(), probeSprite.getY() / layer.getCellHeight()) == 11 || layer.getCell((probeSprite.getX() + probeSprite.getWidth()) / layer.getCellWidth(), probeSprite.getY() / layer.getCellHeight()) != 11) {
                    break;
                }
                placeAt(getPosX() - 1, getPosY());
                probeSprite.setPosition(getPosX(), getPosY());
            }
        }
        probeSprite.setVisible(false);
        probeSprite.setPosition(getPosX(), getPosY());
    }

    /**
     * On a slope matching the facing (see isOnSlope), enters state 3 with pauseTime 3000, pushes
     * out and settles, and drops any dust.
     */
    private void checkStartSlide(TiledLayer layer) {
        if(isOnSurface(layer) && isOnSlope(layer)) {
            state = 3;
            soundEvent = 2;
            setFrameSequence(fallenFrames);
            pauseTime = 3000;
            resolveCollision(layer, 3);
            settleOnGround(layer);
            if(dustSprite != null && dustSprite.isVisible())
                dustSprite.setVisible(false);
        }
    }

    /**
     * True when either bottom corner sits on tile 4, 5 or 6; both cells are re-read for each
     * candidate tile.
     */
    private boolean isOnSurface(TiledLayer layer) {
        int[] surfaceTiles = {
            4, 5, 6
        };
        for(int j = 0; j < surfaceTiles.length; j++)
            if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == surfaceTiles[j] || layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == surfaceTiles[j])
                return true;

        return false;
    }

    /**
     * Same two bottom-corner samples as isOnSurface, for tile 10.
     */
    private boolean isNearTile10(TiledLayer layer) {
        if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 10 || layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checked in order: tile 6 under either bottom corner counts only in mode 0. Otherwise tile 5
     * under either counts only in mode 1. Otherwise tile 4 counts under the right corner in mode
     * 0, or under the left corner in mode 1. Being an else-if chain, a 6 found in mode 1 returns
     * false without looking for 5 or 4.
     */
    private boolean isOnSlope(TiledLayer layer) {
        if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 6 || layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 6) {

            if(getMode() == 0) {
                return true;
            }
        } else if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 5 || layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 5) {
            if(getMode() == 1) {
                return true;
            }
        } else if(layer.getCell((getPosX() + getWidth()) / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 4) {
            if(getMode() == 0) {
                return true;
            }
        } else if(layer.getCell(getPosX() / layer.getCellWidth(), (getPosY() + getHeight()) / layer.getCellHeight()) == 4 && getMode() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Draws each recorded slot at world position minus offset, skipping (0, 0). Slots 0-9
     * alternate frames 0 and 1, slots 10-14 use frame 2 and slots 15-19 frame 3, so a point
     * changes look as shiftTrail ages it.
     */
    public final void paintTrail(Graphics g, int offsetX, int offsetY) {
        if(trailSprite == null)
            return;
        for(int j = 0; j < 20; j++) {
            if(trailX[j] == 0 && trailY[j] == 0)
                continue;
            if(j >= 0 && j < 10) {
                if(j % 2 == 0) {
                    trailSprite.setFrame(0);
                } else {
                    trailSprite.setFrame(1);
                }
            } else if(j >= 10 && j < 15) {
                trailSprite.setFrame(2);
            } else
            {
                trailSprite.setFrame(3);
            }
            trailSprite.setPosition(trailX[j] - offsetX, trailY[j] - offsetY);
            trailSprite.paint(g);
        }
    }

    /**
     * Later effects cover earlier ones, so dust and impact draw over the rest; i and j are the
     * camera offset subtracted from world positions. The actor itself and the trail are not drawn
     * here.
     */
    public final void paint(Graphics g, int i, int j)
    {
        paintSplash(g, i, j);
        paintJump(g, i, j);
        paintFlop(g, i, j);
        paintClimb(g, i, j);
        paintWalk(g, i, j);
        paintTurn(g, i, j);
        paintDust(g, i, j);
        paintImpact(g, i, j);
    }

    /**
     * Shifts into screen space, paints, and shifts back, so the stored position stays in world
     * coordinates for the update methods.
     */
    public final void paintSplash(Graphics g, int i, int j)
    {
        if(splashSprite != null && splashSprite.isVisible())
        {
            splashSprite.setPosition(splashSprite.getX() - i, splashSprite.getY() - j);
            splashSprite.paint(g);
            splashSprite.setPosition(splashSprite.getX() + i, splashSprite.getY() + j);
        }
    }

    /**
     * Same shift, paint and restore as paintSplash.
     */
    public final void paintJump(Graphics g, int i, int j)
    {
        if(jumpSprite != null && jumpSprite.isVisible())
        {
            jumpSprite.setPosition(jumpSprite.getX() - i, jumpSprite.getY() - j);
            jumpSprite.paint(g);
            jumpSprite.setPosition(jumpSprite.getX() + i, jumpSprite.getY() + j);
        }
    }

    /**
     * Same shift, paint and restore as paintSplash.
     */
    public final void paintFlop(Graphics g, int i, int j)
    {
        if(flopSprite != null && flopSprite.isVisible())
        {
            flopSprite.setPosition(flopSprite.getX() - i, flopSprite.getY() - j);
            flopSprite.paint(g);
            flopSprite.setPosition(flopSprite.getX() + i, flopSprite.getY() + j);
        }
    }

    /**
     * Same shift, paint and restore as paintSplash.
     */
    public final void paintClimb(Graphics g, int i, int j)
    {
        if(climbSprite != null && climbSprite.isVisible())
        {
            climbSprite.setPosition(climbSprite.getX() - i, climbSprite.getY() - j);
            climbSprite.paint(g);
            climbSprite.setPosition(climbSprite.getX() + i, climbSprite.getY() + j);
        }
    }

    /**
     * Position comes from the actor on each paint: mode 0 aligns left edges, mode 1 right edges,
     * and any other mode leaves it at (0, 0) before the offset.
     */
    public final void paintWalk(Graphics graphics, int i, int j)
    {
        if(walkSprite != null && walkSprite.isVisible())
        {
          int k = 0;
          int l = 0;
        switch(getMode()) {
            case 0: 
            k = getX();
            l = getY();
            break;

            case 1: 
            k = (getX() + getWidth()) - walkSprite.getWidth();
            l = getY();
            break;
        }
          walkSprite.setPosition(k - i, l - j);
          walkSprite.paint(graphics);
          walkSprite.setPosition(k + i, l + j);
        }
    }

    /**
     * Same mode-based placement as paintWalk.
     */
    public final void paintTurn(Graphics graphics, int i, int j)
    {
        if(turnSprite != null && turnSprite.isVisible())
        {
            int k = 0;
            int l = 0;
        switch(getMode()) {
            case 0: 
            k = getX();
            l = getY();
            break;

            case 1: 
            k = (getX() + getWidth()) - turnSprite.getWidth();
            l = getY();
            break;
        }
        turnSprite.setPosition(k - i, l - j);
          turnSprite.paint(graphics);
            turnSprite.setPosition(k + i, l + j);
        }
    }

    /**
     * Same shift, paint and restore as paintSplash.
     */
    public final void paintDust(Graphics g, int i, int j)
    {
        if(dustSprite != null && dustSprite.isVisible())
        {
            dustSprite.setPosition(dustSprite.getX() - i, dustSprite.getY() - j);
            dustSprite.paint(g);
            dustSprite.setPosition(dustSprite.getX() + i, dustSprite.getY() + j);
        }
    }

    /**
     * Same shift, paint and restore as paintSplash.
     */
    public final void paintImpact(Graphics g, int i, int j)
    {
        if(impactSprite != null && impactSprite.isVisible())
        {
            impactSprite.setPosition(impactSprite.getX() - i, impactSprite.getY() - j);
            impactSprite.paint(g);
            impactSprite.setPosition(impactSprite.getX() + i, impactSprite.getY() + j);
        }
    }

    public final int getState()
    {
        return state;
    }

    /**
     * Only the change from 3 to 2 has a side effect: it starts the looping walk effect.
     */
    public final void setState(int newState) {
        if(state == 3 && newState == 2) {
            showWalk();
        }
        state = newState;
    }

    /**
     * State 0 always gets restFrames; any other state gets bounceFrames for true and waitFrames
     * for false.
     */
    public final void selectFrames(boolean flag) {
        if(state == 0)
        {
            setFrameSequence(restFrames);
            return;
        }
        if(flag)
        {
            setFrameSequence(bounceFrames);
            return;
        } else {
            setFrameSequence(waitFrames);
            return;
        }
    }

    public final int getSoundEvent() {
        return soundEvent;
    }

    /**
     * Going from 7 to 0 shows the walk effect; every other call, including 0 to 0, hides it.
     */
    public final void setSoundEvent(int event) {
        if(soundEvent == 7 && event == 0) {
            showWalk();
        } else
        {
            hideWalk();
        }
        soundEvent = event;
    }
}
