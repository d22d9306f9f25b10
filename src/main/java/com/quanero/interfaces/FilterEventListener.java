/*
 * Declares one no-argument callback, onFilterClick, for implementers to override.
 */
package com.quanero.interfaces;

public interface FilterEventListener {
    void onFilterClick();
}
