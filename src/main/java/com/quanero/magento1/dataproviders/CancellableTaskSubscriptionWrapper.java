package com.quanero.magento1.dataproviders;

import rx.Subscription;

/**
 * Cancels a request by unsubscribing from it, after which its callback is not invoked.
 */
final class CancellableTaskSubscriptionWrapper implements CancellableTask {
    final Subscription subscription;

    CancellableTaskSubscriptionWrapper(Subscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void cancel() {
        subscription.unsubscribe();
    }
}
