/*
 * Drives the title menus by keys and checks SelectionList flags, Prefs records and screen changes.
 * mainMenu() brings the game to the main menu from wherever it is: it starts the MIDlet if needed,
 * posts event -4 unless that menu is already shown, passes the trial message and waits for the
 * main menu dialog. Tests chain choose and waitForDialog calls, each aimed at the dialog shown at
 * that moment. Quitting runs main() in a child JVM because it ends the MIDlet and halts the
 * process.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Issue 3: the title menus, driven by keys on the running MIDlet. */
public class MenuTest {

    private static Object shownDialog() {
        GameScreen h = GameHarness.handler();
        // Returns the current handler's dialog field, or null while no handler is set.
        return h == null ? null : GameHarness.field(h, "dialog");
    }

    /** The main menu after the trial message, from wherever the game is. */
    static TitleScreen mainMenu() {
        if (LifeOfPenguins.getInstance() == null) {
            // The MIDlet is started only when no instance exists, so later tests reuse the running
            // one.
            GameHarness.start();
        }
        // The round trip is skipped only when state 1 already shows the main menu set. Otherwise
        // the wait requires a different TitleScreen instance, so the old screen cannot satisfy it.
        if (!(SceneManager.getInstance().getState() == 1 && shownDialog() == Strings.mainMenuSet)) {
            final GameScreen old = GameHarness.handler();
            SceneManager.getInstance().postEvent(-4);
            GameHarness.waitFor("menu", new GameHarness.Condition() {
                public boolean holds() {
                    return SceneManager.getInstance().getState() == 1 && GameHarness.handler() instanceof TitleScreen
                            && GameHarness.handler() != old;
                }
            });
        }
        final TitleScreen title = (TitleScreen) GameHarness.handler();
        GameHarness.waitFor("trial message or menu", new GameHarness.Condition() {
            public boolean holds() {
                // Status 99 is the trial message, which SOFT_RIGHT passes; status 5 is the menu.
                if (title.getStatus() == 99) {
                    GameHarness.tap(GameHarness.SOFT_RIGHT);
                }
                return title.getStatus() == 5;
            }
        });
        GameHarness.waitForDialog(Strings.mainMenuSet);
        return title;
    }

