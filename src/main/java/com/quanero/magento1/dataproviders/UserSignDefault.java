/*
 * Wraps the account and session endpoints of UserSignRetrofit for callers. Each Observable method
 * takes the endpoint's Observable, runs a RetrofitSuccessHttpStatusCodeHandler on every emitted
 * Response, and moves delivery to callbackScheduler. Each callback overload subscribes to its
 * Observable twin through an InternalCallbackSubscriber and wraps the subscription in a
 * CancellableTaskSubscriptionWrapper. Every pair here follows this one pattern, so a new endpoint
 * needs a method in UserSignRetrofit plus both overloads here.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Scheduler;

/**
 * Account and session calls in the two forms of the other services: the callback form starts the
 * request at once, the Observable form when subscribed.
 */
public class UserSignDefault implements UserSign {
    /**
     * This is created from the Retrofit passed to the constructor, so its relative paths resolve
     * against that Retrofit's base URL.
     */
    UserSignRetrofit retrofitService;
    /**
     * Events after observeOn reach subscribers on this scheduler. The doOnNext handler runs before
     * the switch, on whatever thread the request emits on.
     */
    Scheduler callbackScheduler;
    NetworkRetryPolicyProvider networkRetryPolicyProvider;

    /**
     * The constructor only builds the service proxy and sends no request; one starts only when a
     * method's Observable is subscribed.
     */
    public UserSignDefault(Retrofit retrofit, Scheduler callbackScheduler) {
        this.retrofitService = retrofit.create(UserSignRetrofit.class);
        this.callbackScheduler = callbackScheduler;
    }

    /**
     * Subscribing inside this overload starts the request at once. The returned task is the
     * caller's only handle for dropping that subscription.
     */
    @Override
    public CancellableTask createSignUp(String fName, String LName, String email, String pwd, String cfmPwd, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(createSignUp(fName, LName, email, pwd, cfmPwd).subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * The five strings map, in this order, to the form fields firstname, lastname, email, password
     * and confirmation. Nothing here checks that pwd and cfmPwd match.
     */
    @Override
    public Observable<Response<JsonObject>> createSignUp(String fName, String LName, String email, String pwd, String cfmPwd) {
        // doOnNext sits before observeOn, so the status-code handler sees each Response before the
        // thread switch. If the handler throws, RxJava turns that into onError for the subscriber.
        return retrofitService.createSignUp(fName, LName, email, pwd, cfmPwd)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    /**
     * This takes no arguments, so which session is read depends only on what the HTTP client sends
     * with the request.
     */
    @Override
    public CancellableTask getCurrentSessionId(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getCurrentSessionId().subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getCurrentSessionId() {
        return retrofitService.getCurrentSessionId()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    /**
     * The request starts now, and the result reaches the callback on callbackScheduler.
     */
    @Override
    public CancellableTask createSignIn(String username, String pwd, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(createSignIn(username, pwd).subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * username and pwd are sent as the form fields username and password.
     */
    @Override
    public Observable<Response<JsonObject>> createSignIn(String username, String pwd) {
        return retrofitService.createSignIn(username, pwd)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    /**
     * The request starts now, and cancelling the returned task unsubscribes from it.
     */
    @Override
    public CancellableTask userSignAdd(JsonObject param, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(userSignAdd(param).subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * param is sent whole as the JSON request body, so its keys must be the ones the edit endpoint
     * reads.
     */
    @Override
    public Observable<Response<JsonObject>> userSignAdd(JsonObject param) {
        return retrofitService.userSignAdd(param)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getCheckAllowStatus(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getCheckAllowStatus().subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * This is a plain GET with no parameters.
     */
    @Override
    public Observable<Response<JsonObject>> getCheckAllowStatus() {
        return retrofitService.getCheckAllowStatus()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask createSignInStatus(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(createSignInStatus().subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * This is a GET with no parameters, despite the create prefix in its name.
     */
    @Override
    public Observable<Response<JsonObject>> createSignInStatus() {
        return retrofitService.createSignInStatus()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask forgotPassword(String email, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(forgotPassword(email).subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * The email is sent as the form field email.
     */
    @Override
    public Observable<Response<JsonObject>> forgotPassword(String email) {
        return retrofitService.forgotPassword(email)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask updatePassword(String oldPassword, String newPassword, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(updatePassword(oldPassword, newPassword).subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * The old and new passwords go as current_password and new_password. Both are Strings, so
     * swapped arguments still compile but send the wrong values.
     */
    @Override
    public Observable<Response<JsonObject>> updatePassword(String oldPassword, String newPassword) {
        return retrofitService.updatePassword(oldPassword, newPassword)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getAccountInfo(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getAccountInfo().subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * This is a GET with no parameters, read for the current session.
     */
    @Override
    public Observable<Response<JsonObject>> getAccountInfo() {
        return retrofitService.getAccountInfo()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask userLogOut(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(userLogOut().subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * Logging out is a GET here, not a POST.
     */
    @Override
    public Observable<Response<JsonObject>> userLogOut() {
        return retrofitService.userLogOut()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    /**
     * This callback receives a Response<String>, unlike the JsonObject responses of the other
     * calls.
     */
    @Override
    public CancellableTask userOAuthInit(String param, Callback<Response<String>> callback) {
        return new CancellableTaskSubscriptionWrapper(userOAuthInit(param).subscribe(new InternalCallbackSubscriber<Response<String>>(callback)));
    }

    /**
     * param becomes the type query parameter. The body arrives as a String rather than a
     * JsonObject.
     */
    @Override
    public Observable<Response<String>> userOAuthInit(String param) {
        return retrofitService.userOAuthInit(param)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<String>>())
                .observeOn(callbackScheduler);
    }
}
