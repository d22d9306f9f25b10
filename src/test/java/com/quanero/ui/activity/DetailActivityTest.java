package com.quanero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.shop.ShopServer;
import com.quanero.ui.custom.NotificationBadger;
import com.quanero.ui.fragment.CustomOptionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    ShopServer shop;
    ActivityController<MainActivity> homeScreen;
    final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Before
    public void setUp() {
        shop = Shop.start();
        ConstantValues.ID = "";
        ConstantValues.isGuestCheckOut = false;
        CustomOptionFragment sheet = new CustomOptionFragment();
        sheet.setOnCartUpdate(null);
        sheet.setCartItemListener(null);
        ShadowToast.reset();
    }

    private void signIn() {
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        ConstantValues.ID = signIn.body().getAsJsonObject("model").get("session").getAsString();
    }

    private MainActivity home() {
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = homeScreen.get();
        RecyclerView sections = activity.findViewById(R.id.productMnList);
        Shop.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 2
                && activity.findViewById(R.id.dealsLyt).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Follows the screen the activity started last, keeping its request code. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", started);
        try {
            T activity = Robolectric.buildActivity((Class<T>) Class.forName(started.intent.getComponent().getClassName()), started.intent).setup().get();
            requestCodes.put(activity, started.requestCode);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view under root whose text is text. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls every sideways list under root to its end. */
    static void scrollAll(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null && root.canScrollHorizontally(1)) {
            ((RecyclerView) root).scrollToPosition(((RecyclerView) root).getAdapter().getItemCount() - 1);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) scrollAll(((ViewGroup) root).getChildAt(i));
        }
    }

    /** Whether text shows under root, once the lists are scrolled to their ends if need be. */
    static boolean shown(View root, String text) {
        if (find(root, text) != null) return true;
        scrollAll(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(root, text) != null;
    }

    /** Taps the item that shows text, scrolling the lists to it if need be. */
    static void tap(View root, String text) {
        Shop.waitFor(() -> shown(root, text));
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        Shop.waitFor(() -> true);
    }

    static List<String> texts(Activity activity) {
        return Shop.texts(activity.getWindow().getDecorView());
    }

    static DetailActivity waitLoaded(DetailActivity detail) {
        Shop.waitFor(() -> ((TextView) detail.findViewById(R.id.detailPrice)).getText().length() > 0);
        return detail;
    }

    static String badge(LayerDrawable icon) {
        return ((NotificationBadger.BadgeDrawable) icon.findDrawableByLayerId(R.id.ic_badge)).getCount();
    }

    /** The cart button of the list item that shows text. */
    static void tapCart(View root, String text) {
        tapIn(root, text, R.id.cartAddBtn);
    }

    /** The button of the list item that shows text. */
    static void tapIn(View root, String text, int button) {
        Shop.waitFor(() -> shown(root, text));
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.findViewById(button).performClick();
    }

    void drawer(MainActivity home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    /** The stars each rating bar of a list of ratings shows. */
    static List<Float> stars(RecyclerView ratings) {
        List<Float> stars = new ArrayList<>();
        for (int i = 0; i < ratings.getChildCount(); i++) {
            stars.add(((RatingBar) ratings.getChildAt(i).findViewById(R.id.ratingBar)).getRating());
        }
        return stars;
    }

    static Map<String, Object> review(String productId, String title, String... options) {
        Map<String, Object> review = new HashMap<>();
        review.put("product_id", productId);
        review.put("nickname", "Ada");
        review.put("title", title);
        review.put("detail", "Worth it.");
        for (int i = 0; i < options.length; i++) review.put("ratings[" + (i + 1) + "]", options[i]);
        return review;
    }

    /** The option sheet once it shows. */
    static DialogFragment sheet(android.support.v4.app.FragmentActivity activity) {
        Shop.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment").getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
    }

    /** Picks the value at index in each option row of the sheet, then taps its add button. */
    static void choose(DialogFragment sheet, int... values) {
        RecyclerView rows = sheet.getView().findViewById(R.id.customOptionLst);
        for (int row = 0; row < values.length; row++) {
            AutoCompleteTextView box = rows.getChildAt(row).findViewById(R.id.ingQtyType);
            box.getOnItemClickListener().onItemClick(null, box, values[row], 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        sheet.getView().findViewById(R.id.addToCartCustom).performClick();
    }

    static void waitToast(String text) {
        Shop.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The cart's lines as the shop lists them: title and chosen option values. */
    static String cart() {
        Shop.Result<Response<JsonObject>> cart = new Shop.Result<>();
        MagentoApplication.getInstance().getCartItem(cart);
        StringBuilder lines = new StringBuilder();
        for (com.google.gson.JsonElement line : cart.body().getAsJsonObject("model").getAsJsonArray("cart_items")) {
            lines.append(line.getAsJsonObject().get("item_title").getAsString()).append(" x").append(line.getAsJsonObject().get("qty").getAsString());
            for (com.google.gson.JsonElement option : line.getAsJsonObject().getAsJsonArray("custom_option")) {
                lines.append(" ").append(option.getAsJsonObject().get("value").getAsString());
            }
            lines.append(";");
        }
        return lines.toString();
    }

    /** Leaves a screen by Back for the home screen (stopped meanwhile), with its result if asked for. */
    void backHome(Activity from) {
        from.onBackPressed();
        homeScreen.pause().stop();
        if (requestCodes.get(from) >= 0) {
            shadowOf(homeScreen.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        homeScreen.restart().resume();
    }

    static DetailActivity product(String id) {
        Intent intent = new Intent().putExtra("productId", id);
        return waitLoaded(Robolectric.buildActivity(DetailActivity.class, intent).setup().get());
    }

    static void tapAndWait(Activity activity, int button, String toast) {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitToast(toast);
    }

    @Test
    public void productPageShowsTheShopsProductItsDealAndRelatedProducts() {
        MainActivity home = home();
        tap(home.findViewById(R.id.productMnList), "Red Summer Dress");
        DetailActivity detail = waitLoaded(next(home));
        Shop.waitFor(() -> texts(detail).contains("Lovely fit Review by Ada"));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("DRS-RED", "$ 49.99", "Special price: $ 39.99",
                "In stock", "A light dress for warm days.", "Cotton summer dress with a flared skirt.", "Blue Evening Dress")));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.detailThumbs)).getChildCount());
        tap(detail.findViewById(R.id.detailRelatedList), "Linen Top");
        DetailActivity related = waitLoaded(next(detail));
        assertTrue(texts(related).containsAll(Arrays.asList("Linen Top", "TOP-LIN", "$ 24.50")));
        assertEquals(View.GONE, related.findViewById(R.id.detailSpecialPrice).getVisibility());
        tap(home.findViewById(R.id.categoryGridMnList), "Oxford Shirt");
        DetailActivity deal = waitLoaded(next(home));
        Shop.waitFor(() -> texts(deal).contains("You save 20%"));
        assertTrue(texts(deal).containsAll(Arrays.asList("SHR-OXF", "$ 45.00", "Deal price: $ 36.00")));
    }

    @Test
    public void productPageShowsStockAndTheShopsMessage() {
        assertTrue(texts(product("107")).contains("Out of stock"));
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("productId", "999")).setup();
        waitToast("The product was not found.");
    }

    @Test
    public void addToCartFromTheDealsPageHomeAndProductPageWithOptions() {
        shop.store.add("{deals: [{product_id: '104', deal_price: 12.00, cart_limit: 5}]}");
        signIn();
        MainActivity home = home();
        home.findViewById(R.id.viewAllDeals).performClick();
        DealsAllActivity deals = next(home);
        Shop.waitFor(() -> ((RecyclerView) deals.findViewById(R.id.viewAllDeals)).getChildCount() == 2);
        tapCart(deals.findViewById(R.id.viewAllDeals), "Classic T-Shirt");
        DialogFragment sheet = sheet(deals);
        choose(sheet, 0, 0);
        waitToast("Added to cart");
        Shop.waitFor(() -> !sheet.isAdded());
        backHome(deals);
        Shop.waitFor(() -> "1".equals(badge(home.badgeIcons)));

        tapCart(home.findViewById(R.id.categoryGridMnList), "Oxford Shirt");
        Shop.waitFor(() -> "2".equals(badge(home.badgeIcons)));
        tapCart(home.findViewById(R.id.productMnList), "Classic T-Shirt");
        DialogFragment homeSheet = sheet(home);
        homeSheet.getView().findViewById(R.id.addToCartCustom).performClick();
        assertEquals("Please select one option", ShadowToast.getTextOfLatestToast());
        choose(homeSheet, 1, 1);
        Shop.waitFor(() -> "3".equals(badge(home.badgeIcons)));

        DetailActivity detail = product("102");
        tapAndWait(detail, R.id.detailAddToCart, "Added to cart");
        Shop.waitFor(() -> "4".equals(badge(detail.badgeIcons)));
        assertEquals("Classic T-Shirt x1 Black M;Oxford Shirt x1;Classic T-Shirt x1 Green XL;Blue Evening Dress x1;", cart());
    }

    @Test
    public void productPageCartShowsTheShopsRefusals() {
        ConstantValues.isGuestCheckOut = true;
        tapAndWait(product("107"), R.id.detailAddToCart, "This product is currently out of stock.");
        DetailActivity top = product("103");
        for (int i = 0; i < 3; i++) tapAndWait(top, R.id.detailAddToCart, "Added to cart");
        tapAndWait(top, R.id.detailAddToCart, "The requested quantity for \"Linen Top\" is not available.");
        DetailActivity deal = product("105");
        for (int i = 0; i < 2; i++) tapAndWait(deal, R.id.detailAddToCart, "Added to cart");
        tapAndWait(deal, R.id.detailAddToCart, "The maximum quantity allowed for this deal is 2.");
        assertEquals("Linen Top x3;Oxford Shirt x2;", cart());
    }

    @Test
    public void wishlistAndCompareFromTheProductPageThenTheCartFromTheCompareList() {
        DetailActivity guest = product("104");
        guest.findViewById(R.id.detailAddToWishList).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        ConstantValues.ID = "ended";
        tapAndWait(guest, R.id.detailAddToWishList, "Please log in to continue.");

        signIn();
        DetailActivity detail = product("104");
        tapAndWait(detail, R.id.detailAddToWishList, "Added to Wishlist");
        tapAndWait(detail, R.id.detailAddToCompare, "Added to compare list");
        tapAndWait(product("101"), R.id.detailAddToCompare, "Added to compare list");
        Shop.Result<Response<JsonObject>> wishlist = new Shop.Result<>();
        MagentoApplication.getInstance().getWishListItem(wishlist);
        assertEquals("Classic T-Shirt", wishlist.body().getAsJsonArray("model").get(0).getAsJsonObject().get("name").getAsString());

        MainActivity home = home();
        drawer(home, R.id.nav_compare);
        CompareActivity compare = next(home);
        Shop.waitFor(() -> find(compare.findViewById(R.id.product_list), "Classic T-Shirt") != null);
        tapIn(compare.findViewById(R.id.product_list), "Classic T-Shirt", R.id.add_to_cart);
        choose(sheet(compare), 1, 0);
        waitToast("Added to cart");
        ShadowToast.reset();
        tapIn(compare.findViewById(R.id.product_list), "Red Summer Dress", R.id.add_to_cart);
        waitToast("Added to cart");
        assertEquals("Classic T-Shirt x1 Green M;Red Summer Dress x1;", cart());
    }

    @Test
    public void productReviewsAreListedAndASignedInCustomerPostsOne() {
        DetailActivity guest = product("101");
        RecyclerView reviews = guest.findViewById(R.id.detailReviewList);
        Shop.waitFor(() -> reviews.getChildCount() == 2);
        assertEquals(Arrays.asList("The colour fades Review by Maria", "A nice cut, but the red faded after a few washes. (Posted on 20/11/2026)",
                "Quality", "Price", "Value"), Shop.texts(reviews.getChildAt(0)));
        assertEquals(Arrays.asList(5f, 4f, 4f), stars(reviews.getChildAt(1).findViewById(R.id.ratingReview)));
        assertEquals(View.GONE, guest.findViewById(R.id.detailReviewForm).getVisibility());

        signIn();
        DetailActivity detail = product("101");
        RecyclerView form = detail.findViewById(R.id.detailRatingList);
        Shop.waitFor(() -> form.getChildCount() == 3);
        ((TextView) detail.findViewById(R.id.detailReviewNickname)).setText("Ada");
        ((TextView) detail.findViewById(R.id.detailReviewSummary)).setText("Runs small");
        ((TextView) detail.findViewById(R.id.detailReviewText)).setText("Order a size up.");
        ((RatingBar) form.getChildAt(0).findViewById(R.id.ratingBar)).setRating(4);
        tapAndWait(detail, R.id.detailSubmitReview, "Please rate Price");
        ((RatingBar) form.getChildAt(1).findViewById(R.id.ratingBar)).setRating(2);
        ((RatingBar) form.getChildAt(2).findViewById(R.id.ratingBar)).setRating(3);
        tapAndWait(detail, R.id.detailSubmitReview, "Thank you, your review of Red Summer Dress has been posted.");
        RecyclerView listed = detail.findViewById(R.id.detailReviewList);
        Shop.waitFor(() -> listed.getChildCount() == 3);
        assertEquals("Runs small Review by Ada", Shop.texts(listed.getChildAt(0)).get(0));
        assertEquals(Arrays.asList(4f, 2f, 3f), stars(listed.getChildAt(0).findViewById(R.id.ratingReview)));
    }

    @Test
    public void myReviewsArePagedOnScrollingAndOpenTheirProduct() {
        signIn();
        for (int i = 0; i < 11; i++) {
            Shop.Result<Response<JsonObject>> posted = new Shop.Result<>();
            MagentoApplication.getInstance().postReviewList(review(i % 2 == 0 ? "102" : "103", "Review " + i, "5", "10", "15"), posted);
            assertEquals("0", posted.body().get("code").getAsString());
        }
        MainActivity home = home();
        drawer(home, R.id.nav_reviews);
        CustomerReviewListActivity mine = next(home);
        RecyclerView list = mine.findViewById(R.id.reviewList);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(Arrays.asList("Blue Evening Dress", "Review 10", "Worth it.", "Ada"), Shop.texts(list.getChildAt(0)));
        assertEquals(5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar)).getRating(), 0);
        list.scrollBy(0, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        tap(list, "Running Shoes");
        DetailActivity product = waitLoaded(next(mine));
        assertEquals("SHO-RUN", product.getIntent().getStringExtra("productSkuName"));
        assertTrue(texts(product).containsAll(Arrays.asList("Running Shoes", "$ 120.00")));
    }
}
