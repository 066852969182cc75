/*
 * A sprite that moves in whole pixels from a fixed-point velocity. moveInDirection sets the step
 * along the chosen axis to ±speed, scales the cross-axis step by drag, adds acceleration, and
 * accumulates the result into velX/velY. It then moves by the integer part and keeps the
 * fractional part for the next call. moveBy advances the animation at most once per 100 ms and
 * remembers the previous position so restorePosition can undo the latest move. When
 * frameTransforms is set, every frame change reapplies a per-frame transform around the sprite
 * centre.
 */
package com.mobile.penguins;

import com.al.mobile.tools.FixedPointMath;
import com.al.mobile.tools.RandomUtil;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class PhysicsSprite extends Sprite {
	/**
	 * Wall-clock time of the last animation frame advance; setFrameTime can seed it.
	 */
	private long lastFrameTime;
	
	private int prevX,
	 prevY;
	
	/**
	 * Carries the sub-pixel remainder, in FixedPointMath units, from one move to the next.
	 */
	private long velX,
	 velY;
	
	private long prevVelX,
	 prevVelY;
	
	private int direction;
	
	private long drag = 0L;
	
	private long speed,
	 stepX,
	 stepY;
	
	private long accelX,
	 accelY;
	
	private boolean moving;
	
	private int mode;
	
	/**
	 * Pivot used by setTransform. This class's defineReferencePixel only stores these values and
	 * does not call the Sprite method.
	 */
	private int refX,
	 refY;
	
	/**
	 * One transform per frame-sequence index, looked up with getFrame().
	 */
	protected int[] frameTransforms;
	
	public PhysicsSprite(Image img, int w, int h, long speed) {
		super(img, w, h);
		this.speed = speed;
	}
	
	public final void updateMovement() {
		moveInDirection(getDirection());
	}
	
	public final void moveInDirection(int direction) {
		// 0 moves up (-y), 1 down (+y), 2 left (-x) and 3 right (+x). Any other code leaves both
		// steps as they are and takes the else branch below, scaling stepY.
		switch (direction) {
			case 0:
				stepY = -speed;
				break;
			case 1:
				stepY = +speed;
				break;
			case 2:
				stepX = -speed;
				break;
			case 3:
				stepX = +speed;
				break;
			default:
				break;
		}
		// the step across the movement axis is kept but damped by drag
		if (direction == 0 || direction == 1) {
			stepX = FixedPointMath.mul(stepX, drag);
		} else {
			stepY = FixedPointMath.mul(stepY, drag);
		}
		long moveX = stepX + getAccelX();
		long moveY = stepY + getAccelY();
		// The pre-move velocity is saved so restorePosition can roll back to it.
		prevVelX = velX;
		prevVelY = velY;
		velX += moveX;
		velY += moveY;
		this.direction = direction;
		moveBy((int) FixedPointMath.integerPart(velX), (int) FixedPointMath.integerPart(velY));
		velX = FixedPointMath.fractionalPart(velX);
		velY = FixedPointMath.fractionalPart(velY);
	}
	
	public final void placeAt(int dx, int dy) {
		prevX = getX();
		prevY = getY();
		// Zeroing the velocities drops any carried fraction. A later restorePosition returns to
		// the spot the sprite held before this placement.
		velX = prevVelX = 0;
		velY = prevVelY = 0;
		setPosition(dx, dy);
	}
	
	public final int getPosX() {
		return getX();
	}
	
	public final int getPosY() {
		return getY();
	}
	
	public final void moveBy(int dx, int dy) {
		long curTime = System.currentTimeMillis();
		// Advances the animation at most once per 100 ms of wall time, however often moves happen.
		// The old position is saved before moving, so only the latest move can be undone.
		if (curTime - lastFrameTime > 100L) {
			nextFrame();
			lastFrameTime = System.currentTimeMillis();
		}
		prevX = getX();
		prevY = getY();
		move(dx, dy);
	}
	
	public final void restorePosition() {
		setPosition(prevX, prevY);
		velX = prevVelX;
		velY = prevVelY;
		// Clearing the steps makes the next moveInDirection build from zero. Clearing the saved
		// velocities means a second restore lands on the same position with zero velocity.
		stepX = stepY = 0L;
		prevVelY = 0L;
		prevVelX = 0L;
	}
	
	public final void placeAtCells(int minX, int maxX, int minY, int maxY, int minDir, int maxDir) {
		final int spriteX = RandomUtil.randomInRange(minX, maxX);
		final int spriteY = RandomUtil.randomInRange(minY, maxY);
		final int direction = RandomUtil.randomInRange(minDir, maxDir);
		placeAt(spriteX, spriteY);
		setDirection(direction);
	}
	
	public final void setFrames(int[] frames, int[] transforms) {
		setFrameSequence(frames);
		// Passing null keeps the previously set transform array.
		if (transforms != null) {
			frameTransforms = transforms;
		}
	}
	
	public final void defineReferencePixel(int hAlign, int vAlign) {
		refX = hAlign;
		refY = vAlign;
	}
	
	protected final void updateTransform() {
		if (frameTransforms == null) {
			return;
		}
		// Rotates or flips about the sprite centre, then resets the pivot to (0,0) so later direct
		// setTransform calls pivot at the top-left.
		defineReferencePixel(getWidth() / 2, getHeight() / 2);
		setTransform(frameTransforms[getFrame()]);
		defineReferencePixel(0, 0);
	}
	
	public final void setTransform(int transform) {
		// MIDP Sprite.setTransform keeps the reference pixel fixed on screen, so the pivot chosen
		// here decides where the transformed image lands. Resetting it to (0,0) keeps setPosition
		// and getX/getY working on the top-left corner.
		super.defineReferencePixel(refX, refY);
		super.setTransform(transform);
		super.defineReferencePixel(0, 0);
	}
	
	public final void nextFrame() {
		// Overridden so each frame step also applies that frame's transform.
		super.nextFrame();
		updateTransform();
	}
	
	public final void prevFrame() {
		super.prevFrame();
		updateTransform();
	}
	
	public final void setFrame(int sequenceIndex) {
		super.setFrame(sequenceIndex);
		updateTransform();
	}
	
	public final void setSpeed(long pixPerSecond) {
		// Used directly as the per-call step along the movement axis in moveInDirection.
		speed = pixPerSecond;
	}
	
	public final long getSpeed() {
		return speed;
	}
	
	public final int getDirection() {
		return direction;
	}
	
	public void setDirection(int dir) {
		direction = dir;
	}
	
	public final long getAccelX() {
		return accelX;
	}
	
	public final void setAccelX(long fixPixPerSec) {
		accelX = fixPixPerSec;
	}
	
	public final long getAccelY() {
		return accelY;
	}
	
	public final void setAccelY(long fixPixPerSec) {
		accelY = fixPixPerSec;
	}
	
	public final void setDrag(long fixedVal) {
		drag = fixedVal;
	}
	
	public final boolean isMoving() {
		return moving;
	}
	
	public final void setMoving(boolean on) {
		moving = on;
	}
	
	public final void setFrameTime(long time) {
		lastFrameTime = time;
	}
	
	public final int getMode() {
		return mode;
	}
	
	public final void setMode(int m) {
		mode = m;
	}
}
