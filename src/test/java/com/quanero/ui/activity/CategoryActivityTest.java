/*
 * Checks CategoryActivity's expandable category tree, opened from MainActivity's drawer with the
 * menu already loaded, or opened alone so it must ask the shop. rows reads the label each adapter
 * position renders and click fires an item click there; since opening or closing a parent changes
 * the row count, the tests wait on that count.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.Shop;
import com.quanero.constant.ConstantValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Clears the session and the cached mainCategoryJson; the second test relies on the null to
     * make the activity fetch the tree itself.
     */
    @Before
    public void setUp() {
        Shop.start();
        ConstantValues.ID = "";
        ConstantValues.mainCategoryJson = null;
    }

    /**
     * Builds each row anew with getView(i, null, tree) and returns an empty list while no adapter
     * is set, so waitFor can poll it early.
     */
    static List<String> rows(ListView tree) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = tree.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, tree)).getText().toString());
        }
        return rows;
    }

    static void click(ListView tree, int position) {
        tree.performItemClick(tree.getAdapter().getView(position, null, tree), position, 0);
    }

    @Test
    public void theDrawerOpensTheShopsTreeWhereParentsOpenAndLeavesList() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> ConstantValues.mainCategoryJson != null);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_categories));
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, opened).setup().get();
        ListView tree = categories.findViewById(R.id.categoryTree);
        assertEquals(Arrays.asList("Women  \u25BC", "Men  \u25BC"), rows(tree));

        click(tree, 1);
        Shop.waitFor(() -> rows(tree).size() == 4);
        assertEquals(Arrays.asList("Women  \u25BC", "Men  \u25B2", "Shirts", "Shoes"), rows(tree));
        click(tree, 0);
        Shop.waitFor(() -> rows(tree).size() == 6);
        assertEquals(Arrays.asList("Women  \u25B2", "Dresses", "Tops", "Men  \u25B2", "Shirts", "Shoes"), rows(tree));
        click(tree, 3);
        Shop.waitFor(() -> rows(tree).size() == 4);
        assertEquals(Arrays.asList("Women  \u25B2", "Dresses", "Tops", "Men  \u25BC"), rows(tree));

        click(tree, 2);
        Intent listing = shadowOf(categories).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("5", listing.getStringExtra("productId"));
        assertEquals("Tops", listing.getStringExtra("category_name"));
        assertEquals("Category", listing.getStringExtra("screenType"));
    }

    /**
     * With no cached menu the tree arrives asynchronously, and the loading view ends GONE once it
     * has.
     */
    @Test
    public void withoutTheHomesMenuTheTreeIsAskedOfTheShop() {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView tree = categories.findViewById(R.id.categoryTree);
        Shop.waitFor(() -> tree.getAdapter() != null);
        assertEquals(Arrays.asList("Women  \u25BC", "Men  \u25BC"), rows(tree));
        assertEquals(View.GONE, categories.findViewById(R.id.loading_view).getVisibility());
    }
}
