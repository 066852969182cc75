/*
 * Base class for a game screen that runs its own update-and-render thread over a shared
 * GameScreenCanvas, which records which screen currently owns it as handler. Other threads queue
 * key input through the synchronized queue methods, and processEvents drains that input once per
 * frame into handleKey or onEvent. Subclasses supply onUpdate, paintGame and paintOverlay;
 * paintAll draws a speech bubble with paged text, soft-key labels, a selection dialog and help
 * highlights on top of them. Showing a message or dialog moves the soft labels into saved fields
 * and usually stops updating until a key or a selection puts them back. Other threads coordinate
 * with the loop through volatile flags and through wait/notifyAll on this object, with waits
 * bounded to 3 seconds.
 */
package com.al.mobile.xgamecanvas;

import com.al.mobile.cache.ImageCache;
import com.mobile.penguins.GameState;
import com.mobile.penguins.LifeOfPenguins;
import com.mobile.penguins.PhysicsSprite;
import com.mobile.penguins.Prefs;
import com.mobile.penguins.SceneManager;
import com.mobile.penguins.StatusHud;
import com.al.mobile.tools.FixedPointMath;
import com.al.mobile.tools.GameTables;
import com.al.mobile.tools.Strings;
import com.al.mobile.tools.TextWrapper;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Subclasses implement the abstract hooks, which the loop thread started by startLoop calls from
 * run until running is cleared.
 */
public abstract class GameScreen implements Runnable {
    // Info banner bitmaps
    private static Image infoLeftImage;
    private static Image infoRightImage;
    private static Image infoCenterImage;
    
    // Menu banner bitmaps
    private static Image menuLeftImage;
    private static Image menuRightImage;
    private static Image menuCenterImage;
    
    // Max level, lazily initialized from RMS
    private static int maxLevel = -1;
    
    // Active soft labels
    private String leftLabel = null;
    private String rightLabel = null;
    
    // Labels saved while a message or dialog is shown
    private String savedLeftLabel = null;
    private String savedRightLabel = null;
    
    // Labels saved while the help pages are shown
    private String backupLeftLabel = null;
    private String backupRightLabel = null;
    
    // Speech bubble
    private Sprite bubbleSprite;
    /**
     * bubbleX and bubbleWidth are fixed by initLayout, while drawBubble recomputes bubbleY and
     * bubbleHeight every frame from the number of wrapped lines.
     */
    private int bubbleX;
    private int bubbleY;
    private int bubbleWidth;
    private int bubbleHeight;
    
    // Bubble tail
    private int tailBaseX;
    /**
     * The tail is a triangle from the bubble's left edge at tailBaseX, spanning tailTopY to
     * tailBottomY, to a tip 10 px further left and midway between them.
     */
    private int tipX;
    private int tailTopY;
    private int tipY;
    private int tailBottomY;
    
    // Bubble text
    private int textX;
    /**
     * wrapMessage and drawBubble both wrap at textWidth, so a page that wrapMessage cut never
     * needs more lines when drawn.
     */
    private int textWidth;
    
    // Layout
    private boolean layoutDone = false;
    
    // Sprite positioning
    private int spriteOffsetX;
    /**
     * The bubble sprite's top-left corner. A negative X on narrow screens pushes it partly past
     * the left edge.
     */
    private int spriteOffsetY;
    
    // Current message and its pages
    private String message;
    /**
     * messageLines holds the pages of a paged message and messageLineIndex the page shown now.
     * handleKey treats null as "dismiss on the next key" rather than "advance a page".
     */
    private String[] messageLines;
    private int messageLineIndex;
    /**
     * When set, the next restoreMessage call only clears this flag and leaves the message and
     * labels in place.
     */
    private boolean skipNextClear = false;
    
    // Selection dialog
    private SelectionList dialog;
    /**
     * Index into the open dialog's options. handleKey moves it with wrap-around and copies it back
     * into the dialog on confirm.
     */
    private int selectedIndex = 0;
    private Sprite arrowsSprite = null;
    /**
     * Set by input that changes the bubble or the dialog. Subclasses read and clear it through
     * isRedrawRequested and setRedrawRequested.
     */
    private boolean repaintRequested;
    
    // Frame timing
    private int frameDelay = 50;
    /**
     * frameDelay is in milliseconds. run subtracts each frame's work time from it, and the default
     * of 50 ms gives 20 frames per second.
     */
    private long frameStartTime;
    private long frameElapsed;
    /**
     * Zero means no timer is running. run stamps this when the playing state is first seen and
     * calls onTimeout after more than 10 seconds; a press of key -7 while playing resets it to
     * zero.
     */
    private long stallStartMillis = 0;
    
    // Event queue
    private Vector pendingEvents;
    /**
     * These are parallel queues: element i of pendingEventTypes is the kind (1 press, 2 release, 3
     * repeat) of key i in pendingEvents. Both are touched only while holding this object's
     * monitor.
     */
    private Vector pendingEventTypes;
    /**
     * The top bar's height in pixels. The play area is shifted down by this amount, and
     * getPlayHeight subtracts it together with the 19-px soft-label strip.
     */
    protected int barHeight = 19;
    
    // Angel sprite for visual effects
    private PhysicsSprite angelSprite;
    
    // Help pages
    private boolean menuVisible;
    /**
     * Index into getHelpTopics() of the help page shown while menuVisible is set. It wraps to 0
     * after the last topic.
     */
    private int menuPageIndex;
    
    // Cheat code state
    private static final int[] keyCodes = { 49, 49, 49 };
    /**
     * How far the keyCodes sequence has been matched; three presses of key code 49, the 1 key,
     * complete it. Any key that reaches the final branch of handleKey without matching resets it.
     */
    private int keyComboIndex = 0;
    
    // State flags
    private volatile boolean barHidden = true;
    /**
     * Set by show. run draws only when both this flag and optimizedRender are true.
     */
    private volatile boolean canvasReady = false;
    private volatile boolean optimizedRender = false;
    private volatile int statusCode;
    /**
     * running keeps run looping, updating gates onUpdate, and rendering gates drawing; each is
     * read once per frame.
     */
    private volatile boolean running;
    private volatile boolean updating;
    private volatile boolean rendering;
    /**
     * threadDone starts true, so waitForThreadStop returns at once if the loop has never run. run
     * clears it on entry and sets it again in finally.
     */
    private volatile boolean threadDone = true;
    /**
     * updateDone and renderDone are cleared while a frame does work. They are set, with notifyAll,
     * when the loop idles, which wakes waitForUpdate and waitForRender.
     */
    private volatile boolean updateDone;
    private volatile boolean renderDone;
    
    static {
        // The banner pieces are loaded once per class and shared by every instance. drawBanner
        // uses the info set for style 0 and the menu set for any other style.
        infoLeftImage = ImageCache.getImage("/info_left.png");
        infoRightImage = ImageCache.getImage("/info_right.png");
        infoCenterImage = ImageCache.getImage("/info_center.png");
        menuLeftImage = ImageCache.getImage("/menu_left.png");
        menuRightImage = ImageCache.getImage("/menu_right.png");
        menuCenterImage = ImageCache.getImage("/menu_center.png");
    }
    
