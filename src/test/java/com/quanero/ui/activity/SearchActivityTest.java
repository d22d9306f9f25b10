/*
 * Checks the search screen, a ProductActivity, against a Shop server as a guest, reaching it
 * either from the home toolbar or by opening it directly. The search helper types a keyword, taps
 * the search button and waits for the list, and the ProductActivityTest helpers then sort and
 * filter the matches. The last test builds FilterActivity on its own from search extras to check
 * attributes that lack a label or a value name.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.Shop;
import com.quanero.constant.ConstantValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.quanero.ui.activity.ProductActivityTest.apply;
import static com.quanero.ui.activity.ProductActivityTest.loaded;
import static com.quanero.ui.activity.ProductActivityTest.names;
import static com.quanero.ui.activity.ProductActivityTest.openFilter;
import static com.quanero.ui.activity.ProductActivityTest.pick;
import static com.quanero.ui.activity.ProductActivityTest.sort;
import static com.quanero.ui.activity.ProductActivityTest.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        Shop.start();
        ConstantValues.ID = "";
    }

    static void search(SearchActivity screen, String keyword) {
        // Sets the keyword and taps search, then waits for the progress bar to hide and for the
        // list to hold no null entry, as loaded does for listings.
        screen.mSearchTxt.setText(keyword);
        screen.findViewById(R.id.searchButton).performClick();
        loaded(screen);
    }

    @Test
    public void theToolbarsSearchListsTheMatchesOrSaysNothingWasFound() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toolbar's search item must start SearchActivity for a result.
        shadowOf(home).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        // A keyword of only spaces is refused with a toast.
        search(screen, "  ");
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());
        search(screen, "shirt");
        assertEquals(Arrays.asList("Oxford Shirt", "Classic T-Shirt"), names(screen));
        assertEquals(View.GONE, screen.mEmptyTxt.getVisibility());
        // When nothing matches, the list is empty and mEmptyTxt shows "No products found"; it
        // stays hidden while there are matches.
        search(screen, "umbrella");
        assertEquals(Collections.emptyList(), names(screen));
        assertEquals(View.VISIBLE, screen.mEmptyTxt.getVisibility());
        assertEquals("No products found", screen.mEmptyTxt.getText().toString());
    }

    @Test
    public void aKeywordsMatchesSortAndFilterWithinTheKeyword() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen.mSearchTxt.setText("cotton");
        // The keyboard's search action must search just as the button does.
        screen.mSearchTxt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        loaded(screen);
        assertEquals(Arrays.asList("Classic T-Shirt", "Red Summer Dress"), names(screen));
        sort(screen, "Price -- High to Low");
        assertEquals(Arrays.asList("Red Summer Dress", "Classic T-Shirt"), names(screen));

        FilterActivity filter = openFilter(screen);
        assertEquals(Arrays.asList("Category", "Color", "Size", "Manufacturer", "Fabric"), types(filter));
        // Within a search, the Category type lists the top categories that hold matches, with
        // their counts.
        assertEquals(Arrays.asList("Women (2)", "Men (1)"), Shop.texts(filter.findViewById(R.id.parentCatFilLout)));
        pick(filter, null, "Men");
        apply(screen, filter);
        assertEquals(Arrays.asList("Classic T-Shirt"), names(screen));

        FilterActivity again = openFilter(screen);
        // Removing the Men chip restores Color among the types. Once applied, the list returns to
        // every keyword match in the price order chosen earlier, and the keyword stays in the
        // search box.
        ProductActivityTest.tap(again.findViewById(R.id.chipText), "Men");
        Shop.waitFor(() -> types(again).contains("Color"));
        apply(screen, again);
        assertEquals(Arrays.asList("Red Summer Dress", "Classic T-Shirt"), names(screen));
        assertEquals("cotton", ((TextView) screen.findViewById(R.id.searchEditTxt)).getText().toString());
    }

    @Test
    public void anAttributeWithoutALabelOpensItsValuesAndANamelessValueIsApplied() {
        // The first attribute has a label; the second, "pattern", has none, and one of its values
        // has no name.
        Intent intent = new Intent().putExtra("screenType", "searchScreen").putExtra("searchKeyword", "cotton")
                .putExtra("searchData", "[{code: 'cat', label: 'Product Category', input: 'select', items: [{name: 'Men', value: '6', count: 1}]},"
                        + " {code: 'pattern', input: 'select', items: [{name: 'Plain', value: 'plain', count: 1}, {value: 'striped', count: 2}]}]");
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        Shop.waitFor(() -> true);
        RecyclerView types = filter.findViewById(R.id.parentCatLout).findViewById(R.id.categoryList);
        // Row 1 of the type list is the unlabelled attribute, and checking it must show its
        // values, with the nameless one shown by its value as "striped (2)".
        types.getChildAt(1).findViewById(R.id.checkListItem).performClick();
        Shop.waitFor(() -> true);
        assertEquals(Arrays.asList("Plain (1)", "striped (2)"), Shop.texts(filter.findViewById(R.id.parentCatFilLout)));
        pick(filter, null, "striped (2)");
        filter.findViewById(R.id.applyButton).performClick();
        assertTrue(filter.isFinishing());
        // Applying records the value itself in filterArrayList.
        assertEquals(Arrays.asList("striped"), FilterActivity.filterArrayList);
    }
}
