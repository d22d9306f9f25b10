/*
 * Generic result callback: success receives the T value, and failure receives a
 * MagentoClientError.
 */
package com.quanero.magento1.dataproviders;

public interface Callback<T> {

    void success(T data);

    void failure(MagentoClientError error);

}
