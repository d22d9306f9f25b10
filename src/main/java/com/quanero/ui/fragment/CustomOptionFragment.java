/*
 * Shows a product's custom options in a dialog, lets the user pick one value per option group,
 * shows the running price and adds the product with its choices to the cart. onCreateView reads
 * the option JSON, name, price and product id from the arguments. onViewCreated builds the list
 * and parses the JSON into header models, and each pick goes through onItemHeaderClick, which
 * updates check state and price. The add button runs validateForm, which builds the
 * super_attribute query text, then initCartItem, which turns that text into a map for the
 * application's addToCart. Results reach the host through two static listeners.
 */
package com.quanero.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.ProductCustomAdapter;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CustomHeaderModel;
import com.quanero.model.CustomModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.activity.SignInActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * CustomOptionFragment
 * it can be used to show custom option of product. Which is like size,Color,Dependency
 * or etc which is optional for user .
 */
public class CustomOptionFragment extends DialogFragment implements ProductCustomAdapter.IAutoCompleteListener {

    RecyclerView mCustomOptionLst;
    String optionItem;
    /**
     * Holds one CustomHeaderModel per parsed option group, each with its CustomModel values. The
     * adapter, the validator and the price code all read and change this same list.
     */
    ArrayList<CustomHeaderModel> customHeaderModelArrayList = new ArrayList<>();
    ProgressDialog mDialog;
    String productId;
    /**
     * Query text such as "super_attribute[5]=9&", built by validateForm and read by initCartItem.
     * It is reset to empty on each validation.
     */
    String customAttributes;
    /**
     * Sum of the extra prices of all checked values, recomputed from zero on every pick.
     */
    double totalPrice;
    String titleName;
    /**
     * Base price as text from the arguments. It is parsed as a double when a pick updates the
     * shown price.
     */
    String titlePrice;
    String storeItem;
    TextView mTitlePrice;


    public interface ICartSignOutListener {
        void onCartSignOut();
    }

    /**
     * Static, so shared by every instance, and the latest setCartItemListener call wins. It is
     * called when the server answers code "5".
     */
    static ICartSignOutListener cartSignOutListener;


    public interface ICartListenerCustom {
        void onCartClick();
    }

    /**
     * Also static. It is set by setOnCartUpdate and called on a code "0" reply, so it must be set
     * before an add succeeds.
     */
    static ICartListenerCustom cartUpdateClickListener;


