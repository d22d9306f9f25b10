/*
 * Robolectric tests of the currency screen opened from the home drawer, run against the local shop
 * server. Choosing another currency finishes the screen and restarts MainActivity in a cleared
 * task, and home and cart prices then appear in the new currency. Static currency values are
 * cleared before each test, and faults are removed afterwards. The helpers chain together: home
 * waits for a price to show, currencies opens the drawer entry and waits for its two rows, and
 * marked reads a row's check mark.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyActivityTest {

    @Before
    public void reset() {
        ConstantValues.ID = "";
        ConstantValues.priceSymbol = "";
        ConstantValues.currencyCode = "";
    }

    @After
    public void restore() {
        // Runs after every test, so an endpoint made to fail in one test does not fail in the
        // next.
        ShopFaults.restore(ShopServer.start());
    }

    /** The texts a view shows, in one line, with plain spaces. */
    private static String shown(View view) {
        // Non-breaking spaces are turned into plain ones, so expected texts such as "€ 13.50"
        // match whichever space the formatter put out.
        return Shop.texts(view).toString().replace('\u00a0', ' ');
    }

    /** Home, once it shows a price. */
    private static MainActivity home(Intent intent, String price) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Home counts as loaded once any view in its window shows the given price, e.g. "$ 15.00".
        Shop.waitFor(() -> shown(main.getWindow().getDecorView()).contains(price));
        return main;
    }

    /** The currency screen opened from the drawer, once its rows are shown. */
    private static RecyclerView currencies(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_currency));
        Intent open = shadowOf(main).getNextStartedActivity();
        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class, open).setup().get();
        RecyclerView list = currency.findViewById(R.id.storeLst);
        // The screen lists exactly two currencies, US Dollar first and Euro second, so row 1
        // always means Euro.
        Shop.waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("US Dollar", "Euro"), Shop.texts(list));
        return list;
    }

    private static boolean marked(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.checkMark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void switchingToEuroRestartsHomeWithPricesAndCartInEuro() {
        ShopServer shop = Shop.start();
        Store.Customer ada = shop.store.customer("ada@example.com");
        // The quote is filled on the server before sign-in: one dress and two Linen Tops.
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        ada.quote.add(shop.store.product("103"), 2, Collections.emptyMap());
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        // body() blocks until the sign-in answer arrives, so the session exists before home loads.
        signIn.body();
        MainActivity main = home(null, "$ 15.00");

        RecyclerView list = currencies(main);
        assertTrue(marked(list, 0));
        assertFalse(marked(list, 1));
        list.getChildAt(1).performClick();
        CurrencyActivity currency = (CurrencyActivity) list.getContext();
        Shop.waitFor(currency::isFinishing);
        Intent restart = shadowOf(currency).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Both flags, and only these, clear the old home screen so that no dollar prices remain on
        // the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // The expected euro figures are the dollar ones times 0.9: $ 15.00 becomes € 13.50, and
        // the dress's $ 39.99 becomes € 35.99.
        MainActivity again = home(restart, "€ 13.50");
        String texts = shown(again.getWindow().getDecorView());
        assertTrue(texts, texts.contains("€ 22.05") && texts.contains("€ 135.00") && !texts.contains("$"));
        RecyclerView marked = currencies(again);
        assertFalse(marked(marked, 0));
        assertTrue(marked(marked, 1));

        shadowOf(again).clickMenuItem(R.id.action_cart);
        Intent toCart = shadowOf(again).getNextStartedActivityForResult().intent;
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, toCart).setup().get();
        RecyclerView lines = cart.findViewById(R.id.cartProductList);
        Shop.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        // The cart shows its lines once its totals load (their endpoints come with another issue),
        // so its rows are bound here.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            // Each row is created and bound through the adapter itself, since the list does not
            // lay its rows out yet.
            RecyclerView.ViewHolder holder = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(i));
            lines.getAdapter().bindViewHolder(holder, i);
            rows.append(shown(holder.itemView));
        }
        assertEquals("[Red Summer Dress, € 35.99, -, 1, +, Move to wishlist, Remove][Linen Top, € 22.05, -, 2, +, Move to wishlist, Remove]", rows.toString());
    }

    @Test
    public void aCurrencyTheShopRefusesLeavesTheScreenAndTheSessionCurrency() {
        ShopServer shop = Shop.start();
        RecyclerView list = currencies(home(null, "$ 15.00"));
        // EUR is removed only after the rows are shown, so the Euro row is still there but the
        // server refuses it.
        shop.store.currencies.remove("EUR");

        list.getChildAt(1).performClick();
        Shop.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        CurrencyActivity currency = (CurrencyActivity) list.getContext();
        // After the refusal the screen neither finishes nor starts home.
        assertFalse(currency.isFinishing());
        assertNull(shadowOf(currency).getNextStartedActivity());
        Shop.Result<Response<JsonObject>> now = new Shop.Result<>();
        MagentoApplication.getInstance().getCurrency(now);
        // Asking the server again confirms that the session currency is still USD.
        assertEquals("USD", now.body().getAsJsonObject("model").get("currency_code").getAsString());
    }

    @Test
    public void failedRequestsEndTheLoadingAndSayWhatFailed() {
        ShopServer shop = Shop.start();
        RecyclerView list = currencies(home(null, "$ 15.00"));
        ShopFaults.fail(shop, "quanero/currency/switch", 503, "Service unavailable");
        list.getChildAt(1).performClick();
        Shop.waitFor(() -> "The currency was not changed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Rebinding the rows shows that the check mark stayed on US Dollar after the failed
        // switch.
        list.getAdapter().notifyDataSetChanged();
        Shop.waitFor(() -> marked(list, 0) && !marked(list, 1));

        ShopFaults.fail(shop, "quanero/currency/getall", 503, "Service unavailable");
        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        Shop.waitFor(() -> "The currencies could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // The progress layout is hidden even when the currency list fails to load.
        assertEquals(View.GONE, currency.mPrgLout.getVisibility());
    }
}
