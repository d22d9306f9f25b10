/*
 * Declares one no-argument callback, onLoadMore, for implementers to override.
 */
package com.quanero.interfaces;

public interface OnLoadMoreListener{
   void onLoadMore();
}
