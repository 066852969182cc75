package com.mobile.penguins;

import javax.microedition.rms.RecordStore;

/**
 * High scores can be shared (thread-safe inter-scene container).
 */
public final class HighScores
{
    // simple names table:
    private String[] names = new String[] {
        "ICY", "FLIPPER", "PEBBLE", "WADDLE", "SNOWY"
    };

    // simple score table:
    private int[] scores = new int[] {
        1000, 800, 600, 400, 200
    };


    /**
     * Creates new scores table.
     */
    public HighScores() {
        // The built-in table stays in place when the store is empty or cannot be read. A failed
        // read also deletes the store.
        this.load("highscore");
    }

    /**
     * Writes names and scores to the given record store.
     */
    public final boolean save(String name) {
        String[] namesCopy = null;
        int[] scoresCopy = null;

        // Both copies are taken under one lock so names and scores come from the same table. The
        // record store work below runs without holding this lock, so add is not blocked by it.
        synchronized(this) {
            namesCopy = this.getNames();
            scoresCopy = this.getScores();
        }

        // concatenate:
        String[] values = new String[scoresCopy.length * 2];
        // Record layout: records 1 to 5 hold the names and records 6 to 10 the scores as decimal
        // text. For the default table, record 6 is "1000".
        int j = 0;
        for(int i=0; i<namesCopy.length; i++) {
            values[j++] = namesCopy[i];
        }
        for(int i=0; i<scoresCopy.length; i++) {
            values[j++] = Integer.toString(scoresCopy[i]);
        }

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);

            // openRecordStore returns the same object for the same name within the suite, so this
            // lock keeps a save and a load on one store from interleaving.
            synchronized(rs) {
                // A store with no records is filled in order. Otherwise records 1 to 10 are
                // overwritten in place.
                if(rs.getNumRecords() == 0) {
                    for(int i=0; i<values.length; i++) {
                        rs.addRecord(values[i].getBytes(), 0, values[i].getBytes().length);
                    }
                } else {
                    for(int i=0; i<values.length; i++) {
                        // indexes are ONE based
                        rs.setRecord(i + 1, values[i].getBytes(), 0, values[i].getBytes().length);
                    }
                }

                rs.closeRecordStore();
            }

            return true;
        } catch(Exception ex) {
            try {
                if(rs != null) {
                    rs.closeRecordStore();
                }

                // Deleting the store after a failed write makes the next save start from an empty
                // store rather than a partly written one.
                RecordStore.deleteRecordStore(name);
            } catch(Exception ignore) {}
        }

        return false;
    }

    /**
     * Reads names and scores from the given record store.
     * Returns false if the store is empty or unreadable.
     */
    public final boolean load(String name) {
        // Ten slots: five names followed by five scores, the same layout that save writes.
        String[] tmp = new String[this.scores.length * 2];

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            synchronized(rs) {
                if(rs.getNumRecords() == 0) {
                    rs.closeRecordStore();
                    return false;
                }

                for(int i=0; i<tmp.length; i++) {
                    // indexes are ONE based
                    tmp[i] = new String(rs.getRecord(i + 1));
                }

                rs.closeRecordStore();
            }
        } catch(Exception ex) {
            try {
                if(rs != null) {
                    rs.closeRecordStore();
                }

                RecordStore.deleteRecordStore(name);
            } catch(Exception ignore) {}

            return false;
        }

        // new tables:
        String[] names = new String[this.names.length];
        int[] scores = new int[this.scores.length];

        // convert back:
        int j = 0;
        for(int i=0; i<names.length; i++) {
            names[i] = tmp[j++];
        }
        for(int i=0; i<scores.length; i++) {
            scores[i] = Integer.parseInt(tmp[j++]);
        }

        // Whole new arrays are swapped in under the lock, so add and the getters never see a
        // half-loaded table.
        synchronized(this) {
            this.names = names;
            this.scores = scores;
        }

        return true;
    }

    /**
     * Returns a copy of the names table.
     */
    public final synchronized String[] getNames() {
        String[] namesCopy = new String[this.names.length];

        System.arraycopy(this.names, 0, namesCopy, 0, namesCopy.length);

        return namesCopy;
    }

    /**
     * Returns a copy of the score table.
     */
    public final synchronized int[] getScores() {
        int[] scoresCopy = new int[this.scores.length];

        System.arraycopy(this.scores, 0, scoresCopy, 0, scoresCopy.length);

        return scoresCopy;
    }

    /**
     * Inserts the score at its rank, dropping the lowest entry.
     */
    public final synchronized void add(String name,
                                       int score) {
        // find index:
        int index = -1;
        // A score must strictly beat an entry, so a tie ranks below it. Adding 700 to 1000, 800,
        // 600, 400, 200 gives index 2 and the table 1000, 800, 700, 600, 400.
        for(int i=0; i<this.scores.length; i++) {
            if(score > this.scores[i]) {
                index = i;
                break;
            }
        }

        // doesn't qualify?
        if(index == -1) {
            return;
        }

        // shift down all data:
        for(int i=this.scores.length-1; i>index; i--) {
            this.names[i] = this.names[i - 1];
            this.scores[i] = this.scores[i - 1];
        }

        // place:
        this.names[index] = name;
        this.scores[index] = score;
    }

    /**
     * Returns true if the score beats any entry in the table.
     */
    public final synchronized boolean qualifies(int score) {
        // This uses the same strict comparison as add, so on an unchanged table a true result
        // means add will insert the score.
        for(int i=0; i<this.scores.length; i++) {
            if(score > this.scores[i]) {
                return true;
            }
        }

        return false;
    }
}
