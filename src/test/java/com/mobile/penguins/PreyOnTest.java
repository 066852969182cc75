/*
 * Plays mode 1 through GameHarness. startSwimming enters mode 1 in state 4 and passes statuses 9
 * and 1 until swimming status 2. dive then holds RIGHT until the penguin is in the water. steer
 * keeps at most one arrow key held, tracked in heldKey, and the After hook releases it so a failed
 * test leaves no key down. Conditions call keyToward and steer every 60 ms to chase a moving krill
 * or orca.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;

/** Mode 1, Prey On, played through the running MIDlet. */
public class PreyOnTest {

    /**
     * The arrow key currently held, or 0 for none. It is static so the tests and the After hook
     * share it.
     */
    private static int heldKey;

    @After
    public void releaseKeys() {
        steer(0);
    }

    private static PenguinActor penguin() {
        return (PenguinActor) GameHarness.field(GameHarness.handler(), "predator");
    }

    /** New game, mode 1, through the intro texts into the swimming status (2). */
    private static PenguinGameScreen startSwimming() {
        GameHarness.enterMode(1, 4);
        GameHarness.waitFor("swimming", new GameHarness.Condition() {
            public boolean holds() {
                int s = GameHarness.status();
                if (s == 9 || s == 1) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return s == 2;
            }
        });
        return (PenguinGameScreen) GameHarness.handler();
    }

    /** Holds the given arrow key (0: none), releasing the one held before. */
    private static void steer(int key) {
        // Repeating the held key does nothing, so polling loops do not re-press it. A new key is
        // pressed only after the old one is released.
        if (key != heldKey) {
            if (heldKey != 0) {
                GameHarness.release(heldKey);
            }
            if (key != 0) {
                GameHarness.press(key);
            }
            heldKey = key;
        }
    }

