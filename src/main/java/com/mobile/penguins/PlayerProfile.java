package com.mobile.penguins;

import com.bpi.pa.client.LicenseClient;

import javax.microedition.rms.RecordStore;

/**
 * Class to store player game details. All values are stored as strings in a
 * record store. There are 15 records in the record store:
 * <ul>
 * <li>Version of the record store
 * <li>Game title
 * <li>Game Status ("EXPIRED" if the game is in the expired state)
 * <li>Player's name
 * <li>Player's gender
 * <li>Player's best score
 * <li>Player's coins
 * <li>Last level
 * <li>Finished flag ("Y" or "N")
 * <li>Attempts
 * <li>Hint(s) used
 * <li>The secret digit code
 * <li>Tokens
 * <li>Unlocked level
 * <li>Save version
 * </ul>
 */
public final class PlayerProfile {

    /** The status flag. */
    private volatile String statusFlag;

    /** The profile title. */
    private volatile String profileTitle;

    /** The name. */
    private volatile String name;

    /** The gender of the current player ("m" for male and "f" for female). */
    private volatile String gender;

    /** The stage the player is in. */
    private volatile int stage;

    /** The coins. */
    private volatile int coins;

    /** The banked score. */
    private volatile int score;

    /** The finished flag. */
    private volatile boolean finished;

    /** The attempts. */
    private volatile int attempts;

    /** The hints used. */
    private volatile int hintsUsed;

    /** The sequence. */
    private volatile int[] digitCode;

    /** The tokens. */
    private volatile int tokens;

    /** The unlocked level. */
    private volatile int unlockedLevel;

    /** The save version. */
    private volatile int saveVersion = 2;

    /**
     * Constructor.
     */
    public PlayerProfile() {
        // The default profile has status "", name "PLAYER", gender "m", all counters 0 and
        // finished false. The 7-character code literal parses, so digitCode starts non-null.
        this.profileTitle = "ALife SP";
        this.statusFlag = "";
        this.name = "PLAYER";
        this.gender = "m";
        this.stage = 0;
        this.coins = 0;
        this.score = 0;
        this.attempts = 0;
        this.hintsUsed = 0;
        this.digitCode = PlayerProfile.parseDigitCode("3726894");
        this.tokens = 0;
        this.unlockedLevel = 0;
        this.saveVersion = 2;
    }

    /**
     * Full constructor, used for the preset profiles.
     * 
     * @param title The profile title
     * @param playerName The name
     * @param playerGender The gender
     * @param stageNumber The stage
     * @param availableCoins The coins
     * @param totalScore The banked score
     * @param numAttempts The attempts
     * @param numHints The hints used
     * @param code The sequence
     * @param availableTokens The tokens
     * @param rewardLevel The unlocked level
     */
    public PlayerProfile(final String title, final String playerName,
            final String playerGender, final int stageNumber,
            final int availableCoins, final int totalScore,
            final int numAttempts, final int numHints, final String code,
            final int availableTokens, final int rewardLevel) {
        this.profileTitle = title;
        this.statusFlag = "";
        this.name = playerName;
        this.gender = playerGender;
        this.stage = stageNumber;
        this.coins = availableCoins;
        this.score = totalScore;
        this.attempts = numAttempts;
        this.hintsUsed = numHints;
        // The code must be exactly 7 characters for digitCode to be non-null. A 7-character string
        // with a non-digit throws NumberFormatException from parseDigitCode.
        this.digitCode = PlayerProfile.parseDigitCode(code);
        this.tokens = availableTokens;
        this.unlockedLevel = rewardLevel;
        this.saveVersion = 2;
    }

