/*
 * Runs the title screen as a status-driven state machine. The constructor picks the first status,
 * onUpdate acts once on the current status and moves it to a waiting status, and onMessage and
 * onDialogSelect react to the player's answers by setting the next status or opening another menu.
 * Before a menu is shown, the refresh methods enable or disable its entries from the HUD's player
 * profile and from Prefs. paintGame draws a white field and the background image, centred with a
 * border on screens larger than 176 by 220, and paintOverlay draws the HUD on top.
 */
package com.mobile.penguins;

import com.al.mobile.cache.ImageCache;
import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.SelectionList;
import com.al.mobile.xgamecanvas.SoundManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * Title Screen Class
 * Shows the start-up messages and drives the main menu and its sub menus
 * (options, sound, language, vibration, version and level selection).
 */
public final class TitleScreen extends GameScreen {

    /**
     * Static, so each new TitleScreen overwrites the menu and autoStart flag shared with any
     * earlier instance.
     */
    private static SelectionList menu;
    private static boolean autoStart = false;
    /**
     * Language index used to pick the entry from the localized Strings arrays for messages and
     * button labels; the constructor loads it from Prefs and the language menu updates it.
     */
    private static int selectedIndex2;
    private static boolean allLevelsUnlocked = false;
    private Image backgroundImage;

    public TitleScreen(SelectionList menu, boolean autoStart) {

        super(LifeOfPenguins.getInstance());
        enableOptimizedRender();
        TitleScreen.menu = menu;
        TitleScreen.autoStart = autoStart;
        TitleScreen.selectedIndex2 = Prefs.getInstance().getLanguage();
        backgroundImage = ImageCache.getImage("/bgImage.jpg");
        PlayerProfile profile = StatusHud.getInstance().getStats();
        // A licensed profile goes straight to status 4 (main menu); otherwise status 98 shows the
        // trial message first, which moves to 99, and dismissing it in onMessage returns to 4.
        setStatus(profile.isLicensed() ? 4 : 98);
        setRendering(true);
    }

    @Override
    public int getTimeout() {
        return -1;
    }

    @Override
    protected void onUpdate() {
        // Each status shows one dialog or message and then moves to a waiting status (98→99, 4→5,
        // 10→9, 20→19), so the dialog is not reopened on the next update.
        PlayerProfile profile = null;

        switch (getStatus()) {
            case 98:
                showMessage(Strings.TrialThanksText[selectedIndex2], 0, 0, 0, 0);
                setStatus(99);
                break;
            case 4:
                showDialog(menu, autoStart);
                // Status 5 is the idle main-menu state; the case below re-checks the profile on
                // every update while it lasts.
                setStatus(5);
                //Play the theme music;
                if (!this.isSoundPlaying()) {
                    // The theme is queued only when nothing is already playing, so returning to
                    // status 4 does not restart the music.
                    queueSound("/theme.mid");
                }
                break;
            case 10:
                showMessageWithButtons(Strings.ExitConfirm[selectedIndex2], 0, Strings.YesLabel[selectedIndex2], 0, 0, 0);
                setStatus(9);
                break;
            case 20:
                showMessage(Strings.TrialThanksText[selectedIndex2], 0, 0, 0, 0);
                setStatus(19);
                break;
            case 5:

                profile = StatusHud.getInstance().getStats();

                // When a licensed profile is still marked expired, the flag is cleared and the
                // main menu is reshown with entry 1 enabled and entry 5 disabled. Clearing the
                // flag first keeps this from repeating on every update.
                if (profile.isExpired() && profile.isLicensed()) {
                    profile.setExpired(false);
                    Strings.mainMenuSet.setEnabled(1, true);
                    Strings.mainMenuSet.setEnabled(5, false);
                    showDialog(Strings.mainMenuSet, false);
                }

                break;
            case 81:
                // Statuses 81 and 82 both rebuild the main menu's enabled entries and then wait in
                // 99 until a message is dismissed.
                refreshMainMenu();
                setStatus(99);
                break;
            case 82:
                refreshMainMenu();
                setStatus(99);
                break;

            default:
                break;
        }
    }

