/*
 * Shows a searchable list of countries, regions, cities or subdistricts for an address form and
 * returns the tapped row to the caller. onCreate reads the extras, then getStateList fills
 * stateModels either from the passed JSON array or from one of three service calls. Each of those
 * paths ends in initLst, which binds a fresh adapter over the full list. Typing filters
 * stateModels into mFilterSearchList and sets key_Search, so onItemList knows which of the two
 * lists the tapped position belongs to. A tap puts the row's name, code and screenType in the
 * result intent and finishes.
 */
package com.quanero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.StateListAdapter;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.StateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class CountryListActivity extends BaseActivity implements StateListAdapter.ClickListener{

    /**
     * key_Search starts as "Search_Main" and becomes "TYPED" after the first keystroke. initLst sets
     * it back. onItemList reads it to decide which list a tapped position indexes into.
     */
    String countryArray, screenType,cityName,districtName,userSelectedCode,key_Search,search,selectedItem ,userSelectedCountry,userSelectedCity;
    RecyclerView mCityList;
    EditText mSearchEditText;
    LinearLayout mProgressLyt;
    TextView mShipState;
    StateListAdapter stateSelectionAdapter;
    /**
     * Rows that match the current search text. The list is replaced on every keystroke, and
     * onItemList indexes it while key_Search is "TYPED".
     */
    List<StateModel> mFilterSearchList;
    /**
     * Every row loaded for this screen. The loaders only append to it, and initLst shows it in
     * full.
     */
    ArrayList<StateModel> stateModels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras drive everything below. screenType picks the list source, countryArray must
        // be non-null for any list to load, and userSelectedCode, cityName and districtName are
        // the request keys.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            countryArray = extras.getString("countryArray");
            screenType = extras.getString("screenType");
            userSelectedCountry = extras.getString("userSelectedCountry");
            userSelectedCity = extras.getString("userSelectedCity");
            userSelectedCode=extras.getString("countryCode");
            districtName =extras.getString("districtName");
            cityName=extras.getString("cityName");
        }

        stateModels=new ArrayList<>();
        key_Search="Search_Main";
        setActivityTitle("Address");
        mCityList=findViewById(R.id.citySelection);
        mProgressLyt=findViewById(R.id.imgPrgLout);
        mSearchEditText=findViewById(R.id.searchEditTxt);
        mShipState=findViewById(R.id.noState);
        stateSelectionAdapter = new StateListAdapter();
        stateSelectionAdapter.setOnItemCheckClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mCityList.setLayoutManager(llm);

        getStateList();

        // Any change of scroll state, including the start of a drag, closes the soft keyboard.
        mCityList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideSoftKeyboard(CountryListActivity.this);
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Filters on every character change. Clearing the box gives an empty query, which
            // matches every row but still leaves key_Search at "TYPED".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                getCountryFilter();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_city;
    }
    /**
     * Regions are requested for userSelectedCode. Rows are added only for HTTP 200 with "code"
     * equal to "0" and an array under "model". On any other reply initLst is never reached and the
     * progress layout stays visible; a failure hides it and says so.
     */
    private void getRegionLst() {
        getSampleApplication().getRegion(userSelectedCode, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {

                try {

                    if (response.code()==200){
                        // The Gson body is turned back into text and parsed again with org.json. A
                        // body that fails to parse throws into the catch below, which leaves the
                        // progress layout showing.
                        JSONObject jsonObject= new JSONObject(String.valueOf(response.body()));
                        if(jsonObject.has("code")&&jsonObject.getString("code").equals("0")){
                            if(jsonObject.has("model")&&jsonObject.get("model") instanceof JSONArray){
                                JSONArray jsonArray=jsonObject.getJSONArray("model");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject region=jsonArray.getJSONObject(i);
                                    StateModel stateModel=new StateModel();
                                    if(region.has("name")){
                                        stateModel.setName(region.getString("name"));
                                    }
                                    if(region.has("region_id")){
                                        // The region id goes into the code field, which onItemList
                                        // returns to the caller as "countryCode".
                                        stateModel.setCountryCode(region.getString("region_id"));
                                    }
                                    stateModels.add(stateModel);
                                }

                                initLst();
                            }

                        }

                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                mProgressLyt.setVisibility(View.GONE);
                Toast.makeText(CountryListActivity.this, "The list could not be loaded", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Runs the search against the full list, hands the matches to the adapter's animateTo and
     * scrolls back to the top so the first match is in view.
     */
    private void getCountryFilter() {
        search = mSearchEditText.getText().toString();
        final List<StateModel> filteredModelList = filter(stateModels, search);
        stateSelectionAdapter.animateTo(filteredModelList);
        mCityList.scrollToPosition(0);
    }

    /**
     * Matches rows by a case-insensitive substring of the row name, and a row with no name matches
     * only an empty query. Example: the query "AN" becomes "an" and keeps "Spain" and "Canada" but
     * not "Peru". Also switches key_Search to "TYPED" and stores the result in mFilterSearchList
     * for onItemList.
     */
    private List<StateModel> filter(List<StateModel> models, String query) {
        key_Search="TYPED";
        query = query.toLowerCase();

        mFilterSearchList = new ArrayList<StateModel>();
        for (StateModel model : models) {
            final String text = model.getName() == null ? "" : model.getName().toLowerCase();
            if (text.contains(query)) {
                mFilterSearchList.add(model);
            }
        }
        return mFilterSearchList;
    }
    /**
     * Chooses the list source from screenType. Only the country case builds its rows right away;
     * the state, city and subDis rows arrive later in a service callback. The city and subDis
     * cases go straight to initLst with an empty list when their key is empty. Nothing here runs
     * when countryArray is null, so the progress layout stays up.
     */
    private void getStateList() {

        try {

            if(countryArray!=null){
                switch(screenType) {
                    case "country": {
                        JSONArray jsonArray = new JSONArray(countryArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Entries with a missing or blank "value" are dropped. The entry whose
                            // label equals userSelectedCountry starts out marked.
                            if (jsonObject.has("value") && !jsonObject.getString("value").trim().equals("")) {
                                StateModel stateModel = new StateModel();
                                stateModel.setCountryCode(jsonObject.getString("value"));
                                if (jsonObject.has("label")) {
                                    if (jsonObject.getString("label").equals(userSelectedCountry)) {
                                        stateModel.setSelected(true);
                                    }
                                    stateModel.setName(jsonObject.getString("label"));
                                }

                                stateModels.add(stateModel);

                            }
                        }
                        initLst();
                        break;
                    }

                    case "state": {
                        getRegionLst();
                        break;
                    }
                    case "city": {
                        if(!cityName.equals("")){
                            Map<String, Object> map=new HashMap<>();
                            map.put("province_id",cityName);
                            map.put("key","yes");
                            getCityLst(map);
                        }else{
                            initLst();
                        }

                        break;
                    }

                    case "subDis":{
                        // The subDis request sends userSelectedCode as province_id, with
                        // districtName as the city.
                        if(!userSelectedCode.equals("")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("province_id", userSelectedCode);
                            map.put("city",districtName);
                            map.put("key","yes");
                            getSubDis(map);
                        }else{
                            initLst();
                        }
                        break;
                    }

                }

            }

        }catch (Exception e){
            // Parse errors, and a null screenType or key, end up here without any message. Rows
            // added before the failure are never shown, because initLst is not reached.
            e.fillInStackTrace();
        }


    }

    /**
     * Requests subdistricts. Each key of the reply object becomes a row, with the key as its code
     * and the string value as its name, in the order the object yields its keys. A reply other
     * than 200 adds nothing and leaves the progress layout showing.
     */
    private void getSubDis(Map<String,Object> map) {
        getSampleApplication().getSubDist(map, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    if (response.code()==200){

                        JSONObject jsonObject= new JSONObject(String.valueOf(response.body()));
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()){
                            String key=(String)iterator.next();
                            StateModel stateModel=new StateModel();
                            stateModel.setCountryCode(key);
                            stateModel.setName(jsonObject.getString(key));
                            stateModels.add(stateModel);


                        }
                        initLst();

                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                mProgressLyt.setVisibility(View.GONE);
                Toast.makeText(CountryListActivity.this, "The list could not be loaded", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Handles the reply the same way as getSubDis: one row per key of the reply object, with the
     * key as the code and the value as the name. The request sends cityName as province_id.
     */
    private void getCityLst(Map<String ,Object> map) {

        getSampleApplication().getCity(map, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    if (response.code()==200){

                        JSONObject jsonObject= new JSONObject(String.valueOf(response.body()));

                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()){
                            String key=(String)iterator.next();
                            StateModel stateModel=new StateModel();
                            stateModel.setCountryCode(key);
                            stateModel.setName(jsonObject.getString(key));
                            stateModels.add(stateModel);


                        }
                        initLst();

                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                mProgressLyt.setVisibility(View.GONE);
                Toast.makeText(CountryListActivity.this, "The list could not be loaded", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds a new adapter over stateModels rather than updating the old one. With no rows it
     * hides the list and shows mShipState. The message text is set only for state, city and
     * subDis, so an empty country list shows whatever text the layout holds.
     */
    private void initLst(){
        // The new adapter shows every row, so taps index stateModels again.
        key_Search="Search_Main";
        if (stateModels.size() > 0) {
            stateSelectionAdapter = new StateListAdapter(this, stateModels);
            mCityList.setAdapter(stateSelectionAdapter);
            mProgressLyt.setVisibility(View.GONE);
            mCityList.setVisibility(View.VISIBLE);
            mShipState.setVisibility(View.GONE);
        } else {
            mProgressLyt.setVisibility(View.GONE);
            mCityList.setVisibility(View.GONE);
            mShipState.setVisibility(View.VISIBLE);
            if(screenType.equals("state")){
                mShipState.setText("No state found");
            }else if(screenType.equals("city")){
                mShipState.setText("No City Found");
            }else if(screenType.equals("subDis")){
                mShipState.setText("Subdistrict Not found");
            }

        }
    }

    /**
     * Up navigation finishes with RESULT_OK and an intent that has no extras, so the caller gets
     * no selectedItem. Returns false after finishing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }

    /**
     * Reports the same empty RESULT_OK result as up navigation before finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Both branches do the same work on a different list: clear every selection mark, mark the
     * tapped row, then return its name, screenType and code and finish. The position must index
     * the list the adapter is showing, which is stateModels after initLst and mFilterSearchList
     * after a search. An index out of range is caught, and the tap then does nothing.
     */
    @Override
    public void onItemList(int position, View v) {

        try {
            if(key_Search.equals("Search_Main")){
                for (int i = 0; i < stateModels.size(); i++) {
                    if (stateModels.get(i).isSelected()) {
                        stateModels.get(i).setSelected(false);
                    }
                }
                stateModels.get(position).setSelected(true);
                selectedItem=stateModels.get(position).getName();
                stateSelectionAdapter.notifyDataSetChanged();

                Intent returnIntent = new Intent();
                // The name and code extras are left out when they are null; screenType is always
                // sent.
                if (selectedItem != null) {
                    returnIntent.putExtra("selectedItem",selectedItem);
                }
                returnIntent.putExtra("screenType",screenType);
                if(stateModels.get(position).getCountryCode()!= null) {
                    returnIntent.putExtra("countryCode",stateModels.get(position).getCountryCode());
                }

                setResult(RESULT_OK, returnIntent);
                finish();

            }else {
                for (int i = 0; i < mFilterSearchList.size(); i++) {
                    if (mFilterSearchList.get(i).isSelected()) {
                        mFilterSearchList.get(i).setSelected(false);
                    }
                }
                mFilterSearchList.get(position).setSelected(true);
                selectedItem=mFilterSearchList.get(position).getName();
                stateSelectionAdapter.notifyDataSetChanged();

                Intent returnIntent = new Intent();
                if (selectedItem != null) {
                    returnIntent.putExtra("selectedItem",selectedItem);
                }
                returnIntent.putExtra("screenType",screenType);
                if(mFilterSearchList.get(position).getCountryCode()!= null) {
                    returnIntent.putExtra("countryCode",mFilterSearchList.get(position).getCountryCode());
                }

                setResult(RESULT_OK, returnIntent);
                finish();

            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

    }
    /**
     * Closes the keyboard for the window of the focused view. When no view has focus, the
     * exception is swallowed and nothing happens.
     */
    public static void hideSoftKeyboard(Activity activity) {

        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

}
