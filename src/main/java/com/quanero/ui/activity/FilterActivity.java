/*
 * Shows the search filter screen. It parses a JSON array of filter attributes passed in the
 * launching intent into one model per attribute, then places two fragments built from the same
 * arguments. The chosen key/value maps are returned as the result. Chosen filters live in static
 * lists shared with the fragments and with other screens, and are shown as removable chips;
 * removing a chip re-runs the product search with the remaining filters and rebuilds the attribute
 * list from the reply. The clear menu item drops all chips and searches again with only the
 * category or keyword. On create, the fragment's static selection collections are emptied before
 * any view is looked up.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.interfaces.FilterEventListener;
import com.quanero.interfaces.FilterListener;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.FilterModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.fragment.FilterCategoryFragment;
import com.quanero.ui.fragment.FilterTypeFragment;
import com.quanero.utils.AutoCompleteBubble.ChipLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FilterActivity extends BaseActivity implements ChipLayout.ChipItemChangeListener {
    TextView mApplyBtn;
    RelativeLayout mFilterLout;
    /**
     * Passed to both fragments as "brandArray"; the clear action resets the applied flag of each
     * entry.
     */
    ArrayList<FilterModel> brandFilterModel = new ArrayList<>();
    ArrayList<String> colorIds = new ArrayList<>();
    ArrayList<String> brandIds = new ArrayList<>();
    public static ArrayList<String> categorySelection = new ArrayList<>();
    ArrayList<FilterModel> categoryModel = new ArrayList<>();
    LinearLayout mFilterPrgLout;
    /**
     * Chip labels, one per applied filter. Being static, they outlive this activity and are shown
     * again on the next open; onChipRemoved keeps this list in step with filteredKeyValue.
     */
    public static List<String> filterArrayList = new ArrayList<>();
    FilterListener filterListener;
    FilterCategoryFragment filterCategoryFragment;
    ChipLayout chipLayout;
    String catPair;
    String screenType;
    /**
     * Applied filters as maps with "code" and "value" keys, where the code "cat" carries the
     * category. This list is the result extra on apply and the source of each new query after a
     * chip is removed; a map is matched to its chip when any of its values equals the chip label.
     */
    public static ArrayList<Map<String, Object>> filteredKeyValue = new ArrayList<>();
    /**
     * Static, so the clear action of any instance reaches the listener registered last.
     */
    static FilterEventListener filterEventListener;
    String searchKeyword;
    TextView mEmptyTxt;
    String categoryId;
    ProgressBar mProgressBar;
    /**
     * JSON array text of filter attributes; it is replaced by the "attributes" array of each
     * search reply before the list is rebuilt.
     */
    String searchData;
    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_filter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, searchData stays null, so no attribute list or fragment is built and
        // only the chips can show.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            colorIds = extras.getStringArrayList("colorId");
            brandIds = extras.getStringArrayList("brandId");
            categoryId=extras.getString("categoryId");
            screenType=extras.getString("screenType");
            searchData=extras.getString("searchData");
            searchKeyword=extras.getString("searchKeyword");
        }
        // Empties only the fragment's selections; filterArrayList and filteredKeyValue are left
        // alone and carry over from earlier visits.
        filterClearItems();
        setActivityTitle("Filter");
        mApplyBtn = findViewById(R.id.applyButton);
        mFilterLout = findViewById(R.id.filterLout);
        mFilterPrgLout = findViewById(R.id.imgFilLout);
        mEmptyTxt=findViewById(R.id.emptyText);
        chipLayout=findViewById(R.id.chipText);
        chipLayout.setOnChipItemChangeListener(this);
        mProgressBar = findViewById(R.id.loading_view);
        mApplyBtn.setOnClickListener(view -> {
            // filterCategoryFragment is assigned only in getAttribute, that is, after at least one
            // attribute was parsed. Without it nothing can be picked: the chips stand as they are.
            filterListener = filterCategoryFragment;
            if (filterListener != null) {
                filterListener.filterEventListener(view);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("attrValue", filteredKeyValue));
                finish();
            }
        });
        if (searchData!=null){
            initCategoryItem();
        }
        if (filterArrayList.size()> 0) {
            chipLayout.setVisibility(View.VISIBLE);
            chipLayout.setText(filterArrayList);
        }else {
            chipLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds one argument bundle for both fragments: the whole attribute JSON plus, from the first
     * model, its input type, items JSON and code, so the type fragment opens on the first
     * attribute. Both transactions replace whatever fragment each container held, so a rebuild
     * after a search reply swaps in fresh fragments. Creating filterCategoryFragment here is what
     * switches the apply button from returning at once to delegating to the fragment.
     */
    private void getAttribute(){
        try {
            if (searchData!=null){
                mFilterLout.setVisibility(View.VISIBLE);
                mFilterPrgLout.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("filterCategorySelection", "Category1");
                bundle.putParcelableArrayList("brandArray", brandFilterModel);
                bundle.putString("jsonAttribute", searchData);
                bundle.putString("screenType", screenType);
                if (categoryModel.size() > 0) {
                    bundle.putString("inputType", categoryModel.get(0).getSelectAttrItem());
                    bundle.putString("attrValue", categoryModel.get(0).getJsonAttributeValue());
                    bundle.putString("attrKey", categoryModel.get(0).getAttributeCode());
                }
                FilterTypeFragment filterTypeFragment = new FilterTypeFragment();
                filterTypeFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.parentCatLout, filterTypeFragment).commit();
                filterCategoryFragment = new FilterCategoryFragment();
                filterCategoryFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.parentCatFilLout, filterCategoryFragment).commit();
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Empties the four static selection collections held by FilterCategoryFragment; the size
     * checks only skip collections that are already empty.
     */
    private void filterClearItems(){
        try {
            if (FilterCategoryFragment.attrValueId.size()>0){
                FilterCategoryFragment.attrValueId.clear();
            }
            if (FilterCategoryFragment.keyValuePair.size()>0){
                FilterCategoryFragment.keyValuePair.clear();
            }
            if (FilterCategoryFragment.attrKeyId.size()>0){
                FilterCategoryFragment.attrKeyId.clear();
            }
            if (FilterCategoryFragment.categorySelectedPrice.size()>0){
                FilterCategoryFragment.categorySelectedPrice.clear();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    public void setCustomClickListener(FilterEventListener filterEventListener) {
        FilterActivity.filterEventListener = filterEventListener;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up and back both report RESULT_CANCELED, so the caller receives no filter values this
        // way.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear:
                try {
                    // Clear runs in this order: brand flags reset, the registered listener
                    // notified, chips and key values dropped (only when chips exist), a new search
                    // with the base query requested, then the fragment selections emptied. The
                    // search reply arrives later, so the emptying happens before the list is
                    // rebuilt.
                    for (int i = 0; i < brandFilterModel.size(); i++) {
                        brandFilterModel.get(i).setFilterApplied(false);
                    }
                    filterEventListener.onFilterClick();
                    if (filterArrayList.size() > 0) {
                        filterArrayList.clear();
                        chipLayout.setVisibility(View.GONE);
                        filteredKeyValue.clear();
                    }
                    clearFilter();
                    filterClearItems();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Rebuilds categoryModel from searchData. Each array element with a "code" becomes a model
     * carrying its label, input type, code and raw "items" text, and only index 0 is flagged for
     * the highlighted background. Input "multiselect" is stored as "select", so inputs [price,
     * multiselect] become [price, select]. A non-empty array leads to getAttribute; an empty one
     * shows the empty message, and keeps the chips visible when filters are applied so they can
     * still be removed.
     */
    private void initCategoryItem(){
        try {
            if (searchData!=null) {
                if (categoryModel.size() > 0) {
                    categoryModel.clear();
                }
                // If searchData is not a JSON array, this throws and the catch leaves the screen
                // as it was.
                JSONArray attributeArray = new JSONArray(searchData);
                if (attributeArray.length() > 0) {
                    for (int j = 0; j < attributeArray.length(); j++) {
                        JSONObject attributeObject = attributeArray.getJSONObject(j);
                        if (attributeObject.has("code")) {
                            FilterModel filterModel = new FilterModel();
                            if (attributeObject.has("label")) {
                                filterModel.setCategoryName(attributeObject.getString("label"));
                            }
                            if (attributeObject.has("input")) {
                                if (!attributeObject.getString("input").equals("multiselect")){
                                    filterModel.setSelectAttrItem(attributeObject.getString("input"));
                                }else {
                                    filterModel.setSelectAttrItem("select");
                                }
                            }
                            if (attributeObject.has("code")) {
                                filterModel.setAttributeCode(attributeObject.getString("code"));
                            }else if (attributeObject.has("label")) {
                                filterModel.setAttributeCode(attributeObject.getString("label"));
                            }
                            if (attributeObject.has("items")) {
                                filterModel.setJsonAttributeValue(attributeObject.getString("items"));
                            }
                            if (j == 0) {
                                filterModel.setCategoryBackground(true);
                            } else {
                                filterModel.setCategoryBackground(false);
                            }
                            categoryModel.add(filterModel);
                        }
                    }
                    getAttribute();

                }else if (filterArrayList.size()>0){
                    mFilterLout.setVisibility(View.VISIBLE);
                    mFilterPrgLout.setVisibility(View.VISIBLE);
                    chipLayout.setVisibility(View.VISIBLE);
                    chipLayout.setText(filterArrayList);
                    mEmptyTxt.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mEmptyTxt.setText("No more filters available.Please clear the filter and try some other criteria.");
                }else {
                    mFilterLout.setVisibility(View.GONE);
                    mFilterPrgLout.setVisibility(View.VISIBLE);
                    mEmptyTxt.setVisibility(View.VISIBLE);
                    mEmptyTxt.setText("No more filters available.Please clear the filter and try some other criteria.");
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Requests products with only the base query: "cat=<categoryId>&q=a&" on the category screen,
     * or "q=<keyword>&" on the search screen. Spaces become %20 and splitQuery decodes them back,
     * so the keyword "red shoe" gives "q=red%20shoe&" and then the map {q=red shoe}. A 200 reply
     * with a "model" object triggers initCategoryItem, after swapping in model.attributes when
     * that array is present; if it is absent, the old searchData is parsed again. Other codes and
     * failures change nothing.
     */
    private void clearFilter(){
        if (ConnectionReceiver.isConnected()) {
            Map<String,String> params = new HashMap<>();
            try {
                String catQuery;
                if (!screenType.equals("searchScreen")) {
                    catQuery = "cat=" + categoryId + "&";
                    catQuery += "q=a&";
                }else {
                    catQuery = "q=" + searchKeyword+"&";
                }
                params = splitQuery(catQuery.replaceAll(" ", "%20"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getSampleApplication().getSearchProduct("searchproducts", params,"1","10", new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        if(response.code()==200) {
                            JSONObject jsonObject=new JSONObject(String.valueOf(response.body()));
                            if (jsonObject.has("model")){
                                JSONObject modelObject=jsonObject.getJSONObject("model");
                                if (modelObject.has("attributes")) {
                                    searchData=null;
                                    JSONArray attributeArray = modelObject.getJSONArray("attributes");
                                    searchData = attributeArray.toString();
                                }
                                FilterActivity.this.initCategoryItem();
                            }
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                @Override
                public void failure(MagentoClientError error) {
                }
            });
        }else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Splits on "&" (String.split drops the trailing empty piece) and then on the first "=" of
     * each piece, URL-decoding key and value as UTF-8. For example, "cat=12&q=a&" gives {cat=12,
     * q=a} in that order. Every piece must contain "=", and a repeated key keeps its last value.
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
    public void onChipAdded(int position, String item) {

    }

    /**
     * Drops the chip's label and the first key/value map that holds that label. With no chips left
     * it reloads the way clear does. Otherwise it rebuilds the query from the remaining maps,
     * putting the "cat" pair last, or the launch categoryId when no "cat" map remains. Maps
     * {code=color, value=5} and {code=cat, value=12} give "color=5&cat=12&". If chips remain but
     * no maps do, no request is sent.
     */
    @Override
    public void onChipRemoved(int position, String item, String key) {
        try {
            int chipIndex = filterArrayList.indexOf(item);
            if (indexFilterName(item)!=-1){
                filteredKeyValue.remove(indexFilterName(item));
            }
            filterArrayList.remove(chipIndex);
            if (filterArrayList.size()<= 0) {
                chipLayout.setVisibility(View.GONE);
                clearFilter();
            } else {
                String query = "";
                catPair = null;
                if (filteredKeyValue.size() > 0) {
                    for (int i = 0; i < filteredKeyValue.size(); i++) {
                        if (String.valueOf(filteredKeyValue.get(i).get("code")).equals("cat")) {
                            // If several "cat" maps exist, only the last one is kept.
                            catPair = filteredKeyValue.get(i).get("code") + "=" + filteredKeyValue.get(i).get("value") + "&";
                        } else {
                            query = query.concat(filteredKeyValue.get(i).get("code") + "=" + filteredKeyValue.get(i).get("value") + "&");
                        }
                    }
                    if (catPair!=null){
                        filteredList(query.concat(catPair));
                    }else {
                        filteredList(query.concat("cat=" + categoryId+"&"));
                    }
                }
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Returns the index of the first map holding a value equal to the label, or -1 when none does.
     * Values under every key are compared, so a label equal to some map's code also matches that
     * map.
     */
    int indexFilterName(String item){
        for (int i = 0; i < filteredKeyValue.size(); i++) {
            if (filteredKeyValue.get(i).containsValue(item)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Sends the same request and handles the reply the same way as clearFilter, but the query is
     * filterData with "q=a&" or "q=<keyword>&" appended. On the category screen, "color=5&cat=12&"
     * becomes "color=5&cat=12&q=a&".
     */
    private void filteredList(String filterData){
        if (ConnectionReceiver.isConnected()) {
            Map<String,String> params = new HashMap<>();
            try {
                String catQuery;
                if (!screenType.equals("searchScreen")) {
                    catQuery=filterData + "q=a&";
                }else {
                    catQuery=filterData + "q=" + searchKeyword+"&";
                }
                params = splitQuery(catQuery.replaceAll(" ", "%20"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getSampleApplication().getSearchProduct("searchproducts", params,"1","10", new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        if(response.code()==200) {
                            JSONObject jsonObject=new JSONObject(String.valueOf(response.body()));
                            if (jsonObject.has("model")){
                                JSONObject modelObject=jsonObject.getJSONObject("model");
                                if (modelObject.has("attributes")) {
                                    searchData=null;
                                    JSONArray attributeArray = modelObject.getJSONArray("attributes");
                                    searchData = attributeArray.toString();
                                }
                                FilterActivity.this.initCategoryItem();
                            }
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                @Override
                public void failure(MagentoClientError error) {

                }
            });
        }else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
