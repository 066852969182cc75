/*
 * Plays the mode 9 raptor fight and the chick feeding view on the running MIDlet. fight() enters
 * mode 9 (state 12) and pages the intro until status 2; feed() goes on from there with the right
 * soft key to state 11 and pages the feed view to status 1. Tests place sprites directly and read
 * private fields by reflection (bullets, raptors, pathOffset, dropping, transform). They then
 * check coins, eggs, energy and the mode and state on StatusHud and SceneManager. One test builds
 * a PhysicsSprite outside any scene, once start() has the MIDlet running.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.al.mobile.cache.ImageCache;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Mode 9, the raptors fight and the chick feeding views (issue 11), played through the running MIDlet. */
public class FeedRaptorsTest {

    /** Enters mode 9 and passes the raptors intro and controls to the fight (status 2). */
    private static PenguinGameScene fight() {
        GameHarness.enterMode(9, 12);
        PenguinGameScene scene = SceneManager.getInstance().getRaptorScene();
        // Either the intro (13) or the fight (2) ends the wait; the loop pages only while the
        // intro is shown.
        GameHarness.untilStatus(scene, 13, 2);
        while (scene.getStatus() == 13) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
        GameHarness.untilStatus(scene, 2, 2);
        return scene;
    }

    /** From the fight, "Feed" (right soft key) to the feed view, past its controls message (status 1). */
    private static FeedScreen feed() {
        fight();
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("feed view", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getState() == 11;
            }
        });
        FeedScreen feed = SceneManager.getInstance().getFeedScene();
        // The canvas handler must be the feed scene itself, or the keys below would go elsewhere.
        assertSame(feed, GameHarness.handler());
        GameHarness.untilStatus(feed, 0, 1);
        while (feed.getStatus() == 0) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
        GameHarness.untilStatus(feed, 1, 1);
        return feed;
    }

    /**
     * Returns the first non-null visible sprite, or null when none is visible, including for an
     * empty array.
     */
    private static Sprite visible(Object[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null && ((Sprite) sprites[i]).isVisible()) {
                return (Sprite) sprites[i];
            }
        }
        return null;
    }

    @Test
    public void theCatapultAimsAndThrowsWhileARaptorFliesItsPath() {
        final PenguinGameScene scene = fight();
        // Frame 0 is the starting aim; a 350 ms LEFT hold must move it to a later frame.
        assertEquals(0, scene.catapult.getFrame());
        GameHarness.hold(GameHarness.LEFT, 350);
        assertTrue("LEFT turns the catapult", scene.catapult.getFrame() > 0);
        // The array read here is polled after FIRE until one of its sprites is visible.
        final Object[] bullets = (Object[]) GameHarness.field(scene, "bullets");
        GameHarness.tap(GameHarness.FIRE);
        GameHarness.waitFor("a thrown penguin", new GameHarness.Condition() {
            public boolean holds() {
                return visible(bullets) != null;
            }
        });
        final Sprite raptor = visible((Object[]) GameHarness.field(scene, "raptors"));
        final int x = raptor.getX();
        final int y = raptor.getY();
        GameHarness.waitFor("the raptor moving", new GameHarness.Condition() {
            public boolean holds() {
                return raptor.getX() != x || raptor.getY() != y;
            }
        });
        // pathOffset 72 of 120 points is 72 / 120 × 360 = 216 degrees; the wait allows 12 s.
        GameHarness.waitFor("the raptors past 216 degrees of their 120-point path", new GameHarness.Condition() {
            public boolean holds() {
                return GameHarness.intField(scene, "pathOffset") >= 72;
            }
        }, 12000);
    }

    @Test
    public void aFeedSpriteSteppingItsAnimationShowsTheTransformOfTheNewFrame() {
        GameHarness.start();
        PhysicsSprite chick = new PhysicsSprite(ImageCache.getImage("/raptor_chick.png"), 18, 35, 0L);
        // Frame 0 pairs with TRANS_NONE and frame 1 with TRANS_MIRROR, so stepping forward must
        // set mirror and stepping back must restore none.
        chick.setFrames(new int[] {0, 1}, new int[] {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR});
        chick.nextFrame();
        assertEquals(Sprite.TRANS_MIRROR, GameHarness.intField(chick, "transform"));
        chick.prevFrame();
        assertEquals(Sprite.TRANS_NONE, GameHarness.intField(chick, "transform"));
    }

    @Test
    public void aPenguinThrownIntoTheDivingRaptorScoresFifty() {
        final PenguinGameScene scene = fight();
        int coins = StatusHud.getInstance().getCoins();
        // the diver, where a throw at the catapult's first aim (right and up) passes
        scene.thrownPenguin.placeAt(scene.catapult.getPosX() + 42 + 10, scene.catapult.getPosY() + 36 - 25);
        scene.thrownPenguin.setVisible(true);
        GameHarness.tap(GameHarness.FIRE);
        GameHarness.waitFor("the diver hit", new GameHarness.Condition() {
            public boolean holds() {
                return !scene.thrownPenguin.isVisible();
            }
        });
        assertEquals(coins + 50, StatusHud.getInstance().getCoins());
    }

    @Test
    public void feedAndFightSwitchTheViews() {
        feed();
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("fight view", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getState() == 12
                        && GameHarness.handler() == SceneManager.getInstance().getRaptorScene();
            }
        });
    }

    @Test
    public void holdingAndReleasingFiveDropsFoodAgainAndCaughtFoodFeedsTheChick() {
        final FeedScreen feed = feed();
        // The HUD energy stands for the chick's weight; the loop below runs until it rises.
        final int weight = StatusHud.getInstance().getEnergy();
        // the parent walks about 10 px/s: put the chick 20 px beside its beak, well within the trial's 15 s
        feed.chick.placeAt(feed.parent.getPosX() + 15 + 20, feed.chick.getPosY());
        int x = feed.parent.getPosX();
        walkOverTheChick(feed);
        assertTrue("RIGHT walks the parent", feed.parent.getPosX() > x);
        int drops = 0;
        // At least two drops are made, and more until the chick has eaten and the energy has
        // changed.
        while (drops < 2 || StatusHud.getInstance().getEnergy() == weight) {
            walkOverTheChick(feed);
            // FIRE is held until the dropping flag turns true, then released, and the loop waits
            // for the landing (false).
            GameHarness.press(GameHarness.FIRE);
            GameHarness.waitFor("food dropping", new GameHarness.Condition() {
                public boolean holds() {
                    return Boolean.TRUE.equals(GameHarness.field(feed, "dropping"));
                }
            });
            GameHarness.release(GameHarness.FIRE);
            drops++;
            GameHarness.waitFor("food landed", new GameHarness.Condition() {
                public boolean holds() {
                    return Boolean.FALSE.equals(GameHarness.field(feed, "dropping"));
                }
            });
            // A 500 ms pause before walking over the chick again for the next drop.
            GameHarness.sleep(500);
        }
        assertTrue(StatusHud.getInstance().getEnergy() > weight);
    }

    /** Walks the parent with LEFT/RIGHT until the food in its beak hangs over the chick. */
    private static void walkOverTheChick(FeedScreen feed) {
        int held = 0;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The target is the parent 15 px left of the chick: with the chick at 135 and the
            // parent at 100, dx is 20, so RIGHT is held.
            int dx = feed.chick.getPosX() - 15 - feed.parent.getPosX();
            // A dead zone of ±1 px counts as over the chick, so the walk ends instead of swinging
            // back and forth.
            int key = dx > 1 ? GameHarness.RIGHT : dx < -1 ? GameHarness.LEFT : 0;
            // The held key is released on any change of direction or on arrival, so at most one
            // arrow is down at a time.
            if (key != held && held != 0) {
                GameHarness.release(held);
            }
            if (key == 0) {
                GameHarness.sleep(100);
                return;
            }
            // A new key is pressed only when the direction changes, so the parent keeps walking on
            // one held press.
            if (key != held) {
                GameHarness.press(key);
                held = key;
            }
            GameHarness.sleep(10);
        }
        // Ten seconds without reaching the chick fails the test.
        throw new AssertionError("parent never over the chick");
    }

    /** The HUD's score: the level's coins plus the earlier modes' (banked). */
    private static int score() {
        return StatusHud.getInstance().getScore() + StatusHud.getInstance().getCoins();
    }

    @Test
    public void aChickOfSixHundredEndsTheModeWithATimeBonusAndMode10Follows() {
        final FeedScreen feed = feed();
        int score = score();
        // 600 energy ends the mode; status 11 is a message that needs Next, while 15 is accepted
        // without a tap.
        StatusHud.getInstance().changeEnergy(600);
        GameHarness.untilStatus(feed, 11, 15);
        if (feed.getStatus() == 11) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
        GameHarness.waitFor("mode 10", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getMode() == 10 && SceneManager.getInstance().getState() == 13;
            }
        });
        assertTrue(StatusHud.getInstance().getSavedTimeLeft() > 0);
        // The score rises by 10 per saved second: with 8 saved seconds it grows by 80.
        assertEquals(score + 10 * StatusHud.getInstance().getSavedTimeLeft(), score());
    }

    @Test
    public void aRaptorReachingTheChickCostsAnEggAndRestartsTheMode() {
        final PenguinGameScene scene = fight();
        int eggs = StatusHud.getInstance().getEggs();
        // the diver, onto the chick
        scene.thrownPenguin.placeAt(scene.chick.getPosX() - 12, scene.chick.getPosY());
        scene.thrownPenguin.setVisible(true);
        GameHarness.untilStatus(scene, 12, 12);
        assertEquals(eggs - 1, StatusHud.getInstance().getEggs());
        GameHarness.waitFor("raptor ate the chick", new GameHarness.Condition() {
            public boolean holds() {
                return scene.getStatus() == 11;
            }
        }, 15000);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("mode 9 restarted", new GameHarness.Condition() {
            public boolean holds() {
                PenguinGameScene now = SceneManager.getInstance().getRaptorScene();
                // A restart shows as a new raptor scene instance in state 12.
                return now != null && now != scene && SceneManager.getInstance().getState() == 12;
            }
        });
    }

    @Test
    public void theTrialCutAfterFifteenSecondsMovesOnToMode10() {
        feed();
        // The HUD clock is set 15 s below the scene's time limit, the trial's budget for this
        // mode.
        StatusHud.getInstance().setTimeLeft(PenguinGameScene.timeLimit - 15);
        GameHarness.waitFor("mode 10", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getMode() == 10 && SceneManager.getInstance().getState() == 13;
            }
        });
        // After 2 s the mode must still be 10, so the cut has not moved the game past it.
        GameHarness.sleep(2000);
        assertEquals(10, SceneManager.getInstance().getMode());
    }
}
