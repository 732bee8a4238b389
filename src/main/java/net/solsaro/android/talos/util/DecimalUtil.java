/*
 * Turns numeric text into display strings: rounded HALF_UP to a set number of decimals, written
 * without exponent, with the unit appended.
 */
package net.solsaro.android.talos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值显示：保留小数位并接上单位
 */
public class DecimalUtil {

    /**
     * @param value    原始数值文本
     * @param decimals 保留的小数位数（四舍五入）
     * @param unit     紧接在数值后的单位，如 "mm"
     * @return 如 "12.35mm"；空值返回 ""
     */
    public static String ConvertToDecimal(String value, int decimals, String unit) {
        if (value == null || value.trim().length() == 0) {
            return "";
        }
        // A non-numeric value throws NumberFormatException to the caller; "1.005" with 2 decimals
        // gives "1.01".
        return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString() + unit;
    }

    /**
     * 回路的压力（或液罐的量）：各读数中非空数值的平均值，格式同 ConvertToDecimal。
     * 非数值的读数（如标记 "14juns"）不计入；没有数值时返回 ""。
     */
    public static String ConvertToGYL(String a, String b, String c, String d, int decimals, String unit) {
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (String value : new String[] { a, b, c, d }) {
            try {
                // A null reading fails at trim and, like text that is not a number, is skipped
                // without being counted.
                sum = sum.add(new BigDecimal(value.trim()));
                count++;
            } catch (RuntimeException e) {
                // 空值或非数值不计入
            }
        }
        if (count == 0) {
            return "";
        }
        // Readings 1.5, 2 and 2 give 5.5 / 3 = 1.83.
        return ConvertToDecimal(sum.divide(new BigDecimal(count), decimals, RoundingMode.HALF_UP).toPlainString(), decimals, unit);
    }
}
