/*
 * Drives the address book screens under Robolectric against the shop server. The tests list
 * addresses from the profile, add one through the form and its country, state and city pickers,
 * edit it and delete it, and check what happens when the list or region calls fail. Each test
 * restarts the shop, clears the session and sets the guest checkout and currency globals; the
 * endpoints are re-registered afterwards. Activities are built from the intents their parent
 * started, and finished children hand their results back by hand, so every screen change runs
 * through open and back.
 */
package com.quanero.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.Shop;
import com.quanero.application.MagentoApplication;
import com.quanero.constant.ConstantValues;
import com.quanero.shop.ShopFaults;
import com.quanero.shop.ShopServer;
import com.quanero.shop.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    ShopServer shop;

    @Before
    public void setUp() {
        shop = Shop.start();
        ConstantValues.ID = "";
        ConstantValues.isGuestCheckOut = true;
        ConstantValues.priceSymbol = "$";
        ConstantValues.currencyCode = "USD";
    }

    @After
    public void restore() {
        ShopFaults.restore(shop);
    }

    /** Signs in through the app's own client, as SignInActivity does. */
    static void signIn() {
        Shop.Result<Response<JsonObject>> signIn = new Shop.Result<>();
        MagentoApplication.getInstance().createSignIn("ada@example.com", "secret123", signIn);
        // Screens read the session from ConstantValues.ID, so without this step they would act
        // signed out even though the client itself signed in.
        ConstantValues.ID = signIn.body().getAsJsonObject("model").get("session").getAsString();
    }

    /** The screen the activity opened last, as the user sees it next. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws Exception {
        // The next screen may start only after a shop answer, hence the wait. Peeking leaves the
        // intent queued, and getNextStartedActivity then consumes it.
        Shop.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is looked up by the name in the intent, and the unchecked cast to the caller's
        // T fails at the caller if the types differ.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Hands a screen's result back to the screen that opened it for a result. */
    static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult finds the request code by matching the started intent. That works only
        // because open built the child from that same intent.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The list's row showing the text, once the list shows it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        Shop.waitFor(() -> {
            // The list is not laid out off screen on its own. Measuring and laying it out at 1080
            // by 8000 pixels gives it room to bind the rows of a short list as children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Shop.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks an item in the CountryListActivity that the view's click opens. */
    static void pick(Activity form, int id, String item) throws Exception {
        form.findViewById(id).performClick();
        Activity picker = open(form);
        // Clicking a row makes the picker set its result and finish, and back then delivers that
        // result to the form.
        row(picker.findViewById(R.id.citySelection), item).findViewById(R.id.categorySelLout).performClick();
        back(form, picker);
    }

    /** Taps a button of the alert on screen. */
    static void answer(int button) {
        // The screens use either the support AlertDialog or the framework one. The two classes are
        // unrelated, so each needs its own cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
    }

    @Test
    public void addressBookAddsEditsAndDeletesAddresses() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profileAddresses).performClick();
        AddressListActivity book = open(profile);
        row(book.findViewById(R.id.userCategory), "Ada Lovelace");

        book.findViewById(R.id.Add_card).performClick();
        AddAddressActivity form = open(book);
        type(form, R.id.addrFirstName, "Grace");
        type(form, R.id.addrLastName, "Hopper");
        type(form, R.id.addrStreet, "7 Marine Drive");
        type(form, R.id.addrPostcode, "400001");
        // A country without regions says so; leaving the picker picks nothing.
        pick(form, R.id.addrCountry, "United Kingdom");
        form.findViewById(R.id.addrState).performClick();
        Activity states = open(form);
        // States load from the shop, so the wait is needed. onBackPressed finishes the picker with
        // no pick, which satisfies back's check that the child is finishing.
        Shop.waitFor(() -> ((TextView) states.findViewById(R.id.noState)).getText().toString().equals("No state found"));
        states.onBackPressed();
        back(form, states);
        // The pickers run in order because each list depends on the earlier pick: country, then
        // state, then city.
        pick(form, R.id.addrCountry, "India");
        pick(form, R.id.addrState, "Maharashtra");
        pick(form, R.id.addrCityPick, "Mumbai");
        assertEquals("Mumbai", ((EditText) form.findViewById(R.id.addrCity)).getText().toString());

        // The telephone is required: the form is refused and stays.
        form.findViewById(R.id.addrSaveBtn).performClick();
        // This validation toast is shown synchronously, so it is read directly rather than through
        // a wait.
        assertEquals("Fill in the required fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Required", ((EditText) form.findViewById(R.id.addrTelephone)).getError().toString());
        assertFalse(form.isFinishing());
        type(form, R.id.addrTelephone, "5550111");
        form.findViewById(R.id.addrSaveBtn).performClick();
        Shop.waitFor(form::isFinishing);
        back(book, form);
        // A new row reads as city, comma, state, dash, postcode, for example
        // "Mumbai,Maharashtra-400001".
        row(book.findViewById(R.id.userCategory), "Mumbai,Maharashtra-400001");
        List<Store.Address> saved = shop.store.customer("ada@example.com").addresses;
        assertEquals(2, saved.size());
        // The picker's label India was stored as the code IN. The new address comes after the
        // seeded one.
        assertEquals("IN", saved.get(1).country_id);

        // Edit: the form starts from the saved address.
        row(book.findViewById(R.id.userCategory), "Grace Hopper").findViewById(R.id.edit_icon).performClick();
        AddAddressActivity edit = open(book);
        // The form fills from the saved address asynchronously, so the test waits for the country
        // before checking the state.
        Shop.waitFor(() -> ((TextView) edit.findViewById(R.id.addrCountry)).getText().toString().equals("India"));
        assertEquals("Maharashtra", ((TextView) edit.findViewById(R.id.addrState)).getText().toString());
        type(edit, R.id.addrTelephone, "5550222");
        edit.findViewById(R.id.addrSaveBtn).performClick();
        Shop.waitFor(edit::isFinishing);
        back(book, edit);
        row(book.findViewById(R.id.userCategory), "5550222");
        // The size stays 2, so the edit replaced the address in place. This list, read once above,
        // is the store's own list and reflects every later change.
        assertEquals(2, saved.size());
        assertEquals("Mumbai", saved.get(1).city);

        // Delete, after confirming.
        row(book.findViewById(R.id.userCategory), "Grace Hopper").findViewById(R.id.deleteLout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both the store and the adapter must drop to one address before the remaining one is
        // checked.
        Shop.waitFor(() -> saved.size() == 1 && ((RecyclerView) book.findViewById(R.id.userCategory)).getAdapter().getItemCount() == 1);
        assertEquals("Ada", saved.get(0).firstname);
    }

    @Test
    public void failedListsEndTheirLoadingAndSaySo() {
        signIn();
        ShopFaults.fail(shop, "quanero/address/getAddressList", 503, "Service unavailable");
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        Shop.waitFor(() -> "The addresses could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, book.mPrgLayout.getVisibility());
        // Request 3 with RESULT_OK is how a saved form returns, and the list reloads behind a
        // dialog. The endpoint still fails, yet the dialog must close.
        book.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("success", "saved"));
        assertTrue(book.mDialog.isShowing());
        Shop.waitFor(() -> !book.mDialog.isShowing());

        ShopFaults.fail(shop, "quanero/address/getRegions", 503, "Service unavailable");
        // An empty countryArray with screenType "state" makes the picker load IN's regions from
        // the shop, and that call fails here.
        Intent states = new Intent().putExtra("countryArray", "[]").putExtra("screenType", "state").putExtra("countryCode", "IN");
        CountryListActivity picker = Robolectric.buildActivity(CountryListActivity.class, states).setup().get();
        Shop.waitFor(() -> "The list could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, picker.mProgressLyt.getVisibility());
    }

    @Test
    public void searchingCountriesPassesOverARowWithoutAName() {
        Intent countries = new Intent().putExtra("countryArray", "[{\"value\":\"XK\"},{\"value\":\"IN\",\"label\":\"India\"}]")
                .putExtra("screenType", "country");
        CountryListActivity picker = Robolectric.buildActivity(CountryListActivity.class, countries).setup().get();
        type(picker, R.id.searchEditTxt, "ind");
        RecyclerView list = picker.findViewById(R.id.citySelection);
        // The first row has no label, and the search must skip it. "ind" matching "India" as the
        // only row means the filter ignores case.
        Shop.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, "India").findViewById(R.id.categorySelLout).performClick();
        // The picked row's code comes back in the result intent as countryCode.
        assertEquals("IN", shadowOf(picker).getResultIntent().getStringExtra("countryCode"));
    }
}
