/*
 * Drives the order-history screens against a Shop server started before each test, with the test
 * customer signed in and orders placed through the same application calls the app makes. The
 * helpers order, fill and place build a cart line by line, set both addresses, flat-rate shipping
 * and a payment method, then save the order, so each test seeds its orders before opening
 * OrderActivity. Tests then follow the list with its paging and reload, the detail screen, and
 * reorder into the cart. ShopFaults injects server failures, and restore clears them after every
 * test.
 */
package com.quanero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /**
     * Server returned by Shop.start(), kept so tests can reach its store and so faults can be set
     * on it and cleared from it.
     */
    ShopServer shop;

    @Before
    public void signIn() {
        shop = Shop.start();
        ConstantValues.ID = "";
        // The price texts asserted below, such as "$ 202.69", depend on this "$" symbol.
        ConstantValues.priceSymbol = "$";
        // Sign-in must answer code "0", or the test stops here.
        assertEquals("0", call(cb -> app().createSignIn("ada@example.com", "secret123", cb)).get("code").getAsString());
        // A non-empty ID stands for a signed-in customer; aGuestSeesNoOrders empties it again to
        // act as a guest.
        ConstantValues.ID = "signed-in";
    }

    @After
    public void restore() {
        // Clears any failure injected with ShopFaults.fail so it cannot leak into the next test.
        ShopFaults.restore(shop);
    }

    @Test
    public void myOrdersFromTheDrawerNewestFirstWithoutPendingPaymentPagedAndReloadedWhole() {
        // Ten checkmo orders are placed, then one PayPal order left pending payment, then one more
        // checkmo order, giving numbers 100000001 to 100000012, with 100000011 the pending one.
        for (int i = 0; i < 10; i++) {
            order("checkmo", "105:1");
        }
        order("paypal_standard", "101:1");
        order("checkmo", "102:2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(drawer(main, R.id.nav_order));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderList);
        // The test expects the first page to cover the ten newest orders, 12 down to 3, with the
        // pending-payment 11 left out, so 9 rows show. Row 1 is therefore 100000010.
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 9);
        String today = new SimpleDateFormat("d MMM yyyy").format(new Date());
        assertEquals(Arrays.asList("100000012", today, "Pending", "Ada Lovelace", "$ 202.69"), Shop.texts(list.getChildAt(0)).subList(0, 5));
        assertEquals("100000010", Shop.texts(list.getChildAt(1)).get(0));

        // Scrolling to the end requests the next page, which brings orders 2 and 1 for 11 rows.
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // Choosing My Orders while already on that screen starts no activity.
        orders.onNavigationItemSelected(drawer(orders, R.id.nav_order));
        assertNull(shadowOf(orders).getNextStartedActivity());

        // The cart is opened for a result and a new order is placed meanwhile. An OK result must
        // fetch the list again from the start, so the new order makes 12 rows.
        orders.onNavigationItemSelected(drawer(orders, R.id.nav_cart));
        Intent cart = shadowOf(orders).getNextStartedActivity();
        order("checkmo", "101:1");
        shadowOf(orders).receiveResult(cart, Activity.RESULT_OK, null);
        Shop.waitFor(() -> list.getAdapter().getItemCount() != 11);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgainOnTheNextScroll() {
        for (int i = 0; i < 11; i++) {
            order("checkmo", "105:1");
        }
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderList);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // With order-list calls failing with 503, the next-page request must surface an alert
        // dialog.
        ShopFaults.fail(shop, "quanero/order/getorderlist", 503, "Service unavailable");
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shop.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // After the restore, scrolling back a little and down again must ask for the same page
        // once more, so the failed load did not end paging. Index 10 is then the oldest order,
        // 100000001.
        ShopFaults.restore(shop);
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("100000001", orders.orderModelArrayList.get(10).getOrderId());
    }

    @Test
    public void failedOrderAndReorderRequestsEndTheWaitAndSaySo() {
        order("checkmo", "101:1");
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderList);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Only the single-order call fails here, so the list stays loaded while the detail screen
        // reports the failure and hides its progress bar.
        ShopFaults.fail(shop, "quanero/order/getorder", 503, "Service unavailable");
        ActivityOrderDetail detail = Robolectric.buildActivity(ActivityOrderDetail.class, new Intent().putExtra("orderId", "100000001")).setup().get();
        Shop.waitFor(() -> detail.mEmptyText.getText().toString().equals("The order could not be loaded"));
        assertEquals(View.GONE, detail.mProgressBar.getVisibility());

        // Reorder also depends on loading the order, so the same fault ends in this toast, and the
        // wait dialog must be closed.
        list.getChildAt(0).findViewById(R.id.reOrderTxt).performClick();
        Shop.waitFor(() -> "The order could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(orders.mDialog.isShowing());

        ShopFaults.restore(shop);
        // Now the order loads but adding to the cart fails, which gives the second message and
        // again a closed dialog.
        ShopFaults.fail(shop, "quanero/cart/add", 503, "Service unavailable");
        list.getChildAt(0).findViewById(R.id.reOrderTxt).performClick();
        Shop.waitFor(() -> "The items could not be added to the cart".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(orders.mDialog.isShowing());
    }

    @Test
    public void orderDetailFromTheListShowsItemsTotalsAddressesAndOpensAProduct() {
        // The cart gets a shirt in qty 2 with two options plus one dress, then a coupon is applied
        // and cash on delivery is chosen, so the detail screen has line totals, shipping, discount
        // and addresses to show.
        fill("104:2:92=5:180=12", "101:1");
        call(cb -> app().applyCoupon("SAVE10", cb));
        place("phoenix_cashondelivery");
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderList);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // View detail must hand the order number to the detail screen as the "orderId" extra.
        list.getChildAt(0).findViewById(R.id.viewDetailTxt).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals("100000001", intent.getStringExtra("orderId"));
        ActivityOrderDetail detail = Robolectric.buildActivity(ActivityOrderDetail.class, intent).setup().get();
        RecyclerView items = detail.findViewById(R.id.orderList);
        // Waits until both item rows are laid out, not just counted by the adapter, so their texts
        // can be read.
        Shop.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2 && items.getChildCount() == 2);
        List<String> texts = Shop.texts(detail.getWindow().getDecorView());
        // Non-breaking spaces become plain ones so currency texts compare against "$ 18.00".
        // "Total: $ 36.00" is the shirt's 2 × 18.00.
        texts.replaceAll(text -> text.replace('\u00a0', ' '));
        String today = new SimpleDateFormat("MMMM d, yyyy").format(new Date());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(today, "Classic T-Shirt", "Color: Black\nSize: XL", "Price: $ 18.00",
                "Qty: 2", "Total: $ 36.00", "Red Summer Dress", "Total: $ 39.99", "Cash On Delivery", "Shipping (Flat Rate - Fixed)",
                "$ 15.0", "Discount(SAVE10)", "$ -7.6", "$ 3.00", "$ 5.64", "$ 92.03", "12 Analytical Way", "Los Angeles , United States")));

        // The second item row is the dress, product 101, and tapping it must open DetailActivity
        // with that id.
        items.getChildAt(1).performClick();
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("productId"));
    }

    @Test
    public void reorderPutsEachItemBackWithItsQuantityAndOptionsThenOpensTheCart() {
        Store.Customer ada = shop.store.customer("ada@example.com");
        // Three lines are ordered, then product 103 is set to zero stock, so reorder is expected
        // to put back only the shirt and the dress.
        order("checkmo", "104:2:92=5:180=12", "101:1", "103:1");
        shop.store.product("103").qty = 0;
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderList);
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).findViewById(R.id.reOrderTxt).performClick();
        // Waits for the quote to hold two items, the wait dialog to close and an activity to be
        // started, whatever order these happen in.
        Shop.waitFor(() -> ada.quote.items.size() == 2 && !orders.mDialog.isShowing()
                && shadowOf(orders).peekNextStartedActivity() != null);
        // Each item is matched by product. The shirt must come back with qty 2 and options {92=5,
        // 180=12} as ordered, and the dress with qty 1 and no options.
        for (Store.Item item : ada.quote.items) {
            boolean shirt = item.product == shop.store.product("104");
            assertEquals(shirt ? shop.store.product("104") : shop.store.product("101"), item.product);
            assertEquals(shirt ? 2 : 1, item.qty);
            assertEquals(shirt ? "{92=5, 180=12}" : "{}", item.options.toString());
        }
        Intent cart = shadowOf(orders).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // Reorder starts exactly one activity, the cart.
        assertNull(shadowOf(orders).getNextStartedActivity());
        CartActivity screen = Robolectric.buildActivity(CartActivity.class, cart).setup().get();
        RecyclerView lines = screen.findViewById(R.id.cartProductList);
        Shop.waitFor(() -> lines.getAdapter() != null && lines.getChildCount() == 2);
        assertTrue(Shop.texts(lines).toString(), Shop.texts(lines).containsAll(Arrays.asList("Classic T-Shirt", "Red Summer Dress")));
    }

    @Test
    public void aGuestSeesNoOrders() {
        // With an empty ID there is no customer, so the list shows the no-orders text.
        ConstantValues.ID = "";
        Shop.start();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Shop.waitFor(() -> orders.mEmptyText.getText().length() > 0);
        assertEquals(orders.getString(R.string.no_orders_text), orders.mEmptyText.getText().toString());
    }

    static MenuItem drawer(Activity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    static MagentoApplication app() {
        return MagentoApplication.getInstance();
    }

    /**
     * Passes a Shop.Result as the callback to the given application call and returns the body it
     * holds, so helpers can run calls one after another and read fields such as "code".
     */
    static JsonObject call(Consumer<Callback<Response<JsonObject>>> request) {
        Shop.Result<Response<JsonObject>> result = new Shop.Result<>();
        request.accept(result);
        return result.body();
    }

    /** Places an order through the shop as the app does; a line is "product:qty[:attribute=value...]". */
    static void order(String payment, String... lines) {
        fill(lines);
        place(payment);
    }

    static void fill(String... lines) {
        // Adds each line to the cart. For example, "104:2:92=5:180=12" becomes product_id=104,
        // qty=2, super_attribute[92]=5 and super_attribute[180]=12, and each add must answer code
        // "0".
        for (String line : lines) {
            String[] f = line.split(":");
            Map<String, String> add = new HashMap<>();
            add.put("product_id", f[0]);
            add.put("qty", f[1]);
            for (int i = 2; i < f.length; i++) {
                add.put("super_attribute[" + f[i].split("=")[0] + "]", f[i].split("=")[1]);
            }
            assertEquals("0", call(cb -> app().addToCart(add, cb)).get("code").getAsString());
        }
    }

    static void place(String payment) {
        // Sets the same address as shipping and then as billing. Keys take the form
        // "shipping[city]", and the field "street][0" yields "shipping[street][0]".
        for (String type : new String[]{"shipping", "billing"}) {
            Map<String, Object> address = new HashMap<>();
            String[] fields = {"firstname", "Ada", "lastname", "Lovelace", "street][0", "12 Analytical Way", "city", "Los Angeles",
                    "postcode", "90001", "telephone", "5550100", "country_id", "US", "region_id", "12"};
            for (int i = 0; i < fields.length; i += 2) {
                address.put(type + "[" + fields[i] + "]", fields[i + 1]);
            }
            if (type.equals("shipping")) {
                call(cb -> app().setShippingAddress(address, cb));
            } else {
                call(cb -> app().setBillingAddress(address, cb));
            }
        }
        // After the addresses, flat-rate shipping and the payment method are set. The form key
        // read from "model" then goes to saveOrder with the payment map, and its "success" must be
        // true.
        call(cb -> app().setShippingMethod("flatrate_flatrate", cb));
        Map<String, Object> pay = new HashMap<>();
        pay.put("payment[method]", payment);
        call(cb -> app().setPaymentMethod(pay, cb));
        String key = call(cb -> app().getFormKey(cb)).get("model").getAsString();
        assertTrue(call(cb -> app().saveOrder(new HashMap<>(), key, pay, cb)).get("success").getAsBoolean());
    }
}
