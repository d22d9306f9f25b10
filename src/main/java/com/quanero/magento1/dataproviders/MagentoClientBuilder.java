package com.quanero.magento1.dataproviders;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Builds the MagentoClient. Callbacks touch views, so results are delivered on the main thread.
 */
public class MagentoClientBuilder {
    private final Context context;
    private String applicationName;

    public MagentoClientBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public MagentoClientBuilder applicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    public MagentoClient build() {
        return new MagentoClientDefault(null, AndroidSchedulers.mainThread(), context);
    }
}
