/*
 * Animates two penguins that walk around the edges of a rectangle bounded by the ledge line, the
 * base line and the left and right limits. Each penguin follows a timed route of direction and
 * duration steps, and direction 0 circles the rectangle one way while direction 1 circles it the
 * other way. On each call, update advances a route whose step time has run out, moves the sprite,
 * and at a corner places it on the next side and reorients it. When hiding is enabled and the two
 * overlap, the first penguin vanishes and the second plays a still hide animation for 5 s. Both
 * sprites share one five-frame image.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.RandomUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Manages two cooperating penguin sprites that move along a route.
 */
public final class PenguinPair {

    /**
     * Turning bounds are set 2 pixels outside the left and right values given to the constructor,
     * so corners trigger slightly past those edges.
     */
    private int leftLimit;
    private int rightLimit;
    /**
     * ledgeY marks the top side and baseY the bottom side; orientSprite tests the sprite's y
     * against them to decide which side it is on.
     */
    private int ledgeY;
    private int baseY;

    /**
     * These parallel arrays are indexed by penguin, 0 or 1; routeSteps holds the even index of the
     * current direction entry in routes.
     */
    private long[] routeDelays = new long[2];
    private long[] routeStartTimes = new long[2];
    private int[] routeSteps = new int[2];
    private int[] routeDirections = new int[2];
    private int[][] routes = new int[2][];
    private PhysicsSprite[] sprites = new PhysicsSprite[2];

    private boolean hiding = false;
    private boolean hideEnabled = false;
    /**
     * hideEndTime starts at 0, so the 4 s cooldown between hides has already passed when the pair
     * is created.
     */
    private long hideStartTime;
    private long hideEndTime;

    // Each route is a list of (direction, duration in ms) pairs; direction 2 means standing still.
    private static final int[][] ROUTE_TABLE = {
            {0, 5000, 2, 3000, 1, 10000, 2, 5000, 1, 2000},
            {1, 2000, 2, 2000, 1, 15000, 2, 5000, 1, 5000},
            {0, 1000, 1, 2000, 0, 2000, 1, 3000, 2, 5000, 1, 2000}};
    /**
     * These one-step routes send the penguins in opposite directions for 10 s; setHideEnabled uses
     * them so the two meet.
     */
    private static final int[] HIDE_ROUTE_LEFT = {0, 10000};
    private static final int[] HIDE_ROUTE_RIGHT = {1, 10000};
    private static final int[] WALK_FRAMES = {0, 1, 2};
    private static final int[] HIDE_FRAMES = {3, 4};

    PenguinPair(int left, int ledge, int right, int base, boolean hideEnabled) {
        Image image = ImageCache.getImage("/penguin_tiny_motion.png");
        // The image holds five equal frames side by side: walk frames 0 to 2 and hide frames 3 and
        // 4.
        this.sprites[0] = new PhysicsSprite(image, image.getWidth() / 5, image.getHeight(), 3000L);
        this.sprites[1] = new PhysicsSprite(image, image.getWidth() / 5, image.getHeight(), 3000L);
        this.hideEnabled = hideEnabled;
        this.leftLimit = left - 2;
        this.ledgeY = ledge;
        this.rightLimit = right + 2;
        this.baseY = base;
        int centerX = (left + right) / 2;
        int upperY = ledge - this.sprites[0].getHeight();
        this.sprites[0].setFrameSequence(WALK_FRAMES);
        this.sprites[0].setMoving(true);
        this.sprites[0].defineReferencePixel(this.sprites[0].getWidth() / 2, this.sprites[0].getHeight() / 2);
        // setRoute orients the sprite from its position before placeAt, so orientSprite is called
        // again once the sprite is placed.
        this.assignRandomRoute(0);
        this.sprites[0].placeAt(centerX, upperY);
        this.orientSprite(0);
        int lowerY = base;
        this.sprites[1].setFrameSequence(WALK_FRAMES);
        this.sprites[1].setMoving(true);
        this.sprites[1].defineReferencePixel(this.sprites[1].getWidth() / 2, this.sprites[1].getHeight() / 2);
        // This is only the starting transform; orientSprite replaces it whenever the position
        // matches a side.
        this.sprites[1].setTransform(Sprite.TRANS_MIRROR_ROT180);
        this.sprites[1].placeAt(centerX, lowerY);

        // the second penguin must not follow the same route as the first
        while (this.routes[1] == null || this.routes[0] == this.routes[1]) {
            // routes[1] starts null, so at least one draw happens. The test compares array
            // references, which works because both entries point into ROUTE_TABLE.
            this.assignRandomRoute(1);
        }

        this.orientSprite(1);
    }