    /**
     * Builds a three-frame bubble sprite from info.png and lays out the bubble at the canvas size
     * seen now; without a canvas, every size reads as 1 px. The screen starts with updating on and
     * rendering off until show or resumeDisplay runs.
     */
    public GameScreen(final MIDlet midlet) {
        this.pendingEvents = new Vector();
        this.pendingEventTypes = new Vector();
        final Image source = ImageCache.getImage("/info.png");
        this.bubbleSprite = new Sprite(source, source.getWidth() / 3, source.getHeight());
        // initLayout reads getPlayHeight, which subtracts the bars only while barHidden is false.
        this.setBarHidden(false);
        if (!this.layoutDone) {
            this.initLayout();
        }
        this.running = true;
        this.updating = true;
        this.rendering = false;
    }
    
    /**
     * running is set before the thread starts, so run's loop condition holds on its first check.
     */
    public final void startLoop() {
        this.running = true;
        new Thread(this).start();
    }
    
    /**
     * Hands the canvas to this screen, turns on updating and rendering, then marks the canvas
     * ready; drawing starts once optimizedRender is also set.
     */
    public final void show() {
        this.resumeDisplay();
        this.setCanvasReady();
    }
    
    protected abstract void onUpdate();
    
    protected abstract void paintGame(final Graphics graphics);
    
    protected abstract void paintOverlay(final Graphics graphics);
    
    protected abstract void onMessage(final String label);
    
    protected abstract void onDialogSelect(final SelectionList dialog, final int selection);
    
    public abstract void onPause();
    
    public abstract void onTimeout();
    
    public abstract int getTimeout();
    
    /**
     * Stops the loop and lets the subclass pause. It then blocks until run's finally sets
     * threadDone or the MIDlet is closing.
     */
    public void stopLoop() {
        this.running = false;
        this.onPause();
        this.waitForThreadStop();
    }
    
    /**
     * Only clears the flag. The loop finishes its current frame and exits, and nothing waits for
     * it.
     */
    public final void requestStop() {
        this.running = false;
    }
    
    /**
     * Paints into the canvas's off-screen buffer, then flushes the full screen rectangle. Does
     * nothing without a canvas.
     */
    public final void renderFrame() {
        GameCanvas canvas;
        if ((canvas = GameScreenCanvas.getInstance()) == null) {
            return;
        }
        this.paintAll(this.getGraphics());
        this.setBarHidden(true);
        canvas.flushGraphics(0, 0, this.getScreenWidth(), this.getScreenHeight());
        this.setBarHidden(false);
    }
    
    /**
     * Draws in three layers: the game and bubble shifted down by barHeight and clipped to the play
     * area; then the overlay, help highlight and soft labels in screen coordinates; then the
     * dialog, shifted down again. barHidden is toggled between layers because getPlayHeight, used
     * by the clip and the bubble, depends on it.
     */
    protected final void paintAll(final Graphics graphics) {
        if (graphics == null) {
            return;
        }
        graphics.translate(0, this.barHeight);
        this.setBarHidden(false);
        graphics.setClip(0, 0, this.getCanvasWidth(), this.getPlayHeight());
        this.paintGame(graphics);
        if (GameState.isPlaying()) {
            this.drawTitle(graphics);
        }
        this.drawBubble(graphics);
        // Translating by the negated current offset returns the origin to the screen's top-left,
        // whatever offset the earlier steps left.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        this.setBarHidden(true);
        graphics.setClip(0, 0, this.getScreenWidth(), this.getScreenHeight());
        this.paintOverlay(graphics);
        if (this.menuVisible) {
            this.drawTips(graphics);
        }
        this.drawLabels(graphics);
        this.setBarHidden(false);
        graphics.translate(0, this.barHeight);
        if (this.dialog != null) {
            this.drawDialog(graphics);
        }
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        this.setBarHidden(true);
        this.setBarHidden(false);
    }
    
