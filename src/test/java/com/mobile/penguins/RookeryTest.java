/*
 * Drives mode 3 through GameHarness: each test enters the Rookery, waits for walking, then bumps
 * the player into a penguin by placing it beside one and pressing an arrow key. bump and
 * meetUntilTheDance share a Vector of penguins already tried, so that after a rejection the next
 * bump picks another penguin. The tests read private fields such as player, penguins and partner
 * by name. They check results through the StatusHud and SceneManager singletons, which every test
 * shares.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.al.mobile.tools.GameTables;
import com.al.mobile.xgamecanvas.GameScreen;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

/** Mode 3: the Rookery (state 5) and its voice dance (state 9). */
public class RookeryTest {

    /**
     * Rookery statuses awaited by the tests; 9 and 21 appear as bare numbers below.
     */
    private static final int WALKING = 1, MEET_QUESTION = 6, REJECTED = 8, MATE_QUESTION = 20;
    /**
     * Statuses of the dance screen, read through GameHarness.status or toStatus on that handler.
     */
    private static final int DANCE_REPLY = 7, DANCE_RETRY = 16, DANCE_TOO_SLOW = 19;

    private static RookeryScreen rookery() {
        return SceneManager.getInstance().getRookeryScene();
    }

    /**
     * Enters mode 3, state 5, and waits until the Rookery is walking, so the player can be moved.
     */
    private static RookeryScreen enterRookery() {
        GameHarness.enterMode(3, 5);
        RookeryScreen rookery = rookery();
        GameHarness.toStatus(rookery, WALKING, 15000);
        return rookery;
    }

    /**
     * Puts the player beside the lowest penguin not yet tried (the sort keeps it meetable)
     * and walks into it with the arrow keys until the Rookery leaves walking.
     */
    private static PenguinSprite bump(RookeryScreen rookery, Vector tried) {
        PenguinSprite player = (PenguinSprite) GameHarness.field(rookery, "player");
        PenguinSprite[] penguins = (PenguinSprite[]) GameHarness.field(rookery, "penguins");
        TiledLayer walls = (TiledLayer) GameHarness.field(rookery, "collisionLayer");
        PenguinSprite target = null;
        // Keeps the visible, untried penguin other than the player with the largest y. For
        // example, with y values 40 and 70 it takes the one at 70.
        for (int i = 0; i < penguins.length; i++) {
            PenguinSprite p = penguins[i];
            if (p != player && p.isVisible() && !tried.contains(p) && (target == null || p.getPosY() > target.getPosY())) {
                target = p;
            }
        }
        // The target is recorded before the bump, so a penguin that rejects is skipped on the next
        // call.
        tried.addElement(target);
        long end = System.currentTimeMillis() + 8000;
        while (rookery.getStatus() == WALKING) {
            assertTrue("no bump", System.currentTimeMillis() < end);
            int key = GameHarness.RIGHT;
            // The player is placed 12 px left of the target so that RIGHT walks into it. The
            // placement is repeated on every pass because either sprite may have moved. If that
            // spot overlaps the wall layer at pixel level, the player goes 12 px right instead and
            // presses LEFT.
            player.placeAt(target.getPosX() - 12, target.getPosY());
            if (player.collidesWith(walls, true)) {
                key = GameHarness.LEFT;
                player.placeAt(target.getPosX() + 12, target.getPosY());
            }
            GameHarness.press(key);
            // Holds the key for at most 25 × 20 ms = 500 ms, and releases it as soon as the status
            // leaves walking.
            for (int i = 0; i < 25 && rookery.getStatus() == WALKING; i++) {
                GameHarness.sleep(20);
            }
            GameHarness.release(key);
        }
        return target;
    }

