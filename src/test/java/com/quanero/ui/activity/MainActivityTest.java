/*
 * Robolectric tests of the home screen against the shop server: banners, category sections, the
 * deals grid and the cart badge. They also check how the sections hold up when a category has no
 * image, no children or failing items, when the fragment's view is made again, and when an
 * add-to-cart request fails. setUp starts the server and clears toasts. restoreShop removes
 * injected faults and resets the static session id after each test.
 */
package com.quanero.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced in setUp; faults injected into it are removed in restoreShop.
     */
    ShopServer shop;

    @Before
    public void setUp() {
        shop = Shop.start();
        ShadowToast.reset();
    }

    @After
    public void restoreShop() {
        ShopFaults.restore(shop);
        ConstantValues.ID = "";
    }

    /** The home screen once it shows every one of texts. */
    static MainActivity home(String... texts) {
        // Waits until all the texts appear anywhere in the window, in any order.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> Shop.texts(home.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
        return home;
    }

    @Test
    public void homeShowsTheShopsBannersCategoriesDealAndCartCount() {
        // Adds a Running Shoes deal at 89.99. The grid shows its price with a no-break space after
        // the dollar sign.
        shop.store.add("{deals: [{product_id: '106', deal_price: 89.99}]}");
        Store.Customer ada = shop.store.customer("ada@example.com");
        // Ada's cart gets two lines, of quantity 1 and 2. The badge later reads 2, not 3, so it
        // counts lines rather than units.
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        ada.quote.add(shop.store.product("103"), 2, Collections.emptyMap());
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        signIn.body();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> activity.findViewById(R.id.productMnList) != null
                && ((RecyclerView) activity.findViewById(R.id.productMnList)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.productMnList)).getAdapter().getItemCount() == 2
                && activity.findViewById(R.id.dealsLyt).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.productPager).getVisibility() == View.VISIBLE);

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.productPager)).getAdapter().getCount());
        Shop.waitFor(() -> Shop.texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Women", "Men", "Classic T-Shirt", "Running Shoes", "Oxford Shirt")));
        // Two deals: Oxford Shirt and the Running Shoes one added above.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.categoryGridMnList)).getAdapter().getItemCount());
        Shop.waitFor(() -> Shop.texts(activity.findViewById(R.id.categoryGridMnList)).contains("$\u00a089.99"));

        Shop.waitFor(() -> "2".equals(Shop.badge(activity.badgeIcons)));
    }

    @Test
    public void aSectionWithoutAnImageKeepsNoOtherSectionsBanner() {
        // Of the four new sections, only Hats has an image.
        Shop.start().store.add("{categories: [{id: '40', name: 'Bags', position: '3'}, {id: '41', name: 'Hats', position: '4', has_image: true},"
                + " {id: '42', name: 'Belts', position: '5'}, {id: '43', name: 'Socks', position: '6'}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> Shop.texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Socks", "Classic T-Shirt", "Running Shoes")));
        // Bags is the third row. Its header image must keep wrap-content height and no background,
        // so a banner bound for another section must not show in it.
        View bags = ((RecyclerView) activity.findViewById(R.id.productMnList)).getChildAt(2);
        assertEquals("Bags", ((TextView) bags.findViewById(R.id.categoryName)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bags.findViewById(R.id.productBgHeaderImg).getLayoutParams().height);
        assertNull(bags.findViewById(R.id.productBgHeaderImg).getBackground());
    }

    @Test
    public void aCategoryWithoutChildrenOrWhoseItemsFailLeavesTheOtherSectionsListed() {
        // The menu answer is replaced by Women with no children key and Men with an empty children
        // list, and Women's item request then fails with 503. Both names and Men's items must
        // still appear.
        ShopFaults.answerWhere(shop, "quanero/index/index", "cmd", "menu", 200, "{\"code\": \"0\", \"model\": ["
                + "{\"category_id\": \"3\", \"name\": \"Women\", \"is_active\": \"1\"},"
                + "{\"category_id\": \"6\", \"name\": \"Men\", \"is_active\": \"1\", \"children\": []}]}");
        ShopFaults.answerWhere(shop, "quanero/index/index", "category_id", "3", 503, "{\"message\": \"Service unavailable\"}");
        home("Women", "Men", "Oxford Shirt", "Running Shoes");
    }

    @Test
    public void theHomeViewMadeAgainListsItsBannersAndSectionsOnce() {
        MainActivity home = home("Classic T-Shirt", "Oxford Shirt");
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.mainContainer);
        // Detaching and reattaching the fragment destroys and recreates its view, so its loading
        // runs again. The counts below catch banners or sections added a second time.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        ViewPager banners = home.findViewById(R.id.productPager);
        Shop.waitFor(() -> banners.getAdapter() != null && Shop.texts(home.getWindow().getDecorView()).contains("Running Shoes"));
        assertEquals(2, banners.getAdapter().getCount());
        // The pager's child count is checked as well as its adapter count, so pages added twice
        // are caught.
        assertEquals(2, banners.getChildCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.productMnList)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedAddToCartFromHomeClosesItsProgressAndSaysSo() {
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        ConstantValues.ID = signIn.body().getAsJsonObject("model").get("session").getAsString();
        MainActivity home = home("Oxford Shirt");
        // Each endpoint fails on its own and is restored before the next. This checks both the
        // option lookup and the cart call for a closed progress dialog and the failure toast.
        for (String path : new String[]{"quanero/products/getCustomOption", "quanero/cart/add"}) {
            ShopFaults.fail(shop, path, 503, "Service unavailable");
            ShadowToast.reset();
            DetailActivityTest.tap(home.findViewById(R.id.categoryGridMnList), "Oxford Shirt", R.id.cartAddBtn);
            Shop.waitFor(() -> "Not added to cart".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ShopFaults.restore(shop);
        }
    }
}
