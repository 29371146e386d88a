package net.zenriria.cubi.data.domain.user.model;

public enum DistanceUnit {
    /**
     * KILOMETERS uses the no-argument constructor, so its getValue() returns 0 until setValue()
     * changes it; MILES starts at 2, the value getTypeFromValue maps to MILES.
     */
    KILOMETERS, MILES(2);

    private int value;

    DistanceUnit() {}

    DistanceUnit(int value) {
        this.value = value;
    }

    public final DistanceUnit getTypeFromValue(int value) {
            // Only 2 maps to MILES; every other value, including 0 and negatives, gives
            // KILOMETERS. The constant's own value is not read.
            switch (value) {
                case 2:
                    return MILES;
                default:
                    return KILOMETERS;
            }
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