    @Override
    protected void paintGame(Graphics g) {

        g.setColor(0xffffff);

        g.fillRect(0, 0, getCanvasWidth(), getPlayHeight());

        int borderSize;

        int xPos;
        int yPos;

        // The image is centred only when the screen exceeds 176 by 220 in either dimension.
        // Example: a 240x320 screen gives x = (240-176)/2 - 2 = 30 and y = (320-220)/2 - 2 = 48.
        // If only one dimension is larger, the other offset comes out negative.
        if (getScreenHeight() > 220 || getScreenWidth() > 176) {

            xPos = (getScreenWidth() - 176) / 2;
            yPos = (getScreenHeight() - 220) / 2;

            // centre the background and leave room for the border
            borderSize = 2;
            xPos -= borderSize;
            yPos -= borderSize;

            // draw a border around the background area
            g.setColor(0x6e8fb5);

            if (backgroundImage != null) {
                // The border rectangle starts a further borderSize above and left of the image, is
                // the image width plus both borders wide, and has a fixed height of 186.
                g.fillRect(xPos - borderSize, yPos - borderSize,
                        backgroundImage.getWidth() + (borderSize * 2), 186);
            }
        } else {
            yPos = 0;
            xPos = 0;
        }

        if (backgroundImage != null) {
            g.drawImage(backgroundImage, xPos, yPos, 0);

        }




    }

    @Override
    protected void paintOverlay(Graphics g) {
        StatusHud sis;
        if ((sis = StatusHud.getInstance()) == null) {
            return;
        }
        sis.paint(g);
    }

    @Override
    public void handleKey(int keyCode) {

        StatusHud sis;
        // Without a HUD instance the key is dropped and never reaches the base screen's handling.
        if ((sis = StatusHud.getInstance()) == null) {
            return;
        }

        super.handleKey(keyCode);
    }

    @Override
    protected void onMessage(String label) {

        // Labels are compared with ==, so a branch matches only when the label is the same String
        // object taken from the Strings array for the current language.
        if (getStatus() == 9 && label == Strings.NoLabel[selectedIndex2]) {

            setStatus(4);
        } else if (getStatus() == 9 && label == Strings.YesLabel[selectedIndex2]) {
            // Status 9 is the exit confirmation opened from status 10. Yes exits and No returns to
            // the main menu through status 4.
            LifeOfPenguins.getInstance().exitGame();
        } else if (getStatus() == 19) {
            LifeOfPenguins.getInstance().exitGame();
        } else if (getStatus() == 99) {
            setStatus(4);
        } else if (getStatus() == 80 && label == Strings.YesLabel[selectedIndex2]) {
            // nothing to do
        } else if (getStatus() == 80 && label == Strings.NoLabel[selectedIndex2]) {
            // Answering No at status 80 goes through 82, which refreshes the main menu before
            // waiting in 99.
            setStatus(82);
        }
    }

