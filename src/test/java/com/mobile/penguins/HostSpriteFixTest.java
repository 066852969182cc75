/*
 * Checks pixel-level collision for a PenguinActor shown at a frame after the first. The penguin is
 * tested against a tiled ground row and against a seal sprite. It is moved to positions that just
 * overlap or just clear each one, and collidesWith is asserted with its pixel flag set.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.al.mobile.cache.ImageCache;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

/** The corrected host Sprite (stubs/hostfix): pixel-level collision at frames after the first. */
public class HostSpriteFixTest {

    @Test
    public void penguinAtALaterFrameCollidesPixelLevelWithGroundAndSealOnlyWhenTheyMeet() {
        GameHarness.start();
        Image sheet = ImageCache.getImage("/Penguins_motions.png");
        String[] effects = {"/Bubble_motions.png", "/Penguin-jump.png", "/Smoke_01.png", "/Smoke_02.png", "/Splash.png",
            "/fish_blooding.png", "/Penguin_start_walking.png", "/Wall_bounce.png"};
        Image[] effectSheets = new Image[effects.length];
        for (int i = 0; i < effects.length; i++) {
            effectSheets[i] = ImageCache.getImage(effects[i]);
        }
        PenguinActor penguin = new PenguinActor(sheet, ImageCache.getImage("/prey_on_collision_tile.png"), effectSheets,
                sheet.getWidth() / 22, sheet.getHeight(), 3000, 0);
        penguin.setFrame(21);

        TiledLayer ground = new TiledLayer(4, 2, ImageCache.getImage("/collision_tiles.png"), 30, 30);
        // Fills the whole second row (row 1) with tile 2, so solid ground begins at y = 30 and the
        // top row stays empty.
        ground.fillCells(0, 1, 4, 1, 2);
        Image sealSheet = ImageCache.getImage("/Seal_motions.png");
        PhysicsSprite seal = new PhysicsSprite(sealSheet, sealSheet.getWidth() / 8, sealSheet.getHeight(), 1500);
        seal.setFrame(7);
        seal.placeAt(200, 0);

        // The penguin's bottom edge sits 2 px below y = 30 and overlaps the ground row, while the
        // seal at x = 200 is far to the right.
        penguin.placeAt(10, 30 - penguin.getHeight() + 2);
        assertTrue(penguin.collidesWith(ground, true));
        assertFalse(penguin.collidesWith(seal, true));
        // The bottom edge now ends exactly at y = 30, touching the ground row without overlapping
        // it, so no collision is expected.
        penguin.placeAt(10, 30 - penguin.getHeight());
        assertFalse(penguin.collidesWith(ground, true));
        // The right edge reaches 3 px past the seal's left edge at x = 200, with both sprites at y
        // = 0. Both directions are asserted so the check holds whichever sprite asks.
        penguin.placeAt(200 - penguin.getWidth() + 3, 0);
        assertTrue(penguin.collidesWith(seal, true));
        assertTrue(seal.collidesWith(penguin, true));
    }
}
