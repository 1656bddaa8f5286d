/*
 * Turns float prices into display strings. Two fixed patterns always show two decimals, with or
 * without a leading dollar sign. formatDecimal drops the decimals when the value is within 0.004
 * of a whole number.
 */
package ralnevo.tool;

import java.text.DecimalFormat;
import java.util.Locale;

public class CurrencyFormater {

    public static String getPriceDisplay(float price) {
        DecimalFormat dec = new DecimalFormat("$#0.00");
        return dec.format(price);
    }

    public static String getPriceDisplayNoSign(float price) {
        DecimalFormat dec = new DecimalFormat("#0.00");
        return dec.format(price);
    }

    public static String formatDecimal(float number) {
        float epsilon = 0.004f; // 4 tenths of a cent
        // 12.003 is 0.003 from its rounding 12, which is under epsilon, so the result is "12".
        // 12.01 misses that test and gives "12.01". The width of 10 left-pads, so trim removes the
        // leading spaces.
        if (Math.abs(Math.round(number) - number) < epsilon) {
            return String.format(Locale.US, "%10.0f", number).trim();
        } else {
            return String.format(Locale.US, "%10.2f", number).trim();
        }
    }

}
