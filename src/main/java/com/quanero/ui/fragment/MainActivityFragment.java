/*
 * Builds the shop's home screen from server data: a banner carousel, a vertical list of category
 * sections that each hold a few products, and a horizontal strip of daily deals. onActivityCreated
 * starts the banner request and wires the lists, then initHeight sizes the carousel and starts the
 * category and deal requests. The category answer adds one header per active category and starts
 * one product request per header; those answers are stored into productHeaderArray by section
 * index, and the list is refreshed once every section has answered. Item taps open detail,
 * category or sign-in screens, while cart taps go through getCustomOption, which either shows an
 * option dialog or calls addToCart directly. The progress dialog in mDialog is shared by all cart
 * paths, and the static cartUpdateClickListener is told when an item has been added.
 */
package com.quanero.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.ProductCategoryAdapter;
import com.quanero.adapter.ProductDealAdapter;
import com.quanero.adapter.ProductHeaderAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.ProductHeaderModel;
import com.quanero.model.ProductItemModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.activity.BaseActivity;
import com.quanero.ui.activity.DealsAllActivity;
import com.quanero.ui.activity.DetailActivity;
import com.quanero.ui.activity.ProductActivity;
import com.quanero.ui.activity.SignInActivity;
import com.quanero.ui.custom.AutoSwitcherViewPager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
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
 * Acts as the click and cart listener for the header, category and deal adapters, so each tap
 * comes back here with the positions needed to look up the model in productHeaderArray or
 * productDealListArray.
 */
