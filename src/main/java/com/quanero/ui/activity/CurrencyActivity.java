/*
 * Lists the store's currencies, marks the one in ConstantValues.currencyCode and switches the
 * session currency when a row is tapped. getAllCurrency fills currencyModelArrayList, which the
 * adapter built in onCreate shares, so a notify is enough to show the rows. A tap marks the row,
 * shows a blocking dialog and calls setCurrencyMethod. A reply with code "0" restarts MainActivity
 * in a new task, while a failure restores the marks from the stored code.
 */
package com.quanero.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.CurrencyAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CurrencyModel;
import com.quanero.receivers.ConnectionReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class CurrencyActivity extends BaseActivity implements CurrencyAdapter.ICurrencyListener {

    LinearLayout mPrgLout,mStoreLout;
    CurrencyAdapter currencyAdapter;
    /**
     * Shared by reference with currencyAdapter, which is built on it in onCreate. Changes show
     * only after notifyDataSetChanged.
     */
    ArrayList<CurrencyModel> currencyModelArrayList=new ArrayList<>();
    ProgressDialog mDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setActivityTitle("Currency");

        mPrgLout=findViewById(R.id.imgPrgLout);
        mStoreLout=findViewById(R.id.storeLout);

        RecyclerView currencyList=findViewById(R.id.storeLst);
        currencyList.setLayoutManager(new LinearLayoutManager(CurrencyActivity.this, LinearLayoutManager.VERTICAL, false));

        currencyAdapter=new CurrencyAdapter(this,currencyModelArrayList);
        currencyAdapter.setOnStoreClickListener(this);

        currencyList.setAdapter(currencyAdapter);

        getAllCurrency();

    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_currency;
    }
    private void getAllCurrency() {

        // When offline, only a toast is shown and the progress layout is never hidden.
        if(ConnectionReceiver.isConnected()) {

            getSampleApplication().getAllCurrency(new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {

                    try {

                        // No HTTP status check here. A body that does not parse as a JSON object
                        // throws, and the catch below ends the loading with a message.
                        JSONObject jsonObject= new JSONObject(String.valueOf(response.body()));
                        if(jsonObject.has("code")&&jsonObject.getString("code").equals("0")){

                            // "model" must be an array, since any other value makes getJSONArray
                            // throw and the catch turns that into the failure message. A reply
                            // whose code is not "0", or that has no "model", leaves the progress
                            // layout showing.
                            if(jsonObject.has("model")){

                                JSONArray jsonArray=jsonObject.getJSONArray("model");
                                for(int i=0;i<jsonArray.length();i++){

                                    JSONObject currency=jsonArray.getJSONObject(i);
                                    CurrencyModel currencyModel=new CurrencyModel();
                                    if (currency.has("currency_name")){
                                        currencyModel.setStoreName(currency.getString("currency_name"));
                                    }
                                    if(currency.has("currency_symbol")){
                                        currencyModel.setStoreDollar(currency.getString("currency_symbol"));
                                    }

                                    if(currency.has("currency_code")) {
                                        currencyModel.setMethodCode(currency.getString("currency_code"));
                                        // Marks the row whose code matches
                                        // ConstantValues.currencyCode as selected.
                                        if(currency.getString("currency_code").equals(ConstantValues.currencyCode)){
                                            currencyModel.setSelected(true);
                                        } else {
                                            currencyModel.setSelected(false);
                                        }

                                    }

                                    currencyModelArrayList.add(currencyModel);
                                }

                                // An empty array hides both the progress layout and the list
                                // layout without any message.
                                if(currencyModelArrayList.size()>0){
                                    mPrgLout.setVisibility(View.GONE);
                                    mStoreLout.setVisibility(View.VISIBLE);
                                    currencyAdapter.notifyDataSetChanged();

                                }else {
                                    mPrgLout.setVisibility(View.GONE);
                                    mStoreLout.setVisibility(View.GONE);
                                }




                            }

                        }

                    }catch (Exception e){
                        e.fillInStackTrace();
                        // Routes parse errors through the same failure handler, so loading ends
                        // with the toast.
                        failure(new MagentoClientError(e));
                    }

                }

                @Override
                public void failure(MagentoClientError error) {
                    mPrgLout.setVisibility(View.GONE);
                    Toast.makeText(CurrencyActivity.this,"The currencies could not be loaded",Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this,R.string.internet_connection,Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Up navigation finishes with RESULT_OK and no extras, and returns false after finishing.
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
     * Clears every mark, then marks the tapped row before the request is answered. The dialog
     * cannot be dismissed by a touch outside it, and either callback closes it.
     */
    @Override
    public void onItemCheckClick(int position, View view) {

        for(int i=0;i<currencyModelArrayList.size();i++){
            currencyModelArrayList.get(i).setSelected(false);
        }

        mDialog = new ProgressDialog(CurrencyActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setProgress(0);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();


        currencyModelArrayList.get(position).setSelected(true);
        setCurrencyMethod(currencyModelArrayList.get(position).getMethodCode());

    }

    private void setCurrencyMethod(String methodCode) {

        getSampleApplication().setCurrencyMethod(methodCode, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {

                try {
                    // The dialog is closed before parsing, so it does not stay up when the body
                    // throws.
                    if(mDialog!=null){
                        mDialog.dismiss();
                    }

                    JSONObject jsonObject= new JSONObject(String.valueOf(response.body()));
                    // Only code "0" counts as success. CLEAR_TASK combined with NEW_TASK drops the
                    // back stack, so MainActivity starts as the only screen. Any other reply
                    // leaves this screen open with no message.
                    if(jsonObject.has("code")&&jsonObject.getString("code").equals("0")){
                        currencyAdapter.notifyDataSetChanged();
                        Intent intent=new Intent(CurrencyActivity.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }

                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                if(mDialog!=null){
                    mDialog.dismiss();
                }
                // The row tapped was marked before the request; the session's currency is marked
                // again.
                for(int i=0;i<currencyModelArrayList.size();i++){
                    currencyModelArrayList.get(i).setSelected(ConstantValues.currencyCode.equals(currencyModelArrayList.get(i).getMethodCode()));
                }
                Toast.makeText(CurrencyActivity.this,"The currency was not changed",Toast.LENGTH_LONG).show();
            }
        });
    }
}
