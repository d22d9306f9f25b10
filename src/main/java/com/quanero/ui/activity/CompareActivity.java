/*
 * Shows the user's product comparison list in a three-column grid and lets them remove one
 * product, clear the whole list, add a product to the wishlist or add it to the cart.
 * getCompareList runs once from onCreate, turns each server row into a CompareModel and fills
 * compareModelArrayList, which the click handlers then index by row position. Each action first
 * shows a progress dialog and then calls the matching server method on getSampleApplication(); the
 * callback dismisses the dialog, updates the list or shows a Toast. Adding to the cart first asks
 * for the product's custom options, then either opens CustomOptionFragment or posts one unit
 * through addToCart.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.ProductCompareAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CompareModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.fragment.CustomOptionFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements the adapter's cart, wishlist and remove callbacks and the two CustomOptionFragment
 * callbacks, so every row action and the fragment's cart-refresh and sign-out events all arrive at
 * this one activity.
 */
public class CompareActivity extends BaseActivity implements
        ProductCompareAdapter.ClickCartListener,
        ProductCompareAdapter.ClickWishListener,
        ProductCompareAdapter.ClickRemoveListener,
        CustomOptionFragment.ICartListenerCustom,
        CustomOptionFragment.ICartSignOutListener{

    //ArrayList
    ArrayList<CompareModel> compareModelArrayList=new ArrayList<>();

    //TextView
    TextView mEmptyTxt;

    //RecyclerView
    RecyclerView mCompareList;

    //Progress Dialog
    ProgressDialog mDialog;

    //ProgressBar
    ProgressBar mProgress;

    //LinearLayout
    LinearLayout mClearCompareLyt,mProgressLyt;

    //RelativeLayout
    RelativeLayout mCompareLyt;

    //Adapter
    ProductCompareAdapter productCompareAdapter;


    /**
     * Sets up the views, starts loading the compare list and wires the clear-all button; no other
     * request runs until the user acts.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("Compare");

        keyNavigationVisible="Compare";

        // These lookups come after super.onCreate, because findViewById only finds views once the
        // layout is the content view.
        mCompareLyt = (RelativeLayout) findViewById(R.id.compare_layout);

        mProgressLyt = (LinearLayout) findViewById(R.id.imgPrgLout);

        mCompareList = (RecyclerView) findViewById(R.id.product_list);

        mEmptyTxt = (TextView) findViewById(R.id.emptyText);

        mProgress = (ProgressBar) findViewById(R.id.loading_view);

        mClearCompareLyt=(LinearLayout) findViewById(R.id.mClrAll);

        //check if tablet then set layout manager grid
        if (getResources().getBoolean(R.bool.isTablet)) {
            // The tablet branch and the phone branch both build a three-column grid.
            mCompareList.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            mCompareList.setLayoutManager(new GridLayoutManager(this, 3));
        }

        // This adapter holds no rows and is not set on mCompareList here; the adapter that is
        // shown is built in getCompareList once rows arrive.
        productCompareAdapter = new ProductCompareAdapter();
        productCompareAdapter.setOnItemCartClickListener(this);
        productCompareAdapter.setOnItemWishListClickListener(this);
        productCompareAdapter.setOnItemRemoveClickListener(this);

        getCompareList();

        mClearCompareLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception is swallowed here and in the other catch blocks of this class:
                // fillInStackTrace neither logs nor rethrows.
                try {
                    // The dialog is shown before the request starts and is dismissed when the
                    // request answers or fails.
                    showProgressDialog();
                    clearCompareList();
                }catch (Exception e){e.fillInStackTrace();}
            }
        });
    }

    /**
     * Fetches the compare list from the server and builds one CompareModel per row of the "model"
     * array; the UI changes only when "code" is "0" and "model" is present.
     */
    private void getCompareList(){
        getSampleApplication().getCompareList(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    // The Gson body is turned back into text and reparsed with org.json; a null
                    // body becomes the text "null", the constructor throws, and the catch leaves
                    // the screen unchanged.
                    JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                    if(jsonRootObject.has("code")&&jsonRootObject.getString("code").equals("0")){
                        if(jsonRootObject.has("model")){
                            JSONArray model=jsonRootObject.getJSONArray("model");
                            for (int i = 0; i < model.length(); i++) {
                                JSONObject jsonObjectAttribute = model.getJSONObject(i);
                                CompareModel compareModel = new CompareModel();
                                if(jsonObjectAttribute.has("name")){
                                    compareModel.setCompareName(jsonObjectAttribute.getString("name"));
                                }
                                if(jsonObjectAttribute.has("small_image")){
                                    compareModel.setCompareImg(jsonObjectAttribute.getString("small_image"));
                                }
                                // org.json's getString returns the text "null" for a JSON null, so
                                // a null value and a missing key both give "No"; for example
                                // {"product_color":null} gives "No" and {"product_color":"Red"}
                                // gives "Red".
                                if(jsonObjectAttribute.has("product_color")){
                                    if(!jsonObjectAttribute.getString("product_color").equals("null")) compareModel.setCompareColor(jsonObjectAttribute.getString("product_color"));
                                    else compareModel.setCompareColor("No");
                                } else compareModel.setCompareColor("No");
                                if(jsonObjectAttribute.has("product_size")){
                                    if(!jsonObjectAttribute.getString("product_size").equals("null")) compareModel.setCompareSize(jsonObjectAttribute.getString("product_size"));
                                    else compareModel.setCompareSize("No");
                                } else compareModel.setCompareSize("No");
                                if(jsonObjectAttribute.has("select_size")){
                                    if(!jsonObjectAttribute.getString("select_size").equals("null")) compareModel.setSelectSize(jsonObjectAttribute.getString("select_size"));
                                    else compareModel.setSelectSize("No");
                                } else compareModel.setSelectSize("No");
                                if(jsonObjectAttribute.has("product_category")){
                                    if(!jsonObjectAttribute.getString("product_category").equals("null")) compareModel.setCategory(jsonObjectAttribute.getString("product_category"));
                                    else compareModel.setCategory("No");
                                } else compareModel.setCategory("No");
                                if(jsonObjectAttribute.has("type")){
                                    if(!jsonObjectAttribute.getString("type").equals("null")) compareModel.setCompareType(jsonObjectAttribute.getString("type"));
                                    else compareModel.setCompareType("No");
                                } else compareModel.setCompareType("No");
                                if(jsonObjectAttribute.has("fabric")){
                                    if(!jsonObjectAttribute.getString("fabric").equals("null")) compareModel.setFabric(jsonObjectAttribute.getString("fabric"));
                                    else compareModel.setFabric("No");
                                } else compareModel.setFabric("No");
                                if(jsonObjectAttribute.has("pattern")){
                                    if(!jsonObjectAttribute.getString("pattern").equals("null")) compareModel.setPattern(jsonObjectAttribute.getString("pattern"));
                                    else compareModel.setPattern("No");
                                } else compareModel.setPattern("No");
                                // Name, image, description, product id and sku get no default, so
                                // a missing key leaves that CompareModel field unset.
                                if(jsonObjectAttribute.has("short_description")){
                                    compareModel.setCompareDesc(jsonObjectAttribute.getString("short_description"));
                                }
                                if(jsonObjectAttribute.has("product_id")){
                                    compareModel.setCompareProdId(jsonObjectAttribute.getString("product_id"));
                                }
                                if(jsonObjectAttribute.has("sku")){
                                    compareModel.setSkuName(jsonObjectAttribute.getString("sku"));
                                }
                                // The special price is preferred when it is not null. For
                                // {"special_price":"9.99","price":"12.00"} the price is 9.99; for
                                // {"special_price":null,"price":"12.00"} it is 12.00; if both are
                                // null it stays unset; with no special_price key, price is copied
                                // as is, even when it is "null".
                                if(jsonObjectAttribute.has("special_price")){
                                    if(!jsonObjectAttribute.getString("special_price").equals("null"))
                                        compareModel.setProductPrice(jsonObjectAttribute.getString("special_price"));
                                    else {
                                        if(jsonObjectAttribute.has("price")&&!jsonObjectAttribute.getString("price").equals("null"))
                                            compareModel.setProductPrice(jsonObjectAttribute.getString("price"));
                                    }
                                } else {
                                    if(jsonObjectAttribute.has("price")) compareModel.setProductPrice(jsonObjectAttribute.getString("price"));
                                }
                                // Unlike the other attributes, a missing or null manufacturer
                                // defaults to lowercase "no".
                                if(jsonObjectAttribute.has("manufacturer")){
                                    if(!jsonObjectAttribute.getString("manufacturer").equals("null")) compareModel.setProductManFact(jsonObjectAttribute.getString("manufacturer"));
                                    else compareModel.setProductManFact("no");
                                } else compareModel.setProductManFact("no");
                                // Rows are appended to the shared list, which starts empty;
                                // getCompareList is only called from onCreate.
                                compareModelArrayList.add(compareModel);
                            }
                            if(compareModelArrayList.size()>0){
                                // A new adapter is built over the filled list and set on the
                                // RecyclerView; later removals call notifyDataSetChanged on this
                                // instance, which shares the same list object.
                                productCompareAdapter = new ProductCompareAdapter(CompareActivity.this,compareModelArrayList);
                                mCompareList.setAdapter(productCompareAdapter);
                                mCompareLyt.setVisibility(View.VISIBLE);
                                mProgressLyt.setVisibility(View.GONE);
                            } else {
                                // The empty state reuses mProgressLyt as a container for the
                                // message, hiding only its spinner and showing the text.
                                mCompareLyt.setVisibility(View.GONE);
                                mProgressLyt.setVisibility(View.VISIBLE);
                                mEmptyTxt.setText("No Compare List");
                                mProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (Exception e){e.fillInStackTrace();}
            }

            @Override
            public void failure(MagentoClientError error) {
                // Failure hides the spinner and shows the message, but leaves the visibility of
                // the two layouts as the layout file sets them.
                mProgress.setVisibility(View.GONE);
                mEmptyTxt.setText("The compare list could not be loaded");
            }
        });
    }

    /**
     * Returns RESULT_OK with an empty Intent so a caller that started this screen for a result is
     * told it closed, then finishes.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so it reaches the caller; super.onBackPressed then runs
        // its own default handling on an already finishing activity.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public void onItemAddCartClick(int itemPosition, View v) {
        try {
            // With a non-empty ConstantValues.ID the options request starts; otherwise
            // SignInActivity opens with request code 3 and nothing is added.
            if (!ConstantValues.ID.equals("")) {
                showProgressDialog();
                getCustomOption(compareModelArrayList.get(itemPosition).getCompareProdId(), itemPosition);
            } else {
                startActivityForResult(new Intent(this,SignInActivity.class),3);
            }
        }catch (Exception e){e.fillInStackTrace();}
    }

    @Override
    public void onItemAddWishListClick(int itemPosition, View v) {
        try {
            // With an empty ConstantValues.ID nothing happens: no dialog is shown and no request
            // is sent.
            if (!ConstantValues.ID.equals("")) {
                showProgressDialog();
                addWishListId(compareModelArrayList.get(itemPosition).getCompareProdId());
            }
        }catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * Connectivity is checked before the request; when offline, the dialog opened by the caller is
     * closed and a long Toast is shown instead.
     */
    private void addWishListId(String productId) {
        if(ConnectionReceiver.isConnected()){
            getSampleApplication().addWishList(productId, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        // The dialog is closed first, so it closes on every success path; a
                        // non-200 status or a code other than "0" shows no Toast.
                        dismissDialog();
                        if(response.code()==200){
                            JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                            if(jsonRootObject.has("code")){
                                if(jsonRootObject.getString("code").equals("0")){
                                    Toast.makeText(CompareActivity.this, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }catch (Exception e){e.fillInStackTrace();}
                }

                @Override
                public void failure(MagentoClientError error) {
                    dismissDialog();
                    Toast.makeText(CompareActivity.this, "Not added to Wishlist", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dismissDialog();
            Toast.makeText(CompareActivity.this,R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemRemoveClick(int itemPosition, View v) {
        try {
            // No sign-in check is made here, unlike the cart and wishlist handlers; the removal
            // goes straight to the server.
            showProgressDialog();
            removeCompareItem(compareModelArrayList.get(itemPosition).getCompareProdId(),itemPosition);
        }catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * productId is sent to the server, and mPos is the list index removed on success.
     */
    private void removeCompareItem(String productId, final int mPos){
        try {
            getSampleApplication().removeToCompare(productId, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        dismissDialog();
                        if(response.code()==200){
                            JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                            if(jsonRootObject.has("code")&&jsonRootObject.getString("code").equals("0")){
                                // The row leaves the local list only after the server confirms
                                // with code "0". With three rows and mPos 1, two rows remain; once
                                // the count reaches zero the empty state below is shown.
                                compareModelArrayList.remove(mPos);
                                productCompareAdapter.notifyDataSetChanged();

                                // The server's own "msg" text, when present, is shown as the
                                // confirmation.
                                if(jsonRootObject.has("msg"))
                                    Toast.makeText(CompareActivity.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                if(compareModelArrayList.size()<=0){
                                    mCompareLyt.setVisibility(View.GONE);
                                    mProgressLyt.setVisibility(View.VISIBLE);
                                    mEmptyTxt.setText("No Compare List");
                                    mProgress.setVisibility(View.GONE);
                                }
                            }
                        }
                    }catch (Exception e){e.fillInStackTrace();}
                }

                @Override
                public void failure(MagentoClientError error) {
                    dismissDialog();
                    Toast.makeText(CompareActivity.this, "Not removed from the compare list", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * Asks the server to empty the compare list; this success handler does not check the HTTP
     * status, only that "code" is "0".
     */
    private void clearCompareList(){
        try {
            getSampleApplication().clearCompareList(new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        dismissDialog();
                        JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                        if(jsonRootObject.has("code")&&jsonRootObject.getString("code").equals("0")){
                            // After a confirmed clear the local list is emptied, the adapter
                            // redrawn and the same empty state as in getCompareList is shown.
                            if(compareModelArrayList.size()>0) compareModelArrayList.clear();
                            productCompareAdapter.notifyDataSetChanged();
                            mCompareLyt.setVisibility(View.GONE);
                            mProgressLyt.setVisibility(View.VISIBLE);
                            mEmptyTxt.setText("No Compare List");
                            mProgress.setVisibility(View.GONE);
                        }
                    }catch (Exception e){e.fillInStackTrace();}
                }

                @Override
                public void failure(MagentoClientError error) {
                    dismissDialog();
                    Toast.makeText(CompareActivity.this, "The compare list was not cleared", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * mDialog stays null until showProgressDialog first runs, so the guard lets callbacks dismiss
     * safely even when no dialog was opened.
     */
    private void dismissDialog(){
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }

    /**
     * Supplies the layout resource that this activity's views are looked up in.
     */
    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_compare;
    }

    //Show Progress Indicator
    private void showProgressDialog(){
        // Each call builds a new dialog and overwrites mDialog, so dismissDialog can only reach
        // the most recent one.
        mDialog =new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.processing));
        mDialog.setProgress(0);
        // Touches outside the dialog do not close it while a request is running.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * A non-empty "model" object means the product has options. The whole response is then handed
     * to CustomOptionFragment, along with the row's name and price. If "model" is absent or empty,
     * one unit is added straight to the cart. If "model" is not an object, getJSONObject throws:
     * the dialog closes and nothing is added.
     */
    private void getCustomOption(String productId,final int pos) {
        try {
            getSampleApplication().getCustomOption(productId, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        // The whole root object, not just "model", is later passed to the fragment
                        // as text.
                        JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                        if(jsonRootObject.has("model")){
                            JSONObject jsonOption=jsonRootObject.getJSONObject("model");
                            if(jsonOption.length()>0){
                                // The dialog closes before the fragment opens; on the addToCart
                                // paths it stays open until addToCart's own callback closes it.
                                dismissDialog();
                                Bundle args = new Bundle();
                                args.putString("option", String.valueOf(jsonRootObject));
                                args.putString("name", compareModelArrayList.get(pos).getCompareName());
                                // Name and price come from the tapped row, so pos must still point
                                // at the same product when this callback runs.
                                args.putString("price",compareModelArrayList.get(pos).getProductPrice());
                                args.putString("productId",productId);

                                FragmentManager fm = getSupportFragmentManager();
                                CustomOptionFragment customOptionFragment = new CustomOptionFragment();
                                // The fragment reports cart updates to onCartClick and sign-out to
                                // onCartSignOut below.
                                customOptionFragment.setOnCartUpdate(CompareActivity.this);
                                customOptionFragment.setCartItemListener(CompareActivity.this);
                                customOptionFragment.setArguments(args);
                                customOptionFragment.show(fm, "Sample Fragment");
                            }else addToCart(productId);
                        } else addToCart(productId);
                    }catch (Exception e){dismissDialog(); e.fillInStackTrace();}
                }

                @Override
                public void failure(MagentoClientError error) {
                    dismissDialog();
                    Toast.makeText(CompareActivity.this, "Not added to cart", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * Sends one unit of the product to the cart; the caller must already have opened the progress
     * dialog, which each path here closes.
     */
    private void addToCart(String productId) {
        if(ConnectionReceiver.isConnected()){
            // The built string is like "product_id=42&qty=1&"; splitQuery turns it into
            // {product_id=42, qty=1}.
            String urlParameters=
                    "product_id=" +
                            productId +"&" +
                            "qty="+"1"+"&" ;
            Map<String, String> params = new HashMap<>();
            try{
                // UTF-8 is always supported in Java, so this catch does not run in practice;
                // params would otherwise stay an empty map.
                params = splitQuery(urlParameters);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getSampleApplication().addToCart(params, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        dismissDialog();
                        if(response.code()==200){
                            JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                            if(jsonRootObject.has("code")){
                                if(jsonRootObject.getString("code").equals("0")){
                                    // On success the cart badge is refreshed through getCartItem
                                    // before the confirmation Toast.
                                    getCartItem(badgeIcons);
                                    Toast.makeText(CompareActivity.this, "Added to cart", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    // A non-zero code shows the server's "msg" when there is one,
                                    // otherwise nothing.
                                    if (jsonRootObject.has("msg")) {
                                        Toast.makeText(CompareActivity.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){e.fillInStackTrace();}
                }

                @Override
                public void failure(MagentoClientError error) {
                    dismissDialog();
                    Toast.makeText(CompareActivity.this, "Not added to cart", Toast.LENGTH_SHORT).show();
                }
            });
        }else{ dismissDialog(); Toast.makeText(CompareActivity.this,R.string.internet_connection, Toast.LENGTH_LONG).show(); }
    }

    /**
     * Splits a query string on "&" and URL-decodes each key and value as UTF-8, keeping insertion
     * order in a LinkedHashMap.
     */
    public Map<String, String> splitQuery(String url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        // String.split drops trailing empty strings, so the trailing "&" adds no empty pair; a
        // repeated key keeps its last value.
        String[] pairs = url.split("&");
        for (String pair : pairs) {
            // A pair with no "=" gives idx -1, and substring(0, -1) then throws
            // StringIndexOutOfBoundsException.
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    @Override
    public void onCartClick() {
        // Refreshes the cart badge after CustomOptionFragment reports a cart change.
        getCartItem(badgeIcons);
    }

    @Override
    public void onCartSignOut() {
        // Signs the user out when CustomOptionFragment asks for it.
        userLogout();
    }

}
