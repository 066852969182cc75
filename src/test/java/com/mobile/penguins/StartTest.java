/*
 * Starts the game unlicensed and passes the title screen's trial message (status 99) to reach the
 * main menu (status 5). On the menu, entry 0 should be disabled and entries 1 and 5 enabled.
 * SOFT_RIGHT on the menu then opens status 9, and a second SOFT_RIGHT declines quitting, so the
 * menu returns and the game keeps running.
 */
package com.mobile.penguins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.al.mobile.tools.Strings;

import org.junit.Test;

public class StartTest {

    private static void waitForStatus(final TitleScreen title, final int status) {
        GameHarness.waitFor("title status " + status, new GameHarness.Condition() {
            public boolean holds() {
                return title.getStatus() == status;
            }
        });
    }

    @Test
    public void startsThroughTheTrialMessageToTheMainMenuAndQuitCanBeDeclined() {
        GameHarness.start();
        assertFalse(StatusHud.getInstance().getStats().isLicensed());
        final TitleScreen title = (TitleScreen) GameHarness.handler();
        GameHarness.waitFor("trial message or menu", new GameHarness.Condition() {
            public boolean holds() {
                return title.getStatus() == 99 || title.getStatus() == 5;
            }
        });
        // The message may take several taps before the title leaves status 99.
        while (title.getStatus() == 99) {
            GameHarness.tap(GameHarness.SOFT_RIGHT);
        }
        waitForStatus(title, 5);
        assertFalse(Strings.mainMenuSet.isEnabled(0));
        assertTrue(Strings.mainMenuSet.isEnabled(1));
        assertTrue(Strings.mainMenuSet.isEnabled(5));

        GameHarness.tap(GameHarness.SOFT_RIGHT);
        waitForStatus(title, 9);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        waitForStatus(title, 5);
        assertTrue(LifeOfPenguins.getInstance().isRunning());
    }
}