    @Override
    protected void onDialogSelect(SelectionList list, int index2) {

        // All four singletons must exist before any menu choice is handled; if one is missing, the
        // selection is ignored.
        final SceneManager sceneManager = SceneManager.getInstance();
        if (sceneManager == null) {
            return;
        }
        StatusHud sis = StatusHud.getInstance();
        if (sis == null) {
            return;
        }
        SoundManager sm = SoundManager.getInstance();
        if (sm == null) {
            return;
        }
        Prefs prefs = Prefs.getInstance();
        if (prefs == null) {
            return;
        }

        if (list == Strings.mainMenuSet) {

            // Main menu entries 0, 1, 2, 4 and 5 post events -7, -12, -14, -16 and -18 to the
            // scene manager. Entry 3 opens options, and -2 starts the exit confirmation through
            // status 10.
            switch (index2) {

                case 0:
                    sceneManager.postEvent(-7);
                    break;

                case 1:
                    sceneManager.postEvent(-12);
                    break;

                // option
                case 3:
                    refreshOptionsMenu();
                    showDialog(Strings.optionsMenuSet, false);
                    break;

                case 2:
                    sceneManager.postEvent(-14);
                    break;

                case 4:
                    sceneManager.postEvent(-16);
                    break;

                case 5:
                    sceneManager.postEvent(-18);
                    break;

                case -2:

                    setStatus(10);
                    break;
            }
           
        } else // Options Menu
        if (list == Strings.optionsMenuSet) {

            // In the options and sub menus, index -1 is the back choice and returns to the parent
            // menu.
            switch (index2) {

                // sound options
                case 0:
                    refreshSoundMenu();
                    showDialog(Strings.soundSet, false);
                    break;

                //Language Options
                case 1:
                    refreshLanguageMenu();
                    showDialog(Strings.languageSet, false);
                    break;

                //Vibrate Options
                case 2:
                    refreshVibrationMenu();
                    showDialog(Strings.vibrationSet, false);
                    break;

                // clear game progress
                case 3:
                    // After progress is reset, the options menu is refreshed so that entry 3
                    // reflects Prefs.isProgressCleared before it is reshown.
                    prefs.resetProgress();
                    refreshOptionsMenu();
                    showDialog(Strings.optionsMenuSet, false);
                    break;

                // version selection
                case 4:
                    showDialog(Strings.difficultySet, false);
                    break;

                // back to main menu
                case -1:
                    showDialog(Strings.mainMenuSet, true);
                    break;
            }
        } else // sound menu
        if (list == Strings.soundSet) {
            switch (index2) {
                // sound on
                case 0:

                    prefs.setSoundOn(true);
                    // Turning sound on queues the theme at once. Turning it off clears pending
                    // sounds in the SoundManager and stops playing ones.
                    queueSound("/theme.mid");
                    showDialog(Strings.optionsMenuSet, true);

                    break;

                // sound off
                case 1:
                    prefs.setSoundOn(false);
                    sm.clearPending();
                    stopAllSounds();

                    showDialog(Strings.optionsMenuSet, true);

                    break;

                // back to Options List Menu
                case -1:
                    showDialog(Strings.optionsMenuSet, true);
                    break;
            }
        } else // Language menu
        if (list == Strings.languageSet) {
            // index has language to set
            switch (index2) {
                // back to Options List Menu
                case -1:
                    showDialog(Strings.optionsMenuSet, true);
                    break;

                default:

                    // Any index other than -1 is taken as a language index; storing it in
                    // selectedIndex2 switches the text of later messages and labels.
                    prefs.setLanguage(index2);
                    TitleScreen.selectedIndex2 = index2;
                    showDialog(Strings.optionsMenuSet, true);
                    break;
            }
        } else // Vibrate Menu
        if (list == Strings.vibrationSet) {
            switch (index2) {
                // vibration on
                case 0:
                    prefs.setVibeOn(true);
                    showDialog(Strings.optionsMenuSet, true);
                    break;

                // vibration off
                case 1:
                    prefs.setVibeOn(false);
                    showDialog(Strings.optionsMenuSet, true);
                    break;

                //Back to Menu
                case -1:
                    showDialog(Strings.optionsMenuSet, true);
                    break;
            }
        } else // version menu
        if (list == Strings.difficultySet) {

            // need index + 1 for version value
            sis.getStats().setSaveVersion(index2 + 1);

            // refresh menus
            refreshMainMenu();

            // Difficulty index 0 stores save version 1, index 1 stores version 2, and so on. The
            // main menu is refreshed and shown again without the announce flag.
            showDialog(Strings.mainMenuSet, false);
        } else // level selector
        if (list == Strings.gameSet) {
            int level = 0;

            // Indices 0 to 4 map to levels 1 to 5, index 5 to level 9 and index 6 to level 10. Any
            // other index returns to the main menu without posting an event.
            switch (index2) {

                // back to main menu
                case -1:
                    showDialog(Strings.mainMenuSet, true);
                    return;

                // level 1
                case 0:
                    level = 1;
                    break;

                // level 2
                case 1:
                    level = 2;
                    break;

                // level 3
                case 2:
                    level = 3;
                    break;

                // level 4
                case 3:
                    level = 4;
                    break;

                case 4:
                    level = 5;
                    break;

                case 5:
                    level = 9;
                    break;

                case 6:
                    level = 10;
                    break;

                default:
                    showDialog(Strings.mainMenuSet, true);
                    return;
            }

            // check if level selected is unlocked or not
            if (allLevelsUnlocked || level <= sceneManager.getMode()) {
                // A level is posted as an event only if it is at most the scene manager's mode or
                // all levels are unlocked. Example: with mode 4, index 5 gives level 9, which is
                // above 4, so the main menu is shown instead.
                sceneManager.postEvent(level);
            } else {
                showDialog(Strings.mainMenuSet, true);
            }
        }
    }

