package com.cm.gags.clips;

import java.math.BigDecimal;

/**
 * Turns a double back into the boxed number type that a range was built with, so a range over
 * Integer hands out Integer values. Fractions are truncated for the whole-number types.
 */
enum NumberConverter {
    LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

    /**
     * Throws IllegalArgumentException for any other Number class.
     */
    static <E extends Number> NumberConverter fromValue(E value) {
        if (value instanceof Long) {
            return LONG;
        }
        if (value instanceof Double) {
            return DOUBLE;
        }
        if (value instanceof Integer) {
            return INTEGER;
        }
        if (value instanceof Float) {
            return FLOAT;
        }
        if (value instanceof Short) {
            return SHORT;
        }
        if (value instanceof Byte) {
            return BYTE;
        }
        if (value instanceof BigDecimal) {
            return BIG_DECIMAL;
        }
        throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
    }

    Number toValue(double value) {
        switch (this) {
            case LONG:
                return (long) value;
            case DOUBLE:
                return value;
            case INTEGER:
                return (int) value;
            case FLOAT:
                return (float) value;
            case SHORT:
                return (short) value;
            case BYTE:
                return (byte) value;
            default:
                return BigDecimal.valueOf(value);
        }
    }
}
