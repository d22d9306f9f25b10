/*
 * Robolectric tests of the full deals grid. One test reaches the grid from the home screen's
 * view-all button and checks each deal's name, deal price, struck-through regular price and
 * saving. The other fails the deals request, then fails each of the two requests behind an
 * add-to-cart in turn, and checks that the progress closes with a toast each time.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.Shop;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealsAllActivityTest {

    @Test
    public void viewAllListsTheShopsDealsWithRegularAndDealPricesAndSaving() {
        ShopServer shop = Shop.start();
        // Adds a Running Shoes deal at 89.95 against a regular 120.00, so the grid holds two
        // deals. Its saving shows as 25% because (120 - 89.95) / 120 is about 0.2504, while Oxford
        // Shirt's 36.00 against 45.00 gives exactly 20%.
        shop.store.add("{deals: [{product_id: '106', deal_price: 89.95}]}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> home.findViewById(R.id.dealsLyt) != null && home.findViewById(R.id.dealsLyt).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.viewAllDeals).performClick();
        // In Robolectric the view-all click only records an intent, so the deals screen is built
        // from that intent by hand.
        Intent opened = shadowOf(home).getNextStartedActivity();
        DealsAllActivity deals = Robolectric.buildActivity(DealsAllActivity.class, opened).setup().get();
        RecyclerView grid = deals.findViewById(R.id.viewAllDeals);
        Shop.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 2);

        assertEquals(View.GONE, deals.findViewById(R.id.imgPrgLout).getVisibility());
        // Deal prices carry a no-break space after the dollar sign, while regular prices do not.
        assertEquals(Arrays.asList("Oxford Shirt", "$\u00a036.00", "$45.00", "20%", "Running Shoes", "$\u00a089.95", "$120.00", "25%"), Shop.texts(grid));
        TextView regular = grid.getChildAt(0).findViewById(R.id.productOfferPrice);
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void aFailedLoadOrAddToCartClosesItsProgressAndSaysSo() {
        ShopServer shop = Shop.start();
        ShopFaults.fail(shop, "dailydeal/index/getdailydeals", 503, "Service unavailable");
        DealsAllActivity failed = Robolectric.buildActivity(DealsAllActivity.class).setup().get();
        Shop.waitFor(() -> failed.findViewById(R.id.imgPrgLout).getVisibility() == View.GONE);
        // The progress must be hidden and the failure reported, even though no deal was loaded.
        assertEquals("The deals could not be loaded", ShadowToast.getTextOfLatestToast());
        ShopFaults.restore(shop);
        CartActivityTest.signIn();
        DealsAllActivity deals = Robolectric.buildActivity(DealsAllActivity.class).setup().get();
        RecyclerView grid = deals.findViewById(R.id.viewAllDeals);
        Shop.waitFor(() -> grid.getChildCount() == 1);
        // Each endpoint fails on its own and is restored before the next, so the second pass
        // reaches the failing cart call only after the option lookup succeeds.
        for (String path : new String[]{"quanero/products/getCustomOption", "quanero/cart/add"}) {
            ShopFaults.fail(shop, path, 503, "Service unavailable");
            ShadowToast.reset();
            grid.getChildAt(0).findViewById(R.id.cartAddBtn).performClick();
            // The progress dialog is already showing when the click returns, before any answer
            // arrives.
            assertTrue(deals.mDialog.isShowing());
            Shop.waitFor(() -> !deals.mDialog.isShowing());
            assertEquals("Not added to cart", ShadowToast.getTextOfLatestToast());
            ShopFaults.restore(shop);
        }
    }
}
