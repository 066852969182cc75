/*
 * Plays mode 5 through GameHarness. play() enters mode 5 in state 10 and waits for the playing
 * status. The tests then poll StatusHud values and private HuddleScreen fields, which are read by
 * name, and tap keys. Each polling loop fails its own assertion once its wall-clock deadline
 * passes, so a stalled game fails instead of hanging.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.FixedPointMath;


import org.junit.Test;

/** Mode 5, Huddle Up (state 10). */
public class HuddleTest {

    /**
     * HuddleScreen status codes the tests wait for: 1 is the turning play and 11 follows a lost
     * egg.
     */
    private static final int PLAYING = 1, EGG_LOST = 11;

    /** Starts mode 5 and pages through its messages until the huddles turn (status 1). */
    private static HuddleScreen play() {
        GameHarness.enterMode(5, 10);
        final HuddleScreen huddle = (HuddleScreen) GameHarness.handler();
        GameHarness.toStatus(huddle, PLAYING, 10000);
        return huddle;
    }

    @Test
    public void everySecondTheCurrentHuddlesStepChangesTheEggTemperatureAndTheScore() {
        play();
        StatusHud hud = StatusHud.getInstance();
        hud.addCoins(100); // a score to take from: the starting huddle cools
        for (int tick = 0; tick < 2; tick++) {
            // Health, coins and step are snapshotted before each tick.
            int health = hud.getHealth(), coins = hud.getCoins(), step = hud.getTickStep();
            long end = System.currentTimeMillis() + 3000;
            while (hud.getHealth() == health) {
                assertTrue("no tick", System.currentTimeMillis() < end);
                // The step is re-read on every poll until health changes, so it holds the step
                // that was current just before the tick applied.
                step = hud.getTickStep();
                GameHarness.sleep(5);
            }
            assertTrue(step != 0);
            // Each tick adds the same step to health and coins. For example, a step of -1 takes
            // health 20 to 19 and coins 100 to 99.
            assertEquals(health + step, hud.getHealth());
            assertEquals(coins + step, hud.getCoins());
        }
    }

    @Test
    public void fireWhileANeighbourIsInReachJumpsToIt() {
        final HuddleScreen huddle = play();
        int from = GameHarness.intField(huddle, "currentIndex");
        int target = -1;
        long end = System.currentTimeMillis() + 8000;
        while (GameHarness.intField(huddle, "currentIndex") == from) {
            assertTrue("no jump", System.currentTimeMillis() < end);
            target = GameHarness.intField(huddle, "targetIndex");
            // A targetIndex of -1 means no neighbour is in reach, so the loop waits. Otherwise it
            // taps FIRE until currentIndex moves.
            if (target == -1) {
                GameHarness.sleep(20);
            } else {
                GameHarness.tap(GameHarness.FIRE);
            }
        }
        assertTrue(target != -1);
        // After the jump, the current index is the target seen last, and previousIndex records the
        // huddle it left.
        assertEquals(target, GameHarness.intField(huddle, "currentIndex"));
        assertEquals(from, GameHarness.intField(huddle, "previousIndex"));
    }

    @Test
    public void theSineTheHuddlesArePlacedWithTakesAFullTurnEitherWay() {
        // Both directions of a full turn must give exactly 0 in fixed point.
        assertEquals(0, FixedPointMath.sin(360));
        assertEquals(0, FixedPointMath.sin(-360));
    }

    @Test
    public void theHatchVoicesAreFoundInTheJar() {
        String[] voices = play().randomVoiceFiles();
        for (int i = 0; i < voices.length; i++) {
            // Each voice name is used as the failure message, so a file missing from the jar is
            // named in the report.
            assertNotNull(voices[i], ImageCache.openStream(voices[i]));
        }
    }

    @Test
    public void anEggAtZeroDegreesIsLostAndTheHuddleStartsAgain() {
        final HuddleScreen huddle = play();
        StatusHud hud = StatusHud.getInstance();
        int eggs = hud.getEggs();
        hud.addHealth(1);
        long end = System.currentTimeMillis() + 8000;
        while (hud.getEggs() == eggs) {
            assertTrue("egg not lost", System.currentTimeMillis() < end);
            // Any message shown while waiting is passed with SOFT_RIGHT so the game keeps running
            // until an egg is lost.
            if (huddle.hasMessage()) {
                GameHarness.tap(GameHarness.SOFT_RIGHT); // the chick is cold: Next
            }
            GameHarness.sleep(20);
        }
        assertEquals(eggs - 1, hud.getEggs());
        GameHarness.waitFor("a new huddle", new GameHarness.Condition() {
            public boolean holds() {
                // The EGG_LOST message is dismissed, and the wait ends only when a different
                // HuddleScreen instance runs in state 10.
                if (huddle.getStatus() == EGG_LOST && huddle.hasMessage()) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return GameHarness.handler() instanceof HuddleScreen && GameHarness.handler() != huddle
                        && SceneManager.getInstance().getState() == 10;
            }
        });
        assertNotSame(huddle, GameHarness.handler());
        // The restart stays in mode 5 rather than moving on.
        assertEquals(5, SceneManager.getInstance().getMode());
    }
}
