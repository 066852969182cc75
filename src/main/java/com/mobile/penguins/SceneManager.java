/*
 * Runs one event-loop thread that takes integer codes posted by other threads, queues them in
 * arrival order and handles each by creating, showing and releasing scene objects. Negative codes
 * are commands such as menu, info screens, new game, load, recycle and end of run; positive codes
 * pick a game mode, which is stored as the StatusHud stage rather than in this class. handleEvent
 * works in three passes: open or close the menu, run the command, then let the current mode build
 * its scene or move on. Many handlers post a follow-up code to themselves, so a transition unfolds
 * over several queue passes. The object's monitor guards the queue and also carries the
 * wait/notify traffic of run, stop, resume and waitForMemory.
 */
package com.mobile.penguins;

import com.al.mobile.tools.Strings;
import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.GameScreenCanvas;
import com.bpi.pa.client.LicenseClient;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Make sure this class is the main point of event handling, i.e. "the one"
 *  where state transitions are handled.
 */
public final class SceneManager implements Runnable
{
    // state information:
    private volatile int state = 1;
    /**
     * Holds the state that was shown when the menu opened on -10; -11 goes back to it.
     */
    private volatile int lastState;

    // scene data:
    private TitleScreen currentScene;
    /**
     * Built by -14, -16 and -17 with different arguments; all three variants are shown under state
     * 2.
     */
    private InfoScreen infoScene;
    private EggSwapCanvas gameScene;
    private RookeryScreen rookeryScene;
    /**
     * Mode 9 holds this scene and raptorScene at the same time and flips between them on -3
     * (states 11 and 12).
     */
    private FeedScreen feedScene;
    private HuddleScreen huddleScene;
    private PenguinGameScene raptorScene;
    private PenguinGameScreen preyScene;
    private SequenceGameScreen danceScene;
    private PenguinsLevelScreen marchScene;

    // eventing:
    private volatile boolean running = true;
    /**
     * The flag the loop waits on; postEvent sets it and only drainEvents clears it, both under the
     * monitor.
     */
    private volatile boolean hasEvents = false;
    /**
     * Queue of boxed Integer codes, read and written only while holding this object's monitor.
     */
    private final Vector events = new Vector();


    /**
     * Singleton constructor.
     */
    private SceneManager() {
        // default mode
        this.setMode(-8);
    }

    /**
     * Triggered by another thread when an external event occurs.
     */
    public final synchronized void postEvent(int data) {
        // Appending at the end keeps codes in first-in, first-out order.
        this.events.addElement(new Integer(data));
        this.hasEvents = true;

        // notify this thread we have something to process:
        this.notifyAll();
    }

    /**
     * Takes all queued events and empties the queue.
     */
    private final Vector drainEvents() {
        // When called from run, the monitor is already held; Java locks are reentrant, so this
        // block does not block.
        Vector eventsCopy = null;

        synchronized(this) {
            // drain queue:
            eventsCopy = new Vector(this.events.size());
            for(Enumeration e = this.events.elements(); e.hasMoreElements();) {
                eventsCopy.addElement(e.nextElement());
            }

            // wipe queue:
            this.events.removeAllElements();
            // Cleared under the same lock as postEvent, so a code posted after the copy stays
            // queued and sets the flag again.
            this.hasEvents = false;
        }

        return eventsCopy;
    }

    /**
     * Event loop: waits for events and handles them until stopped.
     */
    public final void run() {
        // Any Throwable ends the loop and is reported instead of leaving the thread to die
        // silently.
        try {
            Vector eventsCopy = null;

            // process events:
            processing:
            while(this.running) {
                // wait for next event:
                synchronized(this) {
                    // Re-checked after every wake-up, because notifyAll also comes from stop,
                    // resume and waitForMemory's wakers, not only from new events.
                    while(!this.hasEvents) {
                        if(!this.running) {
                            // A stop that arrives while the queue is empty leaves both loops here,
                            // so the cleanup below still runs.
                            break processing;
                        }

                        try {
                            // Waiting releases the monitor, which lets postEvent and stop get in.
                            this.wait();
                        } catch(InterruptedException ie) {
                            System.err.println(ie);
                        }
                    }

                    // get the current events:
                    eventsCopy = this.drainEvents();
                }

                // process all events and proceed:
                for(Enumeration e = eventsCopy.elements(); e.hasMoreElements();) {
                    // Codes that a handler posts land behind this batch and are handled in a later
                    // pass, so follow-ups run after the rest of the current batch.
                    this.handleEvent(((Integer)e.nextElement()).intValue());
                }
            }

            // release memory:
            this.clearScenes();

            synchronized(this) {
                // Wakes any thread waiting on this monitor, now that every scene has been
                // released.
                this.notifyAll();
            }

            // reset instance:
            GameScreenCanvas.clearCurrent();
        } catch(OutOfMemoryError ome) {
            GameScreen.showOutOfMemory(ome);
        } catch(Throwable t) {
            GameScreen.showCrash(t, this.getClass());
        }

        // IMPORTANT: do not put code here that is crucial for shutting down properly!
    }

