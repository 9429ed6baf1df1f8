/*
 * Drives the more page (container "7") and the address form (container "address_form") of
 * MainActivityContainer through Robolectric. launch keeps the activity controller in a field that
 * button() and later steps use, and can first save an access token so the screen starts logged in.
 * idle runs the main looper's pending tasks, which is how clicks and spinner selections reach
 * their listeners here. The address tests find a field's view at the same index in formLayout as
 * the field has in formFields.
 */
package jaltazo.android.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.LoginActivity;
import jaltazo.android.app.activities.MainActivityContainer;
import jaltazo.android.app.activities.MyOrdersActivity;
import jaltazo.android.app.common.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The more page (container "7") and the address form (container "address_form") from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAndAddressFormTest {

    /**
     * The most recently launched activity; the pause and resume in the login test act on it.
     */
    private ActivityController<MainActivityContainer> controller;

    /**
     * The cast to T is unchecked, so a wrong caller type fails only where the result is used.
     */
    private <T> T launch(String containerId, boolean loggedIn) {
        if (loggedIn) {
            // The token is saved before the activity is built, so the screen sees the logged-in
            // session when it is created.
            SessionManager.getInstance(RuntimeEnvironment.getApplication()).saveAccessToken("token-jane");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityContainer.class)
                .putExtra("feature_details", "{\"container_id\":\"" + containerId + "\"}");
        controller = Robolectric.buildActivity(MainActivityContainer.class, intent).setup();
        idle();
        return (T) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds of a 50 ms sleep and a looper run, about five seconds. On timeout,
        // the failure message is the latest toast text, or "null" if no toast was shown.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), done.getAsBoolean());
    }

    private TextView button(int id) {
        return controller.get().findViewById(id);
    }

    @Test
    public void loginLogoutButtonFollowsTheSession() throws InterruptedException {
        launch("7", true);
        assertEquals("Logout", button(R.id.more_login_logout).getText().toString());
        // Logging out is expected to happen in place: the label flips and the session is no longer
        // logged in.
        button(R.id.more_login_logout).performClick();
        idle();
        assertEquals("Login", button(R.id.more_login_logout).getText().toString());
        assertFalse(SessionManager.getInstance(controller.get()).isLoggedIn());

        // Once logged out, the same button starts LoginActivity, which the test builds from that
        // intent and signs in through its form.
        button(R.id.more_login_logout).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("sam@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("mugs4all");
        login.findViewById(R.id.login_button).performClick();
        // Waits until the login activity finishes itself after the sign-in.
        await(login::isFinishing);
        // The test expects the label to read "Logout" again once the more screen is paused and
        // resumed after the sign-in.
        controller.pause().resume();
        idle();
        assertEquals("Logout", button(R.id.more_login_logout).getText().toString());
    }

    @Test
    public void guestModeIsLeftWithoutOpeningLogin() {
        MoreFragment more = launch("7", false);
        assertFalse(more.isGuest);
        // Forces guest mode directly on the fragment. The click is expected to clear it without
        // starting LoginActivity, leaving the label at "Login".
        more.isGuest = true;
        button(R.id.more_login_logout).performClick();
        assertFalse(more.isGuest);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("Login", button(R.id.more_login_logout).getText().toString());
    }

    @Test
    public void myOrdersShowsTheCustomersOrders() throws InterruptedException {
        launch("7", true);
        // With a session, My orders starts MyOrdersActivity, which is built here from that intent.
        button(R.id.more_my_orders).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), started.getComponent().getClassName());
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, started).setup().get();
        // The orders list is the first child of the activity's content view; its adapter appears
        // only after the orders load.
        ListView list = (ListView) ((ViewGroup) orders.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Two orders are expected, the first one's string beginning with "#1002".
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("#1002"));
    }

    private int indexOf(AddressFormFragment form, String id) {
        // Linear search by field id. It returns -1 when no field matches, in which case
        // formLayout.getChildAt returns null.
        for (int i = 0; i < form.formFields.size(); i++) {
            if (form.formFields.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private AddressFormFragment chooseCountry(String name) {
        AddressFormFragment form = launch("address_form", false);
        // The country field's view sits at the same index in formLayout as the field has in
        // formFields.
        Spinner country = (Spinner) form.formLayout.getChildAt(indexOf(form, "country"));
        // Spinner positions are taken to match the countries list one to one. If several countries
        // share the name, the last match is selected; an unknown name selects nothing.
        for (int i = 0; i < form.countries.size(); i++) {
            if (form.countries.get(i).getName().equals(name)) {
                country.setSelection(i);
            }
        }
        // Runs the posted selection callback so the form reacts to the country change before
        // returning.
        idle();
        return form;
    }

    @Test
    public void typingStoresTheValueInItsField() {
        AddressFormFragment form = launch("address_form", false);
        int city = indexOf(form, "city");
        ((EditText) form.formLayout.getChildAt(city)).setText("Dublin");
        // The value is expected in the field as soon as the text is set, without running the
        // looper.
        assertEquals("Dublin", form.formFields.get(city).getValue());
    }

    @Test
    public void countryWithProvincesRebuildsTheStateSpinner() {
        AddressFormFragment form = chooseCountry("Ireland");
        ArrayList<Integer> changed = new ArrayList<>();
        // Records the field index of every change the form reports after the initial choice.
        form.changeListener = (index, field, value) -> changed.add(index);
        int country = indexOf(form, "country");
        int state = indexOf(form, "state");
        Spinner countrySpinner = (Spinner) form.formLayout.getChildAt(country);
        // Selects position 1, then 0, then 1 again, running the looper after each, so the state
        // spinner is rebuilt several times before the checks; position 1 ends on Canada.
        for (int i : new int[]{1, 0, 1}) {
            countrySpinner.setSelection(i);
            idle();
        }
        assertEquals("Canada", form.formFields.get(country).getValue());
        assertTrue(form.formFields.get(state).isRequired());
        Spinner stateSpinner = (Spinner) form.formLayout.getChildAt(state);
        // Three entries: the "State" placeholder at position 0 and two provinces.
        assertEquals(3, stateSpinner.getAdapter().getCount());
        assertEquals("State", stateSpinner.getAdapter().getItem(0));
        stateSpinner.setSelection(2);
        idle();
        assertEquals("Quebec", form.formFields.get(state).getValue());
        // Choosing the placeholder stores an empty value rather than "State".
        stateSpinner.setSelection(0);
        idle();
        assertEquals("", form.formFields.get(state).getValue());
        assertTrue(changed.contains(country) && changed.contains(state));
    }

    @Test
    public void countryWithoutProvincesEmptiesTheStateRow() {
        AddressFormFragment form = chooseCountry("Canada");
        int state = indexOf(form, "state");
        Spinner stateSpinner = (Spinner) form.formLayout.getChildAt(state);
        stateSpinner.setSelection(1);
        idle();
        assertEquals("Ontario", form.formFields.get(state).getValue());
        ((Spinner) form.formLayout.getChildAt(indexOf(form, "country"))).setSelection(3);
        idle();
        // After position 3, Singapore, the state row at the same index is expected to be an empty,
        // optional EditText, and the Ontario value is dropped.
        assertEquals("Singapore", form.formFields.get(indexOf(form, "country")).getValue());
        assertEquals("", form.formFields.get(state).getValue());
        assertFalse(form.formFields.get(state).isRequired());
        assertEquals("", ((EditText) form.formLayout.getChildAt(state)).getText().toString());
    }
}
