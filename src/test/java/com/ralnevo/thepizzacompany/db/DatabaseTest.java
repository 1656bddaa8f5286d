/*
 * Checks the Sugar ORM models against the database shipped in assets. setUp initialises
 * SugarContext, confirms the database file does not exist yet, then copies the asset of the same
 * name into the database path; each test works on that fresh copy and tearDown terminates the
 * context. The tests cover reuse of the open cart, inserting, updating and summing a cart line,
 * and raw inserts shaped like server data being read back into the models.
 */
package com.ralnevo.thepizzacompany.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.orm.util.ManifestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {

    @Before
    public void setUp() throws Exception {
        // as MyApp: init must leave the file alone, the asset database is copied after it
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        String name = ManifestHelper.getDatabaseName(app);
        File file = app.getDatabasePath(name);
        // Fails if init already created the database, which would mean the copy replaces a file
        // Sugar has open.
        assertFalse(file.exists());
        // Nothing has created the databases directory yet, and the copy needs it to exist.
        file.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open(name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @After
    public void tearDown() {
        // Terminating lets the next test's init start from its own fresh copy.
        SugarContext.terminate();
    }

    @Test
    public void openCartIsCreatedOnceThenReused() {
        Cart cart = Cart.getCartOrCreateNew();
        assertTrue(cart.getId() > 0);
        // A second call returns the same row while a cart with status 0 exists, and the table
        // holds exactly one cart.
        assertEquals(cart.getId(), Cart.getCartOrCreateNew().getId());
        assertEquals(1, SugarRecord.findWithQuery(Cart.class, "select * from cart").size());

        SugarRecord.executeQuery("update cart set status=1 where status=0");
        // Once no cart has status 0, a new cart is created with a different id.
        assertNotEquals(cart.getId(), Cart.getCartOrCreateNew().getId());

        // an open order history entry is looked up in its own table
        OrderHistory open = OrderHistory.getCartOrCreateNew();
        assertEquals(open.getId(), OrderHistory.getCartOrCreateNew().getId());
        // One open entry exists after two calls, showing the lookup reuses it instead of inserting
        // again.
        assertEquals(1, SugarRecord.findWithQuery(OrderHistory.class, "select * from order_history").size());
    }

    @Test
    public void cartLineIsInsertedThenUpdatedAndSummed() {
        CartDetail line = new CartDetail();
        line.setCardId(Cart.getCartOrCreateNew().getId());
        line.setItemId("P1");
        line.setQty(1);
        line.setPrice(8.5f);
        line.setAmount(8.5f);
        long id = line.save();
        // save returns the new row id and also sets it on the object.
        assertEquals(id, (long) line.getId());

        line.setQty(2);
        line.setAmount(17f);
        // Saving the same object again returns the same id, so it updates the row; the single row
        // found below confirms no insert took place.
        assertEquals(id, SugarRecord.save(line));

        List<CartDetail> lines = CartDetail.findWithQuery(CartDetail.class, "select * from cart_detail");
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).getQty());
        // A top-level line never set cart_detail_id, so it reads back as 0.
        assertEquals(0, lines.get(0).getCart_detail_id());
        // The [total] alias maps the sum onto Sum's total, and only carts with status 0 count; 2 ×
        // 8.5 gives 17.
        List<Sum> sum = Sum.findWithQuery(Sum.class,
                "select sum(amount)[total] from cart_detail where cart_id in (select id from cart where status=0)");
        assertEquals(17f, sum.get(0).getTotal(), 0);
    }

    @Test
    public void serverQueriesLandInTheModels() {
        // Values are written with mixed quoting, numbers as text in some rows, as server data may
        // arrive; the queries below expect '1' and 1 to match alike.
        SugarRecord.executeQuerys(
                "insert into product (Code, Name1, UnitPrice1, AvailableSizes, IsRecommended, isMyLove) values ('P1', 'Margherita', 8.5, '1', '1', 0)",
                "insert into product (Code, Name1, UnitPrice1, AvailableSizes, IsRecommended, isMyLove) values ('P2', 'Hawaiian', '9', '1', 0, '1')",
                "insert into option (name, value) values ('about_page', '<p>About</p>')",
                "insert into address_area (id, name) values (7, 'Toul Kork')");

        List<Product> recommended = SugarRecord.findWithQuery(Product.class, "select * from product where IsRecommended = 1");
        assertEquals(1, recommended.size());
        assertEquals("Margherita", recommended.get(0).getName1());
        // With AvailableSizes '1', the price comes from UnitPrice1, 8.5.
        assertEquals(8.5f, recommended.get(0).getPrice(), 0);
        // Only the aliased columns are selected, and the model is still filled from them.
        Product other = SugarRecord.findWithQuery(Product.class, "select Code [code], Name1 [name1] from product where IsRecommended='0'").get(0);
        assertEquals("P2", other.getCode());
        assertEquals("Hawaiian", other.getName1());
        assertTrue(SugarRecord.findWithQuery(Product.class, "select * from product where isMyLove = 1").get(0).isMyLove());
        // Setting the flag as the text '0' is enough for no row to match isMyLove = 1 afterwards.
        SugarRecord.executeQuerys("UPDATE product SET isMyLove = '0'");
        assertTrue(SugarRecord.findWithQuery(Product.class, "select * from product where isMyLove = 1").isEmpty());

        assertEquals("<p>About</p>", SugarRecord.find(Option.class, "name = ?", "about_page").get(0).getValue());
        AddressArea area = AddressArea.findWithQuery(AddressArea.class, "select * from address_area where name like ?", "Toul%").get(0);
        // The explicit id from the insert comes back on the model.
        assertEquals(7, area.getId());
    }
}