    /**
     * Stops the event loop.
     */
    public final synchronized void stop() {
        // The notifyAll wakes an idle loop so it sees the flag; a batch already being handled
        // still finishes first.
        this.running = false;
        this.notifyAll();
    }

    /**
     * Lets the event loop run again.
     */
    public final synchronized void resume() {
        // Only sets the flag and wakes waiters; it starts no thread, so it matters only to a loop
        // that has not yet returned.
        this.running = true;
        this.notifyAll();
    }

    /**
     * Interpret codes and handle transitions here.
     */
    private final void handleEvent(int data) {

        // If either singleton is missing, the event is dropped for good, not queued again.
        StatusHud sh = StatusHud.getInstance();
        GameScreenCanvas gs = GameScreenCanvas.getInstance();

        // sanity:
        if(sh == null) {
            return;
        }
        if(gs == null) {
            return;
        }

        // First pass: -10 opens the menu; any other code closes an open menu before the command
        // and mode passes run.
        switch(data) {
            // show menu:
            case -10: {
                // Recorded before the null check, so a second -10 while the menu is up records
                // state 1 as the state to return to.
                this.lastState = this.getState();

                if(this.currentScene == null) {
                    // Frees every other scene before the title screen is built.
                    this.clearScenes();

                    this.currentScene = new TitleScreen(Strings.mainMenuSet, false);

                    this.currentScene.refreshMainMenu();
                    this.currentScene.startLoop();

                    // Sets state 1 and resets the collected coins.
                    this.enterScene(1);
                }

                return;
            }

            // any other event closes the menu first:
            default: {
                // Only the menu is stopped here, not the other scenes, so -11 can show the earlier
                // scene again.
                if(this.currentScene != null)
                {
                    this.currentScene.stopLoop();
                    this.currentScene = null;
                }
                break;
            }
        }

        switch(data) {
            case -19: {
                // Goes on to the next mode only while the player is neither game over nor expired
                // and the mode is a real one, not 0 (no HUD) or -8 (home).
                PlayerProfile stats = StatusHud.getInstance().getStats();
                if(!stats.isGameOver() && !stats.isExpired() && this.getMode() != 0 && this.getMode() != -8) {
                    SplashPainter.drawLoadingScreen(2);
                    this.clearScenes();

                    // Mode 10 is the last; its end sets mode 1, marks the player expired, saves
                    // and returns to the menu.
                    if(this.getMode() == 10) {
                        // last mode reached, start over from the first one:
                        this.setMode(1);
                        stats.setExpired(true);
                        stats.setGameOver(false);
                        stats.saveToStore("game");
                        this.postEvent(-10);
                        return;
                    }

                    // advanceState adds the coins to the score and posts the next mode, for
                    // example mode 3 leads to 4 and mode 5 to 9.
                    this.advanceState();
                    return;
                }

                // An ended, expired or home state resets the score and goes to the menu.
                SplashPainter.drawLoadingScreen(0);
                sh.resetScore();
                this.postEvent(-10);
                return;
            }

            case -18: {
                this.clearScenes();
                // The license client is started before -19 decides whether the player may go on.
                LicenseClient client = LifeOfPenguins.getInstance().licenseClient;
                client.start();
                this.postEvent(-19);
                return;
            }

            case -17:
            {
              this.clearScenes();
              // -17 is posted by -8 when the final score qualifies for the high-score table.
              this.infoScene = new InfoScreen(1);
              this.enterScene(2);

              return;
            }

            case -16:
            {
              this.clearScenes();
              this.infoScene = new InfoScreen(0);
              this.enterScene(2);

              return;
            }

            case -14:
            {
                this.clearScenes();
                this.infoScene = new InfoScreen(2);
                this.enterScene(2);

               return;
            }

            // close resources first and create a new game immediately:
            case -12: {
                // Starts a fresh game: stats, eggs, hints, score, coins and flags are reset, mode
                // 1 is saved, then the mode pass builds the mode 1 scene because clearScenes left
                // it null.
                this.clearScenes();

                sh.resetStats();
                sh.setEggs(sh.getMaxEggs());
                sh.getStats().setHintsUsed(0);

                // show loading screen:
                SplashPainter.drawLoadingScreen(2);

                sh.resetScore();
                sh.resetCoins();
                sh.setFoodFlag(true);
                sh.setFinished(false);
                this.setMode(1);

                sh.getStats().saveToStore("game");

                break;
            }

            // return to the state that was active before the menu:
            case -11:
            {
                // Shows the scene of the recorded state and resets coins; this relies on that
                // scene still being held, since switchTo calls show on its field.
                this.enterScene(this.lastState);

               return;
            }

            // Ends or restarts a run according to GameState: 0–13 and 15 end it, 14 restarts at
            // mode 1, and any other value falls through into -4.
            case -8: {

                this.clearScenes();
                SplashPainter.drawLoadingScreen(1);

                int levelEvent = GameState.getState();
                // For these values the coins are added to the score first, then the per-run stats
                // are reset and stage 1 is saved.
                if(levelEvent >= 0 && levelEvent <= 13)
                {
                    // recycle and exit to title screen
                    sh.setScore(sh.getScore() + sh.getCoins());
                    sh.setEggs(sh.getMaxEggs());
                    sh.getStats().setHintsUsed(0);
                    sh.resetStats();
                    sh.resetCoins();
                    sh.getStats().setStage(1);

                    // save before changing the state:
                    sh.getStats().saveToStore("game");
                    // GameState is reset before the high-score check, so it does not depend on the
                    // old level state.
                    GameState.resetState();
                    if(sh.qualifiesForHighScore()) {
                      this.postEvent(-17);
                      return;
                    }

                    // The score is kept only when it qualifies, so the -17 screen still has it;
                    // otherwise it is cleared and saved again.
                    sh.resetScore();

                    // save before changing the state:
                    sh.getStats().saveToStore("game");
                    this.postEvent(-4);
                    return;
                }
                // Unlike the other endings, the hint count goes up by one instead of back to zero,
                // and play restarts by posting mode 1.
                if(levelEvent == 14){
                    // recycle and continue with the first mode:
                    sh.setEggs(sh.getMaxEggs());
                    sh.getStats().setHintsUsed(sh.getStats().getHintsUsed()+1);
                    sh.resetStats();
                    sh.setScore(sh.getScore() + sh.getCoins());
                    sh.resetCoins();
                    sh.getStats().setStage(1);

                    // save the player:
                    sh.getStats().saveToStore("game");
                    GameState.resetState();

                    this.postEvent(1);
                    return;
                }
                // The same ending as 0–13, with resetStats done before the coins are moved into
                // the score.
                if(levelEvent == 15)
                {
                    sh.setEggs(sh.getMaxEggs());
                    sh.getStats().setHintsUsed(0);
                    sh.resetStats();
                    sh.setScore(sh.getScore() + sh.getCoins());
                    sh.resetCoins();
                    sh.getStats().setStage(1);

                    // save the player:
                    sh.getStats().saveToStore("game");
                    GameState.resetState();
                    if(sh.qualifiesForHighScore()) {
                      this.postEvent(-17);
                      return;
                    }

                    sh.resetScore();
                    sh.getStats().saveToStore("game");
                    this.postEvent(-4);
                    return;
                }

                // any other state goes back home
            }

            // Also reached by falling through from -8: coins are dropped, the home mode -8 is set
            // and the menu is posted.
            case -4: {
                this.clearScenes();
                sh.resetCoins();
                this.setMode(-8);
                this.postEvent(-10);
                return;
            }

            // reload the saved player and continue in the stored mode:
            case -7: {
                this.clearScenes();
                SplashPainter.drawLoadingScreen(2);
                // On a successful load, the stored mode is posted as a positive code and goes
                // through the default branch; on failure the mode pass runs with the current mode.
                if(sh.getStats().loadFromStore("game")) {
                    this.postEvent(this.getMode());
                    return;
                }

                break;
            }

            // Stops the active handler from rendering and waits for its frame before the loading
            // screen is drawn, then lets the mode pass see -2 and advance.
            case -2: {
                GameScreen c0 = gs.getHandler();
                if(c0 != null) {
                    c0.setRendering(false);
                    c0.waitForRender();
                }

                SplashPainter.drawLoadingScreen(1);

                break;
            }

            default: {
                // A positive code sets and saves the mode; for example 1 while preyScene is
                // already held skips the release, and the mode pass then clears it and posts 1
                // again, which rebuilds it.
                if(data > 0) {
                    // remember the requested mode:
                    this.setMode(data);

                    sh.getStats().saveToStore("game");

                    // do not recycle if the given scene is already loaded:
                    if((data == 1 && this.preyScene != null) ||
                       (data == 2 && this.marchScene != null) ||
                       (data == 3 && this.rookeryScene != null) ||
                       (data == 4 && this.gameScene != null) ||
                       (data == 5 && this.huddleScene != null) ||
                       (data == 9 && (this.raptorScene != null || this.feedScene != null)) ||
                       (data == 10 && this.marchScene != null)) {
                        break;
                    }

                    // Releases every scene and waits for at least 1000 free bytes before the new
                    // mode's scene is built.
                    this.releaseScenes(1000L);

                    // show loading screen:
                    if(data == 1)
                    {
                        SplashPainter.drawLoadingScreen(2);
                    }
                }

                break;
            }
        }

        // Third pass: in each mode the first event builds and enters the scene, -2 advances, and
        // most other events clear the scenes and post the mode again.
        switch(this.getMode()) {
            case 1: {
                if(this.preyScene == null) {
                    this.preyScene = new PenguinGameScreen();

                    // show/focus:
                    this.enterScene(4);
                    return;
                }
                // Mode 1 advances only when its scene is shown (state 4) and the code is -2.
                if(this.getState() == 4 && data == -2) {
                    // finished recycling, enter new scene:
                    this.advanceState();
                    return;
                }

                // recycle and loop:
                this.clearScenes();
                this.postEvent(1);
                return;
            }

            case 2: {
                if(this.marchScene == null) {
                    this.marchScene = new PenguinsLevelScreen();
                    this.enterScene(13);
                    return;
                }
                if(this.getState() == 13 && data == -2) {
                    this.advanceState();
                    return;
                }

                this.clearScenes();
                this.postEvent(2);
                return;
            }

            case 3: {
                // Checked before the scene is built, so -2 advances mode 3 even when no rookery is
                // held.
                if(data == -2) {
                    // finished recycling, enter new scene:
                    this.advanceState();
                    return;
                }
                if(this.rookeryScene == null) {
                    this.rookeryScene = new RookeryScreen();
                    this.enterScene(5);
                    return;
                }
                // With the dance scene up, -3 drops it and brings the rookery back with its saved
                // state; coins are kept because switchTo gets false.
                if(this.getState() == 9) {
                    this.danceScene.stopLoop();
                    this.danceScene = null;

                    if(data == -3) {
                        this.waitForMemory(1000L);
                        this.rookeryScene.loadBackground();
                        this.rookeryScene.startLoop();
                        this.rookeryScene.restoreState();

                        this.switchTo(5, false);
                        return;
                    }

                    // clear everything and re-load the mode:
                    this.clearScenes();
                    this.postEvent(3);
                    return;
                }
                // With the rookery up, -3 saves its state and frees its bodies and background so
                // the dance scene can be built once memory is free.
                if(this.getState() == 5) {
                    if(data == -3) {
                        this.rookeryScene.saveState();
                        this.rookeryScene.clearBodies();
                        this.rookeryScene.stopLoop();
                        this.rookeryScene.unloadBackground();

                        if(this.danceScene == null) {
                            this.waitForMemory(1000L);
                            this.danceScene = new SequenceGameScreen();
                        }

                        this.switchTo(9, false);
                        return;
                    }

                    // clear everything and re-load the mode:
                    this.clearScenes();
                    this.postEvent(3);
                    return;
                }

                // Any other state in mode 3 ignores the event.
                break;
            }

            case 4: {
                if(this.gameScene == null) {
                    this.gameScene = new EggSwapCanvas();
                    this.enterScene(7);
                    return;
                }
                // Unlike mode 1, -2 advances mode 4 whatever the current state is.
                if(data == -2) {
                    // finished recycling, enter new scene:
                    this.advanceState();
                    return;
                }

                this.clearScenes();
                this.postEvent(4);
                return;
            }

            case 5: {
                if(data == -2) {
                    // finished recycling, enter new scene:
                    this.advanceState();
                    return;
                }
                if(this.huddleScene == null) {
                    this.huddleScene = new HuddleScreen();
                    this.enterScene(10);
                    return;
                }

                this.clearScenes();
                this.postEvent(5);
                return;
            }

            // Mode 9 runs two scenes at once: feed under state 11 and raptor under state 12, and
            // -3 switches which one renders and holds the canvas handler.
            case 9: {
                if(data == -2) {
                    this.advanceState();
                    return;
                }
                if(this.raptorScene == null) {
                    // Both are assigned under the monitor, so another thread using the
                    // synchronized getters sees both or neither.
                    synchronized(this) {
                        this.feedScene = new FeedScreen();
                        this.raptorScene = new PenguinGameScene();
                    }

                    // focus on the new scene:
                    gs.setHandler(this.raptorScene);

                    this.feedScene.startLoop();
                    this.raptorScene.startLoop();

                    // The raptor scene is shown first; the feed scene loops but is not yet the
                    // handler.
                    this.enterScene(12);
                    return;
                }
                if(this.getState() == 11 && data == -3) {
                    // Feed to raptor: the feed scene stops rendering, the raptor scene syncs its
                    // catapult and takes the handler.
                    this.feedScene.setRendering(false);

                    // activate:
                    this.raptorScene.setRendering(true);
                    this.raptorScene.syncCatapult();

                    gs.setHandler(this.raptorScene);

                    this.switchTo(12, false);
                    return;
                }
                if(this.getState() == 12 && data == -3) {
                    // Raptor to feed: the feed scene resets its positions before it takes the
                    // handler.
                    this.raptorScene.setRendering(false);

                    this.feedScene.setRendering(true);
                    this.feedScene.resetPositions();

                    gs.setHandler(this.feedScene);

                    this.switchTo(11, false);
                    return;
                }

                this.clearScenes();
                this.postEvent(9);
                return;
            }

            // Mode 10 shows the same level screen as mode 2 under state 13, but has no -2 branch;
            // its end is handled by -19.
            case 10: {
                if(this.marchScene == null) {
                    this.marchScene = new PenguinsLevelScreen();
                    this.enterScene(13);
                    return;
                }

                this.clearScenes();
                this.postEvent(10);
                return;
            }

            default:
                break;
        }
    }

