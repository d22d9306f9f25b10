/*
 * Rx transformer that maps each Retrofit Response to the getContent() value of its ResponseWrapper
 * body, emitting null when the body is null, as Retrofit gives for non-2xx responses.
 */
package com.quanero.magento1.dataproviders;

import com.quanero.magento1.interfaces.ResponseWrapper;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

final class UnwrapRetrofitBodyTransformer<B extends ResponseWrapper<R>, R> implements Observable.Transformer<Response<B>, R> {
    @Override
    public Observable<R> call(Observable<Response<B>> responseObservable) {
        return responseObservable.map(new Func1<Response<B>, R>() {
            @Override
            public R call(Response<B> bResponse) {
                if (bResponse.body()!=null)
                    return bResponse.body().getContent();
                else
                    return null;
            }
        });
    }

}
