/*
 * Tests the account fragment and the edit profile fragment inside MainActivityContainer under
 * Robolectric. Before each test, a local HTTP server starts on a free port of 127.0.0.1. It
 * records the last request body and every Host header, answers paths ending in .png with PNG bytes
 * and every other path with an HTML points snippet. Tests point integrations and feature icons at
 * this server. Each test signs in by storing a token, launches the activity, clicks views and
 * polls with waitFor. waitFor alternates simulated looper time with real pauses, so that
 * background network results reach the UI. Tests change AppGlobals config, badgeCount and the
 * profile view config in place.
 */
package jaltazo.android.app.profile;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;

import io.intercom.android.sdk.Intercom;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.LoginActivity;
import jaltazo.android.app.activities.LoginRegisterActivity;
import jaltazo.android.app.activities.MainActivityContainer;
import jaltazo.android.app.activities.MyOrdersActivity;
import jaltazo.android.app.common.SessionManager;
import jaltazo.android.app.databinding.EditProfileBinding;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.core.AppGlobals;

/**
 * The account screen and the edit profile screen, on the stand-in shop and a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {

    /**
     * Served for any path ending in .png; the feature-row test checks that it arrives as a
     * BitmapDrawable.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk"
            + "+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * volatile because the server's handler thread writes it while the test thread reads it; each
     * request overwrites the previous body.
     */
    private volatile String posted = "";
    /**
     * Copy-on-write, since the handler thread appends while the test thread reads.
     */
    private final List<String> hosts = new CopyOnWriteArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Logs the Intercom client out, so each test starts unidentified whatever an earlier test
        // did.
        Intercom.client().logout();
        // Tests below read and change AppGlobals.config and AppGlobals.profileViewConfig after
        // this load.
        AppGlobals.load(app);
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            hosts.add(exchange.getRequestHeaders().getFirst("Host"));
            // Every method and path gets status 200; sending the body length up front avoids
            // chunked transfer.
            byte[] reply = exchange.getRequestURI().getPath().endsWith(".png") ? PNG : "<p>Points: 120</p>".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once rather than waiting for open exchanges to finish.
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void signIn() {
        // Storing a token is all that signing in takes here; screens fetch the customer's details
        // from the shop when they need them.
        SessionManager.getInstance(app).saveAccessToken("token-jane");
    }

    private void launch(Intent intent) {
        activity = Robolectric.buildActivity(MainActivityContainer.class, intent).setup().get();
        // An always-true condition makes waitFor run exactly one 25 ms idle step, which flushes
        // work posted during setup.
        waitFor(() -> true);
    }

    private void launch() {
        launch(new Intent(app, MainActivityContainer.class));
    }

    private void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of 25 ms looper time and a 25 ms real park (about 5 s of each) before
        // failing. The condition is checked after each idle, so even a condition already met costs
        // one idle step.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(25_000_000);
        }
        fail("timed out");
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T> T fragment() {
        // The caller names the fragment type; a wrong type fails with a ClassCastException at the
        // call site.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Intent next() {
        // getNextStartedActivity removes the intent from the queue, so successive calls return
        // started activities in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String nextClass() {
        return next().getComponent().getClassName();
    }

    private static String containerId(Intent intent) throws Exception {
        // A screen opened through a feature carries its feature entry as JSON text; this reads the
        // entry's id.
        return new JSONObject(intent.getStringExtra("feature_details")).getString("container_id");
    }

    private static String html(WebView webView) {
        org.robolectric.shadows.ShadowWebView web = shadowOf(webView);
        // Prefers content from loadDataWithBaseURL, falls back to loadData, and gives an empty
        // string when neither was called, so polling conditions never call contains on null.
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : "";
    }

    private static boolean tracked(String event) {
        // Tracking events are checked as log lines under the AppLogger tag, matched by substring.
        return ShadowLog.getLogsForTag("AppLogger").stream().anyMatch(log -> log.msg.contains(event));
    }

    /** A web integration below the profile of the signed-in account screen, once its page showed. */
    private WebView integrationWebView() throws Exception {
        // Appends a webview integration shown below the profile, whose page URL is the local
        // server.
        AppGlobals.profileViewConfig.getJSONArray("integrations").put(new JSONObject().put("type", "webview")
                .put("label", "rewards").put("id", "3").put("value", url()).put("position", "below_profile"));
        signIn();
        launch();
        LinearLayout box = view(R.id.integrations_layout);
        // Waits until exactly one integration child exists and its WebView holds the server's
        // Points reply.
        waitFor(() -> box.getChildCount() == 1 && html(box.getChildAt(0).findViewById(R.id.web_view)).contains("Points"));
        return box.getChildAt(0).findViewById(R.id.web_view);
    }

    @Test
    public void guestSeesVisitorTextLoginAndDisabledRows() {
        launch();
        // The guest state: visitor text, a Login button, the wish list row dimmed to alpha 0.3 and
        // order history disabled.
        assertEquals(app.getString(R.string.user_is_a_visitor), text(R.id.email_text));
        assertEquals("Login", text(R.id.btn_auth_account));
        assertEquals(0.3f, view(R.id.wish_list_layout).getAlpha(), 0.01);
        assertFalse(view(R.id.fragment_account_history).isEnabled());
    }

    @Test
    public void loginShowsLogoutAndTheShopsCustomer() {
        launch();
        view(R.id.btn_auth_account).performClick();
        // peek leaves the intent queued for nextClass below, and receiveResult needs this same
        // intent to deliver the result.
        Intent login = shadowOf(activity).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), nextClass());
        // Puts a different stored first name in preferences; the wait below fails if the screen
        // shows this name instead of the shop's customer.
        app.getSharedPreferences("user_new_basic_details", 0).edit().putString("CUSTOMERNEWOBJECT", "{\"firstName\":\"Stored\"}").commit();
        signIn();
        // RESULT_OK with login 10 is what LoginActivity returns on success, as CoreTest checks.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("login", 10));
        waitFor(() -> text(R.id.name_text).equals("Jane Doe"));
        assertEquals("jane@example.com", text(R.id.email_text));
        assertEquals("Logout", text(R.id.btn_auth_account));
        assertTrue(view(R.id.fragment_account_history).isEnabled());
    }

    @Test
    public void logoutShowsGuestViewAndUnidentifiesIntercom() {
        signIn();
        launch();
        view(R.id.btn_auth_account).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.logout_confirm), shadowOf(dialog).getMessage());
        // Confirming the dialog logs the user out; the wait covers the asynchronous return to the
        // guest view.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.id.btn_auth_account).equals("Login"));
        assertEquals(app.getString(R.string.user_is_a_visitor), text(R.id.email_text));
        assertFalse(SessionManager.getInstance(app).isLoggedIn());
        assertTrue(Intercom.client().isUnidentified());
    }

    @Test
    public void refusedSessionShowsExpiredDialogOnce() {
        SessionManager.getInstance(app).saveAccessToken("expired-token");
        launch();
        String expired = app.getString(R.string.session_expire);
        // Counts shown alert dialogs carrying the session-expired message; exactly one must appear
        // for the refused token during launch.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && expired.equals(shadowOf((AlertDialog) d).getMessage())).count());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.id.email_text).equals(app.getString(R.string.user_is_a_visitor)));
    }

    @Test
    public void featureRowsShowTitleIconBadgeAndOpenTheirScreen() throws Exception {
        AppGlobals.badgeCount = 2;
        // Points the first feature's icon at the local server, so that row loads real PNG bytes.
        AppGlobals.config.getJSONArray("features").getJSONObject(0).put("image_url", url() + "home.png");
        launch();
        LinearLayout rows = view(R.id.feature_container);
        // Six rows are expected from the config's features; the condition also waits for the first
        // icon's download to finish.
        waitFor(() -> rows.getChildCount() == 6
                && ((ImageView) rows.getChildAt(0).findViewById(R.id.tool_icon_new)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Home", text(rows.getChildAt(0), R.id.tool_label_new));
        // The badge count shows on the fourth row, index 3.
        assertEquals("2", text(rows.getChildAt(3), R.id.cart_item_count));
        rows.getChildAt(4).performClick();
        // The fifth row, index 4, opens a screen whose feature entry has container id 7, and the
        // click logs a Feature Clicked event.
        assertEquals("7", containerId(next()));
        assertTrue(tracked("Feature Clicked"));
    }

    @Test
    public void integrationShowsItsReplyAndItsBridgeOpensScreensPostsAndShares() throws Exception {
        // The fragment registers its bridge as AndroidBridge; calling its methods directly takes
        // the place of calls from page script.
        AccountFragment.JsBridge bridge = (AccountFragment.JsBridge) shadowOf(integrationWebView())
                .getJavascriptInterface("AndroidBridge");
        // posted holds the integration page request's body, whose json_data carries the customer's
        // email and the integration label.
        JSONObject params = new JSONObject(posted).getJSONObject("json_data");
        assertEquals("jane@example.com", params.getString("email"));
        assertEquals("rewards", params.getString("integration"));
        // An in_app link opens feature container 4, with the customer's email added to its
        // elements_json.
        bridge.openURLNew("{\"type\":\"in_app\",\"title\":\"Sale\"}");
        JSONObject details = new JSONObject(next().getStringExtra("feature_details"));
        assertEquals("4", details.getString("container_id"));
        assertEquals("jane@example.com", details.getJSONObject("elements_json").getString("email"));
        // The same server reached as localhost is not an integration's host; the assertion below
        // requires that no request arrived with a localhost Host header.
        bridge.openURLNew("{\"url\":\"" + url().replace("127.0.0.1", "localhost") + "\"}");
        bridge.openURLNew("{\"url\":\"" + url() + "\"}");
        // Remembers the dialog shown so far, so the wait can detect the new dialog opened for the
        // integration's URL.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertFalse("customer details posted to a host that is no integration's", hosts.toString().contains("localhost"));
        assertTrue(html(ShadowDialog.getLatestDialog().findViewById(R.id.web_view)).contains("Points"));
        // app_feature_id values map to activities: loginscreen opens LoginActivity and
        // registerscreen opens LoginRegisterActivity.
        bridge.redirectTo("{\"app_feature_id\":\"loginscreen\"}");
        assertEquals(LoginActivity.class.getName(), nextClass());
        bridge.redirectTo("{\"app_feature_id\":\"registerscreen\"}");
        assertEquals(LoginRegisterActivity.class.getName(), nextClass());
        bridge.shareData("Look");
        // shareData starts a chooser whose wrapped intent carries the text as EXTRA_TEXT.
        assertEquals("Look", ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    private Dialog passwordSheet(String password, String confirmation) {
        signIn();
        launch();
        // The right link opens the password sheet, whose first_name and last_name fields hold the
        // password and its confirmation.
        view(R.id.right_link_text).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.first_name)).setText(password);
        ((EditText) sheet.findViewById(R.id.last_name)).setText(confirmation);
        sheet.findViewById(R.id.update_profile_text).performClick();
        waitFor(() -> true);
        return sheet;
    }

    @Test
    public void passwordSheetEmptyFieldSendsNothingAndRefusalKeepsTheSheet() {
        Dialog sheet = passwordSheet("", "abc");
        // An empty password sets the Required error, and the progress dialog stays hidden, showing
        // that no request was sent.
        assertEquals("Required", ((TextInputLayout) sheet.findViewById(R.id.first_name_wrapper)).getError());
        assertFalse(this.<AccountFragment>fragment().progressDialog.isShowing());
        ((EditText) sheet.findViewById(R.id.first_name)).setText("abc");
        sheet.findViewById(R.id.update_profile_text).performClick();
        waitFor(() -> app.getString(R.string.password_updated_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());
        assertTrue(SessionManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void passwordChangeEndsTheSession() {
        // A matching new password that the shop accepts closes the sheet and ends the session. The
        // session-expired dialog shows and a Password Updated event is logged.
        Dialog sheet = passwordSheet("newpass1", "newpass1");
        waitFor(() -> app.getString(R.string.password_successfully_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());
        assertFalse(SessionManager.getInstance(app).isLoggedIn());
        assertEquals(app.getString(R.string.session_expire), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(tracked("Password Updated"));
    }

    @Test
    public void linksAndRowsOpenWhatTheyName() throws Exception {
        signIn();
        launch();
        // Both the left link and the my_account row open the edit_profile_info feature screen.
        view(R.id.left_link_text).performClick();
        assertEquals("edit_profile_info", containerId(next()));
        view(R.id.my_account).performClick();
        assertEquals("edit_profile_info", containerId(next()));
        view(R.id.fragment_account_history).performClick();
        assertEquals(MyOrdersActivity.class.getName(), nextClass());
        view(R.id.wish_list_layout).performClick();
        // This account's wish list is empty, so a toast shows instead of a screen.
        assertEquals(app.getString(R.string.wish_list_empty), ShadowToast.getTextOfLatestToast());
        view(R.id.user_profile_layout).performClick();
        // The profile row opens an alert titled with the customer's full name once the details
        // load.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Jane Doe", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void broadcastsReloadLoginStateAndFeatureBadges() {
        launch();
        LinearLayout rows = view(R.id.feature_container);
        waitFor(() -> rows.getChildCount() == 6);
        signIn();
        // user_update_broadcast makes the screen reload the login state after signIn;
        // pull_notifications_update_broadcast makes the rows re-read AppGlobals.badgeCount.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("user_update_broadcast"));
        waitFor(() -> text(R.id.name_text).equals("Jane Doe"));
        AppGlobals.badgeCount = 4;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("pull_notifications_update_broadcast"));
        waitFor(() -> "4".equals(text(rows.getChildAt(3), R.id.cart_item_count)));
    }

    /** The edit profile screen, opened by the account screen's link. */
    private EditProfileBinding openEditProfile() {
        launch();
        view(R.id.left_link_text).performClick();
        // Relaunches the container with the intent the link started, so the edit profile fragment
        // becomes the container's fragment.
        launch(next());
        return this.<EditProfileFragment>fragment().binding;
    }

    @Test
    public void editProfileHoldsTheStoredCustomerOnlyWhenSignedIn() {
        // Without a stored token, the email field stays empty.
        assertEquals("", openEditProfile().emailInput.getText().toString());
        signIn();
        EditProfileBinding binding = openEditProfile();
        assertEquals("jane@example.com", binding.emailInput.getText().toString());
        assertEquals("Jane", binding.firstNameInput.getText().toString());
        assertEquals("Doe", binding.lastNameInput.getText().toString());
    }

    @Test
    public void savedNamesReachTheShopAndAreTracked() {
        signIn();
        EditProfileBinding binding = openEditProfile();
        // The surrounding spaces are trimmed on save: afterwards the field reads Janet, and the
        // tracked event holds first_name=Janet.
        binding.firstNameInput.setText(" Janet ");
        binding.lastNameInput.setText("Smith");
        binding.saveButton.performClick();
        waitFor(() -> "profile successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Janet", binding.firstNameInput.getText().toString());
        assertTrue(tracked("first_name=Janet, last_name=Smith, previous_first_name=Jane, previous_last_name=Doe"));
        // A freshly launched account screen shows the saved names.
        launch();
        assertEquals("Janet Smith", text(R.id.name_text));
    }

    @Test
    public void refusedSaveChangesNothing() {
        signIn();
        EditProfileBinding binding = openEditProfile();
        // A changed email makes the shop refuse the save; the progress dialog closes and the
        // cached customer's email stays unchanged.
        binding.emailInput.setText("sam@example.com");
        binding.saveButton.performClick();
        waitFor(() -> "profile updated failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(this.<EditProfileFragment>fragment().progressDialog.isShowing());
        assertEquals("jane@example.com", SessionManager.getInstance(app).getCustomer().email);
    }
}
