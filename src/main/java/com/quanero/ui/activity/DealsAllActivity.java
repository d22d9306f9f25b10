/*
 * Shows the day's deals in a two-column grid and lets a deal be opened in the detail screen or
 * added to the cart. getDealsOfDay fills productDealListArray from the deals request and attaches
 * a fresh ProductDealAdapter over it. A cart tap with a non-empty ConstantValues.ID opens a
 * progress dialog, and getCustomOption then picks the path. A non-empty option model opens
 * CustomOptionFragment; anything else falls through to addToCart with quantity 1. mDialog is
 * shared by these asynchronous steps, and the step that ends the flow dismisses it.
 */
package com.quanero.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.ProductDealAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.ProductItemModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.fragment.CustomOptionFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class DealsAllActivity extends BaseActivity implements ProductDealAdapter.ICartListener, ProductDealAdapter.ClickListener{
    RecyclerView mDealsAllList;
    LinearLayout mDealsPrgLout;
    ProductDealAdapter productDealAdapter;
    /**
     * Positions passed to the click handlers index into this list. It is cleared and refilled on
     * each successful deals response.
     */
    ArrayList<ProductItemModel> productDealListArray = new ArrayList<>();
    String storeItem;
    /**
     * Replaced by a new dialog on every cart tap. The callbacks below dismiss whichever dialog is
     * current when they run.
     */
    ProgressDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("Deals of the day");
        mDealsAllList = (RecyclerView) findViewById(R.id.viewAllDeals);
        mDealsPrgLout = (LinearLayout) findViewById(R.id.imgPrgLout);
        mDealsAllList.setLayoutManager(new GridLayoutManager(this, 2));
        productDealAdapter = new ProductDealAdapter();
        productDealAdapter.setOnDealCartClickListener(this);
        productDealAdapter.setOnDealItemCheckClickListener(this);
        // The progress layout stays visible until the response decides what to show.
        getDealsOfDay();
    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_view_all;
    }

    private void getDealsOfDay() {
        getSampleApplication().dailyDealsList(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    // Only HTTP 200 is parsed; any other status leaves the progress layout
                    // showing.
                    if (response.code() == 200) {
                        // Cleared before parsing so that a repeated load replaces the deals
                        // instead of adding to them.
                        if (productDealListArray.size() > 0) {
                            productDealListArray.clear();
                        }
                        JSONObject jsonObj = new JSONObject(String.valueOf(response.body()));
                        if (jsonObj.has("code") && jsonObj.getString("code").equals("0")) {
                            if (jsonObj.has("model")) {
                                JSONArray modelJsonArray = jsonObj.getJSONArray("model");
                                for (int j = 0; j < modelJsonArray.length(); j++) {
                                    JSONObject modelObj = modelJsonArray.getJSONObject(j);
                                    ProductItemModel model = new ProductItemModel();
                                    if (modelObj.has("product_name")) {
                                        model.setCategoryName(modelObj.getString("product_name"));
                                    }

                                    if (modelObj.has("sku")) {
                                        model.setCategorySkuName(modelObj.getString("sku"));
                                    }

                                    // Prices keep two decimals, so a regular_price of 19.99 is
                                    // stored as "19.99" and 45 as "45.00". deal_price at the next
                                    // step is read the same way.
                                    if (modelObj.has("regular_price")) {
                                        // Locale.US keeps a dot as the decimal separator whatever
                                        // the device locale, so the stored price stays a plain
                                        // number string.
                                        model.setCategoryPrice(String.format(Locale.US, "%.2f", modelObj.getDouble("regular_price")));
                                    }

                                    if (modelObj.has("product_id")) {
                                        model.setCategoryItemId(modelObj.getString("product_id"));
                                    }

                                    if (modelObj.has("image_url")) {
                                        model.setCategoryValueImage(modelObj.getString("image_url"));
                                    }
                                    if (modelObj.has("deal_price")) {
                                        model.setSpecialPrice(String.format(Locale.US, "%.2f", modelObj.getDouble("deal_price")));
                                    }

                                    if (modelObj.has("start_time")) {
                                        // Start and close times are kept as the raw strings the
                                        // server sent, with no parsing.
                                        model.setFromDate(modelObj.getString("start_time"));
                                    }

                                    if (modelObj.has("close_time")) {
                                        model.setToDate(modelObj.getString("close_time"));
                                    }

                                    if (modelObj.has("save")) {
                                        model.setOfferPercent(modelObj.getString("save"));
                                    }
                                    // Every parsed entry is tagged "Deals" and marked visible
                                    // before it is added.
                                    model.setIsDealActivity("Deals");
                                    model.setIsVisible(true);
                                    productDealListArray.add(model);
                                }
                                if (productDealListArray.size() > 0) {
                                    // A new adapter is built over the refilled list on each load
                                    // and replaces the one attached before.
                                    productDealAdapter = new ProductDealAdapter(DealsAllActivity.this, productDealListArray);
                                    mDealsAllList.setAdapter(productDealAdapter);
                                    mDealsAllList.setVisibility(View.VISIBLE);
                                    mDealsPrgLout.setVisibility(View.GONE);
                                } else {
                                    // With no deals, both views are hidden and no message is
                                    // shown.
                                    mDealsPrgLout.setVisibility(View.GONE);
                                    mDealsAllList.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only recorded, and the progress layout then stays visible.
                    e.fillInStackTrace();
                }


            }

            @Override
            public void failure(MagentoClientError error) {
                mDealsPrgLout.setVisibility(View.GONE);
                Toast.makeText(DealsAllActivity.this, "The deals could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        // Unlike the review list, up navigation here returns whatever the superclass answers after
        // finishing.
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDealCartClick(int position, View view) {
        try {
            // An empty ConstantValues.ID routes to SignInActivity with request code 3 instead of
            // the cart flow.
            if (!ConstantValues.ID.equals("")) {
                // The dialog opens before the option lookup. It is dismissed either when the
                // option sheet is about to show, when addToCart gets a response, or when a step
                // fails.
                mDialog = new ProgressDialog(this);
                mDialog.setMessage(getResources().getString(R.string.processing));
                mDialog.setProgress(0);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                // Passes the tapped deal's name, its formatted regular price and its product id to
                // the option lookup.
                getCustomOption(productDealListArray.get(position).getCategoryName(), productDealListArray.get(position).getCategoryPrice(), productDealListArray.get(position).getCategoryItemId(), position);
            } else {
                startActivityForResult(new Intent(DealsAllActivity.this, SignInActivity.class), 3);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onDealItemClick(int position, View view) {
        try {
            if (ConnectionReceiver.isConnected()) {
                Intent intent = new Intent(DealsAllActivity.this, DetailActivity.class);
                // Sends the same extras as the review list, plus productType set to "dealProduct".
                intent.putExtra("productType", "dealProduct");
                intent.putExtra("productName", productDealListArray.get(position).getCategoryName());
                intent.putExtra("productSkuName", productDealListArray.get(position).getCategorySkuName());
                intent.putExtra("productId", productDealListArray.get(position).getCategoryItemId());
                startActivityForResult(intent, 3);
            } else {
                Toast.makeText(DealsAllActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void getCustomOption(final String prodName, final String prodPrice, final String prodId, final int pos) {
        try {
            getSampleApplication().getCustomOption(prodId, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        // The whole response, not just model, is later handed to the fragment as
                        // the option text.
                        JSONObject jsonObj = new JSONObject(String.valueOf(response.body()));
                        if (jsonObj.has("model")) {
                            // getJSONObject requires model to be an object; an array or any other
                            // value throws, and the catch below dismisses the dialog. An empty
                            // object means there are no options, so the product goes straight to
                            // the cart.
                            if (jsonObj.getJSONObject("model").length() > 0) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                Bundle arguments = new Bundle();
                                arguments.putString("option", String.valueOf(jsonObj));
                                arguments.putString("name", prodName);
                                arguments.putString("price", prodPrice);
                                arguments.putString("productId", prodId);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                CustomOptionFragment customOptionFragment = new CustomOptionFragment();
                                customOptionFragment.setArguments(arguments);
                                // The fragment gets two callbacks into this activity. Cart updates
                                // call the inherited getCartItem with badgeIcons, and its cart
                                // item listener calls the inherited userLogout.
                                customOptionFragment.setOnCartUpdate(() -> getCartItem(badgeIcons));
                                customOptionFragment.setCartItemListener(DealsAllActivity.this::userLogout);
                                customOptionFragment.show(fragmentManager, "Sample Fragment");
                            } else {
                                // The dialog stays open here because addToCart dismisses it once
                                // it finishes.
                                addToCart(prodId);
                            }
                        } else {
                            addToCart(prodId);
                        }
                    } catch (Exception e) {
                        mDialog.dismiss();
                        e.fillInStackTrace();
                    }

                }

                @Override
                public void failure(MagentoClientError error) {
                    mDialog.dismiss();
                    Toast.makeText(DealsAllActivity.this, "Not added to cart", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void addToCart(String catalogItemId) {
        if (ConnectionReceiver.isConnected()) {
            // For id 123 the string is "product_id=123&qty=1&", which splitQuery turns into
            // {product_id=123, qty=1}. The trailing ampersand adds no pair because split drops
            // trailing empty strings.
            String option = "product_id=" + catalogItemId + "&";
            String params = option + "qty=1&";
            Map<String, String> query = new HashMap<>();
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run. If it did, the empty map created above would be sent.
                query = splitQuery(params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getSampleApplication().addToCart(query, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        // Dismissed before the status is checked, so every response that arrives,
                        // successful or not, closes the dialog.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (response.code() == 200) {
                            JSONObject jsonObj = new JSONObject(String.valueOf(response.body()));
                            if (jsonObj.has("code")) {
                                // Code "0" counts as success. Any other code shows the server's
                                // msg when there is one, and otherwise shows nothing.
                                if (jsonObj.getString("code").equals("0")) {
                                    Toast.makeText(DealsAllActivity.this, "Added to cart", Toast.LENGTH_SHORT).show();
                                } else if (jsonObj.has("msg")) {
                                    Toast.makeText(DealsAllActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                }

                @Override
                public void failure(MagentoClientError error) {
                    mDialog.dismiss();
                    Toast.makeText(DealsAllActivity.this, "Not added to cart", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline, no request is sent, so the dialog opened in onDealCartClick is closed here.
            mDialog.dismiss();
            Toast.makeText(DealsAllActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        // Keeps insertion order. A repeated key keeps its last value, so "a=1&a=2" yields {a=2}.
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // A pair without "=" gives -1 here, and the substring call then throws
            // StringIndexOutOfBoundsException, which addToCart does not catch. An empty query does
            // the same, since it splits into one empty pair.
            int idx = pair.indexOf("=");
            // Keys and values are URL-decoded, so "a%20b=c+d" yields key "a b" with value "c d".
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder
                    .decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }
}
