/*
 * Immutable record of two int settings and two flags, fixed at construction and exposed only
 * through getters.
 */
package com.mobile.penguins;

public final class ItemSpec {
    private final int stageCount;
    private final int timeLimit;
    private final boolean seal;
    private final boolean storms;

    /**
     * Values are kept exactly as passed, and nothing checks that the stage count or time limit is
     * positive.
     */
    public ItemSpec(int stageCount, int timeLimit, boolean seal, boolean storms) {
        this.stageCount = stageCount;
        this.timeLimit = timeLimit;
        this.seal = seal;
        this.storms = storms;
    }

    public final int getStageCount() {
        return stageCount;
    }

    public final int getTimeLimit() {
        return timeLimit;
    }

    public final boolean hasSeal() {
        return seal;
    }

    public final boolean hasStorms() {
        return storms;
    }
}
