package com.quanero.magento1.interfaces;

/**
 * A response body that wraps its payload.
 */
public interface ResponseWrapper<R> {

    R getContent();
}
