/*
 * Holder of a frame-time array, three step sizes and a duration, all set once in the constructor.
 */
package com.mobile.penguins;

public final class WaveConfig {
    private final long[] frameTimes;
    private final int shortStep;
    private final int mediumStep;
    private final int longStep;
    private final int duration;

    /**
     * The array is kept by reference, not copied, so later writes by the caller show up here.
     */
    public WaveConfig(long[] frameTimes, int shortStep, int mediumStep, int longStep, int duration) {
        this.frameTimes = frameTimes;
        this.shortStep = shortStep;
        this.mediumStep = mediumStep;
        this.longStep = longStep;
        this.duration = duration;
    }

    /**
     * Returns that same array, so a caller that writes into it changes this config for every other
     * reader.
     */
    public final long[] getFrameTimes() {
        return frameTimes;
    }

    public final int getShortStep() {
        return shortStep;
    }

    public final int getMediumStep() {
        return mediumStep;
    }

    public final int getLongStep() {
        return longStep;
    }

    public final int getDuration() {
        return duration;
    }
}
