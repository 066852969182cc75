/*
 * Immutable bundle of level settings (three counts, a seal flag, two lane depths, two delays and a
 * time limit), all fixed in the constructor and read back through getters.
 */
package com.mobile.penguins;

public final class LevelSpec {
    private final int krillCount;
    private final int fishCount;
    private final int squidCount;
    private final boolean seal;
    private final int fishLaneDepth;
    private final int squidLaneDepth;
    private final int sealDelay;
    private final int orcaDelay;
    private final int timeLimit;

    /**
     * Arguments are positional and mostly int, so swapping two neighbours such as the lane depths
     * or the delays still compiles, and no value is validated.
     */
    public LevelSpec(int krillCount, int fishCount, int squidCount, boolean seal, int fishLaneDepth, int squidLaneDepth, int sealDelay, int unused, int orcaDelay, int timeLimit) {
        this.krillCount = krillCount;
        this.fishCount = fishCount;
        this.squidCount = squidCount;
        this.seal = seal;
        this.fishLaneDepth = fishLaneDepth;
        this.squidLaneDepth = squidLaneDepth;
        this.sealDelay = sealDelay;
        this.orcaDelay = orcaDelay;
        this.timeLimit = timeLimit;
    }

    public final int getKrillCount() {
        return krillCount;
    }

    public final int getFishCount() {
        return fishCount;
    }

    public final int getSquidCount() {
        return squidCount;
    }

    /**
     * The seal flag is stored separately from sealDelay, and nothing here ties the two together.
     */
    public final boolean hasSeal() {
        return seal;
    }

    public final int getFishLaneDepth() {
        return fishLaneDepth;
    }

    public final int getSquidLaneDepth() {
        return squidLaneDepth;
    }

    public final int getSealDelay() {
        return sealDelay;
    }

    public final int getOrcaDelay() {
        return orcaDelay;
    }

    public final int getTimeLimit() {
        return timeLimit;
    }
}
