/*
 * Declares the account and session endpoints for Retrofit. Each method returns an
 * Observable<Response<...>> that makes its HTTP request when subscribed, and the Response carries
 * the status code and headers along with the parsed body. The paths have no leading slash, so they
 * resolve under the base URL's path.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Account and session endpoints. The session itself travels in the client's cookie jar.
 */
public interface UserSignRetrofit {

    @FormUrlEncoded
    @POST("quanero/customer/create")
    Observable<Response<JsonObject>> createSignUp(@Field("firstname") String firstName, @Field("lastname") String lastName, @Field("email") String email, @Field("password") String password, @Field("confirmation") String confirmation);

    @GET("quanero/customer/getSessionId")
    Observable<Response<JsonObject>> getCurrentSessionId();

    @FormUrlEncoded
    @POST("quanero/customer/login")
    Observable<Response<JsonObject>> createSignIn(@Field("username") String username, @Field("password") String password);

    @POST("quanero/customer/edit")
    Observable<Response<JsonObject>> userSignAdd(@Body JsonObject param);

    @GET("quanero/customer/getCheckAllowStatus")
    Observable<Response<JsonObject>> getCheckAllowStatus();

    @GET("quanero/customer/status")
    Observable<Response<JsonObject>> createSignInStatus();

    @FormUrlEncoded
    @POST("quanero/customer/forgotPassword")
    Observable<Response<JsonObject>> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("quanero/customer/changePassword")
    Observable<Response<JsonObject>> updatePassword(@Field("current_password") String oldPassword, @Field("new_password") String newPassword);

    @GET("quanero/customer/getAccountInfo")
    Observable<Response<JsonObject>> getAccountInfo();

    @GET("quanero/customer/logout")
    Observable<Response<JsonObject>> userLogOut();

    /**
     * type is appended as a query parameter, and the body is read as a String.
     */
    @GET("quanero/customer/oauthInit")
    Observable<Response<String>> userOAuthInit(@Query("type") String type);
}
