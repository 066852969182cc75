/*
 * Immutable holder of three int settings, fixed at construction and read only through getters.
 */
package com.mobile.penguins;

public final class EnemySpec {
    private final int safeTilt;
    private final int maxTilt;
    private final int timeLimit;

    /**
     * Stores the arguments as given, with no range check and no check that safeTilt stays below
     * maxTilt.
     */
    public EnemySpec(int safeTilt, int maxTilt, int timeLimit) {
        this.safeTilt = safeTilt;
        this.maxTilt = maxTilt;
        this.timeLimit = timeLimit;
    }

    public final int getSafeTilt() {
        return safeTilt;
    }

    public final int getMaxTilt() {
        return maxTilt;
    }

    public final int getTimeLimit() {
        return timeLimit;
    }
}
