/*
 * Plays the march modes through GameHarness. waitForPlay passes the intro texts (statuses 3 and 5)
 * with SOFT_RIGHT until play status 6. The helpers read mainPenguin, chickPenguin and groundY from
 * the current handler on every call, so after a stage change or restart they return the new
 * screen's values. Tests press keys, sometimes place sprites or edit the collision layer directly,
 * and then wait on SceneManager, GameState or StatusHud values.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

/** Modes 2 (Long March) and 10 (Chick March), played through the running MIDlet. */
public class MarchTest {

    private static PenguinActor parent() {
        // Looked up afresh on each call, so a stored reference is never needed across screen
        // changes.
        return (PenguinActor) GameHarness.field(GameHarness.handler(), "mainPenguin");
    }

    private static PenguinActor chick() {
        return (PenguinActor) GameHarness.field(GameHarness.handler(), "chickPenguin");
    }

    /** Waits for the play status (6) of a march, passing its intro texts. */
    private static PenguinsLevelScreen waitForPlay() {
        GameHarness.waitFor("march play", new GameHarness.Condition() {
            public boolean holds() {
                int s = GameHarness.status();
                if (s == 3 || s == 5) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return s == 6;
            }
        });
        return (PenguinsLevelScreen) GameHarness.handler();
    }

    private static int groundTop(PenguinActor p) {
        // Returns the y at which a sprite of this height stands on the ground line. For example,
        // groundY 180 and height 40 give 140.
        return (Integer) GameHarness.field(GameHarness.handler(), "groundY") - p.getHeight();
    }

    @Test
    public void longMarchParentJumpsAndWalksToTheFinishThenRookeryFollows() {
        GameHarness.enterMode(2, 13);
        waitForPlay();
        final int ground = groundTop(parent());
        // The parent starts standing on the ground.
        assertEquals(ground, parent().getPosY());
        GameHarness.tap(GameHarness.FIRE);
        GameHarness.waitFor("a jump up and back on the ground", new GameHarness.Condition() {
            boolean up;

            public boolean holds() {
                // up latches once the parent has been more than 5 px above the ground. The
                // condition therefore needs a rise first, and only then a landing back at ground
                // level in state 2.
                up |= parent().getPosY() < ground - 5;
                return up && parent().getPosY() == ground && parent().getState() == 2;
            }
        });
        // RIGHT stays held for the whole walk. The finally block releases it even when the wait
        // times out, so later tests do not start with a key down.
        GameHarness.press(GameHarness.RIGHT);
        try {
            GameHarness.waitFor("the finish of the only stage and mode 3", new GameHarness.Condition() {
                public boolean holds() {
                    return SceneManager.getInstance().getMode() == 3;
                }
            }, 25000);
        } finally {
            GameHarness.release(GameHarness.RIGHT);
        }
    }

    @Test
    public void chickMarchSoftKeySwitchesToTheChickWhoClearsTheLevelInTheSea() {
        GameHarness.enterMode(10, 13);
        PenguinsLevelScreen screen = waitForPlay();
        // Both positions are recorded before SOFT_RIGHT switches control, so the next asserts show
        // which one moved.
        final int parentX = parent().getPosX();
        final int chickX = chick().getPosX();
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        // RIGHT is held for 600 with control on the chick, so only the chick should advance.
        GameHarness.hold(GameHarness.RIGHT, 600);
        assertEquals("the parent stays", parentX, parent().getPosX());
        assertTrue("the chick walks", chick().getPosX() > chickX);

        // both at the finish of the first map: the last map (19, the sea) follows
        int finish = (Integer) GameHarness.field(screen, "finishX");
        // The parent is placed 10 px and the chick 8 px left of finishX, each standing on the
        // ground.
        parent().placeAt(finish - 10, groundTop(parent()));
        chick().placeAt(finish - 8, groundTop(chick()));
        GameHarness.waitFor("the last stage", new GameHarness.Condition() {
            public boolean holds() {
                // stageIndex 1 is the second stage, and status 6 means its play has started.
                return (Integer) GameHarness.field(GameHarness.handler(), "stageIndex") == 1 && GameHarness.status() == 6;
            }
        }, 15000);
        // Control is switched to the chick again on the new stage before walking right.
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.RIGHT);
        try {
            GameHarness.waitFor("the chick in the sea", new GameHarness.Condition() {
                public boolean holds() {
                    // GameState 14 is the state the test takes as the chick having reached the
                    // sea.
                    return GameState.getState() == 14;
                }
            }, 15000);
        } finally {
            GameHarness.release(GameHarness.RIGHT);
        }
        GameHarness.waitFor("the next level from Prey On", new GameHarness.Condition() {
            public boolean holds() {
                // Texts are passed with SOFT_RIGHT whenever there is no handler or a message is
                // shown. The wait ends at level 1 in mode 1.
                if (GameHarness.handler() == null || GameHarness.handler().hasMessage()) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return StatusHud.getInstance().getLevel() == 1 && SceneManager.getInstance().getMode() == 1;
            }
        }, 20000);
    }

    @Test
    public void steppingOnACrackCostsAnEggAndRestartsTheMarch() {
        GameHarness.enterMode(2, 13);
        final PenguinsLevelScreen screen = waitForPlay();
        final int eggs = StatusHud.getInstance().getEggs();
        TiledLayer layer = (TiledLayer) GameHarness.field(screen, "collisionLayer");
        // Grid cells are 30 px, so groundY / 30 picks the ground row; for example, groundY 180
        // gives row 6. Tile 9 is put in column 3, which spans x 90 to 119.
        layer.setCell(3, (Integer) GameHarness.field(screen, "groundY") / 30, 9);
        GameHarness.press(GameHarness.RIGHT);
        try {
            GameHarness.waitFor("frozen in the crack", new GameHarness.Condition() {
                public boolean holds() {
                    return StatusHud.getInstance().getEggs() < eggs;
                }
            });
        } finally {
            GameHarness.release(GameHarness.RIGHT);
        }
        // The parent's centre stays left of x = 120, the right edge of column 3, so the march
        // stopped at the crack rather than passing it.
        assertTrue(parent().getPosX() + parent().getWidth() / 2 < 4 * 30);
        GameHarness.waitFor("the march restarted", new GameHarness.Condition() {
            public boolean holds() {
                // Status 12's message is passed with SOFT_RIGHT until a new PenguinsLevelScreen
                // instance replaces the old one.
                if (GameHarness.status() == 12) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return GameHarness.handler() instanceof PenguinsLevelScreen && GameHarness.handler() != screen;
            }
        }, 20000);
        // The egg count is lower by exactly one after the restart, and the restart stays in mode
        // 2.
        assertEquals(eggs - 1, StatusHud.getInstance().getEggs());
        assertEquals(2, SceneManager.getInstance().getMode());
    }
}
