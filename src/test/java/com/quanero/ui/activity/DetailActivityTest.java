/*
 * Robolectric tests of the product page and the screens around it, run against the shop server
 * from Shop.start: details, adding to the cart with and without options, stock and deal limits,
 * wishlist and compare, and reviews. Activities are built by hand. next() turns the last intent a
 * screen started into a live activity and records its request code, and backHome() replays the
 * result to the stopped home screen. find() and tap() search the view tree by shown text, choose()
 * fills the option sheet, and cart() reads the shop's cart back as one comparable string. setUp
 * resets shared static state, and restoreShop clears injected faults.
 */
package com.quanero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;
import com.quanero.ui.fragment.CustomOptionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page, adding to the cart (with options), the wishlist and compare, and reviews. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Started afresh in setUp; tests add data to its store or inject faults into it.
     */
    ShopServer shop;
    /**
     * Kept so backHome can pause, stop, restart and resume the home screen around a child screen's
     * result.
     */
    ActivityController<MainActivity> homeScreen;
    /**
     * Request code for each activity built by next(); -1 marks one started with plain
     * startActivity, which gets no result.
     */
    final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Before
    public void setUp() {
        shop = Shop.start();
        // The session id and guest-checkout flag are static, so each test resets them rather than
        // inherit another test's sign-in.
        ConstantValues.ID = "";
        ConstantValues.isGuestCheckOut = false;
        // Clears the cart-update and cart-item listeners through a throwaway fragment before each
        // test.
        new CustomOptionFragment().setOnCartUpdate(null);
        new CustomOptionFragment().setCartItemListener(null);
        ShadowToast.reset();
    }

    @After
    public void restoreShop() {
        // Faults injected with ShopFaults would otherwise stay in place for the next test.
        ShopFaults.restore(shop);
    }

    /**
     * Signs Ada in through the app's own API and stores the returned session id in
     * ConstantValues.ID for the screens built afterwards.
     */
    void signIn() {
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        ConstantValues.ID = signIn.body().getAsJsonObject("model").get("session").getAsString();
    }

    /**
     * Builds the home screen and waits until its section list holds two items and the deals strip
     * is visible, so later taps find loaded content.
     */
    MainActivity home() {
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = homeScreen.get();
        Shop.waitFor(() -> home.findViewById(R.id.productMnList) != null
                && ((RecyclerView) home.findViewById(R.id.productMnList)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.productMnList)).getAdapter().getItemCount() == 2
                && home.findViewById(R.id.dealsLyt).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Follows the screen the activity started last, keeping its request code. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) throws Exception {
        // startActivity goes through startActivityForResult with code -1, so both of Robolectric's
        // queues get an entry. The plain queue is drained as well, so a later
        // getNextStartedActivity check does not see this intent again.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", started);
        // The class comes from the intent's component, so the caller's expected type must match
        // the screen actually started, or the assignment at the call site fails with a cast error.
        Class<T> type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        requestCodes.put(activity, started.requestCode);
        return activity;
    }

    /** Back from a screen to the home screen (stopped meanwhile), with the result if one was asked for. */
    void backHome(Activity from) {
        // The child finishes itself first. from must have been built by next(), since its request
        // code is looked up below.
        from.onBackPressed();
        homeScreen.pause().stop();
        // Only a screen started for a result (code 0 or more) has one delivered; the restart and
        // resume then run the home screen's return path, which refreshes things like the cart
        // badge.
        if (requestCodes.get(from) >= 0) {
            shadowOf(homeScreen.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        homeScreen.restart().resume();
    }

    /** The shown view whose text is text; with scroll, sideways lists go to their end on the way. */
    static View find(View root, String text, boolean scroll) {
        // A hidden view hides its whole subtree, so the search skips it even when it holds the
        // matching text.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // Only lists that can still scroll right are moved, to their last item. The main looper
        // then runs briefly so the items brought into view are bound before their children are
        // searched.
        if (scroll && root instanceof RecyclerView && root.canScrollHorizontally(1)) {
            ((RecyclerView) root).scrollToPosition(((RecyclerView) root).getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Depth-first with children in order; the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text, scroll);
            if (found != null) return found;
        }
        return null;
    }

    static View find(View root, String text) {
        // Waits until either pass finds the text. A scrolling pass leaves the lists scrolled, so
        // the plain pass that follows finds a view that only the scroll brought into view.
        Shop.waitFor(() -> find(root, text, false) != null || find(root, text, true) != null);
        return find(root, text, false);
    }

    /** Taps the list item that shows text, or with a button id that button of it. */
    static void tap(View root, String text, int... button) {
        View view = find(root, text);
        // Without a button id, the search climbs from the matched text to the nearest ancestor
        // with a click listener. With one, it climbs to the list item, the direct child of a
        // RecyclerView, and clicks that id inside it.
        while (button.length == 0 ? !view.hasOnClickListeners() : !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        (button.length == 0 ? view : view.findViewById(button[0])).performClick();
        Shop.waitFor(() -> true);
    }

    static void tapAndWait(Activity activity, int button, String toast) {
        // The toast record is cleared first, so a toast left by an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitToast(toast);
    }

    static void waitToast(String text) {
        Shop.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static List<String> texts(Activity activity) {
        return Shop.texts(activity.getWindow().getDecorView());
    }

    static DetailActivity loaded(DetailActivity detail) {
        // An empty price field means the product has not loaded yet.
        Shop.waitFor(() -> ((TextView) detail.findViewById(R.id.detailPrice)).getText().length() > 0);
        return detail;
    }

    static DetailActivity product(String id) {
        // Opens a product page directly by id, without a home screen behind it.
        return loaded(Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("productId", id)).setup().get());
    }

    static void waitBadge(LayerDrawable icon, String count) {
        Shop.waitFor(() -> count.equals(Shop.badge(icon)));
    }

    static DialogFragment sheet(FragmentActivity activity) {
        // The sheet is found by tag and counts as open once its view exists.
        Shop.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment").getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
    }

    /** Picks the value at each index in the sheet's option rows, then taps its add button. */
    static void choose(DialogFragment sheet, int... values) {
        RecyclerView rows = sheet.getView().findViewById(R.id.customOptionLst);
        for (int row = 0; row < values.length; row++) {
            AutoCompleteTextView box = rows.getChildAt(row).findViewById(R.id.ingQtyType);
            // The value is picked by calling the box's item-click listener with its position, the
            // same path a tap in its dropdown takes. For example, choose(sheet, 1, 1) picks the
            // second value in each of the first two rows, which shows in the cart as Green XL.
            box.getOnItemClickListener().onItemClick(null, box, values[row], 0);
            // Each pick gets time on the main looper before the next row is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        sheet.getView().findViewById(R.id.addToCartCustom).performClick();
    }

    /** The shop's cart lines: title, quantity and chosen option values. */
    static String cart() {
        Shop.Result<Response<JsonObject>> cart = new Shop.Result<>();
        MagentoApplication.getInstance().getCartItem(cart);
        // Lines read like "Classic T-Shirt x1 Black M;": title, then x and the quantity, then the
        // option values in order, then a semicolon. One string comparison thus checks the whole
        // cart and its order.
        StringBuilder lines = new StringBuilder();
        for (JsonElement line : cart.body().getAsJsonObject("model").getAsJsonArray("cart_items")) {
            lines.append(line.getAsJsonObject().get("item_title").getAsString()).append(" x").append(line.getAsJsonObject().get("qty").getAsString());
            for (JsonElement option : line.getAsJsonObject().getAsJsonArray("custom_option")) {
                lines.append(" ").append(option.getAsJsonObject().get("value").getAsString());
            }
            lines.append(";");
        }
        return lines.toString();
    }

    static List<Float> stars(RecyclerView ratings) {
        List<Float> stars = new ArrayList<>();
        // Reads the stars of the rows currently laid out, in order.
        for (int i = 0; i < ratings.getChildCount(); i++) {
            stars.add(((RatingBar) ratings.getChildAt(i).findViewById(R.id.ratingBar)).getRating());
        }
        return stars;
    }

    static void rate(RecyclerView form, int row, int stars) {
        ((RatingBar) form.getChildAt(row).findViewById(R.id.ratingBar)).setRating(stars);
    }

    static void drawer(MainActivity home, int item) {
        // Calls the drawer's handler directly instead of opening the drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    @Test
    public void productPageShowsTheShopsProductItsDealAndRelatedProducts() throws Exception {
        MainActivity home = home();
        // Red Summer Dress opens from the home section list. Its page shows the SKU, regular and
        // special price, stock state, both descriptions, two thumbnails and Blue Evening Dress.
        tap(home.findViewById(R.id.productMnList), "Red Summer Dress");
        DetailActivity detail = loaded(next(home));
        Shop.waitFor(() -> texts(detail).contains("Lovely fit Review by Ada"));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("DRS-RED", "$ 49.99", "Special price: $ 39.99",
                "In stock", "A light dress for warm days.", "Cotton summer dress with a flared skirt.", "Blue Evening Dress")));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.detailThumbs)).getChildCount());
        tap(detail.findViewById(R.id.detailRelatedList), "Linen Top");
        DetailActivity related = loaded(next(detail));
        assertTrue(texts(related).containsAll(Arrays.asList("Linen Top", "TOP-LIN", "$ 24.50")));
        // Linen Top has no special price, so its special-price row is hidden.
        assertEquals(View.GONE, related.findViewById(R.id.detailSpecialPrice).getVisibility());
        // Oxford Shirt is reached from the home deals grid, and its page shows the deal: 36.00
        // against 45.00 saves 9.00, which is 20%.
        tap(home.findViewById(R.id.categoryGridMnList), "Oxford Shirt");
        DetailActivity deal = loaded(next(home));
        Shop.waitFor(() -> texts(deal).contains("You save 20%"));
        assertTrue(texts(deal).containsAll(Arrays.asList("SHR-OXF", "$ 45.00", "Deal price: $ 36.00")));
    }

    @Test
    public void addToCartFromTheDealsPageHomeAndProductPageWithOptions() throws Exception {
        // Adds a deal on Classic T-Shirt (product 104) at 12.00 with a cart limit of 5, so the
        // deals page lists two deals.
        shop.store.add("{deals: [{product_id: '104', deal_price: 12.00, cart_limit: 5}]}");
        signIn();
        MainActivity home = home();
        home.findViewById(R.id.viewAllDeals).performClick();
        DealsAllActivity deals = next(home);
        Shop.waitFor(() -> ((RecyclerView) deals.findViewById(R.id.viewAllDeals)).getChildCount() == 2);
        tap(deals.findViewById(R.id.viewAllDeals), "Classic T-Shirt", R.id.cartAddBtn);
        DialogFragment sheet = sheet(deals);
        // First value in both option rows, recorded in the cart as Black M.
        choose(sheet, 0, 0);
        waitToast("Added to cart");
        Shop.waitFor(() -> !sheet.isAdded());
        // Returning home restarts it, and the cart badge then counts the one line.
        backHome(deals);
        waitBadge(home.badgeIcons, "1");

        // Oxford Shirt goes straight into the cart with no option sheet.
        tap(home.findViewById(R.id.categoryGridMnList), "Oxford Shirt", R.id.cartAddBtn);
        waitBadge(home.badgeIcons, "2");
        tap(home.findViewById(R.id.productMnList), "Classic T-Shirt", R.id.cartAddBtn);
        DialogFragment homeSheet = sheet(home);
        // Adding with nothing chosen is refused with a toast and leaves the sheet open for a
        // choice.
        homeSheet.getView().findViewById(R.id.addToCartCustom).performClick();
        assertEquals("Please select one option", ShadowToast.getTextOfLatestToast());
        choose(homeSheet, 1, 1);
        waitBadge(home.badgeIcons, "3");

        // Blue Evening Dress (product 102) adds from its own page. The badge reaches four because
        // Classic T-Shirt with two different option sets makes two separate lines.
        DetailActivity detail = product("102");
        tapAndWait(detail, R.id.detailAddToCart, "Added to cart");
        waitBadge(detail.badgeIcons, "4");
        assertEquals("Classic T-Shirt x1 Black M;Oxford Shirt x1;Classic T-Shirt x1 Green XL;Blue Evening Dress x1;", cart());
    }

    @Test
    public void eachOptionRowShowsOnlyItsOwnHeadersChoice() {
        List<String> headers = new ArrayList<>();
        // Six option headers, attribute ids 301 to 306, each with one value titled Style 1 to
        // Style 6.
        for (int header = 1; header <= 6; header++) {
            headers.add("{attribute_id: '" + (300 + header) + "', title: 'Part " + header + "', values: [{id: '" + (400 + header) + "', title: 'Style " + header + "', qty: 5}]}");
        }
        shop.store.add("{products: [{id: '120', sku: 'KIT', name: 'Kit', price: 30.0, qty: 5, created_at: '2026-06-01 10:00:00', options: [" + String.join(",", headers) + "]}]}");
        // Guest checkout is switched on, so no sign-in is done.
        ConstantValues.isGuestCheckOut = true;
        DetailActivity detail = product("120");
        detail.findViewById(R.id.detailAddToCart).performClick();
        RecyclerView rows = sheet(detail).getView().findViewById(R.id.customOptionLst);
        Shop.waitFor(() -> rows.getChildCount() == 6);
        // Only the first two rows get a choice. The other four must stay blank, so a pick in one
        // row must never show in another row's box.
        for (int row = 0; row < 2; row++) {
            AutoCompleteTextView box = rows.getChildAt(row).findViewById(R.id.ingQtyType);
            box.getOnItemClickListener().onItemClick(null, box, 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < 6; row++) shown.add(((TextView) rows.getChildAt(row).findViewById(R.id.ingQtyType)).getText().toString());
        assertEquals(Arrays.asList("Style 1", "Style 2", "", "", "", ""), shown);
    }

    @Test
    public void aRelatedProductTappedWhileTheListChangesOpensNothing() {
        DetailActivity detail = product("101");
        RecyclerView related = detail.findViewById(R.id.detailRelatedList);
        Shop.waitFor(() -> related.getChildCount() > 0);
        // The click lands while the adapter change is still pending, before the list has laid out
        // again, and must open no screen.
        related.getAdapter().notifyDataSetChanged();
        related.getChildAt(0).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theOptionSheetAddsAPriceBelowOneAndAFailedAddClosesItsProgress() {
        // Wool Socks costs 8.00 and its only option value, Grey, adds 0.50, so the sheet shows $
        // 8.50 and labels the value Grey +$0.50.
        shop.store.add("{products: [{id: '109', sku: 'SCK-WOL', name: 'Wool Socks', price: 8.00, categories: ['6'], qty: 10,"
                + " options: [{attribute_id: '92', title: 'Color', values: [{id: '5', title: 'Grey', price: 0.50, qty: 10}]}]}]}");
        signIn();
        DetailActivity socks = product("109");
        socks.findViewById(R.id.detailAddToCart).performClick();
        DialogFragment sheet = sheet(socks);
        // The cart call is failed only after the sheet has loaded its options, so just the add is
        // hit.
        ShopFaults.fail(shop, "quanero/cart/add", 503, "Service unavailable");
        choose(sheet, 0);
        waitToast("Not added to cart");
        // The add's progress dialog must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Shop.texts(sheet.getView()).containsAll(Arrays.asList("$ 8.50", "Grey +$0.50")));
    }

    @Test
    public void productPageShowsStockAndTheShopsRefusals() {
        // An unknown product id is refused by the shop and reported in a toast.
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("productId", "999")).setup();
        waitToast("The product was not found.");
        // Guest checkout lets the adds run without a sign-in.
        ConstantValues.isGuestCheckOut = true;
        DetailActivity boots = product("107");
        assertTrue(texts(boots).contains("Out of stock"));
        tapAndWait(boots, R.id.detailAddToCart, "This product is currently out of stock.");
        DetailActivity top = product("103");
        // Each tap adds one more Linen Top. The fourth is refused, so the cart keeps three.
        for (int i = 0; i < 3; i++) tapAndWait(top, R.id.detailAddToCart, "Added to cart");
        tapAndWait(top, R.id.detailAddToCart, "The requested quantity for \"Linen Top\" is not available.");
        DetailActivity deal = product("105");
        // Product 105 is an Oxford Shirt deal limited to two per cart, so the third add is
        // refused.
        for (int i = 0; i < 2; i++) tapAndWait(deal, R.id.detailAddToCart, "Added to cart");
        tapAndWait(deal, R.id.detailAddToCart, "The maximum quantity allowed for this deal is 2.");
        assertEquals("Linen Top x3;Oxford Shirt x2;", cart());
    }

    @Test
    public void wishlistAndCompareFromTheProductPageThenTheCartFromTheCompareList() throws Exception {
        DetailActivity guest = product("104");
        // Without a session, the wishlist button opens the sign-in screen.
        guest.findViewById(R.id.detailAddToWishList).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // With a session id that no sign-in returned, the wishlist tap ends in a log-in toast
        // instead.
        ConstantValues.ID = "ended";
        tapAndWait(guest, R.id.detailAddToWishList, "Please log in to continue.");

        signIn();
        DetailActivity detail = product("104");
        tapAndWait(detail, R.id.detailAddToWishList, "Added to Wishlist");
        tapAndWait(detail, R.id.detailAddToCompare, "Added to compare list");
        // Red Summer Dress (product 101) joins the compare list as well.
        tapAndWait(product("101"), R.id.detailAddToCompare, "Added to compare list");
        Shop.Result<Response<JsonObject>> wishlist = new Shop.Result<>();
        MagentoApplication.getInstance().getWishListItem(wishlist);
        assertEquals("Classic T-Shirt", wishlist.body().getAsJsonArray("model").get(0).getAsJsonObject().get("name").getAsString());

        MainActivity home = home();
        drawer(home, R.id.nav_compare);
        CompareActivity compare = next(home);
        // From the compare list, Classic T-Shirt opens the option sheet and is added as Green M.
        // Red Summer Dress then adds with no sheet.
        tap(compare.findViewById(R.id.product_list), "Classic T-Shirt", R.id.add_to_cart);
        choose(sheet(compare), 1, 0);
        waitToast("Added to cart");
        // Cleared so the second wait needs a new toast rather than the first add's.
        ShadowToast.reset();
        tap(compare.findViewById(R.id.product_list), "Red Summer Dress", R.id.add_to_cart);
        waitToast("Added to cart");
        assertEquals("Classic T-Shirt x1 Green M;Red Summer Dress x1;", cart());
    }

    @Test
    public void productReviewsAreListedAndASignedInCustomerPostsOne() {
        DetailActivity guest = product("101");
        RecyclerView reviews = guest.findViewById(R.id.detailReviewList);
        // Red Summer Dress has two reviews. Each row shows the title with its author, the text
        // with its posting date, and the rated aspects.
        Shop.waitFor(() -> reviews.getChildCount() == 2);
        assertEquals(Arrays.asList("The colour fades Review by Maria", "A nice cut, but the red faded after a few washes. (Posted on 20/11/2026)",
                "Quality", "Price", "Value"), Shop.texts(reviews.getChildAt(0)));
        assertEquals(Arrays.asList(5f, 4f, 4f), stars(reviews.getChildAt(1).findViewById(R.id.ratingReview)));
        // Guests get no review form.
        assertEquals(View.GONE, guest.findViewById(R.id.detailReviewForm).getVisibility());

        signIn();
        DetailActivity detail = product("101");
        RecyclerView form = detail.findViewById(R.id.detailRatingList);
        // The form has one rating row per aspect: Quality, Price and Value.
        Shop.waitFor(() -> form.getChildCount() == 3);
        ((TextView) detail.findViewById(R.id.detailReviewNickname)).setText("Ada");
        ((TextView) detail.findViewById(R.id.detailReviewSummary)).setText("Runs small");
        ((TextView) detail.findViewById(R.id.detailReviewText)).setText("Order a size up.");
        // Only Quality is rated, so the submit is refused and names the first unrated row, Price.
        rate(form, 0, 4);
        tapAndWait(detail, R.id.detailSubmitReview, "Please rate Price");
        rate(form, 1, 2);
        rate(form, 2, 3);
        tapAndWait(detail, R.id.detailSubmitReview, "Thank you, your review of Red Summer Dress has been posted.");
        RecyclerView listed = detail.findViewById(R.id.detailReviewList);
        // The posted review is listed first, with its three ratings of 4, 2 and 3.
        Shop.waitFor(() -> listed.getChildCount() == 3);
        assertEquals("Runs small Review by Ada", Shop.texts(listed.getChildAt(0)).get(0));
        assertEquals(Arrays.asList(4f, 2f, 3f), stars(listed.getChildAt(0).findViewById(R.id.ratingReview)));
    }

    @Test
    public void myReviewsArePagedOnScrollingAndOpenTheirProduct() throws Exception {
        signIn();
        // Eleven reviews go in: even-numbered ones on 102 and odd ones on 103, each with three
        // ratings.
        for (int i = 0; i < 11; i++) {
            Shop.Result<Response<JsonObject>> posted = new Shop.Result<>();
            Map<String, Object> review = new HashMap<>();
            review.put("product_id", i % 2 == 0 ? "102" : "103");
            review.put("nickname", "Ada");
            review.put("title", "Review " + i);
            review.put("detail", "Worth it.");
            for (int rating = 1; rating <= 3; rating++) review.put("ratings[" + rating + "]", String.valueOf(5 * rating));
            MagentoApplication.getInstance().postReviewList(review, posted);
            assertEquals("0", posted.body().get("code").getAsString());
        }
        MainActivity home = home();
        drawer(home, R.id.nav_reviews);
        CustomerReviewListActivity mine = next(home);
        RecyclerView list = mine.findViewById(R.id.reviewList);
        // The first page holds ten. The newest, Review 10, is on Blue Evening Dress because 10 is
        // even.
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList("Blue Evening Dress", "Review 10", "Worth it.", "Ada"), Shop.texts(list.getChildAt(0)));
        assertEquals(5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar)).getRating(), 0);
        // Scrolling to the end loads the next page. That makes 13 items in all: the 11 posted here
        // plus two more the customer already has, one of them on Running Shoes.
        list.scrollBy(0, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        tap(list, "Running Shoes");
        DetailActivity product = loaded(next(mine));
        // The review passes the product's SKU to the product page in its intent.
        assertEquals("SHO-RUN", product.getIntent().getStringExtra("productSkuName"));
        assertTrue(texts(product).containsAll(Arrays.asList("Running Shoes", "$ 120.00")));
    }

    @Test
    public void myReviewsSayWhenThereAreNoneOrTheyCannotBeLoaded() {
        Shop.Result<Response<JsonObject>> signUp = new Shop.Result<>();
        // A freshly signed-up customer has no reviews, so the list screen shows a toast and hides
        // its progress.
        MagentoApplication.getInstance().createSignUp("Grace", "Hopper", "grace@example.com", "cobol59", "cobol59", signUp);
        assertEquals("0", signUp.body().get("code").getAsString());
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("grace@example.com", "cobol59", signIn);
        ConstantValues.ID = signIn.body().getAsJsonObject("model").get("session").getAsString();
        CustomerReviewListActivity none = Robolectric.buildActivity(CustomerReviewListActivity.class).setup().get();
        Shop.waitFor(() -> "No reviews yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, none.mProgressLyt.getVisibility());

        // With the review list failing, the screen must likewise close its progress and say so.
        ShopFaults.fail(shop, "quanero/review/getReviewList", 503, "Service unavailable");
        CustomerReviewListActivity failed = Robolectric.buildActivity(CustomerReviewListActivity.class).setup().get();
        Shop.waitFor(() -> "The reviews could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.mProgressLyt.getVisibility());
    }
}
