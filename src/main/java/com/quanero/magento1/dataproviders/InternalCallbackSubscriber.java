/*
 * Adapts an rx Subscriber to a Callback: each emitted item goes to callback.success, any error
 * reaches callback.failure as a MagentoClientError, and completion is ignored; other throwables
 * are wrapped, so an IOException becomes a network-type error.
 */
package com.quanero.magento1.dataproviders;

import rx.Subscriber;

final class InternalCallbackSubscriber<T> extends Subscriber<T> {
    final Callback<T> callback;

    InternalCallbackSubscriber(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        // do nothing
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof MagentoClientError) {
            callback.failure((MagentoClientError) e);
        } else {
            callback.failure(new MagentoClientError(e));
        }
    }

    @Override
    public void onNext(T t) {
        callback.success(t);
    }
}
