package com.quanero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.ProductGridListAdapter;
import com.quanero.adapter.SortAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CategoryModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.fragment.BottomSheetFragment;
import com.quanero.ui.fragment.CustomOptionFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * A category's products, page by page, as a grid or a list, sorted and filtered as the shop does.
 * SearchActivity shows a keyword's products the same way.
 */
public class ProductActivity extends BaseActivity implements ProductGridListAdapter.ClickListener,
        ProductGridListAdapter.IProductCartListener, SortAdapter.ClickListener {
    static final int PAGE_SIZE = 10;
    static final int FILTER_REQUEST = 2;
    /**
     * The shop's order and direction for each sort sheet row, in BottomSheetFragment's order.
     */
    static final String[][] SORT_ORDERS = {{"price", "asc"}, {"price", "desc"}, {"name", "asc"}, {"entity_id", "desc"}};

    RecyclerView mProductList;
    ProgressBar mProgress;
    TextView mEmptyTxt, mSwitchTxt;
    ProductGridListAdapter productAdapter;
    ArrayList<CategoryModel> productArrayList = new ArrayList<>();
    BottomSheetFragment sortSheet;
    String screenType, categoryId, searchKeyword, searchData;
    String order = "entity_id", dir = "desc";
    Map<String, String> filters = new LinkedHashMap<>();
    int page = 1;
    boolean lastPage;

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_product;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getIntent().getStringExtra("productId");
        screenType = getIntent().getStringExtra("screenType");
        setActivityTitle(getIntent().getStringExtra("category_name"));
        // A new listing starts with no filter chips and the default sort.
        FilterActivity.filterArrayList.clear();
        FilterActivity.filteredKeyValue.clear();
        SearchActivity.selectionSort.clear();
        mProductList = findViewById(R.id.productList);
        mProgress = findViewById(R.id.loading_view);
        mEmptyTxt = findViewById(R.id.emptyText);
        mSwitchTxt = findViewById(R.id.switchButton);
        mProductList.setLayoutManager(new GridLayoutManager(this, 2));
        productAdapter = new ProductGridListAdapter(this, productArrayList, mProductList);
        productAdapter.setOnProductItemListener(this);
        productAdapter.setOnItemCartClickListener(this);
        productAdapter.setOnLoadMoreListener(() -> {
            if (!lastPage) {
                productArrayList.add(null);
                productAdapter.notifyItemInserted(productArrayList.size() - 1);
                page++;
                loadProducts();
            }
        });
        mProductList.setAdapter(productAdapter);
        mSwitchTxt.setOnClickListener(view -> switchView());
        findViewById(R.id.sortButton).setOnClickListener(view -> showSort());
        findViewById(R.id.filterButton).setOnClickListener(view -> showFilter());
        if (categoryId != null) {
            reload();
        }
    }

    /**
     * Asks the shop for the first page again, with the current keyword, filters and sort.
     */
    void reload() {
        page = 1;
        lastPage = false;
        productArrayList.clear();
        productAdapter.notifyDataSetChanged();
        mEmptyTxt.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        loadProducts();
    }

    private void loadProducts() {
        if (!ConnectionReceiver.isConnected()) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        if ("searchScreen".equals(screenType)) {
            params.put("q", searchKeyword);
        } else {
            params.put("cat", categoryId);
            params.put("q", "a");
        }
        params.putAll(filters);
        params.put("order", order);
        params.put("dir", dir);
        getSampleApplication().getSearchProduct("searchproducts", params, String.valueOf(page), String.valueOf(PAGE_SIZE), new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    if (productArrayList.size() > 0 && productArrayList.get(productArrayList.size() - 1) == null) {
                        productArrayList.remove(productArrayList.size() - 1);
                    }
                    JSONObject model = new JSONObject(String.valueOf(response.body())).getJSONObject("model");
                    if (model.has("attributes")) {
                        searchData = model.getJSONArray("attributes").toString();
                    }
                    JSONArray products = model.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        CategoryModel categoryModel = new CategoryModel();
                        categoryModel.setProductId(product.getString("entity_id"));
                        categoryModel.setCategoryName(product.getString("name"));
                        categoryModel.setCategorySkuName(product.getString("sku"));
                        categoryModel.setCategoryPrice(product.getString("price"));
                        categoryModel.setCategoryImageValue(product.optString("image_url"));
                        productArrayList.add(categoryModel);
                    }
                    lastPage = products.length() < PAGE_SIZE;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                productAdapter.notifyDataSetChanged();
                productAdapter.setLoaded();
                mProgress.setVisibility(View.GONE);
                if (productArrayList.isEmpty()) {
                    mEmptyTxt.setText("No products found");
                    mEmptyTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                mProgress.setVisibility(View.GONE);
                productAdapter.setLoaded();
            }
        });
    }

    /**
     * The adapter's scroll listener needs a grid layout manager in grid mode.
     */
    private void switchView() {
        boolean grid = productAdapter.toggleItemViewType();
        mProductList.setLayoutManager(grid ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        mProductList.setAdapter(productAdapter);
        mSwitchTxt.setText(grid ? "List" : "Grid");
    }

    private void showSort() {
        ConstantValues.selectionBottom = "sort";
        new SortAdapter().setOnItemCheckClickListener(this);
        sortSheet = new BottomSheetFragment();
        sortSheet.show(getSupportFragmentManager(), "sort");
    }

    @Override
    public void onItemCheckClick(int pos, View item) {
        if (pos < 0) {
            return;
        }
        for (int i = 0; i < SearchActivity.selectionSort.size(); i++) {
            SearchActivity.selectionSort.get(i).setSelected(i == pos);
        }
        order = SORT_ORDERS[pos][0];
        dir = SORT_ORDERS[pos][1];
        sortSheet.dismiss();
        reload();
    }

    private void showFilter() {
        if (searchData == null) {
            return;
        }
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("screenType", screenType);
        intent.putExtra("searchData", searchData);
        intent.putExtra("searchKeyword", searchKeyword);
        startActivityForResult(intent, FILTER_REQUEST);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST && resultCode == RESULT_OK && data != null) {
            filters.clear();
            ArrayList<Map<String, Object>> applied = (ArrayList<Map<String, Object>>) data.getSerializableExtra("attrValue");
            for (Map<String, Object> filter : applied) {
                filters.put(String.valueOf(filter.get("code")), String.valueOf(filter.get("value")));
            }
            reload();
        } else if (badgeIcons != null) {
            getCartItem(badgeIcons);
        }
    }

    @Override
    public void onProductItemClick(int position, View v) {
        if (position < 0) {
            return;
        }
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("productName", productArrayList.get(position).getCategoryName());
        intent.putExtra("productSkuName", productArrayList.get(position).getCategorySkuName());
        intent.putExtra("productId", productArrayList.get(position).getProductId());
        startActivityForResult(intent, 3);
    }

    /**
     * A product with options opens CustomOptionFragment; one without goes straight into the cart.
     */
    @Override
    public void onItemCartClick(int position, View v) {
        if (position < 0) {
            return;
        }
        if (ConstantValues.ID.equals("") && !ConstantValues.isGuestCheckOut) {
            startActivityForResult(new Intent(this, SignInActivity.class), 3);
            return;
        }
        CategoryModel product = productArrayList.get(position);
        addProductToCart(product.getProductId(), product.getCategoryName(), product.getCategoryPrice());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateCartMenu(menu, false);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