    /** Arrow key that brings the penguin's centre closer to the target's centre. */
    private static int keyToward(PhysicsSprite target) {
        PenguinActor p = penguin();
        // Compares centres, not corners. For example, a target at x 100 with width 20 has centre
        // 110, and a penguin at x 50 with width 40 has centre 70, so dx is 40. If |dy| is smaller,
        // RIGHT is chosen; on a tie the vertical key wins.
        int dx = target.getPosX() + target.getWidth() / 2 - p.getPosX() - p.getWidth() / 2;
        int dy = target.getPosY() + target.getHeight() / 2 - p.getPosY() - p.getHeight() / 2;
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? GameHarness.RIGHT : GameHarness.LEFT;
        }
        return dy > 0 ? GameHarness.DOWN : GameHarness.UP;
    }

    /** Walks right off the start ice until the penguin is under the water surface. */
    private static void dive() {
        final int startX = penguin().getPosX();
        steer(GameHarness.RIGHT);
        GameHarness.waitFor("the penguin in the water", new GameHarness.Condition() {
            public boolean holds() {
                // State 0 with y above 0 is taken as being in the water, below the surface line at
                // y = 0.
                return penguin().getState() == 0 && penguin().getPosY() > 0;
            }
        });
        assertTrue("walked right", penguin().getPosX() > startX);
    }

    @Test
    public void walksDivesSwimsAndEatsPrey() {
        final PenguinGameScreen screen = startSwimming();
        // The penguin starts with its bottom edge on the line y = 0.
        assertEquals(-penguin().getHeight(), penguin().getPosY());
        dive();

        final int y = penguin().getPosY();
        steer(GameHarness.DOWN);
        GameHarness.waitFor("swimming down", new GameHarness.Condition() {
            public boolean holds() {
                // The penguin must move more than 20 px further down.
                return penguin().getPosY() > y + 20;
            }
        });

        final int food = StatusHud.getInstance().getFood();
        final int coins = StatusHud.getInstance().getCoins();
        final PhysicsSprite[] krills = (PhysicsSprite[]) GameHarness.field(screen, "krills");
        GameHarness.waitFor("a krill eaten", new GameHarness.Condition() {
            public boolean holds() {
                // The nearest krill, by horizontal plus vertical distance between top-left
                // corners, is recomputed on every poll because the krill move.
                PhysicsSprite nearest = krills[0];
                for (int i = 1; i < krills.length; i++) {
                    if (Math.abs(krills[i].getPosX() - penguin().getPosX()) + Math.abs(krills[i].getPosY() - penguin().getPosY())
                            < Math.abs(nearest.getPosX() - penguin().getPosX()) + Math.abs(nearest.getPosY() - penguin().getPosY())) {
                        nearest = krills[i];
                    }
                }
                steer(keyToward(nearest));
                GameHarness.sleep(60);
                return StatusHud.getInstance().getFood() > food;
            }
        }, 15000);
        assertTrue("score raised", StatusHud.getInstance().getCoins() > coins);
    }

    @Test
    public void fedPenguinJumpsOutOnTheRightIceAndEndsTheRound() {
        final PenguinGameScreen screen = startSwimming();
        dive();
        // the level's food goal, eaten at once through the HUD as the prey do
        LevelSpec spec = com.al.mobile.tools.GameTables.levelSpecs[StatusHud.getInstance().getLevel()];
        // The goal is 5 food per krill, 20 per fish and 50 per squid, halved. For example, 10
        // krill, 4 fish and 2 squid give (50 + 80 + 100) / 2 = 115.
        StatusHud.getInstance().changeFood((5 * spec.getKrillCount() + 20 * spec.getFishCount() + 50 * spec.getSquidCount()) / 2);
        GameHarness.waitFor("the ready text passed", new GameHarness.Condition() {
            public boolean holds() {
                // Status 17's ready text is passed with SOFT_RIGHT. The wait ends once play is
                // back at status 2 with goalReached set.
                if (GameHarness.status() == 17) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return GameHarness.status() == 2 && (Boolean) GameHarness.field(screen, "goalReached");
            }
        });
        // swim up along the surface to the right end, then jump out onto the ice
        penguin().placeAt(480, 20);
        steer(GameHarness.UP);
        GameHarness.waitFor("head at the surface", new GameHarness.Condition() {
            public boolean holds() {
                // Swimming up stops being checked once the top is above y = 12.
                return penguin().getPosY() < 12;
            }
        });
        steer(GameHarness.RIGHT);
        // With RIGHT held, FIRE jumps out. The round ends when Long March is set up as mode 2 in
        // state 13.
        GameHarness.tap(GameHarness.FIRE);
        GameHarness.waitFor("the round over and Long March next", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getMode() == 2 && SceneManager.getInstance().getState() == 13;
            }
        }, 20000);
    }

    @Test
    public void orcaCatchCostsAnEggAndRestartsTheMode() {
        final PenguinGameScreen screen = startSwimming();
        final int eggs = StatusHud.getInstance().getEggs();
        dive();
        // The first orca is chased, with status 17 texts passed along the way, until status 15
        // shows the catch.
        final PhysicsSprite orca = ((PhysicsSprite[]) GameHarness.field(screen, "orcas"))[0];
        GameHarness.waitFor("caught by the orca", new GameHarness.Condition() {
            public boolean holds() {
                if (GameHarness.status() == 17) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                steer(keyToward(orca));
                GameHarness.sleep(60);
                return GameHarness.status() == 15;
            }
        }, 15000);
        // The arrow key is released before waiting out the restart.
        steer(0);
        GameHarness.waitFor("the egg lost and the mode restarted", new GameHarness.Condition() {
            public boolean holds() {
                // Status 6's message is passed until a new PenguinGameScreen instance runs.
                if (GameHarness.status() == 6) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return GameHarness.handler() instanceof PenguinGameScreen && GameHarness.handler() != screen;
            }
        }, 20000);
        // The catch costs exactly one egg, and the restart stays in mode 1 on a new screen.
        assertEquals(eggs - 1, StatusHud.getInstance().getEggs());
        assertEquals(1, SceneManager.getInstance().getMode());
        assertNotSame(screen, GameHarness.handler());
    }
}
