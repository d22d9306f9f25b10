/*
 * Exercises the product listing screen against a Shop server, opening it for a category either
 * from an intent or from the home screen. Static helpers open a listing and wait for it to settle,
 * read product names, tap a view by its leading text, pick a row from the sort sheet, and run
 * FilterActivity before handing its result back to the listing. SearchActivityTest reuses these
 * helpers for the search screen. The tests cover grid and list layouts with paging, each sort
 * order, and how filter chips narrow and widen the list.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.Shop;
import com.quanero.constant.ConstantValues;
import com.quanero.model.CategoryModel;
import com.quanero.shop.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    /**
     * Server returned by Shop.start(); the grid test adds products to its store.
     */
    ShopServer shop;

    @Before
    public void setUp() {
        shop = Shop.start();
        // An empty ID makes each test run as a guest.
        ConstantValues.ID = "";
    }

    static ProductActivity open(String categoryId, String name) {
        // The category id goes in the "productId" extra, with "category_name" and screenType
        // "Category".
        Intent intent = new Intent().putExtra("productId", categoryId).putExtra("category_name", name).putExtra("screenType", "Category");
        return loaded(Robolectric.buildActivity(ProductActivity.class, intent).setup().get());
    }

    static <T extends ProductActivity> T loaded(T listing) {
        // Both conditions must hold before names or rows are read: the progress bar is hidden and
        // productArrayList has no null entry left.
        Shop.waitFor(() -> listing.mProgress.getVisibility() == View.GONE && !listing.productArrayList.contains(null));
        return listing;
    }

    static List<String> names(ProductActivity listing) {
        List<String> names = new ArrayList<>();
        // getCategoryName gives each product's name, in list order.
        for (CategoryModel product : listing.productArrayList) {
            names.add(product.getCategoryName());
        }
        return names;
    }

    /** Taps the shown view whose text starts so, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View view = find(root, text);
        // The assert message lists every text under root, so a failure shows what was on screen
        // instead.
        assertTrue(text + " not in " + Shop.texts(root), view != null);
        // Climbs to the nearest clickable ancestor; a view that is itself clickable is tapped
        // directly.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Shop.waitFor(() -> true);
    }

    /**
     * Searches depth first and skips any view that is not VISIBLE, together with its whole
     * subtree. Returns the first TextView, in child order, whose text starts with the prefix; for
     * example, "Tops" matches "Tops (2)".
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void sort(ProductActivity listing, String row) {
        listing.findViewById(R.id.sortButton).performClick();
        Shop.waitFor(() -> true);
        // The sheet is the dialog of the fragment tagged "sort". The helper waits for the wanted
        // row before tapping it, then waits for the list to reload.
        View sheet = ((DialogFragment) listing.getSupportFragmentManager().findFragmentByTag("sort")).getDialog().findViewById(R.id.sortSelection);
        Shop.waitFor(() -> find(sheet, row) != null);
        tap(sheet, row);
        loaded(listing);
    }

    static FilterActivity openFilter(ProductActivity listing) {
        listing.findViewById(R.id.filterButton).performClick();
        // The filter must be started for a result; that intent builds the FilterActivity under
        // test.
        Intent intent = shadowOf(listing).getNextStartedActivityForResult().intent;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        Shop.waitFor(() -> true);
        return filter;
    }

    static List<String> types(FilterActivity filter) {
        // Texts of the attribute-type column, such as "Category" or "Color".
        return Shop.texts(filter.findViewById(R.id.parentCatLout));
    }

    static void pick(FilterActivity filter, String type, String value) {
        // A null type taps no type, so the values shown are those of the type already selected,
        // which is Category on opening.
        if (type != null) {
            tap(filter.findViewById(R.id.parentCatLout), type);
        }
        tap(filter.findViewById(R.id.parentCatFilLout), value);
    }

    static void apply(ProductActivity listing, FilterActivity filter) {
        filter.findViewById(R.id.applyButton).performClick();
        // Apply must finish the filter. Its result code and data are then delivered to the listing
        // as the filter's result, and the helper waits for the reload.
        ShadowActivity result = shadowOf(filter);
        assertTrue(filter.isFinishing());
        shadowOf(listing).receiveResult(new Intent(listing, FilterActivity.class), result.getResultCode(), result.getResultIntent());
        loaded(listing);
    }

    @Test
    public void aHomeSectionListsItsCategoryAsGridOrListAndPagesOnScrolling() {
        for (int i = 1; i <= 9; i++) {
            // Nine gowns, ids 201 to 209 and priced 101 to 109, are added to categories 3 and 4 so
            // the category no longer fits on one page.
            shop.store.add(String.format("{products: [{id: '20%d', sku: 'GWN-%d', name: 'Gown %d', price: 10%d, categories: ['3', '4']}]}", i, i, i, i));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the home section list to show both its rows before tapping the first.
        Shop.waitFor(() -> home.findViewById(R.id.productMnList) != null
                && ((RecyclerView) home.findViewById(R.id.productMnList)).getChildCount() == 2);
        ((RecyclerView) home.findViewById(R.id.productMnList)).getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ProductActivity listing = loaded(Robolectric.buildActivity(ProductActivity.class, intent).setup().get());

        assertEquals("Women", listing.getSupportActionBar().getTitle());
        // The first page holds ten products, newest first: Gown 9 down to Gown 1, then Classic
        // T-Shirt. Gown 9 is priced 109 and shown with a non-breaking space after "$".
        assertEquals(Arrays.asList("Gown 9", "Gown 8", "Gown 7", "Gown 6", "Gown 5", "Gown 4", "Gown 3", "Gown 2", "Gown 1",
                "Classic T-Shirt"), names(listing));
        RecyclerView list = listing.findViewById(R.id.productList);
        assertEquals(Arrays.asList("Gown 9", "$\u00a0109.00"), Shop.texts(list.getChildAt(0)));
        // The image URL is the server URL, then "media/product/", then the SKU with ".png".
        assertEquals(shop.url() + "media/product/GWN-9.png", listing.productArrayList.get(0).getCategoryImageValue());

        // One tap on the switch button turns the grid into a list, and the button then offers
        // "Grid"; the second tap switches back.
        listing.findViewById(R.id.switchButton).performClick();
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Grid", ((TextView) listing.findViewById(R.id.switchButton)).getText().toString());
        listing.findViewById(R.id.switchButton).performClick();

        Shop.waitFor(() -> list.getChildCount() > 0);
        // Scrolling to the end loads the remaining three products, for 13.
        list.scrollBy(0, 10000);
        Shop.waitFor(() -> listing.productArrayList.size() == 13);
        loaded(listing);
        assertEquals(Arrays.asList("Linen Top", "Blue Evening Dress", "Red Summer Dress"), names(listing).subList(10, 13));
    }

    @Test
    public void theSortSheetReordersAsTheShopSorts() {
        ProductActivity listing = open("3", "Women");
        String classic = "Classic T-Shirt", linen = "Linen Top", blue = "Blue Evening Dress", red = "Red Summer Dress";
        assertEquals(Arrays.asList(classic, linen, blue, red), names(listing));
        // Each row is a sort label followed by the four names expected after choosing it.
        String[][] sorts = {{"Price -- Low to High", classic, linen, red, blue}, {"Price -- High to Low", blue, red, linen, classic},
                {"Product Name", blue, classic, linen, red}, {"Newest", classic, linen, blue, red}};
        for (String[] row : sorts) {
            sort(listing, row[0]);
            assertEquals(Arrays.asList(row).subList(1, 5), names(listing));
        }
        // The sort choice is kept in SearchActivity's shared selectionSort, where the last pick,
        // row 3 (Newest), is selected and row 2 is not.
        assertTrue(SearchActivity.selectionSort.get(3).isSelected && !SearchActivity.selectionSort.get(2).isSelected);
    }

    @Test
    public void filtersNarrowByTheShopsAttributesAndARemovedChipOrClearWidens() {
        ProductActivity listing = open("3", "Women");
        FilterActivity filter = openFilter(listing);
        assertEquals(Arrays.asList("Category", "Color", "Size", "Manufacturer", "Fabric"), types(filter));
        // On opening, the Category type is selected and lists its subcategories with counts.
        assertEquals(Arrays.asList("Dresses (2)", "Tops (2)"), Shop.texts(filter.findViewById(R.id.parentCatFilLout)));
        // Tops, White and Northwind together leave only Linen Top.
        pick(filter, null, "Tops");
        pick(filter, "Color", "White");
        pick(filter, "Manufacturer", "Northwind");
        apply(listing, filter);
        assertEquals(Arrays.asList("Linen Top"), names(listing));

        FilterActivity again = openFilter(listing);
        // Types already filtered on are no longer offered, so only Size and Fabric remain.
        assertEquals(Arrays.asList("Size", "Fabric"), types(again));
        // Removing a chip offers its type again. Once White and Tops are both removed, Northwind
        // alone is left, and it matches two products.
        tap(again.findViewById(R.id.chipText), "White");
        Shop.waitFor(() -> types(again).contains("Color"));
        // The category chip's pair must not outlive the chip.
        tap(again.findViewById(R.id.chipText), "Tops");
        Shop.waitFor(() -> types(again).contains("Category"));
        apply(listing, again);
        assertEquals(Arrays.asList("Classic T-Shirt", "Linen Top"), names(listing));

        FilterActivity third = openFilter(listing);
        // The clear menu item drops every chip, hides the chip text and restores all types, so
        // applying lists all four products in the category.
        shadowOf(third).clickMenuItem(R.id.clear);
        Shop.waitFor(() -> types(third).contains("Manufacturer"));
        assertEquals(View.GONE, third.findViewById(R.id.chipText).getVisibility());
        apply(listing, third);
        assertEquals(4, names(listing).size());
    }

    @Test
    public void applyWithNoFilterLeftKeepsTheChips() {
        ProductActivity listing = open("4", "Dresses");
        FilterActivity filter = openFilter(listing);
        // One value from each of four types narrows the dresses to Red Summer Dress.
        pick(filter, "Color", "Red");
        pick(filter, "Size", "M");
        pick(filter, "Manufacturer", "Quanero");
        pick(filter, "Fabric", "Cotton");
        apply(listing, filter);
        assertEquals(Arrays.asList("Red Summer Dress"), names(listing));

        FilterActivity again = openFilter(listing);
        // With no type left, the filter shows this message. Applying must then keep the four
        // chosen values in FilterActivity.filterArrayList and leave the list unchanged.
        assertTrue(Shop.texts(again.getWindow().getDecorView()).contains(
                "No more filters available.Please clear the filter and try some other criteria."));
        apply(listing, again);
        assertEquals(Arrays.asList("Red", "M", "Quanero", "Cotton"), FilterActivity.filterArrayList);
        assertEquals(Arrays.asList("Red Summer Dress"), names(listing));
    }
}
