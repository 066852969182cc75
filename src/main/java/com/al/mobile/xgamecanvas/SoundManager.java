/*
 * A singleton that plays one sound at a time through a MIDP Player, with an optional playlist
 * queue and a pending sound to resume. Files are named with an extension whose MIME type is
 * derived from it, and each is opened through ImageCache.openStream. Each new Player gets its own
 * PlaybackListener, which on stop or end of media releases the player and starts the next queued
 * entry or the pending sound. Looping and priority flags are set per play; a priority sound blocks
 * later non-priority plays until stop, clear or the release of its player resets the flag.
 */
package com.al.mobile.xgamecanvas;

import com.mobile.penguins.Prefs;

import com.al.mobile.cache.ImageCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

    private static SoundManager instance;

    /**
     * The Player started most recently; the listener sets it to null when it releases that player.
     */
    private Player player;
    /**
     * Read from listener callbacks on the media thread, hence volatile.
     */
    private volatile boolean looping = false;
    private volatile boolean priority = false;
    /**
     * Replaced by each PlaybackListener constructor, so it always belongs to the newest player.
     */
    private PlaybackListener playerListener;

    /**
     * Parallel lists: a name and its MIME type share an index, and both are created lazily and
     * always added to and removed from together.
     */
    private Vector queuedNames;
    private Vector queuedTypes;

    /**
     * The sound the listener replays when the queue is empty; set by queueAndPlay, cleared by
     * clear or clearPending.
     */
    private String pendingName;
    private String pendingType;

    public final static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Drops the instance without stopping its player; the next getInstance builds a fresh manager.
     */
    public final static void reset() {
        instance = null;
    }

    private SoundManager() {
    }

    /**
     * Clears the Player and PlayerListener instances used to tracking played
     * sound files. This will reset looping and priority sound plays. The sound
     * queue and the pending sound are also cleared as well.
     */
    public final void clear() {
        // Snapshots are taken because the listener may null these fields from another thread while
        // stopping.
        final Player currentPlayer = player;
        final PlaybackListener listener = playerListener;

        if (listener != null) {
            // Looping or pending playback is stopped and released right away; otherwise stopPlayer
            // leaves the sound running and only waits up to 5000 ms for it to close.
            if (looping == true || hasPending() == true) {
                PlaybackListener.stopWithDelayFor(listener, currentPlayer, 0);
            } else {
                PlaybackListener.stopPlayerFor(listener, currentPlayer);
            }
        }

        synchronized (this) {
            player = null;
            playerListener = null;

            looping = false;
            priority = false;

            if (queuedNames != null) {
                queuedNames.removeAllElements();
            }
            if (queuedTypes != null) {
                queuedTypes.removeAllElements();
            }

            pendingName = pendingType = null;
        }
    }

    /**
     * Maps a MIME type back to an extension, "txt" for unknown types; for example ("theme",
     * "audio/midi") gives "theme.mid", while a null or empty name gives "" with no extension.
     */
    private final static String withExtension(String name, final String type) {
        String extension = "txt";
        if (type.equals("audio/x-wav") == true) {
            extension = "wav";
        } else if (type.equals("audio/mpeg") == true) {
            extension = "mp3";
        } else if (type.equals("audio/midi") == true) {
            extension = "mid";
        }

        if (name == null) {
            name = "";
        }

        if (name.length() > 0) {
            name = name + '.' + extension;
        }
        return name;
    }

    /**
     * The name must contain a dot: "intro.wav" gives "intro", but with no dot substring(0, -1)
     * throws.
     */
    private final static String stripExtension(final String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            return "";
        }
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }

    /**
     * Takes the text after the last dot, or the whole name if there is no dot; any extension other
     * than wav, mp3 or mid gives null, which makes playFile refuse the sound.
     */
    private final static String mimeTypeOf(final String fileName) {
        if (fileName == null) {
            return null;
        }

        final String extension = fileName.substring(fileName.lastIndexOf('.') + 1);

        if (extension.equals("wav") == true) {
            return "audio/x-wav";
        }
        if (extension.equals("mp3") == true) {
            return "audio/mpeg";
        }
        if (extension.equals("mid") == true) {
            return "audio/midi";
        }
        return null;
    }

    private final void playFile(final String fileName, final String mimeType, final boolean clear, final boolean loop, final boolean priority) {
        // Guards return silently; the last one refuses a non-priority sound while a priority sound
        // is marked as playing.
        if (!Prefs.getInstance().isSoundOn()) { // can happen if prefs were
                                               // just changed.
            return;
        } else if (fileName == null || fileName.length() <= 0) {
            return;
        } else if (mimeType == null || mimeType.length() <= 0) {
            return;
        } else if (this.priority && priority == false) {
            // don't preempt this sound.
            return;
        }
        final String soundFileName = withExtension(fileName, mimeType);

        try {
            Player localPlayer = player;
            final PlaybackListener listener = playerListener;
            // A running player is always replaced: loop or clear first stops it, then the call
            // waits up to 5000 ms for it to close before a new Player is created.
            if (localPlayer != null) {
                if (loop == true || clear == true) {
                    stop();
                }

                if (listener != null) {
                    PlaybackListener.stopPlayerFor(listener, localPlayer);
                }
                localPlayer = null;
            }
            if (localPlayer == null) {
                // A missing resource ends the call quietly, and the old player is not restored.
                final InputStream soundStream = ImageCache.openStream(soundFileName);
                if (soundStream == null) {
                    return;
                }
                try {
                    localPlayer = Manager.createPlayer(soundStream, mimeType);
                } catch (MediaException me) {
                    soundStream.close();
                    throw me;
                }
            }
            // The flags are set before start so an end-of-media event from the new player already
            // sees the right looping value.
            this.looping = loop;
            this.priority = priority;

            // The new listener registers itself as playerListener in its constructor.
            localPlayer.addPlayerListener(new PlaybackListener(this));
            try {
                localPlayer.realize();
                localPlayer.start();
            } catch (MediaException me) {
                localPlayer.close();
                throw me;
            }

            // The field is updated only after start succeeds; a failure is logged in the catch
            // blocks below.
            player = localPlayer;
        } catch (IOException ioe) {
        	System.err.println("Error creating player: " + soundFileName);
        } catch (MediaException me) {
        	System.err.println(me.getMessage());
        } catch (IllegalStateException ise) {
        	System.err.println(ise.getMessage());
        }
    }

    /**
     * Plays the given file; the MIME type is derived from its extension.
     */
    public final void play(final String fileName, final boolean clear, final boolean loop, final boolean priority) {
        // For example "theme.mid" becomes name "theme" and type "audio/midi", and playFile re-adds
        // the extension before opening.
        final String soundFileName = stripExtension(fileName);
        final String mimeType = mimeTypeOf(fileName);

        playFile(soundFileName, mimeType, clear, loop, priority);
    }

    public final void validate(final String fileName) {
        final String soundFileName = stripExtension(fileName);
        final String mimeType = mimeTypeOf(fileName);
    }

    /**
     * Clears the current sound, does not loop, and carries no priority, so it is refused while a
     * priority sound plays.
     */
    public final void playOnce(final String fileName) {
        play(fileName, true, false, false);
    }

    /**
     * The sound is recorded as pending first; if something is already playing, it starts only when
     * the listener sees that player stop.
     */
    public final void queueAndPlay(final String fileName) {
        final String soundFileName = stripExtension(fileName);
        final String mimeType = mimeTypeOf(fileName);

        synchronized (this) {
            pendingName = soundFileName;
            pendingType = mimeType;
        }

        final Player localPlayer = player;
        if (localPlayer == null) {
            playFile(soundFileName, mimeType, false, false, false);
        }
    }

    /**
     * For example ["", "a.wav", "b.mid"] plays a.wav and queues ("b", "audio/midi"); empty strings
     * are skipped, and a null entry throws.
     */
    public final void setPlaylist(final String filesToPlay[]) {
        clearQueue();
        int index = 0;
        // play the first non-empty file, then queue the rest
        while (index < filesToPlay.length) {
            if (filesToPlay[index].length() > 0) {
                playOnce(filesToPlay[index]);
                index++;
                break;
            }
            index++;
        }
        while (index < filesToPlay.length) {
            if (filesToPlay[index].length() > 0) {
                synchronized (this) {
                    getQueuedNames().addElement(stripExtension(filesToPlay[index]));
                    getQueuedTypes().addElement(mimeTypeOf(filesToPlay[index]));
                }
            }
            index++;
        }
    }

    /**
     * The flags are reset even when there is no player; stopping a started player raises a STOPPED
     * event that lets the listener release it and start whatever is queued or pending.
     */
    public final void stop() {
        try {
            final Player player = this.player;

            looping = false;
            priority = false;

            if (player == null) {
                return;
            } else if (player.getState() == Player.CLOSED) {
                return;
            }
            player.stop();
        } catch (MediaException me) {
        	System.err.println(me.getMessage());
        } catch (IllegalStateException ise) {
        	System.err.println(ise.getMessage());
        }
    }

    /**
     * True only when both lists exist and are non-empty.
     */
    protected final synchronized boolean hasQueue() {
        if (queuedNames == null) {
            return false;
        } else if (queuedTypes == null) {
            return false;
        } else if (queuedNames.size() <= 0) {
            return false;
        } else if (queuedTypes.size() <= 0) {
            return false;
        }
        return true;
    }

    protected final synchronized boolean hasPending() {
        if (pendingName == null) {
            return false;
        } else if (pendingType == null) {
            return false;
        }
        return true;
    }

    private final synchronized Vector getQueuedNames() {
        if (queuedNames == null) {
            queuedNames = new Vector();
        }
        return queuedNames;
    }

    private final synchronized Vector getQueuedTypes() {
        if (queuedTypes == null) {
            queuedTypes = new Vector();
        }
        return queuedTypes;
    }

    /**
     * Returns an empty array when nothing is queued; otherwise it removes the head of both lists
     * so names and types stay aligned.
     */
    private final synchronized String[] dequeue() {
        if (hasQueue() == false) {
            return new String[] {};
        }

        final String nextFile[] = new String[] { (String) getQueuedNames().elementAt(0), (String) getQueuedTypes().elementAt(0) };

        getQueuedNames().removeElementAt(0);
        getQueuedTypes().removeElementAt(0);
        return nextFile;
    }

    private final synchronized void clearQueue() {
        if (hasQueue() == false) {
            return;
        }

        getQueuedNames().removeAllElements();
        getQueuedTypes().removeAllElements();
    }

    public final synchronized void clearPending() {
        pendingName = null;
        pendingType = null;
    }
    
    /**
     * Package-level accessors used by PlaybackListener to read and change this manager's private
     * state.
     */
    static final void setListener(final SoundManager manager, final PlaybackListener listener) {
        manager.playerListener = listener;
    }

    
    static final boolean isLooping(final SoundManager manager) {
        return manager.looping;
    }

    
    static final Player getPlayer(final SoundManager manager) {
        return manager.player;
    }

    
    /**
     * Returns the stored value so a call can pass it straight to another setter, as the listener
     * does to reset priority and looping together.
     */
    static final boolean setLooping(final SoundManager manager, final boolean looping) {
        return (manager.looping = looping);
    }

    
    static final boolean setPriority(final SoundManager manager, final boolean priority) {
        return (manager.priority = priority);
    }

    
    static final void setPlayer(final SoundManager manager, final Player player) {
        manager.player = player;
    }

    
    static final String[] dequeueFrom(final SoundManager manager) {
        return manager.dequeue();
    }

    
    static final void playFrom(final SoundManager manager, final String fileName, final String mimeType, final boolean clear, final boolean loop, final boolean priority) {
        manager.playFile(fileName, mimeType, clear, loop, priority);
    }

    
    static final String getPendingName(final SoundManager manager) {
        return manager.pendingName;
    }

    
    static final String getPendingType(final SoundManager manager) {
        return manager.pendingType;
    }
}