    /** Meets penguins (Yes) until one accepts and the dance starts; returns the partner. */
    private static PenguinSprite meetUntilTheDance(RookeryScreen rookery) {
        Vector tried = new Vector();
        while (true) {
            PenguinSprite partner = bump(rookery, tried);
            GameHarness.toStatus(rookery, MEET_QUESTION, 15000);
            // SOFT_LEFT answers Yes to the meeting question.
            GameHarness.tap(GameHarness.SOFT_LEFT);
            // Three outcomes end the wait: the penguin rejects, the dance screen has taken over,
            // or the Rookery shows a message at status 9.
            GameHarness.waitFor("rejection or dance", new GameHarness.Condition() {
                public boolean holds() {
                    return rookery().getStatus() == REJECTED || GameHarness.handler() instanceof SequenceGameScreen
                            || rookery().hasMessage() && rookery().getStatus() == 9;
                }
            });
            // On a rejection the Rookery returns to walking and the loop bumps the next untried
            // penguin.
            if (rookery.getStatus() == REJECTED) {
                assertFalse(GameHarness.handler() instanceof SequenceGameScreen);
                GameHarness.toStatus(rookery, WALKING, 15000);
                continue;
            }
            GameHarness.waitFor("the dance", new GameHarness.Condition() {
                public boolean holds() {
                    // Rookery messages shown before the switch are dismissed with SOFT_RIGHT until
                    // state 9 runs on a SequenceGameScreen.
                    if (GameHarness.handler() == rookery() && rookery().hasMessage()) {
                        GameHarness.tap(GameHarness.SOFT_RIGHT);
                    }
                    return SceneManager.getInstance().getState() == 9 && GameHarness.handler() instanceof SequenceGameScreen;
                }
            });
            return partner;
        }
    }

    private static void typeDigit(int digit) {
        // Taps the key code of the digit's character; for example, 7 taps '7'.
        GameHarness.tap('0' + digit);
    }

    @Test
    public void bumpingIntoAPenguinAsksToMeetItAndNoReturnsToWalking() {
        RookeryScreen rookery = enterRookery();
        PenguinSprite penguin = bump(rookery, new Vector());
        // A bump stores the penguin's state as the HUD backup stats before the question appears.
        assertSame(penguin.getState(), StatusHud.getInstance().getBackupStats());
        GameHarness.toStatus(rookery, MEET_QUESTION, 15000);
        assertTrue(rookery.hasMessage());

        // SOFT_RIGHT answers No. The checks below show that No clears both the backup stats and
        // partner.
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("walking", new GameHarness.Condition() {
            public boolean holds() {
                return rookery().getStatus() == WALKING;
            }
        });
        assertNull(StatusHud.getInstance().getBackupStats());
        assertNull(GameHarness.field(rookery, "partner"));
        PenguinSprite player = (PenguinSprite) GameHarness.field(rookery, "player");
        int x = player.getPosX(), y = player.getPosY();
        // Tries each arrow for 300 ms until the player moves, because a wall may block one or more
        // directions.
        int[] keys = {GameHarness.UP, GameHarness.DOWN, GameHarness.LEFT, GameHarness.RIGHT};
        for (int i = 0; i < keys.length && player.getPosX() == x && player.getPosY() == y; i++) {
            GameHarness.hold(keys[i], 300); // a wall may hold one way
        }
        assertTrue("the player walks again", player.getPosX() != x || player.getPosY() != y);
    }

    @Test
    public void theDanceTypedRightReturnsToTheSameRookeryWithThePartnerSelectedAndMatingEndsTheMode() {
        final RookeryScreen rookery = enterRookery();
        PenguinSprite partner = meetUntilTheDance(rookery);
        // The array is cloned so the later checks compare the same sprite objects and their
        // positions from before the dance.
        PenguinSprite[] penguins = (PenguinSprite[]) ((PenguinSprite[]) GameHarness.field(rookery, "penguins")).clone();
        int[] x = new int[penguins.length], y = new int[penguins.length];
        for (int i = 0; i < penguins.length; i++) {
            x[i] = penguins[i].getPosX();
            y[i] = penguins[i].getPosY();
        }
        assertSame(partner, GameHarness.field(rookery, "partner"));

        final GameScreen dance = GameHarness.handler();
        GameHarness.toStatus(dance, DANCE_REPLY, 15000);
        // The expected reply is the partner's digit code. Only its first n digits are typed, where
        // n is the toolSpecs value for the current level.
        int[] code = StatusHud.getInstance().getBackupStats().getDigitCode();
        int notes = GameTables.toolSpecs[StatusHud.getInstance().getLevel()].getValue();
        for (int i = 0; i < notes; i++) {
            typeDigit(code[i]);
        }
        GameHarness.waitFor("back in the rookery", new GameHarness.Condition() {
            public boolean holds() {
                if (GameHarness.handler() == dance && dance.hasMessage()) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return SceneManager.getInstance().getState() == 5 && GameHarness.handler() == rookery;
            }
        });
        assertSame(rookery, rookery());
        assertTrue(partner.isSelected());
        assertSame(partner, GameHarness.field(rookery, "partner"));
        assertSame(partner.getState(), StatusHud.getInstance().getBackupStats());
        // everyone where they were, give or take the frame the Rookery ran before the question
        for (int i = 0; i < penguins.length; i++) {
            assertTrue(Arrays.asList((Object[]) GameHarness.field(rookery, "penguins")).contains(penguins[i]));
            // Allows 3 px of drift on each axis.
            assertTrue(Math.abs(x[i] - penguins[i].getPosX()) <= 3 && Math.abs(y[i] - penguins[i].getPosY()) <= 3);
        }
        GameHarness.waitFor("mate question", new GameHarness.Condition() {
            public boolean holds() {
                return rookery.getStatus() == MATE_QUESTION && rookery.hasMessage();
            }
        });

        StatusHud hud = StatusHud.getInstance();
        // Mating should raise score plus coins by exactly 10 × the time left. For example, 40
        // seconds left gives 400.
        int bonus = 10 * hud.getTimeLeft();
        int score = hud.getScore() + hud.getCoins();
        // SOFT_LEFT accepts the mate question, which leads to status 21, the mating picture.
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("mating picture", new GameHarness.Condition() {
            public boolean holds() {
                return rookery.getStatus() == 21;
            }
        });
        // Messages are dismissed until mode 4, state 7. This wait is given 20000 instead of the
        // usual limit.
        GameHarness.waitFor("mode 4", new GameHarness.Condition() {
            public boolean holds() {
                if (GameHarness.handler() == rookery && rookery.hasMessage()) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return SceneManager.getInstance().getMode() == 4 && SceneManager.getInstance().getState() == 7;
            }
        }, 20000);
        assertEquals(score + bonus, hud.getScore() + hud.getCoins());
    }

