/*
 * Immutable record of seven per-level tuning values: weights named for krill, fish and squid, an
 * action chance, a timeout, and two speeds stored as long. Every field is final and set only by
 * the constructor, and each getter returns its field unchanged.
 */
package com.mobile.penguins;

public final class LevelConfig {
    private final int krillWeight;
    private final int fishWeight;
    private final int squidWeight;
    private final int actionChance;
    private final int timeout;
    private final long parentSpeed;
    private final long chickSpeed;

    /**
     * Stores the arguments as given, with no range checks.
     */
    public LevelConfig(int krillWeight,
            int fishWeight,
            int squidWeight,
            int actionChance,
            int timeout,
            long parentSpeed,
            long chickSpeed) {
        this.krillWeight = krillWeight;
        this.fishWeight = fishWeight;
        this.squidWeight = squidWeight;
        this.actionChance = actionChance;
        this.timeout = timeout;
        this.parentSpeed = parentSpeed;
        this.chickSpeed = chickSpeed;
    }

    public final int getActionChance() {
        return actionChance;
    }

    public final long getChickSpeed() {
        return chickSpeed;
    }

    public final int getFishWeight() {
        return fishWeight;
    }

    public final int getKrillWeight() {
        return krillWeight;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final long getParentSpeed() {
        return parentSpeed;
    }

    public final int getSquidWeight() {
        return squidWeight;
    }
}
