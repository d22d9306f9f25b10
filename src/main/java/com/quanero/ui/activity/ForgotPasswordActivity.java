/*
 * Sends a password reset request for an entered email address. The button checks connectivity,
 * validates the field, shows a progress dialog and calls the application's forgotPassword with the
 * trimmed address. On success, the reply's "code" decides between a toast that also clears the
 * field and a toast with the server's message; a failed call shows the error body's "message" in
 * an alert. Up and back both finish with RESULT_CANCELED.
 */
package com.quanero.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.receivers.ConnectionReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {
    Button mResetPasswordBtn;

    EditText mEmailField;

    ProgressDialog mDialog;

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_forgot;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEmailField = findViewById(R.id.input_email);
        mResetPasswordBtn = findViewById(R.id.sgnRstBtn);
        setActivityTitle("Forgot Password");
        if (getResources().getBoolean(R.bool.is_right_to_left)) {
            mEmailField.setGravity(Gravity.END);
        } else {
            mEmailField.setGravity(Gravity.START);
        }
        mResetPasswordBtn.setOnClickListener(v -> {
            if(ConnectionReceiver.isConnected()) {
                if (!validateForm()) {
                    return;
                }
                // A new dialog is made for each press and kept in mDialog so that both callbacks
                // can dismiss it; touching outside does not close it.
                mDialog = new ProgressDialog(ForgotPasswordActivity.this);
                mDialog.setMessage("Please wait...");
                mDialog.setProgress(0);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                getSampleApplication().forgotPassword(mEmailField.getText().toString().trim(), new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> response) {
                        try {
                            mDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            // Only a body whose "code" is "0" clears the field. Any other body
                            // leaves it, and its "msg" is shown.
                            if(jsonObject.has("code") && jsonObject.getString("code").equals("0")) {
                                mEmailField.setText("");
                                Toast.makeText(ForgotPasswordActivity.this, "Link sent to registered email id", Toast.LENGTH_LONG).show();
                            } else {
                                // When "msg" is absent, the fixed fallback text is shown instead.
                                Toast.makeText(ForgotPasswordActivity.this, jsonObject.optString("msg", "The link could not be sent"), Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }
                    }
                    @Override
                    public void failure(MagentoClientError error) {
                        try {
                            mDialog.dismiss();
                            // The alert needs the error body to be JSON with a "message" string.
                            // Otherwise a JSONException is caught after the progress dialog has
                            // already been dismissed, and no alert appears.
                            JSONObject jsonObject = new JSONObject(String.valueOf(error.getRetrofitErrorBody()));
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this);
                            alertDialog.setTitle("Failed!");
                            alertDialog.setMessage(jsonObject.getString("message"));
                            // The button has no action of its own; pressing it only closes the
                            // alert, and touches outside are ignored.
                            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alert = alertDialog.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch(Exception ex){
                            ex.fillInStackTrace();
                        }
                    }
                });
            }
            else{
                Toast.makeText(ForgotPasswordActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }

        });

    }
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validateForm() {

        boolean valid = true;
        if (TextUtils.isEmpty(mEmailField.getText().toString().trim())) {
            mEmailField.setError("Required Email");
            valid = false;
        } else if(!isValidEmail(mEmailField.getText().toString().trim())){
            mEmailField.setError("Please enter valid email id");
            valid = false;
        }else {
            mEmailField.setError(null);
        }
        return valid;
    }


    @Override
    public boolean onSupportNavigateUp() {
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

}