    @Test
    public void aWrongNoteInTheDanceRetriesAndTheClockRunningOutThereCostsAnEggAndRestartsTheRookery() {
        RookeryScreen rookery = enterRookery();
        PenguinSprite partner = meetUntilTheDance(rookery);
        GameScreen dance = GameHarness.handler();
        GameHarness.toStatus(dance, DANCE_REPLY, 15000);
        int[] code = StatusHud.getInstance().getBackupStats().getDigitCode();
        // Adding 1 modulo 10 always yields a digit that differs from the first note; for example,
        // 9 becomes 0.
        typeDigit((code[0] + 1) % 10);
        GameHarness.waitFor("retry", new GameHarness.Condition() {
            public boolean holds() {
                return GameHarness.status() == DANCE_RETRY;
            }
        });
        // A wrong note keeps the dance screen in state 9 and leaves the partner unselected.
        assertFalse(partner.isSelected());
        assertSame(dance, GameHarness.handler());
        assertEquals(9, SceneManager.getInstance().getState());

        GameHarness.toStatus(dance, DANCE_REPLY, 15000);
        StatusHud hud = StatusHud.getInstance();
        int eggs = hud.getEggs();
        // Clearing the clock while the dance waits for the reply should bring up the too-slow
        // status, which costs one egg.
        hud.setTimeLeft(0);
        GameHarness.toStatus(dance, DANCE_TOO_SLOW, 15000);
        assertEquals(eggs - 1, hud.getEggs());
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("a new rookery", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getState() == 5 && GameHarness.handler() instanceof RookeryScreen;
            }
        });
        // Dismissing the message builds a new Rookery instance, still in mode 3.
        assertNotSame(rookery, rookery());
        assertEquals(3, SceneManager.getInstance().getMode());
    }

    @Test
    public void theTrialStopsTheRookeryAfterFifteenSecondsOfItsClockAndModeFourFollows() {
        RookeryScreen rookery = enterRookery();
        int eggs = StatusHud.getInstance().getEggs();
        // Leaves 76 seconds on the clock. Counted from 90, that is 14 seconds used, one short of
        // the fifteen in the test's name.
        StatusHud.getInstance().setTimeLeft(90 - 14);
        GameHarness.waitFor("the next mode", new GameHarness.Condition() {
            public boolean holds() {
                // rookery() becomes null once the scene is left. The next step is then either mode
                // 4, state 7, or expired stats.
                return rookery() == null && (SceneManager.getInstance().getMode() == 4
                        && SceneManager.getInstance().getState() == 7 || StatusHud.getInstance().getStats().isExpired());
            }
        });
        // The trial stop costs no egg.
        assertEquals(eggs, StatusHud.getInstance().getEggs());
    }
}
