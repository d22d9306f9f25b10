package com.quanero.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WishListActivityTest {
    ShopServer shop;
    Store.Customer ada;

    @Before
    public void setUp() {
        shop = Shop.start();
        ada = shop.store.customer("ada@example.com");
        // These static fields outlive a single test, so they are set here before any activity
        // reads them.
        ConstantValues.ID = "";
        ConstantValues.priceSymbol = "$";
    }

    /**
     * The reply lands in a Shop.Result, and the test takes a body "code" of "0" as success, so a
     * failed add fails the test before any screen opens.
     */
    static void wish(String productId) {
        Shop.Result<Response<JsonObject>> add = new Shop.Result<>();
        MagentoApplication.getInstance().addWishList(productId, add);
        assertEquals("0", add.body().get("code").getAsString());
    }

    @Test
    public void theDrawersWishlistShowsTheItemsOpensOneAndRemovesOneAfterConfirming() {
        CartActivityTest.signIn();
        wish("102");
        wish("106");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the drawer's wishlist item as a tap would; the shadow records the started
        // activity instead of running it, so it is rebuilt below from the same intent.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_wishList));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        WishListActivity wishList = Robolectric.buildActivity(WishListActivity.class, intent).setup().get();
        // The list fills only after the shop replies, so the test waits for both cards instead of
        // reading right away.
        Shop.waitFor(() -> wishList.mWishList.getChildCount() == 2);

        // Index 2 of each card's texts is where the price is expected, and endsWith keeps the
        // check independent of the currency symbol.
        List<String> first = Shop.texts(wishList.mWishList.getChildAt(0)), second = Shop.texts(wishList.mWishList.getChildAt(1));
        assertTrue(first.toString(), first.contains("Blue Evening Dress") && first.get(2).endsWith("89.00"));
        assertTrue(second.toString(), second.contains("Running Shoes") && second.get(2).endsWith("120.00"));

        // The second card is product 106, so the detail intent must carry that id and its SKU.
        wishList.mWishList.getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent detail = shadowOf(wishList).getNextStartedActivityForResult().intent;
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", detail.getStringExtra("productId"));
        assertEquals("SHO-RUN", detail.getStringExtra("productSkuName"));

        // Cancelling the first confirmation must leave the shop's wishlist at two items.
        wishList.mWishList.getChildAt(0).findViewById(R.id.deleteLout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove Blue Evening Dress from your wishlist?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, ada.wishlist.size());
        wishList.mWishList.getChildAt(0).findViewById(R.id.deleteLout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal finishes asynchronously, so the test waits until the shop, the activity's array
        // and the list view all hold one item.
        Shop.waitFor(() -> ada.wishlist.size() == 1 && wishList.wishArrayList.size() == 1 && wishList.mWishList.getChildCount() == 1);
        assertEquals("Blue Evening Dress has been removed from your wishlist.", ShadowToast.getTextOfLatestToast());
        // The remaining card must be the one not removed, which shows that the removal took the
        // right row.
        assertEquals("Running Shoes", ((TextView) wishList.mWishList.getChildAt(0).findViewById(R.id.productName)).getText().toString());
    }

    @Test
    public void anEmptyWishlistSaysSoAndAnEndedSessionGetsTheShopsMessage() {
        CartActivityTest.signIn();
        // No product has been wished for, so the empty message is expected instead of a list.
        WishListActivity empty = Robolectric.buildActivity(WishListActivity.class).setup().get();
        Shop.waitFor(() -> empty.mEmptyTxt.getVisibility() == View.VISIBLE);
        assertEquals("Your wishlist is empty", empty.mEmptyTxt.getText().toString());

        // Once the session has ended, the empty text shows the shop's sign-in message and the
        // progress indicator must be hidden.
        CartActivityTest.sessionEnds();
        WishListActivity ended = Robolectric.buildActivity(WishListActivity.class).setup().get();
        Shop.waitFor(() -> ended.mEmptyTxt.getVisibility() == View.VISIBLE);
        assertEquals("Please log in to continue.", ended.mEmptyTxt.getText().toString());
        assertEquals(View.GONE, ended.mProgress.getVisibility());
    }
}
