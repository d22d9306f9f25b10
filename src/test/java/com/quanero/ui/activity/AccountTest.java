/*
 * Drives the account screens under Robolectric against the shop server: sign-in, sign-up,
 * forgotten password, profile, and signing in and out from the drawer. Tests check both what the
 * screens show and what the shop's store holds afterwards. Each test restarts the shop and clears
 * the session globals in ConstantValues, and tearDown re-registers every endpoint a test replaced
 * through ShopFaults. The helpers type into fields, wait for the next alert or toast, build the
 * activity a screen started from its intent, sign in through the UI, and read the shop's session
 * status through the app's client.
 */
package com.quanero.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    ShopServer shop;

    @Before
    public void setUp() {
        shop = Shop.start();
        // ConstantValues fields are static and outlive a test. Clearing the session id, email and
        // quote id makes each test start signed out, whatever the previous test left behind.
        ConstantValues.ID = "";
        ConstantValues.userEmail = "";
        ConstantValues.quoteID = "";
    }

    @After
    public void tearDown() {
        // This runs after every test, including those that replaced no endpoint, so a failure
        // answer set with fail or refuse does not outlast the test that set it.
        ShopFaults.restore(shop);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the next alert the screen shows (a progress dialog is an alert too). */
    static String nextAlert() {
        // ProgressDialog is a subclass of AlertDialog, so the wait skips it. Otherwise the loading
        // dialog shown during the call would be returned before the shop's answer. String.valueOf
        // gives "null" for a missing message, so the assertion fails readably.
        Shop.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static String nextToast() {
        // Clearing recorded toasts first means only a toast shown after this call ends the wait. A
        // toast shown synchronously during the click is wiped too, which is why validation toasts
        // are read with getTextOfLatestToast directly.
        ShadowToast.reset();
        Shop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // This consumes the next started intent; it is null if the screen started nothing, and
        // intent.getComponent() then throws. The activity is built from that same intent so its
        // extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in on the sign-in screen and waits until it closes. */
    static void signIn(SignInActivity screen, String email, String password) {
        type(screen, R.id.input_email, email);
        type(screen, R.id.input_Password, password);
        screen.findViewById(R.id.sgnBtnLogin).performClick();
        // SignInActivity finishes only after a successful sign-in, so this waits for the shop's
        // answer and proves success in one step. A refused sign-in times out here after thirty
        // seconds.
        Shop.waitFor(screen::isFinishing);
    }

    static String shopStatus() {
        Shop.Result<Response<JsonObject>> status = new Shop.Result<>();
        // Returns the whole JSON body as text, so callers can use it both as the assertion message
        // and to search for a field.
        MagentoApplication.getInstance().getUserStatus(status);
        return status.body().toString();
    }

    static void assertSignedInDrawer(BaseActivity activity, boolean signedIn) {
        // The sign-in item doubles as sign-out and reads "Log-out" when signed in. The profile,
        // orders and wishlist items must be visible exactly when signed in.
        assertEquals(signedIn ? "Log-out" : "Log-in", activity.menu.findItem(R.id.nav_sign_in).getTitle().toString());
        for (int id : new int[] {R.id.nav_profile, R.id.nav_order, R.id.nav_wishList}) {
            assertEquals(signedIn, activity.menu.findItem(id).isVisible());
        }
    }

    @Test
    public void signUpFromTheSignInScreenCreatesTheCustomerAndSignInFollows() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.signUp).performClick();
        SignUpActivity signUp = follow(signIn, SignUpActivity.class);
        type(signUp, R.id.sgnUpFirstName, "Grace");
        type(signUp, R.id.sgnUpLastName, "Hopper");
        type(signUp, R.id.sgnUpEmail, "grace@example.com");
        type(signUp, R.id.input_Password, "cobol59");
        type(signUp, R.id.sgnCfmPwd, "cobol59");
        signUp.findViewById(R.id.sgnUpBtn).performClick();

        assertEquals("You have been successfully Registered", nextAlert());
        // The alert's positive button closes the sign-up screen and starts the sign-in screen,
        // which follow picks up below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.waitFor(signUp::isFinishing);
        // The shop's store is read directly, so the test proves the customer was created with the
        // typed names, not only that the app showed success.
        Store.Customer grace = shop.store.customer("grace@example.com");
        assertEquals("Grace Hopper", grace.firstname + " " + grace.lastname);
        signIn(follow(signUp, SignInActivity.class), "grace@example.com", "cobol59");
        assertTrue(shopStatus(), shopStatus().contains("grace@example.com"));
    }

    @Test
    public void signUpRefusesEmptyAndMismatchedFieldsAndShowsTheShopsRefusal() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.sgnUpBtn).performClick();
        assertEquals("Required First Name", ((EditText) signUp.findViewById(R.id.sgnUpFirstName)).getError().toString());
        assertEquals("Required Email", ((EditText) signUp.findViewById(R.id.sgnUpEmail)).getError().toString());

        type(signUp, R.id.sgnUpFirstName, "Ada");
        type(signUp, R.id.sgnUpLastName, "Lovelace");
        type(signUp, R.id.sgnUpEmail, "ada@example.com");
        type(signUp, R.id.input_Password, "engine42");
        type(signUp, R.id.sgnCfmPwd, "engine43");
        signUp.findViewById(R.id.sgnUpBtn).performClick();
        // A mismatched confirmation puts an error on that field and shows no alert at all, so the
        // request never reached the shop.
        assertEquals("New Password and Re-Enter Password doesn't match", ((EditText) signUp.findViewById(R.id.sgnCfmPwd)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(signUp, R.id.sgnCfmPwd, "engine42");
        signUp.findViewById(R.id.sgnUpBtn).performClick();
        // The email typed is the seeded customer's, so the shop refuses it. The screen shows the
        // shop's message and closes its progress dialog.
        assertEquals("There is already an account with this email address.", nextAlert());
        assertFalse(signUp.mDialog.isShowing());
    }

    @Test
    public void signInFromTheDrawerShowsTheSignedInItemsAndSurvivesARestart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSignedInDrawer(main, false);
        main.onNavigationItemSelected(main.menu.findItem(R.id.nav_sign_in));
        // The drawer starts sign-in for a result, and the test builds that screen from the same
        // intent so the result can be handed back.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        signIn(Robolectric.buildActivity(SignInActivity.class, intent).setup().get(), "ada@example.com", "secret123");
        // RESULT_CANCELED is handed back on purpose: the drawer must still turn signed-in, so it
        // cannot depend on the result code.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertSignedInDrawer(main, true);

        // A restart: a new client on the persisted cookies, a new screen on the stored userId.
        ConstantValues.ID = "";
        // With the session id cleared, the new client and screen must find the sign-in again from
        // what was persisted.
        MagentoApplication.getInstance().initializeMagentoClient();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSignedInDrawer(again, true);
        // Waiting on quoteID shows that the new screen's calls to the shop went through as the
        // signed-in customer.
        Shop.waitFor(() -> ConstantValues.quoteID.contains("ada@example.com"));
    }

    @Test
    public void signInFailuresShowTheShopsMessageAndCloseTheDialog() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.input_email, "ada@example.com");
        type(signIn, R.id.input_Password, "not-her-password");
        signIn.findViewById(R.id.sgnBtnLogin).performClick();
        assertEquals("Invalid login or password.", nextAlert());
        assertFalse(signIn.mDialog.isShowing());

        // From here the login endpoint answers HTTP 503. The screen then shows a generic toast
        // instead of a message from the shop, keeps the session id empty and stays open.
        ShopFaults.fail(shop, "quanero/customer/login", 503, "Service unavailable");
        signIn.findViewById(R.id.sgnBtnLogin).performClick();
        // The progress dialog opens synchronously on the click, before any answer arrives.
        assertTrue(signIn.mDialog.isShowing());
        assertEquals("SignIn failed, please try again", nextToast());
        assertFalse(signIn.mDialog.isShowing());
        assertEquals("", ConstantValues.ID);
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void forgotPasswordFromTheSignInScreenAnswersKnownAndUnknownEmails() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordActivity forgot = follow(signIn, ForgotPasswordActivity.class);
        type(forgot, R.id.input_email, "nobody@example.com");
        forgot.findViewById(R.id.sgnRstBtn).performClick();
        assertEquals("There is no account with the email address nobody@example.com.", nextAlert());
        assertFalse(forgot.mDialog.isShowing());

        type(forgot, R.id.input_email, "ada@example.com");
        forgot.findViewById(R.id.sgnRstBtn).performClick();
        assertEquals("Link sent to registered email id", nextToast());
        assertFalse(forgot.mDialog.isShowing());
        assertEquals("", ((EditText) forgot.findViewById(R.id.input_email)).getText().toString());
    }

    @Test
    public void forgotPasswordSendsTheTrimmedAddressAndShowsARefusal() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // The surrounding spaces must be trimmed by the screen for the shop to find the seeded
        // account and answer with success.
        type(forgot, R.id.input_email, " ada@example.com ");
        forgot.findViewById(R.id.sgnRstBtn).performClick();
        assertEquals("Link sent to registered email id", nextToast());

        // refuse makes the endpoint answer HTTP 200 with code 1. The screen must show the shop's
        // message rather than the success text.
        ShopFaults.refuse(shop, "quanero/customer/forgotPassword", "1", "Try again in an hour");
        type(forgot, R.id.input_email, "ada@example.com");
        forgot.findViewById(R.id.sgnRstBtn).performClick();
        assertEquals("Try again in an hour", nextToast());
        assertFalse(forgot.mDialog.isShowing());
    }

    @Test
    public void signOutFromTheDrawerEndsTheShopSessionAndResetsTheCartBadge() {
        // Quantities 1 and 2 make 3 units across two lines, yet the expected badge is 2, so the
        // badge counts cart lines. Shop.badge returns null until the badge is drawn, and the wait
        // covers that.
        Store.Customer ada = shop.store.customer("ada@example.com");
        ada.quote.add(shop.store.product("101"), 1, Collections.emptyMap());
        ada.quote.add(shop.store.product("103"), 2, Collections.emptyMap());
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "ada@example.com", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.waitFor(() -> "2".equals(Shop.badge(main.badgeIcons)));

        // Selecting the same drawer item while signed in signs out. The drawer, the badge and the
        // stored userId change at once, without waiting.
        main.onNavigationItemSelected(main.menu.findItem(R.id.nav_sign_in));
        assertSignedInDrawer(main, false);
        assertEquals("0", Shop.badge(main.badgeIcons));
        assertNull(main.getSharedPreferences("Prefs", 0).getString("userId", null));
        // The shop's session ends only when the asynchronous sign-out call lands, so its status is
        // polled.
        Shop.waitFor(() -> shopStatus().contains("\"code\":\"5\""));
    }

    @Test
    public void profileFromTheDrawerShowsTheAccountChangesThePasswordAndOpensItsLinks() {
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "ada@example.com", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(main.menu.findItem(R.id.nav_profile));
        ProfileActivity profile = follow(main, ProfileActivity.class);
        TextView name = profile.findViewById(R.id.profileName);
        Shop.waitFor(() -> name.getText().length() > 0);
        assertEquals("Ada Lovelace", name.getText().toString());
        assertEquals("ada@example.com", ((TextView) profile.findViewById(R.id.profileEmail)).getText().toString());

        type(profile, R.id.currentPassword, "secret123");
        type(profile, R.id.newPassword, "analytical7");
        type(profile, R.id.confirmPassword, "analytical7");
        profile.findViewById(R.id.changePasswordBtn).performClick();
        assertEquals("The password has been changed.", nextToast());
        // Signing in with the new password proves the shop stored it, since the helper waits for a
        // successful sign-in.
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "ada@example.com", "analytical7");

        int[] links = {R.id.profileAddresses, R.id.profileOrders, R.id.profileWishList};
        Class<?>[] screens = {AddressListActivity.class, OrderActivity.class, WishListActivity.class};
        // The two arrays pair by index. Each check consumes the started intent, so it sees only
        // that click's screen.
        for (int i = 0; i < links.length; i++) {
            profile.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void profileSavesTheEditedNameAndEmailAndSignInTakesTheNewEmail() {
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "ada@example.com", "secret123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile loads behind its progress dialog, so the fields are read only once it has
        // closed.
        Shop.waitFor(() -> !profile.mDialog.isShowing());
        assertEquals("Lovelace", profile.mLastName.getText().toString());
        type(profile, R.id.profileFirstName, "Augusta");
        type(profile, R.id.profileLastName, "King");
        type(profile, R.id.profileEmail, "augusta@example.com");
        profile.findViewById(R.id.saveProfileBtn).performClick();
        Shop.waitFor(() -> !profile.mDialog.isShowing());
        // After saving, the header name and the global name and email take the new values.
        assertEquals("Augusta King", profile.mNameText.getText().toString());
        assertEquals("Augusta King augusta@example.com", ConstantValues.userName + " " + ConstantValues.userEmail);
        // Signing in with the new email and the unchanged password proves the shop moved the
        // account.
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "augusta@example.com", "secret123");
        assertTrue(shopStatus(), shopStatus().contains("\"firstname\":\"Augusta\""));
    }

    @Test
    public void profileSendsNoEmptyFieldAndShowsTheShopsRefusalOfAnEmailAnotherCustomerHolds() {
        Shop.Result<Response<JsonObject>> grace = new Shop.Result<>();
        MagentoApplication.getInstance().createSignUp("Grace", "Hopper", "grace@example.com", "cobol59", "cobol59", grace);
        // body() waits until the second customer exists, so its email is already taken when the
        // profile tries to claim it.
        grace.body();
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "ada@example.com", "secret123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Shop.waitFor(() -> !profile.mDialog.isShowing());
        type(profile, R.id.profileFirstName, "");
        profile.findViewById(R.id.saveProfileBtn).performClick();
        assertEquals("Required First Name", profile.mFirstName.getError().toString());
        // An empty first name is refused on the screen: the field gets an error and no progress
        // dialog opens, so nothing was sent.
        assertFalse(profile.mDialog.isShowing());

        type(profile, R.id.profileFirstName, "Ada");
        type(profile, R.id.profileEmail, "grace@example.com");
        profile.findViewById(R.id.saveProfileBtn).performClick();
        assertEquals("There is already an account with this email address.", nextToast());
        assertFalse(profile.mDialog.isShowing());
        // Looking the customer up by the old email still finds the seeded first name, so the
        // refused change left the account as it was.
        assertEquals("Ada", shop.store.customer("ada@example.com").firstname);
    }

    @Test
    public void profileRefusesMismatchedNewPasswordsAndAWrongCurrentOne() {
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "ada@example.com", "secret123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Shop.waitFor(() -> !profile.mDialog.isShowing());
        type(profile, R.id.currentPassword, "secret123");
        type(profile, R.id.newPassword, "analytical7");
        type(profile, R.id.confirmPassword, "analytical8");
        profile.findViewById(R.id.changePasswordBtn).performClick();
        // This toast appears synchronously during the click, so it is read directly; nextToast
        // would clear it and then time out.
        assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.mDialog.isShowing());

        type(profile, R.id.currentPassword, "secret12");
        type(profile, R.id.confirmPassword, "analytical7");
        profile.findViewById(R.id.changePasswordBtn).performClick();
        assertEquals("Invalid current password.", nextToast());
        // Signing in with the original password shows that the refused change left the password
        // unchanged.
        signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), "ada@example.com", "secret123");
    }
}
