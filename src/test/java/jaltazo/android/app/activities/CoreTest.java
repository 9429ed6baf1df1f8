/*
 * Drives the login activity and the main activity's message requests under Robolectric, then
 * checks what the session and stored preferences hold afterwards. login fills both fields, clicks
 * and drains the main looper. request sends a what code with a TAG bundle through
 * MainActivityContainer.sendMessage and captures the single reply on a main-looper Messenger. The
 * tests rely on the shop accepting one account's email and password and the token "token-jane",
 * and refusing "expired-token".
 */
package jaltazo.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import ecommerce.plobalapps.shopify.common.Utility;

import java.util.ArrayList;

import jaltazo.android.app.R;
import jaltazo.android.app.common.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's login and the requests that the activity answers, on the stand-in shop.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private LoginActivity login(String email, String password) {
        // Each call builds a fresh activity through setup(), so a second call in one test starts
        // with empty fields.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        // idle() runs only tasks already due on the main looper, so the assertions that follow
        // rely on the login's work completing within them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginStoresTheSessionAndReturnsLogin10() {
        LoginActivity activity = login("jane@example.com", "tote2024");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 10 in the login extra marks a successful login; the 0 default makes a missing extra fail
        // this check.
        assertEquals(10, shadowOf(activity).getResultIntent().getIntExtra("login", 0));
        assertTrue(Utility.getInstance(activity).IsUserLoggedIn());
        assertEquals("Jane", SessionManager.getInstance(activity).getCustomer().firstName);
    }

    @Test
    public void refusedOrIncompleteLoginShowsTheMessageAndStoresNothing() {
        LoginActivity activity = login("jane@example.com", "wrong");
        assertFalse(activity.isFinishing());
        // A wrong password keeps the activity open, shows the shop's refusal as the latest toast,
        // and leaves no token or customer stored.
        assertEquals("Unidentified customer", ShadowToast.getTextOfLatestToast());
        assertFalse(Utility.getInstance(activity).IsUserLoggedIn());
        assertNull(SessionManager.getInstance(activity).getCustomer());

        // An empty email with a valid password is refused before any shop call, so the toast is
        // the required-fields text rather than the shop's message.
        activity = login("", "tote2024");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.login_fields_required), ShadowToast.getTextOfLatestToast());
    }

    /** Sends a request as AccountFragment does and gives the answer's data. */
    private static Bundle request(MainActivityContainer activity, int what, int tag) {
        // The handler runs on the main looper, which this test thread drives through idle(), so a
        // plain list is enough.
        ArrayList<Message> replies = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", activity.getString(tag));
        activity.sendMessage(what, bundle, new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            // The message is copied because the looper recycles the original after dispatch;
            // returning true marks it handled.
            replies.add(Message.obtain(msg));
            return true;
        })));
        shadowOf(Looper.getMainLooper()).idle();
        // Every request must produce exactly one reply echoing the same what code and TAG; a
        // missing or second reply fails here.
        assertEquals(1, replies.size());
        assertEquals(what, replies.get(0).what);
        assertEquals(activity.getString(tag), replies.get(0).getData().getString("TAG"));
        return replies.get(0).getData();
    }

    @Test
    public void requestsAreAnsweredFromTheSessionAndTheShop() {
        MainActivityContainer activity = Robolectric.buildActivity(MainActivityContainer.class).setup().get();
        SessionManager session = SessionManager.getInstance(activity);
        // With no token stored, request 8 answers false under the logged-in key.
        assertFalse(request(activity, 8, R.string.is_user_loged_in).getBoolean(activity.getString(R.string.is_user_loged_in)));

        // Storing a token is enough for request 8 to report logged in and for request 49 to fetch
        // the customer from the shop. Request 49 also caches the customer in the session, which
        // the lastName check confirms.
        session.saveAccessToken("token-jane");
        Bundle login = request(activity, 8, R.string.is_user_loged_in);
        assertTrue(login.getBoolean("REQUEST_STATUS") && login.getBoolean(activity.getString(R.string.is_user_loged_in)));
        Bundle customer = request(activity, 49, R.string.customer_details);
        assertTrue(customer.getBoolean("REQUEST_STATUS"));
        assertTrue(customer.getString(activity.getString(R.string.customer_details)).contains("\"email\":\"jane@example.com\""));
        assertEquals("Doe", session.getCustomer().lastName);
        // Request 48 returns the order history as a serializable list under the order_history key,
        // although the TAG sent is order_list; this account is expected to have two orders.
        ArrayList<?> orders = (ArrayList<?>) request(activity, 48, R.string.order_list).getSerializable(activity.getString(R.string.order_history));
        assertEquals(2, orders.size());

        // Request 23 logs out: the reply reports success with logged-in false, and the session
        // loses both its token and its cached customer.
        Bundle logout = request(activity, 23, R.string.logout);
        assertTrue(logout.getBoolean("REQUEST_STATUS"));
        assertFalse(logout.getBoolean(activity.getString(R.string.is_user_loged_in)));
        assertFalse(session.isLoggedIn());
        assertNull(session.getCustomer());
    }

    @Test
    public void aTokenThatTheShopRefusesAnswersAccessDenied() {
        MainActivityContainer activity = Robolectric.buildActivity(MainActivityContainer.class).setup().get();
        SessionManager.getInstance(activity).saveAccessToken("expired-token");
        // With the refused token, both the customer request (49) and the order request (48) answer
        // a false REQUEST_STATUS and the access-denied tag under the message key. The TAG sent is
        // customer_details both times, and request checks that it is echoed back unchanged.
        for (int what : new int[] {49, 48}) {
            Bundle answer = request(activity, what, R.string.customer_details);
            assertFalse(answer.getBoolean("REQUEST_STATUS"));
            assertEquals(activity.getString(R.string.tag_access_denied), answer.getString(activity.getString(R.string.message)));
        }
    }
}
