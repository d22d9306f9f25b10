/*
 * Base for the app's screens, giving each one a shared toolbar, navigation drawer, cart badge,
 * sign-out and chat entry. onCreate calls setContentView with the subclass's layout, which looks
 * up the toolbar, coordinator, drawer and navigation view. It then restores the saved user id into
 * ConstantValues and sets up whichever of the toolbar and drawer the layout contains. Drawer taps
 * go through onNavigationItemSelected, which opens other screens, toggles the support links or
 * starts chat. Cart, login and guest-checkout state live in static ConstantValues fields shared by
 * every screen; navBarLgn redraws the drawer from them, and getCartItem refreshes the toolbar
 * badge.
 */
package com.quanero.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.custom.NotificationBadger;
import com.quanero.ui.fragment.CustomOptionFragment;
import com.quanero.utils.EmptyUtils;
import com.zopim.android.sdk.api.ChatApi;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.data.observers.AccountObserver;
import com.zopim.android.sdk.model.Account;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Subclasses supply the layout through getActivityBaseViewID; that layout may or may not contain
 * the toolbar and drawer views, and setup skips whichever is absent.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView
        .OnNavigationItemSelectedListener {

    /**
     * Names the screen this activity stands for; a drawer tap whose target has the same name does
     * nothing. It stays empty unless changed, so by default every target opens.
     */
    String keyNavigationVisible = "";
    String keyChildrenItem = "";
    Toolbar mToolbar;
    CoordinatorLayout mCoordinatorLayout;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    LinearLayout itemList;
    SharedPreferences prefs = null;

    /**
     * Zopim account observer added by the chat entry; kept so it can be removed on a later tap and
     * in onStop.
     */
    public AccountObserver accountObserver;
    public static ChatApi chatApi;
    ProgressDialog mDialog;
    Menu menu;

    LayerDrawable badgeIcons;
    /**
     * Tracks whether the support links group in the drawer is currently expanded; it starts
     * collapsed.
     */
    boolean isChecked;
    /**
     * Cleared by whichever chat path opens a chat screen first, so the observer and the direct
     * status check can't both open one.
     */
    boolean isExecutedOnce = true;

    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts before the layout is set, so a failure during view setup is still
        // recorded.
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build());

        // Must come before the toolbar and drawer setup below, because the overridden
        // setContentView is what fills mToolbar and mNavigationView.
        setContentView(getActivityBaseViewID());

        //Persistent data for the user id
        prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        // Only the "Prefs" file is read; a stored id means the user signed in earlier, so the
        // global id is restored and the server is asked for the user's quote.
        String userId = prefs.getString("userId", null);

        if (userId != null) {
            ConstantValues.ID = prefs.getString("userId", null);
            getUserStatus();
        }

        // The toolbar is null when the layout has no view with the toolbar id; such screens get no
        // support action bar.
        if (EmptyUtils.isNotNull(mToolbar)) {
            onSetupActionBar();
        }
        onSetupNavigationDrawer();
    }

    /**
     * Does nothing on layouts without a navigation view, so menu stays null there; otherwise it
     * keeps the drawer menu and sets the login items from the current global state.
     */
    private void onSetupNavigationDrawer() {
        if (EmptyUtils.isNotNull(mNavigationView)) {
            mNavigationView.setNavigationItemSelectedListener(this);
            menu = mNavigationView.getMenu();
            navBarLgn();
        }
    }

    /**
     * Shows the up arrow and hides the default title, so the title is shown only through
     * setActivityTitle.
     */
    private void onSetupActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    /**
     * Empty or null text leaves the current title; the toolbar must exist on this screen.
     */
    protected void setActivityTitle(String titleText) {
        if (!EmptyUtils.isEmpty(titleText)) {
            mToolbar.setTitle(titleText);
        }
    }
    protected abstract int getActivityBaseViewID();

    /**
     * Changes the locale of this activity's resources, including the layout direction, so
     * right-to-left languages flip the layout.
     */
    public void setLocaleMain(String lang){

        Locale locale = new Locale(lang);

        // new Locale("zh-rTW") would take the whole string as a language code, so this
        // resource-style tag is mapped to Traditional Chinese by hand.
        if (lang.equals("zh-rTW")){
            locale = Locale.TRADITIONAL_CHINESE;
        }
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLayoutDirection(locale);
        config.locale = locale;
        resources.updateConfiguration(config, metrics);
    }
    protected MagentoApplication getSampleApplication() {
        return (MagentoApplication) getApplication();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (ConnectionReceiver.isConnected()) {
            if (id == R.id.nav_home) {
                // A new task cleared of all other screens is started, so back can't return to the
                // screens opened before home.
                if (!keyNavigationVisible.equals("QuaneRo")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } else if (id == R.id.nav_currency) {
                startActivityForResult(new Intent(this, CurrencyActivity.class), 3);
            } else if (id == R.id.nav_compare) {
                if (!keyNavigationVisible.equals("Compare")) {
                    startActivityForResult(new Intent(this, CompareActivity.class), 3);
                }
            } else if (id == R.id.nav_categories) {
                if (!keyNavigationVisible.equals("Categories")) {
                    startActivityForResult(new Intent(this, CategoryActivity.class), 4);
                }
            } else if (id == R.id.nav_cart) {
                if (!keyNavigationVisible.equals("Cart")) {
                    startActivityForResult(new Intent(this, CartActivity.class), 4);
                }
            } else if (id == R.id.nav_order) {
                if (!keyNavigationVisible.equals("MyOrder")) {
                    startActivityForResult(new Intent(this, OrderActivity.class), 4);
                }
            } else if (id == R.id.nav_profile) {
                if (!keyNavigationVisible.equals("Profile")) {
                    startActivityForResult(new Intent(this, ProfileActivity.class), 4);
                }
            } else if (id == R.id.nav_wishList) {
                if (!keyNavigationVisible.equals("WishList")) {
                    startActivityForResult(new Intent(this, WishListActivity.class), 4);
                }
            } else if (id == R.id.nav_links) {
                // Expands or collapses the five support entries in place; the drawer stays open
                // for this item so the change is visible.
                if (isChecked) {
                    menu.findItem(R.id.nav_cms).setVisible(false);
                    menu.findItem(R.id.nav_payment).setVisible(false);
                    menu.findItem(R.id.nav_faq).setVisible(false);
                    menu.findItem(R.id.nav_return).setVisible(false);
                    menu.findItem(R.id.nav_about).setVisible(false);

                    isChecked = false;
                } else {
                    menu.findItem(R.id.nav_cms).setVisible(true);
                    menu.findItem(R.id.nav_payment).setVisible(true);
                    menu.findItem(R.id.nav_faq).setVisible(true);
                    menu.findItem(R.id.nav_return).setVisible(true);
                    menu.findItem(R.id.nav_about).setVisible(true);

                    isChecked = true;
                }
            } else if (id == R.id.nav_cms) {
                // The Shipping, Payment, FAQ, Returns, About, Help and Contact Us entries all open
                // SupportActivity and differ only in the itemType extra it receives.
                Intent toCms = new Intent(this, SupportActivity.class);
                toCms.putExtra("itemType", "Shipping");
                startActivity(toCms);
            } else if (id == R.id.nav_payment) {
                Intent toPayment = new Intent(this, SupportActivity.class);
                toPayment.putExtra("itemType", "Payment");
                startActivity(toPayment);
            } else if (id == R.id.nav_faq) {
                Intent toFAQ = new Intent(this, SupportActivity.class);
                toFAQ.putExtra("itemType", "FAQ");
                startActivity(toFAQ);
            } else if (id == R.id.nav_return) {
                Intent toReturn = new Intent(this, SupportActivity.class);
                toReturn.putExtra("itemType", "Returns");
                startActivity(toReturn);
            } else if (id == R.id.nav_settings) {
                if (!keyNavigationVisible.equals("Settings")) {
                    startActivity(new Intent(this, LanguageActivity.class));
                }
            } else if (id == R.id.nav_about) {
                Intent toAbout = new Intent(this, SupportActivity.class);
                toAbout.putExtra("itemType", "About");
                startActivity(toAbout);
            } else if (id == R.id.nav_reviews) {
                Intent toReviews = new Intent(this, CustomerReviewListActivity.class);
                toReviews.putExtra("screenType", "CustomerReview");
                startActivity(toReviews);
            } else if (id == R.id.nav_chat) {
                // The progress dialog stays up until a chat screen opens; closeProgress and the
                // branches below dismiss it.
                mDialog = new ProgressDialog(BaseActivity.this);
                mDialog.setMessage("Connecting...");
                mDialog.setProgress(0);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();

                handler = new Handler();

                ZopimChatApi.init("YOUR_ZOPIM_ACCOUNT_KEY");
                chatApi = ZopimChatApi.start(this);

                // The account is read at once, but its status is checked only after the two-second
                // delay below, giving the chat connection time to start.
                Account account = ZopimChatApi.getDataSource().getAccount();

                final BaseActivity activity = this;
                // After 2000 ms, either the observer or the direct status check opens a chat
                // screen: ChatActivity when the account status is "offline", ZopimChatActivity for
                // any other status.
                handler.postDelayed(() -> {

                    try {

                        // An observer from an earlier tap is removed before it is replaced.
                        if (accountObserver != null) {
                            ZopimChatApi.getDataSource().deleteAccountObserver(accountObserver);
                        }
                        // Opens the offline form or the live chat once the account status is known
                        accountObserver = new AccountObserver() {
                            @Override
                            public void update(Account account) {
                                if (isExecutedOnce) {
                                    isExecutedOnce = false;
                                    if (account.getStatus() != null) {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                        }
                                        if (account.getStatus().getValue().equals("offline")) {
                                            activity.startActivity(new Intent(activity.getApplicationContext(), ChatActivity.class));
                                        } else {
                                            activity.startActivity(new Intent(activity.getApplicationContext(), ZopimChatActivity.class));

                                        }

                                    }
                                }

                            }
                        };
                        ZopimChatApi.getDataSource().addAccountObserver(accountObserver);

                        // Covers the case where the status was already known before the observer
                        // was added; clearing isExecutedOnce then keeps the observer from opening
                        // a second chat screen.
                        if (account != null && account.getStatus() != null) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            if (account.getStatus().getValue().equals("offline")) {
                                activity.startActivity(new Intent(activity.getApplicationContext(), ChatActivity.class));
                                isExecutedOnce = false;
                            } else {
                                activity.startActivity(new Intent(activity.getApplicationContext(), ZopimChatActivity.class));
                                isExecutedOnce = false;
                            }
                        }

                    } catch (Exception e) {
                        // Any failure in the delayed block is swallowed, so the dialog can stay
                        // shown.
                        e.fillInStackTrace();
                    }

                }, 2000);

            } else if (id == R.id.nav_help) {
                Intent toHelp = new Intent(this, SupportActivity.class);
                toHelp.putExtra("itemType", "Help");
                startActivity(toHelp);
            } else if (id == R.id.nav_contact_us) {
                Intent toContactUs = new Intent(this, SupportActivity.class);
                toContactUs.putExtra("itemType", "Contact Us");
                startActivity(toContactUs);
            } else if (id == R.id.nav_sign_in) {
                // An empty global id means no one is signed in, so the item opens sign-in;
                // otherwise it signs the user out and restarts at a cleared home screen.
                if (!keyNavigationVisible.equals("SignIn")) {
                    if (ConstantValues.ID.equals("")) {
                        startActivityForResult(new Intent(this, SignInActivity.class), 3);
                    } else {
                        userLogout();
                        if (!keyNavigationVisible.equals("QuaneRo")) {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }

        if (id != R.id.nav_links) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Puts the toolbar's cart icon on a screen, with its badge counting the shop's cart, and the
     * search icon where the screen offers search.
     */
    protected void inflateCartMenu(Menu menu, boolean withSearch) {
        // The cart icon must be a LayerDrawable for the cast, because NotificationBadger draws the
        // count into that drawable.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_search).setVisible(withSearch);
        badgeIcons = (LayerDrawable) menu.findItem(R.id.action_cart).getIcon();
        getCartItem(badgeIcons);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar cart icon opens the cart from any screen; other items, such as the up arrow,
        // go to the default handling.
        if (item.getItemId() == R.id.action_cart) {
            startActivityForResult(new Intent(this, CartActivity.class), 4);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts one of a product into the cart as the shop asks: a product with options opens
     * CustomOptionFragment first, one without goes straight in, and the badge then counts it. A
     * progress dialog shown for the request closes once the shop answers.
     */
    protected void addProductToCart(String productId, String name, String price) {
        // The product's custom options decide the path: a non-empty "model" object means the user
        // must choose options in the fragment, while a missing or empty one adds a single unit
        // directly.
        getSampleApplication().getCustomOption(productId, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.has("model") && jsonObject.getJSONObject("model").length() > 0) {
                        closeProgress();
                        Bundle args = new Bundle();
                        args.putString("option", String.valueOf(jsonObject));
                        args.putString("name", name);
                        args.putString("price", price);
                        args.putString("productId", productId);
                        CustomOptionFragment customOptionFragment = new CustomOptionFragment();
                        // The fragment refreshes this screen's badge after it changes the cart,
                        // and signs the user out through onCartSignOut.
                        customOptionFragment.setOnCartUpdate(() -> getCartItem(badgeIcons));
                        customOptionFragment.setCartItemListener(BaseActivity.this::onCartSignOut);
                        customOptionFragment.setArguments(args);
                        customOptionFragment.show(getSupportFragmentManager(), "Sample Fragment");
                    } else {
                        addOneToCart(productId);
                    }
                } catch (Exception e) {
                    closeProgress();
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                closeProgress();
            }
        });
    }

    /**
     * Sends quantity "1" for the product. Reply code "0" refreshes the badge and shows a toast;
     * any other code shows the server's "msg" if it has one, and otherwise shows nothing.
     */
    private void addOneToCart(String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("qty", "1");
        getSampleApplication().addToCart(params, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    closeProgress();
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.has("code") && jsonObject.getString("code").equals("0")) {
                        getCartItem(badgeIcons);
                        Toast.makeText(BaseActivity.this, "Added to cart", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.has("msg")) {
                        Toast.makeText(BaseActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                closeProgress();
            }
        });
    }

    /**
     * Safe to call more than once or before any dialog exists, since it dismisses only a dialog
     * that is currently showing.
     */
    private void closeProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * CustomOptionFragment got code "5" from the shop: the session is gone.
     */
    public void onCartSignOut() {
        userLogout();
    }

    /**
     * On a 200 reply the whole body, turned into a string, becomes the global quote id; other
     * replies and failures leave it as it was.
     */
    public void getUserStatus() {
        getSampleApplication().getUserStatus(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> jsonObjectResponse) {
                if (jsonObjectResponse.code() == 200) {
                    ConstantValues.quoteID = String.valueOf(jsonObjectResponse.body());
                }
            }

            @Override
            public void failure(MagentoClientError magentoClientError) {
            }
        });
    }

    /**
     * Local sign-out comes first: the whole "Prefs" file, not only the user id, is cleared, and
     * every user global is reset. The drawer and badge therefore show a signed-out state even if
     * the server call later fails.
     */
    public void userLogout() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();

            ConstantValues.userEmail = "";
            ConstantValues.userName = "";
            ConstantValues.userPassword = "";
            ConstantValues.ID = "";
            ConstantValues.firstName = "";
            ConstantValues.lastName = "";
            ConstantValues.quoteID = "";
            ConstantValues.customerId = "";
            ConstantValues.userCartItem = "";
            ConstantValues.userOrderItem = "";
            ConstantValues.selectionBottom = "";
            ConstantValues.userAddressCount = "";
            ConstantValues.currentSessionId = "";

            // The address lists are replaced with empty arrays rather than null, so code reading
            // them after sign-out finds zero entries.
            ConstantValues.address = new JSONArray(new ArrayList());
            ConstantValues.shippingAddress = new JSONArray(new ArrayList());

            navBarLgn();
            if (badgeIcons != null) {
                // The badge shows zero at once; guestItemCheckOut may later refresh it from the
                // server.
                NotificationBadger.setBadgeCount(getApplicationContext(), badgeIcons, "0");
            }

            getSampleApplication().userLogout(new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> jsonObjectResponse) {
                    // Only a 200 reply goes on to check guest checkout, which can bring the cart
                    // items back into the drawer and badge.
                    if (jsonObjectResponse.code() == 200) {
                        guestItemCheckOut();
                    }
                }

                @Override
                public void failure(MagentoClientError magentoClientError) {
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Resets the badge to "0" on any 200 reply, then sets it to the number of entries in
     * model.cart_items when the reply code is "0". For example, three cart items give "3" in both
     * the badge and ConstantValues.userCartItem. Replies that aren't 200, and failures, leave the
     * badge unchanged.
     */
    public void getCartItem(final LayerDrawable icon) {
        getSampleApplication().getCartItem(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> jsonObjectResponse) {
                try {
                    if (jsonObjectResponse.code() == 200) {
                        NotificationBadger.setBadgeCount(getApplicationContext(), icon, "0");
                        JSONObject jsonObject = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                        if (jsonObject.has("code") && jsonObject.getString("code").equals("0")) {
                            if (jsonObject.has("model")) {
                                JSONObject jsonModel = jsonObject.getJSONObject("model");
                                if (jsonModel.has("cart_items")) {
                                    JSONArray jsonSubArray = jsonModel.getJSONArray("cart_items");

                                    // The full item array is also stored globally for other
                                    // screens, alongside its count as a string.
                                    ConstantValues.cartItem = jsonModel.getJSONArray("cart_items");
                                    ConstantValues.userCartItem = String.valueOf(jsonSubArray.length());
                                    if (icon != null) {
                                        NotificationBadger.setBadgeCount(getApplicationContext(), icon, ConstantValues.userCartItem);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError magentoClientError) {
            }
        });
    }

    /**
     * Picks one of three drawer states from the globals. A non-empty id, or an empty id with a
     * non-empty userEmail, shows every account item and "Log-out". Guest checkout with no id shows
     * only the cart and "Log-in". In any other case every account item is hidden. The guest check
     * comes before the email check, so it wins when both apply.
     */
    public void navBarLgn() {
        if (!ConstantValues.ID.equals("")) {
            menu.findItem(R.id.nav_sign_in).setTitle("Log-out");
            menu.findItem(R.id.nav_sign_in).setIcon(R.drawable.ic_menu_logout);
            menu.findItem(R.id.nav_cart).setVisible(true);
            menu.findItem(R.id.nav_wishList).setVisible(true);
            menu.findItem(R.id.nav_profile).setVisible(true);
            menu.findItem(R.id.nav_order).setVisible(true);
            menu.findItem(R.id.nav_compare).setVisible(true);

        } else {
            // A guest may use the cart but not the wish list, profile, orders or compare, since
            // those need an account.
            if (ConstantValues.isGuestCheckOut) {
                menu.findItem(R.id.nav_sign_in).setTitle("Log-in");
                menu.findItem(R.id.nav_sign_in).setIcon(R.drawable.ic_menu_login);
                menu.findItem(R.id.nav_cart).setVisible(true);
                menu.findItem(R.id.nav_wishList).setVisible(false);
                menu.findItem(R.id.nav_profile).setVisible(false);
                menu.findItem(R.id.nav_order).setVisible(false);
                menu.findItem(R.id.nav_compare).setVisible(false);
            } else {
                if (!ConstantValues.userEmail.equals("")) {

                    menu.findItem(R.id.nav_sign_in).setTitle("Log-out");
                    menu.findItem(R.id.nav_sign_in).setIcon(R.drawable.ic_menu_logout);
                    menu.findItem(R.id.nav_cart).setVisible(true);
                    menu.findItem(R.id.nav_wishList).setVisible(true);
                    menu.findItem(R.id.nav_order).setVisible(true);
                    menu.findItem(R.id.nav_profile).setVisible(true);
                    menu.findItem(R.id.nav_compare).setVisible(true);

                } else {
                    menu.findItem(R.id.nav_cart).setVisible(false);
                    menu.findItem(R.id.nav_profile).setVisible(false);
                    menu.findItem(R.id.nav_order).setVisible(false);
                    menu.findItem(R.id.nav_compare).setVisible(false);
                    menu.findItem(R.id.nav_wishList).setVisible(false);
                    menu.findItem(R.id.nav_sign_in).setIcon(R.drawable.ic_menu_login);
                    menu.findItem(R.id.nav_sign_in).setTitle("Log-in");
                }
            }
        }
    }

    /**
     * Asks the shop whether guest checkout is allowed and stores the answer globally. When it is
     * allowed, the guest cart is loaded into the badge. The drawer is redrawn whenever the flag is
     * present, so cart visibility follows the new value.
     */
    private void guestItemCheckOut() {
        getSampleApplication().getCheckAllowStatus(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> jsonObjectResponse) {
                JSONObject jObj;
                try {
                    jObj = new JSONObject(String.valueOf(jsonObjectResponse.body()));

                    if (jObj.has("code") && jObj.getString("code").equals("0")) {
                        if (jObj.has("model")) {
                            JSONObject jsonModel = jObj.getJSONObject("model");
                            if (jsonModel.has("isGuestCheckoutAllowed")) {
                                // The flag is updated only when the reply has code "0" and
                                // model.isGuestCheckoutAllowed; otherwise the earlier value stays.
                                ConstantValues.isGuestCheckOut = jsonModel.getBoolean("isGuestCheckoutAllowed");
                                if (jsonModel.getBoolean("isGuestCheckoutAllowed")) {
                                    getCartItem(badgeIcons);
                                }
                                navBarLgn();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError magentoClientError) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (accountObserver != null) {
            ZopimChatApi.getDataSource().deleteAccountObserver(accountObserver);
        }
    }
}