    /**
     * Saves a player data into a record store. All the data are stored in the
     * record store as strings. The order the data are stored is as follows:
     * <ul>
     * <li>Version of the record store
     * <li>Game title
     * <li>Game Status ("EXPIRED" if the game is in the expired state)
     * <li>Player's name
     * <li>Player's gender
     * <li>Player's best score
     * <li>Player's coins
     * <li>Last level
     * <li>Finished flag ("Y" or "N")
     * <li>Attempts
     * <li>Hint(s) used
     * <li>The secret digit code
     * <li>Tokens
     * <li>Unlocked level
     * <li>Save version
     * </ul>.
     * 
     * @param storeName record store name
     * 
     * @return true, if successful
     */
    public final boolean saveToStore(final String storeName) {
        System.out.println("save into rms");
        // This count must match the number of entries filled below and the count that
        // loadFromStore demands. A store with any other record count is rejected and deleted on
        // load.
        final int numRecords = 15;
        String[] data = new String[numRecords];
        int i = 0;
        // Marker record. loadFromStore compares it exactly, so changing it makes every existing
        // store fail to load and get deleted.
        data[i++] = "trial-01";
        data[i++] = profileTitle;
        data[i++] = statusFlag;
        data[i++] = name;
        data[i++] = gender;
        // Record order is stage, coins, then score. loadFromStore reads back index for index in
        // this same order, so both methods must change together.
        data[i++] = Integer.toString(stage);
        data[i++] = Integer.toString(coins);
        data[i++] = Integer.toString(score);
        data[i++] = finished ? "Y" : "N";
        data[i++] = Integer.toString(attempts);
        data[i++] = Integer.toString(hintsUsed);
        // A null digitCode is written as "", which loads back as null because its length is not 7.
        data[i++] = PlayerProfile.formatDigitCode(digitCode);
        data[i++] = Integer.toString(tokens);
        data[i++] = Integer.toString(unlockedLevel);
        data[i++] = Integer.toString(saveVersion);

        RecordStore playerSettingsRecordStore = null;

        try {
            try {
                // The store is deleted first so that reopening with create=true normally yields an
                // empty store. A failed delete, such as when the store does not exist, is ignored.
                RecordStore.deleteRecordStore(storeName);
            }
            catch (Exception e) {
            }

            playerSettingsRecordStore = RecordStore.openRecordStore(
                    storeName, true);
            synchronized (playerSettingsRecordStore) {
                // If there are no records, create them...
                if (playerSettingsRecordStore.getNumRecords() == 0) {
                    for (i = 0; i < data.length; i++) {
                        // A null field, such as a name set to null, throws NullPointerException
                        // here and ends in the catch block below.
                        playerSettingsRecordStore.addRecord(data[i].getBytes(),
                                0, data[i].getBytes().length);
                    }
                    // ...otherwise overwrite the existing ones
                } else {
                    for (i = 0; i < data.length; i++) {
                        playerSettingsRecordStore.setRecord(i + 1, data[i]
                                .getBytes(), 0, data[i].getBytes().length);
                    }
                }

                playerSettingsRecordStore.closeRecordStore();
            }
            return true;
        }
        catch (Exception e) {
            // Any failure closes and deletes the store, so a later load cannot find a half-written
            // store. The method then returns false.
            try {
                if (playerSettingsRecordStore != null) {
                    playerSettingsRecordStore.closeRecordStore();
                }
                RecordStore.deleteRecordStore(storeName);
            }
            catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * Loads the player data from the record store with the name specified by
     * the parameter and returns true or false depending on the success of the
     * operation. If the record store does not exist or is corrupted then false
     * is returned and the record store is deleted. The order the data read
     * from the record store must be the same in which the data were stored
     * during the save. The order the data are stored is as follows:
     * <ul>
     * <li>Version of the record store
     * <li>Game title
     * <li>Game Status ("EXPIRED" if the game is in the expired state)
     * <li>Player's name
     * <li>Player's gender
     * <li>Player's best score
     * <li>Player's coins
     * <li>Last level
     * <li>Finished flag ("Y" or "N")
     * <li>Attempts
     * <li>Hint(s) used
     * <li>The secret digit code
     * <li>Tokens
     * <li>Unlocked level
     * <li>Save version
     * </ul>.
     * 
     * @param storeName record store name
     * 
     * @return true, if successful
     */
    public final boolean loadFromStore(final String storeName) {
        System.out.println("get record from RMS");
        final int numRecords = 15;
        String[] data = new String[numRecords];
        int i;
        RecordStore playerSettingsRecordStore = null;

        try {
            // Opening with create=true turns a missing store into an empty one, which then fails
            // the count check and is deleted.
            playerSettingsRecordStore = RecordStore.openRecordStore(
                    storeName, true);
            synchronized (playerSettingsRecordStore) {
                // Exactly 15 records are required.
                if (playerSettingsRecordStore.getNumRecords() != numRecords) {
                    throw new Exception();
                }
                byte[] b = playerSettingsRecordStore.getRecord(1);
                String s = new String(b);
                // The first record must be the marker written by saveToStore.
                if (!s.equals("trial-01")) {
                    throw new Exception();
                }
                // The loop starts at 1 because data[0] is the marker already checked. data[0]
                // stays null and is never read.
                for (i = 1; i < data.length; i++) {
                    try {
                        // This sleeps 1 ms per record, at least 14 ms per load. An interrupt is
                        // only logged and the read continues.
                        Thread.sleep(1);
                    }
                    catch (InterruptedException ex) {
                        System.err.println(ex);
                    }
                    b = playerSettingsRecordStore.getRecord(i + 1);
                    // getRecord returns null for an empty record, which is kept as "".
                    data[i] = b == null ? "" : new String(b);
                }
                playerSettingsRecordStore.closeRecordStore();
            }
        } catch (Exception e) {
            try {
                if (playerSettingsRecordStore != null) {
                    playerSettingsRecordStore.closeRecordStore();
                }
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception ignore) {
            }
            // On failure no field of this profile has been changed.
            return false;
        }

        // Parsing runs outside the try block. A non-numeric record throws NumberFormatException to
        // the caller after the earlier fields are already assigned, and the store is kept.
        i = 1;
        this.profileTitle = data[i++];
        this.statusFlag = data[i++];
        this.name = data[i++];
        this.gender = data[i++];
        this.stage = Integer.parseInt(data[i++]);
        this.coins = Integer.parseInt(data[i++]);
        this.score = Integer.parseInt(data[i++]);
        // Any value other than "Y" loads as not finished.
        this.finished = (data[i++].equals("Y"));
        this.attempts = Integer.parseInt(data[i++]);
        this.hintsUsed = Integer.parseInt(data[i++]);
        this.digitCode = PlayerProfile.parseDigitCode(data[i++]);
        this.tokens = Integer.parseInt(data[i++]);
        this.unlockedLevel = Integer.parseInt(data[i++]);
        this.saveVersion = Integer.parseInt(data[i++]);

        return true;
    }

    /**
     * Parses digit code.
     * 
     * @param in digits in the form of string
     * 
     * @return a digit code in numbers, or null if the string is not 7 digits long
     */
    public static final int[] parseDigitCode(final String in) {
        // Null input or a length other than 7 gives null. Each character is parsed on its own,
        // e.g. "0123456" gives {0,1,2,3,4,5,6}, and a non-digit throws NumberFormatException.
        int[] out = null;

        if (in != null) {
            if (in.length() == 7) {
                out = new int[7];
                for (int i = 0; i < 7; i++) {
                    out[i] = Integer.parseInt(in.substring(i, i + 1));
                }
            }
        }

        return out;
    }

    /**
     * Formats digit code to strings.
     * 
     * @param in an array of integer representing a digit code
     * 
     * @return A string representation of the digit code
     */
    public static final String formatDigitCode(final int[] in) {
        // Elements are joined with no separator, e.g. {1,2} gives "12" and null gives "". An
        // element above 9 or below 0 gives more than 7 characters, which parseDigitCode turns back
        // into null.
        String out = "";

        if (in != null) {
            for (int i = 0; i < in.length; i++) {
                out = out + Integer.toString(in[i]);
            }
        }

        return out;
    }

    /**
     * Gets the hints used.
     * 
     * @return the hintsUsed
     */
    public final int getHintsUsed() {
        return this.hintsUsed;
    }

    /**
     * Sets the hints used.
     * 
     * @param numHintsUsed the numHintsUsed to set
     */
    public final void setHintsUsed(final int numHintsUsed) {
        this.hintsUsed = numHintsUsed;
    }

    /**
     * Gets the coins.
     * 
     * @return the coins
     */
    public final int getCoins() {
        return this.coins;
    }

    /**
     * Sets the coins.
     * 
     * @param numCoins the coins to set
     */
    public final void setCoins(final int numCoins) {
        this.coins = numCoins;
    }

    /**
     * Gets the profile title.
     * 
     * @return the profileTitle
     */
    public final String getProfileTitle() {
        return this.profileTitle;
    }

    /**
     * Sets the status flag.
     * 
     * @param flag the statusFlag to set
     */
    public final void setStatusFlag(final String flag) {
        this.statusFlag = flag;
    }

    /**
     * Gets the attempts.
     * 
     * @return the attempts
     */
    public final int getAttempts() {
        return this.attempts;
    }

    /**
     * Sets the attempts.
     * 
     * @param numAttempts the numAttempts to set
     */
    public final void setAttempts(final int numAttempts) {
        this.attempts = numAttempts;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     * 
     * @param n the name to set
     */
    public final void setName(final String n) {
        this.name = n;
    }

    /**
     * Gets the digit code.
     * 
     * @return the sequence
     */
    public final int[] getDigitCode() {
        // This returns the stored array itself, so changes made by the caller change this profile.
        return this.digitCode;
    }

    /**
     * Sets the digit code.
     * 
     * @param code the sequence to set
     */
    public final void setDigitCode(final int[] code) {
        // The array is stored as given. Null is allowed and is saved as "".
        this.digitCode = code;
    }

    /**
     * Gets the banked score.
     * 
     * @return the score
     */
    public final int getScore() {
        return this.score;
    }

    /**
     * Sets the banked score.
     * 
     * @param totalScore the score to set
     */
    public final void setScore(final int totalScore) {
        this.score = totalScore;
    }

    /**
     * Returns the finished flag.
     * 
     * @return the finished
     */
    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Sets the finished flag.
     * 
     * @param finishFlag the finished flag
     */
    public final void setFinished(final boolean finishFlag) {
        this.finished = finishFlag;
    }

    /**
     * Gets the stage.
     * 
     * @return the stage
     */
    public final int getStage() {
        return this.stage;
    }

    /**
     * Sets the stage.
     * 
     * @param stageNumber the stage
     */
    public final void setStage(final int stageNumber) {
        this.stage = stageNumber;
    }

    /**
     * Gets the unlocked level.
     * 
     * @return the unlocked level
     */
    public final int getUnlockedLevel() {
        return this.unlockedLevel;
    }

    /**
     * Sets the unlocked level.
     * 
     * @param level the unlocked level
     */
    public final void setUnlockedLevel(final int level) {
        this.unlockedLevel = level;
    }

    /**
     * Gets the tokens.
     * 
     * @return the tokens
     */
    public final int getTokens() {
        return this.tokens;
    }

    /**
     * Sets the tokens.
     * 
     * @param numTokens the tokens
     */
    public final void setTokens(final int numTokens) {
        this.tokens = numTokens;
    }

    /**
     * Gets the save version.
     * 
     * @return the saveVersion
     */
    public final int getSaveVersion() {
        return this.saveVersion;
    }

    /**
     * Sets the save version, resets the game progress and saves it.
     * 
     * @param saveVersionNumber the saveVersion to set
     */
    public final void setSaveVersion(final int saveVersionNumber) {
    	// Only saveVersion is set on this object. The resets act on StatusHud's stats profile, and
    	// that profile, not necessarily this one, is saved to the "game" store.
    	StatusHud statusHud = StatusHud.getInstance();
        this.saveVersion = saveVersionNumber;
        statusHud.setEggs(statusHud.getMaxEggs());
        statusHud.getStats().setHintsUsed(0);
        statusHud.resetStats();
        statusHud.resetScore();
        statusHud.resetCoins();
        statusHud.getStats().setStage(1);
        statusHud.getStats().saveToStore("game");
    }

    /**
     * Checks if player is licensed.
     * 
     * @return true, if is licensed
     */
    public final boolean isLicensed() {
    	LicenseClient license = LifeOfPenguins.getInstance().licenseClient;
        // Only status 1 counts as licensed.
        if (license.getStatus() == 1) {
            return true;
        }
        return false;
    }


    /**
     * Sets the expired flag.
     * 
     * @param newExpiredFlag the isExpired to set
     */
    public final void setExpired(final boolean newExpiredFlag) {
        // The flag is stored as the third record. Any value set through setStatusFlag other than
        // "EXPIRED" reads as not expired.
        statusFlag = newExpiredFlag ? "EXPIRED" : "";
    }

    /**
     * Returns true if this game is expired.
     * 
     * @return true, if is expired
     */
    public final boolean isExpired() {
        // Throws NullPointerException if setStatusFlag was given null; the constructors and
        // loadFromStore never leave it null.
        return statusFlag.equals("EXPIRED");
    }

    /** Set while a finished game waits for its end; not kept in the record store. */
    private volatile boolean gameOver;

    /**
     * Not saved: each new profile starts false, and loadFromStore leaves it unchanged.
     */
    public final boolean isGameOver() {
        return gameOver;
    }

    public final void setGameOver(final boolean over) {
        gameOver = over;
    }

    /** The preset profiles. */
    public static final PlayerProfile[] presetProfiles = {
        new PlayerProfile("1234-1", "Player1", "m", 3, 250, 0, 3, 0, "7689132", 0, 0),
        new PlayerProfile("1234-2", "Player2", "f", 3, 250, 0, 3, 0, "9467318", 0, 0),
        new PlayerProfile("1234-3", "Player3", "m", 3, 250, 0, 3, 0, "6142158", 0, 0),
        new PlayerProfile("1234-4", "Player4", "f", 3, 250, 0, 3, 0, "5461379", 0, 0),
        new PlayerProfile("1234-5", "Player5", "m", 3, 250, 0, 3, 0, "2145798", 0, 0),
        new PlayerProfile("1234-6", "Player6", "f", 3, 250, 0, 3, 0, "1264875", 0, 0)
    };
}
