/*
 * Checks how Product picks its price and size: with AvailableSizes "2,3", size 2's price "0" is
 * skipped and size 3's 4.5 is used, giving Large and Size3. Column and name lookups ignore case;
 * Size1, absent from the list, gives index 0 and an empty name although size1 is set. With no
 * available sizes, the price is 0 and the size is empty.
 */
package com.ralnevo.thepizzacompany.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProductTest {

    @Test
    public void firstAvailableSizeWithAPriceGivesPriceAndSize() {
        Product p = new Product();
        p.setAvailableSizes("2,3");
        p.setUnitPrice1("5");
        p.setUnitPrice2("0");
        p.setUnitPrice3("4.5");
        p.setSize1("Small");
        p.setSize3("Large");

        assertEquals(4.5f, p.getPrice(), 0);
        assertEquals("Large", p.getSize());
        assertEquals("Size3", p.getSizeColumn());
        assertEquals(3, p.getSizeIndexBySizeColumn("size3"));
        assertEquals(0, p.getSizeIndexBySizeColumn("Size1"));
        assertEquals("Size3", p.getSizeColumn("large"));
        assertEquals("", p.getSizeNameBySizeColumn("Size1"));

        p.setAvailableSizes(null);
        assertEquals(0f, p.getPrice(), 0);
        assertEquals("", p.getSize());
    }
}
