/*
 * Robolectric tests of the compare screen, run against a local shop server whose store records are
 * read back after each tap. Each test fills the compare list through the application's
 * addToCompareList before building CompareActivity, because the screen loads its list during
 * setup. The tests then click row buttons and check the views, the toasts, and the customer's
 * quote and wishlist on the server. setUp starts the server, resets shared static values and signs
 * in, and tearDown removes any injected faults so that one test's failing endpoint cannot leak
 * into the next.
 */
package com.quanero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;
import com.quanero.ui.fragment.CustomOptionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompareActivityTest {
    /**
     * Started afresh in setUp for each test; ShopFaults injects failures into it and the
     * assertions read its store.
     */
    ShopServer shop;
    /**
     * The store's record for the signed-in address; its quote items and wishlist show what the
     * taps actually changed on the server.
     */
    Store.Customer ada;

    @Before
    public void setUp() {
        shop = Shop.start();
        ada = shop.store.customer("ada@example.com");
        // ConstantValues fields are static, so each is set here; otherwise a value left by an
        // earlier test would carry over.
        ConstantValues.ID = "";
        ConstantValues.priceSymbol = "$";
        // Signs in through the cart test's helper before any compare request is sent.
        CartActivityTest.signIn();
    }

    @After
    public void tearDown() {
        ShopFaults.restore(shop);
    }

    /**
     * Adds the ids one at a time and blocks on each response, so list order follows argument
     * order: compare("101", "105") puts the dress at row 0 and the shirt at row 1. A "code" other
     * than "0" fails the test at the add rather than later on the screen.
     */
    static void compare(String... productIds) {
        for (String id : productIds) {
            Shop.Result<Response<JsonObject>> add = new Shop.Result<>();
            MagentoApplication.getInstance().addToCompareList(id, add);
            assertEquals("0", add.body().get("code").getAsString());
        }
    }

    /**
     * The compare layout becomes visible only after a non-empty list has loaded, so this wait
     * marks the rows as ready to click.
     */
    static CompareActivity open() {
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
        Shop.waitFor(() -> compare.mCompareLyt.getVisibility() == View.VISIBLE);
        return compare;
    }

    static void click(CompareActivity compare, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // pass only rows already on screen.
        compare.mCompareList.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    @Test
    public void theDrawersCompareListShowsTheAttributesRemovesOneAndClearsAll() {
        compare("101", "105");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer item only starts the activity for result; the intent is captured and the
        // activity is built from it by hand.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_compare));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class, intent).setup().get();
        Shop.waitFor(() -> compare.mCompareLyt.getVisibility() == View.VISIBLE);

        RecyclerView list = compare.mCompareList;
        // Child index matches adapter position here because both rows fit on screen without
        // scrolling.
        List<String> dress = Shop.texts(list.getChildAt(0)), shirt = Shop.texts(list.getChildAt(1));
        assertTrue(dress.toString(), dress.containsAll(Arrays.asList("Red Summer Dress", "$ 39.99", "DRS-RED",
                "A light dress for warm days.", "Quanero", "Red", "M", "No", "simple", "Women, Dresses", "Cotton")));
        assertTrue(shirt.toString(), shirt.containsAll(Arrays.asList("Oxford Shirt", "$ 45.00", "White", "Men, Shirts")));

        // Removing row 0 takes out the dress and should leave only the shirt.
        click(compare, 0, R.id.remove_product);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Red Summer Dress has been removed from the comparison list.", ShadowToast.getTextOfLatestToast());
        assertTrue(Shop.texts(list).contains("Oxford Shirt"));

        compare.mClearCompareLyt.performClick();
        Shop.waitFor(() -> compare.mCompareLyt.getVisibility() == View.GONE);
        assertEquals("No Compare List", compare.mEmptyTxt.getText().toString());
        // A freshly built screen also shows no list, so the clear reached the server and did not
        // only empty the view.
        assertEquals(View.GONE, Robolectric.buildActivity(CompareActivity.class).setup().get().mCompareLyt.getVisibility());
    }

    @Test
    public void addsToTheCartStraightOrThroughItsOptionsAndToTheWishlist() {
        // Row 0 ("101") goes straight into the cart, row 1 ("104") first asks for options, and row
        // 2 ("107") is refused as out of stock.
        compare("101", "104", "107");
        CompareActivity compare = open();

        click(compare, 0, R.id.add_to_cart);
        Shop.waitFor(() -> ada.quote.items.size() == 1);
        Shop.waitFor(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        // The out-of-stock tap must leave the quote at the one line added above.
        click(compare, 2, R.id.add_to_cart);
        Shop.waitFor(() -> "This product is currently out of stock.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ada.quote.items.size());

        click(compare, 1, R.id.add_to_cart);
        Shop.waitFor(() -> compare.getSupportFragmentManager().findFragmentByTag("Sample Fragment") != null);
        CustomOptionFragment options = (CustomOptionFragment) compare.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        // The option screen lists two option headers once they have loaded.
        Shop.waitFor(() -> ((RecyclerView) options.getView().findViewById(R.id.customOptionLst)).getChildCount() == 2);
        RecyclerView headers = options.getView().findViewById(R.id.customOptionLst);
        // Pressing add with no choices made is refused with a toast, and nothing is added.
        options.getView().findViewById(R.id.addToCartCustom).performClick();
        assertEquals("Please select one option", ShadowToast.getTextOfLatestToast());
        for (int header = 0; header < 2; header++) {
            int at = header;
            // Waits until the child at this index holds the header at the same adapter position,
            // so child index and header agree.
            Shop.waitFor(() -> headers.getChildViewHolder(headers.getChildAt(at)).getAdapterPosition() == at);
            AutoCompleteTextView choice = headers.getChildAt(header).findViewById(R.id.ingQtyType);
            // Calls the dropdown's listener directly to pick its second entry; the parent argument
            // is left null.
            choice.getOnItemClickListener().onItemClick(null, choice, 1, 1);
        }
        // The option screen shows the base price with each chosen option's surcharge.
        assertTrue(Shop.texts(options.getView()).containsAll(Arrays.asList("$ 20.00", "Green +$2.00", "XL +$3.00")));
        options.getView().findViewById(R.id.addToCartCustom).performClick();
        Shop.waitFor(() -> ada.quote.items.size() == 2);
        // The new quote line carries both chosen options as the store recorded them.
        assertEquals("{92=6, 180=12}", ada.quote.items.get(1).options.toString());
        Shop.waitFor(() -> compare.getSupportFragmentManager().findFragmentByTag("Sample Fragment") == null);

        click(compare, 0, R.id.add_to_wishlist);
        Shop.waitFor(() -> ada.wishlist.size() == 1);
        Shop.waitFor(() -> "Added to Wishlist".equals(ShadowToast.getTextOfLatestToast()));
        // Compared by identity: the wishlist entry must be the store's own product object.
        assertTrue(ada.wishlist.get(0).product == shop.store.product("101"));
    }

    @Test
    public void aFailedCallClosesItsDialogAndSaysSo() {
        compare("101", "105");
        // With the list endpoint failing, the screen stops its progress and shows a load-failure
        // text in place of the list.
        ShopFaults.fail(shop, "quanero/products/getProductsFromComparisonList", 503, "Service unavailable");
        CompareActivity failed = Robolectric.buildActivity(CompareActivity.class).setup().get();
        Shop.waitFor(() -> failed.mProgress.getVisibility() == View.GONE);
        assertEquals("The compare list could not be loaded", failed.mEmptyTxt.getText().toString());
        ShopFaults.restore(shop);

        CompareActivity compare = open();
        // Each row gives the endpoint to fail, the view to tap and the toast expected. Add to cart
        // on row 0 calls getCustomOption before cart/add, so both failures are tried through the
        // same button.
        Object[][] taps = {
                {"quanero/wishlist/add", R.id.add_to_wishlist, "Not added to Wishlist"},
                {"quanero/products/getCustomOption", R.id.add_to_cart, "Not added to cart"},
                {"quanero/cart/add", R.id.add_to_cart, "Not added to cart"},
                {"quanero/products/removeProductFromComparisonList", R.id.remove_product, "Not removed from the compare list"},
                {"quanero/products/clearProductsFromComparisonList", R.id.mClrAll, "The compare list was not cleared"}};
        for (Object[] tap : taps) {
            ShopFaults.fail(shop, (String) tap[0], 503, "Service unavailable");
            ShadowToast.reset();
            // Clear-all is a view on the screen itself, not a button in a row, so it is clicked
            // directly.
            if ((int) tap[1] == R.id.mClrAll) compare.mClearCompareLyt.performClick();
            else click(compare, 0, (int) tap[1]);
            // The dialog is already showing when the click returns; the check is that it closes
            // again after the failure.
            assertTrue(compare.mDialog.isShowing());
            Shop.waitFor(() -> !compare.mDialog.isShowing());
            assertEquals(tap[2], ShadowToast.getTextOfLatestToast());
            ShopFaults.restore(shop);
        }
        // None of the failed calls changed anything: both rows remain, and the cart and wishlist
        // stay empty.
        assertEquals(2, compare.mCompareList.getAdapter().getItemCount());
        assertTrue(ada.quote.items.isEmpty() && ada.wishlist.isEmpty());
    }

    @Test
    public void offlineOrWithAnOptionListThatIsNoObjectTheDialogCloses() {
        compare("101");
        CompareActivity compare = open();
        // getCustomOption answers with a list instead of an object, and the dialog must still
        // close.
        ShopFaults.emptyList(shop, "quanero/products/getCustomOption");
        click(compare, 0, R.id.add_to_cart);
        Shop.waitFor(() -> !compare.mDialog.isShowing());
        ShopFaults.restore(shop);

        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) MagentoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.add_to_wishlist, R.id.add_to_cart}) {
            ShadowToast.reset();
            click(compare, 0, id);
            Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
            // Offline taps are stopped before any request is sent, so no dialog opens.
            assertFalse(compare.mDialog.isShowing());
        }
        assertTrue(ada.quote.items.isEmpty() && ada.wishlist.isEmpty());
    }
}
