/*
 * Checks two money helpers against fixed numbers: the list of cash amounts to offer for a bill
 * total, and the price text formats.
 */
package com.ralnevo.thepizzacompany;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Money;

public class MoneyTest {

    @Test
    public void cashAmountsToOfferAreDistinctAscendingAndCoverTheTotal() {
        // For 72, the list starts at the total itself and then climbs through round amounts above
        // it up to 100, with no repeats.
        assertEquals(Arrays.asList(72f, 75f, 80f, 90f, 100f), Money.getMoneyNeed(72f));
        assertEquals(Arrays.asList(2.3f, 3f, 5f, 10f, 20f, 50f, 100f), Money.getMoneyNeed(2.3f));
    }

    @Test
    public void pricesAreFormatted() {
        assertEquals("$12.50", CurrencyFormater.getPriceDisplay(12.5f));
        assertEquals("1234.57", CurrencyFormater.getPriceDisplayNoSign(1234.567f));
        // The value 12.003 rounds to 12.00 and shows as plain 12, while 12.01 keeps both decimals,
        // so zero decimals are dropped after rounding to two places.
        assertEquals("12", CurrencyFormater.formatDecimal(12.003f));
        assertEquals("12.01", CurrencyFormater.formatDecimal(12.01f));
    }
}
