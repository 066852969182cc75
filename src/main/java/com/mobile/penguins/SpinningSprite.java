/*
 * A rotating animated sprite: each call to update() checks the elapsed time and, once the interval
 * has passed, advances the animation frame and steps the angle by 5 degrees. The constructor takes
 * a fixed-point centre and places the 63x63 frame around it. A direction of 1 makes the angle
 * decrease, any other value makes it increase, and 0 also mirrors the image. Nothing else advances
 * the animation, so callers must keep calling update().
 */
package com.mobile.penguins;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.al.mobile.tools.FixedPointMath;

/**
 * Animated sprite that also turns an angle in 5 degree steps.
 *
 */
public final class SpinningSprite extends Sprite {
        // fixed-point centre coordinates
        private long fixedX;
        private long fixedY;
        
        // current angle of rotation
        private int angle;
        
        // defines rotational direction
        private int m_clock_wise;

        // animation interval
        private long frame_duration;

        // animation sampling variables
        private long lastAniTime;
        
        SpinningSprite(Image gfx, long fixedX, long fixedY, long duration, int spinDirection) {
                // Frames are 63x63, so the -31 offsets in setPosition below put the frame's centre
                // on the fixed-point point.
                super(gfx, 63, 63);
                
                frame_duration = duration;
                this.fixedX = fixedX;
                this.fixedY = fixedY;

                // flag direction
                m_clock_wise = spinDirection;
                
                // init default rotation
                if ( spinDirection == 0) this.setTransform(Sprite.TRANS_MIRROR);
                
                // reposition
                this.setPosition((int)FixedPointMath.integerPart(fixedX) - 31, (int)FixedPointMath.integerPart(fixedY) - 31);
                
                // sample last animation tick
                lastAniTime = System.currentTimeMillis();
        }
        
        /**
         * The strict > means a duration of 100 steps only after 101 ms. Each call makes at most
         * one step, however long it has been since the last one.
         */
        public final void update() {
                // animation frames need updating?
                if ((System.currentTimeMillis() - lastAniTime) > frame_duration) {
                        // re-sample...
                        lastAniTime = System.currentTimeMillis();
                
                        this.nextFrame();
                        
                        // rotational math...
                        if (m_clock_wise == 1) {
                                // step five degrees back...
                                angle -= 5;
                                // The angle starts at 0 and moves by 5, so it stays in 0..355. For
                                // example, 0 - 5 = -5 wraps to 355.
                                if (angle < 0) {
                                        // wrap...
                                        angle = 355;
                                }
                        }
                        else {
                                // step five degrees forward...
                                angle += 5;
                                // 355 + 5 = 360 wraps back to 0.
                                if (angle >= 360) {
                                        // wrap...
                                        angle = 0;
                                }
                        }
                }
        }
        
        public final int getAngle() {
                return angle;
        }

        public final long getFixedX() {
                return fixedX;
        }
        public final long getFixedY() {
                return fixedY;
        }
        /**
         * Returns the raw constructor value. Only 1 makes update() count the angle down.
         */
        public final int getSpinDirection() {
                return m_clock_wise;
        }
}
