/*
 * Declares user account operations: sign-up, sign-in, session and status checks, password reset
 * and change, account info, logout and the start of a social sign-in. Each is declared in two
 * overloads, the same paired shape used by ProductServiceDefault: a callback overload returning
 * CancellableTask and an Observable overload. The userOAuthInit pair is the only one typed
 * Response<String>; every other result is Response<JsonObject>.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observable;

public interface UserSign {

    /*sign up for user*/
    CancellableTask createSignUp(String fName, String LName, String email, String pwd, String cfmPwd, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> createSignUp(String fName, String LName, String email, String pwd, String cfmPwd);

    /*current session id*/
    CancellableTask getCurrentSessionId(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCurrentSessionId();

    /*sign in for user*/
    CancellableTask createSignIn(String username, String pwd, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> createSignIn(String username, String pwd);

    /**
     * Takes the request fields as one prebuilt JsonObject instead of separate String arguments
     * like createSignUp and createSignIn.
     */
    CancellableTask userSignAdd(JsonObject param, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> userSignAdd(JsonObject param);

    /*sign in account status*/
    CancellableTask getCheckAllowStatus(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCheckAllowStatus();

    /*sign in status*/
    CancellableTask createSignInStatus(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> createSignInStatus();

    /*forgot password*/
    CancellableTask forgotPassword(String email, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> forgotPassword(String email);

    /*change password*/
    CancellableTask updatePassword(String oldPassword, String newPassword, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> updatePassword(String oldPassword, String newPassword);

    /*account*/
    CancellableTask getAccountInfo(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getAccountInfo();

    /*logout*/
    CancellableTask userLogOut(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> userLogOut();

    /*social sign in*/
    CancellableTask userOAuthInit(String param, Callback<Response<String>> callback);

    Observable<Response<String>> userOAuthInit(String param);

}
