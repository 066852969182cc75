/*
 * Runs the game as a MIDlet that keeps one lifecycle state code, which the is-methods and getState
 * read. Only the first startApp sets the canvas, starts the scene thread and posts the opening
 * event. Shutdown, from the host or from an Exit command through exitGame, stops the scene manager
 * and HUD and clears sound before the host is notified.
 */
package com.mobile.penguins;

import com.al.mobile.xgamecanvas.GameScreenCanvas;
import com.al.mobile.xgamecanvas.SoundManager;
import com.bpi.pa.client.LicenseClient;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas, starts the scene manager and posts the
 * first event (-18, licence start, then the title and the main menu).
 */
public final class LifeOfPenguins extends MIDlet implements CommandListener {

    private static LifeOfPenguins instance;

    public LicenseClient licenseClient = new LicenseClient();

    /** 0 new, 1 active, 2 paused, 3 destroyed. */
    private int state;

    public LifeOfPenguins() {
        // The static reference is set only here, so getInstance returns null until the host has
        // built the MIDlet; the test harness reaches the display through it.
        instance = this;
    }

    public static LifeOfPenguins getInstance() {
        return instance;
    }

    public static Font getFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void startApp() {
        // Only the 0 to 1 move does the setup below; a resume from paused (2) just sets 1, so no
        // second scene thread is started.
        final boolean first = state == 0;
        state = 1;
        if (first) {
            Display.getDisplay(this).setCurrent(GameScreenCanvas.getInstance());
            new Thread(SceneManager.getInstance()).start();
            SceneManager.getInstance().postEvent(-18);
        }
    }

    public void pauseApp() {
        state = 2;
    }

    protected void destroyApp(final boolean unconditional) {
        state = 3;
        SceneManager.getInstance().stop();
        StatusHud.getInstance().stop();
        SoundManager.getInstance().clear();
    }

    public void exitGame() {
        // destroyApp runs first so the scene and HUD are stopped before notifyDestroyed tells the
        // host the MIDlet is gone.
        destroyApp(true);
        notifyDestroyed();
    }

    public boolean isDestroyed() {
        return state == 3;
    }

    public int getState() {
        return state;
    }

    public boolean isPaused() {
        return state == 2;
    }

    public boolean isRunning() {
        return state == 1;
    }

    public void commandAction(final Command command, final Displayable displayable) {
        if (command.getCommandType() == Command.EXIT) {
            exitGame();
        }
    }
}
