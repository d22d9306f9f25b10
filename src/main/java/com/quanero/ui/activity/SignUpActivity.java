/*
 * Registers a new customer from a five-field form, then sends the user on to sign in. A tap checks
 * connectivity, validates every field, shows a progress dialog and calls getSignUpParams, which
 * posts the values through the application's createSignUp. An accepted reply opens an alert whose
 * OK button calls getWishList. That request's success starts SignInActivity and finishes this
 * screen. A rejected reply or a failed request shows an alert with the server's message instead,
 * and back and up navigation both end the screen with RESULT_OK.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SignUpActivity extends BaseActivity {

    EditText mSgnFstNme, mSgnLstNme, mSgnEmail, mSgnPwd, mSgnCnfPwd;
    Button mSgnUpBtn;
    ProgressDialog mDialog;

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSgnFstNme = findViewById(R.id.sgnUpFirstName);
        mSgnLstNme = findViewById(R.id.sgnUpLastName);
        mSgnEmail = findViewById(R.id.sgnUpEmail);
        mSgnPwd = findViewById(R.id.input_Password);
        mSgnCnfPwd = findViewById(R.id.sgnCfmPwd);
        mSgnUpBtn = findViewById(R.id.sgnUpBtn);

        // is_right_to_left is a boolean resource, so the alignment of all five inputs follows the
        // resource set picked for the device's configuration. END puts text at the trailing edge
        // and START at the leading edge.
        if (getResources().getBoolean(R.bool.is_right_to_left)) {
            mSgnFstNme.setGravity(Gravity.END);
            mSgnLstNme.setGravity(Gravity.END);
            mSgnEmail.setGravity(Gravity.END);
            mSgnPwd.setGravity(Gravity.END);
            mSgnCnfPwd.setGravity(Gravity.END);

        } else {
            mSgnFstNme.setGravity(Gravity.START);
            mSgnLstNme.setGravity(Gravity.START);
            mSgnEmail.setGravity(Gravity.START);
            mSgnPwd.setGravity(Gravity.START);
            mSgnCnfPwd.setGravity(Gravity.START);

        }

        mSgnUpBtn.setOnClickListener(v -> {
            // Connectivity is checked before validation, so with no connection the user sees only
            // the toast and no field errors.
            if (ConnectionReceiver.isConnected()) {

                if (!validateForm()) {
                    return;
                }
                // Showing the dialog and starting the request share one try, so an exception
                // thrown while setting them up is printed instead of escaping the click handler.
                try {
                    mDialog = new ProgressDialog(this);
                    mDialog.setMessage("Please wait...");
                    mDialog.setProgress(0);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();

                    // Values go out untrimmed. The confirm field is sent too, after validateForm
                    // has already required it to equal the password exactly.
                    getSignUpParams(mSgnFstNme.getText().toString(), mSgnLstNme.getText().toString(), mSgnEmail.getText().toString(), mSgnPwd.getText().toString(), mSgnCnfPwd.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity finishes here whatever is returned; the empty Intent carries nothing beyond
        // the RESULT_OK code for a caller waiting on a result.
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // setResult comes before finish() so the code is recorded for the caller;
        // super.onBackPressed() then runs on an activity that is already finishing.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * The click handler passes, in this order, the first name, last name, email, password and the
     * confirm-password field. They are forwarded to createSignUp,
     * which declares that same order.
     */
    private void getSignUpParams(String firstName, String lastName, String email, String password, String confirmPassword) {
        if (ConnectionReceiver.isConnected()) {

            getSampleApplication()
                    .createSignUp(firstName, lastName, email, password, confirmPassword, new Callback<Response<JsonObject>>() {
                        @Override
                        public void success(Response<JsonObject> response) {
                            try {

                                // Only HTTP 200 is examined further; any other status just closes
                                // the progress dialog and shows nothing.
                                if (response.code() == 200) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    // A null body becomes the text "null", which org.json rejects,
                                    // so the exception is caught below and no alert appears.
                                    JSONObject object = new JSONObject(String.valueOf(response.body()));
                                    if (object.has("code")) {
                                        // A "code" of "0" means accepted, and
                                        // model.email_confirm_required picks the text: true asks
                                        // the user to confirm by mail, false thanks them, and if
                                        // the key is absent no alert is shown at all.
                                        if (object.getString("code").equals("0")) {

                                            JSONObject jsonObject = object.getJSONObject("model");
                                            if (jsonObject.has("email_confirm_required")) {

                                                if (jsonObject.getBoolean("email_confirm_required")) {
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
                                                    alertDialog.setTitle("Confirmation");
                                                    alertDialog.setMessage("We send you the confirmation mail, Please verify your email and login.");
                                                    // OK is the only way on, since outside touches are
                                                    // disabled. OK calls getWishList, and that request's
                                                    // success opens SignInActivity and closes this
                                                    // screen.
                                                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    getWishList();
                                                                }
                                                            }
                                                    );

                                                    AlertDialog alert = alertDialog.create();
                                                    alert.setCanceledOnTouchOutside(false);
                                                    alert.show();


                                                } else {
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
                                                    alertDialog.setTitle("Thank you");
                                                    alertDialog.setMessage("You have been successfully Registered");
                                                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    getWishList();

                                                                }
                                                            }
                                                    );

                                                    AlertDialog alert = alertDialog.create();
                                                    alert.setCanceledOnTouchOutside(false);
                                                    alert.show();

                                                }
                                            }


                                        } else {

                                            if (mDialog != null) {
                                                mDialog.dismiss();
                                            }
                                            // A code other than "0" is a server refusal. Its
                                            // "msg", when present, becomes the alert text; for
                                            // {"code":"1","msg":"Email taken"} the alert reads
                                            // "Email taken", and without "msg" only the title
                                            // shows.
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
                                            alertDialog.setTitle("SignUp failed");
                                            if (object.has("msg")) {
                                                alertDialog.setMessage(object.getString("msg"));
                                            }
                                            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }
                                            );

                                            AlertDialog alert = alertDialog.create();
                                            alert.setCanceledOnTouchOutside(false);
                                            alert.show();
                                        }
                                    }
                                } else {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }


                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                        }


                        @Override
                        public void failure(MagentoClientError e) {

                            try {

                                // A failed request carries the server's error body, which is
                                // reparsed with org.json so its top-level "message" can fill the
                                // alert. If the body is not JSON or lacks "message", a
                                // JSONException is thrown before the alert is built, so only the
                                // dismissed progress dialog is visible.
                                mDialog.dismiss();

                                JSONObject errorBody = new JSONObject(String.valueOf(e.getRetrofitErrorBody()));


                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
                                alertDialog.setTitle("SignUp failed!");
                                alertDialog.setMessage(errorBody.getString("message"));
                                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }
                                );

                                AlertDialog alert = alertDialog.create();
                                alert.setCanceledOnTouchOutside(false);
                                alert.show();

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.fillInStackTrace();
                            }

                        }
                    });
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each field is either flagged or cleared, so all problems show together. The order is first
     * name, last name, password, confirm and email, but the result only depends on whether any
     * check failed. The confirm comparison is exact, so "abc" and "abc " differ and give the
     * mismatch error.
     */
    private boolean validateForm() {

        boolean valid = true;

        //  First name
        String firstName = mSgnFstNme.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            mSgnFstNme.setError("Required First Name");
            valid = false;
        } else {
            mSgnFstNme.setError(null);
        }

        //  Last name
        String lastName = mSgnLstNme.getText().toString();
        if (TextUtils.isEmpty(lastName)) {
            mSgnLstNme.setError("Required Last Name");
            valid = false;
        } else {
            mSgnLstNme.setError(null);
        }

        //  Password
        String password = mSgnPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mSgnPwd.setError("Required Password");
            valid = false;
        } else {
            mSgnPwd.setError(null);
        }

        //  Confirm password
        String confirmPassword = mSgnCnfPwd.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            mSgnCnfPwd.setError("Required Password");
            valid = false;
        } else if (!password.equals(confirmPassword)) {
            mSgnCnfPwd.setError("New Password and Re-Enter Password doesn't match");
            valid = false;
        } else {
            mSgnCnfPwd.setError(null);
        }

        // Email id
        String email = mSgnEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mSgnEmail.setError("Required Email");
            valid = false;
        } else if (!isValidEmail(email)) {
            mSgnEmail.setError("Please enter valid email id");
            valid = false;
        } else {
            mSgnEmail.setError(null);
        }


        return valid;
    }

    /**
     * The empty check short-circuits before the pattern, and matches() requires the entire text to
     * be an address.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The pattern needs at least one digit, at least one character from [a-zA-Z ] and at least one
     * of @#$%^&+=. It also needs no whitespace anywhere and eight or more characters in all. For
     * example "abc12345@" passes (digits, letters, @, nine characters), while "abc12345" fails for
     * lack of a symbol. The pattern is compiled again on each call.
     */
    public boolean isValidPassword(String password) {
        String passwordPattern = "^(?=.*[0-9])(?=.*[a-zA-Z ])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$";
        Pattern pattPassword = Pattern.compile(passwordPattern);
        Matcher matcher = pattPassword.matcher(password);

        return matcher.matches();

    }

    /**
     * Only a successful wish-list response moves on, opening SignInActivity and finishing this
     * screen. The failure callback is empty, so the user stays on this form after the alert has
     * closed.
     */
    public void getWishList() {

        getSampleApplication()
                .getWishListItem(new Callback<Response<JsonObject>>() {

                    @Override
                    public void success(Response<JsonObject> response) {

                        try {

                            startActivity(new Intent(SignUpActivity.this, SignInActivity.class));
                            finish();

                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError e) {
                    }

                });
    }
}