    final void update() {
        if (this.hiding) {
            // The hide lasts just over 5000 ms; afterwards the walk frames and a speed of 3000 are
            // restored on the second sprite.
            if (System.currentTimeMillis() - this.hideStartTime > 5000L) {
                this.hideStartTime = 0L;
                this.hiding = false;
                this.sprites[0].setVisible(true);
                this.sprites[1].setFrameSequence(WALK_FRAMES);
                this.sprites[1].setSpeed(3000L);
                this.hideEndTime = System.currentTimeMillis();
            } else {
                // Route timers are not advanced while hiding, but the clock keeps running, so
                // after a 5 s hide any step shorter than that advances on the next update.
                this.sprites[1].updateMovement();
            }
        } else if (this.hideEnabled && this.sprites[0].collidesWith(this.sprites[1], false) && System.currentTimeMillis() - this.hideEndTime > 4000L) {
            this.hiding = true;
            this.hideStartTime = System.currentTimeMillis();
            this.sprites[0].setVisible(false);
            this.sprites[1].setFrameSequence(HIDE_FRAMES);
            this.sprites[1].setSpeed(0L);
        } else {
            for (int index = 0; index < 2; ++index) {
                if (System.currentTimeMillis() - this.routeStartTimes[index] > this.routeDelays[index]) {
                    this.advanceRoute(index);
                }

                // Direction 2 skips movement, but the corner checks below still run.
                if (this.routeDirections[index] != 2) {
                    this.sprites[index].updateMovement();
                }

                // At most one turn per penguin happens on each update, because the first matching
                // branch wins. For direction 0 the turns go top to right, right to bottom, bottom
                // to left, and left to top; direction 1 runs in reverse. For example, on top with
                // a width of 10 and a rightLimit of 102, the turn fires once x exceeds 97.
                if (this.routeDirections[index] == 0 && this.sprites[index].getY() < this.ledgeY && this.sprites[index].getX() > this.rightLimit - this.sprites[index].getWidth() / 2) {
                    this.sprites[index].placeAt(this.rightLimit, this.ledgeY + this.sprites[index].getWidth());
                    this.orientSprite(index);
                } else if (this.routeDirections[index] == 1 && this.sprites[index].getY() <= this.ledgeY - this.sprites[index].getHeight() && this.sprites[index].getX() < this.leftLimit - this.sprites[index].getWidth() / 2) {
                    this.sprites[index].placeAt(this.leftLimit - this.sprites[index].getHeight(), this.ledgeY + this.sprites[index].getWidth());
                    this.orientSprite(index);
                } else if (this.routeDirections[index] == 1 && this.sprites[index].getY() >= this.baseY && this.sprites[index].getX() > this.rightLimit - this.sprites[index].getWidth() / 2) {
                    this.sprites[index].placeAt(this.rightLimit, this.baseY - 2 * this.sprites[index].getWidth());
                    this.orientSprite(index);
                } else if (this.routeDirections[index] == 0 && this.sprites[index].getY() >= this.baseY && this.sprites[index].getX() < this.leftLimit - this.sprites[index].getWidth() / 2) {
                    this.sprites[index].placeAt(this.leftLimit - this.sprites[index].getHeight(), this.baseY - this.sprites[index].getWidth());
                    this.orientSprite(index);
                } else if (this.routeDirections[index] == 0 && this.sprites[index].getY() >= this.baseY - this.sprites[index].getWidth() / 2 && this.sprites[index].getX() >= this.rightLimit) {
                    this.sprites[index].placeAt(this.rightLimit - this.sprites[index].getWidth(), this.baseY);
                    this.orientSprite(index);
                } else if (this.routeDirections[index] == 1 && this.sprites[index].getY() >= this.baseY - this.sprites[index].getWidth() / 2 && this.sprites[index].getX() < this.leftLimit) {
                    this.sprites[index].placeAt(this.leftLimit, this.baseY);
                    this.orientSprite(index);
                } else if (this.routeDirections[index] == 1 && this.sprites[index].getY() < this.ledgeY - this.sprites[index].getWidth() / 2 && this.sprites[index].getX() >= this.rightLimit) {
                    this.sprites[index].placeAt(this.rightLimit - this.sprites[index].getWidth() * 3 / 2, this.ledgeY - this.sprites[index].getHeight());
                    this.orientSprite(index);
                } else if (this.routeDirections[index] == 0 && this.sprites[index].getY() < this.ledgeY - this.sprites[index].getWidth() / 2 && this.sprites[index].getX() <= this.leftLimit - this.sprites[index].getWidth() / 2) {
                    this.sprites[index].placeAt(this.leftLimit + this.sprites[index].getWidth(), this.ledgeY - this.sprites[index].getHeight());
                    this.orientSprite(index);
                }
            }

        }
    }

