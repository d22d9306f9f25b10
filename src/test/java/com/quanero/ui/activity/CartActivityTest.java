package com.quanero.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    ShopServer shop;
    Store.Customer ada;

    @Before
    public void setUp() {
        shop = Shop.start();
        ada = shop.store.customer("ada@example.com");
        ConstantValues.ID = "";
        ConstantValues.isGuestCheckOut = false;
        ConstantValues.priceSymbol = "$";
    }

    /** Signs Ada in through the app's own client, as SignInActivity does. */
    static void signIn() {
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        ConstantValues.ID = signIn.body().getAsJsonObject("model").get("session").getAsString();
    }

    static Map<String, String> options(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    CartActivity openCart() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        Shop.waitFor(() -> cart.mCheckOutBtn.isEnabled());
        return cart;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    View row(CartActivity cart, int i) {
        return cart.mCartList.findViewHolderForAdapterPosition(i).itemView;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cartFromTheToolbarShowsLinesTotalsAndShippingOfTheQuote() {
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        ada.quote.add(shop.store.product("104"), 2, options("92", "6", "180", "12"));
        ada.quote.shipping = new LinkedHashMap<>(options("firstname", "Ada", "lastname", "Lovelace",
                "street][0", "12 Analytical Way", "city", "Los Angeles", "region_id", "12", "postcode", "90001",
                "telephone", "5550100", "country_id", "US"));
        ada.quote.shippingMethod = "flatrate_flatrate";
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_cart);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        Shop.waitFor(() -> cart.mShippingLyt.getVisibility() == View.VISIBLE);

        assertEquals(2, cart.mCartList.getAdapter().getItemCount());
        List<String> first = Shop.texts(row(cart, 0)), second = Shop.texts(row(cart, 1));
        assertTrue(first.toString(), first.contains("Red Summer Dress") && first.contains("1") && first.get(1).endsWith("39.99"));
        assertTrue(second.toString(), second.containsAll(java.util.Arrays.asList("Classic T-Shirt", "2"))
                && second.get(1).trim().equals("Color: Green Size: XL") && second.get(2).endsWith("20.00"));
        assertTrue(text(cart.mCrtLayout, R.id.price_cart_item).endsWith("79.99"));
        assertEquals("Shipping & Handling(Flat Rate - Fixed)", text(cart.mCrtLayout, R.id.shipping_type));
        assertTrue(text(cart.mCrtLayout, R.id.shipping_amount).endsWith("15.00"));
        assertTrue(text(cart.mCrtLayout, R.id.tax_amount).endsWith("6.60"));
        assertTrue(text(cart.mCrtLayout, R.id.total_amount).endsWith("101.59"));
    }

    @Test
    public void plusAndMinusStayWithinStockAndDealLimitElseTheScreenOrShopSays() {
        ada.quote.add(shop.store.product("103"), 2, Collections.emptyMap());
        ada.quote.add(shop.store.product("105"), 2, Collections.emptyMap());
        ada.quote.add(shop.store.product("101"), 2, Collections.emptyMap());
        signIn();
        CartActivity cart = openCart();
        assertTrue(text(cart.mCrtLayout, R.id.price_cart_item).endsWith("200.98"));

        row(cart, 0).findViewById(R.id.add_symbol).performClick();
        Shop.waitFor(() -> text(cart.mCrtLayout, R.id.price_cart_item).endsWith("225.48"));
        assertEquals(3, ada.quote.items.get(0).qty);
        assertEquals("3", text(row(cart, 0), R.id.productQty));
        row(cart, 0).findViewById(R.id.add_symbol).performClick();
        assertEquals("The order quantity for this product is limited to 3", ShadowToast.getTextOfLatestToast());
        row(cart, 1).findViewById(R.id.add_symbol).performClick();
        assertEquals("The order quantity for this product is limited to 2", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ada.quote.items.get(0).qty);
        assertEquals(2, ada.quote.items.get(1).qty);

        row(cart, 1).findViewById(R.id.minus_symbol).performClick();
        Shop.waitFor(() -> text(cart.mCrtLayout, R.id.price_cart_item).endsWith("189.48"));
        assertEquals("1", text(row(cart, 1), R.id.productQty));
        Dialog before = ShadowDialog.getLatestDialog();
        row(cart, 1).findViewById(R.id.minus_symbol).performClick();
        assertTrue(before == ShadowDialog.getLatestDialog() && ada.quote.items.get(1).qty == 1);

        // Sold meanwhile: the screen still knows a stock of 25, the shop has 2 left.
        shop.store.product("101").qty = 2;
        row(cart, 2).findViewById(R.id.add_symbol).performClick();
        Shop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals("The requested quantity for \"Red Summer Dress\" is not available.",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, ada.quote.items.get(2).qty);
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(cart, 2).findViewById(R.id.minus_symbol).performClick();
        Shop.waitFor(() -> !cart.mDialog.isShowing());
        assertEquals(1, ada.quote.items.get(2).qty);
    }

    @Test
    public void removingLinesAfterConfirmingEndsInTheEmptyCartWhoseShopNowGoesHome() {
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        ada.quote.add(shop.store.product("102"), 1, Collections.emptyMap());
        signIn();
        CartActivity cart = openCart();

        row(cart, 0).findViewById(R.id.deleteCart).performClick();
        confirm();
        Shop.waitFor(() -> cart.mCartList.getAdapter().getItemCount() == 1
                && text(cart.mCrtLayout, R.id.price_cart_item).endsWith("89.00"));
        assertEquals("Blue Evening Dress", text(row(cart, 0), R.id.productName));
        assertEquals(1, ada.quote.items.size());

        row(cart, 0).findViewById(R.id.deleteCart).performClick();
        confirm();
        Shop.waitFor(() -> cart.mShopNowLst.getVisibility() == View.VISIBLE);
        assertEquals("Your shopping cart is empty", cart.mEmptyText.getText().toString());
        assertTrue(ada.quote.items.isEmpty());

        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        Shop.waitFor(() -> empty.mShopNowLst.getVisibility() == View.VISIBLE);
        assertEquals("Your shopping cart is empty", empty.mEmptyText.getText().toString());
        empty.mShopNowLst.performClick();
        Intent home = shadowOf(empty).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aLineMovesToTheWishlistAndAFailureClosesTheProgressDialog() {
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        ada.quote.add(shop.store.product("106"), 1, Collections.emptyMap());
        signIn();
        CartActivity cart = openCart();

        row(cart, 1).findViewById(R.id.wishCartList).performClick();
        Shop.waitFor(() -> cart.mCartList.getAdapter().getItemCount() == 1);
        assertTrue(ada.wishlist.get(0).product == shop.store.product("106"));
        assertEquals("Red Summer Dress", text(row(cart, 0), R.id.productName));
        Shop.waitFor(() -> !cart.mDialog.isShowing() && text(cart.mCrtLayout, R.id.price_cart_item).endsWith("39.99"));

        // The shop has ended the session: it answers "please log in".
        Shop.Result<Response<JsonObject>> logout = new Shop.Result<>();
        MagentoApplication.getInstance().userLogout(logout);
        logout.body();
        row(cart, 0).findViewById(R.id.wishCartList).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Shop.waitFor(() -> !progress.isShowing());
        assertEquals(1, cart.mCartList.getAdapter().getItemCount());
        assertEquals(1, ada.wishlist.size());
    }

    @Test
    public void aCouponAppliesWithItsDiscountAnInvalidOneGetsTheShopsMessageAndItCanBeCancelled() {
        ada.quote.add(shop.store.product("102"), 2, Collections.emptyMap());
        signIn();
        CartActivity cart = openCart();

        cart.mGetCouponText.setText("BOGUS");
        cart.mApplyButton.performClick();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Coupon code \"BOGUS\" is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cart.mDiscountLyt.getVisibility());

        cart.mGetCouponText.setText("save10");
        cart.mApplyButton.performClick();
        Shop.waitFor(() -> cart.mDiscountLyt.getVisibility() == View.VISIBLE);
        assertEquals("Discount(SAVE10)", cart.mDiscountType.getText().toString());
        assertTrue(cart.mDiscountAmount.getText().toString().endsWith("-17.80"));
        assertTrue(text(cart.mCrtLayout, R.id.total_amount).endsWith("160.20"));
        assertEquals("Cancel", cart.mApplyButton.getText().toString());

        cart.mApplyButton.performClick();
        Shop.waitFor(() -> cart.mDiscountLyt.getVisibility() == View.GONE && text(cart.mCrtLayout, R.id.total_amount).endsWith("178.00"));
        assertEquals("Apply", cart.mApplyButton.getText().toString());
        assertEquals("", cart.mGetCouponText.getText().toString());
    }
}
