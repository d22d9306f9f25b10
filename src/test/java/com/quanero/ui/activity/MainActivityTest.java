package com.quanero.ui.activity;

import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;
import com.quanero.ui.custom.NotificationBadger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsTheShopsBannersCategoriesDealAndCartCount() {
        ShopServer shop = Shop.start();
        Store.Customer ada = shop.store.customer("ada@example.com");
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        ada.quote.add(shop.store.product("103"), 2, Collections.emptyMap());
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        signIn.body();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sections = activity.findViewById(R.id.productMnList);
        Shop.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 2
                && activity.findViewById(R.id.dealsLyt).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.productPager).getVisibility() == View.VISIBLE);

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.productPager)).getAdapter().getCount());
        List<String> texts = Shop.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "Women", "Men", "Classic T-Shirt", "Running Shoes", "Oxford Shirt")));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.categoryGridMnList)).getAdapter().getItemCount());

        LayerDrawable cart = activity.badgeIcons;
        Shop.waitFor(() -> "2".equals(((NotificationBadger.BadgeDrawable) cart.findDrawableByLayerId(R.id.ic_badge)).getCount()));
    }
}
