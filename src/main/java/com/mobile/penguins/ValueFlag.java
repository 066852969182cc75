/*
 * Immutable pair of an int and a boolean, fixed at construction and read through two getters.
 */
package com.mobile.penguins;

public final class ValueFlag {
    private final int value;
    private final boolean flag;

    public ValueFlag(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public final int getValue() {
        return value;
    }

    public final boolean getFlag() {
        return flag;
    }
}
