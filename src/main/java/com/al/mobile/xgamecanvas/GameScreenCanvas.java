/*
 * A full-screen game canvas that forwards key events to a swappable GameScreen handler and pauses
 * or resumes the midlet as the canvas is hidden or shown. Hiding schedules a timer that pauses the
 * midlet after 15 seconds; any key event or showNotify cancels that timer and restarts the midlet
 * if it is not running. getInstance prefers whichever GameScreenCanvas is currently on the
 * display, falling back to a static instance that showNotify keeps updated.
 */
package com.al.mobile.xgamecanvas;

import com.mobile.penguins.LifeOfPenguins;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreenCanvas extends GameCanvas {

    private static GameScreenCanvas current;

    private GameScreen handler;
    private Graphics graphics;
    private volatile TimerTask pauseTask;
    private volatile Timer pauseTimer;

    
    /**
     * Creates a new game screen for use.
     */
    private GameScreenCanvas(final GameScreen handlerN) {
        // false leaves key events enabled, so the keyPressed, keyReleased and keyRepeated
        // callbacks below are delivered.
        super(false);
        handler = handlerN;
        setFullScreenMode(true);
    }

    public final static synchronized void clearCurrent() {
        current = null;
    }

    private final static synchronized void setCurrent(GameScreenCanvas screen) {
        current = screen;
    }

    /**
     * Each key callback first cancels a pending pause and resumes the midlet, then queues the code
     * only if a handler is set; with no handler the key is dropped.
     */
    protected final void keyPressed(final int code) {
        cancelPauseTask();
        resumeGame();

        if (handler != null) {
            handler.queueKeyPress(code);
        }
    }

    protected final void keyReleased(final int code) {
        cancelPauseTask();
        resumeGame();

        if (handler != null) {
            handler.queueKeyRelease(code);
        }
    }

    protected final void keyRepeated(final int code) {
        cancelPauseTask();
        resumeGame();

        if (handler != null) {
            handler.queueKeyRepeat(code);
        }
    }

    public final int getWidth() {
        return super.getWidth();
    }

    public final int getHeight() {
        return super.getHeight();
    }

    /**
     * Returns the single instance of <b>GameScreenCanvas</b> used for drawing.
     * 
     * @return GameScreenCanvas The screen used for drawing.
     */
    public final static synchronized GameScreenCanvas getInstance() {
        // A canvas already on screen wins over the stored instance; otherwise a canvas with a null
        // handler is created lazily, and it ignores keys until setHandler is called.
        final Displayable currentDisplay = Display.getDisplay(LifeOfPenguins.getInstance()).getCurrent();

        if (currentDisplay instanceof GameScreenCanvas == true) {
            return (GameScreenCanvas) currentDisplay;
        }

        if (current == null) {
            current = new GameScreenCanvas(null);
        }

        return current;
    }

    public final Graphics getGraphics() {
        // The Graphics from GameCanvas is fetched once and reused by every later call.
        if (graphics == null) {
            graphics = super.getGraphics();
        }
        return graphics;
    }

    public final GameScreen getHandler() {
        return handler;
    }

    public final void setHandler(final GameScreen handlerN) {
        handler = handlerN;
    }

    protected final void hideNotify() {
        // The task checks isPaused when it fires, so a midlet paused by other means in the 15000
        // ms window is not paused twice.
        pauseTask = new TimerTask()
        {
            public void run()
            {
                final LifeOfPenguins midlet = LifeOfPenguins.getInstance();
                if (midlet.isPaused()) { return; }

                midlet.pauseApp();
            }
        };
        pauseTimer = new Timer();
        pauseTimer.schedule(pauseTask, 15 * 1000);
    }

    protected final void showNotify() {
        setCurrent(this);

        cancelPauseTask();
        resumeGame();
    }

    private final void cancelPauseTask() {
        // The timer is cancelled only when a task exists, because pauseTimer is only assigned
        // together with pauseTask in hideNotify.
        if (pauseTask != null) {
            pauseTask.cancel();
            pauseTask = null;
            pauseTimer.cancel();
        }
    }

    private final void resumeGame() {
        final LifeOfPenguins midlet = LifeOfPenguins.getInstance();
        if (midlet.isRunning()) { return; }

        midlet.startApp();
    }
}
