/*
 * Converts lengths, distances and weights between metric and imperial units and formats them as
 * text. setUnit sets two static flags together, and these decide whether the format and get
 * methods convert or pass values through. The cmToInch-style pairs and KmToMi/MiToKm convert
 * regardless of the flags. kgToLBForFatScale is a separate kilogram-to-pound conversion done in
 * BigDecimal steps.
 */
package ixdevia.desaypatterns.patterns.dsUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 类描述： 单位转换的工具类
 */
public class UnitUtil {

    public static boolean unit_length_Metric = true;
    public static boolean unit_weight_Metric = true;

    /**
     * Only the value 1 selects metric; any other code, such as 0 or 2, switches that quantity to
     * imperial.
     */
    public static void setUnit(int distanceUnit, int weightUnit) {
        unit_length_Metric = distanceUnit == 1;
        unit_weight_Metric = weightUnit == 1;
    }

    /**
     * Input is in meters. In imperial mode it is multiplied by 3.281 for feet, e.g. 10 gives
     * "32.81". Output always has two decimals.
     */
    public static String formatFtAndMDistanceToString(float input) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (unit_length_Metric)
            return df.format(input);
        else {
            double v = (double) input;

            return df.format(v * 3.281);
        }
    }

    /**
     * Input in meters is shown in kilometers, or in miles via 0.621: 10000 gives "10.00" metric or
     * "6.21" imperial.
     */
    public static String formatmiAndMDistanceToString(float input) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (unit_length_Metric)
            return df.format(input / 1000f);
        else {
            double v = (double) (input / 1000f);

            return df.format(v * 0.621);
        }
    }

    /**
     * Same conversion as the method above but with one decimal, so 10000 gives "10.0" or "6.2".
     */
    public static String formatmiAndMDistanceToString1(float input) {
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        if (unit_length_Metric)
            return df.format(input / 1000f);
        else {
            double v = (double) (input / 1000f);

            return df.format(v * 0.621);
        }
    }

    /**
     * Returns the input unchanged in either mode.
     */
    public static int getMeter(int input) {
        if (unit_length_Metric)
            return input;
        else {
            return input;
        }
    }

    /**
     * In imperial mode returns whole pounds, e.g. 70 gives 154.0 (154.35 rounded); in metric mode
     * the input is returned as is.
     */
    public static float getKilogram(float input) {
        if (unit_weight_Metric)
            return input;
        else {
            double v = (double) input;

            return Math.round(v * 2.205);
        }
    }

    /**
     * Math.round rounds half up, e.g. 170 cm gives 67 (from 66.93).
     */
    public static int cmToInch(int i) {
        double x = i * 0.3937d;
        double y = Math.round(x);
        return (int) y;
    }

    /**
     * Inverse of cmToInch with the same factor: 67 inches gives 170 (from 170.18).
     */
    public static int inchToCm(int inch) {
        double x = inch / 0.3937d;
        double y = Math.round(x);
        return (int) y;
    }

    /**
     * 154 pounds gives 70 (from 69.84), which round-trips with kgToPound.
     */
    public static int poundToKg(int pound) {
        double x = pound / 2.205d;
        double y = Math.round(x);
        return (int) y;
    }

    /**
     * 70 kg gives 154 (from 154.35).
     */
    public static int kgToPound(int kg) {
        double x = kg * 2.205d;
        double y = Math.round(x);
        return (int) y;
    }

    /**
     * Returns formatted text rather than a number: 10 km gives "6.21".
     */
    public static String KmToMi(double input) {
        DecimalFormat format = new DecimalFormat("0.00");
        double x = input * 0.621;
        return format.format(x);
    }

    /**
     * Divides by the same 0.621, so "6.21" miles read back as 6.21 gives "10.00".
     */
    public static String MiToKm(double input) {
        DecimalFormat format = new DecimalFormat("0.00");
        double x = input / 0.621;
        return format.format(x);
    }

    /**
     * 体脂秤的公斤转磅算法
     */
    public static float kgToLBForFatScale(float weight) {
        float result = 0.0f;
        if (0 == weight) {
            return 0.0f;
        }

        // String.valueOf uses the float's short decimal form, so 70.5f becomes exactly 70.5 rather
        // than its binary expansion.
        BigDecimal kgStr = new BigDecimal(String.valueOf(weight));
        BigDecimal parameterA1 = new BigDecimal("1155845");
        BigDecimal parameterA2 = new BigDecimal("16");
        BigDecimal parameterB = new BigDecimal("65536");
        BigDecimal parameterC = new BigDecimal("2");
        double doubleC = 0;
        doubleC = kgStr.multiply(parameterA1).doubleValue();
        BigDecimal b2 = new BigDecimal(String.valueOf(doubleC));
        // Computes weight × 1155845 / 16 / 65536 × 2. The division by 16 keeps five decimals
        // (half-even), the division by 65536 rounds to one decimal (half-up), and doubling that
        // puts results on 0.2 lb steps. For 70 kg: 80909150 / 16 = 5056821.875, then / 65536 =
        // 77.16, which rounds to 77.2 and doubles to 154.4.
        result = b2.divide(parameterA2, 5, BigDecimal.ROUND_HALF_EVEN).
                divide(parameterB, 1, BigDecimal.ROUND_HALF_UP).multiply(parameterC).floatValue();
        return result;
    }
}
