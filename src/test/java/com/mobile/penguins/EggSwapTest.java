/*
 * Plays Egg Swap with real key presses on the running MIDlet and checks the canvas status, the
 * private tiltOffset read by reflection, and the HUD's health, time, coins and eggs. play() enters
 * mode 4 (state 7) through the harness, pages the messages with the right soft key and hands back
 * the canvas at status 1. step waits until the tilt changes rather than for a fixed time, since
 * the game sees the key only after the press and release have been delivered. Once each wait
 * holds, the assertions compare values taken before and after the input.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** Mode 4, Egg Swap (issue 9), played through the running MIDlet. */
public class EggSwapTest {

    /** Enters mode 4 and passes its intro and controls messages to the balance game (status 1). */
    private static EggSwapCanvas play() {
        GameHarness.enterMode(4, 7);
        final EggSwapCanvas swap = (EggSwapCanvas) GameHarness.handler();
        // Status 11 is accepted alongside 1 so the loop below can page through however many
        // message screens are left.
        GameHarness.untilStatus(swap, 1, 11);
        while (swap.getStatus() == 11) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
        GameHarness.untilStatus(swap, 1, 1);
        return swap;
    }

    private static int tilt(EggSwapCanvas swap) {
        return GameHarness.intField(swap, "tiltOffset");
    }

    /** A short press (one step), waiting until the game has applied it. */
    private static void step(EggSwapCanvas swap, int key) {
        step(swap, key, 40);
    }

    private static void step(final EggSwapCanvas swap, int key, long ms) {
        // Captured before the press; if the tilt never changes, waitFor fails after its 10 s
        // default.
        final int before = tilt(swap);
        GameHarness.hold(key, ms);
        GameHarness.waitFor("a step", new GameHarness.Condition() {
            public boolean holds() {
                return tilt(swap) != before;
            }
        });
        GameHarness.sleep(60);
    }

    /** Moves the chosen foot one step with `away`, switches foot (5) and moves the other one back. */
    private static void stepPair(EggSwapCanvas swap, int away, int back) {
        step(swap, away);
        GameHarness.tap(GameHarness.FIRE);
        step(swap, back);
        GameHarness.tap(GameHarness.FIRE);
    }

    @Test
    public void arrowsMoveTheChosenFootLongerPressesFurtherAndTheEggCools() {
        final EggSwapCanvas swap = play();
        assertEquals(0, tilt(swap));
        step(swap, GameHarness.RIGHT);
        assertEquals(1, tilt(swap));
        GameHarness.tap(GameHarness.FIRE);
        step(swap, GameHarness.RIGHT);
        assertEquals("5 chose the other foot, again one step", 2, tilt(swap));
        // From 2, four steps left gives -2; the hold is 400 ms against the 40 ms short press.
        step(swap, GameHarness.LEFT, 400);
        assertEquals("a long press moves four steps", -2, tilt(swap));
        // Health falling under 100 is the cooling sign; the wait gives it up to 10 s.
        GameHarness.waitFor("the egg cooling", new GameHarness.Condition() {
            public boolean holds() {
                return StatusHud.getInstance().getHealth() < 100;
            }
        });
    }

    @Test
    public void optionsPausesTheClockResumeGoesOnAndTheMenuItemLeaves() {
        final EggSwapCanvas swap = play();
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertFalse(swap.isUpdating());
        int time = StatusHud.getInstance().getTimeLeft();
        // The clock must stay unchanged for 1.5 s while the options menu is open.
        GameHarness.sleep(1500);
        assertEquals(time, StatusHud.getInstance().getTimeLeft());
        GameHarness.tap(GameHarness.FIRE);
        assertTrue(swap.isUpdating());
        step(swap, GameHarness.RIGHT);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        // The test ends by choosing the entry UP reaches; start() then waits for the main menu,
        // posting -4 only if the game is not already there.
        GameHarness.tap(GameHarness.UP);
        GameHarness.tap(GameHarness.FIRE);
        GameHarness.start();
    }

    @Test
    public void theTrialEndsTheModeAfterTenSecondsOfPlay() {
        play();
        // Taking 10 off the HUD clock stands for ten seconds played, which the trial treats as the
        // end of this mode.
        StatusHud.getInstance().setTimeLeft(StatusHud.getInstance().getTimeLeft() - 10);
        GameHarness.waitFor("mode 5 after the trial cut", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getMode() == 5 && SceneManager.getInstance().getState() == 10;
            }
        });
    }

    @Test
    public void spreadingThenClosingTheFeetBalancedPassesTheEggToMode5() {
        final EggSwapCanvas swap = play();
        // At most five spread pairs, stopping as soon as the status leaves 1.
        for (int i = 0; i < 5; i++) {
            stepPair(swap, GameHarness.RIGHT, GameHarness.LEFT);
            if (swap.getStatus() != 1) {
                break;
            }
        }
        GameHarness.waitFor("the egg handed over", new GameHarness.Condition() {
            public boolean holds() {
                return swap.getStatus() == 4 || swap.getStatus() == 3;
            }
        });
        // Status 4 is the hand-over message; Next pages it until the closing phase (3) starts.
        while (swap.getStatus() == 4) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
        assertEquals(3, swap.getStatus());
        int coins = StatusHud.getInstance().getCoins();
        // At most four closing pairs, stopping once the status leaves 3.
        for (int i = 0; i < 4 && swap.getStatus() == 3; i++) {
            stepPair(swap, GameHarness.LEFT, GameHarness.RIGHT);
        }
        GameHarness.waitFor("egg passed", new GameHarness.Condition() {
            public boolean holds() {
                return swap.getStatus() == 9;
            }
        });
        // The bonus is 10 coins per saved second: with 7 seconds saved the coins rise by 70.
        assertEquals(coins + 10 * StatusHud.getInstance().getSavedTimeLeft(), StatusHud.getInstance().getCoins());
        assertTrue(StatusHud.getInstance().getSavedTimeLeft() > 0);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("mode 5", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getMode() == 5 && SceneManager.getInstance().getState() == 10;
            }
        });
    }

    @Test
    public void tiltingPastTheMaximumCracksTheEggAndRestartsTheMode() {
        EggSwapCanvas swap = play();
        int eggs = StatusHud.getInstance().getEggs();
        // One 400 ms hold from tilt 0 goes past the maximum, giving status 8 and one egg fewer.
        GameHarness.hold(GameHarness.RIGHT, 400);
        GameHarness.untilStatus(swap, 8, 8);
        assertEquals(eggs - 1, StatusHud.getInstance().getEggs());
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("mode 4 restarted", new GameHarness.Condition() {
            public boolean holds() {
                // A new EggSwapCanvas instance, not the old one, shows that the mode was rebuilt.
                return GameHarness.handler() instanceof EggSwapCanvas && GameHarness.handler() != swap;
            }
        });
        assertEquals(4, SceneManager.getInstance().getMode());
    }
}
