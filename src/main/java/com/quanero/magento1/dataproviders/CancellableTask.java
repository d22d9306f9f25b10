/*
 * The handle that CheckOutService's callback methods return, so a caller can stop a request with
 * cancel().
 */
package com.quanero.magento1.dataproviders;

public interface CancellableTask {

    void cancel();

}
