package com.quanero.magento1.dataproviders;

/**
 * Supplies a retry policy for failed network calls. The services hold a field of this type but
 * retry nothing yet.
 */
interface NetworkRetryPolicyProvider {
}
