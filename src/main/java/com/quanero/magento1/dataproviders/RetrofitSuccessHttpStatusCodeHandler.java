/*
 * Checks each Response in an Rx chain and throws MagentoClientError unless it counts as success.
 * With no code list, Response.isSuccessful() (200–299) decides; with a list, only an exact code
 * match passes.
 */
package com.quanero.magento1.dataproviders;

import retrofit2.Response;

import rx.functions.Action1;

final class RetrofitSuccessHttpStatusCodeHandler<T extends Response<?>> implements Action1<T>{
    final int[] httpSuccessCodes;

    RetrofitSuccessHttpStatusCodeHandler(){
        this.httpSuccessCodes = null;
    }

    RetrofitSuccessHttpStatusCodeHandler(int[] httpSuccessCodes){
        this.httpSuccessCodes = httpSuccessCodes;
    }

    @Override
    public void call(T response) {
        if (httpSuccessCodes != null) {
            for (int code : httpSuccessCodes) {
                if (response.code() == code)
                    return;
            }
            throw new MagentoClientError(response);
        }else if (!response.isSuccessful())
            throw new MagentoClientError(response);
    }
}
