package com.bratemex.business.card2.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * value / divisor rounded half up to scale decimals: divide(68, 30, 2) gives 2.27.
     */
    public static double divide(double value, int divisor, int scale) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
