/*
 * Declares one callback, filterEventListener, that receives an Android View.
 */
package com.quanero.interfaces;

import android.view.View;

public interface FilterListener {
    void filterEventListener(View view);
}
