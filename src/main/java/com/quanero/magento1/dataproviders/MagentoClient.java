/*
 * Single client type joining five service interfaces and adding getters for shop and app identity.
 */
package com.quanero.magento1.dataproviders;

public interface MagentoClient extends UserSign, ProductService,OrderRetrofitService,CheckOutService,WishListService {
    public String getShopDomain();

    public String getAppId();

    public String getApiKey();

    public String getApplicationName();
}
