/*
 * Lists orders fetched through getSampleApplication().getOrderList, opens an order's detail
 * screen, and puts a past order's products back into the cart. getOrder reloads every page loaded
 * so far in one request and replaces orderModelArrayList. initListLoadMore and loadMoreData append
 * one more page of ten when the adapter asks for more, and the shared page counter ties the two
 * paths together. A reorder runs onItemReorder, then getOrderItems fetches the order detail and
 * calls initCartItem once per item; each call posts that item to addToCart, and the first accepted
 * answer opens CartActivity. mDialog, customAttributes and isExecutedOnce are shared across these
 * callbacks, and onActivityResult reloads the list whenever a launched screen returns.
 */
package com.quanero.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.OrderAdapter;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.OrderModel;
import com.quanero.receivers.ConnectionReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Listens to the adapter for row taps, reorder taps and payment taps; the payment callback does
 * nothing on this screen.
 */
public class OrderActivity extends BaseActivity implements OrderAdapter.ClickListener, OrderAdapter.ClickReOrderListener ,OrderAdapter.IPaymentConfirmationListener
{

    /**
     * The adapter shown by mOrderList, built in onCreate over orderModelArrayList. It reads that
     * same list, so every change to the list needs a notify call before the rows update.
     */
    OrderAdapter orderAdapter;

    RecyclerView mOrderList;

    /**
     * Progress dialog opened by onItemReorder. Several request callbacks may dismiss it, and it is
     * null until the first reorder, so each one checks for null first.
     */
    ProgressDialog mDialog;
    /**
     * Holds the progress bar and the empty-state text; it is shown instead of mOrderLayout when
     * there is nothing to list.
     */
    LinearLayout mPrgLayout;
    ProgressBar mProgressBar;
    LinearLayout mOrderLayout;
    TextView mEmptyText;
    /**
     * Backing list of the adapter. It holds OrderModel rows, plus one temporary null entry at the
     * end while a load-more is pending.
     */
    ArrayList<OrderModel> orderModelArrayList = new ArrayList<>();
    /**
     * True while a reorder may still open the cart. The first accepted add-to-cart answer sets it
     * to false, so answers for other items of the same order do not open CartActivity again.
     * onActivityResult sets it back to true when the cart screen, started with request code 5,
     * returns.
     */
    boolean isExecutedOnce = true;

    /**
     * Runs the one-second delay between showing the load-more placeholder and asking for the next
     * page.
     */
    Handler listHandler;
    /**
     * Value read from default shared preferences by initStoreItem.
     */
    String storeItem;
    /**
     * A 1-based page number sent to getOrderList. It is incremented before each load-more request,
     * taken back when that request fails, and getOrder reloads all pages up to it.
     */
    int page = 1;
    /**
     * Option pairs of the item currently being reordered, stored as "super_attribute[id]=value&"
     * segments. getOrderItems rebuilds it for each item and initCartItem reads it straight away,
     * so for each item the build must come before the cart call.
     */
    String customAttributes = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("My Order");
        keyNavigationVisible = "MyOrder";
        initStoreItem();
        getOrder();
        listHandler = new Handler();
        mOrderList = findViewById(R.id.orderList);