    /**
     * Sprite 0 is skipped while hiding, so only the second penguin's hide animation is drawn.
     */
    final void paint2(Graphics graphics) {
        if (!this.hiding) {
            this.sprites[0].paint(graphics);
        }

        this.sprites[1].paint(graphics);
    }

    private void assignRandomRoute(int index) {
        // A new route is drawn at random and may repeat the one just finished.
        this.setRoute(index, ROUTE_TABLE[RandomUtil.randomInRange(0, ROUTE_TABLE.length - 1)]);
    }

    private void setRoute(int index, int[] route) {
        this.routes[index] = route;
        this.routeSteps[index] = 0;
        // Every route starts at step 0, entry 0 holding the direction and entry 1 holding its
        // duration in milliseconds.
        this.routeDirections[index] = this.routes[index][this.routeSteps[index]];
        this.routeDelays[index] = this.routes[index][this.routeSteps[index] + 1];
        this.routeStartTimes[index] = System.currentTimeMillis();
        this.orientSprite(index);
    }

    private void advanceRoute(int index) {
        // Steps move by 2. For example, a 10-entry route visits steps 0, 2, 4, 6 and 8, and
        // reaching 10 draws a new random route.
        this.routeSteps[index] += 2;
        if (this.routeSteps[index] >= this.routes[index].length) {
            this.assignRandomRoute(index);
        } else {
            this.routeDirections[index] = this.routes[index][this.routeSteps[index]];
            this.routeDelays[index] = this.routes[index][this.routeSteps[index] + 1];
            this.routeStartTimes[index] = System.currentTimeMillis();
            this.orientSprite(index);
        }
    }

    private void orientSprite(int index) {
        // Frame index 1 is the middle entry of the current frame sequence.
        this.sprites[index].setFrame(1);
        // Any non-zero direction, including standing still (2), takes the direction 1 branches. If
        // no side test matches, the previous direction and transform stay in place.
        if (this.routeDirections[index] == 0) {
            if (this.sprites[index].getY() <= this.ledgeY) {
                this.sprites[index].setDirection(3);
                // The transform values are the MIDP Sprite TRANS_* constants; for example, 2 is
                // TRANS_MIRROR and 7 is TRANS_MIRROR_ROT90.
                this.sprites[index].setTransform(2);
            } else if (this.sprites[index].getX() >= this.rightLimit) {
                this.sprites[index].setDirection(1);
                this.sprites[index].setTransform(7);
            } else if (this.sprites[index].getY() >= this.baseY) {
                this.sprites[index].setDirection(2);
                this.sprites[index].setTransform(1);
            } else if (this.sprites[index].getX() <= this.leftLimit - this.sprites[index].getHeight()) {
                this.sprites[index].setDirection(0);
                this.sprites[index].setTransform(4);
            }
        } else if (this.sprites[index].getY() <= this.ledgeY) {
            this.sprites[index].setDirection(2);
            this.sprites[index].setTransform(0);
        } else if (this.sprites[index].getX() >= this.rightLimit) {
            this.sprites[index].setDirection(0);
            this.sprites[index].setTransform(5);
        } else if (this.sprites[index].getY() >= this.baseY) {
            this.sprites[index].setDirection(3);
            this.sprites[index].setTransform(3);
        } else if (this.sprites[index].getX() <= this.leftLimit - this.sprites[index].getHeight()) {
            this.sprites[index].setDirection(1);
            this.sprites[index].setTransform(6);
        }

    }

    /**
     * This sets the flag and restarts both penguins on the opposing 10 s routes so they head
     * toward each other. Any hide already in progress is left unchanged.
     */
    public final void setHideEnabled(boolean hideEnabled) {
        this.hideEnabled = hideEnabled;
        this.setRoute(0, HIDE_ROUTE_LEFT);
        this.setRoute(1, HIDE_ROUTE_RIGHT);
    }
}
