/*
 * Lists the filterable attributes from a JSON array passed in the arguments and opens a
 * FilterCategoryFragment for the one the user taps. onCreateView binds the adapter to
 * categoryModel, then initAttributeItem fills that list with one FilterModel per object that has a
 * code. onItemList moves the highlight to the tapped row and passes its code, input type and item
 * JSON as the new fragment's arguments, replacing whatever fills the parentCatFilLout container.
 */
package com.quanero.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanero.R;
import com.quanero.adapter.FilterByTypeAdapter;
import com.quanero.model.FilterModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterTypeFragment extends BaseFragment implements FilterByTypeAdapter.ClickListener {
    String categoryFilSel;
    /**
     * JSON array text; each object may have code, label, input and items.
     */
    String jsonAttribute;
    String[] brandsFilter = {"Category"};
    RecyclerView mFilterCategory;
    ArrayList<FilterModel> categoryModel = new ArrayList<>();
    ArrayList<FilterModel> brandFilterArray = new ArrayList<>();
    FilterByTypeAdapter adapter;
    String screenType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories,container,false);
        Bundle b=getArguments();
        if(b!=null){
            categoryFilSel =b.getString("filterCategorySelection");
            jsonAttribute=b.getString("jsonAttribute");
            brandFilterArray=b.getParcelableArrayList("brandArray");
            screenType=b.getString("screenType");
        }
        mFilterCategory=v.findViewById(R.id.categoryList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mFilterCategory.setLayoutManager(layoutManager);
        // The adapter is attached before initAttributeItem fills categoryModel, so its
        // notifyDataSetChanged has something to refresh.
        adapter=new FilterByTypeAdapter(getActivity(),categoryModel);
        mFilterCategory.setAdapter(adapter);
        adapter.setOnItemCheckClickListener(FilterTypeFragment.this);
        // Clearing just before the parse means a recreated view does not duplicate rows.
        categoryModel.clear();
        initAttributeItem();
        return v;
    }

    private void initCategoryItem() {
        for(int i=0;i<brandsFilter.length;i++){
            FilterModel filterModel=new FilterModel();
            filterModel.setCategoryName(brandsFilter[i]);
            if(i==0)
                filterModel.setCategoryBackground(true);
            else
                filterModel.setCategoryBackground(false);
            filterModel.setAttributeCode(brandsFilter[i]);
            categoryModel.add(filterModel);
        }
        initAttributeItem();
    }

    private void initAttributeItem() {
        try {
            JSONArray jsonArray = new JSONArray(jsonAttribute);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("code")) {
                    FilterModel filterModel = new FilterModel();
                    if (object.has("label")) {
                        // The label Product Category is shown as Category; onItemList maps it back
                        // when building arguments.
                        if (object.getString("label").equals("Product Category")) {
                            filterModel.setCategoryName("Category");
                        } else {
                            filterModel.setCategoryName(object.getString("label"));
                        }
                    }
                    if (object.has("input")) {
                        // A multiselect input is passed on as select, which FilterCategoryFragment
                        // handles in its single-select branch.
                        if (!object.getString("input").equals("multiselect"))
                            filterModel.setSelectAttrItem(object.getString("input"));
                        else
                            filterModel.setSelectAttrItem("select");
                    }
                    if (object.has("code"))
                        filterModel.setAttributeCode(object.getString("code"));
                    else if (object.has("label"))
                        filterModel.setAttributeCode(object.getString("label"));
                    // Items stay raw JSON text; FilterCategoryFragment parses them in
                    // getAttrValue.
                    if (object.has("items"))
                        filterModel.setJsonAttributeValue(object.getString("items"));
                    // i counts JSON elements, not rows, so if the first element has no code no row
                    // starts highlighted.
                    if (i == 0)
                        filterModel.setCategoryBackground(true);
                    else
                        filterModel.setCategoryBackground(false);
                    categoryModel.add(filterModel);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onItemList(int position, View view) {
        // Exactly one row ends highlighted: the tapped position.
        for (int i = 0; i < categoryModel.size(); i++) {
            if (position == i)
                categoryModel.get(i).setCategoryBackground(true);
            else
                categoryModel.get(i).setCategoryBackground(false);
        }
        adapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        // Restores the Product Category label that initAttributeItem renamed for display.
        if ("Category".equals(categoryModel.get(position).getCategoryName()))
            bundle.putString("filterCategorySelection", "Product Category");
        else
            bundle.putString("filterCategorySelection", categoryModel.get(position).getCategoryName());
        bundle.putParcelableArrayList("brandArray", brandFilterArray);
        bundle.putString("screenType", screenType);
        bundle.putString("inputType",categoryModel.get(position).getSelectAttrItem());
        bundle.putString("attrValue", categoryModel.get(position).getJsonAttributeValue());
        bundle.putString("attrKey",categoryModel.get(position).getAttributeCode());
        FilterCategoryFragment filterCategoryFragment = new FilterCategoryFragment();
        filterCategoryFragment.setArguments(bundle);
        // The fragment replaces the container's content without being added to the back stack, so
        // Back does not return to the previous selection.
        getFragmentManager().beginTransaction().replace(R.id.parentCatFilLout, filterCategoryFragment).commit();
    }
}
