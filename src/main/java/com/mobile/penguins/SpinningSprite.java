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
        private long startTime;
        private long endTime;
        
        // current angle of rotation
        private int angle;
        
        // defines rotational direction
        private int m_clock_wise;

        // animation interval
        private long frame_duration;

        // animation sampling variables
        private long lastAniTime;
        
        SpinningSprite(Image gfx, long startTime, long endTime, long duration, int action) {
                super(gfx, 63, 63);
                
                frame_duration = duration;
                this.startTime = startTime;
                this.endTime = endTime;

                // flag direction
                m_clock_wise = action;
                
                // init default rotation
                if ( action == 0) this.setTransform(Sprite.TRANS_MIRROR);
                
                // reposition
                this.setPosition((int)FixedPointMath.integerPart(startTime) - 31, (int)FixedPointMath.integerPart(endTime) - 31);
                
                // sample last animation tick
                lastAniTime = System.currentTimeMillis();
        }
        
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
                                if (angle < 0) {
                                        // wrap...
                                        angle = 355;
                                }
                        }
                        else {
                                // step five degrees forward...
                                angle += 5;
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
                return startTime;
        }
        public final long getFixedY() {
                return endTime;
        }
        public final int getSpinDirection() {
                return m_clock_wise;
        }
}
