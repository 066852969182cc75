package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;


import org.junit.Test;

/** Issue 4: the game's flow from mode to mode, driven through SceneManager and keys on the running MIDlet. */
public class GameFlowTest {

    private static final SceneManager MANAGER = SceneManager.getInstance();

    private static void waitForModeAndState(final int mode, final int state) {
        GameHarness.waitFor("mode " + mode + " state " + state, new GameHarness.Condition() {
            public boolean holds() {
                // Requires a handler too, so callers can use the new screen at once. The longer 20
                // s limit allows for mode changes.
                return MANAGER.getMode() == mode && MANAGER.getState() == state && GameHarness.handler() != null;
            }
        }, 20000);
    }

    /**
     * Next on the Game Over banner once the scene's frame loop shows it. Set from this thread, the banner can
     * also end at once (the loop may read its 10 s from an unset start), which leads to the same -8.
     */
    private static void nextOnBanner() {
        GameHarness.waitFor("banner", new GameHarness.Condition() {
            public boolean holds() {
                GameScreen h = GameHarness.handler();
                // The banner is up once its stall start is nonzero. If the game has already left
                // play, there is nothing to tap.
                return !GameState.isPlaying() || h != null && ((Long) GameHarness.field(h, "stallStartMillis")).longValue() != 0;
            }
        });
        // Taps only while still playing, so Next never reaches the screen that follows the banner.
        if (GameState.isPlaying()) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
    }