    /**
     * Moves on to the next mode.
     */
    private void advanceState() {
        // Adds the coins to the score, releases all scenes, then posts the next mode: 2 leads to
        // 3, 4 to 5, 5 jumps to 9 and 9 to 10, so this method never reaches modes 6 to 8.
        StatusHud sh = StatusHud.getInstance();
        if(sh == null) {
            return;
        }

        // copy score:
        sh.addScore(sh.getCoins());

        // release all scenes:
        this.releaseScenes(1000L);

        // post next new event and change mode property:
        switch(this.getMode()) {
            case 5: {
                this.setMode(9);
                this.postEvent(this.getMode());

                return;
            }

            default: {
                // show next mode:
                this.setMode(this.getMode() + 1);
                this.postEvent(this.getMode());

                return;
            }
        }
    }

    /**
     * Sets the state and shows the scene belonging to it.
     */
    private void switchTo(int state, boolean wipe) {
        // The state is set before the scene is shown; a state with no branch below changes the
        // state but shows nothing.
        this.setState(state);

        if(state == 1) {

            this.currentScene.show();
        } else if(state == 11) {
            this.feedScene.show();
        } else if(state == 10) {
            this.huddleScene.show();
        } else if(state == 12) {
            this.raptorScene.show();
        } else if(state == 5) {
            this.rookeryScene.show();
        } else if(state==9) {
            this.danceScene.show();
        } else if(state==7) {
            this.gameScene.show();
        } else if(state==12) {
            this.raptorScene.show();
        } else if(state==4) {
            this.preyScene.show();
        } else if(state==13) {
            this.marchScene.show();
        } else if(state==2) {

            this.infoScene.show();
        }

        // reset the collected coins:
        StatusHud sh = StatusHud.getInstance();
        // wipe is true only through enterScene; the in-mode switches pass false and keep the
        // coins.
        if(wipe && sh != null) {
            sh.resetCoins();
        }
    }

