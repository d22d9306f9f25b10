/*
 * Signs a user in from an email and password form, then checks the user's status before closing
 * the screen. A valid tap shows a progress dialog and calls initSignInItem. Its success stores the
 * returned session and calls getUserStatusDetail, whose success requests the wish list and
 * finishes the activity. The dialog lives in mDialog so these later callbacks can dismiss it.
 * After a good sign-in it stays up through the session step and is dismissed when the status
 * response arrives.
 */
package com.quanero.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;

import org.json.JSONObject;

import retrofit2.Response;

public class SignInActivity extends BaseActivity {

    FloatingActionButton mSgnInBtn;
    EditText mSgnMail, mSgnPwd;
    /**
     * Progress dialog for the current request; a new one is made on each accepted tap and the
     * network callbacks dismiss it after a null check.
     */
    ProgressDialog mDialog;
    String mnu;

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSgnInBtn = findViewById(R.id.sgnBtnLogin);
        mSgnMail = findViewById(R.id.input_email);
        mSgnPwd = findViewById(R.id.input_Password);

        keyNavigationVisible = "SignIn";

        // Validation runs first, so an empty password or malformed email starts neither a dialog
        // nor a request; validateForm has already flagged the fields by then.
        mSgnInBtn.setOnClickListener(view -> {
            if (!validateForm()) {
                return;
            }
            mDialog = new ProgressDialog(SignInActivity.this);
            mDialog.setMessage("Please wait...");
            mDialog.setProgress(0);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // The field text is sent untrimmed, and the email field supplies the name argument.
            initSignInItem(mSgnMail.getText().toString(), mSgnPwd.getText().toString());
        });

        findViewById(R.id.forgotPassword).setOnClickListener(view -> {
                    SignInActivity.this.startActivity(new Intent(SignInActivity.this, ForgotPasswordActivity.class));
                }
        );
        // Unlike forgot password, sign-up finishes this screen; SignUpActivity opens a fresh
        // SignInActivity itself once registration goes through.
        findViewById(R.id.signUp).setOnClickListener(view -> {
                    SignInActivity.this.startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
                    finish();
                }
        );
    }

    /**
     * Success needs HTTP 200, a top-level "code" of "0" and a "model" holding "session"; for
     * example {"code":"0","model":{"session":"s1"}} stores "s1". Another code shows the server's
     * "msg" in an alert, while a reply without "code" or a non-200 status only closes the dialog.
     */
    public void initSignInItem(String name, String password) {
        getSampleApplication()
                .createSignIn(name, password, new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {

                                // The Gson body is turned into text and reparsed with org.json; a
                                // null body becomes the text "null", which fails to parse and
                                // lands in the catch below.
                                JSONObject object = new JSONObject(String.valueOf(response.body()));
                                if (object.has("code")) {
                                    if (object.getString("code").equals("0")) {

                                        JSONObject jsonObject = object.getJSONObject("model");

                                        // The session goes into the static ConstantValues.ID and
                                        // is persisted in the private "Prefs" file under "userId"
                                        // before the status request starts.
                                        SharedPreferences preferences = SignInActivity.this.getSharedPreferences("Prefs", MODE_PRIVATE);
                                        ConstantValues.ID = jsonObject.getString("session");
                                        preferences.edit().putString("userId", ConstantValues.ID).apply();

                                        getUserStatusDetail();

                                    } else {

                                        if (mDialog !=null){
                                            mDialog.dismiss();
                                        }
                                        // Without a "msg" key the alert shows only its title;
                                        // outside touches do not close it, and OK just dismisses
                                        // it.
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignInActivity.this);
                                        alertDialog.setTitle("SignIn failed");
                                        if (object.has("msg"))

                                            alertDialog.setMessage(object.getString("msg"));
                                        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }
                                        );

                                        AlertDialog alert = alertDialog.create();
                                        alert.setCanceledOnTouchOutside(false);
                                        alert.show();
                                    }

                                } else {
                                    if (mDialog !=null){
                                        mDialog.dismiss();
                                    }
                                }
                            }else {
                                if (mDialog !=null){
                                    mDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError e) {
                        Log.d("ee", e + "");
                        if (mDialog !=null){
                            mDialog.dismiss();
                        }
                        Toast.makeText(SignInActivity.this, "SignIn failed, please try again", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Runs only after a session has been stored. A 200 reply whose "code" is "0" starts the
     * wish-list request and closes the screen, any other reply leaves the user on the form, and a
     * request failure closes the screen anyway.
     */
    private void getUserStatusDetail() {

        getSampleApplication()
                .getUserStatus(new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> response) {
                        try {
                            if (mDialog !=null){
                                mDialog.dismiss();
                            }
                            if (response.code() == 200) {

                                JSONObject object = new JSONObject(String.valueOf(response.body()));
                                if (object.has("code")) {
                                    if (object.getString("code").equals("0")) {
                                        // getWishList returns as soon as the request is issued, so
                                        // finish() does not wait for the list.
                                        getWishList();
                                        finish();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError e) {
                        Log.d("eee", e + "");
                        finish();
                    }
                });
    }

    /**
     * Every field is checked rather than stopping at the first problem, and a valid field has its
     * old error cleared. For example, an empty email with a typed password flags only the email
     * and returns false.
     */
    private boolean validateForm() {
        boolean valid = true;

        // Email id
        String email = mSgnMail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mSgnMail.setError("Required Email id");
            valid = false;
        } else if (!isValidEmail(email)) {
            mSgnMail.setError("Please enter valid email id");
            valid = false;
        } else {
            mSgnMail.setError(null);
        }

        // Password
        String password = mSgnPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mSgnPwd.setError("Required Password");
            valid = false;
        } else {
            mSgnPwd.setError(null);
        }

        return valid;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * The callbacks are empty, so neither the wish-list response nor an error is observed here.
     */
    public void getWishList() {

        getSampleApplication()
                .getWishListItem(new Callback<Response<JsonObject>>() {

                    @Override
                    public void success(Response<JsonObject> response) {
                    }

                    @Override
                    public void failure(MagentoClientError e) {
                    }

                });
    }

}
