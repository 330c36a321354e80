package com.cytavio.app.utils;

import java.math.BigDecimal;

/**
 * Money values rounded to 2 decimals, half up.
 */
public class NumberUtils {

    public static float formatFloat(float value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double getMoney(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
