/*
 * Exercises CartActivity under Robolectric against the shop server that Shop.start brings up,
 * comparing what the screen shows with what the server's Store holds for the customer Ada. A test
 * seeds Ada's quote straight in the store, signs in through the app's client so ConstantValues.ID
 * holds a session, builds the activity, then polls with Shop.waitFor because the screen's requests
 * answer asynchronously. ShopFaults makes chosen request paths fail, refuse or return garbled
 * answers, and online switches the shadowed network off or on, so tests can check that the
 * progress dialog or spinner closes and a toast explains. Faults and static values are reset
 * before each test because they outlive it.
 */
package com.quanero.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    /**
     * Server from Shop.start; its store is read and changed both by the tests and by the app's
     * requests, which is how assertions see what a tap sent.
     */
    ShopServer shop;
    /**
     * Ada's record in that store: tests fill her quote directly and read quote.items back after a
     * tap.
     */
    Store.Customer ada;
    /**
     * The screen under test, set by fill or built by a test itself.
     */
    CartActivity cart;

    /**
     * Before each test, faults left by an earlier one are cleared, and the static session ID,
     * guest flag and price symbol are put back, since statics keep their values from test to test
     * and a session from an earlier test would otherwise carry over.
     */
    @Before
    public void setUp() {
        shop = Shop.start();
        ShopFaults.restore(shop);
        ada = shop.store.customer("ada@example.com");
        ConstantValues.ID = "";
        ConstantValues.isGuestCheckOut = false;
        ConstantValues.priceSymbol = "$";
    }

    /** Signs Ada in through the app's own client, as SignInActivity does. */
    static void signIn() {
        // The session string from the answer's model object is stored in ConstantValues.ID; a test
        // that never calls this keeps the empty ID set in setUp.
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        ConstantValues.ID = signIn.body().getAsJsonObject("model").get("session").getAsString();
    }

    /** The shop ends the session behind the app's back. */
    static void sessionEnds() {
        // Only the shop's side is logged out; the test itself leaves ConstantValues.ID as it was.
        // Reading body() takes the answer before the test goes on.
        Shop.Result<Response<JsonObject>> logout = new Shop.Result<>();
        MagentoApplication.getInstance().userLogout(logout);
        logout.body();
    }

    /**
     * Takes product ids and quantities in pairs: fill("101", "2", "105", "1") adds two of 101 and
     * one of 105 with no options, and an odd count fails at idAndQty[i + 1]. The quote is filled
     * and Ada signed in before the activity is built so its first load sees the lines, and the
     * enabled checkout button marks that load as finished.
     */
    void fill(String... idAndQty) {
        for (int i = 0; i < idAndQty.length; i += 2) {
            ada.quote.add(shop.store.product(idAndQty[i]), Integer.parseInt(idAndQty[i + 1]), Collections.emptyMap());
        }
        signIn();
        cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        Shop.waitFor(() -> cart.mCheckOutBtn.isEnabled());
    }

    /**
     * Reads a TextView from the totals area mCrtLayout; an id that is not a TextView there fails
     * the cast.
     */
    String text(int id) {
        return ((TextView) cart.mCrtLayout.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not bound yet, so only rows the
     * list has laid out can be used.
     */
    View row(int i) {
        return cart.mCartList.findViewHolderForAdapterPosition(i).itemView;
    }

    void tap(int row, int id) {
        row(row).findViewById(id).performClick();
    }

    /** The device loses its network, or gets it back. */
    static void online(boolean connected) {
        // A null active network is how the shadow reports no connection; true installs a connected
        // Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) MagentoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog or the cast
     * fails.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
    }

    /**
     * Opens the cart from MainActivity's toolbar and feeds the intent it started to the new
     * activity. The shirt line carries options 92 and 180 set to 6 and 12, shown as Color: Green
     * and Size: XL. Subtotal 39.99 + 2 × 20.00 = 79.99; with 15.00 shipping and 6.60 tax the total
     * is 79.99 + 15.00 + 6.60 = 101.59.
     */
    @Test
    public void cartFromTheToolbarShowsLinesAndTotalsWithTheShippingAndTaxEstimatedForTheDefaultAddress() {
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        HashMap<String, String> greenXl = new HashMap<>();
        greenXl.put("92", "6");
        greenXl.put("180", "12");
        ada.quote.add(shop.store.product("104"), 2, greenXl);
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_cart);
        cart = Robolectric.buildActivity(CartActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Shipping and tax come from an estimate made after the lines load, so the wait is on the
        // shipping layout rather than the checkout button.
        Shop.waitFor(() -> cart.mShippingLyt.getVisibility() == View.VISIBLE);

        assertEquals(2, cart.mCartList.getAdapter().getItemCount());
        List<String> dress = Shop.texts(row(0)), shirt = Shop.texts(row(1));
        assertTrue(dress.toString(), dress.contains("Red Summer Dress") && dress.contains("1") && dress.get(1).endsWith("39.99"));
        assertTrue(shirt.toString(), shirt.containsAll(Arrays.asList("Classic T-Shirt", "2"))
                && shirt.get(1).equals("Color: Green\nSize: XL") && shirt.get(2).endsWith("20.00"));
        assertTrue(text(R.id.price_cart_item).endsWith("79.99"));
        assertEquals("Shipping & Handling(Flat Rate - Fixed)", text(R.id.shipping_type));
        assertTrue(text(R.id.shipping_amount).endsWith("15.00") && text(R.id.tax_amount).endsWith("6.60"));
        assertTrue(text(R.id.total_amount).endsWith("101.59"));
        // The estimate put Ada's saved address on the shop's quote as its shipping address.
        assertEquals("Los Angeles", ada.quote.shipping.get("city"));
        // A closed row hides its Remove pane behind the card.
        View pane = row(0).findViewById(R.id.deleteLout), card = row(0).findViewById(R.id.card_view);
        assertTrue(pane.getTop() > card.getTop() && pane.getBottom() < card.getBottom() && pane.getRight() < card.getRight());
    }

    /**
     * Row prices follow from the totals: 2 × 24.50 + 2 × 36.00 + 2 × 39.99 = 200.98, and one more
     * of row 0 gives 200.98 + 24.50 = 225.48. At the limits a plus only toasts, naming 3 for row 0
     * and 2 for row 1, and the quote keeps 3 and 2.
     */
    @Test
    public void plusAndMinusStayWithinStockAndDealLimitElseTheScreenOrShopSays() {
        fill("103", "2", "105", "2", "101", "2");
        assertTrue(text(R.id.price_cart_item).endsWith("200.98"));
        tap(0, R.id.add_symbol);
        Shop.waitFor(() -> text(R.id.price_cart_item).endsWith("225.48"));
        assertEquals("3", ((TextView) row(0).findViewById(R.id.productQty)).getText().toString());
        tap(0, R.id.add_symbol);
        assertEquals("The order quantity for this product is limited to 3", ShadowToast.getTextOfLatestToast());
        tap(1, R.id.add_symbol);
        assertEquals("The order quantity for this product is limited to 2", ShadowToast.getTextOfLatestToast());
        assertTrue(ada.quote.items.get(0).qty == 3 && ada.quote.items.get(1).qty == 2);

        // One less of row 1 gives 225.48 − 36.00 = 189.48; a second minus at quantity 1 opens no
        // new dialog and the quote stays at 1.
        tap(1, R.id.minus_symbol);
        Shop.waitFor(() -> text(R.id.price_cart_item).endsWith("189.48"));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(1, R.id.minus_symbol);
        assertTrue(before == ShadowDialog.getLatestDialog() && ada.quote.items.get(1).qty == 1);

        // Sold meanwhile: the screen still knows a stock of 25, the shop has 2 left.
        shop.store.product("101").qty = 2;
        // The tap is sent to the shop, which refuses it, and the shop's message comes back in an
        // alert; after confirming, a minus still goes through and brings row 2 to 1.
        tap(2, R.id.add_symbol);
        Shop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The requested quantity for \"Red Summer Dress\" is not available.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        tap(2, R.id.minus_symbol);
        Shop.waitFor(() -> !cart.mDialog.isShowing());
        assertEquals(1, ada.quote.items.get(2).qty);
    }

    /**
     * Removing 101 leaves 102 alone at 89.00; removing that empties the quote and shows the empty
     * text with the Shop Now list. Each removal happens only after the confirm dialog is accepted.
     */
    @Test
    public void removingLinesAfterConfirmingEndsInTheEmptyCartWhoseShopNowGoesHome() {
        fill("101", "1", "102", "1");
        tap(0, R.id.deleteCart);
        confirm();
        Shop.waitFor(() -> cart.mCartList.getAdapter().getItemCount() == 1 && text(R.id.price_cart_item).endsWith("89.00"));
        assertTrue(ada.quote.items.get(0).product == shop.store.product("102"));
        tap(0, R.id.deleteCart);
        confirm();
        Shop.waitFor(() -> cart.mShopNowLst.getVisibility() == View.VISIBLE);
        assertEquals("Your shopping cart is empty", cart.mEmptyText.getText().toString());
        assertTrue(ada.quote.items.isEmpty());

        // A fresh cart over the empty quote shows the same empty state, and Shop Now starts
        // MainActivity with NEW_TASK and CLEAR_TASK, which clears the task beneath it.
        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        Shop.waitFor(() -> empty.mShopNowLst.getVisibility() == View.VISIBLE);
        assertEquals("Your shopping cart is empty", empty.mEmptyText.getText().toString());
        empty.mShopNowLst.performClick();
        Intent home = shadowOf(empty).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    /**
     * Moving row 1 (product 106) to the wishlist adds it to Ada's wishlist on the shop and drops
     * it from the quote. A garbled answer closes the progress dialog, no network leaves none open,
     * and a session the shop has ended shows the dialog and then closes it while the line stays.
     */
    @Test
    public void aLineMovesToTheWishlistAndAFailureClosesTheProgressDialog() {
        fill("101", "1", "106", "1");
        tap(1, R.id.wishCartList);
        Shop.waitFor(() -> cart.mCartList.getAdapter().getItemCount() == 1 && !cart.mDialog.isShowing());
        assertTrue(ada.wishlist.get(0).product == shop.store.product("106") && ada.quote.items.size() == 1);

        // A request that fails, or no network, closes it too.
        ShopFaults.garble(shop, "quanero/wishlist/add");
        tap(0, R.id.wishCartList);
        Shop.waitFor(() -> !cart.mDialog.isShowing());
        online(false);
        tap(0, R.id.wishCartList);
        // Checked with no wait: without a network no dialog is showing once the tap returns.
        assertFalse(cart.mDialog.isShowing());
        online(true);

        sessionEnds();
        tap(0, R.id.wishCartList);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Shop.waitFor(() -> !progress.isShowing());
        assertEquals(1, cart.mCartList.getAdapter().getItemCount());
    }

    /**
     * The 503 makes the first plus fail; the line must keep quantity 1 so the second plus asks for
     * 2, as the quote confirms. Had the screen kept the failed 2, the second plus would have asked
     * for 3.
     */
    @Test
    public void aQuantityChangeThatFailsKeepsTheLinesQuantityForTheNextChange() {
        fill("101", "1");
        ShopFaults.fail(shop, "quanero/cart/update", 503, "Service unavailable");
        tap(0, R.id.add_symbol);
        Shop.waitFor(() -> !cart.mDialog.isShowing());
        ShopFaults.restore(shop);
        tap(0, R.id.add_symbol);
        Shop.waitFor(() -> !cart.mDialog.isShowing());
        assertEquals(2, ada.quote.items.get(0).qty);
    }

    /**
     * Clearing Ada's addresses keeps the cart from estimating shipping, so only the coupon
     * requests matter. The helper runs once while applying and once after SAVE10 is applied, when
     * the same button removes it.
     */
    @Test
    public void aCouponRequestThatFailsOrHasNoNetworkClosesTheProgressDialogAndSaysSo() {
        ada.addresses.clear();
        fill("102", "2");
        cart.mGetCouponText.setText("save10");
        couponRequestFailsThenHasNoNetwork();

        // Once the coupon is applied, the same button removes it.
        online(true);
        ShopFaults.restore(shop);
        cart.mApplyButton.performClick();
        Shop.waitFor(() -> cart.mDiscountLyt.getVisibility() == View.VISIBLE);
        couponRequestFailsThenHasNoNetwork();
    }

    /** A garbled coupon answer, then no network: each closes the progress dialog and says so. */
    private void couponRequestFailsThenHasNoNetwork() {
        // A garbled answer cannot be read, so the dialog closes and a generic failure toast shows.
        // Then with no network the dialog is not left open and the internet_connection string is
        // toasted, checked without waiting. Callers must restore the network and the path
        // afterwards.
        ShopFaults.garble(shop, "quanero/Cart/useCoupon");
        cart.mApplyButton.performClick();
        Shop.waitFor(() -> !cart.mDialog.isShowing());
        assertEquals("Failed to contact magento store", ShadowToast.getTextOfLatestToast());
        online(false);
        cart.mApplyButton.performClick();
        assertTrue(!cart.mDialog.isShowing()
                && cart.getString(R.string.internet_connection).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Garbles each step of the cart's loading chain in turn, from cart info through coupon,
     * addresses, shipping, billing and shipping method to the quote's address, building a new cart
     * each time. The spinner must end GONE with the failure toast; passing path as the message
     * names the step that broke.
     */
    @Test
    public void aFailedStepOfTheCartsLoadingStopsTheSpinnerAndSaysSo() {
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        signIn();
        for (String path : new String[]{"quanero/cart/getCartInfo", "quanero/Cart/getCouponDetail", "quanero/address/getAddressList",
                "quanero/checkout/setShipping", "quanero/checkout/setBilling", "quanero/checkout/getShippingMethodsList",
                "quanero/checkout/setShippingMethod", "quanero/checkout/getAddressByQuote"}) {
            ShopFaults.garble(shop, path);
            // Clears earlier toasts so the previous step's toast cannot satisfy this step's check.
            ShadowToast.reset();
            cart = Robolectric.buildActivity(CartActivity.class).setup().get();
            Shop.waitFor(() -> cart.mProgressBar.getVisibility() == View.GONE);
            assertEquals(path, "Failed to contact magento store", ShadowToast.getTextOfLatestToast());
            ShopFaults.restore(shop);
        }
    }

    /**
     * BOGUS gets the shop's own refusal and no discount line. SAVE10, shown upper case, takes 10%
     * of 2 × 89.00 = 178.00: 178.00 − 17.80 = 160.20, with no shipping or tax because no address
     * is saved.
     */
    @Test
    public void aCouponAppliesWithItsDiscountAnInvalidOneGetsTheShopsMessageAndItCanBeCancelled() {
        // Without a saved address the totals have no shipping or tax.
        ada.addresses.clear();
        fill("102", "2");
        cart.mGetCouponText.setText("BOGUS");
        cart.mApplyButton.performClick();
        Shop.waitFor(() -> "Coupon code \"BOGUS\" is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, cart.mDiscountLyt.getVisibility());

        cart.mGetCouponText.setText("save10");
        cart.mApplyButton.performClick();
        Shop.waitFor(() -> cart.mDiscountLyt.getVisibility() == View.VISIBLE);
        assertEquals("Discount(SAVE10)", cart.mDiscountType.getText().toString());
        assertTrue(cart.mDiscountAmount.getText().toString().endsWith("-17.80") && text(R.id.total_amount).endsWith("160.20"));

        // Pressed again, the button cancels the coupon: the discount line hides, the total returns
        // to 178.00 and the label reads Apply again.
        cart.mApplyButton.performClick();
        Shop.waitFor(() -> cart.mDiscountLyt.getVisibility() == View.GONE && text(R.id.total_amount).endsWith("178.00"));
        assertEquals("Apply", cart.mApplyButton.getText().toString());
    }
}
