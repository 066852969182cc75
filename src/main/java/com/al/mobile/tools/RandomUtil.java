package com.al.mobile.tools;

import java.util.Random;

public final class RandomUtil {

    private static final Random random = new Random();

    /**
     * Needs high >= low. randomInRange(1, 100) returns 1 through 100 inclusive.
     */
    public static final int randomInRange(final int low, final int high) {
        // The unsigned shift clears the sign bit, so choice is never negative and the remainder
        // never drops below low.
        final int choice = random.nextInt() >>> 1;
        return ((choice % ((high - low) + 1)) + low);
    }

    /**
     * Returns a weighted random selection of two or more items. The base
     * represents the first item in the selection, and weights is an array that
     * descripes the weights of each item in the selection. For example, to
     * choose between three items with indexes [ 0, 1, 2 ]:
     * 
     * int choice = RandomUtil.weightedChoice( 0, new int[] { 35, 35, 30 });
     * 
     * [35, 35, 30] represents the chance in percent that each item will be
     * chosen. Returns -1 if the base is negative or the weights do not add up
     * to 100.
     * 
     * @param int base The index of the first element in the list.
     * @param int [] weights The weights.
     * @return int The index of the item.
     */
    public static final int weightedChoice(final int base, final int[] weights) {
        if (base < 0) {
            return -1;
        }
        // check to make sure it all adds to 100
        int runner = 0;
        // An empty or short weights array sums below 100, so the method returns -1.
        int total = 0;
        while (runner < weights.length) {
            total += weights[runner++];
        }
        if (total != 100) {
            return -1;
        }

        // Cumulative sums split 1 to 100. With {35, 35, 30}, 1 to 35 picks base, 36 to 70 picks
        // base + 1, and 71 to 100 picks base + 2. A zero weight is never picked.
        final int choice = randomInRange(1, 100);
        int prob = 0;

        for (int a = 0; a < weights.length; a++) {
            prob += weights[a];
            if (choice <= prob) {
                return base + a;
            }
        }

        // this should never happen
        return -1;
    }

    /**
     * Returns the max of a and b.
     * 
     * @param int a A value.
     * @param int b A value.
     * @return int The max of a and b.
     */
    public static final int max(final int a, final int b) {
        return (a > b) ? a : b;
    }

    /**
     * Returns the min of a and b.
     * 
     * @param int a A value.
     * @param int b A value.
     * @return int The min of a and b.
     */
    public static final int min(final int a, final int b) {
        return (a < b) ? a : b;
    }

    public static final int abs(final int a) {
        // Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
        return (a < 0) ? -a : a;
    }
}
