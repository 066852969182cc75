package com.mobile.penguins;

import com.al.mobile.tools.RandomUtil;
import javax.microedition.lcdui.Image;

/**
 *
 * Penguin Sprite: frame sequences per direction, selection flag and profile state
 */
public final class PenguinSprite extends PhysicsSprite {

    //frame delay
    public static long frameDelay = 1000L;
    //frame sequences for the directions
    private static final int[] upFrames = {
        3, 4, 3, 5};
    private static final int[] downFrames = {
        0, 1, 0, 2};
    /**
     * Right reuses the same frame numbers as left; the two directions differ only in their
     * transform entries.
     */
    private static final int[] rightFrames = {
        8, 6, 8, 7};
    private static final int[] leftFrames = {
        8, 6, 8, 7};
    //frame transforms for the directions
    private static final int[] upTransforms = {
        0, 0, 0, 0};
    /**
     * Frames and transforms are paired by index, so each transform array must keep the length of
     * its frame array (four).
     */
    private static final int[] downTransforms = {
        0, 0, 0, 0};
    private static final int[] rightTransforms = {
        2, 2, 2, 2};
    private static final int[] leftTransforms = {
        0, 0, 0, 0};
    //penguin state flag
    private boolean selected;
    //penguin status variable
    private PlayerProfile state = new PlayerProfile();

    /**
     * constructor
     */
    public PenguinSprite(Image image) {
        // frameDelay is read here, so changing the static value only affects sprites created
        // afterwards.
        super(image, 20, 27, frameDelay);

        // Fill a random digit code unless the HUD is active
        if (!StatusHud.getInstance().isActive()) {
            // While the HUD is active the new profile is left without a digit code from this
            // constructor.
            state.setDigitCode(createRandomFrames());
        }

        // Reference pixel at the centre of the frame
        defineReferencePixel(getWidth() / 2, getHeight() / 2);
        selected = false;
    }

    // Sets the direction and its frame sequence
    public void setDirection(int dir) {
        super.setDirection(dir);
        // Values other than 0 to 3 still reach the superclass but leave the current frame sequence
        // in place.
        switch (dir) {
            case 0:
                setFrames(upFrames, upTransforms);
                break;
            case 1:
                setFrames(downFrames, downTransforms);

                break;
            case 2:
                setFrames(leftFrames, leftTransforms);
                break;
            case 3:
                setFrames(rightFrames, rightTransforms);
                break;
        }
    }

    // Creates seven random digits from 0 to 9
    public int[] createRandomFrames() {
        int numbers[] = new int[7];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = RandomUtil.randomInRange(0, 9);
        }
        return numbers;
    }

    // Returns the selection flag
    public boolean isSelected() {
        return selected;
    }

    // Sets the selection flag
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // sets player state object
    public void setState(PlayerProfile state) {
        // Replaces the whole profile, including any digit code set in the constructor; null is
        // accepted as is.
        this.state = state;
    }

    // Gets state object 
    public PlayerProfile getState() {
        return state;
    }
}