    /**
     * Shows the scene of the given state and resets the coins.
     */
    private void enterScene(int state) {
        this.switchTo(state, true);
    }

    /**
     * Releases all scenes.
     */
    private void clearScenes() {
        this.releaseScenes(1000L);
    }

    /**
     * Stops each held scene's loop and drops it, the menu and info screens included, then detaches
     * the canvas handler and waits for memory; every caller passes 1000.
     */
    private void releaseScenes(long minFree) {
        if(this.huddleScene != null) {
            this.huddleScene.stopLoop();
            this.huddleScene = null;
        }

        if(this.feedScene != null) {
            this.feedScene.stopLoop();
            this.feedScene = null;
        }

        if(this.raptorScene != null) {
            this.raptorScene.stopLoop();
            this.raptorScene = null;
        }

        if(this.rookeryScene != null) {
            this.rookeryScene.stopLoop();
            this.rookeryScene = null;
        }

        if(this.danceScene != null) {
            this.danceScene.stopLoop();
            this.danceScene = null;
        }

        if(this.gameScene != null) {
            this.gameScene.stopLoop();
            this.gameScene = null;
        }

        if(this.preyScene != null) {
            this.preyScene.stopLoop();
            this.preyScene = null;
        }

        if(this.marchScene != null) {
            this.marchScene.stopLoop();
            this.marchScene = null;
        }

        if(this.currentScene != null) {
            this.currentScene.stopLoop();
            this.currentScene = null;
        }

        if(this.infoScene != null) {
            this.infoScene.stopLoop();
            this.infoScene = null;
        }

        GameScreenCanvas gs = GameScreenCanvas.getInstance();
        // The canvas no longer refers to a scene that was just released.
        gs.setHandler(null);

        this.waitForMemory(minFree);
    }

