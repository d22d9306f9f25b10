package com.quanero.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        Shop.waitFor(() -> activity.findViewById(R.id.productMnList) != null
                && ((RecyclerView) activity.findViewById(R.id.productMnList)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.productMnList)).getAdapter().getItemCount() == 2
                && activity.findViewById(R.id.dealsLyt).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.productPager).getVisibility() == View.VISIBLE);

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.productPager)).getAdapter().getCount());
        Shop.waitFor(() -> Shop.texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Women", "Men", "Classic T-Shirt", "Running Shoes", "Oxford Shirt")));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.categoryGridMnList)).getAdapter().getItemCount());

        Shop.waitFor(() -> "2".equals(Shop.badge(activity.badgeIcons)));
    }

    @Test
    public void aSectionWithoutAnImageKeepsNoOtherSectionsBanner() {
        Shop.start().store.add("{categories: [{id: '40', name: 'Bags', position: '3'}, {id: '41', name: 'Hats', position: '4', has_image: true},"
                + " {id: '42', name: 'Belts', position: '5'}, {id: '43', name: 'Socks', position: '6'}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> Shop.texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Socks", "Classic T-Shirt", "Running Shoes")));
        View bags = ((RecyclerView) activity.findViewById(R.id.productMnList)).getChildAt(2);
        assertEquals("Bags", ((TextView) bags.findViewById(R.id.categoryName)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bags.findViewById(R.id.productBgHeaderImg).getLayoutParams().height);
        assertNull(bags.findViewById(R.id.productBgHeaderImg).getBackground());
    }
}
