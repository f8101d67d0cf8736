package com.bellalia.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

    /** a / b rounded half-up to scale decimals; 0 when b is 0. */
    public static double div(double a, double b, int scale) {
        if (b == 0) return 0;
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
