/*
 * Shows the signed-in customer's wishlist and lets them open or remove its entries. onCreate binds
 * the adapter to wishArrayList and then calls getWishList(). getWishList() fetches the list,
 * refills wishArrayList in place and refreshes the adapter and the empty text. A removal is
 * confirmed in a dialog, sent through removeItem(), and followed by a fresh getWishList() rather
 * than a local delete.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.WishListAdapter;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CartModel;
import com.quanero.receivers.ConnectionReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The signed-in customer's wishlist. An item opens its product; a swipe reveals its removal.
 */
public class WishListActivity extends BaseActivity implements WishListAdapter.ClickListener,
        WishListAdapter.RemoveClickListener {
    RecyclerView mWishList;
    ProgressBar mProgress;
    TextView mEmptyTxt;
    WishListAdapter wishListAdapter;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled in place, never
     * reassigned.
     */
    ArrayList<CartModel> wishArrayList = new ArrayList<>();

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_wishlist;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("My Wishlist");
        keyNavigationVisible = "WishList";
        mWishList = findViewById(R.id.wishList);
        mProgress = findViewById(R.id.loading_view);
        mEmptyTxt = findViewById(R.id.emptyText);
        mWishList.setLayoutManager(new LinearLayoutManager(this));
        wishListAdapter = new WishListAdapter(this, wishArrayList);
        wishListAdapter.setOnItemCheckClickListener(this);
        wishListAdapter.setOnItemRemoveClickListener(this);
        mWishList.setAdapter(wishListAdapter);
        getWishList();
    }

    private void getWishList() {
        // When offline it returns before showing the spinner, so the rows already on screen stay
        // as they were.
        if (!ConnectionReceiver.isConnected()) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        mProgress.setVisibility(View.VISIBLE);
        getSampleApplication().getWishListItem(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                mProgress.setVisibility(View.GONE);
                // The list is cleared before parsing. A parse failure therefore leaves it empty,
                // and the empty text is shown.
                wishArrayList.clear();
                try {
                    // A null body becomes the text "null", which is not a JSON object. The
                    // constructor then throws, and the catch below handles it.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.getString("code").equals("0")) {
                        JSONArray items = jsonObject.getJSONArray("model");
                        // getString throws on a missing key, which ends the loop. Items added
                        // before the bad one stay in the list.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            CartModel cartModel = new CartModel();
                            // The wishlist item id is stored as the cart id, and removeItem later
                            // sends it to deleteWishList.
                            cartModel.setCartId(item.getString("wishlist_item_id"));
                            cartModel.setProductId(item.getString("product_id"));
                            cartModel.setProductName(item.getString("name"));
                            cartModel.setProductSkuName(item.getString("sku"));
                            cartModel.setProductPrice(item.getString("price"));
                            cartModel.setProductImage(item.getString("image_url"));
                            wishArrayList.add(cartModel);
                        }
                    } else if (jsonObject.has("msg")) {
                        // A server message replaces the empty text. Because the text is then
                        // non-empty, the fallback below does not overwrite it.
                        mEmptyTxt.setText(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // Runs whatever the parse outcome, so the list on screen always matches
                // wishArrayList after a reply.
                wishListAdapter.notifyDataSetChanged();
                if (wishArrayList.isEmpty()) {
                    if (mEmptyTxt.getText().length() == 0) {
                        mEmptyTxt.setText("Your wishlist is empty");
                    }
                    mEmptyTxt.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                // On failure only the spinner is hidden. The list and the empty text keep their
                // previous state.
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {
        // A negative position, such as an adapter's no-position value, is ignored rather than
        // indexing the list.
        if (position < 0) {
            return;
        }
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("productName", wishArrayList.get(position).getProductName());
        intent.putExtra("productSkuName", wishArrayList.get(position).getProductSkuName());
        intent.putExtra("productId", wishArrayList.get(position).getProductId());
        startActivityForResult(intent, 3);
    }

    @Override
    public void onItemRemoveClick(int position, View view) {
        // The position is read again when the user taps yes, so the entry at that index at that
        // moment is the one removed.
        new AlertDialog.Builder(this)
                .setMessage("Remove " + wishArrayList.get(position).getProductName() + " from your wishlist?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> removeItem(wishArrayList.get(position).getCartId()))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * On success it shows any non-empty server message and then refetches the whole list. On
     * failure nothing happens and the row stays.
     */
    private void removeItem(String wishListId) {
        getSampleApplication().deleteWishList(wishListId, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.has("msg") && !jsonObject.getString("msg").isEmpty()) {
                        Toast.makeText(WishListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                getWishList();
            }

            @Override
            public void failure(MagentoClientError error) {
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns true to mark the up navigation as handled.
        finish();
        return true;
    }
}
