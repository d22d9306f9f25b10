/*
 * Declares one no-argument callback, onDismissListener, for implementers to override.
 */
package com.quanero.interfaces;

public interface AlertDismissListener {
    void onDismissListener();
}
