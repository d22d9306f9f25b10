/*
 * Runs whole checkouts through the app's screens against the in-process shop: a signed-in customer
 * and a guest from CartActivity to an order in the store, payment left unpaid on the CCAvenue and
 * PayPal pages, and steps that fail. Screens are moved between with helpers shared from
 * AddressBookTest, and shows polls a screen until given texts appear. ShopFaults makes chosen shop
 * paths fail, refuse or garble, and setOnMethods changes the store's shipping or payment methods
 * through reflection before a checkout. Each test starts from a reset session, currency and
 * LoadingDialog, because those are static.
 */
package com.quanero.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.ccavenue.WebViewActivity;
import com.quanero.ccavenue.utility.LoadingDialog;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.utils.ApiUtils;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import static com.quanero.ui.activity.AddressBookTest.answer;
import static com.quanero.ui.activity.AddressBookTest.back;
import static com.quanero.ui.activity.AddressBookTest.open;
import static com.quanero.ui.activity.AddressBookTest.pick;
import static com.quanero.ui.activity.AddressBookTest.type;
import static com.quanero.ui.activity.AddressBookTest.row;
import static com.quanero.ui.activity.AddressBookTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Server from Shop.start; orders, quotes and methods are read back from its store.
     */
    ShopServer shop;

    /**
     * Guest checkout is the default here and customer tests call signIn. LoadingDialog's static
     * progressDialog is set back to null so a dialog from an earlier test does not carry over.
     */
    @Before
    public void setUp() {
        shop = Shop.start();
        ShopFaults.restore(shop);
        ConstantValues.ID = "";
        ConstantValues.isGuestCheckOut = true;
        ConstantValues.priceSymbol = "$";
        ConstantValues.currencyCode = "USD";
        ReflectionHelpers.setStaticField(LoadingDialog.class, "progressDialog", null);
    }

    /** A cart of two lines (three pieces, 111.99): the customer's, or the app's guest's through its client. */
    void fillCart(boolean customer) {
        // Both branches give 101 × 1 and 105 × 2, so 39.99 + 2 × 36.00 = 111.99. The guest branch
        // adds through the client without a session, and each answer must carry code "0".
        for (String[] line : new String[][]{{"101", "1"}, {"105", "2"}}) {
            if (customer) {
                shop.store.customer("ada@example.com").quote.add(shop.store.product(line[0]), Integer.parseInt(line[1]), Collections.emptyMap());
            } else {
                Shop.Result<Response<JsonObject>> added = new Shop.Result<>();
                MagentoApplication.getInstance().addToCart(Map.of("product_id", line[0], "qty", line[1]), added);
                assertEquals("0", added.body().get("code").getAsString());
            }
        }
    }

    /** The guest's address form, filled with an e-mail address and a Californian address. */
    static void fillGuestAddress(Activity form, String email) throws Exception {
        // Saves at the end, so an invalid e-mail gets the form's refusal toast rather than a saved
        // address.
        type(form, R.id.addrFirstName, "Grace");
        type(form, R.id.addrLastName, "Hopper");
        type(form, R.id.addrTelephone, "5550123");
        type(form, R.id.addrEmail, email);
        type(form, R.id.addrStreet, "1 Navy Pier");
        type(form, R.id.addrCity, "San Diego");
        type(form, R.id.addrPostcode, "92101");
        pick(form, R.id.addrCountry, "United States");
        pick(form, R.id.addrState, "California");
        form.findViewById(R.id.addrSaveBtn).performClick();
    }

    /** The quote as the shop gives it to the app. */
    static JsonObject quote() {
        // Reads the model part of getAddressQuote's answer, which holds the quote's
        // shipping_address and billing_address.
        Shop.Result<Response<JsonObject>> quote = new Shop.Result<>();
        MagentoApplication.getInstance().getAddressQuote(quote);
        return quote.body().getAsJsonObject("model");
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Non-breaking spaces become plain ones so expected texts such as "$ 136.23" can be
        // written with an ordinary space.
        Shop.texts(activity.getWindow().getDecorView()).forEach(text -> texts.add(text.replace('\u00a0', ' ')));
        return texts;
    }

    static void shows(Activity activity, String... wanted) {
        // On timeout the failure is rethrown with the screen's texts as its message, so a failed
        // check shows what did appear.
        try {
            Shop.waitFor(() -> texts(activity).containsAll(List.of(wanted)));
        } catch (AssertionError e) {
            throw new AssertionError(texts(activity).toString(), e);
        }
    }

    /** The cart screen, its totals loaded, then its checkout button. */
    static Activity checkout() throws Exception {
        // Waiting for the enabled checkout button lets the cart's load finish first; the cart is
        // returned so the caller can open the activity it starts.
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class).setup().get();
        Shop.waitFor(() -> cartScreen.mCheckOutBtn.isEnabled());
        cartScreen.mCheckOutBtn.performClick();
        return cartScreen;
    }

    /** Picks a shipping method in the bottom sheet DeliveryAddress shows for several. */
    static void pickShipping(DeliveryAddress delivery, String label) {
        // The sheet appears only once DeliveryAddress has the methods, so both the fragment and
        // its dialog are waited for before the labelled row is clicked.
        Shop.waitFor(() -> delivery.mDialogFragment != null && delivery.mDialogFragment.getDialog() != null);
        row(delivery.mDialogFragment.getDialog().findViewById(R.id.sortSelection), label).performClick();
    }

    /** Takes a payment method and waits for the quote to come back with it. */
    static void pay(ActivityPayment payment, String title) {
        row(payment.findViewById(R.id.paymentOption), title).performClick();
        // Continue enabled together with a matching selected name means the shop's quote has come
        // back for this method.
        Shop.waitFor(() -> payment.mContinuePayment.isEnabled() && title.equals(payment.paymentSelectionName));
    }

    /** The customer's checkout from the cart, with the flat rate taken. */
    DeliveryAddress customerCheckout() throws Exception {
        // 136.23 is 111.99 with the 15 flat rate and tax added; Ada's saved address must show on
        // the delivery screen.
        fillCart(true);
        signIn();
        DeliveryAddress delivery = open(checkout());
        pickShipping(delivery, "Flat Rate (Fixed) - $ 15");
        shows(delivery, "$ 136.23", "Ada Lovelace");
        return delivery;
    }

    /** Sets a field on each of the shop's shipping or payment methods (or only on the one with the code). */
    void setOnMethods(String list, String code, String field, Object value) {
        // list names a List field of the store, and value goes into field of each matching entry;
        // a null code matches all. setOnMethods("shipping_methods", "flatrate_flatrate",
        // "price_per_item", 4.75) changes only the flat rate.
        for (Object method : (List<?>) ReflectionHelpers.getField(shop.store, list)) {
            if (code == null || code.equals(ReflectionHelpers.getField(method, "code"))) {
                ReflectionHelpers.setField(method, field, value);
            }
        }
    }

    /** The customer's order placed for payment with a gateway, up to the gateway's web page. */
    WebViewActivity toGateway(String method) throws Exception {
        DeliveryAddress delivery = customerCheckout();
        // The first Continue, with no method chosen, must only toast. Once a gateway is chosen the
        // order is placed as pending_payment and Ada's quote emptied before any payment is made.
        delivery.mCheckOutPayment.performClick();
        ActivityPayment payment = open(delivery);
        Shop.waitFor(() -> payment.mContinuePayment.isEnabled());
        payment.mContinuePayment.performClick();
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        pay(payment, method);
        payment.mContinuePayment.performClick();
        WebViewActivity web = open(payment);
        Shop.waitFor(() -> shadowOf((WebView) web.findViewById(R.id.webview)).getWebViewClient() != null);
        assertEquals("pending_payment", shop.store.orders.get(0).status);
        assertTrue(shop.store.customer("ada@example.com").quote.items.isEmpty());
        return web;
    }

    /** After the unpaid answer: back home without an order, the order cancelled and the cart back. */
    void leftUnpaid(WebViewActivity web) throws Exception {
        // EXIT defaults to true here so a missing extra fails; the shop's order ends canceled and
        // both lines are back in Ada's quote.
        Shop.waitFor(web::isFinishing);
        assertEquals("Transaction Cancelled!", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("EXIT", true));
        assertEquals("canceled", shop.store.orders.get(0).status);
        assertEquals(2, shop.store.customer("ada@example.com").quote.items.size());
    }

    /**
     * Billing moves to a new UK address added from the address book while shipping stays Ada's.
     * SAVE10 takes 10% of 111.99, rounded to 11.20, leaving 124.11. Cash on delivery shows its
     * 3.00 fee, 124.11 + 3.00 = 127.11, but the check is taken, so the order total stays 124.11.
     * Placing it starts MainActivity with EXIT true, which opens the success screen.
     */
    @Test
    public void signedInCheckoutPlacesTheOrder() throws Exception {
        DeliveryAddress delivery = customerCheckout();
        // Bill to a new address, added from the address list.
        delivery.mBillChangeAddress.performClick();
        AddressListActivity book = open(delivery);
        row(book.findViewById(R.id.userCategory), "Ada Lovelace");
        book.findViewById(R.id.Add_card).performClick();
        AddAddressActivity form = open(book);
        type(form, R.id.addrFirstName, "Charles");
        type(form, R.id.addrLastName, "Babbage");
        type(form, R.id.addrTelephone, "5550199");
        type(form, R.id.addrStreet, "1 Dorset Street");
        type(form, R.id.addrCity, "London");
        type(form, R.id.addrPostcode, "W1U 4EG");
        pick(form, R.id.addrCountry, "United Kingdom");
        form.findViewById(R.id.addrSaveBtn).performClick();
        Shop.waitFor(form::isFinishing);
        back(book, form);
        row(book.findViewById(R.id.userCategory), "Charles Babbage").findViewById(R.id.shipping_card).performClick();
        back(delivery, book);
        pickShipping(delivery, "Flat Rate (Fixed) - $ 15");
        shows(delivery, "Charles Babbage", "Ada Lovelace", "$ 136.23");
        assertEquals("London", quote().getAsJsonObject("billing_address").get("city").getAsString());

        // A wrong coupon is refused; SAVE10 takes 10% off.
        EditText coupon = delivery.findViewById(R.id.couponText);
        coupon.setText("BOGUS");
        delivery.mApplyButton.performClick();
        Shop.waitFor(() -> "Coupon code \"BOGUS\" is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        coupon.setText("SAVE10");
        delivery.mApplyButton.performClick();
        shows(delivery, "$ 124.11", "$ -11.20");

        delivery.mCheckOutPayment.performClick();
        ActivityPayment payment = open(delivery);
        // totalCount counts the two lines, not the three pieces.
        assertEquals("2", payment.totalCount);
        // Cash on delivery shows its fee; then the check is taken.
        pay(payment, "Cash On Delivery");
        shows(payment, "Cash on delivery carries an extra fee", "A fee of $3.00 is added for cash on delivery.", "$ 127.11");
        pay(payment, "Check / Money order");
        payment.mContinuePayment.performClick();

        MainActivity main = open(payment);
        assertTrue(main.getIntent().getBooleanExtra("EXIT", false));
        Activity success = open(main);
        shows(success, "Your order # is 100000001", "Your  order total is : 124.11", "payment method: Check / Money order");
        Store.Order order = shop.store.orders.get(0);
        assertEquals("checkmo", order.payment_method);
        assertEquals(2, order.items.size());
        assertTrue(shop.store.customer("ada@example.com").quote.items.isEmpty());
    }

    /**
     * Declining the cart's address dialog lets the guest reach checkout without an address; going
     * on to payment asks again, and accepting opens the form. Free shipping gives 136.23 − 15 =
     * 121.23, the same 9.24 of tax on 111.99 either way. The order has no customer and keeps the
     * guest's e-mail on its shipping address; afterwards the quote's shipping subtotal is 0.
     */
    @Test
    public void guestCheckoutPlacesTheOrder() throws Exception {
        fillCart(false);
        Activity cartScreen = checkout();
        // Not now: the guest gives the address at checkout, when going on to payment without one.
        answer(DialogInterface.BUTTON_NEGATIVE);
        CheckOutGuestActivity guest = open(cartScreen);
        Shop.waitFor(() -> guest.mCheckOutPayment.isEnabled());
        guest.mCheckOutPayment.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        AddAddressActivity form = open(guest);
        fillGuestAddress(form, "grace@example.com");
        back(guest, form);
        pickShipping(guest, "Free Shipping (Free) - $ 0");
        shows(guest, "Grace Hopper", "San Diego, California-92101", "$ 121.23");

        guest.mCheckOutPayment.performClick();
        ActivityPayment payment = open(guest);
        pay(payment, "Bank Transfer Payment");
        shows(payment, "Transfer the amount to account 0000-1111.");
        payment.mContinuePayment.performClick();
        MainActivity main = open(payment);
        shows(open(main), "Your order # is 100000001", "Your  order total is : 121.23", "payment method: Bank Transfer Payment");
        Store.Order order = shop.store.orders.get(0);
        assertEquals(null, order.customer);
        assertEquals("grace@example.com", order.shipping.get("email"));
        assertEquals(0, quote().getAsJsonObject("shipping_address").get("subtotal").getAsDouble(), 0);
    }

    /**
     * Here the address is given at the cart: the shortened e-mail is refused with a toast, the
     * corrected form saves, and the quote carries it as both shipping and billing address. With
     * isShippingMethod then set, checkout opens CheckOutGuestActivity with no address dialog. The
     * order's shipping fields must hold no "null" text.
     */
    @Test
    public void guestAddressGivenInTheCartIsTheQuotesAddressAndCheckoutPlacesTheOrderWithIt() throws Exception {
        fillCart(false);
        CartActivity cartScreen = (CartActivity) checkout();
        answer(DialogInterface.BUTTON_POSITIVE);
        AddAddressActivity form = open(cartScreen);
        fillGuestAddress(form, "grace@example");
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        type(form, R.id.addrEmail, "grace@example.com");
        form.findViewById(R.id.addrSaveBtn).performClick();
        back(cartScreen, form);
        Shop.waitFor(() -> cartScreen.isShippingMethod);
        JsonObject quote = quote();
        assertEquals("San Diego", quote.getAsJsonObject("shipping_address").get("city").getAsString());
        assertEquals("grace@example.com", quote.getAsJsonObject("billing_address").get("email").getAsString());
        // With a shipping method known, checkout goes straight on, from the quote's address.
        cartScreen.mCheckOutBtn.performClick();
        CheckOutGuestActivity guest = open(cartScreen);
        pickShipping(guest, "Free Shipping (Free) - $ 0");
        shows(guest, "Grace Hopper", "San Diego, California-92101", "$ 121.23");
        guest.mCheckOutPayment.performClick();
        ActivityPayment payment = open(guest);
        pay(payment, "Check / Money order");
        payment.mContinuePayment.performClick();
        open(payment);
        Store.Order order = shop.store.orders.get(0);
        assertEquals("San Diego", order.shipping.get("city"));
        assertFalse(order.shipping.toString(), order.shipping.containsValue("null"));
        assertEquals(0, quote().getAsJsonObject("shipping_address").get("subtotal").getAsDouble(), 0);
    }

    /**
     * The handler is posted to directly with HttpURLConnection, where setDoOutput makes the
     * request a POST, and the page it returns echoes Aborted. The client's page callbacks are then
     * played by hand: onPageFinished loads a javascript URL calling HTMLOUT, but the shadowed
     * WebView runs no script, so processHTML is called with the page itself.
     */
    @Test
    public void ccavenuePaymentLeftUnpaidCancelsTheOrder() throws Exception {
        WebViewActivity web = toGateway("CCAvenue");
        // The gateway sends the buyer back to the shop's response handler: the WebView loads that
        // page and reads its text through the HTMLOUT bridge.
        String handler = ApiUtils.BASE_URL + "quanero/ccavenue/ccavResponseHandler";
        HttpURLConnection post = (HttpURLConnection) new URL(handler).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("order_id=100000001&order_status=Aborted".getBytes(StandardCharsets.UTF_8));
        String page = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Aborted"));
        WebView view = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, handler, null);
        client.onPageFinished(view, handler);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        ((WebViewActivity.MyJavaScriptInterface) shadowOf(view).getJavascriptInterface("HTMLOUT")).processHTML(page);
        leftUnpaid(web);
    }

    /**
     * Finishing a load of the shop's PayPal cancel address is enough to end the payment unpaid.
     */
    @Test
    public void paypalPaymentCancelledCancelsTheOrder() throws Exception {
        WebViewActivity web = toGateway("PayPal");
        // PayPal sends the buyer back to the shop's cancel address.
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageFinished(view, ApiUtils.BASE_URL + "paypal/standard/cancel/");
        leftUnpaid(web);
    }

    /**
     * With PayPal set to EUR, its total shows converted to euros. Choosing CCAvenue afterwards
     * must still hand that gateway USD and 136.23, not PayPal's converted amount.
     */
    @Test
    public void aGatewayIsHandedItsOwnCurrencyAndNoOtherGatewaysConvertedAmount() throws Exception {
        // PayPal charges in euros, CCAvenue in the shop's dollars.
        setOnMethods("payment_methods", "paypal_standard", "currency", "EUR");
        DeliveryAddress delivery = customerCheckout();
        delivery.mCheckOutPayment.performClick();
        ActivityPayment payment = open(delivery);
        pay(payment, "PayPal");
        shows(payment, "You will be charged €122.61");
        pay(payment, "CCAvenue");
        payment.mContinuePayment.performClick();
        WebViewActivity web = open(payment);
        assertEquals("USD", web.getIntent().getStringExtra("currency"));
        assertEquals("136.23", web.getIntent().getStringExtra("amount"));
    }

    /**
     * After checkmo is taken, a refused and then a garbled answer for PayPal each leave Continue
     * enabled, the dialog closed and checkmo as the selected code.
     */
    @Test
    public void aPaymentMethodTheShopRefusesOrFailsLeavesTheEarlierOneAndContinueOpen() throws Exception {
        DeliveryAddress delivery = customerCheckout();
        delivery.mCheckOutPayment.performClick();
        ActivityPayment payment = open(delivery);
        pay(payment, "Check / Money order");
        ShopFaults.refuse(shop, "quanero/checkout/setPayMethod", "1", "Payment method not available");
        row(payment.findViewById(R.id.paymentOption), "PayPal").performClick();
        Shop.waitFor(() -> payment.mContinuePayment.isEnabled() && !payment.mDialog.isShowing());
        ShopFaults.garble(shop, "quanero/checkout/setPayMethod");
        row(payment.findViewById(R.id.paymentOption), "PayPal").performClick();
        Shop.waitFor(() -> payment.mContinuePayment.isEnabled() && !payment.mDialog.isShowing());
        assertEquals("checkmo", payment.paymentSelectionCode);
    }

    /**
     * A garbled method list ends the spinner with a toast. Then each later step is garbled in
     * turn: getAddressByQuote runs after a method is picked, so PayPal is tapped, while the other
     * three run from Continue. Each round takes the check first so a method is selected.
     */
    @Test
    public void aPaymentStepThatFailsClosesItsProgressAndSaysSo() throws Exception {
        DeliveryAddress delivery = customerCheckout();
        ShopFaults.garble(shop, "quanero/checkout/getAllPayMethodsList");
        delivery.mCheckOutPayment.performClick();
        ActivityPayment noMethods = open(delivery);
        Shop.waitFor(() -> noMethods.mPrgLyt.getVisibility() == View.GONE);
        assertEquals("Failed to contact magento store", ShadowToast.getTextOfLatestToast());
        ShopFaults.restore(shop);
        delivery.mCheckOutPayment.performClick();
        ActivityPayment payment = open(delivery);
        // The quote after a method is taken, then the steps of Continue.
        for (String path : new String[]{"quanero/checkout/getAddressByQuote", "quanero/checkout/getFormKey",
                "checkout/onepage/saveOrder/form_key", "quanero/checkout/success"}) {
            pay(payment, "Check / Money order");
            ShopFaults.garble(shop, path);
            ShadowToast.reset();
            if (path.endsWith("Quote")) {
                row(payment.findViewById(R.id.paymentOption), "PayPal").performClick();
            } else {
                payment.mContinuePayment.performClick();
            }
            // Waits for any toast; the reset above makes sure it is this step's.
            Shop.waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(path, "Failed to contact magento store", ShadowToast.getTextOfLatestToast());
            assertFalse(path, payment.mDialog.isShowing());
            ShopFaults.restore(shop);
        }
    }

    /**
     * Tapping a line opens its product page, and answering RESULT_OK restarts the delivery chain
     * under a progress dialog; each step the shop refuses must close it and toast. The shipping
     * method and coupon steps only run after a method is picked, so the sheet is answered for
     * those two.
     */
    @Test
    public void aDeliveryStepTheShopRefusesClosesTheDialogAndSaysSo() throws Exception {
        DeliveryAddress delivery = customerCheckout();
        for (String path : new String[]{"quanero/checkout/setShippingMethod", "quanero/Cart/getCouponDetail",
                "quanero/checkout/setBilling", "quanero/address/getAddressList", "quanero/cart/getCartInfo"}) {
            ShopFaults.refuse(shop, path, "1", "Not now");
            ShadowToast.reset();
            // Back from a line's product page, the chain starts again under a progress dialog.
            row(delivery.mDeliveryLst, "Red Summer Dress").findViewById(R.id.card_view).performClick();
            shadowOf(delivery).receiveResult(shadowOf(delivery).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
            if (path.contains("Shipping") || path.contains("Coupon")) {
                pickShipping(delivery, "Flat Rate (Fixed) - $ 15");
            }
            Shop.waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(path, "Failed to contact magento store", ShadowToast.getTextOfLatestToast());
            assertFalse(path, delivery.mDialog.isShowing());
            ShopFaults.restore(shop);
        }
    }

    /**
     * The flat rate at 4.75 per item gives 3 × 4.75 = 14.25, shown in full. SAVE10 applied and
     * then removed brings the total back, and payment is handed a discountAmount of 0.
     */
    @Test
    public void aFractionalShippingPriceShowsInFullAndARemovedCouponLeavesNoDiscountForPayment() throws Exception {
        setOnMethods("shipping_methods", "flatrate_flatrate", "price_per_item", 4.75);
        fillCart(true);
        signIn();
        DeliveryAddress delivery = open(checkout());
        pickShipping(delivery, "Flat Rate (Fixed) - $ 14.25");
        shows(delivery, "$ 14.25");
        String total = delivery.mTotalAmount.getText().toString();
        ((EditText) delivery.findViewById(R.id.couponText)).setText("SAVE10");
        delivery.mApplyButton.performClick();
        shows(delivery, "$ -11.20");
        delivery.mApplyButton.performClick();
        Shop.waitFor(() -> delivery.mTotalAmount.getText().toString().equals(total));
        delivery.mCheckOutPayment.performClick();
        assertEquals("0", shadowOf(delivery).getNextStartedActivity().getStringExtra("discountAmount"));
    }

    /**
     * With the store's shipping methods cleared the chain stops after the address: checkout is
     * enabled and, a second later, the quote's shipping map is still the same object, so it was
     * not set again.
     */
    @Test
    public void withNoShippingMethodOfferedTheChainStopsAndAFailedStepClosesTheDialogAndSaysSo() throws Exception {
        ((List<?>) ReflectionHelpers.getField(shop.store, "shipping_methods")).clear();
        fillCart(true);
        signIn();
        DeliveryAddress delivery = open(checkout());
        Store.Quote quote = shop.store.customer("ada@example.com").quote;
        Shop.waitFor(() -> delivery.mCheckOutPayment.isEnabled());
        Map<String, String> sent = quote.shipping;
        long later = System.currentTimeMillis() + 1000;
        Shop.waitFor(() -> System.currentTimeMillis() > later);
        assertSame(sent, quote.shipping);

        // Tapping the billing checkbox restarts the chain under a dialog; the garbled method list
        // then closes it with the failure toast.
        ShopFaults.garble(shop, "quanero/checkout/getShippingMethodsList");
        delivery.mBillingChk.performClick();
        assertTrue(delivery.mDialog.isShowing());
        Shop.waitFor(() -> !delivery.mDialog.isShowing());
        assertEquals("Failed to contact magento store", ShadowToast.getTextOfLatestToast());
    }
}