    ///->GETTERS AND SETTERS

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * The mode lives in the StatusHud stage; with no HUD it reads as 0, which -19 treats as not
     * playable.
     */
    public final int getMode() {
        StatusHud sh = StatusHud.getInstance();
        if(sh == null) {
            return 0;
        }

        return sh.getStage();
    }

    /**
     * Without a HUD the call does nothing.
     */
    public final void setMode(int mode) {
        StatusHud sh = StatusHud.getInstance();
        if(sh == null) {
            return;
        }

        sh.setStage(mode);
    }

    /**
     * Synchronized like the assignment in mode 9, so other threads read these fields under the
     * monitor.
     */
    public final synchronized FeedScreen getFeedScene() {
        return this.feedScene;
    }

    public final synchronized PenguinGameScene getRaptorScene() {
        return this.raptorScene;
    }

    public final synchronized RookeryScreen getRookeryScene() {
        return this.rookeryScene;
    }

    private static SceneManager instance;

    /**
     * Created lazily; the constructor sets mode -8 through the HUD.
     */
    public static final synchronized SceneManager getInstance() {
        if(instance == null) {
            instance = new SceneManager();
        }

        return instance;
    }

    /**
     * The next getInstance builds a new manager, which sets mode -8 again.
     */
    public static final synchronized void resetInstance() {
        instance = null;
    }

    /**
     * Tries to get at least "minMemory" bytes free on the heap
     * by repeatedly calling the gc, giving up after 10 seconds.
     */
    private synchronized void waitForMemory(long minMemory) {
        // For example, with minMemory 1000 and 600 bytes free, each round waits up to one second,
        // runs the gc and checks again, stopping once more than ten seconds have passed.
        long startTime = System.currentTimeMillis();
        Runtime runtime = Runtime.getRuntime();

        while(runtime.freeMemory() < minMemory) {
            try {
                // The timed wait releases the monitor, so posters are not blocked, and a
                // postEvent's notifyAll can end the wait early; the loop then checks free memory
                // again.
                this.wait(1000L);
            } catch(InterruptedException ie) {
                System.err.println(ie);
            }

            runtime.gc();

            // break from the loop if waited too long:
            if(System.currentTimeMillis() - startTime > 10000L) {
                break;
            }
        }
    }
}
