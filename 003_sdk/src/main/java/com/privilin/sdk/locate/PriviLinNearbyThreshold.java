/*
 * Maps nearby-distance thresholds to integer codes, 1 to 4 with DEFAULT as -1, and converts in
 * both directions.
 */
package com.privilin.sdk.locate;

public enum PriviLinNearbyThreshold {
    DEFAULT(-1),
    NEAR_1_METER(1),
    NEAR_3_METER(2),
    MIDDLE(3),
    FAR(4);

    private int value;

    PriviLinNearbyThreshold(int value) {
        this.value = value;
    }

    /**
     * Returns the numeric code, so NEAR_3_METER prints as 2 rather than its name.
     */
    public final String toString() {
        return String.valueOf(value);
    }

    /**
     * Any value outside 1 to 4, such as 0 or -1, matches no case and returns DEFAULT.
     */
    public static PriviLinNearbyThreshold getThreshold(int value) {
        PriviLinNearbyThreshold threshold = DEFAULT;

        switch (value) {
            case 1:
                threshold = NEAR_1_METER;
                break;
            case 2:
                threshold = NEAR_3_METER;
                break;
            case 3:
                threshold = MIDDLE;
                break;
            case 4:
                threshold = FAR;
                break;
        }

        return threshold;
    }

    /**
     * Returns the constant's code by identity comparison; null or DEFAULT yields -1, so
     * getThreshold(getThreshold(5)) gives -1.
     */
    public static int getThreshold(PriviLinNearbyThreshold priviLinNearbyThreshold) {
        int threshold = DEFAULT.value;

        if (priviLinNearbyThreshold == NEAR_1_METER) {
            threshold = NEAR_1_METER.value;
        } else if (priviLinNearbyThreshold == NEAR_3_METER) {
            threshold = NEAR_3_METER.value;
        } else if (priviLinNearbyThreshold == MIDDLE) {
            threshold = MIDDLE.value;
        } else if (priviLinNearbyThreshold == FAR) {
            threshold = FAR.value;
        }

        return threshold;
    }
}