    public void refreshMainMenu() {
        PlayerProfile epStats = null;

        StatusHud sis = StatusHud.getInstance();
        if (sis == null) {
            return;
        }

        epStats = sis.getStats();

        // Entry 0 starts enabled only when there is a nonzero score or a finished profile. The
        // licence checks below can then override it.
        if (sis.getScore() != 0) {
            Strings.mainMenuSet.setEnabled(0, true);
        } else if (epStats.isFinished()) {
            Strings.mainMenuSet.setEnabled(0, true);
        } else {
            Strings.mainMenuSet.setEnabled(0, false);
        }

        // game is expired and not licensed
        if (epStats.isExpired() && !epStats.isLicensed()) {
            // An expired unlicensed profile keeps only entry 5. An unlicensed profile that has not
            // expired gets entries 1 and 5, and a licensed one gets entry 1 with entry 0 left as
            // computed above.
            Strings.mainMenuSet.setEnabled(0, false);
            Strings.mainMenuSet.setEnabled(1, false);
            Strings.mainMenuSet.setEnabled(5, true);
        } // game is not licensed
        else if (!epStats.isLicensed()) {
            Strings.mainMenuSet.setEnabled(0, false);
            Strings.mainMenuSet.setEnabled(1, true);
            Strings.mainMenuSet.setEnabled(5, true);
        } // game is licensed
        else {
            Strings.mainMenuSet.setEnabled(1, true);
            Strings.mainMenuSet.setEnabled(5, false);
        }
    }

    public void refreshOptionsMenu() {
        StatusHud sis;
        if ((sis = StatusHud.getInstance()) == null) {
            return;
        }

        Prefs prefs = Prefs.getInstance();
        // Entry 3 (clear progress) is enabled only while progress is not already cleared. An
        // unlicensed profile then loses both entry 3 and entry 4.
        if (!prefs.isProgressCleared()) {
            Strings.optionsMenuSet.setEnabled(3, true);
        } else {
            Strings.optionsMenuSet.setEnabled(3, false);
        }

        // unlicensed games get neither option
        if (!sis.getStats().isLicensed()) {
            Strings.optionsMenuSet.setEnabled(3, false);
            Strings.optionsMenuSet.setEnabled(4, false);
        }
    }

    @Override
    public void showDialog(SelectionList dialog, boolean announce) {
        super.showDialog(dialog, announce);
        // Every menu shown here also turns updating on and resumes the HUD, so onUpdate keeps
        // running while the dialog is open.
        setUpdating(true);
        StatusHud.getInstance().resume();

    }

    public void refreshSoundMenu() {
        Prefs prefs = Prefs.getInstance();

        // The entry matching the current setting is disabled, so only the opposite choice can be
        // picked; the vibration menu follows the same rule.
        if (prefs.isSoundOn()) {
            Strings.soundSet.setEnabled(1, true);
            Strings.soundSet.setEnabled(0, false);
        } else {
            Strings.soundSet.setEnabled(1, false);
            Strings.soundSet.setEnabled(0, true);
        }
    }

    public void refreshLanguageMenu() {

        for (int i = 0; i < Strings.languageSet.currentOptions().length; i++) {
            Strings.languageSet.setEnabled(i, true);
        }

        Prefs prefs = Prefs.getInstance();
        // Every language is enabled first, then only the current one is disabled. The stored
        // language index must be within the option count.
        Strings.languageSet.setEnabled(prefs.getLanguage(), false);
    }

    public void refreshVibrationMenu() {
        Prefs prefs = Prefs.getInstance();

        if (prefs.isVibeOn()) {
            Strings.vibrationSet.setEnabled(1, true);
            Strings.vibrationSet.setEnabled(0, false);
        } else {
            Strings.vibrationSet.setEnabled(1, false);
            Strings.vibrationSet.setEnabled(0, true);
        }
    }

    @Override
    public void onTimeout() {
        SceneManager sceneManager;
        if ((sceneManager = SceneManager.getInstance()) == null) {
            return;
        }
        // On timeout, event -8 is posted to the scene manager; this does nothing when no scene
        // manager instance exists.
        sceneManager.postEvent(-8);
    }

    @Override
    public void onPause() {
    }
}
