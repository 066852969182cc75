package com.al.mobile.tools;

/**
 * Fixed-point values are longs scaled by 1000, giving three decimal places, so 2.5 is 2500.
 */
public final class FixedPointMath {

    public static final long TWO=toFixed(2);
    public static final long THREE=toFixed(3);
    public static final long FOUR=toFixed(4);
    
    public static final long TWENTY=toFixed(20);

    /**
     * Sine of 0 to 90 degrees in 5-degree steps, scaled by 1000. Angles between steps round down,
     * so 44 degrees reads the 40-degree entry, 643.
     */
    public static final long SINE_TABLE[] = { 
            0, 87, 174, 259, 342, 423, 500, 574, 643, 707, 766, 819, 866, 906, 940, 966, 985, 996, 1000 };

    /**
     * Returns the sin of the angle in fixed-point math. We use the fact that
     * the sine table above only contains 1/4 of the total sines.
     * 
     * @param int
     *            angle An angle (in degrees) between [-360, 360], we'll limit
     *            this for the moment.
     * @return long The sin of the given angle.
     */
    public static final long sin(int angle) throws ArithmeticException {
        if (angle >= -360 && angle <= 360) {
            if (angle >= 0 && angle < 90) {
                // use the regular lookup
                return SINE_TABLE[angle / 5];
            } else if (angle >= 90 && angle < 180) {
                // mirror the angle
                return SINE_TABLE[(180 - angle) / 5];
            } else if (angle >= 180 && angle < 270) {
                // mirror and invert the angle
                return -SINE_TABLE[(angle - 180) / 5];
            } else if (angle >= 270 && angle <= 360) {
                // invert the angle
                return -SINE_TABLE[(360 - angle) / 5];
            } else {
                // handle positive case and invert
                return -sin(-angle);
            }
        } else {
            throw new ArithmeticException("Angle must be between -360 and 360 degrees:" + angle);
        }
    }

    public static final long cos(int angle) throws ArithmeticException {
        // Because sin accepts only -360 to 360, cos accepts angles from -270 to 450.
        return sin(90 - angle);
    }

    public static final long add(long x, long y) {
        return x + y;
    }

    public static final long toFixed(long x) {
        // 9223372036854775 is Long.MAX_VALUE / 1000, the largest x whose scaled value still fits
        // in a long.
        if (x > 9223372036854775L) {
            throw new RuntimeException("Integer too large.");
        } else {
            return (x * 1000);
        }
    }

    public static final long div(long x, long y) {
        // Scaling x first keeps the quotient in fixed point: div(3000, 2000) is 1500. A zero y
        // throws ArithmeticException.
        return ((x * 1000) / y);
    }

    public static final long mul(long x, long y) {
        // mul(1500, 2000) is 3000. The raw product x * y must fit in a long before the division.
        return ((x * y) / 1000);
    }

    public static final long sub(long x, long y) {
        return x - y;
    }

    public static final long fractionalPart(long x) {
        // The result keeps the sign of x: -1500 gives -500.
        return x % 1000;
    }

    
    public static final long integerPart(long x) {
        return x / 1000;
    }
}