    private static void waitForState(final int state) {
        GameHarness.waitFor("state " + state, new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getState() == state;
            }
        });
    }

    @Test
    public void soundVibrationAndLanguageAreStoredAndBackLeavesThemAlone() {
        mainMenu();
        Prefs prefs = Prefs.getInstance();
        // Entry 3 opens the options menu that the following choose calls act on.
        GameHarness.choose(Strings.mainMenuSet, 3);

        // Sound: the current setting is greyed; Off is stored and stops the theme; Back changes nothing
        GameHarness.choose(Strings.optionsMenuSet, 0);
        GameHarness.waitForDialog(Strings.soundSet);
        // With sound on, its current setting (On, index 0) is greyed.
        assertFalse(Strings.soundSet.isEnabled(0));
        GameHarness.choose(Strings.soundSet, 1);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        assertFalse(prefs.isSoundOn());
        // Record 2 holds the sound setting as the text "true" or "false".
        assertEquals("false", prefs.readRecord(2));
        GameHarness.choose(Strings.optionsMenuSet, 0);
        GameHarness.waitForDialog(Strings.soundSet);
        // After switching to Off, On becomes selectable again.
        assertTrue(Strings.soundSet.isEnabled(0));
        // SOFT_LEFT is Back. It returns to the options menu and leaves the stored setting
        // unchanged.
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        assertFalse(prefs.isSoundOn());
        GameHarness.choose(Strings.optionsMenuSet, 0);
        GameHarness.choose(Strings.soundSet, 0);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        assertTrue(prefs.isSoundOn());
        assertEquals("true", prefs.readRecord(2));

        // Vibration: stored, read back by a new Prefs (a restart); Back changes nothing
        GameHarness.choose(Strings.optionsMenuSet, 2);
        GameHarness.choose(Strings.vibrationSet, 1);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        assertFalse(prefs.isVibeOn());
        assertFalse(new Prefs().isVibeOn());
        GameHarness.choose(Strings.optionsMenuSet, 2);
        GameHarness.waitForDialog(Strings.vibrationSet);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        assertFalse(prefs.isVibeOn());
        GameHarness.choose(Strings.optionsMenuSet, 2);
        GameHarness.choose(Strings.vibrationSet, 0);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        assertTrue(new Prefs().isVibeOn());

        // Language: Chinese is stored and every menu and label follows it; Back changes nothing
        GameHarness.choose(Strings.optionsMenuSet, 1);
        GameHarness.waitForDialog(Strings.languageSet);
        // Language 0 is current, so its entry is greyed.
        assertFalse(Strings.languageSet.isEnabled(0));
        GameHarness.choose(Strings.languageSet, 1);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        // The finally block restores language 0 even if an assert fails, so later tests see the
        // default strings.
        try {
            assertEquals(1, prefs.getLanguage());
            assertEquals(1, new Prefs().getLanguage());
            // assertSame checks identity: the options menu must hand out the Chinese array object
            // itself, and the left label must be BackLabel[1].
            assertSame(Strings.OptionsMenuItemsZh, Strings.optionsMenuSet.currentOptions());
            assertSame(Strings.BackLabel[1], GameHarness.field(GameHarness.handler(), "leftLabel"));
            GameHarness.choose(Strings.optionsMenuSet, 1);
            GameHarness.waitForDialog(Strings.languageSet);
            GameHarness.tap(GameHarness.SOFT_LEFT);
            GameHarness.waitForDialog(Strings.optionsMenuSet);
            assertEquals(1, prefs.getLanguage());
            // A second Back from options reaches the main menu, whose right label must now be the
            // Chinese Quit text.
            GameHarness.tap(GameHarness.SOFT_LEFT);
            GameHarness.waitForDialog(Strings.mainMenuSet);
            assertSame(Strings.QuitLabel[1], GameHarness.field(GameHarness.handler(), "rightLabel"));
            GameHarness.choose(Strings.mainMenuSet, 3);
            GameHarness.choose(Strings.optionsMenuSet, 1);
            // Language 0 is chosen through the menu. The finally block only acts if this step is
            // never reached.
            GameHarness.choose(Strings.languageSet, 0);
            GameHarness.waitForDialog(Strings.optionsMenuSet);
        } finally {
            if (prefs.getLanguage() != 0) {
                prefs.setLanguage(0);
            }
        }
        assertEquals(0, new Prefs().getLanguage());
        assertSame(Strings.OptionsMenuItems, Strings.optionsMenuSet.currentOptions());
    }

    @Test
    public void aListWithoutEnabledFlagsHasEveryOptionEnabled() {
        mainMenu();
        // A null enabled-flags argument leaves every option enabled, so the first enabled index is
        // 0.
        SelectionList list = new SelectionList(new String[][] {{"A", "B"}, {"A", "B"}}, null, false);
        assertTrue(list.isEnabled(1));
        assertEquals(0, list.firstEnabledIndex());
    }

    @Test
    public void resetMessagesAndDifficultyStayGreyedInTheTrial() {
        mainMenu();
        GameHarness.choose(Strings.mainMenuSet, 3);
        GameHarness.waitForDialog(Strings.optionsMenuSet);
        // Options 3 and 4 are the reset-messages and difficulty entries, which the trial keeps
        // disabled.
        assertFalse(Strings.optionsMenuSet.isEnabled(3));
        assertFalse(Strings.optionsMenuSet.isEnabled(4));
        // up from Sound skips both greyed entries
        GameHarness.tap(GameHarness.UP);
        assertEquals(2, GameHarness.intField(GameHarness.handler(), "selectedIndex"));
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.waitForDialog(Strings.mainMenuSet);
    }

    @Test
    public void aboutAndHighScoresShowTheirScreenAndBackReturnsToTheMenu() {
        mainMenu();
        // Main menu entry 4 leads to state 2 with an InfoScreen, and status 6 is its about page.
        GameHarness.choose(Strings.mainMenuSet, 4);
        waitForState(2);
        final GameScreen about = GameHarness.handler();
        assertTrue(about instanceof InfoScreen);
        GameHarness.waitFor("about page", new GameHarness.Condition() {
            public boolean holds() {
                return about.getStatus() == 6;
            }
        });
        // Painting onto a 176 by 220 off-screen image checks that drawing the page does not throw.
        Image screen = Image.createImage(176, 220);
        ((InfoScreen) about).paintGame(screen.getGraphics());
        GameHarness.tap(GameHarness.SOFT_LEFT);
        waitForState(1);

        mainMenu();
        // Entry 2 leads to the same state 2 screen, and status 4 is its high-score table.
        GameHarness.choose(Strings.mainMenuSet, 2);
        waitForState(2);
        final GameScreen table = GameHarness.handler();
        GameHarness.waitFor("high-score table", new GameHarness.Condition() {
            public boolean holds() {
                return table.getStatus() == 4;
            }
        });
        // the whole table is drawn (the top entry used to be read from index 20 and threw)
        ((InfoScreen) table).paintGame(screen.getGraphics());
        HighScores scores = StatusHud.getInstance().getHighScores();
        // The table holds five default names and scores in descending order.
        assertArrayEquals(new String[] {"ICY", "FLIPPER", "PEBBLE", "WADDLE", "SNOWY"}, scores.getNames());
        assertArrayEquals(new int[] {1000, 800, 600, 400, 200}, scores.getScores());
        GameHarness.tap(GameHarness.SOFT_LEFT);
        waitForState(1);
        assertTrue(GameHarness.handler() instanceof TitleScreen);
    }

    @Test
    public void buyAsksTheLicenceClientAndComesBackToTheMenuAsTheTrial() {
        // also after a game was left through the pause menu (its mode stays set)
        mainMenu();
        // A game is started and then left, so the Buy path is checked with a game mode already
        // set.
        GameHarness.newGame();
        mainMenu();
        final TitleScreen before = (TitleScreen) GameHarness.handler();
        // Entry 5 is Buy. The wait needs a fresh TitleScreen in state 1.
        GameHarness.choose(Strings.mainMenuSet, 5);
        GameHarness.waitFor("menu again", new GameHarness.Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getState() == 1 && GameHarness.handler() instanceof TitleScreen
                        && GameHarness.handler() != before;
            }
        });
        // The game stays unlicensed, and entries 5 and 1 stay enabled as in the trial.
        assertFalse(StatusHud.getInstance().getStats().isLicensed());
        assertTrue(Strings.mainMenuSet.isEnabled(5));
        assertTrue(Strings.mainMenuSet.isEnabled(1));
        // After half a second the state must still be 1, so nothing switches away from the menu
        // afterwards.
        GameHarness.sleep(500);
        assertEquals(1, SceneManager.getInstance().getState());
    }

    /** Quitting ends the MIDlet, so it runs in a JVM of its own (see main). */
    @Test
    public void quitYesEndsTheMidlet() throws Exception {
        // Builds the path to this JVM's java launcher and reruns this class's main with the same
        // class path. Output goes to target/quit-test.log.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), MenuTest.class.getName())
                .redirectErrorStream(true).redirectOutput(new File("target/quit-test.log")).start();
        // The child JVM must end within 60 seconds. Exit value 0 means main saw the MIDlet
        // destroyed.
        assertTrue("child JVM did not end", p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    /** Child JVM of quitYesEndsTheMidlet: Quit, Yes; exits 0 once the MIDlet is destroyed. */
    public static void main(String[] args) {
        // The exit code stays 1 unless every step below completes, and any Throwable is printed
        // before the halt.
        int code = 1;
        try {
            final TitleScreen title = mainMenu();
            // SOFT_RIGHT on the main menu is Quit, and status 9 is the exit question.
            GameHarness.tap(GameHarness.SOFT_RIGHT);
            GameHarness.waitFor("exit question", new GameHarness.Condition() {
                public boolean holds() {
                    return title.getStatus() == 9;
                }
            });
            // SOFT_LEFT answers Yes.
            GameHarness.press(GameHarness.SOFT_LEFT);
            GameHarness.waitFor("destroyed", new GameHarness.Condition() {
                public boolean holds() {
                    return LifeOfPenguins.getInstance().isDestroyed();
                }
            });
            code = 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // halt ends the JVM at once without running shutdown hooks, whatever threads the MIDlet
        // still has running.
        Runtime.getRuntime().halt(code);
    }
}
