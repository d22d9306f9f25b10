/*
 * Shows one product page, keyed by the productId extra, and lets the user act on it. onCreate
 * shows the extras' name and SKU at once and, when online, starts the product-detail and
 * review-list requests. The detail reply sets the prices, pictures, stock, descriptions and
 * related products. For a deal it then chains a deal request whose prices overwrite the product's.
 * showPrice leaves cartPrice holding the price the cart button sends. The review form is shown
 * only while ConstantValues.ID is non-empty and loads its rating definitions once;
 * ratingModelArrayList and ratingOptionIds are parallel by index, and onRatingMove and postReview
 * read both.
 */
package com.quanero.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.ProductRatingAdapter;
import com.quanero.adapter.RatingAdapter;
import com.quanero.adapter.RelatedProductAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.ProductItemModel;
import com.quanero.model.RatingModel;
import com.quanero.model.ReviewModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.fragment.CustomOptionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Product page. Started with the extras productName, productSkuName and productId, plus
 * productType "dealProduct" for a daily deal. It shows the product with its pictures, price,
 * stock and descriptions, its reviews and related products, lets a signed-in customer write a
 * review, and adds the product to the cart, the wishlist or the compare list.
 */
public class DetailActivity extends BaseActivity implements
        RatingAdapter.IRatingListener,
        RelatedProductAdapter.ClickListener {

    //Extras
    String productId, productName, productSkuName;
    boolean isDealProduct;

    //Prices: the regular price, the special or deal price (null if none), and the one the option
    //dialog starts from
    String regularPrice, offerPrice, cartPrice;

    //ImageView
    ImageView mProductImage;

    //LinearLayout
    LinearLayout mThumbLyt, mReviewFormLyt, mRelatedLyt;

    //TextView
    TextView mNameTxt, mSkuTxt, mPriceTxt, mSpecialPriceTxt, mSavingTxt, mStockTxt, mShortDescTxt,
            mDescriptionTxt, mReviewEmptyTxt;

    //EditText
    EditText mNicknameEdt, mSummaryEdt, mReviewEdt;

    //RecyclerView
    RecyclerView mReviewList, mRatingList, mRelatedList;

    //ArrayList
    ArrayList<ReviewModel> reviewModelArrayList = new ArrayList<>();
    /**
     * Rows of the review form. Index i here matches index i of ratingOptionIds, because
     * getRatingList fills both in the same loop.
     */
    ArrayList<RatingModel> ratingModelArrayList = new ArrayList<>();
    /**
     * Positions match the related adapter's rows, which onItemClick indexes directly.
     */
    ArrayList<ProductItemModel> relatedArrayList = new ArrayList<>();

    //Option ids of each rating, ordered by their value, so that n stars pick the n-th option
    ArrayList<ArrayList<String>> ratingOptionIds = new ArrayList<>();

    //Adapter
    RatingAdapter ratingAdapter;
    /**
     * Stays null until a product with at least one related item loads, which is why onResume
     * checks it.
     */
    RelatedProductAdapter relatedProductAdapter;

    /**
     * One set of Glide options, shared by the main picture and every thumbnail.
     */
    RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.ic_place_holder).fitCenter();

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        productName = intent.getStringExtra("productName");
        productSkuName = intent.getStringExtra("productSkuName");
        // The literal is compared against the extra, so a missing productType gives false rather
        // than an exception.
        isDealProduct = "dealProduct".equals(intent.getStringExtra("productType"));

        // The title keeps the extra's name; a name returned by the detail call updates only
        // mNameTxt.
        setActivityTitle(productName);

        mProductImage = (ImageView) findViewById(R.id.detailImage);
        mThumbLyt = (LinearLayout) findViewById(R.id.detailThumbs);
        mNameTxt = (TextView) findViewById(R.id.detailName);
        mSkuTxt = (TextView) findViewById(R.id.detailSku);
        mPriceTxt = (TextView) findViewById(R.id.detailPrice);
        mSpecialPriceTxt = (TextView) findViewById(R.id.detailSpecialPrice);
        mSavingTxt = (TextView) findViewById(R.id.detailDealSaving);
        mStockTxt = (TextView) findViewById(R.id.detailStock);
        mShortDescTxt = (TextView) findViewById(R.id.detailShortDescription);
        mDescriptionTxt = (TextView) findViewById(R.id.detailDescription);
        mReviewList = (RecyclerView) findViewById(R.id.detailReviewList);
        mReviewEmptyTxt = (TextView) findViewById(R.id.detailReviewEmpty);
        mReviewFormLyt = (LinearLayout) findViewById(R.id.detailReviewForm);
        mRatingList = (RecyclerView) findViewById(R.id.detailRatingList);
        mNicknameEdt = (EditText) findViewById(R.id.detailReviewNickname);
        mSummaryEdt = (EditText) findViewById(R.id.detailReviewSummary);
        mReviewEdt = (EditText) findViewById(R.id.detailReviewText);
        mRelatedLyt = (LinearLayout) findViewById(R.id.detailRelatedLayout);
        mRelatedList = (RecyclerView) findViewById(R.id.detailRelatedList);
        Button mAddToCartBtn = (Button) findViewById(R.id.detailAddToCart);
        Button mAddToWishListBtn = (Button) findViewById(R.id.detailAddToWishList);
        Button mAddToCompareBtn = (Button) findViewById(R.id.detailAddToCompare);
        Button mSubmitReviewBtn = (Button) findViewById(R.id.detailSubmitReview);

        // The extras show at once; the detail call fills in the rest.
        mNameTxt.setText(productName);
        mSkuTxt.setText(productSkuName);

        mReviewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mReviewList.setNestedScrollingEnabled(false);
        mRatingList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRatingList.setNestedScrollingEnabled(false);
        mRelatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mAddToCartBtn.setOnClickListener(v -> onAddToCartClick());
        mAddToWishListBtn.setOnClickListener(v -> onAddToWishListClick());
        mAddToCompareBtn.setOnClickListener(v -> addToCompare());
        mSubmitReviewBtn.setOnClickListener(v -> postReview());

        // Offline, only the extras' name and SKU are shown and no request is retried here. The
        // progress dialog opened here is closed only by getProductDetail's callbacks, not by the
        // review request.
        if (ConnectionReceiver.isConnected()) {
            showProgressDialog();
            getProductDetail();
            getReviewList();
        } else Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        // Runs whether or not the device is online; showReviewForm itself checks the connection
        // before fetching ratings.
        showReviewForm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The related products' listener is static: a DetailActivity opened from a related
        // product replaces it, so it is taken back whenever this page shows again.
        if (ratingAdapter != null) ratingAdapter.setOnRatingClickListener(this);
        if (relatedProductAdapter != null) relatedProductAdapter.setOnItemCheckClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateCartMenu(menu, false);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // An OK result with an empty intent makes the caller's onActivityResult run, which for
        // another DetailActivity refreshes its cart badge and review form.
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish and super.onBackPressed so the caller still receives it.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Whatever came back (sign-in rc 3, the cart rc 4, another product page rc 3), the cart and
     * the signed-in state may have changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCartItem(badgeIcons);
        showReviewForm();
    }

    /**
     * Reads {code, model:{name, sku, price, special_price|null, image_url, images:[url],
     * short_description, description, is_in_stock, related:[{entity_id, name, sku, price,
     * image_url}]}}. A deal then also loads its deal price.
     */
    private void getProductDetail() {
        getSampleApplication().getProductDetail(productId, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    // Dismissing first closes the dialog even when the parsing below throws.
                    dismissDialog();
                    // A null body becomes the text "null", which JSONObject cannot parse; the
                    // exception is caught and the page keeps its extras.
                    JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")) {
                        JSONObject model = jsonRootObject.getJSONObject("model");
                        if (model.has("name")) {
                            productName = model.getString("name");
                            mNameTxt.setText(productName);
                        }
                        if (model.has("sku")) {
                            productSkuName = model.getString("sku");
                            mSkuTxt.setText(productSkuName);
                        }
                        if (model.has("price")) {
                            regularPrice = model.getString("price");
                        }
                        // A JSON null reads as the text "null": no special price.
                        if (model.has("special_price") && !model.getString("special_price").equals("null")) {
                            offerPrice = model.getString("special_price");
                        }
                        // Painted now with the product's own prices; for a deal, getDealDetail
                        // repaints later with "Deal price: ".
                        showPrice("Special price: ");
                        // If showPictures throws, the stock, descriptions, related products and
                        // deal request below are all skipped for this load.
                        showPictures(model);
                        if (model.has("is_in_stock")) {
                            // org.json's getBoolean accepts true and false as booleans or as the
                            // strings "true" and "false".
                            mStockTxt.setText(model.getBoolean("is_in_stock") ? "In stock" : "Out of stock");
                        }
                        if (model.has("short_description")) {
                            // Html.fromHtml turns the shop's HTML markup into styled text rather
                            // than showing the tags.
                            mShortDescTxt.setText(Html.fromHtml(model.getString("short_description")));
                        }
                        if (model.has("description")) {
                            mDescriptionTxt.setText(Html.fromHtml(model.getString("description")));
                        }
                        if (model.has("related")) {
                            showRelated(model.getJSONArray("related"));
                        }
                        // Started only after a successful detail read, so deal prices always
                        // arrive after the product prices and replace them.
                        if (isDealProduct) {
                            getDealDetail();
                        }
                    } else if (jsonRootObject.has("msg")) {
                        Toast.makeText(DetailActivity.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                // On failure only the dialog closes; the page keeps the extras and shows no
                // message.
                dismissDialog();
            }
        });
    }

    /**
     * Reads {code, model:{regular_price, deal_price, save}}. Any other code means no running
     * deal, and the page keeps the product's own prices.
     */
    private void getDealDetail() {
        getSampleApplication().dealProductDetail(productId, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")) {
                        JSONObject model = jsonRootObject.getJSONObject("model");
                        // The price row repaints only when deal_price is present. Without
                        // regular_price, the product's own price stays as the struck-through one.
                        if (model.has("deal_price")) {
                            if (model.has("regular_price")) {
                                regularPrice = model.getString("regular_price");
                            }
                            // offerPrice is now non-null, so showPrice strikes through the regular
                            // price and cartPrice becomes the deal price.
                            offerPrice = model.getString("deal_price");
                            showPrice("Deal price: ");
                        }
                        if (model.has("save")) {
                            // save is shown exactly as sent, with no currency symbol added.
                            mSavingTxt.setText("You save " + model.getString("save"));
                            mSavingTxt.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {

            }
        });
    }

    /**
     * With a special or deal price, the regular price is struck through and the offer shown
     * below it; the offer is also the price the option dialog starts from.
     */
    private void showPrice(String offerLabel) {
        // Example: with priceSymbol "$", regular "20" and offer "15", this row reads "$ 20" struck
        // through, the special row reads "Special price: $ 15", and cartPrice is "15". A missing
        // price leaves regularPrice null, which prints as "null".
        mPriceTxt.setText(ConstantValues.priceSymbol + " " + regularPrice);
        if (offerPrice != null) {
            // The flag is OR'd in here and masked out below, so showPrice can run twice (product,
            // then deal) without touching the view's other paint flags.
            mPriceTxt.setPaintFlags(mPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mSpecialPriceTxt.setText(offerLabel + ConstantValues.priceSymbol + " " + offerPrice);
            mSpecialPriceTxt.setVisibility(View.VISIBLE);
            cartPrice = offerPrice;
        } else {
            mPriceTxt.setPaintFlags(mPriceTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mSpecialPriceTxt.setVisibility(View.GONE);
            cartPrice = regularPrice;
        }
    }

    /**
     * image_url is the main picture; with more than one entry in images, a row of thumbnails
     * switches the main picture.
     */
    private void showPictures(JSONObject model) throws Exception {
        String mainImage = null;
        // A JSON null reads back as the text "null" and is treated as no main picture.
        if (model.has("image_url") && !model.getString("image_url").equals("null")) {
            mainImage = model.getString("image_url");
        }
        ArrayList<String> images = new ArrayList<>();
        if (model.has("images")) {
            JSONArray imageArray = model.getJSONArray("images");
            for (int i = 0; i < imageArray.length(); i++) {
                images.add(imageArray.getString(i));
            }
        }
        // With no usable image_url, the first gallery entry becomes the main picture.
        if (mainImage == null && images.size() > 0) {
            mainImage = images.get(0);
        }
        if (mainImage != null) {
            Glide.with(this).load(mainImage).apply(imageOptions).into(mProductImage);
        }

        // Earlier thumbnails are removed first so a second load does not duplicate the row.
        mThumbLyt.removeAllViews();
        // A single picture is already the main picture, so no thumbnail row is shown for it.
        if (images.size() > 1) {
            // Converts 64dp and 4dp to pixels; at density 2.0 a thumbnail is 128 px square with 8
            // px margins.
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            for (final String image : images) {
                ImageView thumb = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                thumb.setLayoutParams(params);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each listener captures its own final URL, so tapping a thumbnail swaps exactly
                // that picture into the main view.
                thumb.setOnClickListener(v -> Glide.with(DetailActivity.this).load(image).apply(imageOptions).into(mProductImage));
                Glide.with(this).load(image).apply(imageOptions).into(thumb);
                mThumbLyt.addView(thumb);
            }
            mThumbLyt.setVisibility(View.VISIBLE);
        } else {
            mThumbLyt.setVisibility(View.GONE);
        }
    }

    /**
     * Related products use the catalog item keys: entity_id, name, sku, price, image_url.
     */
    private void showRelated(JSONArray related) throws Exception {
        // getString throws on an entry missing name, price, sku or entity_id. That abandons the
        // whole list and propagates to getProductDetail's catch, which also skips the deal
        // request.
        relatedArrayList.clear();
        for (int i = 0; i < related.length(); i++) {
            JSONObject item = related.getJSONObject(i);
            ProductItemModel model = new ProductItemModel();
            model.setCategoryName(item.getString("name"));
            model.setCategoryPrice(item.getString("price"));
            model.setCategorySkuName(item.getString("sku"));
            model.setCategoryItemId(item.getString("entity_id"));
            if (item.has("image_url")) {
                model.setCategoryValueImage(item.getString("image_url"));
            }
            relatedArrayList.add(model);
        }
        // An empty list hides the section and creates no adapter, so relatedProductAdapter stays
        // null.
        if (relatedArrayList.size() > 0) {
            relatedProductAdapter = new RelatedProductAdapter(this, relatedArrayList);
            relatedProductAdapter.setOnItemCheckClickListener(this);
            mRelatedList.setAdapter(relatedProductAdapter);
            mRelatedLyt.setVisibility(View.VISIBLE);
        } else {
            mRelatedLyt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position, View v, int count) {
        if (ConnectionReceiver.isConnected()) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("productName", relatedArrayList.get(position).getCategoryName());
            intent.putExtra("productSkuName", relatedArrayList.get(position).getCategorySkuName());
            intent.putExtra("productId", relatedArrayList.get(position).getCategoryItemId());
            // Request code 3; when the user returns, onActivityResult refreshes this page's cart
            // badge and review form.
            startActivityForResult(intent, 3);
        } else Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Loads the first ten reviews: {code, model:[{review_id, nickname, title, detail,
     * created_at, ratings:[{rating_code, percent}]}]}, percent on a 0-100 scale.
     */
    private void getReviewList() {
        getSampleApplication().getReviewList(productId, "1", "10", new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")) {
                        // Cleared only after a code "0" reply, so a failed refresh leaves the
                        // current reviews on screen.
                        reviewModelArrayList.clear();
                        JSONArray model = jsonRootObject.getJSONArray("model");
                        for (int i = 0; i < model.length(); i++) {
                            JSONObject reviewObj = model.getJSONObject(i);
                            ReviewModel reviewModel = new ReviewModel();
                            if (reviewObj.has("review_id")) {
                                reviewModel.setId(reviewObj.getString("review_id"));
                            }
                            if (reviewObj.has("nickname")) {
                                reviewModel.setReviewUserName(reviewObj.getString("nickname"));
                            }
                            if (reviewObj.has("title")) {
                                reviewModel.setReviewSummary(reviewObj.getString("title"));
                            }
                            if (reviewObj.has("detail")) {
                                reviewModel.setReviewDescription(reviewObj.getString("detail"));
                            }
                            if (reviewObj.has("created_at")) {
                                reviewModel.setRateDate(formatDate(reviewObj.getString("created_at")));
                            }
                            // ProductRatingAdapter hands this list to a RatingAdapter, so it must
                            // not be null. "Review" rows are read-only and take a 0-100 rating.
                            ArrayList<RatingModel> ratings = new ArrayList<>();
                            if (reviewObj.has("ratings")) {
                                JSONArray ratingArray = reviewObj.getJSONArray("ratings");
                                for (int j = 0; j < ratingArray.length(); j++) {
                                    JSONObject ratingObj = ratingArray.getJSONObject(j);
                                    RatingModel ratingModel = new RatingModel();
                                    ratingModel.setRatingType(ratingObj.getString("rating_code"));
                                    // percent is kept on its 0-100 scale, for example 80 becomes
                                    // 80.0f. It is not converted to stars here.
                                    ratingModel.setRating((float) ratingObj.getDouble("percent"));
                                    ratingModel.setIsReview("Review");
                                    ratings.add(ratingModel);
                                }
                            }
                            // Stored through setOptionId even when empty, so every review carries
                            // a non-null ratings list.
                            reviewModel.setOptionId(ratings);
                            reviewModelArrayList.add(reviewModel);
                        }
                        mReviewList.setAdapter(new ProductRatingAdapter(DetailActivity.this, reviewModelArrayList));
                        // The empty-state text shows only when the reply held zero reviews.
                        mReviewEmptyTxt.setVisibility(reviewModelArrayList.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {

            }
        });
    }

    /**
     * "yyyy-MM-dd..." becomes "dd/MM/yyyy"; anything else is shown as sent.
     */
    private String formatDate(String date) {
        try {
            // parse reads only the leading yyyy-MM-dd part and ignores any trailing time. Text it
            // cannot parse throws, and the catch returns the string unchanged.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The review form is for signed-in customers only; its ratings load the first time it shows.
     */
    private void showReviewForm() {
        // An empty ConstantValues.ID means signed out, so the form is hidden.
        if (!ConstantValues.ID.equals("")) {
            mReviewFormLyt.setVisibility(View.VISIBLE);
            // A null ratingAdapter means the ratings have not loaded yet. Once loaded they are
            // never refetched, while a failed load is retried the next time this runs (onCreate,
            // onActivityResult, onCartSignOut).
            if (ratingAdapter == null && ConnectionReceiver.isConnected()) {
                getRatingList();
            }
        } else {
            mReviewFormLyt.setVisibility(View.GONE);
        }
    }

    /**
     * Reads {code, model:[{rating_id, rating_code, options:[{option_id, value}]}]}, value 1-5.
     */
    private void getRatingList() {
        getSampleApplication().getRatingList(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")) {
                        // Both lists are cleared together to keep their indexes parallel.
                        ratingModelArrayList.clear();
                        ratingOptionIds.clear();
                        JSONArray model = jsonRootObject.getJSONArray("model");
                        for (int i = 0; i < model.length(); i++) {
                            JSONObject ratingObj = model.getJSONObject(i);
                            RatingModel ratingModel = new RatingModel();
                            ratingModel.setId(ratingObj.getString("rating_id"));
                            ratingModel.setRatingType(ratingObj.getString("rating_code"));
                            // Any isReview other than "Review" makes RatingAdapter's row editable
                            // and report the stars to onRatingMove.
                            ratingModel.setIsReview("Rating");
                            ratingModelArrayList.add(ratingModel);

                            final ArrayList<JSONObject> options = new ArrayList<>();
                            // A rating without options throws, which aborts the whole load and
                            // leaves ratingAdapter null, so a later showReviewForm retries.
                            JSONArray optionArray = ratingObj.getJSONArray("options");
                            for (int j = 0; j < optionArray.length(); j++) {
                                options.add(optionArray.getJSONObject(j));
                            }
                            // Sorting by value maps stars to options: values 3, 1, 2 with ids c,
                            // a, b sort to a, b, c, so one star picks a. optDouble gives NaN for a
                            // missing value, and Double.compare places NaN last.
                            Collections.sort(options, (a, b) -> Double.compare(a.optDouble("value"), b.optDouble("value")));
                            ArrayList<String> optionIds = new ArrayList<>();
                            for (JSONObject option : options) {
                                optionIds.add(option.getString("option_id"));
                            }
                            ratingOptionIds.add(optionIds);
                        }
                        // Created only after every rating parsed, so a partial failure leaves no
                        // adapter and no half-built form.
                        ratingAdapter = new RatingAdapter(DetailActivity.this, ratingModelArrayList);
                        ratingAdapter.setOnRatingClickListener(DetailActivity.this);
                        mRatingList.setAdapter(ratingAdapter);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {

            }
        });
    }

    /**
     * A rating bar of the review form moved: n stars select the rating's n-th option as
     * selectedId; no stars clear it.
     */
    @Override
    public void onRatingMove(int pos, float rating) {
        // Guards against a position reported before the lists are filled or after they are
        // cleared.
        if (pos < 0 || pos >= ratingModelArrayList.size()) return;
        RatingModel ratingModel = ratingModelArrayList.get(pos);
        ArrayList<String> optionIds = ratingOptionIds.get(pos);
        ratingModel.setRating(rating);
        // Stars are rounded and capped by the option count. For example, 3.6 rounds to 4 and picks
        // the 4th option; with only 3 options, 5 stars pick the 3rd; and 0.4 rounds to 0, which
        // clears the selection.
        int stars = Math.min(Math.round(rating), optionIds.size());
        ratingModel.setSelectedId(stars > 0 ? optionIds.get(stars - 1) : null);
        ratingModel.setRatingSelect(stars > 0);
    }

    /**
     * Text checks stop at the first blank field. After that every loaded rating row must have a
     * selection; if no ratings have loaded, the loop adds nothing and the review is posted without
     * ratings.
     */
    private void postReview() {
        String nickname = mNicknameEdt.getText().toString().trim();
        String summary = mSummaryEdt.getText().toString().trim();
        String detail = mReviewEdt.getText().toString().trim();
        if (nickname.isEmpty()) {
            mNicknameEdt.setError("Please enter a nickname");
            return;
        }
        if (summary.isEmpty()) {
            mSummaryEdt.setError("Please enter a summary");
            return;
        }
        if (detail.isEmpty()) {
            mReviewEdt.setError("Please enter your review");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("nickname", nickname);
        params.put("title", summary);
        params.put("detail", detail);
        for (RatingModel ratingModel : ratingModelArrayList) {
            if (ratingModel.getSelectedId() == null) {
                Toast.makeText(this, "Please rate " + ratingModel.getRatingType(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Each rating is sent as the key ratings[<rating_id>] mapped to the chosen option_id.
            params.put("ratings[" + ratingModel.getId() + "]", ratingModel.getSelectedId());
        }
        if (ConnectionReceiver.isConnected()) {
            showProgressDialog();
            getSampleApplication().postReviewList(params, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        dismissDialog();
                        JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                        if (jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")) {
                            // optString returns "" for a missing msg, which selects the fallback
                            // "Review submitted".
                            Toast.makeText(DetailActivity.this, jsonRootObject.optString("msg").isEmpty() ? "Review submitted" : jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            mNicknameEdt.setText("");
                            mSummaryEdt.setText("");
                            mReviewEdt.setText("");
                            // A new adapter over unrated rows clears the stars.
                            for (RatingModel ratingModel : ratingModelArrayList) {
                                ratingModel.setRating(0);
                                ratingModel.setSelectedId(null);
                                ratingModel.setRatingSelect(false);
                            }
                            ratingAdapter = new RatingAdapter(DetailActivity.this, ratingModelArrayList);
                            ratingAdapter.setOnRatingClickListener(DetailActivity.this);
                            mRatingList.setAdapter(ratingAdapter);
                            // Reloads the review list so it reflects the shop's current reviews
                            // after the post.
                            getReviewList();
                        } else if (jsonRootObject.has("msg")) {
                            Toast.makeText(DetailActivity.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError error) {
                    // A failed post keeps the typed text and the chosen stars, so the user can
                    // resend.
                    dismissDialog();
                }
            });
        } else Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Signed-in customers, and guests where guest checkout is allowed, may add to the cart, as in
     * CustomOptionFragment; everyone else signs in first.
     */
    private void onAddToCartClick() {
        // Guests pass only when guest checkout is enabled; everyone else goes to sign-in below.
        if (!ConstantValues.ID.equals("") || ConstantValues.isGuestCheckOut) {
            if (ConnectionReceiver.isConnected()) {
                showProgressDialog();
                // Sends whatever cartPrice showPrice last set; that is null until the detail call
                // has succeeded.
                addProductToCart(productId, productName, cartPrice);
            } else Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        } else {
            // Request code 3; after sign-in, onActivityResult refreshes the cart and may reveal
            // the review form.
            startActivityForResult(new Intent(this, SignInActivity.class), 3);
        }
    }

    @Override
    public void onCartSignOut() {
        // CustomOptionFragment got code "5": the session is gone.
        userLogout();
        // Recomputes the form's visibility from ConstantValues.ID after userLogout.
        showReviewForm();
    }

    private void onAddToWishListClick() {
        // The wishlist needs a signed-in customer, while the compare list below has no sign-in
        // check.
        if (ConstantValues.ID.equals("")) {
            startActivityForResult(new Intent(this, SignInActivity.class), 3);
        } else if (ConnectionReceiver.isConnected()) {
            showProgressDialog();
            getSampleApplication().addWishList(productId, shopReply("Added to Wishlist"));
        } else Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
    }

    private void addToCompare() {
        if (ConnectionReceiver.isConnected()) {
            showProgressDialog();
            getSampleApplication().addToCompareList(productId, shopReply("Added to compare list"));
        } else Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Closes the progress dialog and shows done on code "0", else the shop's msg.
     */
    private Callback<Response<JsonObject>> shopReply(String done) {
        // A new callback per call, each capturing its own done text.
        return new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    dismissDialog();
                    JSONObject jsonRootObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")) {
                        Toast.makeText(DetailActivity.this, done, Toast.LENGTH_SHORT).show();
                    } else if (jsonRootObject.has("msg")) {
                        Toast.makeText(DetailActivity.this, jsonRootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                dismissDialog();
            }
        };
    }

    //Show Progress Indicator
    private void showProgressDialog() {
        // Closing any open dialog first keeps at most one dialog referenced by mDialog.
        dismissDialog();
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.processing));
        mDialog.setProgress(0);
        // This blocks only taps outside the dialog; it does not stop the dialog being cancelled by
        // other means.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void dismissDialog() {
        // The isShowing check lets this run when no dialog is open or it was already dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