        mOrderLayout = findViewById(R.id.order_layout);
        mPrgLayout = findViewById(R.id.imgPrgLout);
        mProgressBar = findViewById(R.id.loading_view);
        mEmptyText = findViewById(R.id.emptyText);
        orderAdapter = new OrderAdapter();
        orderAdapter.setOnItemCheckClickListener(this);
        orderAdapter.setOnItemReorder(this);
        orderAdapter.setOnPaymentConfirmationListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mOrderList.setLayoutManager(layoutManager);
        orderAdapter = new OrderAdapter(this,orderModelArrayList,mOrderList);
        mOrderList.setAdapter(orderAdapter);
        // This only says the RecyclerView's own size does not depend on its contents; items can
        // still be added and removed.
        mOrderList.setHasFixedSize(true);
        initListLoadMore();
    }

    /**
     * Reads the string stored under the key named by R.string.storeFood, or an empty string when
     * none is stored.
     */
    private void initStoreItem()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        storeItem = preferences.getString(getString(R.string.storeFood), "");
    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_order;
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Requests every page loaded so far at once, and replaces the list contents with the result. When
     * nothing remains after filtering, or the server code is not "0", the empty-state text is
     * shown. When offline, only a toast appears.
     */
    public void getOrder()
    {
        if (ConnectionReceiver.isConnected())
        {
            // Asks for page "1" with a page size of page * 10, so every page loaded so far comes
            // back in one answer; with page at 3, this requests 30 orders in one call.
            getSampleApplication().getOrderList("1", String.valueOf(page * 10), new Callback<Response<JsonObject>>()
            {
                @Override
                public void success(Response<JsonObject> response)
                {
                    try {
                        // A status other than 200, a missing "code" field, or a code of "0"
                        // without "model" leaves the list and views unchanged.
                        if (response.code() == 200)
                        {
                            // The Gson body is turned into text and parsed again with org.json;
                            // any parse error falls to the catch below, which only prints it.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            if (jsonObject.has("code"))
                            {
                                if (jsonObject.getString("code").equals("0"))
                                {
                                    if (jsonObject.has("model"))
                                    {
                                        // Clearing before refilling makes the answer the whole
                                        // list, so rows that load-more appended earlier are not
                                        // listed twice.
                                        if (orderModelArrayList.size() > 0)
                                        {
                                            orderModelArrayList.clear();
                                        }

                                        JSONArray jsonArray = jsonObject.getJSONArray("model");
                                        for (int i = 0 ; i < jsonArray.length() ; i++)
                                        {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            // Entries without a "status" field are skipped along
                                            // with the pending-payment ones.
                                            if (object.has("status"))
                                            {
                                                // Orders still pending payment are not listed
                                                if (!object.getString("status").equals("Pending Payment"))
                                                {
                                                    OrderModel model = new OrderModel();

                                                    if (object.has("shipping_address_name"))
                                                    {
                                                        model.setCustomerName(object.getString("shipping_address_name"));
                                                    }
                                                    if (object.has("status"))
                                                    {
                                                        model.setOrderStatus(object.getString("status"));
                                                    }
                                                    if (object.has("created_at"))
                                                    {
                                                        // created_at is parsed as yyyy-MM-dd, and
                                                        // parse(String) ignores any trailing text such as a
                                                        // time. A value that does not parse throws
                                                        // ParseException into the outer catch. That stops
                                                        // the loop with the list only partly refilled and no
                                                        // view update.
                                                        String createdAt = object.getString("created_at");

                                                        // Convert a string such as 2016-03-06 to a timestamp in milliseconds.
                                                        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                                        Date date = dff.parse(createdAt);
                                                        long timestamp = date.getTime();

                                                        // Convert a timestamp in milliseconds to a formatted date.
                                                        Calendar calendar = Calendar.getInstance();
                                                        calendar.setTimeInMillis(timestamp);

                                                        int year = calendar.get(Calendar.YEAR);
                                                        int day = calendar.get(Calendar.DATE);

                                                        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
                                                        // Month name in the default locale.
                                                        String monthName = sdf.format(calendar.getTime());

                                                        // Day is not zero-padded: "2016-03-06" becomes "6
                                                        // Mar 2016" when the default locale is English.
                                                        model.setOrderDate(String.valueOf(day) + " " + monthName + " " + String.valueOf(year));
                                                    }
                                                    if (object.has("order_id"))
                                                    {
                                                        model.setOrderId(object.getString("order_id"));
                                                    }
                                                    if (object.has("grand_total"))
                                                    {
                                                        model.setGrandTotal(object.getString("grand_total"));
                                                    }
                                                    if (object.has("symbol"))
                                                    {
                                                        model.setCurrencySymbol(object.getString("symbol"));
                                                    }
                                                    orderModelArrayList.add(model);
                                                }
                                            }
                                        }
                                        if (orderModelArrayList.size() > 0)
                                        {
                                            // The progress bar and the empty-state view are hidden
                                            // before the list is shown.
                                            mPrgLayout.setVisibility(View.GONE);
                                            mOrderLayout.setVisibility(View.VISIBLE);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        else
                                        {
                                            mOrderLayout.setVisibility(View.GONE);
                                            mPrgLayout.setVisibility(View.VISIBLE);
                                            // Only the progress bar is hidden, so mPrgLayout shows
                                            // just the empty text.
                                            mProgressBar.setVisibility(View.GONE);
                                            mEmptyText.setText(R.string.no_orders_text);
                                        }
                                    }
                                }
                                else
                                {
                                    // This branch does not clear orderModelArrayList, so any
                                    // earlier rows stay in the list while the list view is hidden.
                                    mOrderLayout.setVisibility(View.GONE);
                                    mPrgLayout.setVisibility(View.VISIBLE);
                                    mProgressBar.setVisibility(View.GONE);
                                    mEmptyText.setText(R.string.no_orders_text);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                @Override
                public void failure(MagentoClientError magentoClientError)
                {
                    if(mDialog != null)
                    {
                        mDialog.dismiss();
                    }

                    JSONObject jsonObjError;
                    String message = null;
                    try {
                        // The error body is expected to be JSON with a "message" field. If it is
                        // not, the JSONException is printed and no dialog appears.
                        jsonObjError = new JSONObject(String.valueOf(magentoClientError.getRetrofitErrorBody()));
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                        builder.setTitle("failed");
                        message = jsonObjError.getString("message");
                        builder.setMessage(message);
                        // The button has no action of its own; pressing it only closes the dialog.
                        // Touches outside the dialog are ignored.
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();
                    }
                }
            });
        }
        else
        {
            Toast.makeText(OrderActivity.this,R.string.internet_connection,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemCheckClick(int position, View v)
    {
        try
        {
            if (ConnectionReceiver.isConnected())
            {
                Intent intent = new Intent(OrderActivity.this,ActivityOrderDetail.class);
                intent.putExtra("orderId",orderModelArrayList.get(position).getOrderId());
                startActivity(intent);
            }
            else
            {
                Toast.makeText(OrderActivity.this,R.string.internet_connection,Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onItemReorder(int position, View v)
    {
        try
        {
            if (ConnectionReceiver.isConnected())
            {
                // The dialog stays open until an add-to-cart response arrives in initCartItem, or a
                // request fails.
                mDialog = new ProgressDialog(this);
                mDialog.setMessage(getResources().getString(R.string.loading_please_wait));
                mDialog.setProgress(0);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                getOrderItems(orderModelArrayList.get(position).getOrderId());        }
            else
            {
                Toast.makeText(OrderActivity.this,R.string.internet_connection,Toast.LENGTH_LONG).show();

            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

    }

    @Override
    public void onItemPaymentClick(int position, View v) {

    }

    /**
     * Fetches one order's detail. For each item that has both product_id and qty, it sends a
     * separate add-to-cart request through initCartItem; items missing either field are skipped.
     */
    private void getOrderItems(String orderId)
    {
        try
        {
            if (ConnectionReceiver.isConnected())
            {
                getSampleApplication().getOrderDetail(orderId, new Callback<Response<JsonObject>>()
                {
                    @Override
                    public void success(Response<JsonObject> response)
                    {
                        try
                        {
                            if (response.code() == 200)
                            {
                                JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                // Unlike getOrder, a code other than "0" is ignored here, and no
                                // message is shown.
                                if (jsonObject.has("code") && jsonObject.getString("code").equals("0"))
                                {
                                    if (jsonObject.has("model"))
                                    {
                                        JSONObject order = jsonObject.getJSONObject("model");
                                        if (order.has("items"))
                                        {
                                            JSONArray array = order.getJSONArray("items");
                                            for (int i = 0 ; i < array.length();i++)
                                            {
                                                JSONObject item = array.getJSONObject(i);
                                                OrderModel model = new OrderModel();
                                                if (item.has("name"))
                                                {
                                                    model.setOrderName(item.getString("name"));
                                                }
                                                //sku
                                                if (item.has("sku"))
                                                {
                                                    model.setOrderSkuName(item.getString("sku"));
                                                }
                                                //product_id
                                                if (item.has("product_id"))
                                                {
                                                    // The item's product_id goes into the orderId slot
                                                    // of the model, and initCartItem then sends it as
                                                    // product_id.
                                                    model.setOrderId(item.getString("product_id"));
                                                }
                                                //qty
                                                if (item.has("qty"))
                                                {
                                                    model.setOrderQuantity(item.getString("qty"));
                                                }
                                                //price
                                                if (item.has("price"))
                                                {
                                                    model.setOrderPrice(item.getString("price"));
                                                }
                                                // Reset for each item, so one item's options never
                                                // carry over into the next item's request.
                                                customAttributes = "";
                                                if (item.has("custom_option"))
                                                {
                                                    // org.json returns the text "null" for a JSON null,
                                                    // so items whose custom_option is null are skipped
                                                    // before the value is read as an array.
                                                    if (!item.getString("custom_option").equals("null"))
                                                    {
                                                        JSONArray optionArray = item.getJSONArray("custom_option");
                                                        for (int k = 0 ; k < optionArray.length() ; k++)
                                                        {
                                                            JSONObject object = optionArray.getJSONObject(k);
                                                            if (object.has("option_id") && object.has("option_value"))
                                                            {
                                                                // An option with option_id 92 and option_value 5
                                                                // adds "super_attribute[92]=5&"; options missing
                                                                // either field are dropped.
                                                                customAttributes =   customAttributes + "super_attribute" + "[" + object.getString("option_id") + "]" + "=" + object.getString("option_value") + "&";
                                                            }
                                                        }
                                                    }
                                                }
                                                if (model.getOrderId() != null && model.getOrderQuantity() != null)
                                                {
                                                    initCartItem(model.getOrderId(),model.getOrderQuantity());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            // Any exception ends the item loop; add-to-cart requests already sent
                            // for earlier items are not undone.
                            e.fillInStackTrace();
                        }
                    }
                    @Override
                    public void failure(MagentoClientError magentoClientError)
                    {
                        if (mDialog != null)
                        {
                            mDialog.dismiss();
                        }
                        Toast.makeText(OrderActivity.this,"The order could not be loaded",Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {
                Toast.makeText(OrderActivity.this,R.string.internet_connection,Toast.LENGTH_LONG).show();

            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5)
        {
            isExecutedOnce = true;
        }
        getOrder();
    }

    /**
     * Builds a query string from the product id, the quantity and the current customAttributes,
     * splits it into a parameter map and posts it to addToCart. For product 12, quantity 2 and one
     * option, data is "product_id=12&qty=2&super_attribute[92]=5&".
     */
    private void initCartItem(String productId,String quantity)
    {
        if (ConnectionReceiver.isConnected())
        {
            String id = "product_id=" + productId + "&";
            String qty = "qty=" + quantity + "&";
            // Spaces in option values become %20 here, and splitQuery decodes them back to spaces.
            String data = id + qty + customAttributes.replaceAll(" ","%20");
            Map<String, String> params = new HashMap<>();
            try
            {
                // If decoding fails, params stays an empty map and the request is still sent.
                params = splitQuery(data);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            getSampleApplication().addToCart(params, new Callback<Response<JsonObject>>()
            {
                @Override
                public void success(Response<JsonObject> jsonObjectResponse)
                {
                    try
                    {
                        // Any success reply closes the dialog, whatever its code, so with several
                        // items the first reply to arrive closes it.
                        if (mDialog != null)
                        {
                            mDialog.dismiss();
                        }
                        if (jsonObjectResponse.code() == 200)
                        {
                            JSONObject jsonObject = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                            // Only the first accepted answer opens the cart. isExecutedOnce is
                            // cleared before the cart starts, so later answers for the same order
                            // skip this branch.
                            if (jsonObject.has("code") && jsonObject.getString("code").equals("0") && isExecutedOnce)
                            {
                                isExecutedOnce = false;
                                startActivityForResult(new Intent(OrderActivity.this, CartActivity.class),5);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();
                    }
                }
                @Override
                public void failure(MagentoClientError magentoClientError) {
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                    }
                    Toast.makeText(OrderActivity.this,"The items could not be added to the cart",Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            Toast.makeText(OrderActivity.this,R.string.internet_connection,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns key=value pairs joined by '&' into an ordered map and URL-decodes both sides as UTF-8.
     * String.split drops the empty piece left by a final '&'. Each piece must contain '=', because
     * its index is used to cut the key from the value. A repeated key keeps its first position but
     * takes the last value.
     */
    public Map<String, String> splitQuery(String url) throws UnsupportedEncodingException
    {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = url.split("&");
        for (String pair : pairs)
        {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    /**
     * Registers the adapter's load-more callback. A null entry is appended and shown; one second
     * later it is removed, page is raised, and loadMoreData fetches that page. Because the null is
     * removed first, the new rows are appended directly after the real ones.
     */
    private void initListLoadMore()
    {
        orderAdapter.setOnLoadMoreListener(() -> {
            orderModelArrayList.add(null);
            // Notifications go through mOrderList.post, so the adapter is told about changes from
            // a message on the UI thread rather than inside the listener call.
            mOrderList.post(() -> {
                orderAdapter.notifyDataSetChanged();
            });
            listHandler.postDelayed(() -> {
                orderModelArrayList.remove(orderModelArrayList.size() - 1);
                mOrderList.post(() -> {
                    orderAdapter.notifyDataSetChanged();
                    // page is raised only after the placeholder is gone; loadMoreData's failure
                    // path lowers it again.
                    page++;
                    loadMoreData();

                });

            },1000);
        });
    }


    /**
     * Fetches a single page, numbered by page, with size 10, and appends its orders after the rows
     * already listed. Pending-payment orders are dropped, so fewer than ten rows can be added from
     * a full page. Unlike getOrder, it never clears the list and never switches to the empty-state
     * view.
     */
    private void loadMoreData()
    {
        if (ConnectionReceiver.isConnected())
        {
            getSampleApplication().getOrderList(String.valueOf(page), "10", new Callback<Response<JsonObject>>()
            {
                @Override
                public void success(Response<JsonObject> response)
                {
                    try {
                        if (response.code() == 200)
                        {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            if (jsonObject.has("code"))
                            {
                                if (jsonObject.getString("code").equals("0"))
                                {
                                    if (jsonObject.has("model"))
                                    {

                                        JSONArray jsonArray = jsonObject.getJSONArray("model");
                                        for (int i = 0 ; i < jsonArray.length() ; i++)
                                        {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            if (object.has("status"))
                                            {
                                                // Orders still pending payment are not listed
                                                if (!object.getString("status").equals("Pending Payment"))
                                                {
                                                    OrderModel model = new OrderModel();

                                                    if (object.has("shipping_address_name"))
                                                    {
                                                        model.setCustomerName(object.getString("shipping_address_name"));
                                                    }
                                                    if (object.has("status"))
                                                    {
                                                        model.setOrderStatus(object.getString("status"));
                                                    }
                                                    if (object.has("created_at")) {
                                                        String createdAt = object.getString("created_at");

                                                        // Convert a string such as 2016-03-06 to a timestamp in milliseconds.
                                                        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                                        Date date = dff.parse(createdAt);
                                                        long timestamp = date.getTime();

                                                        // Convert a timestamp in milliseconds to a formatted date.
                                                        Calendar calendar = Calendar.getInstance();
                                                        calendar.setTimeInMillis(timestamp);

                                                        int year = calendar.get(Calendar.YEAR);
                                                        int day = calendar.get(Calendar.DATE);

                                                        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
                                                        // Month name in the default locale.
                                                        String monthName = sdf.format(calendar.getTime());

                                                        model.setOrderDate(String.valueOf(day) + " " + monthName + " " + String.valueOf(year));
                                                    }
                                                    if (object.has("order_id")) {
                                                        model.setOrderId(object.getString("order_id"));
                                                    }
                                                    if (object.has("grand_total")) {
                                                        model.setGrandTotal(object.getString("grand_total"));
                                                    }
                                                    if (object.has("symbol")) {
                                                        model.setCurrencySymbol(object.getString("symbol"));
                                                    }
                                                    orderModelArrayList.add(model);
                                                }

                                            }
                                        }
                                        // The adapter is notified even when every entry on the
                                        // page was filtered out.
                                        orderAdapter.notifyDataSetChanged();

                                    }
                                }
                            }
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Whatever the answer, a later scroll may ask for more again.
                    orderAdapter.setLoaded();
                }
                @Override
                public void failure(MagentoClientError magentoClientError)
                {
                    if(mDialog != null)
                    {
                        mDialog.dismiss();
                    }
                    // The page that failed is asked for again on the next scroll.
                    page--;
                    orderAdapter.setLoaded();

                    JSONObject jsonObjError;
                    String message = null;
                    try {
                        // Builds the same error dialog as getOrder's failure path, and it has the
                        // same rule that the body must carry a "message" field.
                        jsonObjError = new JSONObject(String.valueOf(magentoClientError.getRetrofitErrorBody()));
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                        builder.setTitle("failed");
                        message = jsonObjError.getString("message");
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();
                    }
                }
            });

        }
        else
        {
            // Offline, only a toast appears, and page keeps the value the load-more callback
            // raised it to.
            Toast.makeText(OrderActivity.this,R.string.internet_connection,Toast.LENGTH_LONG).show();
        }
    }
}
