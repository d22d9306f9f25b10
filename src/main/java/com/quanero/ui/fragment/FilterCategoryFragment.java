/*
 * Shows the values of one filter attribute as a selectable list and records the user's choices in
 * static lists that outlive the fragment. onCreateView reads the attribute's JSON values and
 * selection type from its arguments, and getAttrValue turns them into rows, pre-selecting any
 * value already held in attrValueId or categorySelectedPrice. Each row click goes to onAttrClick,
 * which updates keyValuePair, attrKeyId and attrValueId together, so one index names one chosen
 * value in all three. onFilterClick unticks the rows, and filterEventListener hands the collected
 * pairs to the host activity as its result and closes it.
 */
package com.quanero.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.adapter.AttributeAdapter;
import com.quanero.interfaces.FilterEventListener;
import com.quanero.interfaces.FilterListener;
import com.quanero.model.AttributeModel;
import com.quanero.model.FilterModel;
import com.quanero.ui.activity.FilterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterCategoryFragment extends BaseFragment implements FilterListener, FilterEventListener, AttributeAdapter.IClickAttrListener {
    Activity activity;
    ArrayList<FilterModel> colorFilterArray = new ArrayList<>();
    ArrayList<FilterModel> brandFilterArray = new ArrayList<>();
    String categoryFilSel;
    LinearLayout mFilterLout;
    LinearLayout mPrgLayout;
    LinearLayout mSeekLout;
    RecyclerView mFilterCategory;
    ExpandableListView mExpandableListView;
    /**
     * JSON array text of this attribute's values; each object may carry name, value and count.
     */
    String attrValue;
    /**
     * The string multiselect makes clicks toggle values independently; any other value gives
     * single select.
     */
    String attrSelectionType;
    String attrKey;
    /**
     * Chosen value strings, index-aligned with attrKeyId and keyValuePair; being static, it
     * carries selections from one attribute's fragment to the next.
     */
    public static ArrayList<String> attrValueId = new ArrayList<>();
    ArrayList<AttributeModel> attributeModelArrayList = new ArrayList<>();
    AttributeAdapter attributeAdapter;
    String screenType;
    LinearLayout mPriceLayout;
    TextView mMinimumText;
    TextView mMaximumText;
    /**
     * Only read here: a value listed in it also starts out selected.
     */
    public static ArrayList<String> categorySelectedPrice=new ArrayList<>();
    /**
     * One map per chosen value, holding the keys code, value and attrLabel.
     */
    public static ArrayList<Map<String,Object>> keyValuePair=new ArrayList<>();
    /**
     * Attribute code for each chosen value; after multiselect clicks the same code can appear
     * several times.
     */
    public static ArrayList<String> attrKeyId =new ArrayList<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_selection_filter, container, false);
        Bundle b = getArguments();
        if (b != null) {
            categoryFilSel = b.getString("filterCategorySelection");
            colorFilterArray = b.getParcelableArrayList("colorArray");
            attrValue = b.getString("attrValue");
            attrSelectionType = b.getString("inputType");
            attrKey = b.getString("attrKey");
            brandFilterArray=b.getParcelableArrayList("brandArray");
            screenType=b.getString("screenType");
        }
        activity = getActivity();
        mFilterCategory = v.findViewById(R.id.categoryList);
        mExpandableListView = v.findViewById(R.id.lvExp);
        mPrgLayout = v.findViewById(R.id.imgPrgLout);
        mFilterLout = v.findViewById(R.id.imgFilterLout);
        mPriceLayout=v.findViewById(R.id.mPriceLayout);
        mSeekLout=v.findViewById(R.id.seekLout);
        mMinimumText=v.findViewById(R.id.minimum_price);
        mMaximumText=v.findViewById(R.id.maximum_price);
        FilterActivity filterActivity=new FilterActivity();
        filterActivity.setCustomClickListener(FilterCategoryFragment.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mFilterCategory.setHasFixedSize(true);
        mFilterCategory.setLayoutManager(layoutManager);
        // Builds and attaches the adapter before the views are shown. If parsing fails, the list
        // has no adapter. A recreated view starts again from an empty row list.
        attributeModelArrayList.clear();
        getAttrValue();
        mFilterCategory.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
        mSeekLout.setVisibility(View.GONE);
        mPrgLayout.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onFilterClick() {
        try{
            // Only the row flags are cleared; the static selection lists keep their entries, so a
            // recreated view would show them selected again.
            for(int indexAttr=0;indexAttr<attributeModelArrayList.size();indexAttr++) {
                attributeModelArrayList.get(indexAttr).setAttrSelected(false);
            }
            if(attributeAdapter!=null)
                attributeAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    private void getAttrValue() {
        try {
            JSONArray jsonArray = new JSONArray(attrValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                AttributeModel attributeModel = new AttributeModel();
                if (object.has("name")) {
                    attributeModel.setAttrLabel(object.getString("name"));
                }
                if (object.has("value")) {
                    attributeModel.setAttrValue(object.getString("value"));
                    // Matching is by raw value string alone, so a value string chosen under
                    // another attribute also starts selected here.
                    if (attrValueId.contains(object.getString("value"))||categorySelectedPrice.contains(object.getString("value")))
                        attributeModel.setAttrSelected(true);
                    else
                        attributeModel.setAttrSelected(false);
                } else
                    attributeModel.setAttrSelected(false);
                if (object.has("count")) {
                    // The count is kept as text, not parsed as a number.
                    attributeModel.setProductCount(object.getString("count"));
                }
                attributeModelArrayList.add(attributeModel);
            }
            attributeAdapter = new AttributeAdapter(getActivity(), attributeModelArrayList);
            mFilterCategory.setAdapter(attributeAdapter);
            // The listener is set after the adapter is attached, so clicks reach onAttrClick.
            attributeAdapter.setOnAttrListener(FilterCategoryFragment.this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void filterEventListener(View view) {
       try{
           // Appends to FilterActivity's static lists without clearing them, so anything already
           // there stays ahead of these pairs.
           for(Map<String,Object> values:keyValuePair){
               FilterActivity.filteredKeyValue.add(values);
               for (String keyMap : values.keySet()) {
                   if (keyMap != null) {
                       // A value without a name shows its value as the chip's label.
                       if (keyMap.equals("attrLabel"))
                           FilterActivity.filterArrayList.add(String.valueOf(values.get(keyMap) != null ? values.get(keyMap) : values.get("value")));
                   }
               }
           }
           Intent returnIntent = new Intent();
           // The whole filteredKeyValue list travels as the attrValue extra of the result.
           returnIntent.putExtra("attrValue", FilterActivity.filteredKeyValue);
           activity.setResult(Activity.RESULT_OK, returnIntent);
           activity.finish();
       }catch (Exception e){
           e.fillInStackTrace();
       }
    }

    @Override
    public void onAttrClick(int position, View view) {
        try{
        HashMap<String,Object> keyValue=new HashMap<>();
        // Any type other than multiselect, select included, runs this branch; a null type throws
        // and is swallowed by the catch.
        if (!attrSelectionType.equals("multiselect")) {
            for(int indexAttr=0;indexAttr<attributeModelArrayList.size();indexAttr++) {
                 attributeModelArrayList.get(indexAttr).setAttrSelected(false);
            }
            attributeModelArrayList.get(position).setAttrSelected(true);
            // single select: drop any value already chosen for this attribute
            if(keyValuePair.size()>0) {
                // indexOf finds only the first entry for this key, which in single select is the
                // only one.
                if(attrKeyId.contains(attrKey)) {
                    int index = attrKeyId.indexOf(attrKey);
                    attrValueId.remove(index);
                    attrKeyId.remove(index);
                    keyValuePair.remove(index);
                }
            }
            // Example: with color=red chosen, clicking blue first drops red above, then adds blue
            // here; clicking blue again drops blue above and re-adds it here, so the chosen row
            // stays chosen.
            if(!attrValueId.contains(attributeModelArrayList.get(position).getAttrValue())){
                keyValue.put("code",attrKey);
                keyValue.put("value",attributeModelArrayList.get(position).getAttrValue());
                keyValue.put("attrLabel",attributeModelArrayList.get(position).getAttrLabel());
                keyValuePair.add(keyValue);
                attrKeyId.add(attrKey);
                attrValueId.add(attributeModelArrayList.get(position).getAttrValue());
            }else{
                // Reached only when another attribute holds the same value string, since this
                // key's entry was removed above; that other entry is dropped.
                int index = attrValueId.indexOf(attributeModelArrayList.get(position).getAttrValue());
                attrValueId.remove(index);
                attrKeyId.remove(index);
                keyValuePair.remove(index);
            }

        } else {
            // Toggles the value on or off, keeping attrKeyId in step with the other two lists.
            if (!attrValueId.contains(attributeModelArrayList.get(position).getAttrValue())) {
                keyValue.put("code",attrKey);
                keyValue.put("value",attributeModelArrayList.get(position).getAttrValue());
                keyValue.put("attrLabel",attributeModelArrayList.get(position).getAttrLabel());
                attributeModelArrayList.get(position).setAttrSelected(true);
                keyValuePair.add(keyValue);
                attrKeyId.add(attrKey);
                attrValueId.add(attributeModelArrayList.get(position).getAttrValue());
            }else{
                // Removing the same index from all three lists keeps them aligned.
                int index = attrValueId.indexOf(attributeModelArrayList.get(position).getAttrValue());
                attrValueId.remove(index);
                attrKeyId.remove(index);
                attributeModelArrayList.get(position).setAttrSelected(false);
                keyValuePair.remove(index);
            }
        }
        // One refresh covers both branches, redrawing every row's selected state.
        attributeAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

}