    /** Pages through the scene's opening messages with Next until it plays. */
    private static void skipMessages() {
        // At most ten pages, 300 ms apart.
        for (int i = 0; i < 10; i++) {
            GameHarness.sleep(300);
            GameScreen h = GameHarness.handler();
            // Stops when no screen or message is shown, or once play has begun.
            if (h == null || !h.hasMessage() || GameState.isPlaying()) {
                return;
            }
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
    }

    @Test
    public void newGameStartsModeOneWithItsHudAndSceneDoneMovesOn() {
        GameHarness.start();
        StatusHud hud = StatusHud.getInstance();
        // Coins added before New Game must be cleared by the reset checked below.
        hud.addCoins(70);
        // New Game from the menu: lives, level, score reset; Prey On starts
        while (GameHarness.field(GameHarness.handler(), "dialog") == null) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
        GameHarness.choose(Strings.mainMenuSet, 1);
        waitForModeAndState(1, 4);
        assertEquals(hud.getMaxEggs(), hud.getEggs());
        assertEquals(10, hud.getEggs());
        assertEquals(0, hud.getLevel());
        assertEquals(0, hud.getScore() + hud.getCoins());
        skipMessages();
        // the HUD clock counts down while the scene plays, also once stopped and started again
        hud.stop();
        hud.start();
        final int start = hud.getTimeLeft();
        GameHarness.waitFor("clock", new GameHarness.Condition() {
            public boolean holds() {
                return StatusHud.getInstance().getTimeLeft() < start;
            }
        });

        // 1-1-1: scene done, its points go to the score, then the Long March
        hud.addCoins(120);
        // The character code of '1' is sent as the key code.
        GameHarness.tap('1');
        GameHarness.tap('1');
        GameHarness.tap('1');
        waitForModeAndState(2, 13);
        // The 120 scene coins are banked into the score on moving on.
        assertEquals(120, hud.getScore());

        // Huddle Up is followed by Feed/Raptors (mode 9)
        GameHarness.start();
        GameHarness.enterMode(5, 10);
        // -2 is the scene-done event. From mode 5 it leads to mode 9.
        MANAGER.postEvent(-2);
        waitForModeAndState(9, 12);
        GameHarness.start();
    }

    @Test
    public void lostEggRestartsTheModeAndTheLastEggEndsTheGame() {
        GameHarness.newGame();
        final StatusHud hud = StatusHud.getInstance();
        final GameScreen first = GameHarness.handler();
        // as a scene does when a life is lost with eggs left
        hud.loseEgg();
        // Posting the current mode's number restarts that mode.
        MANAGER.postEvent(MANAGER.getMode());
        GameHarness.waitFor("restart", new GameHarness.Condition() {
            public boolean holds() {
                return GameHarness.handler() instanceof PenguinGameScreen && GameHarness.handler() != first
                        && MANAGER.getState() == 4;
            }
        });
        assertEquals(1, MANAGER.getMode());
        // One egg lost from 10.
        assertEquals(9, hud.getEggs());

        // last egg, score too low for the table: Game Over banner, Next, back to the menu
        hud.setEggs(1);
        hud.loseEgg();
        hud.setSlotOneEnabled(4, true);
        assertSame(Strings.GameOverLabel[0], GameState.getStateHint());
        assertSame(Strings.TooSlowLastLifeText[0], GameState.getStateText());
        // The message counter for this game-over code, read before the banner shows.
        int shown = Prefs.getInstance().digitAt(GameState.getStateCode());
        GameHarness.sleep(500);
        // the banner's text is shown once, so its message counter counts one showing
        assertTrue(Prefs.getInstance().digitAt(GameState.getStateCode()) <= shown + 1);
        nextOnBanner();
        GameHarness.waitFor("menu", new GameHarness.Condition() {
            public boolean holds() {
                return MANAGER.getState() == 1 && GameHarness.handler() instanceof TitleScreen;
            }
        });
        assertFalse(GameState.isPlaying());
        // The egg count is reset at the menu.
        assertEquals(10, hud.getEggs());

        // last egg with a high score: name entry, then the table with the new name
        HighScores saved = new HighScores();
        try {
            GameHarness.newGame();
            hud.addCoins(5000);
            hud.setEggs(1);
            hud.loseEgg();
            hud.setSlotTwoEnabled(8, true);
            assertSame(Strings.RaptorAteChickText[0], GameState.getStateText());
            nextOnBanner();
            GameHarness.waitFor("name entry", new GameHarness.Condition() {
                public boolean holds() {
                    return MANAGER.getState() == 2 && GameHarness.status() == 2;
                }
            });
            skipMessages();
            // These three keys edit the player's name before it is confirmed.
            GameHarness.tap(GameHarness.UP);
            GameHarness.tap(GameHarness.RIGHT);
            GameHarness.tap(GameHarness.DOWN);
            GameHarness.tap(GameHarness.SOFT_RIGHT);
            GameHarness.waitFor("high-score table", new GameHarness.Condition() {
                public boolean holds() {
                    return MANAGER.getState() == 2 && GameHarness.status() == 4;
                }
            });
            assertEquals("OMAYER", hud.getHighScores().getNames()[0]);
            assertEquals(5000, hud.getHighScores().getScores()[0]);
            // A freshly built table shows the name too, so the entry was stored and not only kept
            // in memory.
            assertEquals("OMAYER", new HighScores().getNames()[0]);
            assertEquals(0, hud.getScore());
            GameHarness.tap(GameHarness.SOFT_LEFT);
            GameHarness.waitFor("menu", new GameHarness.Condition() {
                public boolean holds() {
                    return MANAGER.getState() == 1 && GameHarness.handler() instanceof TitleScreen;
                }
            });
        } finally {
            saved.save("highscore");
            hud.getHighScores().load("highscore");
            // Restores the name that the next entry would start from.
            hud.getStats().setName("PLAYER");
        }
    }

    @Test
    public void gameOverTextsMatchTheirMessageCodes() {
        // each chick death shows, on the last egg, the text the scene shows with the same message counter
        String[][] texts = {Strings.RaptorAteChickText, Strings.PredatorKilledChickText, Strings.ChickFrozeCrackText,
                Strings.BlizzardChickText};
        try {
            for (int code = 8; code <= 11; code++) {
                GameState.setState(code);
                // Each game-over state maps to code 37 + state. For example, 8 gives 45.
                assertEquals(37 + code, GameState.getStateCode());
                assertSame(texts[code - 8][0], GameState.getStateText());
            }
        } finally {
            // -1 clears the state so it does not carry into other tests.
            GameState.setState(-1);
        }
    }

    @Test
    public void trialCutsEachModeAndEndsAfterTheLastOne() {
        GameHarness.start();
        StatusHud hud = StatusHud.getInstance();
        PlayerProfile stats = hud.getStats();
        try {
            GameHarness.enterMode(9, 12);
            skipMessages();
            // the scene's budget of HUD seconds (15) used up: -18, refused, -19 moves on
            hud.setTimeLeft(hud.getTimeLeft() - 15);
            waitForModeAndState(10, 13);
            // After the first cut the trial goes on: not licensed, not yet expired.
            assertFalse(stats.isLicensed());
            assertFalse(stats.isExpired());

            skipMessages();
            // Mode 10's budget is 20 seconds, and it is the last mode in the trial.
            hud.setTimeLeft(hud.getTimeLeft() - 20);
            GameHarness.waitFor("menu", new GameHarness.Condition() {
                public boolean holds() {
                    return MANAGER.getState() == 1 && GameHarness.handler() instanceof TitleScreen;
                }
            }, 20000);
            assertTrue(stats.isExpired());
            // Once expired, the menu entries 0 and 1 are disabled while entry 5 stays enabled.
            assertFalse(Strings.mainMenuSet.isEnabled(0));
            assertFalse(Strings.mainMenuSet.isEnabled(1));
            assertTrue(Strings.mainMenuSet.isEnabled(5));
        } finally {
            // Clears the expiry so later tests can start games.
            stats.setExpired(false);
            GameHarness.start();
        }
    }

    @Test
    public void pauseMenuResumesHelpsAndGoesBackToTheMenuInEveryMode() {
        GameHarness.newGame();
        skipMessages();
        GameScreen scene = GameHarness.handler();
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.choose(Strings.pauseMenuSet, 0);
        // Entry 0 closes the dialog and play resumes.
        assertSame(null, GameHarness.field(scene, "dialog"));
        assertTrue(scene.isUpdating());

        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.choose(Strings.pauseMenuSet, 1);
        assertTrue(scene.hasMessage());
        skipMessages();

        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.choose(Strings.pauseMenuSet, 2);
        assertTrue(scene.isMenuVisible());
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        // The right soft key turns to the second page (index 1). The left soft key then closes the
        // pages.
        assertEquals(1, ((Integer) GameHarness.field(scene, "menuPageIndex")).intValue());
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertFalse(scene.isMenuVisible());

        // Pairs of mode and the state that mode runs in, as enterMode expects.
        int[][] modes = {{1, 4}, {2, 13}, {3, 5}, {4, 7}, {5, 10}, {9, 12}, {10, 13}};
        for (int i = 0; i < modes.length; i++) {
            GameHarness.start();
            if (modes[i][0] == 1) {
                GameHarness.newGame();
            } else {
                GameHarness.enterMode(modes[i][0], modes[i][1]);
            }
            skipMessages();
            GameHarness.tap(GameHarness.SOFT_LEFT);
            GameHarness.choose(Strings.pauseMenuSet, 3);
            GameHarness.waitFor("menu from mode " + modes[i][0], new GameHarness.Condition() {
                public boolean holds() {
                    return MANAGER.getState() == 1 && GameHarness.handler() instanceof TitleScreen;
                }
            });
        }
    }
}
