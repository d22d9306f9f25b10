/*
 * Shows a scrolling list of customer reviews, fetched ten at a time from the application's review
 * request. getCustomerReviewList loads page 1 and switches the progress and review layouts. After
 * that, the adapter's load-more callback appends a null placeholder, removes it one second later,
 * advances page and calls loadMoreData, which appends the next page. Both requests parse each JSON
 * entry into a ReviewModel and add it to ratingModelArrayList. That is the same list the adapter
 * was built on, so notifyDataSetChanged is enough to show new rows. Tapping a row opens the
 * reviewed product's detail screen when a connection is available.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.CustomerRatingAdapter;
import com.quanero.interfaces.OnLoadMoreListener;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.ReviewModel;
import com.quanero.receivers.ConnectionReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class CustomerReviewListActivity extends BaseActivity implements CustomerRatingAdapter.ClickListener{
    /**
     * Shared with the adapter by reference. Every add or remove must be followed by
     * notifyDataSetChanged on the main thread, and a null entry stands for the loading row.
     */
    ArrayList<ReviewModel> ratingModelArrayList = new ArrayList<>();
    RecyclerView mReviewList;
    LinearLayout mReviewLyt, mProgressLyt;
    CustomerRatingAdapter customerRatingAdapter;
    /**
     * Built while the activity is constructed on the main thread, so its delayed runnables also
     * run there and may touch the list and the views directly.
     */
    Handler listHandler = new Handler();
    /**
     * One-based number of the page last asked for. It is raised before each load-more request and
     * lowered again when that request fails, so 1 means only the first page has been requested.
     */
    int page = 1;
    String productId,screenType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("Customer Reviews");
        mReviewList = (RecyclerView) findViewById(R.id.reviewList);
        mReviewLyt = (LinearLayout) findViewById(R.id.review_layout);
        mProgressLyt = (LinearLayout) findViewById(R.id.imgPrgLout);
        mReviewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mReviewList.setHasFixedSize(true);
        customerRatingAdapter = new CustomerRatingAdapter();
        customerRatingAdapter.setOnItemClickListener(this);
        // The adapter kept in customerRatingAdapter and attached below is this one, built over
        // ratingModelArrayList so later appends show up without building a new adapter.
        customerRatingAdapter = new CustomerRatingAdapter(CustomerReviewListActivity.this,ratingModelArrayList,mReviewList);
        mReviewList.setAdapter(customerRatingAdapter);
        // The first page is requested before the load-more listener is set up, with page still at
        // 1.
        getCustomerReviewList();
        initListLoadMore();
    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_review;
    }

    private void getCustomerReviewList() {
        // Server code "0" is the only accepted result. Any other code or a missing "model" leaves
        // the screen unchanged; a failure ends the loading and says so.
        getSampleApplication().getCustomerReviewList(String.valueOf(page), "10",new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    // response.body() is a Gson tree turned back into text for org.json. A null
                    // body becomes the text "null", which fails to parse and lands in the catch.
                    JSONObject jsonObj = new JSONObject(String.valueOf(response.body()));
                    if (jsonObj.has("code") && jsonObj.getString("code").equals("0")) {
                        if (jsonObj.has("model")) {
                            JSONArray modelJsonArray = jsonObj.getJSONArray("model");
                            if (modelJsonArray.length() > 0) {
                                for (int j = 0; j < modelJsonArray.length(); j++) {
                                    JSONObject modelObj = modelJsonArray.getJSONObject(j);
                                    ReviewModel model = new ReviewModel();
                                        if (modelObj.has("uname")) {
                                            model.setReviewUserName(modelObj.getString("uname"));
                                        }
                                        if (modelObj.has("product_id")) {
                                            model.setId(modelObj.getString("product_id"));
                                        }
                                        if (modelObj.has("rate_content")) {
                                            model.setReviewDescription(modelObj.getString("rate_content"));
                                        }
                                        if (modelObj.has("rate_title")) {
                                            model.setReviewSummary(modelObj.getString("rate_title"));
                                        }
                                        if (modelObj.has("rate_date")) {
                                            // The date is reparsed from year-month-day order into
                                            // day/month/year for display. A value that does not
                                            // parse throws, which jumps to the catch and drops
                                            // this review and every later one on the page, and the
                                            // views are not updated.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                            Date date = sdf.parse(modelObj.getString("rate_date"));
                                            model.setRateDate(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date));
                                        }
                                        if (modelObj.has("rate_score")) {
                                            // getLong drops any fraction, so a score of 4.5 is
                                            // stored as 4.
                                            model.setRating(modelObj.getLong("rate_score"));
                                        }


                                    if (modelObj.has("product_url")) {
                                        model.setProdImg(modelObj.getString("product_url"));
                                    }

                                    if (modelObj.has("product_name")) {
                                        model.setProdName(modelObj.getString("product_name"));
                                    }

                                    if (modelObj.has("product_sku")) {
                                        model.setProdSkuName(modelObj.getString("product_sku"));
                                    }

                                    // Fields missing from an entry are simply not set, so the
                                    // model keeps its defaults for them.
                                    ratingModelArrayList.add(model);

                                }
                                // Progress is hidden once at least one review is present. An empty
                                // "model" array hides it and the review layout, and says so.
                                if (ratingModelArrayList.size() > 0) {
                                    mReviewLyt.setVisibility(View.VISIBLE);
                                    mProgressLyt.setVisibility(View.GONE);
                                    customerRatingAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mReviewLyt.setVisibility(View.GONE);
                                mProgressLyt.setVisibility(View.GONE);
                                Toast.makeText(CustomerReviewListActivity.this, "No reviews yet", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                } catch (Exception e) {
                    // A parse error is only recorded in the exception, and the progress layout
                    // stays as it was.
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                mProgressLyt.setVisibility(View.GONE);
                Toast.makeText(CustomerReviewListActivity.this, "The reviews could not be loaded", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Both ways out of the screen hand RESULT_OK with an empty intent back to the caller
        // before finishing.
        setResult(RESULT_OK, new Intent());
        finish();
        // Returning false after the explicit finish keeps the superclass from handling up
        // navigation as well.
        return false;

    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Needs customerRatingAdapter to exist already; onCreate calls it right after the first
     * request is sent.
     */
    private void initListLoadMore() {
        customerRatingAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry shows the loading row until the next page arrives
                ratingModelArrayList.add(null);
                // The change is posted to the RecyclerView because load-more is fired from scroll
                // handling, and RecyclerView rejects adapter changes made while it is scrolling or
                // laying out.
                mReviewList.post(new Runnable() {
                    @Override
                    public void run() {
                        customerRatingAdapter.notifyDataSetChanged();
                    }
                });
                // After a fixed 1000 ms the placeholder is taken out again, and only then is the
                // next page requested. The loading row is therefore gone before the new rows
                // arrive.
                listHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the last entry, which is the placeholder as long as nothing else
                        // was appended during the one-second wait.
                        ratingModelArrayList.remove(ratingModelArrayList.size() - 1);
                        mReviewList.post(new Runnable() {
                            @Override
                            public void run() {
                                customerRatingAdapter.notifyDataSetChanged();
                                // page is advanced only here. With page 1 loaded first, the first
                                // scroll asks for page 2, the next for page 3.
                                page += 1;
                                loadMoreData();
                            }
                        });
                    }
                }, 1000);
            }


        });
    }
    private void loadMoreData() {

        // Sends the same request as the first page. New rows are appended without changing the
        // visibility of the layouts, so an empty page adds nothing and shows no message.
        getSampleApplication().getCustomerReviewList(String.valueOf(page), "10",new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject jsonObj = new JSONObject(String.valueOf(response.body()));
                    if (jsonObj.has("code") && jsonObj.getString("code").equals("0")) {
                        if (jsonObj.has("model")) {
                            JSONArray modelJsonArray = jsonObj.getJSONArray("model");
                            if (modelJsonArray.length() > 0) {
                                for (int j = 0; j < modelJsonArray.length(); j++) {
                                    JSONObject modelObj = modelJsonArray.getJSONObject(j);
                                    ReviewModel model = new ReviewModel();
                                    if (modelObj.has("uname")) {
                                        model.setReviewUserName(modelObj.getString("uname"));
                                    }
                                    if (modelObj.has("product_id")) {
                                        model.setId(modelObj.getString("product_id"));
                                    }
                                    if (modelObj.has("rate_content")) {
                                        model.setReviewDescription(modelObj.getString("rate_content"));
                                    }
                                    if (modelObj.has("rate_title")) {
                                        model.setReviewSummary(modelObj.getString("rate_title"));
                                    }
                                    if (modelObj.has("rate_date")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                        Date date = sdf.parse(modelObj.getString("rate_date"));
                                        model.setRateDate(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date));
                                    }
                                    if (modelObj.has("rate_score")) {
                                        model.setRating(modelObj.getLong("rate_score"));
                                    }


                                    if (modelObj.has("product_url")) {
                                        model.setProdImg(modelObj.getString("product_url"));
                                    }

                                    if (modelObj.has("product_name")) {
                                        model.setProdName(modelObj.getString("product_name"));
                                    }

                                    if (modelObj.has("product_sku")) {
                                        model.setProdSkuName(modelObj.getString("product_sku"));
                                    }
                                    ratingModelArrayList.add(model);
                                }


                                // One notify covers the whole page of appended rows.
                                customerRatingAdapter.notifyDataSetChanged();
                                // Of the answers that arrive, only a non-empty page and a
                                // failure reach setLoaded.
                                customerRatingAdapter.setLoaded();
                            }

                        }

                    }

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                // The page that failed is asked for again on the next scroll.
                page -= 1;
                customerRatingAdapter.setLoaded();
            }
        });
    }
    @Override
    public void onItemClick(int position, View view) {
        try {
            // Connectivity is checked before leaving for the detail screen; offline, only a toast
            // is shown.
            if (ConnectionReceiver.isConnected()) {
                Intent detailActivity = new Intent(CustomerReviewListActivity.this, DetailActivity.class);
                // The model's id holds the product_id from the review JSON, so the detail screen
                // receives a product id, not a review id. A position holding the loading
                // placeholder gives a null model, and the resulting exception is swallowed below.
                detailActivity.putExtra("productName", ratingModelArrayList.get(position).getProdName());
                detailActivity.putExtra("productSkuName", ratingModelArrayList.get(position).getProdSkuName());
                detailActivity.putExtra("productId", ratingModelArrayList.get(position).getId());
                startActivityForResult(detailActivity, 3);
            } else {
                Toast.makeText(CustomerReviewListActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
