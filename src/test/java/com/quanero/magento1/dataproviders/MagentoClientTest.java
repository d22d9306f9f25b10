/*
 * Calls MagentoApplication's client methods straight against the shop server, with no screen. Each
 * call gets a Shop.Result, whose body() runs the main looper until the callback fires and fails
 * the test on a client error. The tests check the JSON code the shop returns, that the session
 * from sign-in is reused, and that an HTTP error status arrives as a MagentoClientError. A last
 * test checks how per-item errors are parsed from a hand-built response.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MagentoClientTest {
    MagentoApplication app;

    @Before
    public void setUp() {
        Shop.start();
        app = MagentoApplication.getInstance();
    }

    @Test
    public void signUpThenSignInKeepsTheSessionForLaterCalls() {
        Shop.Result<Response<JsonObject>> signUp = new Shop.Result<>();
        // Each body() waits for its answer, so sign-up, sign-in and the status call reach the shop
        // strictly in that order. The status call passes no credentials, so the email in its model
        // shows the client kept the session from sign-in.
        app.createSignUp("Grace", "Hopper", "grace@example.com", "cobol59", "cobol59", signUp);
        assertEquals("0", signUp.body().get("code").getAsString());

        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        app.createSignIn("grace@example.com", "cobol59", signIn);
        assertEquals("0", signIn.body().get("code").getAsString());

        Shop.Result<Response<JsonObject>> status = new Shop.Result<>();
        app.getUserStatus(status);
        JsonObject body = status.body();
        assertEquals("0", body.get("code").getAsString());
        assertEquals("grace@example.com", body.getAsJsonObject("model").get("email").getAsString());
    }

    @Test
    public void wrongPasswordIsTheShopsFailureWithItsMessage() {
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        app.createSignIn("ada@example.com", "not-her-password", signIn);
        JsonObject body = signIn.body();
        assertEquals("1", body.get("code").getAsString());
        assertEquals("Invalid login or password.", body.get("msg").getAsString());

        Shop.Result<Response<JsonObject>> status = new Shop.Result<>();
        app.getUserStatus(status);
        // After the refused sign-in, the status call no longer answers code 0, so the failed
        // attempt left the client without a session.
        assertEquals("5", status.body().get("code").getAsString());
    }

    @Test
    public void httpErrorStatusReachesFailureAsMagentoClientError() {
        Shop.Result<Response<String>> oauth = new Shop.Result<>();
        app.oauthInit("google", oauth);
        // body() would throw on the error, so the test waits on both fields itself and then reads
        // the error directly.
        Shop.waitFor(() -> oauth.error.get() != null || oauth.data.get() != null);
        MagentoClientError error = oauth.error.get();
        assertEquals(MagentoClientError.ERROR_TYPE_API, error.getType());
        assertEquals(404, error.getRetrofitResponse().code());
    }

    @Test
    public void lineItemErrorsKeepEveryItemsErrorsWhenOneItemHasNone() {
        String body = "{\"errors\":{\"checkout\":{\"line_items\":[[],"
                + "{\"quantity\":[{\"code\":\"less_than\",\"message\":\"Only 2 left\"}]}]}}}";
        MagentoClientError error = new MagentoClientError(Response.error(422, ResponseBody.create(MediaType.parse("application/json"), body)));
        // For line_items of [[], {quantity: [...]}], the result has one entry per item: null for
        // the first, which has no errors, and for the second a map from code to message, here
        // less_than to "Only 2 left".
        List<Map<String, String>> items = error.getLineItemErrors("quantity");
        assertEquals(2, items.size());
        assertNull(items.get(0));
        assertEquals("Only 2 left", items.get(1).get("less_than"));
    }
}