public class MainActivityFragment extends BaseFragment implements ProductHeaderAdapter.ClickListener,
        ProductCategoryAdapter.ClickListener,
        ProductCategoryAdapter.ICartListener,ProductDealAdapter.ICartListener,
        ProductDealAdapter.ClickListener {

    /**
     * Callback the hosting screen registers through setCartItemListener; it is invoked after a
     * product has been added to the cart, either directly by addToCart or from the option dialog.
     */
    public interface ICartUpdateClickListener {
        void onCartClick();
    }
    /**
     * One carousel page showing a single banner image; instances come from create so the image URL
     * travels in the arguments bundle rather than in a constructor.
     */
    public static class ProductSliderFragment extends Fragment {
        String productImage;

        /**
         * Puts the URL under the "productImage" key; onCreate reads the same key, so both must
         * change together.
         */
        public static ProductSliderFragment create(String productImage) {
            ProductSliderFragment fragment = new ProductSliderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("productImage", productImage);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_main_product_slider, container, false);
            ImageView imageView = (ImageView) v.findViewById(R.id.productSliderImage);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getActivity()).load(productImage).into(imageView);
            return v;
        }

        /**
         * The framework calls onCreate before onCreateView, so productImage is already read from
         * the arguments when Glide loads it into the view.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            productImage = getArguments().getString("productImage");
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    /**
     * mProductGridList shows the category sections, mProductGridCategory the deal strip;
     * mProductMnLout and mProgressLout swap visibility depending on whether any section was found.
     */
    RecyclerView mProductGridList;
    LinearLayout mProductMnLout,mProgressLout,mDealsLyt;

    /**
     * Banner image URLs, one per carousel page; ProductCarouselAdapter reads its count and items
     * straight from this list.
     */
    ArrayList<String> productCarouselItem = new ArrayList<>();
    /**
     * One header per active category, in server order; the position in this list is the
     * sectionIndex that initCategory and the click callbacks use to find a section.
     */
    ArrayList<ProductHeaderModel> productHeaderArray = new ArrayList<>();
    /**
     * Deals shown in the horizontal strip; onDealCartClick and onDealItemClick index into it with
     * the adapter position.
     */
    ArrayList<ProductItemModel> productDealListArray = new ArrayList<>();
    ProductHeaderAdapter productHeaderAdapter;
    AutoSwitcherViewPager mProductPager;
    RecyclerView mProductGridCategory;
    PagerAdapter productCarouselAdapter;
    ProductDealAdapter productDealAdapter;
    TextView mTxtBrand,mViewAllDeals;
    /**
     * Progress dialog created anew on each cart tap and dismissed by whichever getCustomOption or
     * addToCart callback finishes the request.
     */
    ProgressDialog mDialog;
    /**
     * Static, so it is shared by every instance of this fragment and the last value set through
     * setCartItemListener is the one used.
     */
    static ICartUpdateClickListener cartUpdateClickListener;
    /**
     * Number of category product requests that have answered, compared against
     * productHeaderArray.size() to decide when to refresh the section list.
     */
    int visibleCnt = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        mProductPager = (AutoSwitcherViewPager) rootView.findViewById(R.id.productPager);
        mProductGridList = (RecyclerView) rootView.findViewById(R.id.productMnList);
        mProductGridCategory = (RecyclerView) rootView.findViewById(R.id.categoryGridMnList);
        mProductMnLout = (LinearLayout) rootView.findViewById(R.id.mainLout);
        mProgressLout = (LinearLayout) rootView.findViewById(R.id.imgPrgLout);
        mDealsLyt = (LinearLayout) rootView.findViewById(R.id.dealsLyt);
        mTxtBrand = (TextView) rootView.findViewById(R.id.txtBrand);
        mViewAllDeals = (TextView) rootView.findViewById(R.id.viewAllDeals);

        return rootView;
    }

    /**
     * The carousel starts hidden and only appears once getBannerList finds at least one banner.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProductPager.setVisibility(View.GONE);
        getBannerList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mProductGridList.setLayoutManager(linearLayoutManager);
        mProductGridList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayouts = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mProductGridCategory.setLayoutManager(linearLayouts);
        mProductGridCategory.setNestedScrollingEnabled(false);
        // A placeholder adapter so initCategory callbacks have an adapter to notify;
        // getProductItems replaces it with one that holds the real headers.
        productHeaderAdapter = new ProductHeaderAdapter();
        productHeaderAdapter.setOnHeaderClickListener(this);
        ProductCategoryAdapter productCategoryAdapter = new ProductCategoryAdapter();
        productCategoryAdapter.setOnItemCheckClickListener(this);
        productCategoryAdapter.setOnCartClickListener(this);
        productDealAdapter = new ProductDealAdapter();
        productDealAdapter.setOnDealCartClickListener(this);
        productDealAdapter.setOnDealItemCheckClickListener(this);
        // The deals view-all link opens the full deals screen with the same request code 3 used by
        // every other screen this fragment starts.
        mViewAllDeals.setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), DealsAllActivity.class), 3));
        // Runs last because it both sizes the carousel and starts the category and deal requests,
        // which need the layout managers and adapters set above.
        initHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The deal adapter's listeners are static: DealsAllActivity takes them, so they come back here.
        productDealAdapter.setOnDealCartClickListener(this);
        productDealAdapter.setOnDealItemCheckClickListener(this);
    }

    /**
     * Gives the carousel a height that is a fixed fraction of the screen height and then starts
     * the content requests.
     */
    private void initHeight() {
        LinearLayout.LayoutParams sliderParams;
        // Example: a 1920 px tall phone screen gives 1920 / 5.2 = 369.23, cut to 369 px, while a
        // 1280 px tall tablet gives 1280 / 2.9 = 441.37, cut to 441 px.
        int screenHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            if (getActivity().getResources().getBoolean(R.bool.isTablet)) {
                sliderParams  = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,(int)(screenHeight / 2.9));
            } else {
                sliderParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,(int)(screenHeight / 5.2));
            }
            mProductPager.setLayoutParams(sliderParams);
            getProductItems();
            getDealsOfDay();
    }

    /**
     * Fills productCarouselItem from the banner response and attaches a fresh carousel adapter;
     * only an HTTP 200 answer whose "code" is "0" and that carries a "model" array changes
     * anything.
     */
    private void getBannerList() {
        getSampleApplication().getBannerLst(new Callback<Response<JsonObject>>() {

            @Override
            public void success(Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        if (jsonObject.has("code")) {
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                if (jsonObject.has("model")) {
                                    // The "model" value is read as a string and parsed again as an
                                    // array, so each entry is turned into its string form before
                                    // it is stored as an image URL.
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("model"));
                                    // Cleared so that a recreated view does not list the banners twice.
                                    productCarouselItem.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        productCarouselItem.add(String.valueOf(jsonArray.get(i)));
                                    }
                                    if (productCarouselItem.size() > 0) {
                                        mProductPager.setVisibility(View.VISIBLE);
                                        // Uses the child fragment manager because the carousel
                                        // pages are nested inside this fragment.
                                        productCarouselAdapter = new ProductCarouselAdapter(getChildFragmentManager());
                                        mProductPager.setAdapter(productCarouselAdapter);
                                    } else {
                                        mProductPager.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError magentoApiException) {
            }
        });
    }

    /**
     * Without a connection only a toast is shown and no section list is built, so the progress
     * layout stays as the layout file sets it.
     */
    private void getProductItems() {
        if (ConnectionReceiver.isConnected()) {
            getSampleApplication().getCategoryProduct(new Callback<Response<JsonObject>>() {

                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        // The "model" text is parsed twice: once into the local array walked below
                        // and once into the shared ConstantValues.mainCategoryJson for other
                        // screens.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("model"));

                        ConstantValues.mainCategoryJson = new JSONArray(jsonObject.getString("model"));
                        // Cleared so that a recreated view starts its sections and their count anew.
                        productHeaderArray.clear();
                        visibleCnt = 0;
                        // Counts only the categories that pass the is_active check, so it always
                        // equals the index the header gets in productHeaderArray.
                        int sectionIndex = 0;
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject categoryDetail = jsonArray.getJSONObject(index);
                            // Only the presence of the is_active key is checked, not its value, so
                            // a category that carries the key with any value gets a section.
                            if(categoryDetail.has("is_active")) {
                                ProductHeaderModel productHeaderModel = new ProductHeaderModel();
                                productHeaderModel.setHeaderTitle(categoryDetail.getString("name"));

                                if (categoryDetail.has("image_url")) {
                                    // A category without an image sends the text "false" here, and
                                    // in that case no image is set on the header.
                                    if (!categoryDetail.getString("image_url").equals("false")) {
                                        productHeaderModel.setCategoryImage(categoryDetail.getString("image_url"));
                                    }
                                }
                                // The server may send the position under a key with a trailing
                                // space, so that spelling is tried first; without either key the
                                // section's own index is used as its sort position.
                                if (categoryDetail.has("position ")) {
                                    productHeaderModel.setSortPosition(categoryDetail.getString("position "));
                                } else if (categoryDetail.has("position")) {
                                    productHeaderModel.setSortPosition(categoryDetail.getString("position"));
                                } else {
                                    productHeaderModel.setSortPosition(String.valueOf(sectionIndex));
                                }
                                // Starts the product request for this section with the index the
                                // header will have once it is added a few lines below.
                                initCategory(categoryDetail.getString("category_id"), sectionIndex);

                                // Each header starts with an empty product list; initCategory
                                // replaces it when its answer arrives.
                                ArrayList<ProductItemModel> productItemList = new ArrayList<>();
                                productHeaderModel.setProductID(categoryDetail.getString("category_id"));
                                // A category without a "children" array counts none, so its header
                                // is still added.
                                productHeaderModel.setProductCount(String.valueOf(categoryDetail.has("children") ? categoryDetail.getJSONArray("children").length() : 0));
                                productHeaderModel.setAllItemsInSection(productItemList);
                                productHeaderArray.add(productHeaderModel);
                                sectionIndex++;
                            }
                        }
                        // An empty list keeps the progress layout showing instead of the main
                        // layout.
                        if (productHeaderArray.size() > 0) {
                            productHeaderAdapter = new ProductHeaderAdapter(getActivity(), productHeaderArray);
                            mProductGridList.setAdapter(productHeaderAdapter);
                            mProductMnLout.setVisibility(View.VISIBLE);
                            mProgressLout.setVisibility(View.GONE);
                        } else {
                            mProductMnLout.setVisibility(View.GONE);
                            mProgressLout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError magentoApiException) {
                    mTxtBrand.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the products of one category, whose id arrives as sku, passing fixed listing arguments
     * along with it, and writes them into the header at sectionIndex.
     */
    public void initCategory(String sku, int sectionIndex) {
            getSampleApplication().getProductItems("catalog", "1", "5", "entity_id",
                    "desc", sku, new Callback<Response<JsonObject>>() {
                         @Override
                        public void success(Response<JsonObject> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            JSONArray jsonArray = jsonObject.getJSONArray("model");
                            ArrayList<ProductItemModel> productItemList = new ArrayList<>();

                            // Each product records its sectionIndex through setCount, so the
                            // adapter can tell which section an item belongs to.
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject categoryDetail = jsonArray.getJSONObject(index);
                                ProductItemModel productItemModel = new ProductItemModel();
                                productItemModel.setCategoryName(categoryDetail.getString("name"));
                                productItemModel.setCategoryPrice(categoryDetail.getString("price"));
                                productItemModel.setCategorySkuName(categoryDetail.getString("sku"));
                                productItemModel.setCategoryItemId(categoryDetail.getString("entity_id"));

                                if (categoryDetail.has("image_url")) {
                                    productItemModel.setCategoryValueImage(categoryDetail.getString("image_url"));
                                }
                                productItemModel.setCount(sectionIndex);
                                // The price with tax is stored as the special price; the plain
                                // "price" above is the category price.
                                if (categoryDetail.has("regular_price_with_tax")) {
                                    productItemModel.setSpecialPrice(categoryDetail.getString("regular_price_with_tax"));
                                }

                                // org.json reads a JSON null through getString as the text "null",
                                // so these checks leave a missing sale date unset rather than
                                // storing that text.
                                if (categoryDetail.has("special_from_date"))
                                    if (!categoryDetail.getString("special_from_date").equals("null")) {
                                        productItemModel.setFromDate(categoryDetail.getString("special_from_date"));
                                    }
                                if (categoryDetail.has("special_to_date"))
                                    if (!categoryDetail.getString("special_to_date").equals("null")) {
                                        productItemModel.setToDate(categoryDetail.getString("special_to_date"));
                                    }
                                productItemList.add(productItemModel);
                            }
                            // Answers can arrive in any order; each one only touches its own
                            // section, so the order does not matter.
                            productHeaderArray.get(sectionIndex).setAllItemsInSection(productItemList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Counts answered category requests, failed ones too. The header list is
                        // refreshed once, when every section has had its answer.
                        visibleCnt++;
                        if (productHeaderArray.size() == visibleCnt) {
                            productHeaderAdapter.notifyDataSetChanged();
                        }
                    }
                    // Counted like a success so a single failed section does not stop the list
                    // from being refreshed; that section keeps its empty product list.
                    @Override
                    public void failure(MagentoClientError magentoApiException) {
                        visibleCnt++;
                        if (productHeaderArray.size() == visibleCnt) {
                            productHeaderAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    /**
     * Rebuilds the deals strip from the daily deals answer; a new ProductDealAdapter is created
     * each time, and the strip is hidden when no deal comes back.
     */
    private void getDealsOfDay() {
        getSampleApplication().dailyDealsList(new Callback<Response<JsonObject>>() {

            @Override
            public void success(Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        // The old deals are dropped as soon as an HTTP 200 arrives, before the
                        // body is checked, so a 200 with a non-zero "code" leaves the list empty
                        // while the old adapter stays attached.
                        if (productDealListArray.size() > 0) {
                            productDealListArray.clear();
                        }
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        if (jsonObject.has("code")) {
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                if (jsonObject.has("model")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("model");
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        JSONObject categoryDetail = jsonArray.getJSONObject(index);

                                        ProductItemModel productItemModel = new ProductItemModel();
                                        // Each field is optional, so a deal missing a key keeps
                                        // that model field unset instead of failing the whole
                                        // list.
                                        if (categoryDetail.has("product_name"))
                                            productItemModel.setCategoryName(categoryDetail.getString("product_name"));
                                        if (categoryDetail.has("sku"))
                                            productItemModel.setCategorySkuName(categoryDetail.getString("sku"));
                                        if (categoryDetail.has("regular_price")) {
                                        // Prices keep two decimals: 12.99 stays "12.99" and 45
                                        // shows "45.00"; deal_price below is read the same way.
                                        productItemModel.setCategoryPrice(String.format(Locale.US, "%.2f", categoryDetail.getDouble("regular_price")));
                                    }
                                        if (categoryDetail.has("product_id"))
                                            productItemModel.setCategoryItemId(categoryDetail.getString("product_id"));
                                        if (categoryDetail.has("image_url"))
                                            productItemModel.setCategoryValueImage(categoryDetail.getString("image_url"));
                                        if (categoryDetail.has("deal_price")) {
                                            productItemModel.setSpecialPrice(String.format(Locale.US, "%.2f", categoryDetail.getDouble("deal_price")));
                                        }
                                        if (categoryDetail.has("start_time")) {
                                            productItemModel.setFromDate(categoryDetail.getString("start_time"));
                                        }
                                        if (categoryDetail.has("close_time")) {
                                            productItemModel.setToDate(categoryDetail.getString("close_time"));
                                        }

                                        // The "save" value is kept as sent and shown as the offer
                                        // percentage.
                                        if (categoryDetail.has("save")) {
                                            productItemModel.setOfferPercent(categoryDetail.getString("save"));
                                        }
                                        // Every deal is marked visible and tagged "Main" so the
                                        // deal adapter can tell these items from the ones on the
                                        // full deals screen.
                                        productItemModel.setIsVisible(true);
                                        productItemModel.setIsDealActivity("Main");

                                        productDealListArray.add(productItemModel);

                                    }
                                    if (productDealListArray.size() > 0) {
                                        productDealAdapter = new ProductDealAdapter(getActivity(), productDealListArray);
                                        mProductGridCategory.setAdapter(productDealAdapter);
                                        mDealsLyt.setVisibility(View.VISIBLE);
                                    } else {
                                        mDealsLyt.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError magentoApiException) {
            }
        });
    }

    /**
     * Decides whether a special price applies today from optional start and end dates: both dates
     * require today strictly between them, only a start requires today after it, only an end
     * requires today before it, and neither makes it always true. Example: from the 1st, to the
     * 10th and today the 5th returns true; today the 10th returns false, because before is strict.
     */
    private boolean isSpecialPriceVisible(String mSpecialFromDate, String mSpecialToDate, Date mFromDate, Date mToDate, Date todayDate) {
        // The String arguments only say whether each bound exists; the comparisons use the
        // matching Date arguments, which must be non-null whenever their String is.
        if (mSpecialFromDate != null && mSpecialToDate != null)
            return (todayDate.after(mFromDate)) && todayDate.before(mToDate);
        else if (mSpecialFromDate != null)
            return todayDate.after(mFromDate);
        else
            return mSpecialToDate == null || todayDate.before(mToDate);
    }
    @Override
    public void onItemHeaderClick(int itemPosition, View v) {
        try {
            if (ConnectionReceiver.isConnected()) {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("productId", productHeaderArray.get(itemPosition).getProductID());
                intent.putExtra("category_name", productHeaderArray.get(itemPosition).getHeaderTitle());
                intent.putExtra("screenType","Category");
                startActivityForResult(intent, 3);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    @Override
    public void onItemClick(int itemPosition, View v, int sectionPosition) {
        try {
            if (ConnectionReceiver.isConnected()) {
                Intent i = new Intent(getActivity(), DetailActivity.class);
                i.putExtra("productName", productHeaderArray.get(sectionPosition).getAllItemsInSection().get(itemPosition).getCategoryName());
                i.putExtra("productSkuName", productHeaderArray.get(sectionPosition).getAllItemsInSection().get(itemPosition).getCategorySkuName());
                i.putExtra("productId", productHeaderArray.get(sectionPosition).getAllItemsInSection().get(itemPosition).getCategoryItemId());
                startActivityForResult(i, 3);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }


    /**
     * Builds carousel pages from productCarouselItem, making a new ProductSliderFragment for each
     * position that is requested.
     */
    private class ProductCarouselAdapter extends FragmentStatePagerAdapter {
        ProductCarouselAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ProductSliderFragment.create(productCarouselItem.get(position));
        }

        @Override
        public int getCount() {
            return productCarouselItem.size();
        }

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page when the data
         * changes, rather than keeping pages for positions it already has.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onCartClick(int itemPosition, View v, int sectionPosition) {
        if (!ConstantValues.ID.equals("")) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getResources().getString(R.string.processing));
            mDialog.setProgress(0);
            mDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be closed by touching outside it; it stays until a getCustomOption
            // or addToCart callback dismisses it.
            mDialog.show();
            getCustomOption(productHeaderArray.get(sectionPosition).getAllItemsInSection().get(itemPosition).getCategoryName(),
                    productHeaderArray.get(sectionPosition).getAllItemsInSection().get(itemPosition).getCategoryPrice(),
                    productHeaderArray.get(sectionPosition).getAllItemsInSection().get(itemPosition).getCategoryItemId(),itemPosition);
        } else {
            Intent i = new Intent(getActivity(), SignInActivity.class);
            startActivityForResult(i, 3);
        }
    }

    /*To get the custom option of product items */
    private void getCustomOption(final String pName, final String pPrice, String pId, final int itemPosition) {
        try {
            getSampleApplication().getCustomOption(pId, new Callback<Response<JsonObject>>() {

                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        if (jsonObject.has("model")) {
                            if (jsonObject.getJSONObject("model").length() > 0) {
                                // The dialog is only dismissed on this branch; on the addToCart
                                // branches it stays open until addToCart's callback closes it.
                                if (mDialog != null)
                                    mDialog.dismiss();
                                Bundle b = new Bundle();
                                b.putString("option", String.valueOf(jsonObject));
                                b.putString("name", pName);
                                b.putString("price", pPrice);
                                b.putString("productId", pId);
                                FragmentManager fm = getFragmentManager();
                                CustomOptionFragment alertDialog = new CustomOptionFragment();
                                alertDialog.setArguments(b);
                                // The option dialog gets the shared cart listener for successful
                                // adds and the host activity's userLogout, so the host must be a
                                // BaseActivity.
                                alertDialog.setOnCartUpdate(cartUpdateClickListener::onCartClick);
                                alertDialog.setCartItemListener(((BaseActivity) getActivity())::userLogout);
                                alertDialog.show(fm, "Sample Fragment");
                            } else {
                                addToCart(pId);
                            }
                        } else {
                            addToCart(pId);
                        }
                    }catch (Exception e){
                        if (mDialog != null)
                            mDialog.dismiss();
                        e.fillInStackTrace();
                    }

                }

                @Override
                public void failure(MagentoClientError magentoApiException) {
                    Log.d("ee", "" + magentoApiException);
                    if (mDialog != null)
                        mDialog.dismiss();
                    Toast.makeText(getActivity(), "Not added to cart", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /*To add product to cart*/
    private void addToCart(String pId) {
        if (ConnectionReceiver.isConnected()) {
            // Example: pId "42" gives "product_id=42&qty=1&", and splitQuery turns it into
            // product_id → 42 and qty → 1 in that order.
            String input = "product_id=" + pId + "&";
            String inputQty = input + "qty=1&";
            Map<String, String> all;
            all = new HashMap<>();
            try {
                // If decoding throws, the request still goes out with the empty map created above.
                all = splitQuery(inputQty);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getSampleApplication().addToCart(all, new Callback<Response<JsonObject>>() {

                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        if (mDialog != null)
                            mDialog.dismiss();
                        if (response.code() == 200) {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            if (jsonObject.has("code")) {
                                // Code "0" means the item was added, so the host is told to
                                // refresh its cart; any other code shows the server's "msg" if
                                // present.
                                if (jsonObject.getString("code").equals("0")) {
                                    cartUpdateClickListener.onCartClick();
                                    Toast.makeText(getActivity(), "Added to cart", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (jsonObject.has("msg")) {
                                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError magentoApiException) {
                    if (mDialog != null)
                        mDialog.dismiss();
                    Toast.makeText(getActivity(), "Not added to cart", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (mDialog != null)
                mDialog.dismiss();
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Splits a query string into ordered key-value pairs, cutting each pair at its first "=" and
     * URL-decoding both sides as UTF-8. Trailing empty parts are dropped by String.split, a
     * repeated key keeps its last value, and a part without "=", such as an empty query, makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    @Override
    public void onDealCartClick(int itemPosition, View v) {
        try {
            if (!ConstantValues.ID.equals("")) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getResources().getString(R.string.processing));
            mDialog.setProgress(0);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            getCustomOption(productDealListArray.get(itemPosition).getCategoryName(),
                    productDealListArray.get(itemPosition).getCategoryPrice(),
                    productDealListArray.get(itemPosition).getCategoryItemId(),itemPosition);
        }else if (ConstantValues.isGuestCheckOut) {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage(getResources().getString(R.string.processing));
        mDialog.setProgress(0);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        getCustomOption(productDealListArray.get(itemPosition).getCategoryName(),
                productDealListArray.get(itemPosition).getCategoryPrice(),
                productDealListArray.get(itemPosition).getCategoryItemId(),itemPosition);
    }else{
            Intent i = new Intent(getActivity(), SignInActivity.class);
            startActivityForResult(i, 3);
        }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    @Override
    public void onDealItemClick(int itemPosition, View v) {
        try {
            if (ConnectionReceiver.isConnected()) {
                Intent i = new Intent(getActivity(), DetailActivity.class);
                i.putExtra("productType", "dealProduct");
                i.putExtra("productName", productDealListArray.get(itemPosition).getCategoryName());
                i.putExtra("productSkuName", productDealListArray.get(itemPosition).getCategorySkuName());
                i.putExtra("productId", productDealListArray.get(itemPosition).getCategoryItemId());
                startActivityForResult(i, 3);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Stores the listener in the static field, so it replaces any listener set earlier by any
     * instance of this fragment.
     */
    public void setCartItemListener(ICartUpdateClickListener cartUpdateClickListener) {
        MainActivityFragment.cartUpdateClickListener = cartUpdateClickListener;
    }
}
