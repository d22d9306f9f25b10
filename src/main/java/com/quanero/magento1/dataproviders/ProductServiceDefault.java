/*
 * Adapts the Retrofit-generated ProductRetrofit API into ProductService calls for catalog, cart,
 * comparison, review, deal, banner and site data, each declared in two overloads. The Observable
 * overload starts from one ProductRetrofit call and runs every emitted Response through
 * RetrofitSuccessHttpStatusCodeHandler, so a non-2xx status becomes a MagentoClientError. It then
 * moves delivery onto callbackScheduler. The callback overload calls that Observable overload,
 * subscribes an InternalCallbackSubscriber built around the caller's Callback, and returns the
 * Subscription wrapped as a CancellableTask. Callers receive the raw Response<JsonObject>; this
 * class neither parses bodies nor caches results.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Scheduler;

public class ProductServiceDefault implements ProductService {
    /**
     * Implementation built by Retrofit from the ProductRetrofit interface; each Observable
     * overload here begins with exactly one call on it, sometimes under a different method name
     * such as getProduct, getSearchItem or postReview.
     */
    ProductRetrofit retrofitService;
    /**
     * Scheduler passed to observeOn at the end of every chain here, so subscribers see both
     * responses and errors on it rather than on the thread that produced the response.
     */
    Scheduler callbackScheduler;
    NetworkRetryPolicyProvider networkRetryPolicyProvider;

    /**
     * Retrofit.create builds the ProductRetrofit implementation once here; because its methods are
     * used as Observables of Response, the given Retrofit must have an RxJava call adapter able to
     * produce them.
     */
    public ProductServiceDefault(Retrofit retrofit, Scheduler callbackScheduler) {
        this.retrofitService = retrofit.create(ProductRetrofit.class);
        this.callbackScheduler = callbackScheduler;
    }

    /**
     * Subscribing is what sets the Observable chain running; the returned CancellableTask holds
     * the resulting Subscription. Most callback overloads below repeat this shape: build the
     * Observable, subscribe an InternalCallbackSubscriber, wrap the Subscription.
     */
    @Override
    public CancellableTask getCartInfo(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getCartInfo().subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * doOnNext runs the status check before observeOn, so a failing Response is turned into
     * MagentoClientError and reaches the subscriber as onError instead of onNext. Putting
     * observeOn last means success and error both arrive on callbackScheduler. Example: a 404
     * response fails isSuccessful() and ends the stream with an error.
     */
    @Override
    public Observable<Response<JsonObject>> getCartInfo() {
        return retrofitService.getCartInfo()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask cartUpdate(Map<String, String> updateCartDtl, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(cartUpdate(updateCartDtl).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * The map is handed straight to ProductRetrofit.cartUpdate; nothing is added, removed or
     * checked here, so its keys and values are exactly what that Retrofit method encodes.
     */
    @Override
    public Observable<Response<JsonObject>> cartUpdate(Map<String, String> updateCartDtl) {
        return retrofitService.cartUpdate(updateCartDtl)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask removeCart(String cartItemId, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(removeCart(cartItemId).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * cartItemId goes to ProductRetrofit unchanged; a removal the server answers with a non-2xx
     * status surfaces as MagentoClientError, not as an emitted Response.
     */
    @Override
    public Observable<Response<JsonObject>> removeCart(String cartItemId) {
        return retrofitService.removeCart(cartItemId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getProducts(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getProducts().subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * Calls ProductRetrofit.getProduct (singular); the service and Retrofit method names differ,
     * so look for the latter when tracing the request definition.
     */
    @Override
    public Observable<Response<JsonObject>> getProducts() {
        return retrofitService.getProduct()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getCategoryProduct(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getCategoryProduct().subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getCategoryProduct() {
        return retrofitService.getCategoryProduct()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    /**
     * All six query values, page and limit included, are Strings and keep their position through
     * both overloads into ProductRetrofit.getProductItems. Swapping two arguments would still
     * compile but send the wrong values.
     */
    @Override
    public CancellableTask getProductItems(String cmd, String page, String limit, String order, String dir, String categoryId, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getProductItems(cmd, page, limit, order, dir, categoryId).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getProductItems(String cmd, String page, String limit, String order, String dir, String categoryId) {
        return retrofitService.getProductItems(cmd, page, limit, order, dir, categoryId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getProductDetail(String productID, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getProductDetail(productID).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getProductDetail(String productID) {
        return retrofitService.getProductDetail(productID)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getSearchQuery(Map<String, String> param, String page, String limit, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getSearchQuery(param, page, limit).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * Forwards to ProductRetrofit.getSearchItem, not a method named getSearchQuery; the param map
     * travels alongside separate page and limit strings.
     */
    @Override
    public Observable<Response<JsonObject>> getSearchQuery(Map<String, String> param, String page, String limit) {
        return retrofitService.getSearchItem(param, page, limit)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask addCart(String productId, String qty, String superAttribute, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(addCart(productId, qty, superAttribute).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * qty and superAttribute are Strings passed as given; no numeric parsing happens here, so any
     * quantity text is sent and only the response status judges it.
     */
    @Override
    public Observable<Response<JsonObject>> addCart(String productId, String qty, String superAttribute) {
        return retrofitService.addCart(productId, qty, superAttribute)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getCustomOption(String productId, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getCustomOption(productId).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getCustomOption(String productId) {
        return retrofitService.getCustomOption(productId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getProductSearchItems(Map<String, String> param, String page, String limit, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getProductSearchItems(param, page, limit).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * Takes the same (param, page, limit) arguments as getSearchQuery and getAllProducts but calls
     * its own ProductRetrofit method, getProductSearchItems.
     */
    @Override
    public Observable<Response<JsonObject>> getProductSearchItems(Map<String, String> param, String page, String limit) {
        return retrofitService.getProductSearchItems(param, page, limit)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask addToCart(Map<String, String> param, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(addToCart(param).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * Map-based counterpart of addCart, which takes productId, qty and superAttribute separately;
     * each one calls a different ProductRetrofit method.
     */
    @Override
    public Observable<Response<JsonObject>> addToCart(Map<String, String> param) {
        return retrofitService.addToCart(param)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getAllProducts(Map<String, String> param, String page, String limit, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getAllProducts(param, page, limit).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * This method forwards to getAllProduct on the Retrofit interface, and page and limit
     * travel as separate arguments.
     */
    @Override
    public Observable<Response<JsonObject>> getAllProducts(Map<String, String> param, String page, String limit) {
        return retrofitService.getAllProduct(param, page, limit)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getSearchProduct(String type, Map<String, String> param, String page, String limit, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getSearchProduct(type, param, page, limit).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * The type argument is handed to the Retrofit interface along with the other arguments.
     */
    @Override
    public Observable<Response<JsonObject>> getSearchProduct(String type, Map<String, String> param, String page, String limit) {
        return retrofitService.getSearchProduct(type, param, page, limit)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask dealProductDetail(String productId, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(dealProductDetail(productId).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> dealProductDetail(String productId) {
        return retrofitService.dealProductDetail(productId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask dailyDealsList(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(dailyDealsList().subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> dailyDealsList() {
        return retrofitService.dailyDealsList()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getWebsiteInfo(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getWebsiteInfo().subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getWebsiteInfo() {
        return retrofitService.getWebsiteInfo()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    /**
     * categoryId is the only input and is forwarded unchanged to ProductRetrofit.getAttributeList;
     * a null or empty id is not filtered here.
     */
    @Override
    public CancellableTask getAttributeList(String categoryId, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getAttributeList(categoryId).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getAttributeList(String categoryId) {
        return retrofitService.getAttributeList(categoryId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getReviewList(String productId, String pageNo, String pageSize, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getReviewList(productId, pageNo, pageSize).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * pageNo and pageSize are passed as Strings in that order; paging values are neither checked
     * nor converted here.
     */
    @Override
    public Observable<Response<JsonObject>> getReviewList(String productId, String pageNo, String pageSize) {
        return retrofitService.getReviewList(productId, pageNo, pageSize)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    /**
     * Unlike the other map-based calls in this class, the values are Objects, and the map goes to
     * ProductRetrofit.postReview. How non-String values are encoded is therefore decided by that
     * Retrofit method and its converters.
     */
    @Override
    public CancellableTask postReviewList(Map<String, Object> param, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(postReviewList(param).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> postReviewList(Map<String, Object> param) {
        return retrofitService.postReview(param)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    /**
     * Takes no arguments; the callback overload that follows subscribes to this same chain.
     */
    @Override
    public Observable<Response<JsonObject>> getRatingList() {
        return retrofitService.getRatingList()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getRatingList(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getRatingList().subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * addToCompare, removeToCompare, getCompareList and clearCompareList each call their own
     * ProductRetrofit method. This class keeps no compare-list state, so the list is known only
     * from getCompareList responses.
     */
    @Override
    public Observable<Response<JsonObject>> addToCompare(String productId) {
        return retrofitService.addToCompare(productId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask addToCompare(String productId, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(addToCompare(productId).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getCompareList() {
        return retrofitService.getCompareList()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getCompareList(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getCompareList().subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public CancellableTask getSearchAttributeList(String query, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getSearchAttributeList(query).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getSearchAttributeList(String query) {
        return retrofitService.getSearchAttributeList(query)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask removeToCompare(String productId, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(removeToCompare(productId).subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> removeToCompare(String productId) {
        return retrofitService.removeToCompare(productId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask clearCompareList(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(clearCompareList().subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> clearCompareList() {
        return retrofitService.clearCompareList()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getBannerLst(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getBannerLst().subscribe(new InternalCallbackSubscriber(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getBannerLst() {
        return retrofitService.getBannerLst()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getCustomerReviewList(String pageNo, String pageSize, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getCustomerReviewList(pageNo, pageSize).subscribe(new InternalCallbackSubscriber(callback)));
    }

    /**
     * Unlike getReviewList, no productId is sent; only pageNo and pageSize reach
     * ProductRetrofit.getCustomerReviewList.
     */
    @Override
    public Observable<Response<JsonObject>> getCustomerReviewList(String pageNo, String pageSize) {
        return retrofitService.getCustomerReviewList(pageNo, pageSize)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getCartQty(Callback<Response<JsonObject>> callback) {
        return null;
    }

    @Override
    public Observable<Response<JsonObject>> getCartQty() {
        return null;
    }


}
