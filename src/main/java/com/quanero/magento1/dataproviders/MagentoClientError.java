/*
 * Runtime exception that classifies a failed call as network (IOException cause), API (non-null
 * error Response) or unknown, and keeps the HTTP error body. For API errors the body is read once
 * at construction and, if it is a JSON object with an "errors" object, that object is kept as the
 * root for lookups. getErrors walks a caller-given key path to an array of code and message
 * objects and returns them as a code-to-message map; getLineItemErrors does the same under
 * checkout.line_items for each line item. Lookups return null rather than throwing when the body
 * is missing, is not JSON or has another shape.
 */
package com.quanero.magento1.dataproviders;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public final class MagentoClientError extends RuntimeException {
    /**
     * Values returned by getType; ERROR_TYPE_NETWORK comes only from an IOException cause and
     * ERROR_TYPE_API only from a non-null Response.
     */
    public static final int ERROR_TYPE_NETWORK = -1;
    public static final int ERROR_TYPE_API = -2;
    public static final int ERROR_TYPE_UNKNOWN = 0;
    private final int type;
    private final Response retrofitResponse;
    private final String retrofitErrorBody;
    /**
     * The "errors" object of the parsed body, or null when there is no Response, an empty body,
     * invalid JSON or no "errors" object; both lookup methods check it first.
     */
    private final JSONObject errorsRootJsonObject;

    /**
     * For transport or unexpected failures; no Response or body is kept. A socket timeout, being
     * an IOException, yields ERROR_TYPE_NETWORK, while an IllegalStateException yields
     * ERROR_TYPE_UNKNOWN.
     */
    public MagentoClientError(Throwable throwable) {
        super(throwable);
        this.retrofitResponse = null;
        this.retrofitErrorBody = "";
        this.errorsRootJsonObject = null;
        if (throwable instanceof IOException) {
            this.type = ERROR_TYPE_NETWORK;
        } else {
            this.type = ERROR_TYPE_UNKNOWN;
        }
    }

    /**
     * For a server reply with an error status; a null Response gives ERROR_TYPE_UNKNOWN with an
     * empty body instead of failing.
     */
    public MagentoClientError(Response retrofitResponse) {
        this.retrofitResponse = retrofitResponse;
        if (retrofitResponse != null) {
            this.type = ERROR_TYPE_API;
            // Reading the body consumes it, so later code should use getRetrofitErrorBody rather
            // than reading the Response's error body again.
            this.retrofitErrorBody = extractRetrofitErrorBody(retrofitResponse);
            this.errorsRootJsonObject = parseRetrofitErrorResponse(this.retrofitErrorBody);
        } else {
            this.type = ERROR_TYPE_UNKNOWN;
            this.errorsRootJsonObject = null;
            this.retrofitErrorBody = "";
        }
    }

    public int getType() {
        return type;
    }

    public Response getRetrofitResponse() {
        return retrofitResponse;
    }

    public String getRetrofitErrorBody() {
        return retrofitErrorBody;
    }

    /**
     * Example: with errors {"checkout":{"email":[{"code":"invalid","message":"Bad"}]}},
     * getErrors("checkout","email") steps into checkout as an object, reads email as an array and
     * returns {invalid=Bad}; a missing key, a non-object step, a non-array end or a malformed
     * entry gives null.
     */
    public Map<String, String> getErrors(String... attrPath) {
        if (this.errorsRootJsonObject == null) {
            return null;
        }

        if (attrPath == null || attrPath.length == 0) {
            return null;
        }

        Iterator<String> attrPathIterator = Arrays.asList(attrPath).iterator();
        JSONObject jsonObj = this.errorsRootJsonObject;
        try {
            while (attrPathIterator.hasNext()) {
                String key = attrPathIterator.next();
                if (!jsonObj.has(key)) {
                    return null;
                } else {
                    if (!attrPathIterator.hasNext()) {
                        // terminus
                        return parseErrorMessages(jsonObj.getJSONArray(key));
                    } else {
                        // has more keys to check
                        jsonObj = jsonObj.getJSONObject(key);
                    }
                }
            }
        } catch (Exception e) {
            // Not developer's expectation
            return null;
        }

        return null;
    }

    /**
     * Returns one entry per element of errors.checkout.line_items, in order; entry i holds the
     * code-to-message map under itemPropertyName or null. Example: line_items
     * [{},{"quantity":[{"code":"too_many","message":"Max 5"}]}] with "quantity" gives [null,
     * {too_many=Max 5}].
     */
    public List<Map<String, String>> getLineItemErrors(String itemPropertyName) {
        if (this.errorsRootJsonObject == null) {
            return null;
        }

        if (TextUtils.isEmpty(itemPropertyName)) {
            return null;
        }

        Iterator<String> attrPathIterator = Arrays.asList("checkout", "line_items").iterator();
        JSONObject jsonObj = this.errorsRootJsonObject;
        try {
            JSONArray jsonArray = null;
            while (attrPathIterator.hasNext()) {
                String key = attrPathIterator.next();
                if (!jsonObj.has(key)) {
                    return null;
                } else {
                    if (!attrPathIterator.hasNext()) {
                        // terminus
                        jsonArray = jsonObj.getJSONArray(key);
                    } else {
                        // has more keys to check
                        jsonObj = jsonObj.getJSONObject(key);
                    }
                }
            }

            if (jsonArray == null) {
                return null;
            }

            // For each line item
            List<Map<String, String>> perItemErrors = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A null placeholder is added first, so indexes stay aligned with line items when
                // an item is not an object, is skipped or fails to parse.
                perItemErrors.add(null);
                if (jsonArray.optJSONObject(i) == null) {
                    continue;
                }
                JSONObject eachLineItemErrorObj = jsonArray.getJSONObject(i);
                if (eachLineItemErrorObj.has(itemPropertyName)) {
                    try {
                        Map<String, String> messages = parseErrorMessages(eachLineItemErrorObj.getJSONArray(itemPropertyName));
                        perItemErrors.set(i, messages);
                    } catch (Exception e) {
                        // Unable to parse errors
                    }
                }
            }
            return perItemErrors;
        } catch (Exception e) {
            // Not developer's expectation
            return null;
        }
    }

    /**
     * errorBody() can be null for a successful Response and string() can throw IOException; either
     * case yields an empty string, which then leaves the error root null.
     */
    private String extractRetrofitErrorBody(Response retrofitResponse) {
        try {
            return retrofitResponse.errorBody().string();
        } catch (Exception ignored) {
            // ignored
        }
        return "";
    }

    private JSONObject parseRetrofitErrorResponse(String retrofitErrorBody) {
        if (TextUtils.isEmpty(retrofitErrorBody)) {
            return null;
        }

        try {
            JSONObject jsonObj = new JSONObject(retrofitErrorBody);
            // A valid body without an "errors" key, or whose "errors" is not an object, leaves the
            // root null, since getJSONObject throws and the exception is caught.
            if (jsonObj.has("errors")) {
                return jsonObj.getJSONObject("errors");
            }
        } catch (JSONException e) {
            // ignored
        }
        return null;
    }

    /**
     * Duplicate codes keep the last message while LinkedHashMap keeps the first position; an entry
     * that is not an object or lacks code or message throws JSONException, which callers turn into
     * null or a null line-item entry.
     */
    private Map<String, String> parseErrorMessages(JSONArray errorMessagesJSONArray) throws JSONException {
        Map<String, String> messagesMap = new LinkedHashMap<>();
        for (int i = 0; i < errorMessagesJSONArray.length(); i++) {
            JSONObject messageObj = errorMessagesJSONArray.getJSONObject(i);
            messagesMap.put(messageObj.getString("code"), messageObj.getString("message"));
        }
        return messagesMap;
    }

}
