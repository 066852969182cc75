package com.mobile.penguins;

import com.al.mobile.tools.RandomUtil;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;

/**
 *
 * Penguin Sprite: frame sequences per direction, selection flag and profile state
 */
public final class PenguinSprite extends PhysicsSprite {

    //frame delay
    public static long frameDelay = 1000L;
    //frame sequences for the directions
    private static final int[] walkFrames = {
        3, 4, 3, 5};
    private static final int[] jumpFrames = {
        0, 1, 0, 2};
    private static final int[] attackFrames = {
        8, 6, 8, 7};
    private static final int[] idleFrames = {
        8, 6, 8, 7};
    //pixel offsets for the directions
    private static final int[] walkOffsets = {
        0, 0, 0, 0};
    private static final int[] jumpOffsets = {
        0, 0, 0, 0};
    private static final int[] attackOffsets = {
        2, 2, 2, 2};
    private static final int[] hurtOffsets = {
        0, 0, 0, 0};
    //penguin state flag
    private boolean selected;
    //penguin status variable
    private PlayerProfile state = new PlayerProfile();

    /**
     * constructor
     */
    public PenguinSprite(Image image) {
        super(image, 20, 27, frameDelay);

        // Fill a random digit code unless the HUD is active
        if (!StatusHud.getInstance().isActive()) {
            state.setDigitCode(createRandomFrames());
        }

        // Reference pixel at the centre of the frame
        ((PhysicsSprite) this).defineReferencePixel(((Layer) this).getWidth() / 2, ((Layer) this).getHeight() / 2);
        selected = false;
    }

    // Sets the direction and its frame sequence
    public void setDirection(int dir) {
        super.setDirection(dir);
        switch (dir) {
            case 0:
                setFrames(walkFrames, walkOffsets);
                break;
            case 1:
                setFrames(jumpFrames, jumpOffsets);

                break;
            case 2:
                setFrames(idleFrames, hurtOffsets);
                break;
            case 3:
                setFrames(attackFrames, attackOffsets);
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
        this.state = state;
    }

    // Gets state object 
    public PlayerProfile getState() {
        return state;
    }
}