    /**
     * Starts as an empty adapter with this fragment as its header-click listener. getCustomOption
     * swaps in a filled adapter once groups are parsed.
     */
    ProductCustomAdapter productSizeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_custom_option, container, false);
        // Arguments are read here, before onViewCreated uses them. Without a bundle all four stay
        // null, and option parsing then throws inside getCustomOption and is caught there.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            optionItem = bundle.getString("option");
            titleName = bundle.getString("name");
            titlePrice = bundle.getString("price");
            productId = bundle.getString("productId");
        }
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        storeItem = preferences.getString(getString(R.string.storeFood), "");
        mCustomOptionLst = (RecyclerView) view.findViewById(R.id.customOptionLst);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mCustomOptionLst.setLayoutManager(layoutManager);
        mCustomOptionLst.setNestedScrollingEnabled(false);
        TextView titleText = (TextView) view.findViewById(R.id.titleName);
        titleText.setText(titleName);
        mTitlePrice = (TextView) view.findViewById(R.id.priceAmount);
        mTitlePrice.setText(ConstantValues.priceSymbol + " " + titlePrice);
        productSizeAdapter = new ProductCustomAdapter();
        productSizeAdapter.setOnHeaderClickListener(this);
        TextView mAddToCart = (TextView) view.findViewById(R.id.addToCartCustom);
        // A signed-in user (non-empty ConstantValues.ID) or a guest checkout may add; anyone else
        // is sent to SignInActivity with request code 3. The progress dialog is shown before the
        // request, and initCartItem closes it in each of its branches.
        mAddToCart.setOnClickListener(view1 -> {
            if (!ConstantValues.ID.equals("") || ConstantValues.isGuestCheckOut) {
                if (validateForm()) {
                    mDialog = new ProgressDialog(CustomOptionFragment.this.getActivity());
                    mDialog.setMessage(getResources().getString(R.string.processing));
                    mDialog.setProgress(0);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    initCartItem();
                }
            } else {
                Intent intent = new Intent(CustomOptionFragment.this.getActivity(), SignInActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        // Runs last, after the RecyclerView and price view exist, because parsing ends by setting
        // an adapter on the list.
        getCustomOption();
    }


    /**
     * Passes only when the number of checked values across all groups reaches the number of
     * groups, which means every group has a pick when each group has at most one. Example with 3
     * groups and 2 picks: count is compared as 1 and 2 against 3, never matches, so the toast
     * shows and false is returned. With no groups it returns true and customAttributes stays
     * empty.
     */
    private boolean validateForm() {
        boolean valid = true;
        try {
            customAttributes = "";
            if (customHeaderModelArrayList.size() > 0) {
                boolean isChecked = false;
                int count = 1;
                for (int itemLayout = 0; itemLayout < customHeaderModelArrayList.size(); itemLayout++) {
                    for (int itemChild = 0; itemChild < customHeaderModelArrayList.get(itemLayout).getAllItemsInSection().size(); itemChild++) {
                        if (customHeaderModelArrayList.get(itemLayout).getAllItemsInSection().get(itemChild).isChecked()) {
                            if (customHeaderModelArrayList.size() == count) {
                                isChecked = true;

                            }
                            count++;
                            // Each checked value adds one
                            // "super_attribute[optionId]=optionTypeId&" pair. The trailing '&'
                            // causes no empty entry, because splitQuery's split drops trailing
                            // empty parts.
                            customAttributes += "super_attribute" +
                                    "[" + customHeaderModelArrayList.get(itemLayout).getOptionId() + "]=" +
                                    customHeaderModelArrayList.get(itemLayout).getAllItemsInSection().get(itemChild).getOption_type_id() + "&";
                        }
                    }

                }
                if (!isChecked) {
                    Toast.makeText(getActivity(), "Please select one option", Toast.LENGTH_SHORT).show();
                    valid = false;
                }

            }
        } catch (Exception e) {
            // On an exception the method returns true, with customAttributes holding only the
            // pairs built so far.
            e.fillInStackTrace();
        }
        return valid;
    }

    /**
     * Expects a JSON object whose "model" object maps keys to option groups. Each group with
     * "custom_option_title" and a "custom_option_value" object becomes one header with one
     * CustomModel per value. Any JSON error ends parsing before the adapter is set.
     */
    public void getCustomOption() {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(optionItem));
            if (jsonObject.has("model")) {
                // Clearing first lets a repeat call rebuild the groups instead of appending
                // duplicates.
                if (customHeaderModelArrayList.size() > 0) {
                    customHeaderModelArrayList.clear();
                }
                JSONObject optionJsonObject = jsonObject.getJSONObject("model");
                Iterator<String> iter = optionJsonObject.keys();
                // Advances for every object-valued entry of "model", including entries without a
                // title, and is stored via setCount and setCountProduct. With entries A (untitled)
                // and B, B's values get 1.
                int index = 0;
                while (iter.hasNext()) {
                    String key = iter.next();

                    if (optionJsonObject.get(key) instanceof JSONObject) {
                        JSONObject valueLayout = new JSONObject(optionJsonObject.get(key).toString());
                        if (valueLayout.has("custom_option_title")) {
                            CustomHeaderModel modelHeader = new CustomHeaderModel();
                            modelHeader.setHeaderTitle(valueLayout.getString("custom_option_title"));
                            if (valueLayout.has("option_id")) {
                                modelHeader.setOptionId(valueLayout.getString("option_id"));
                            }
                            ArrayList<CustomModel> customModelArrayList = new ArrayList<>();
                            if (valueLayout.has("custom_option_value")) {
                                JSONObject customOptionJsonObject = valueLayout.getJSONObject("custom_option_value");
                                Iterator<String> iterChild = customOptionJsonObject.keys();
                                while (iterChild.hasNext()) {
                                    String keyChild = iterChild.next();
                                    if (customOptionJsonObject.get(keyChild) instanceof JSONObject) {
                                        JSONObject keyCustomLayout = new JSONObject(customOptionJsonObject.get(keyChild).toString());
                                        CustomModel modelChild = new CustomModel();
                                        if (keyCustomLayout.has("title")) {
                                            modelChild.setTitle(keyCustomLayout.getString("title"));
                                        }
                                        if (keyCustomLayout.has("option_id")) {
                                            modelChild.setOption_id(keyCustomLayout.getString("option_id"));
                                        }
                                        // Some values carry the text "null" as their sku; those
                                        // leave the SKU unset.
                                        if (keyCustomLayout.has("sku") && !keyCustomLayout.getString("sku").equals("null")) {
                                            modelChild.setProductSkuName(keyCustomLayout.getString("sku"));
                                        }

                                        if (keyCustomLayout.has("dependent_ids")) {
                                            String sibling = keyCustomLayout.getString("dependent_ids");
                                            /*to split Dependency*/
                                            List<String> items = Arrays.asList(sibling.split(","));
                                            modelChild.setDependenciesId(items);
                                        }
                                        if (keyCustomLayout.has("price")) {
                                            // A price is kept only if it is non-zero, so "0.50"
                                            // is kept as the text "0.50" and "0.00" is dropped. A
                                            // non-numeric price throws and ends parsing.
                                            if (keyCustomLayout.getDouble("price") != 0) {
                                                modelChild.setCustomPrice(keyCustomLayout.getString("price"));

                                            }
                                        }
                                        if (keyCustomLayout.has("option_type_id")) {
                                            modelChild.setOption_type_id(keyCustomLayout.getString("option_type_id"));
                                        }
                                        if (keyCustomLayout.has("in_group_id")) {
                                            modelChild.setInGroupId(keyCustomLayout.getString("in_group_id"));
                                        }
                                        if (keyCustomLayout.has("customoptions_qty")) {
                                            // Quantity text maps as follows: "null" gives "1",
                                            // "0.0000" gives "0", and anything else gives its
                                            // whole part, so "2.0000" and "2.7000" both give "2".
                                            if (keyCustomLayout.getString("customoptions_qty").equals("null")) {
                                                modelChild.setCustomQty("1");
                                            } else {
                                                if (!keyCustomLayout.getString("customoptions_qty").equals("0.0000")) {
                                                    modelChild.setCustomQty(String.valueOf((int) keyCustomLayout.getDouble("customoptions_qty")));
                                                } else {
                                                    modelChild.setCustomQty("0");
                                                }
                                            }
                                        }
                                        modelChild.setKeyProductName("size");
                                        modelChild.setChecked(false);
                                        modelChild.setCount(index);
                                        modelHeader.setCountProduct(index);
                                        customModelArrayList.add(modelChild);
                                        // The same list object is set again after each value, so
                                        // the header ends up holding all values of its group.
                                        modelHeader.setAllItemsInSection(customModelArrayList);
                                    }
                                }
                                // Groups without a "custom_option_value" object are not added, so
                                // they are never shown and never counted in validation.
                                customHeaderModelArrayList.add(modelHeader);
                            }
                        }
                        index++;
                    }

                }
                // With no groups, the empty adapter from onViewCreated stays in place.
                if (customHeaderModelArrayList.size() > 0) {
                    /*Here to add item in adapter*/
                    productSizeAdapter = new ProductCustomAdapter(getActivity(), customHeaderModelArrayList);
                    mCustomOptionLst.setAdapter(productSizeAdapter);

                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * adapterPosition picks the group and childPosition the value within it. All values in the
     * group are unchecked and the chosen one checked, keeping one pick per group, which
     * validateForm relies on. The total is then rebuilt from every checked value that has a price:
     * a base of "10" with picks "0.50" and "2" shows "12.50".
     */
    @Override
    public void onItemHeaderClick(int adapterPosition, int childPosition, View view) {
        try {
            totalPrice = 0.00;

            for (int itemProductDetail = 0; itemProductDetail < customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().size(); itemProductDetail++) {
                customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().get(itemProductDetail).setChecked(false);
            }
            customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().get(childPosition).setChecked(true);

            for (int itemLayout = 0; itemLayout < customHeaderModelArrayList.size(); itemLayout++) {
                for (int itemChild = 0; itemChild < customHeaderModelArrayList.get(itemLayout).getAllItemsInSection().size(); itemChild++) {
                    if (customHeaderModelArrayList.get(itemLayout).getAllItemsInSection().get(itemChild).isChecked() &&
                            customHeaderModelArrayList.get(itemLayout).getAllItemsInSection().get(itemChild).getCustomPrice() != null) {
                        totalPrice += Double.parseDouble(customHeaderModelArrayList.get(itemLayout).getAllItemsInSection().get(itemChild).getCustomPrice());
                    }
                }

            }
            // view is the clicked row; the chosen title, with its price if any, is shown in its
            // ingQtyType field and kept as the header's selected option for later binds.
            AutoCompleteTextView ingredientsText = (AutoCompleteTextView) view.findViewById(R.id.ingQtyType);

            if (customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().get(childPosition).getCustomPrice() != null) {
                ingredientsText.setText(customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().get(childPosition).getTitle() + " +" + ConstantValues.priceSymbol +
                        customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().get(childPosition).getCustomPrice());
            } else {
                ingredientsText.setText(customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().get(childPosition).getTitle());
            }
            customHeaderModelArrayList.get(adapterPosition).setSelectedOption(ingredientsText.getText().toString());
            customHeaderModelArrayList.get(adapterPosition).getAllItemsInSection().get(childPosition).setChecked(true);
            DecimalFormat df = new DecimalFormat("0.00");
            // DecimalFormat("0.00") always shows two decimals. A base price that is not numeric
            // throws here, and the catch then skips the list refresh.
            mTitlePrice.setText(ConstantValues.priceSymbol + " " + df.format(Double.parseDouble(titlePrice) + totalPrice));
            productSizeAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Initialize cart item API
     */
    private void initCartItem() {
        // Offline, only the dialog is closed and a message shown; no request is made.
        if (ConnectionReceiver.isConnected()) {
            // Example text before splitting: "product_id=42&qty=1&super_attribute[5]=9&", which
            // gives the map {product_id=42, qty=1, super_attribute[5]=9}. Quantity is fixed at 1.
            String productValue = "product_id=" + productId + "&";
            productValue += "qty=" + 1 + "&";
            // splitQuery decodes %20 back to a space, so the map values end up with the original
            // text.
            productValue += customAttributes.replaceAll(" ", "%20");
            Map<String, String> customMap = new HashMap<>();
            try {
                // On an encoding error the map stays empty, and addToCart is still called with it.
                customMap = splitQuery(productValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getSampleApplication().addToCart(customMap, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // Only an HTTP 200 body is read; any other status just closes the dialog.
                        if (result.code() == 200) {
                            JSONObject jsonObject = new JSONObject(String.valueOf(result.body()));
                            if (jsonObject.has("code")) {
                                // Handled "code" values: "0" means added, "1" shows the server's
                                // "msg" if present, and "5" goes to the sign-out listener. Any
                                // other code only closes the progress dialog.
                                if (jsonObject.getString("code").equals("0")) {
                                    cartUpdateClickListener.onCartClick();
                                    Toast.makeText(CustomOptionFragment.this.getActivity(), "Added to cart", Toast.LENGTH_SHORT).show();
                                    dismiss();


                                } else if (jsonObject.getString("code").equals("1")) {
                                    if (jsonObject.has("msg")) {
                                        Toast.makeText(CustomOptionFragment.this.getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (jsonObject.getString("code").equals("5")) {
                                    cartSignOutListener.onCartSignOut();
                                    dismiss();
                                }


                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError e) {
                    // Client or transport errors close the dialog and show a fixed failure
                    // message.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(CustomOptionFragment.this.getActivity(), "Not added to cart", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Toast.makeText(CustomOptionFragment.this.getActivity(), R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the Application.
     */
    protected MagentoApplication getSampleApplication() {
        return ((MagentoApplication) getActivity().getApplication());
    }


    /**
     * Splits text such as "a=1&b=2" on '&', cuts each pair at its first '=', and URL-decodes both
     * sides as UTF-8 into an insertion-ordered map. Trailing empty parts are dropped by split, and
     * a '+' decodes to a space. A repeated key keeps its first position but takes the last value.
     * Every pair built by initCartItem contains '='.
     */
    public Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> getMap = new LinkedHashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            getMap.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return getMap;
    }

    /**
     * Writes the static field, so it replaces the listener for all instances.
     */
    public void setCartItemListener(ICartSignOutListener cartSignOutListener) {
        CustomOptionFragment.cartSignOutListener = cartSignOutListener;
    }

    /**
     * The same static replacement applies to the cart-update listener, which is read on a code "0"
     * reply.
     */
    public void setOnCartUpdate(ICartListenerCustom cartUpdateClickListener) {
        CustomOptionFragment.cartUpdateClickListener = cartUpdateClickListener;
    }


}