    /**
     * Each pass drains input if this screen owns the canvas, updates, handles the playing-state
     * prompt, renders or signals waiters, checks the 10-second timer, and sleeps out the rest of
     * the frame. A RuntimeException in any step is logged and the loop continues; any other
     * Throwable ends the loop with an error form.
     */
    public final void run() {
        try {
            this.threadDone = false;
            while (this.running) {
                this.frameStartTime = System.currentTimeMillis();
                final GameScreenCanvas canvas;
                if ((canvas = GameScreenCanvas.getInstance()) == null) {
                    break;
                }
                final StatusHud statusHud;
                if ((statusHud = StatusHud.getInstance()) == null) {
                    // Returning here still runs the finally block, so threadDone is set and any
                    // waiters wake.
                    return;
                }
                // Input queued while another screen owns the canvas stays queued until this screen
                // owns it.
                if (canvas.getHandler() == this) {
                    try {
                        this.processEvents();
                    }
                    catch (RuntimeException ex) {
                        System.err.println("processKeyQueue runtime exception");
                        ex.printStackTrace();
                    }
                }
                if (this.updating) {
                    this.updateDone = false;
                    try {
                        this.onUpdate();
                    }
                    catch (RuntimeException ex) {
                        System.err.println("cycle runtime exception");
                        ex.printStackTrace();
                    }
                }
                // While playing, the HUD is suspended every frame, but the prompt appears only
                // when stallStartMillis is 0, so it is shown once per timer cycle. Updating stays
                // off until the prompt is dismissed.
                if (GameState.isPlaying()) {
                    statusHud.suspend();
                    if (this.stallStartMillis == 0L) {
                        this.stallStartMillis = System.currentTimeMillis();
                        this.setUpdating(false);
                        this.showMessageWithButtons(GameState.getStateText(), 2, Strings.NextLabel[Prefs.getInstance().getLanguage()], 0, GameState.getStateCode(), 3);
                    }
                    // Rendering is forced on so the prompt is drawn even if rendering had been
                    // paused.
                    this.setRendering(true);
                }
                if (this.rendering) {
                    this.renderDone = false;
                    this.updateDone = false;
                    // On the first rendering frame after another screen owned the canvas, the
                    // frame only takes ownership; drawing starts on the next frame.
                    if (this.canvasReady && this.optimizedRender) {
                        if (canvas.getHandler() != this) {
                            canvas.setHandler(this);
                        }
                        else {
                            try {
                                this.renderFrame();
                            }
                            catch (RuntimeException ex) {
                                System.err.println("renderWithStrategy runtime exception");
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    synchronized (this) {
                        this.renderDone = true;
                        this.notifyAll();
                    }
                }
                // With both updating and rendering off, waiters on either flag are released.
                if (!this.updating && !this.rendering) {
                    synchronized (this) {
                        this.renderDone = true;
                        this.updateDone = true;
                        this.notifyAll();
                    }
                }
                // Example: stallStartMillis is stamped at t=0. At t=10001 ms the difference
                // exceeds 10000, so the timer resets to 0 and onTimeout runs; if still playing,
                // the next frame stamps the timer again and shows the prompt again.
                if (GameState.isPlaying() && System.currentTimeMillis() - this.stallStartMillis > 10000L) {
                    this.stallStartMillis = 0L;
                    this.onTimeout();
                }
                // Example: with frameDelay 50 and 18 ms of work the thread sleeps 32 ms; with 60
                // ms of work it only yields.
                this.frameElapsed = System.currentTimeMillis() - this.frameStartTime;
                if (this.frameElapsed < this.frameDelay) {
                    Thread.sleep(this.frameDelay - this.frameElapsed);
                }
                else {
                    Thread.yield();
                }
            }
        }
        catch (OutOfMemoryError outOfMemoryError) {
            showOutOfMemory(outOfMemoryError);
        }
        catch (Throwable t) {
            showCrash(t, this.getClass());
        }
        finally {
            // Sound is cleared however the loop ends. threadDone is set under the monitor so that
            // waitForThreadStop wakes.
            final SoundManager soundManager;
            if ((soundManager = SoundManager.getInstance()) != null) {
                soundManager.clear();
            }
            synchronized (this) {
                this.threadDone = true;
                this.notifyAll();
            }
        }
    }
    
    public final void setCanvasReady() {
        this.canvasReady = true;
    }
    
    /**
     * Shrinks and shifts the bubble to fit narrow canvases. shift grows by one for every 7 px of
     * shortfall against 190 px plus the sprite width; the sprite moves left and down by shift, and
     * the bubble loses 6 px of width per unit of shift.
     */
    private void initLayout() {
        if (this.layoutDone) {
            return;
        }
        final int width = this.bubbleSprite.getWidth();
        final int height = this.bubbleSprite.getHeight();
        final int shift;
        // Example: a 40-px sprite on a 176-px canvas gives (190+40-176)/7+1 = 8, so bubbleX is 32
        // and bubbleWidth is 190-48 = 142. Division truncates toward zero, so the negative branch
        // needs 190+width-canvasWidth of -14 or less; that branch keeps the full 190-px bubble
        // with no shift.
        if ((shift = (190 + width - this.getCanvasWidth()) / 7 + 1) < 0) {
            this.spriteOffsetY = this.getPlayHeight() - height;
            this.spriteOffsetX = 0;
            this.bubbleX = width;
            this.bubbleWidth = 190;
            this.textX = this.bubbleX + 10;
        }
        else {
            this.spriteOffsetY = this.getPlayHeight() - height + shift;
            this.spriteOffsetX = -shift;
            this.bubbleX = width - shift;
            this.bubbleWidth = 190 - 6 * shift;
            // The bubble never goes below 80 px wide; without this floor, a shift of 19 or more
            // would give 76 px or less.
            if (this.bubbleWidth < 80) {
                this.bubbleWidth = 80;
            }
            this.textX = this.bubbleX + 10;
        }
        this.tailBaseX = this.bubbleX;
        this.tailTopY = this.spriteOffsetY + 7;
        this.tailBottomY = this.tailTopY + 10;
        this.tipX = this.bubbleX - 10;
        this.tipY = this.tailTopY + (this.tailBottomY - this.tailTopY) / 2;
        // For the language option equal to this literal, the text area is 20 px narrower than for
        // the other languages.
        if (Strings.languageSet.currentOptions()[Prefs.getInstance().getLanguage()].equals("\u4e2d\ufffd??")) {
            this.textWidth = this.bubbleWidth - 20 - 20;
        }
        else {
            this.textWidth = this.bubbleWidth - 20;
        }
        this.layoutDone = true;
    }
    
    /**
     * Splits text into pages at the bubble's textWidth, in the same font drawBubble uses. The
     * first page holds up to seven lines and later pages up to six, and TextWrapper.trimAll trims
     * each page.
     */
    private String[] wrapMessage(final String text) {
        return TextWrapper.trimAll(wrapText(text, Font.getFont(0, 0, 8), this.textWidth, 6, true));
    }
    
    private static String[] wrapText(final String text, final Font font, final int width, final int linesPerPage, final boolean skipFirstBreak) {
        int end = 0;
        int start = 0;
        String[] pages = null;
        final Vector lineLengths = TextWrapper.wrapText(text, null, font, width);
        final int lastLine = lineLengths.size() - 1;
        for (int i = 0; i <= lastLine; ++i) {
            // Each line's length plus one for the separator between lines. The extra one after the
            // final line is why every slice is capped at text.length().
            end += ((Integer)lineLengths.elementAt(i)).intValue() + 1;
            // A text that wraps to a single line always becomes one page.
            if (lastLine != 0) {
                if (skipFirstBreak && i <= 0) {
                    continue;
                }
                if (i % linesPerPage != 0 && i != lastLine) {
                    continue;
                }
            }
            // The pages array grows by one per page, with earlier pages copied into the new array.
            if (pages == null) {
                (pages = new String[1])[0] = text.substring(start, Math.min(end, text.length()));
            }
            else {
                final String[] grown;
                (grown = new String[pages.length + 1])[grown.length - 1] = text.substring(start, Math.min(end, text.length()));
                System.arraycopy(pages, 0, grown, 0, pages.length);
                pages = grown;
            }
            start = end;
        }
        // Returns null when TextWrapper yields no lines.
        return pages;
    }
    
    public static final String[] wrapText(final String text, final Font font, final int width, final int linesPerPage) {
        return wrapText(text, font, width, linesPerPage, false);
    }
    
    /**
     * Shows the first page of text with a Next key. A level above the stored maximum skips the
     * message and reports Next to onMessage, as if it had been read. frame, counter and limit pass
     * through unchanged.
     */
    public final void showMessage(final String text, final int frame, final int level, final int counter, final int limit) {
        if (level > loadMaxLevel()) {
            this.onMessage(Strings.NextLabel[Prefs.getInstance().getLanguage()]);
            return;
        }
        this.messageLines = this.wrapMessage(text);
        this.messageLineIndex = 0;
        this.showMessageWithButtons(this.messageLines[this.messageLineIndex], frame, Strings.NextLabel[Prefs.getInstance().getLanguage()], level, counter, limit);
    }
    
    /**
     * Puts one page in the bubble, sets its sprite frame and soft labels, and saves the previous
     * labels for restoreMessage. A level above the maximum, or a counter already at its limit,
     * skips display and reports rightLabel to onMessage at once.
     */
    public final void showMessageWithButtons(final String message, final int frame, final String rightLabel, final int level, final int counter, final int limit) {
        final Prefs instance = Prefs.getInstance();
        if (level > loadMaxLevel()) {
            this.messageLines = null;
            this.onMessage(rightLabel);
            return;
        }
        if (counter != 0) {
            // Example: with limit 3, a Prefs.digitAt(counter) value of 3 skips the message. A
            // value of 2 shows it and calls incrementProgress for that counter.
            if (instance.digitAt(counter) >= limit) {
                this.messageLines = null;
                this.onMessage(rightLabel);
                return;
            }
            instance.incrementProgress(counter);
        }
        this.message = message;
        int spriteFrame = frame;
        // The bubble sprite has three frames, so any frame outside 0..2 falls back to 0.
        if (frame < 0 || frame > 2) {
            spriteFrame = 0;
        }
        this.bubbleSprite.setFrame(spriteFrame);
        // The current labels move to the saved pair, which restoreMessage and closeDialog put
        // back.
        this.savedLeftLabel = this.leftLabel;
        this.savedRightLabel = this.rightLabel;
        this.leftLabel = null;
        this.rightLabel = null;
        // Labels are compared by reference against the Strings tables, so callers must pass those
        // exact array elements. Either Yes or No as the label yields No on the right and Yes on
        // the left.
        if (rightLabel == Strings.YesLabel[instance.getLanguage()] || rightLabel == Strings.NoLabel[instance.getLanguage()]) {
            this.setLabel(1, Strings.NoLabel[instance.getLanguage()]);
            this.setLabel(0, Strings.YesLabel[instance.getLanguage()]);
        }
        else if (rightLabel == Strings.NextLabel[instance.getLanguage()]) {
            // Outside help, a padded Back appears only for multi-page messages; inside help, the
            // plain Back label lets the user leave help.
            if (!this.menuVisible) {
                if (this.messageLines != null && this.messageLines.length != 1) {
                    this.setLabel(0, Strings.BackLabelPadded[instance.getLanguage()]);
                }
            }
            else {
                this.setLabel(0, Strings.BackLabel[instance.getLanguage()]);
            }
            this.setLabel(1, Strings.NextLabel[instance.getLanguage()]);
        }
        else if (rightLabel == Strings.UnlockLabel[instance.getLanguage()]) {
            this.setLabel(0, Strings.TryLabel[instance.getLanguage()]);
            this.setLabel(1, Strings.UnlockLabel[instance.getLanguage()]);
        }
        else {
            this.setLabel(1, rightLabel);
        }
    }
    
    /**
     * Reads the highest level from record 1 of the "xgamecanvas" record store on first use and
     * caches it; -1 in maxLevel means not loaded yet.
     */
    public static final int loadMaxLevel() {
        if (GameScreen.maxLevel == -1) {
            try {
                final String initial = Integer.toString(1);
                final RecordStore store = RecordStore.openRecordStore("xgamecanvas", true);
                final byte[] record;
                synchronized (store) {
                    if (store.getNumRecords() == 0) {
                        // Seeds an empty store with "1", so the first read returns level 1.
                        store.addRecord(initial.getBytes(), 0, initial.length());
                    }
                    record = store.getRecord(1);
                    store.closeRecordStore();
                }
                GameScreen.maxLevel = Integer.parseInt(new String(record));
            }
            catch (Exception ex) {
                // Any RMS or parse failure returns 2 without caching, so the next call reads the
                // store again.
                return 2;
            }
        }
        return GameScreen.maxLevel;
    }
    
    /**
     * Clears the bubble and restores the labels saved by showMessageWithButtons.
     */
    public final void restoreMessage() {
        if (this.skipNextClear) {
            this.skipNextClear = false;
            return;
        }
        this.message = null;
        this.leftLabel = this.savedLeftLabel;
        this.savedLeftLabel = null;
        this.rightLabel = this.savedRightLabel;
        this.savedRightLabel = null;
    }
    
    /**
     * Re-splits the current page every frame with TextWrapper.lineBreak and sizes the bubble to
     * the line count plus one line of padding. It then draws the box, the tail, the text and the
     * bubble sprite.
     */
    private void drawBubble(final Graphics graphics) {
        if (this.message != null) {
            int start = 0;
            final int[] breaks = new int[7];
            int lineCount = 0;
            final Font font = Font.getFont(0, 0, 8);
            final int height = font.getHeight();
            // Split the message into at most seven lines that fit the bubble
            while (true) {
                final String rest = this.message.substring(start, this.message.length());
                final int lineBreak;
                if ((lineBreak = TextWrapper.lineBreak(font, rest, this.textWidth)) == -1) {
                    // When the rest cannot be broken at textWidth, the message field itself is
                    // replaced with a fixed notice drawn as one line. Later frames show that
                    // notice too.
                    this.message = "string doesn't fit!";
                    breaks[0] = this.message.length();
                    lineCount = 1;
                    break;
                }
                breaks[lineCount] = lineBreak;
                ++lineCount;
                // Stops once the rest fits on one line or after the seventh line, matching the
                // seven slots in breaks.
                if (lineBreak == rest.length() || lineCount > 6) {
                    break;
                }
                start += lineBreak + 1;
            }
            // Example: 3 lines in a 12-px font give a 48-px bubble, with lines starting 6, 18 and
            // 30 px below its top.
            this.bubbleHeight = (lineCount + 1) * height;
            // A bubble too tall to start 3 px above the tail is pushed up so its bottom sits at
            // the bottom of the play area.
            if (this.bubbleHeight > this.getPlayHeight() - (this.tailTopY - 3)) {
                this.bubbleY = this.getPlayHeight() - this.bubbleHeight;
            }
            else {
                this.bubbleY = this.tailTopY - 3;
            }
            graphics.setColor(16766976);
            graphics.fillRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 7, 7);
            graphics.setColor(0);
            graphics.drawRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 7, 7);
            graphics.setColor(16766976);
            graphics.fillTriangle(this.tipX, this.tipY, this.tailBaseX + 1, this.tailTopY, this.tailBaseX + 1, this.tailBottomY);
            graphics.setColor(0);
            graphics.drawLine(this.tipX, this.tipY, this.tailBaseX, this.tailTopY);
            graphics.drawLine(this.tipX, this.tipY, this.tailBaseX, this.tailBottomY);
            graphics.setFont(font);
            int lineY = this.bubbleY + height / 2;
            String remaining = this.message;
            for (int j = 0; j < lineCount - 1; ++j) {
                graphics.drawString(remaining.substring(0, breaks[j]), this.textX, lineY, 0);
                lineY += height;
                // breaks[j] is the cut point in the remaining text. A space there is dropped so
                // the next line does not start with it.
                if (remaining.charAt(breaks[j]) == ' ') {
                    remaining = remaining.substring(breaks[j] + 1);
                }
                else {
                    remaining = remaining.substring(breaks[j]);
                }
            }
            graphics.drawString(remaining, this.textX, lineY, 0);
            if (this.bubbleSprite != null) {
                this.bubbleSprite.setPosition(this.spriteOffsetX, this.spriteOffsetY);
                this.bubbleSprite.paint(graphics);
            }
        }
    }
    
    /**
     * Side 0 sets the left label; any other value sets the right.
     */
    public final void setLabel(final int side, final String label) {
        if (side == 0) {
            this.leftLabel = label;
            return;
        }
        this.rightLabel = label;
    }
    
    /**
     * Enters help: backs up the current labels into the help pair and shows the text for
     * menuPageIndex. showMessageWithButtons then saves these labels into the message pair, and it
     * picks the help labels only if menuVisible is already set.
     */
    public final void saveLabels() {
        this.backupLeftLabel = this.leftLabel;
        this.leftLabel = Strings.BackLabelPadded[Prefs.getInstance().getLanguage()];
        this.backupRightLabel = this.rightLabel;
        this.rightLabel = null;
        this.showMessage(Strings.HelpTextGroups[this.getHelpTopics()[this.menuPageIndex]][Prefs.getInstance().getLanguage()], 0, 0, 0, 0);
    }
    
    /**
     * Undoes saveLabels; handleKey calls it when key -6 leaves help.
     */
    public final void restoreLabels() {
        this.leftLabel = this.backupLeftLabel;
        this.backupLeftLabel = null;
        this.rightLabel = this.backupRightLabel;
        this.backupRightLabel = null;
    }
    
    /**
     * Copies both queues and empties them inside one locked block, then dispatches outside the
     * lock. Key handlers therefore run without blocking threads that are queueing new keys.
     */
    public final void processEvents() {
        final Vector keys;
        final Vector types;
        synchronized (this) {
            keys = new Vector(this.pendingEvents.size());
            types = new Vector(this.pendingEventTypes.size());
            final Enumeration elements = this.pendingEvents.elements();
            while (elements.hasMoreElements()) {
                keys.addElement(elements.nextElement());
            }
            this.pendingEvents.removeAllElements();
            final Enumeration elements2 = this.pendingEventTypes.elements();
            while (elements2.hasMoreElements()) {
                types.addElement(elements2.nextElement());
            }
            this.pendingEventTypes.removeAllElements();
        }
        final Enumeration typeElements = types.elements();
        final Enumeration keyElements = keys.elements();
        while (keyElements.hasMoreElements()) {
            final int key = ((Integer)keyElements.nextElement()).intValue();
            // Type 3, repeat, matches no case and is dropped. Both enumerations advance in step
            // because both vectors were copied in the same locked block.
            switch (((Integer)typeElements.nextElement()).intValue()) {
                case 1: {
                    this.handleKey(key);
                    continue;
                }
                case 2: {
                    this.onEvent(key);
                    continue;
                }
            }
        }
    }
    
    public void onEvent(final int key) {
    }
    
    /**
     * Routes one press by what is on screen. An open dialog takes navigation and keys -6/-7, help
     * takes -6/-7, and otherwise -6/-7 act on the message labels while other keys feed the key
     * sequence. Returns early if the HUD, scene or prefs singleton is missing.
     */
    public void handleKey(final int key) {
        final StatusHud statusHud;
        if ((statusHud = StatusHud.getInstance()) == null) {
            return;
        }
        final SceneManager sceneManager;
        if ((sceneManager = SceneManager.getInstance()) == null) {
            return;
        }
        final Prefs prefs;
        if ((prefs = Prefs.getInstance()) == null) {
            return;
        }
        // While playing, key -7 resumes the HUD and fires onTimeout, then still falls through to
        // the handling below.
        if (GameState.isPlaying() && key == -7) {
            statusHud.resume();
            this.stallStartMillis = 0L;
            this.onTimeout();
        }
        if (this.dialog != null) {
            // 50 and 56 are the 2 and 8 number keys.
            if (key == 50 || key == -1) {
                final int startIndex = this.selectedIndex;
                // Moves up with wrap-around, skipping disabled options; stopping at the start
                // index ends the loop when every option is disabled. Example: with 4 options,
                // index 0 and option 3 disabled, the index goes to 3 and then 2.
                do {
                    if (this.selectedIndex > 0) {
                        --this.selectedIndex;
                    }
                    else {
                        this.selectedIndex = this.dialog.currentOptions().length - 1;
                    }
                } while (this.selectedIndex != startIndex && !this.dialog.isEnabled(this.selectedIndex));
                this.repaintRequested = true;
            }
            else if (key == 56 || key == -2) {
                final int startIndex = this.selectedIndex;
                do {
                    if (this.selectedIndex < this.dialog.currentOptions().length - 1) {
                        ++this.selectedIndex;
                    }
                    else {
                        this.selectedIndex = 0;
                    }
                } while (this.selectedIndex != startIndex && !this.dialog.isEnabled(this.selectedIndex));
                this.repaintRequested = true;
            }
            else if (key == -5 || key == 53) {
                // The dialog and index are copied before closeDialog clears the field, so
                // onDialogSelect still receives them and may open a new dialog.
                this.dialog.setSelectedIndex(this.selectedIndex);
                final SelectionList dialog = this.dialog;
                final int selection = this.selectedIndex;
                this.closeDialog();
                this.onDialogSelect(dialog, selection);
                this.repaintRequested = true;
            }
            else if (key == -6) {
                // Cancelling gives -2 when the label on the pressed side is Quit, and -1
                // otherwise.
                final int selection = (this.leftLabel == Strings.QuitLabel[prefs.getLanguage()]) ? -2 : -1;
                final SelectionList dialog = this.dialog;
                this.closeDialog();
                this.onDialogSelect(dialog, selection);
                this.repaintRequested = true;
            }
            else if (key == -7) {
                final int selection = (this.rightLabel == Strings.QuitLabel[prefs.getLanguage()]) ? -2 : -1;
                final SelectionList dialog = this.dialog;
                this.closeDialog();
                this.onDialogSelect(dialog, selection);
                this.repaintRequested = true;
            }
        }
        else if (this.menuVisible) {
            // Key -6 leaves help: it drops the pages, restores the message labels and then the
            // help backups, and resumes updating and the HUD.
            if (key == -6) {
                this.messageLines = null;
                this.restoreMessage();
                this.menuVisible = false;
                this.restoreLabels();
                this.setUpdating(true);
                statusHud.resume();
            }
            else if (key == -7 && this.rightLabel != null) {
                // Key -7 steps through the pages of the current topic. After the last page it
                // shows the next topic, wrapping to the first.
                if (this.messageLines != null) {
                    if (this.messageLineIndex < this.messageLines.length - 1) {
                        ++this.messageLineIndex;
                        this.message = this.messageLines[this.messageLineIndex];
                    }
                    else {
                        this.messageLines = null;
                    }
                }
                if (this.messageLines == null && this.hasMessage()) {
                    this.restoreMessage();
                    ++this.menuPageIndex;
                    if (this.menuPageIndex >= this.getHelpTopics().length) {
                        this.menuPageIndex = 0;
                    }
                    this.showMessage(Strings.HelpTextGroups[this.getHelpTopics()[this.menuPageIndex]][prefs.getLanguage()], 0, 0, 0, 0);
                }
            }
        }
        else if (key == -6) {
            if (this.leftLabel != null) {
                // A padded Back on the left abandons a multi-page message and reports Next to
                // onMessage, as if it had been read to the end. Any other left label is reported
                // as it is.
                if (this.leftLabel == Strings.BackLabelPadded[prefs.getLanguage()]) {
                    if (this.messageLines != null) {
                        this.messageLines = null;
                        this.setUpdating(true);
                        statusHud.resume();
                        this.onMessage(Strings.NextLabel[prefs.getLanguage()]);
                    }
                }
                else {
                    this.onMessage(this.leftLabel);
                }
                if (this.hasMessage()) {
                    this.restoreMessage();
                }
            }
        }
        else if (key == -7) {
            if (this.rightLabel != null) {
                // Each press shows the next page. Only after the last page is the message
                // dismissed: updating resumes and the right label goes to onMessage.
                if (this.messageLines != null) {
                    if (this.messageLineIndex < this.messageLines.length - 1) {
                        ++this.messageLineIndex;
                        this.message = this.messageLines[this.messageLineIndex];
                    }
                    else {
                        this.messageLines = null;
                    }
                }
                if (this.messageLines == null) {
                    if (!this.isUpdating()) {
                        this.setUpdating(true);
                        statusHud.resume();
                    }
                    this.onMessage(this.rightLabel);
                    if (this.hasMessage()) {
                        this.restoreMessage();
                    }
                }
            }
        }
        else if (key == GameScreen.keyCodes[Math.min(this.keyComboIndex, GameScreen.keyCodes.length - 1)]) {
            ++this.keyComboIndex;
            if (this.keyComboIndex == GameScreen.keyCodes.length) {
                if (sceneManager.getMode() != 10) {
                    sceneManager.postEvent(-2);
                }
                else {
                    this.setLabel(1, Strings.NextLabel[prefs.getLanguage()]);
                    if (statusHud.getLevel() < 4) {
                        statusHud.setSlotThreeEnabled(14, true);
                    }
                    else {
                        statusHud.setSlotThreeEnabled(15, true);
                    }
                }
            }
        }
        else {
            this.keyComboIndex = 0;
        }
        // Any key pressed while a paged message is up asks for a redraw.
        if (this.messageLines != null) {
            this.repaintRequested = true;
        }
    }
    
    /**
     * Called from other threads. Both additions happen under the monitor that processEvents uses,
     * so the two queues stay the same length.
     */
    public final synchronized void queueKeyPress(final int key) {
        this.pendingEvents.addElement(new Integer(key));
        this.pendingEventTypes.addElement(new Integer(1));
    }
    
    public final synchronized void queueKeyRelease(final int key) {
        this.pendingEvents.addElement(new Integer(key));
        this.pendingEventTypes.addElement(new Integer(2));
    }
    
    public final synchronized void queueKeyRepeat(final int key) {
        this.pendingEvents.addElement(new Integer(key));
        this.pendingEventTypes.addElement(new Integer(3));
    }
    
    /**
     * Draws each non-null label in a 19-px box at a bottom corner, sized to the text plus a few
     * pixels of bevel lines.
     */
    private void drawLabels(final Graphics graphics) {
        final Font font;
        graphics.setFont(font = Font.getFont(0, 0, 8));
        final int height = font.getHeight();
        if (this.leftLabel != null) {
            final int stringWidth = font.stringWidth(this.leftLabel);
            graphics.setColor(11258350);
            graphics.fillRect(0, this.getCanvasHeight() - 19, stringWidth + 4, 19);
            graphics.setColor(7841246);
            graphics.drawLine(0, this.getCanvasHeight() - 19, 0, this.getCanvasHeight());
            graphics.drawLine(stringWidth + 4, this.getCanvasHeight() - 19, stringWidth + 4, this.getCanvasHeight() - 1);
            graphics.setColor(1909327);
            graphics.drawLine(stringWidth + 5, this.getCanvasHeight() - 19, stringWidth + 5, this.getCanvasHeight() - 1);
            graphics.drawLine(0, this.getCanvasHeight(), stringWidth + 4, this.getCanvasHeight());
            graphics.setColor(0);
            // Example: a 13-px font gives y = canvasHeight - 16, centring the text in the 19-px
            // strip.
            graphics.drawString(this.leftLabel, 2, this.getCanvasHeight() - (19 + height) / 2, 0);
        }
        if (this.rightLabel != null) {
            final int stringWidth2 = font.stringWidth(this.rightLabel);
            graphics.setColor(11258350);
            graphics.fillRect(this.getScreenWidth() - (stringWidth2 + 5), this.getCanvasHeight() - 19, stringWidth2 + 4, 19);
            graphics.setColor(7841246);
            graphics.drawLine(this.getScreenWidth() - (stringWidth2 + 5), this.getCanvasHeight() - 19, this.getScreenWidth() - (stringWidth2 + 5), this.getCanvasHeight());
            graphics.setColor(1909327);
            graphics.drawLine(this.getScreenWidth() - (stringWidth2 + 5) + 1, this.getCanvasHeight() - 19, this.getScreenWidth() - (stringWidth2 + 5) + 1, this.getCanvasHeight());
            graphics.drawLine(this.getScreenWidth(), this.getCanvasHeight() - 19, this.getScreenWidth(), this.getCanvasHeight() - 1);
            graphics.drawLine(this.getScreenWidth() - (stringWidth2 + 5), this.getCanvasHeight(), this.getScreenWidth() - 1, this.getCanvasHeight());
            graphics.setColor(0);
            graphics.drawString(this.rightLabel, this.getScreenWidth() - (stringWidth2 + 2), this.getCanvasHeight() - (19 + height) / 2, 0);
        }
    }
    
    /**
     * Pauses updating and the HUD, picks the starting option (the dialog's stored index or its
     * first enabled one), and saves the labels for closeDialog. A circular dialog shows only Quit
     * on the right; any other shows only Back on the left.
     */
    public void showDialog(final SelectionList dialog, final boolean keepSelection) {
        this.setUpdating(false);
        final StatusHud statusHud;
        if ((statusHud = StatusHud.getInstance()) == null) {
            return;
        }
        statusHud.suspend();
        this.dialog = dialog;
        if (keepSelection) {
            this.selectedIndex = dialog.getSelectedIndex();
        }
        else {
            this.selectedIndex = dialog.firstEnabledIndex();
        }
        this.savedLeftLabel = this.leftLabel;
        this.savedRightLabel = this.rightLabel;
        if (dialog.isCircular()) {
            this.rightLabel = Strings.QuitLabel[Prefs.getInstance().getLanguage()];
            this.leftLabel = null;
            return;
        }
        this.leftLabel = Strings.BackLabel[Prefs.getInstance().getLanguage()];
        this.rightLabel = null;
    }
    
    /**
     * Restores the labels saved by showDialog and resumes updating, then resumes the HUD if one
     * exists.
     */
    public final void closeDialog() {
        this.dialog = null;
        this.leftLabel = this.savedLeftLabel;
        this.savedLeftLabel = null;
        this.rightLabel = this.savedRightLabel;
        this.savedRightLabel = null;
        this.setUpdating(true);
        StatusHud statusHud;
        if ((statusHud = StatusHud.getInstance()) == null) {
            return;
        }
        statusHud.resume();
    }
    
    /**
     * Centres the dialog in a 176x220 area. Example: a 240x320 screen gives offsets (64/2-2,
     * 100/2-2) = (30, 48), so the option banner centres at (130, 98).
     */
    private void drawDialog(final Graphics graphics) {
        int offsetY;
        int offsetX;
        if (this.getScreenHeight() <= 220 && this.getScreenWidth() <= 176) {
            offsetY = (offsetX = 0);
        }
        else {
            offsetX = (this.getScreenWidth() - 176) / 2 - 2;
            offsetY = (this.getScreenHeight() - 220) / 2 - 2;
        }
        if (this.arrowsSprite == null) {
            this.loadArrows();
        }
        final Font font;
        // Arrow frames 0 and 1 sit above and below the banner, each half a font height plus 4 px
        // from its centre line.
        final int arrowGap = (font = Font.getFont(0, 0, 0)).getHeight() / 2 + 4;
        GameScreen.drawBanner(graphics, offsetX + 100, offsetY + 50, this.dialog.currentOptions()[this.selectedIndex], font, 0, 1);
        this.arrowsSprite.setFrame(0);
        this.arrowsSprite.setPosition(offsetX + 100 - this.arrowsSprite.getWidth() / 2, offsetY + 50 - this.arrowsSprite.getHeight() - arrowGap);
        this.arrowsSprite.paint(graphics);
        this.arrowsSprite.setFrame(1);
        this.arrowsSprite.setPosition(offsetX + 100 - this.arrowsSprite.getWidth() / 2, offsetY + 50 + arrowGap);
        this.arrowsSprite.paint(graphics);
    }
    
    public static final void drawBanner(final Graphics graphics, final int x, final int y, final String text, final Font font, final int color, final int style) {
        if (style == 0) {
            drawBannerParts(graphics, x, y, text, font, color, GameScreen.infoLeftImage, GameScreen.infoRightImage, GameScreen.infoCenterImage, style);
        }
        else {
            drawBannerParts(graphics, x, y, text, font, color, GameScreen.menuLeftImage, GameScreen.menuRightImage, GameScreen.menuCenterImage, style);
        }
    }
    
    /**
     * Draws text centred on (x, y) over a left cap, repeated centre tiles and a right cap. Null or
     * empty text draws nothing.
     */
    public static final void drawBannerParts(final Graphics graphics, final int x, final int y, final String text, final Font font, final int color, final Image leftImage, final Image rightImage, final Image centerImage, final int style) {
        if (text == null || text.equals("")) {
            return;
        }
        graphics.setFont(font);
        final int stringWidth = font.stringWidth(text);
        final int leftEdge = leftImage.getWidth() / 4;
        final int rightEdge = rightImage.getWidth() / 4;
        // Three quarters of the left cap's width, computed in FixedPointMath and truncated to an
        // int; a 16-px cap gives 12.
        final int leftOffset = (int)FixedPointMath.integerPart(FixedPointMath.mul(FixedPointMath.div(FixedPointMath.toFixed(leftImage.getWidth()), FixedPointMath.FOUR), FixedPointMath.THREE));
        final int centerWidth = centerImage.getWidth();
        final int imageY = y - leftImage.getHeight() / 2;
        final int textY = y - font.getHeight() / 2 - 1;
        int leftX = x - leftOffset;
        // Wide text pushes the left cap further left by half the text width.
        if (stringWidth / 2 > leftEdge) {
            leftX -= stringWidth / 2;
        }
        graphics.drawImage(leftImage, leftX, imageY, 0);
        final int textX = x - stringWidth / 2;
        int i = 0;
        // Example: 40-px text, caps with 4-px quarter edges and 8-px centre tiles: tiles are drawn
        // for i = 0..3, because 40 > 8 + 8i fails at i = 4.
        while (stringWidth > leftEdge + rightEdge + i * centerWidth) {
            graphics.drawImage(centerImage, textX + leftEdge + i * centerWidth, imageY, 0);
            ++i;
        }
        graphics.drawImage(rightImage, x + stringWidth / 2 - rightEdge, imageY, 0);
        graphics.setColor(color);
        graphics.drawString(text, textX, textY, 0);
    }
    
    /**
     * Draws characters in a box inside a 176-px column centred on the screen, with an underline
     * under the cursor slot. chars must be non-empty, because the slot width divides by its
     * length.
     */
    public final void drawCharBox(final Graphics graphics, final Font font, final int y, final char[] chars, final int cursor) {
        graphics.setFont(font);
        final int charsWidth = TextWrapper.estimateWidth(font, chars.length);
        final int boxWidth = TextWrapper.estimateWidth(font, chars.length + 1);
        final int boxX = (176 - boxWidth) / 2;
        final int boxHeight = graphics.getFont().getHeight() + 4;
        final int offsetX = (this.getScreenWidth() - 176) / 2;
        graphics.translate(offsetX, 0);
        graphics.setColor(16766976);
        graphics.fillRect(boxX, y, boxWidth, boxHeight);
        graphics.setColor(0);
        graphics.drawRect(boxX, y, boxWidth, boxHeight);
        for (int i = 0; i < chars.length; ++i) {
            graphics.drawString(String.valueOf(chars[i]), boxX + i * (boxWidth / chars.length) + (boxWidth - charsWidth) / 2, y + 2, 0);
        }
        // The underline starts at the cursor's slot and is one (chars.length + 1)th of the
        // estimated text width long.
        graphics.drawLine(boxX + cursor * (boxWidth / chars.length) + (boxWidth - charsWidth) / 2, y + boxHeight - 2, boxX + cursor * (boxWidth / chars.length) + (boxWidth - charsWidth) / 2 + charsWidth / (chars.length + 1), y + boxHeight - 2);
        graphics.translate(-offsetX, 0);
    }
    
    /**
     * The arrows image holds two frames side by side: frame 0 is drawn above the dialog and frame
     * 1 below it.
     */
    private void loadArrows() {
        final Image source = ImageCache.getImage("/arrows.png");
        this.arrowsSprite = new Sprite(source, source.getWidth() / 2, source.getHeight());
    }
    
    /**
     * Shows GameState's hint text in a banner: at mid-screen on screens taller than 220 px,
     * otherwise at one tenth of the height. paintAll calls this only while playing, inside the
     * shifted play-area coordinates.
     */
    private void drawTitle(final Graphics graphics) {
        final int x = this.getScreenWidth() / 2;
        int y;
        if (this.getScreenHeight() > 220) {
            y = this.getScreenHeight() / 2;
        }
        else {
            y = this.getScreenHeight() / 10;
        }
        GameScreen.drawBanner(graphics, x, y, GameState.getStateHint(), Font.getFont(0, 1, 16), 0, 0);
    }
    
    public final int getStatus() {
        return this.statusCode;
    }
    
    public final void setStatus(final int statusCode) {
        this.statusCode = statusCode;
    }
    
    public final boolean isUpdating() {
        return this.updating;
    }
    
    public final void setUpdating(final boolean updating) {
        this.updating = updating;
    }
    
    public final void setRendering(final boolean rendering) {
        this.rendering = rendering;
    }
    
    public final boolean hasMessage() {
        if (this.message != null) {
            return true;
        }
        return false;
    }
    
    /**
     * fps must be positive. 20 gives the default 50 ms, and 30 gives 33 ms after integer division.
     */
    public final void setFrameRate(final int fps) {
        this.frameDelay = 1000 / fps;
    }
    
    protected final Graphics getGraphics() {
        GameScreenCanvas canvas;
        if ((canvas = GameScreenCanvas.getInstance()) == null) {
            return null;
        }
        return canvas.getGraphics();
    }
    
    /**
     * Without a canvas, both screen dimensions report 1 px.
     */
    public final int getScreenWidth() {
        GameScreenCanvas canvas;
        if ((canvas = GameScreenCanvas.getInstance()) == null) {
            return 1;
        }
        return canvas.getWidth();
    }
    
    public final int getScreenHeight() {
        GameScreenCanvas canvas;
        if ((canvas = GameScreenCanvas.getInstance()) == null) {
            return 1;
        }
        return canvas.getHeight();
    }
    
    public final int getCanvasWidth() {
        return this.getScreenWidth();
    }
    
    /**
     * Example: on a 220-px canvas with the bar shown, the play height is 220 - (19 + 19) = 182;
     * with barHidden set it is the full 220.
     */
    public final int getPlayHeight() {
        if (this.barHidden) {
            return this.getCanvasHeight();
        }
        return this.getCanvasHeight() - (this.barHeight + 19);
    }
    
    protected final int getCanvasHeight() {
        return this.getScreenHeight();
    }
    
    protected final void setBarHidden(final boolean barHidden) {
        this.barHidden = barHidden;
    }
    
    /**
     * -1000 marks either no canvas or another screen owning it; it is not a key-state mask from
     * the canvas.
     */
    public final int getKeyStates() {
        GameScreenCanvas canvas;
        if ((canvas = GameScreenCanvas.getInstance()) == null) {
            return -1000;
        }
        if (canvas.getHandler() == this) {
            return canvas.getKeyStates();
        }
        return -1000;
    }
    
    /**
     * Waits in 3-second slices until run finishes. It gives up when the MIDlet reports being
     * destroyed or its state is 2 or 3.
     */
    public final synchronized void waitForThreadStop() {
        final LifeOfPenguins lifeOfPenguins = LifeOfPenguins.getInstance();
        while (!this.threadDone) {
            try {
                this.wait(3000L);
            }
            catch (InterruptedException ex) {
                System.err.println(ex);
            }
            if (lifeOfPenguins.isDestroyed() || lifeOfPenguins.getState() == 2 || lifeOfPenguins.getState() == 3) {
                return;
            }
        }
    }
    
    /**
     * A single bounded wait: returns after any notifyAll on this object or after 3 seconds,
     * without rechecking updateDone.
     */
    public final synchronized void waitForUpdate() {
        if (!this.updateDone) {
            try {
                this.wait(3000L);
            }
            catch (InterruptedException ex) {
                System.err.println(ex);
            }
        }
    }
    
    /**
     * Like waitForUpdate: one wait of at most 3 seconds, ended by any notifyAll.
     */
    public final synchronized void waitForRender() {
        if (!this.renderDone) {
            try {
                this.wait(3000L);
            }
            catch (InterruptedException ex) {
                System.err.println(ex);
            }
        }
    }
    
    /**
     * With both flags off, run's next pass releases waiters in waitForUpdate and waitForRender.
     */
    public final void pauseRendering() {
        this.setRendering(false);
        this.setUpdating(false);
    }
    
    /**
     * Takes the canvas for this screen before turning updating and rendering back on.
     */
    public final void resumeDisplay() {
        final GameScreenCanvas canvas;
        if ((canvas = GameScreenCanvas.getInstance()) == null) {
            return;
        }
        canvas.setHandler(this);
        this.setRendering(true);
        this.setUpdating(true);
    }
    
    public final void validateSound(final String name) {
        SoundManager.getInstance().validate(name);
    }
    
    /**
     * These sound helpers delegate to the SoundManager singleton. The three booleans of play are
     * passed as clear, loop and priority, in that order.
     */
    public final void playSoundWithOptions(final String name, final boolean clear, final boolean loop, final boolean priority) {
        SoundManager.getInstance().play(name, clear, loop, priority);
    }
    
    public final void playMusic(final String name) {
        this.playSoundWithOptions(name, true, false, false);
    }
    
    public final void queueSound(final String name) {
        SoundManager.getInstance().queueAndPlay(name);
    }
    
    /**
     * Differs from playMusic only in passing priority true.
     */
    public final void playMusicOnce(final String name) {
        this.playSoundWithOptions(name, true, false, true);
    }
    
    public final void playSounds(final String[] names) {
        SoundManager.getInstance().setPlaylist(names);
    }
    
    public final void stopAllSounds() {
        SoundManager.getInstance().stop();
    }
    
    protected final boolean isSoundPlaying() {
        return SoundManager.getInstance().hasPending();
    }
    
    public final void setRedrawRequested(final boolean repaintRequested) {
        this.repaintRequested = repaintRequested;
    }
    
    public final boolean isRedrawRequested() {
        return this.repaintRequested;
    }
    
    public final boolean isMenuVisible() {
        return this.menuVisible;
    }
    
    public final void setMenuVisible(final boolean menuVisible) {
        this.menuVisible = menuVisible;
    }
    
    /**
     * Asks the HUD to highlight the help topic of the current page.
     */
    private void drawTips(final Graphics graphics) {
        StatusHud statusHud;
        if ((statusHud = StatusHud.getInstance()) == null) {
            return;
        }
        statusHud.drawHighlight(graphics, this.getHelpTopics()[this.menuPageIndex]);
    }
    
    /**
     * Maps the SceneManager state to a table of help topics; any unlisted state falls back to the
     * prey table.
     */
    private int[] getHelpTopics() {
        switch (SceneManager.getInstance().getState()) {
            case 4: {
                return GameTables.preyHelpTopics;
            }
            case 5: {
                return GameTables.rookeryHelpTopics;
            }
            case 7:
            case 8: {
                return GameTables.eggSwapHelpTopics;
            }
            case 9: {
                return GameTables.danceHelpTopics;
            }
            case 10: {
                return GameTables.huddleHelpTopics;
            }
            case 11: {
                return GameTables.feedHelpTopics;
            }
            case 12: {
                return GameTables.raptorHelpTopics;
            }
            case 13: {
                if (SceneManager.getInstance().getMode() == 2) {
                    return GameTables.marchHelpTopics;
                }
                return GameTables.marchHelpTopics;
            }
            default: {
                return GameTables.preyHelpTopics;
            }
        }
    }
    
    /**
     * Clearing the flag stops run from drawing while the rendering flag stays on.
     */
    protected final void disableOptimizedRender(final String loadingText) {
        this.optimizedRender = false;
    }
    
    /**
     * Turns drawing back on and asks the VM for garbage collection.
     */
    protected final void enableOptimizedRender() {
        this.optimizedRender = true;
        System.gc();
    }
    
    /**
     * For unlicensed stats only. Example: with getTimeout 30, time 100 and timeLeft 65, 35 >= 30,
     * so updating stops, the loop is asked to stop and event -18 is posted. A negative timeout
     * disables the check.
     */
    protected final void checkTimeout(final int time) {
        final StatusHud statusHud;
        if ((statusHud = StatusHud.getInstance()) == null) {
            return;
        }
        if (statusHud.getStats().isLicensed()) {
            return;
        }
        if (this.getTimeout() >= 0 && time - statusHud.getTimeLeft() >= this.getTimeout()) {
            this.updating = false;
            final SceneManager instance = SceneManager.getInstance();
            this.requestStop();
            instance.postEvent(-18);
        }
    }
    
    /**
     * Builds a three-frame angel sprite from angel.png, pointing in direction 0 and hidden until
     * showAngel.
     */
    protected final void loadAngel() {
        final Image source = ImageCache.getImage("/angel.png");
        (this.angelSprite = new PhysicsSprite(source, source.getWidth() / 3, source.getHeight(), 1000L)).setDirection(0);
        this.angelSprite.setVisible(false);
    }
    
    /**
     * loadAngel must have run first. This vibrates if enabled, then starts the angel at the given
     * point on frame 0.
     */
    protected final void showAngel(final int lastX, final int lastY) {
        this.vibrate();
        this.angelSprite.placeAt(lastX, lastY);
        this.angelSprite.setFrame(0);
        this.angelSprite.setVisible(true);
    }
    
    /**
     * Moves the angel while it is visible and hides it once its y drops below -2048.
     */
    protected final void updateAngel() {
        if (!this.angelSprite.isVisible()) {
            return;
        }
        this.angelSprite.updateMovement();
        if (this.angelSprite.getPosY() < -2048) {
            this.angelSprite.setVisible(false);
        }
    }
    
    protected final PhysicsSprite getAngel() {
        return this.angelSprite;
    }
    
    /**
     * Vibrates for 200 ms through the MIDlet's Display, only when vibration is on in Prefs.
     */
    public final void vibrate() {
        if (Prefs.getInstance().isVibeOn()) {
            Display.getDisplay(LifeOfPenguins.getInstance()).vibrate(200);
        }
    }
    
    /**
     * Replaces the display with a form holding the localized problem text and one Exit command,
     * which the MIDlet itself handles.
     */
    public static final void showOutOfMemory(final OutOfMemoryError outOfMemoryError) {
        outOfMemoryError.printStackTrace();
        final int language = Prefs.getInstance().getLanguage();
        final Form form = new Form("NOT ENOUGH MEMORY");
        form.append(new StringItem("ISSUE FOUND", Strings.TechnicalProblemText[language]));
        form.addCommand(new Command("Exit", 7, 1));
        form.setCommandListener(LifeOfPenguins.getInstance());
        Display.getDisplay(LifeOfPenguins.getInstance()).setCurrent(form);
    }
    
    /**
     * Shows a fixed English notice whose heading carries the first two characters of the failing
     * class's name.
     */
    public static final void showCrash(final Throwable t, final Class clazz) {
        t.printStackTrace();
        final String classPrefix = clazz.getName().substring(0, 2);
        final Form form = new Form("PROBLEM");
        form.append(new StringItem("ISSUE FOUND (" + classPrefix + ')', "Your handset is having software problems, please press HANGUP and restart the game."));
        form.addCommand(new Command("Exit", 7, 1));
        form.setCommandListener(LifeOfPenguins.getInstance());
        Display.getDisplay(LifeOfPenguins.getInstance()).setCurrent(form);
    }
}
