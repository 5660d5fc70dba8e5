package com.dorverex.yashiji.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Number formatting for prices, counts and durations.
 */
public class NumberUtils {

    private static final long TEN_THOUSAND = 10000;

    /**
     * A price with two decimals ("30.00"), rounded half up, with "." and no grouping, so the
     * result parses back with Double.parseDouble.
     */
    public static String doubleToString(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return "0.00";
        }
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A count followed by suffix; from 10000 up in 万 with one decimal ("1.2万粉丝"). Text that
     * is not a whole number is shown as given.
     */
    public static String formatBigNum(String number, String suffix) {
        return abbreviate(number) + (suffix == null ? "" : suffix);
    }

    /**
     * A count, from 10000 up in 万 with one decimal ("1.2万").
     */
    public static String formatNumber(String number) {
        return abbreviate(number);
    }

    private static String abbreviate(String number) {
        if (number == null) {
            return "0";
        }
        long value;
        try {
            value = Long.parseLong(number.trim());
        } catch (NumberFormatException e) {
            return number;
        }
        if (Math.abs(value) < TEN_THOUSAND) {
            return String.valueOf(value);
        }
        BigDecimal wan = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(TEN_THOUSAND), 1, RoundingMode.DOWN);
        return wan.stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * A duration in milliseconds as hours with one decimal ("1.5").
     */
    public static String formatHours(long time) {
        return String.format(Locale.US, "%.1f", time / 3600000.0);
    }
}
