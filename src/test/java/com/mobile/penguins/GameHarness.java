package com.mobile.penguins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.al.mobile.xgamecanvas.GameScreen;
import com.al.mobile.xgamecanvas.GameScreenCanvas;
import com.al.mobile.xgamecanvas.SelectionList;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real LifeOfPenguins MIDlet once per test JVM in MicroEmulator's
 * Headless host (system class loader, so the tests see the game's own
 * singletons) and presses keys through the host's display, as a phone would.
 */
final class GameHarness {

    /** MicroEmulator's default device key codes. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds();
    }

    /**
     * Headless.main is called only once, since the MIDlet runs for the whole JVM.
     */
    private static boolean started;

    private GameHarness() {
    }

    private static final Condition AT_MENU = new Condition() {
        public boolean holds() {
            return SceneManager.getInstance().getState() == 1 && handler() instanceof TitleScreen;
        }
    };

    /**
     * Starts the MIDlet (once) and waits for the main menu behind the trial
     * message; from inside a mode, goes back to the menu first (-4).
     */
    static synchronized void start() {
        if (!started) {
            started = true;
            // The system class loader means the game's singletons are the same ones these tests
            // read.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                    "com.mobile.penguins.LifeOfPenguins"});
        } else if (!AT_MENU.holds()) {
            // -4 returns to the main menu from inside a mode.
            SceneManager.getInstance().postEvent(-4);
        }
        waitFor("main menu", AT_MENU);
    }

    static void waitFor(String what, Condition condition) {
        waitFor(what, condition, 10000);
    }

    static void waitFor(String what, Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // A condition that already holds returns without sleeping. Otherwise it is polled every 20
        // ms until the limit.
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a field of a game object, declared in its class or a superclass. */
    static Object field(Object owner, String name) {
        // Walks up from the runtime class. The first declaration found wins, so a subclass field
        // hides a superclass field of the same name.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed because the game's fields are private.
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("no field " + name);
    }

    static int intField(Object owner, String name) {
        // The field must hold an int. Any other type fails the cast.
        return ((Integer) field(owner, name)).intValue();
    }

    static void waitForDialog(final SelectionList list) {
        waitFor("dialog", new Condition() {
            public boolean holds() {
                // Compares by identity, so only this exact list counts.
                return handler() != null && field(handler(), "dialog") == list;
            }
        });
    }

    /** Moves the shown list to the given entry with the down key and selects it. */
    static void choose(SelectionList list, int index) {
        waitForDialog(list);
        // At most eight DOWN presses. If the entry is not reached by then, the assert below fails.
        for (int i = 0; i < 8 && intField(handler(), "selectedIndex") != index; i++) {
            tap(DOWN);
        }
        assertEquals(index, intField(handler(), "selectedIndex"));
        tap(FIRE);
    }

    /** Pages through the messages the screen shows until it reaches the status. */
    static void toStatus(final GameScreen screen, final int status, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (screen.getStatus() != status) {
            assertTrue("timed out waiting for status " + status + ", at " + screen.getStatus(),
                    System.currentTimeMillis() < end);
            // Taps only while this screen is current and showing a message. Otherwise it waits, so
            // the key is not sent to another screen.
            if (handler() == screen && screen.hasMessage()) {
                tap(SOFT_RIGHT);
            } else {
                sleep(20);
            }
        }
    }

    /**
     * a and b may be equal to wait for a single status.
     */
    static void untilStatus(final GameScreen screen, final int a, final int b) {
        waitFor("status " + a + " or " + b, new Condition() {
            public boolean holds() {
                return screen.getStatus() == a || screen.getStatus() == b;
            }
        });
    }

    static GameScreen handler() {
        return GameScreenCanvas.getInstance().getHandler();
    }

    static int status() {
        GameScreen h = handler();
        // MIN_VALUE stands for "no screen" and matches no status that these tests wait for.
        return h == null ? Integer.MIN_VALUE : h.getStatus();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(LifeOfPenguins.getInstance()).getDisplayAccess();
    }

    static void press(int key) {
        display().keyPressed(key);
    }

    static void release(int key) {
        display().keyReleased(key);
    }

    /** Presses and releases a key, leaving the game a few frames to see it. */
    static void tap(int key) {
        press(key);
        // 120 ms after each of press and release leaves the game's frame loop time to see both.
        sleep(120);
        release(key);
        sleep(120);
    }

    /** Holds a key down for the given time. */
    static void hold(int key, long ms) {
        // No pause follows the release, so callers wait for the effect themselves.
        press(key);
        sleep(ms);
        release(key);
    }

    /** Goes back to the main menu (-4) and starts a new game there (-12). */
    static void newGame() {
        start();
        // -12 starts a new game from the main menu, which is mode 1, state 4.
        SceneManager.getInstance().postEvent(-12);
        waitFor("Prey On", new Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getMode() == 1 && SceneManager.getInstance().getState() == 4
                        && handler() instanceof PenguinGameScreen;
            }
        });
    }

    /** Starts a new game and moves straight to the given mode, as the event n > 0 does. */
    static void enterMode(final int mode, final int state) {
        newGame();
        // A new game is already in mode 1, so no event is posted for it.
        if (mode != 1) {
            SceneManager.getInstance().postEvent(mode);
        }
        waitFor("state " + state, new Condition() {
            public boolean holds() {
                return SceneManager.getInstance().getState() == state && handler() != null
                        && SceneManager.getInstance().getMode() == mode;
            }
        });
    }
}
