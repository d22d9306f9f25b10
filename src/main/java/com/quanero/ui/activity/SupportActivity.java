/*
 * Shows one of several store help screens (About, Contact Us, Payment, Shipping, FAQ or Returns),
 * chosen by the "itemType" string in the launching intent; any other value loads the store home
 * page in an embedded WebView. onCreate reads that string, puts it in the toolbar title and binds
 * the views. Only when ConnectionReceiver reports a connection does it call webView(), which picks
 * the section by exact string match. The Payment, Shipping, FAQ and Returns sections are built
 * from hard-coded string arrays into FaqModel items, which go into one shared list and are shown
 * through FaqAdapter in vertical RecyclerViews. Leaving through Up or Back returns RESULT_OK with
 * an empty Intent.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanero.R;
import com.quanero.adapter.FaqAdapter;
import com.quanero.model.FaqModel;
import com.quanero.receivers.ConnectionReceiver;

import java.util.ArrayList;

import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity {


    WebView mWebView;
    /**
     * mFaqLst holds both the FAQ and the Payment entries, mShippingLst the shipping notes and
     * mReturnLst the return lines.
     */
    RecyclerView mFaqLst, mReturnLst, mShippingLst;
    TextView mFaqTxt;
    /**
     * mWebViewLayout is made visible in every branch of webView(); mPrgLayout is hidden in every
     * local branch and again whenever a web page finishes loading.
     */
    LinearLayout mPrgLayout, mWebViewLayout, mContactLout;
    NestedScrollView mFaqLout, mReturnLout;
    NestedScrollView mAboutLout;
    /**
     * Section key read from the intent extra "itemType"; it stays null if the intent carries no
     * extras. It is used as the toolbar title and compared case-sensitively in webView().
     */
    String itemType;
    NestedScrollView mShippingLout;
    /**
     * Shared by all four init methods, each of which appends to it without clearing it; webView()
     * calls at most one of them per onCreate, so the list holds a single section's items.
     */
    ArrayList<FaqModel> faqModelArrayList = new ArrayList<>();

    /**
     * Questions are paired by index with faqAnswer. initFaqLst loops up to faqAnswer.length and
     * reads faqQuestion[i], so both arrays must stay the same length (eight each here), or the
     * loop throws ArrayIndexOutOfBoundsException when faqQuestion is the shorter one.
     */
    String faqQuestion[] = {"Q. Do the shipping charges vary from country to country?",
            "Q. Is there any shipping charges for deliveries within India?",
            "Q. How will I track my product once it has been shipped?",
            "Q. Do you accept payment via Debit card?",
            "Q. How do I know that my transaction has been successful?",
            "Q. Do you accept payment via other methods?",
            "Q. How do I return a product, if I don’t like it?",
            "Q. Can the billing address and shipping address be different?"
    };
    /**
     * Each answer sits at the same index as its question in faqQuestion; for example, index 3
     * answers the debit-card question.
     */
    String faqAnswer[] = {"A. Yes, the shipping charges may vary from country to country. The shipping charges from your destination will be indicated when you place the order.",
            "A. Apart from certain regions, the shipping charges may apply to various cities based on the seller’s policy.",
            "A. Yes, you would receive an email with the airway bill number of the courier once it is shipped. You will be able to track with the respective courier.",
            "Yes, we accept all major Debit cards.",
            "A. You would receive an order confirmation via email with the corresponding order number for your future reference.",
            "You can make your payment through Bank Transfer method. Please choose your preferred payment method while making your purchases. If you choose the Bank Transfer method then we will send you an email stating the Bank Payment details.",
            "A. Please report the return to us within 24 hours of receiving the product. You may email or call us and inform us the same.",
            "A. Yes, the billing address and shipping address can be different."
    };

    /**
     * Shipping notes with no matching question; each becomes one answer-only item tagged
     * "shipping".
     */
    String shippingLst[] = {"All International orders (outside India) would be processed within 4-6 days and shipping through reputed International Courier company.",
            "Delivered within 5 working days to foreign destinations.",
            "We will send you the Shipper's reference number (air way bill / docket number) along with the courier company details through e mail.",
            "We are not responsible for any delay caused by any unforeseen time lags by the courier companies in delivering the goods to the customer, or if the customer is not available at the time of delivery.",
            "Kindly note that if there are any customs or duties applicable for the ordered items, it would be billed separately to the customer by the courier company at the time of delivery.",
            "The duties and taxes are not a part of the customer's payment made to us."};
    /**
     * Lines for the Returns section, one item per entry, tagged with the same "shipping" value as
     * the shipping notes.
     */
    String returnLst[] = {"Return request is made outside the specified time frame.",
            "Return request is made outside the specified time frame.",
            "Defective/damaged products that are covered under the manufacturer's warranty.",
            "Product is damaged due to misuse or Incidental damage due to malfunctioning of product.",
            "Any consumable item that has been used or installed.",
            "Products with tampered or missing serial numbers.",
            "Made-to-order / custom jewellery.",
            "Fragile items, Consumable products like Cosmetics, Attars etc and Electronic products like Toys, Watch, Clock etc ",
            "Custom-made products cannot be refunded like Tailored Abayas, Kaftans, Burkhas etc"};
    /**
     * Payment questions, paired by index with paymentAns. Index 1 is matched by its exact text in
     * initPaymentLst to attach paymentCod, so changing that string detaches the COD bullets.
     */
    String paymentQuestion[] = {"How do I pay for a purchase?", "What is Cash on Delivery?",
            "How do I pay using a credit/debit card?", "Credit cards", "Debit cards", "Is it safe to use my credit/debit card on Example Store?",
            "Secure e-shopping:", "Product Delivery:"
    };
    /**
     * Eight answers, one per paymentQuestion entry; "\n\n" inside an answer puts a blank line
     * between its paragraphs.
     */
    String paymentAns[] = {"Example Store offers you multiple payment methods. Whatever your online mode of payment, you can rest assured that Example Store’s trusted payment gateway partners use secure encryption technology to keep your transaction details confidential at all times.You may use Internet Banking and Cash on Delivery to make your purchase.Example Store also accepts payments made using Visa, MasterCard, Maestro and American Express credit/debit cards in India and 21 other countries."
            , "If you are not comfortable making an online payment on store.example, you can opt for the Cash on Delivery (COD) payment method instead. With COD you can pay in cash at the time of actual delivery of the product at your doorstep, without requiring you to make any advance payment online.\n\n" +
            "Cash on Delivery (COD) is applicable across India. It is strictly a cash-only payment method.  Other payment methods cannot be used for COD orders. Foreign currency cannot be used to make a COD payment. Only Indian Rupees accepted."
            , "We accept payments made by credit/debit cards issued in India and 21 other countries."
            , "We accept payments made using Visa, MasterCard and American Express credit cards.\n\n" +
            "To pay using your credit card at checkout, you will need your card number, expiry date, three-digit CVV number (found on the backside of your card). After entering these details, you will be redirected to the bank's page for entering the online 3D secure password."
            , "We accept payments made using Visa, MasterCard and Maestro debit cards.\n\n" +
            "To pay using your debit card at checkout, you will need your card number, expiry date (optional for Maestro cards), three-digit CVV number (optional for Maestro cards). You will then be redirected to your bank's secure page for entering your online password (issued by your bank) to complete the payment.",
            "Your online transaction on Example Store is secure with the highest levels of transaction security currently available on the Internet. Example Store uses 256-bit encryption technology to protect your card information while securely transmitting it to the respective banks for payment processing.\n\n" +
            "All credit card and debit card payments on Example Store are processed through secure and trusted payment gateways managed by leading banks. Banks now use the 3D Secure password service for online transactions, providing an additional layer of security through identity verification.",

            "To make your online shopping experience highly safe and secure we have teamed up with CC Avenue, India’s leading e-banking network. They provide a secure and flexible internet payment platform for seamless, error free online payment solutions without any hassles. CCAvenue security measures ensure that the customer's credit card details are kept secure while transacting on the net, preventing unauthorized access. The card details would not be disclosed even to the merchant. CCAvenue adopts the SSL (Secure Socket Layer) technology, an internationally proven and widely accepted technology."
            , "Once the online transaction has been executed, our e-shopping executives begin to execute the order, the chosen product is safely packed and dispatched to the customer’s preferred shipping address within 3 working days. Example Store offers free shipping in Chennai and product delivery across India. For Overseas clients we tie-up with leading logistics companies."};
    /**
     * Cash-on-delivery conditions as bullets separated by blank lines; the text is stored only on
     * the Cash on Delivery model, through setCodList.
     */
    String paymentCod = " ●  For Cash on Delivery, the minimum order value is Rs.1000 and the maximum order value is Rs.10,000 across India; excluding shipping & handling charges\n\n" +
            " ●  For Cash on Delivery, handling charge of Rs.50 will be included in the total order value and it will be collected during the delivery by the courier service agent\n\n" +
            " ●  For COD orders, additional 2-3 working days will be accounted for processing (unlike prepaid orders) and then it will be dispatched\n\n" +
            " ●  No complimentary gifts will be included in the COD orders (unlike prepaid orders)\n\n" +
            " ●  Cash on Delivery may be available as a payment mode, provided the product and delivery area pincode are eligible. Not all the products and delivery area are applicable for COD\n\n" +
            " ●  For COD orders, standard verification will be done through SMS/Phone Call before processing the order\n\n" +
            " ●  Received COD orders can be cancelled on basis of either stock availability or delivery location feasibility, customer will be notified\n\n" +
            " ●  Cash on Delivery (COD) as payment method may not be displayed at checkout page, if Non-COD product is included along with COD product\n\n" +
            " ●  To check COD availability for any product, please check product page description for the following note \"Cash on Delivery is available for this product\"\n\n" +
            " ●  The payment for COD orders will be collected first by the delivery agent and then package will be handover/ delivered to the customer";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // The extras are read before the toolbar is built because the toolbar title comes from
        // itemType.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            itemType = bundle.getString("itemType");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(itemType);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Shows the Up arrow; tapping it runs onSupportNavigateUp below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mWebView = findViewById(R.id.webView);
        mPrgLayout = findViewById(R.id.imgPrgLout);
        mWebViewLayout = findViewById(R.id.mWebViewLayout);

        mContactLout = findViewById(R.id.contactLout);
        mFaqLst = findViewById(R.id.faqLst);
        mFaqLout = findViewById(R.id.faqLout);
        mReturnLout = findViewById(R.id.returnLout);
        mAboutLout = findViewById(R.id.aboutLout);
        // Each list gets a vertical, non-reversed LinearLayoutManager; a RecyclerView without a
        // layout manager lays out no items.
        mFaqLst.setLayoutManager(new LinearLayoutManager(SupportActivity.this, RecyclerView.VERTICAL, false));
        mFaqTxt = findViewById(R.id.faqTxt);

        mShippingLst = findViewById(R.id.shippingLst);
        mShippingLout = findViewById(R.id.shippingLout);
        mShippingLst.setLayoutManager(new LinearLayoutManager(SupportActivity.this, RecyclerView.VERTICAL, false));
        // Nested scrolling is turned off on all three lists, so none of them takes part as a
        // nested-scrolling child of a scrolling parent.
        mFaqLst.setNestedScrollingEnabled(false);
        mShippingLst.setNestedScrollingEnabled(false);
        mReturnLst = findViewById(R.id.returnLst);
        // setHasFixedSize(true) tells the RecyclerView that adapter changes don't alter its own
        // size, which lets it skip a full relayout when items change; only the returns list sets
        // it.
        mReturnLst.setHasFixedSize(true);
        mReturnLst.setLayoutManager(new LinearLayoutManager(SupportActivity.this, RecyclerView.VERTICAL, false));
        mReturnLst.setNestedScrollingEnabled(false);

        // When there is no connection, webView() is skipped entirely, so even the built-in
        // Payment, Shipping, FAQ and Returns lists stay unfilled and the user sees only a toast.
        if (ConnectionReceiver.isConnected()) {
            webView();
        } else {
            Toast.makeText(SupportActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds one FaqModel per question and answer pair, tags each "faq", appends it to the shared
     * list and attaches a new FaqAdapter to mFaqLst. Eight answers give eight items, and item 0
     * pairs the first shipping-charge question with its answer.
     */
    public void initFaqLst() {

        for (int i = 0; i < faqAnswer.length; i++) {
            FaqModel faqModel = new FaqModel();
            faqModel.setFaqAnswer(faqAnswer[i]);
            faqModel.setFaqQuestion(faqQuestion[i]);
            faqModel.setIsSelected("faq");

            faqModelArrayList.add(faqModel);
        }
        FaqAdapter faqAdapter = new FaqAdapter(SupportActivity.this, faqModelArrayList);
        mFaqLst.setAdapter(faqAdapter);
    }

    /**
     * Works like initFaqLst but reads the payment arrays; its items also go to mFaqLst, which is
     * why the Payment branch reuses the FAQ section and only changes its heading.
     */
    public void initPaymentLst() {

        for (int i = 0; i < paymentAns.length; i++) {
            FaqModel faqModel = new FaqModel();
            faqModel.setFaqAnswer(paymentAns[i]);
            faqModel.setFaqQuestion(paymentQuestion[i]);
            // Only the item whose question is exactly "What is Cash on Delivery?" (index 1) gets
            // the COD bullets; for i = 0 and i = 2 to 7, setCodList is never called.
            if(paymentQuestion[i].equals("What is Cash on Delivery?")){
                faqModel.setCodList(paymentCod);
            }
            faqModel.setIsSelected("faq");

            faqModelArrayList.add(faqModel);
        }
        FaqAdapter faqAdapter = new FaqAdapter(SupportActivity.this, faqModelArrayList);
        mFaqLst.setAdapter(faqAdapter);
    }

    /**
     * Shipping notes become answer-only models with no question set, tagged "shipping", and are
     * shown in mShippingLst.
     */
    public void initShippingLst() {

        for (int i = 0; i < shippingLst.length; i++) {
            FaqModel faqModel = new FaqModel();
            faqModel.setFaqAnswer(shippingLst[i]);
            faqModel.setIsSelected("shipping");

            faqModelArrayList.add(faqModel);
        }
        FaqAdapter faqAdapter = new FaqAdapter(SupportActivity.this, faqModelArrayList);
        mShippingLst.setAdapter(faqAdapter);
    }

    /**
     * Return lines are also answer-only and reuse the "shipping" tag; they are shown in
     * mReturnLst.
     */
    public void initReturnLst() {

        for (int i = 0; i < returnLst.length; i++) {
            FaqModel faqModel = new FaqModel();
            faqModel.setFaqAnswer(returnLst[i]);
            faqModel.setIsSelected("shipping");

            faqModelArrayList.add(faqModel);
        }
        FaqAdapter faqAdapter = new FaqAdapter(SupportActivity.this, faqModelArrayList);
        mReturnLst.setAdapter(faqAdapter);
    }

    /**
     * Enables JavaScript and installs MyWebViewClient first, then branches on itemType. Each of
     * the six known keys makes mWebViewLayout visible, hides the WebView itself and shows one
     * section; the list-based branches fill their list before showing it.
     */
    private void webView(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());

        // equals is case-sensitive, so a key such as "about" or "Faq" falls through to the web
        // branch.
        if (itemType.equals("About")){
            mWebViewLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mContactLout.setVisibility(View.GONE);
            mReturnLout.setVisibility(View.GONE);
            mAboutLout.setVisibility(View.VISIBLE);
            mPrgLayout.setVisibility(View.GONE);
            mFaqLout.setVisibility(View.GONE);
            mShippingLout.setVisibility(View.GONE);
        } else if (itemType.equals("Contact Us")){
            mWebViewLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mContactLout.setVisibility(View.VISIBLE);
            mFaqLout.setVisibility(View.GONE);
            mShippingLout.setVisibility(View.GONE);
            mReturnLout.setVisibility(View.GONE);
            mPrgLayout.setVisibility(View.GONE);
        } else if (itemType.equals("Payment")){
            initPaymentLst();
            // The Payment branch borrows the FAQ section, so it overwrites the heading here; the
            // FAQ branch sets its own heading in the same way.
            mFaqTxt.setText("PAYMENTS");
            mWebViewLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mContactLout.setVisibility(View.GONE);
            mPrgLayout.setVisibility(View.GONE);
            mReturnLout.setVisibility(View.GONE);
            mFaqLout.setVisibility(View.VISIBLE);
            mShippingLout.setVisibility(View.GONE);
        } else if (itemType.equals("Shipping")){
            initShippingLst();
            mWebViewLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mContactLout.setVisibility(View.GONE);
            mFaqLout.setVisibility(View.GONE);
            mReturnLout.setVisibility(View.GONE);
            mPrgLayout.setVisibility(View.GONE);
            mShippingLout.setVisibility(View.VISIBLE);
        } else if (itemType.equals("FAQ")){
            initFaqLst();
            mFaqTxt.setText("FAQS – FREQUENTLY ASKED QUESTIONS");
            mWebViewLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mContactLout.setVisibility(View.GONE);
            mReturnLout.setVisibility(View.GONE);
            mPrgLayout.setVisibility(View.GONE);
            mFaqLout.setVisibility(View.VISIBLE);
            mPrgLayout.setVisibility(View.GONE);
            mShippingLout.setVisibility(View.GONE);
        } else if (itemType.equals("Returns")){
            initReturnLst();
            mWebViewLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mContactLout.setVisibility(View.GONE);
            mReturnLout.setVisibility(View.VISIBLE);
            mPrgLayout.setVisibility(View.GONE);
            mFaqLout.setVisibility(View.GONE);
            mShippingLout.setVisibility(View.GONE);
        }else {
            // Any key not matched above loads the store home page; on this path the layouts are
            // only switched later, in onPageFinished.
            mWebView.loadUrl("https://store.example/");
        }
    }

    JSONObject jsonObject;

    /**
     * Keeps link navigation inside mWebView and switches the layouts once a page has loaded.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL into mWebView and returning true tells the WebView that the host
            // handled the navigation, so tapped links open here instead of being passed to another
            // app.
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page finishes: it hides the progress and contact layouts and shows
            // the web layout. These are the only visibility changes on the web path.
            mPrgLayout.setVisibility(View.GONE);
            mWebViewLayout.setVisibility(View.VISIBLE);
            mContactLout.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Reports RESULT_OK with an empty Intent to whatever activity started this one for a
        // result, then finishes before returning false.
        setResult(android.app.Activity.RESULT_OK, new Intent());
        finish();
        return false;
    }
    @Override
    public void onBackPressed() {
        // Back sets the same RESULT_OK result before the activity finishes, matching the Up path.
        setResult(android.app.Activity.RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }
}
