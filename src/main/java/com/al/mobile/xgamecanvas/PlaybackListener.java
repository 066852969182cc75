/*
 * A per-Player listener that reacts to stop and end-of-media events for SoundManager: it releases
 * finished players, restarts looping ones, and starts the next queued or pending sound.
 * Construction registers the listener as the manager's current listener, and it reads and writes
 * the manager's state only through SoundManager's static package accessors. stopWithDelay and
 * releasePlayer coordinate through this object's monitor: releasing a player calls notifyAll,
 * waking a thread waiting for that player to close.
 */
package com.al.mobile.xgamecanvas;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class PlaybackListener implements PlayerListener {

    private final SoundManager manager;
    /**
     * Once set by stopWithDelay, this stays true for this listener, so later stops of its player
     * no longer chain to queued or pending sounds.
     */
    private volatile boolean stopping = false;

    PlaybackListener(final SoundManager manager) {
        this.manager = manager;
        SoundManager.setListener(manager, this);
    }

    public final void playerUpdate(final Player thisPlayer, final String event, final Object eventData) {
        if (event.equals(PlayerListener.STOPPED)) {
            onPlayerStopped(thisPlayer);
        } else if (event.equals(PlayerListener.END_OF_MEDIA)) {
            if (SoundManager.isLooping(manager) == false) {
                onPlayerStopped(thisPlayer);
            } else if (SoundManager.getPlayer(manager) == thisPlayer && thisPlayer != null) {
                try {
                    thisPlayer.start();
                } catch (MediaException me) {
                    // A failed restart releases the player, which also clears the manager's
                    // looping and priority flags.
                    releasePlayer(thisPlayer);
                    System.err.println(me.getMessage());
                } catch (IllegalStateException ise) {
                	System.err.println(ise.getMessage());
                }
            }
        }
    }

    private final void stopWithDelay(final Player localPlayer, final long millis) {
        if (localPlayer == null) {
            return;
        }

        stopping = true;
        try {
            // A negative delay skips the explicit stop and release and only waits below; zero
            // stops and releases immediately, and a positive value waits first.
            if (millis >= 0) {
                if (millis > 0) {
                    try {
                        wait(millis);
                    } catch (final InterruptedException ie) { 
                    	System.err.println(ie);
                    }
                }
                if (localPlayer.getState() != Player.CLOSED) {
                    localPlayer.stop();
                    releasePlayer(localPlayer);
                }
            }

            // Waits for the player to be closed or unrealized, at most 5000 ms per try; an
            // interrupt retries, while a wake-up from releasePlayer's notifyAll or a timeout ends
            // the loop.
            while (localPlayer.getState() != Player.CLOSED && localPlayer.getState() != Player.UNREALIZED) {
                synchronized (this) {
                    try {
                        wait(5000);
                    } catch (final InterruptedException ie) {
                        System.err.println(ie.getMessage());
                        continue;
                    }
                    break;
                }
            }
        } catch (final MediaException me) {
            System.err.println(me.getMessage());
        } catch (final IllegalStateException ise) {
            System.err.println(ise.getMessage());
        }
    }

    private final void stopPlayer(final Player localPlayer) {
        stopWithDelay(localPlayer, -1);
    }

    private final void releasePlayer(final Player localPlayer) {
        if (localPlayer == null) {
            return;
        }

        // Checked before anything changes, because the manager's player is nulled at the end only
        // if this was the current one.
        final boolean current = SoundManager.getPlayer(manager) == localPlayer;
        try {
            localPlayer.removePlayerListener(this);
            if (current) {
                // setPriority returns the false it stores, so both priority and looping end up
                // false.
                SoundManager.setLooping(manager, SoundManager.setPriority(manager, false));
            }
            if (localPlayer.getState() != Player.CLOSED) {
                localPlayer.deallocate();
                localPlayer.close();
            }
        } catch (final IllegalStateException ise) {
        	System.err.println(ise.getMessage());
        }

        if (current) {
            SoundManager.setPlayer(manager, null);
        }

        // Wakes any thread waiting in stopWithDelay for this player to close.
        synchronized (this) {
            notifyAll();
        }
    }

    private final void onPlayerStopped(final Player thisPlayer) {
        releasePlayer(thisPlayer);
        if (stopping == true) {
            return;
        } else if (manager.hasQueue() == true) {
            final String nextFile[] = SoundManager.dequeueFrom(manager);
            // dequeue returns an empty array when the queue is empty, so anything other than a
            // name and type pair is ignored.
            if (nextFile.length != 2) {
                return;
            }
            SoundManager.playFrom(manager, nextFile[0], nextFile[1], false, false, false);
        } else if (manager.hasPending() == true) {
            SoundManager.playFrom(manager, SoundManager.getPendingName(manager), SoundManager.getPendingType(manager), false, false, false);
        } else {
            SoundManager.setPlayer(manager, null);
        }
    }

    
    static final void stopWithDelayFor(final PlaybackListener listener, final Player player, final long millis) {
        listener.stopWithDelay(player, millis);
    }

    
    static final void stopPlayerFor(final PlaybackListener listener, final Player player) {
        listener.stopPlayer(player);
    }
}
