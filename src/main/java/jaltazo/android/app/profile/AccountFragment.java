/*
 * Builds the account screen: the customer's name and email, order-history and wish-list rows,
 * configurable feature rows and integration web views. It talks to the hosting activity through a
 * Messenger. sendMessageToActivity posts a request code with replyMessenger, and MessageHandler
 * routes each reply by code to a handler on the main thread. Each onResume asks for the login
 * status. A logged-in reply fills the header from a cached preference copy and then requests
 * customer details and the order list, whose replies refine the header and can raise a
 * session-expired dialog. Two local broadcast receivers live from onCreateView to onDestroyView,
 * and the account config is requested once per view creation.
 */
package jaltazo.android.app.profile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ecommerce.plobalapps.shopify.api.http.PostRequest;
import ecommerce.plobalapps.shopify.common.GetConfigHandler;
import ecommerce.plobalapps.shopify.common.Utility;
import ecommerce.plobalapps.shopify.data.model.ProductListModel;
import ecommerce.plobalapps.shopify.requests.UpdateCustomerRequest;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.ActivityNavigator;
import jaltazo.android.app.activities.LoginActivity;
import jaltazo.android.app.activities.LoginRegisterActivity;
import jaltazo.android.app.activities.MainActivityContainer;
import jaltazo.android.app.common.AppDataProvider;
import jaltazo.android.app.common.AppLogger;
import jaltazo.android.app.common.BaseJsBridge;
import jaltazo.android.app.common.NavigationHost;
import jaltazo.android.app.common.SessionManager;
import jaltazo.android.app.view.ProfileHelper;

import io.intercom.android.sdk.Intercom;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.common.ExceptionLogTask;
import privaza.android.baselib.core.AppGlobals;
import privaza.android.baselib.model.IntegrationsModel;
import privaza.android.baselib.model.WishListItem;

/**
 * The activity field used throughout is inherited from BaseFragment, as it is not declared here.
 * The helper listener and callback classes take this fragment as their first argument and call
 * back into its methods.
 */
public class AccountFragment extends BaseFragment {

    private View rootView = null;
    private LayoutInflater layoutInflater = null;
    private ArrayList<WishListItem> wishListItems = null;
    private RelativeLayout wishListLayout;
    private RelativeLayout orderHistoryLayout;
    private RelativeLayout accountRowLayout;
    private TextView nameText;
    private TextView emailText;
    private LinearLayout ordersLayout;
    private TextView leftLinkText;
    private TextView rightLinkText;

    /**
     * Created non-cancelable in initViews, shown by requestData and dismissed first thing in
     * handleLogoutResponse.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set in initViews by casting the activity, so the host must implement NavigationHost or
     * onCreateView throws a ClassCastException.
     */
    NavigationHost hostActivity;
    AppDataProvider appDataProvider;
    BottomSheetDialog bottomSheetDialog;

    /**
     * Last customer parsed from a successful customer-details reply; it is replaced whole on each
     * reply.
     */
    private ProductListModel customer;
    /**
     * Wraps a MessageHandler built in initViews on the main thread, so replies sent back through
     * it are handled on that thread's looper.
     */
    private Messenger replyMessenger;
    /**
     * Set by showSessionExpiredDialog; the order-history and customer reply handlers check it so a
     * second access-denied reply does not stack another dialog.
     */
    boolean sessionDialogShown = false;
    ProfileHelper profileHelper;
    private SessionManager sessionManager;

    /**
     * Read by refreshIntegrationViews to build web views, and by JsBridge.openURLNew as the list
     * of hosts allowed to receive customer parameters. While it is null, refreshIntegrationViews
     * throws on size(); its outer catch logs the exception and the container stays empty.
     */
    ArrayList<IntegrationsModel> integrations;
    LinearLayout integrationsContainer;
    LinearLayout featureContainer;
    Button authButton;
    /**
     * Chooses the branch in openFeature: true opens a new MainActivityContainer, false asks the
     * host to open the feature screen.
     */
    private boolean isInMainContainer;

    private boolean shouldRefresh = true;
    /**
     * Set true when requestData starts an update.
     */
    boolean isRequestPending = false;
    /**
     * Both receivers are registered in onCreateView and unregistered in onDestroyView, so they
     * only fire while this fragment has a view.
     */
    private BroadcastReceiver pullNotificationsReceiver = new PullNotificationsReceiver(this);

    private BroadcastReceiver userUpdateReceiver = new ReloadReceiver(this);


    /**
     * Inner Handler that keeps a reference to the fragment; the lint warning for that is
     * suppressed.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Code 8 answers checkLoginStatus, 49 and 48 answer the two requests sent from
            // handleLoginStatusResponse, and 23 goes to the logout handler. Any other code is
            // ignored.
            switch (msg.what) {
                case 48:
                    handleOrderHistoryResponse(msg);
                    break;
                case 49:
                    handleCustomerResponse(msg);
                    break;
                case 8:
                    handleLoginStatusResponse(msg);
                    break;
                case 23:
                    handleLogoutResponse(msg);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles the reply to the order-list request (code 48). Only the failure path has a visible
     * effect: an access-denied message, compared ignoring case, opens the non-cancelable
     * session-expired dialog unless one was already shown. Exceptions are logged only while the
     * fragment is still attached.
     */
    private void handleOrderHistoryResponse(Message msg) {
        try {
            Bundle bundle = msg.getData();
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            // getResources and getString throw IllegalStateException on a detached fragment, so a
            // reply that arrives after the fragment is removed returns here.
            if (!isAdded()) {
                return;
            }
            if (status) {
                if (bundle.containsKey("TAG")) {
                    ArrayList result = (ArrayList) bundle.getSerializable(getResources().getString(R.string.order_history));

                }
            } else {

                String message = bundle.getString(getString(R.string.message));
                if (!TextUtils.isEmpty(message)) {

                    if (message.equalsIgnoreCase(getString(R.string.tag_access_denied))) {
                        if (!sessionDialogShown) {
                            showSessionExpiredDialog(getString(R.string.session_expire), false);
                        }
                    }

                }
            }
        } catch (Exception e) {

            if (isAdded()) {
                new ExceptionLogTask(getActivity(), e, "YOUR_APP_ID"
                        , "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
            }
        }
    }

    /**
     * Handles the customer-details reply (code 49). It parses the JSON with Gson into the customer
     * field, rewrites the header, then rebuilds the integration views so their requests carry the
     * fresh customer data. Unlike the other handlers it has no try/catch, so a malformed JSON
     * reply propagates out of handleMessage.
     */
    private void handleCustomerResponse(Message msg) {
        Bundle bundle = msg.getData();
        boolean status = bundle.getBoolean("REQUEST_STATUS");
        if (!isAdded()) {
            return;
        }
        if (status) {
            if (bundle.containsKey("TAG")) {
                Gson gson = new Gson();
                String jsonReply = bundle.getString(getString(R.string.customer_details));
                if (jsonReply != null) {
                    customer = gson.fromJson(jsonReply, ProductListModel.class);
                    // Name rules, traced: first "Ana" with last empty shows "Ana"; first empty
                    // with last "Lee" shows "Lee"; both give "Ana Lee". If both are empty,
                    // nameText keeps whatever it showed before, such as the cached value.
                    if (!TextUtils.isEmpty(customer.firstName)) {
                        nameText.setText(customer.firstName);
                    }
                    if (!TextUtils.isEmpty(customer.lastName)) {
                        if (!TextUtils.isEmpty(customer.firstName)) {
                            nameText.setText(customer.firstName + " " + customer.lastName);
                        } else {
                            nameText.setText(customer.lastName);
                        }
                    }
                    // An empty email hides the email line rather than showing blank text. Only the
                    // logged-out branches make it visible again.
                    if (!TextUtils.isEmpty(customer.email)) {
                        emailText.setText(customer.email);
                    } else {
                        emailText.setVisibility(View.GONE);
                    }
                    refreshIntegrationViews();
                }
            }
        } else {
            String message = bundle.getString(getString(R.string.message));
            if (!TextUtils.isEmpty(message)) {

                if (message.equalsIgnoreCase(getString(R.string.tag_access_denied))) {
                    if (!sessionDialogShown) {
                        showSessionExpiredDialog(getString(R.string.session_expire), false);
                    }
                }
            }
        }
    }

    /**
     * Parameter order here is (value, name), the reverse of trackProfileEvent. The value is stored
     * under the source-screen key, and failures are logged instead of thrown.
     */
    private void trackAnalyticsEvent(String eventValue, String eventName) {
        try {
            LinkedHashMap<String, Object> trackingParams = new LinkedHashMap<>();
            trackingParams.put(getString(R.string.tag_analytics_macro_source_screen), eventValue);
            FeatureUtils.trackEvent(eventName, trackingParams);
        } catch (Exception e) {
            new ExceptionLogTask(activity, e, "YOUR_APP_ID", "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
        }
    }

    /**
     * The dialog can only be dismissed through its buttons unless isLogoutResponse is true. That
     * flag makes it cancelable and adds a cancel button, so the user can back out of a logout.
     */
    void showSessionExpiredDialog(String message, boolean isLogoutResponse) {
        sessionDialogShown = true;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setMessage(message);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.Ok), new SessionExpiredOkListener(this));
        if (isLogoutResponse) {
            mBuilder.setCancelable(true);
            mBuilder.setNegativeButton(getResources().getString(R.string.cancel_btn), new SessionExpiredCancelListener(this));

        }
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Always tags the source screen as the profile screen. It stores eventValue under a second key
     * read from a string resource, then hands both to FeatureUtils.trackEvent.
     */
    final void trackProfileEvent(String eventName, String eventValue) {
        try {
            LinkedHashMap<String, Object> trackingParams = new LinkedHashMap<>();
            trackingParams.put(getString(R.string.tag_analytics_macro_source_screen),
                    activity.getString(R.string.tag_source_screen_my_profile));
            trackingParams.put(getString(2131821591), eventValue);
            FeatureUtils.trackEvent(eventName, trackingParams);
        } catch (Exception e) {
            new ExceptionLogTask(activity, e, "YOUR_APP_ID", "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
        }
    }

    /**
     * Handles the logout reply (code 23). The progress dialog is dismissed whatever the status. On
     * success the host is told the login state changed. A reply without the login flag counts as
     * logged out, which switches the screen to the visitor layout and rebuilds the integration
     * views.
     */
    private void handleLogoutResponse(Message msg) {
        try {

            Bundle bundle = msg.getData();
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            // Dismissing before checking the status keeps the spinner from staying up after a
            // failed logout.
            progressDialog.dismiss();

            if (status) {

                hostActivity.onLoginStateChanged();
                boolean is_user_loged_in = false;
                if (bundle.containsKey(getString(R.string.is_user_loged_in))) {
                    is_user_loged_in = bundle.getBoolean(getString(R.string.is_user_loged_in));
                } else {
                    is_user_loged_in = false;
                }
                if (!is_user_loged_in) {
                    // Preview builds skip the Intercom calls. Other builds log the Intercom user
                    // out and register an anonymous one, so later conversations are not tied to
                    // the old customer.
                    if (!AppGlobals.appConfig.is_preview_app()) {
                        Intercom.client().logout();
                        Intercom.client().registerUnidentifiedUser();
                    }
                    authButton.setVisibility(View.VISIBLE);
                    authButton.setText(getString(R.string.login));
                    // An alpha of 0.3 together with disabled and non-clickable state is the same
                    // locked look the logged-out branch of handleLoginStatusResponse applies.
                    orderHistoryLayout.setAlpha((float) 0.3);
                    orderHistoryLayout.setEnabled(false);
                    orderHistoryLayout.setClickable(false);
                    wishListLayout.setAlpha((float) 0.3);
                    wishListLayout.setEnabled(false);
                    wishListLayout.setClickable(false);
                    emailText.setVisibility(View.VISIBLE);
                    emailText.setText(getString(R.string.user_is_a_visitor));
                    nameText.setVisibility(View.GONE);
                    ordersLayout.setVisibility(View.GONE);
                    refreshIntegrationViews();
                } else {
                    authButton.setText(getString(R.string.logout));
                }

            }

        }catch (Exception e){
            if (isAdded()){
                new ExceptionLogTask(activity, e, "YOUR_APP_ID"
                        , "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
            }

        }
    }

    /**
     * Inflation must come before initViews, because every findViewById there reads rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log( "ProPg-onCreateView");
        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_account_new, container, false);
        initViews();
        sessionManager = SessionManager.getInstance(activity);
        appDataProvider = AppDataProvider.getInstance();
        profileHelper = new ProfileHelper(AppGlobals.profileViewConfig);
        // Matches by simple class name rather than instanceof, so only an activity whose simple
        // name equals MainActivityContainer's sets the flag.
        if (activity.getClass().getSimpleName().equals(MainActivityContainer.class.getSimpleName())) {
            isInMainContainer = true;
        }
        // Local broadcasts stay inside this app process. Registering here and unregistering in
        // onDestroyView keeps registrations paired, even when the view is recreated.
        LocalBroadcastManager.getInstance(activity).registerReceiver(pullNotificationsReceiver, new IntentFilter("pull_notifications_update_broadcast"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(userUpdateReceiver, new IntentFilter("user_update_broadcast"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(pullNotificationsReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(userUpdateReceiver);
    }

    /**
     * Request code 201 comes from redirectTo's login screen. A result carrying "login" equal to 10
     * switches the button to logout, rebuilds integrations and re-checks the login status, which
     * in turn refetches the customer details and orders. Code 301 comes from openURLNew's in-app
     * screen and only rebuilds integrations. Code 202 and any other code do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AppLogger.log( "ProPg-onActivityResult-requestCode-" + requestCode);
            switch (requestCode) {
                case 201:
                    if (data != null && data.getIntExtra("login", 0) == 10) {
                        authButton.setText(getString(R.string.logout));
                        refreshIntegrationViews();
                        checkLoginStatus();
                    }
                    break;
                case 301:
                    refreshIntegrationViews();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            new ExceptionLogTask(activity, e, "YOUR_APP_ID"
                    , "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
        }

    }


    /**
     * Runs on every resume, so returning to this screen always re-queries the login state and,
     * when logged in, refetches the customer details and orders.
     */
    @Override
    public void onResume() {
        AppLogger.log( "ProPg-onResume");
        checkLoginStatus();
        super.onResume();
    }


    /**
     * Requests the "account" config with an empty JSON body. The work is subscribed on the
     * computation scheduler and delivered to ConfigCallback on the main thread.
     */
    private void loadAccountConfig(){
        new GetConfigHandler(activity.getApplicationContext(), "account", new JSONObject()).sendRequest()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new ConfigCallback(this));


    }

    /**
     * Must run before any sendMessageToActivity call, because replyMessenger is created here. Each
     * click listener gets this fragment so it can call back into it. The config load starts last,
     * after every view it may touch has been looked up.
     */
    private void initViews() {
        AppLogger.log( "ProPg-initComponents");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        hostActivity = (NavigationHost) activity;
        replyMessenger = new Messenger(new MessageHandler());
        wishListLayout = rootView.findViewById(R.id.wish_list_layout);
        orderHistoryLayout = rootView.findViewById(R.id.fragment_account_history);
        accountRowLayout = rootView.findViewById(R.id.my_account);
        nameText = rootView.findViewById(R.id.name_text);
        emailText = rootView.findViewById(R.id.email_text);
        integrationsContainer = rootView.findViewById(R.id.integrations_layout);
        featureContainer = rootView.findViewById(R.id.feature_container);
        ordersLayout = rootView.findViewById(R.id.orders_layout);
        leftLinkText = rootView.findViewById(R.id.left_link_text);
        rightLinkText = rootView.findViewById(R.id.right_link_text);
        leftLinkText.setOnClickListener(new EditProfileClickListener(this));
        rightLinkText.setOnClickListener(new RightLinkClickListener(this));
        authButton = rootView.findViewById(R.id.btn_auth_account);
        authButton.setOnClickListener(new AuthButtonClickListener(this));
        accountRowLayout.setOnClickListener(new AccountRowClickListener(this));
        orderHistoryLayout.setOnClickListener(new OrderHistoryClickListener(this));
        wishListLayout.setOnClickListener(new WishListClickListener(this));
        RelativeLayout profileActionLayout = rootView.findViewById(R.id.user_profile_layout);
        profileActionLayout.setOnClickListener(new ProfileActionClickListener(this));
        loadAccountConfig();

    }

    /**
     * Opens the profile dialog with a fixed source_screen argument, through the activity's
     * fragment manager.
     */
    public void showUserProfile() {
        UserProfileDialogFragment userProfileDialogFragment = new UserProfileDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source_screen", "user_profile_page_35");
        userProfileDialogFragment.setArguments(bundle);
        userProfileDialogFragment.show(activity.getSupportFragmentManager(), userProfileDialogFragment.getTag());
    }

    // check whether user is in guest login or user login.
    // request customer details and order history as user login is true.
    public void checkLoginStatus() {
        // The TAG is echoed back in the reply, and handleLoginStatusResponse ignores replies whose
        // TAG differs from this string.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.is_user_loged_in));
        sendMessageToActivity(8, bundle);
    }

    /**
     * Rebuilds the integration area from scratch on each call, so every call also re-sends one
     * POST per web-view integration. Only type "webview" produces a view; other types are skipped.
     * The inner try keeps one failing integration from stopping the rest, and the outer try covers
     * a null list.
     */
    public void refreshIntegrationViews() {
        integrationsContainer.removeAllViews();
        try {
            for (int i = 0; i < integrations.size(); i++) {
                try {
                View view = null;
                final IntegrationsModel integrationsModel = integrations.get(i);
                switch (integrationsModel.getType()) {
                    case "webview":
                        view = layoutInflater.inflate(R.layout.web_view, null);
                        final ProgressBar progressBar = view.findViewById(R.id.url_image_progressBar);
                        // Top padding of 20 pixels is applied to the whole container once any
                        // web-view integration is processed.
                        integrationsContainer.setPadding(0, 20, 0, 0);
                        final WebView integrationsWebView = view.findViewById(R.id.web_view);
                        integrationsWebView.setWebViewClient(new WebViewClient());
                        WebSettings webSettings = integrationsWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        // Pages in this web view can call the JsBridge methods marked
                        // @JavascriptInterface through the AndroidBridge object.
                        integrationsWebView.addJavascriptInterface(new JsBridge(getContext()), "AndroidBridge");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().setAcceptThirdPartyCookies(integrationsWebView,true);
                        }
                        // enable Local Storage
                        integrationsWebView.getSettings().setDomStorageEnabled( true );
                        // The body sent is {"json_data": params}, where params is the buildParams
                        // output plus the shop domain, the integration label and id, and
                        // get_customer_details set to 1.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject params = appDataProvider.buildParams(activity, null);
                        params.put("shop", AppGlobals.appConfig.getMyshopify_domain());
                        params.put("integration", integrationsModel.getLabel());
                        params.put("info", integrationsModel.getId());
                        params.put("get_customer_details", 1);
                        jsonObject.put("json_data", params);
                        JSONObject headerJson = new JSONObject();
                        try {
                            // String.valueOf(10) gives the header value "10".
                            headerJson.put("Version-No", String.valueOf(10));
                        }catch (Exception e){}
                        // Posts to the integration's value URL on the io scheduler.
                        // IntegrationWebViewCallback gets the progress bar, the web view and the
                        // model, and runs on the main thread.
                        new PostRequest(integrationsModel.getValue(), jsonObject, headerJson).request()
                                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new IntegrationWebViewCallback(this, progressBar, integrationsWebView, integrationsModel));
                        break;
                }
                // A view with any position other than "below_profile" is built and its request
                // still sent, but it is not attached to the container.
                if (view != null) {
                    view.setTag(integrationsModel);
                    switch (integrationsModel.getPosition()) {
                        case "below_profile":
                            integrationsContainer.addView(view);
                            break;
                    }
                }
                } catch (Exception e) {
                    new ExceptionLogTask(activity, e, "YOUR_APP_ID", "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
                }
            }
        } catch (Exception e) {
            new ExceptionLogTask(activity, e, "YOUR_APP_ID", "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
        }

    }


    /**
     * Replies come back through replyMessenger to MessageHandler. When the fragment is detached
     * the message is dropped and no reply will arrive. The activity must implement
     * ActivityNavigator or the cast throws.
     */
    public void sendMessageToActivity(int what, Bundle bundle) {
        if (getActivity() != null) {
            ((ActivityNavigator) getActivity()).sendMessage(what, bundle, replyMessenger);
        }
    }

    /**
     * Handles the login-status reply (code 8), acting only when TAG matches the login-status
     * string. When logged in it unlocks the rows, shows the cached customer right away and sends
     * the customer-details (49) and order-list (48) requests. When logged out it applies the
     * visitor layout. Exceptions, including getString on a detached fragment, are logged.
     */
    private void handleLoginStatusResponse(Message msg) {
        try {
            Bundle bundle = msg.getData();
            boolean status = bundle.getBoolean("REQUEST_STATUS");
            boolean is_user_loged_in = false;

            if (bundle.containsKey("TAG")) {
                if (bundle.getString("TAG").equalsIgnoreCase(getString(R.string.is_user_loged_in))) {
                    is_user_loged_in = bundle.getBoolean(getString(R.string.is_user_loged_in));
                    if (is_user_loged_in) {
                        nameText.setVisibility(View.VISIBLE);
                        ordersLayout.setVisibility(View.VISIBLE);
                        orderHistoryLayout.setAlpha((float) 1.0);
                        orderHistoryLayout.setEnabled(true);
                        orderHistoryLayout.setClickable(true);
                        wishListLayout.setAlpha((float) 1.0);
                        wishListLayout.setEnabled(true);
                        wishListLayout.setClickable(true);
                        authButton.setText(getString(R.string.logout));
                        //GETTING DETAILS FROM SHARED PREFERENCE WHILE DATA IS FETCHING FROM SERVER.
                        Gson gson = new Gson();
                        Utility.getInstance(getContext()) ;
                        // The cache is the private preference file "user_new_basic_details" under
                        // key "CUSTOMERNEWOBJECT". An empty or absent value skips the cached
                        // header and leaves the fields as they were until the 49 reply lands.
                        SharedPreferences customerdetails = getActivity().getSharedPreferences("user_new_basic_details", Context.MODE_PRIVATE);
                        String customerJsonSharedPref = customerdetails.getString("CUSTOMERNEWOBJECT", "");
                        if (!TextUtils.isEmpty(customerJsonSharedPref)) {
                            // Same name and email rules as handleCustomerResponse, applied to the
                            // cached copy.
                            ProductListModel customerSharedPref = gson.fromJson(customerJsonSharedPref, ProductListModel.class);
                            if (!TextUtils.isEmpty(customerSharedPref.firstName)) {
                                nameText.setText(customerSharedPref.firstName);
                            }
                            if (!TextUtils.isEmpty(customerSharedPref.lastName)) {
                                if (!TextUtils.isEmpty(customerSharedPref.firstName)) {
                                    nameText.setText(customerSharedPref.firstName + " " + customerSharedPref.lastName);
                                } else {
                                    nameText.setText(customerSharedPref.lastName);
                                }
                            }
                            if (!TextUtils.isEmpty(customerSharedPref.email)) {
                                emailText.setText(customerSharedPref.email);
                            } else {
                                emailText.setVisibility(View.GONE);
                            }

                        }

                        // Two independent requests are sent; their replies may arrive in either
                        // order, and each handler updates only its own part of the screen.
                        Bundle customerBundle = new Bundle();
                        customerBundle.putString("TAG", getString(R.string.customer_details));
                        sendMessageToActivity(49, customerBundle);

                        Bundle orderBundle = new Bundle();
                        orderBundle.putString("TAG", getString(R.string.order_list));
                        sendMessageToActivity(48, orderBundle);
                    } else {
                        orderHistoryLayout.setAlpha((float) 0.3);
                        orderHistoryLayout.setEnabled(false);
                        orderHistoryLayout.setClickable(false);
                        wishListLayout.setAlpha((float) 0.3);
                        wishListLayout.setEnabled(false);
                        wishListLayout.setClickable(false);
                        emailText.setVisibility(View.VISIBLE);
                        emailText.setText(getString(R.string.user_is_a_visitor));
                        authButton.setVisibility(View.VISIBLE);
                        nameText.setVisibility(View.GONE);
                        ordersLayout.setVisibility(View.GONE);

                        authButton.setText(getString(R.string.login));
                    }
                }
            }
        } catch (Exception e) {
            new ExceptionLogTask(activity, e, "YOUR_APP_ID"
                    , "YOUR_API_KEY", AccountFragment.class.getSimpleName()).execute();
        }

    }

    /**
     * Rebuilds the feature rows from a JSON array. Each entry whose "show" is true gets a row, and
     * other entries are skipped. An entry whose feature lookup comes back empty still gets its row
     * and title, but no icon, tag or click listener. Any exception prints a stack trace and ends
     * the loop, leaving the rows already added.
     */
    public void renderFeatures(JSONArray jsonArray) {
        try {

            featureContainer.removeAllViews();
            // An empty array clears the rows but leaves the container's visibility as it was.
            if (jsonArray.length() > 0) {
                featureContainer.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String featureName = "";
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                View view = layoutInflater.inflate(R.layout.view_tools_row_new, null);
                TextView label = view.findViewById(R.id.tool_label_new);
                if (jsonObject.has("show") && jsonObject.getBoolean("show")) {
                    if (jsonObject.has("title")) {
                        featureName = jsonObject.getString("title");
                        label.setText(jsonObject.getString("title"));
                    }

                    String result = FeatureUtils.getFeatureJson(jsonObject.getString("id"));
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject feature = new JSONObject(result);
                        String imageUrl = FeatureUtils.getImageUrl(feature);
                        String appFeatureId = feature.getString("app_feature_id");
                        String featureId = feature.getString("feature_id");

                        // Feature id "31" carries a count badge from AppGlobals.badgeCount. A
                        // count of 0 hides it; a count of 3 shows "3" on the red background tinted
                        // with the feature's color.
                        if (featureId.equals("31")) {

                            TextView cartItemCount = view.findViewById(R.id.cart_item_count);
                            if (AppGlobals.badgeCount == 0) {
                                cartItemCount.setVisibility(View.GONE);
                            } else {
                                cartItemCount.setText(String.valueOf(AppGlobals.badgeCount));
                                cartItemCount.setVisibility(View.VISIBLE);
                                Drawable background = getResources().getDrawable(R.drawable.background_red);
                                background.setColorFilter(FeatureUtils.getFeatureColor(featureId), PorterDuff.Mode.SRC_ATOP);
                                cartItemCount.setTextColor(FeatureUtils.getFeatureTextColor(featureId));
                                cartItemCount.setBackground(background);

                            }

                        }
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ImageView icon = view.findViewById(R.id.tool_icon_new);
                            // Picasso loads the icon without the fade-in and scales it to fit the
                            // ImageView's size.
                            final RequestCreator imageRequest = Picasso.with(activity).load(imageUrl);
                            imageRequest.noFade();
                            imageRequest.fit();

                            imageRequest.into(icon);
                        }
                        // The tag holds the featureId string, and FeatureRowClickListener gets the
                        // ids, the full feature JSON and the title.
                        view.setTag(featureId);
                        view.setOnClickListener(new FeatureRowClickListener(this, appFeatureId, featureId, feature, featureName));
                    }

                    // Width and height both MATCH_PARENT, with the top margin read from a
                    // dimension resource.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.topMargin = (int) getResources().getDimension(2131165629);
                    view.setLayoutParams(layoutParams);
                    featureContainer.addView(view);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a container_id to the feature JSON by comparing engageFeatureId, ignoring case, against
     * several config strings, first match winning. For example, the cart string gives "2", the
     * home string gives "8" and "31" gives "31". An id matching none leaves the JSON unchanged.
     * Any exception is swallowed and nothing opens.
     */
    public void openFeature(JSONObject jsonObject, String engageFeatureId, String featureId) {
        try{
            if (getString(R.string.config_shop_more).equalsIgnoreCase(engageFeatureId)) {
                jsonObject.put("container_id", "7");
            } else if (getString(R.string.config_shop_profile).equalsIgnoreCase(engageFeatureId)) {
                jsonObject.put("container_id", "5");
            } else if (getString(R.string.config_shop_cart).equalsIgnoreCase(engageFeatureId)) {
                jsonObject.put("container_id", "2");
            } else if (getString(R.string.config_shop_categories).equalsIgnoreCase(engageFeatureId)) {
                jsonObject.put("container_id", "CONTAINER_CATEGORY");
            } else if (getString(R.string.config_shop_home).equalsIgnoreCase(engageFeatureId)) {
                jsonObject.put("container_id", "8");
            } else if (getString(R.string.config_shop_image_gallery).equalsIgnoreCase(engageFeatureId)) {
                jsonObject.put("container_id", "CONTAINER_IMAGES_GRID");
            } else if ("31".equalsIgnoreCase(engageFeatureId)) {
                jsonObject.put("container_id", "31");
            }

        // Inside MainActivityContainer the feature opens in a new MainActivityContainer that
        // receives only the feature_details extra. Elsewhere the host opens it by featureId with
        // source "more_page".
        if (isInMainContainer) {
            Bundle args = new Bundle();
            args.putString("app_details", appDataProvider.getAppInfo(activity).toString());
            args.putString("feature_details", jsonObject.toString());
            args.putString("app_feature_id", featureId);
            Intent intent = new Intent(activity, MainActivityContainer.class);
            intent.putExtra("feature_details", jsonObject.toString());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_enter_animation, R.anim.activity_exit_animation);
        } else {
            hostActivity.openFeatureScreen(featureId, "more_page");
        }

    } catch (Exception e) {

    }
    }

    public class JsBridge extends BaseJsBridge {
        private Context context;
        public JsBridge(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Reads a JSON string from the page. Type "in_app" wraps the page JSON, merged with the
         * buildParams keys, as elements_json in a container "4" screen opened for result 301. Any
         * other type posts the same merged JSON to the given url, but only when that url's host is
         * an integration host. A missing "title" or "url", or invalid JSON, ends the call
         * silently.
         */
        @JavascriptInterface
        public void openURLNew(String urlDetails) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
            try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = new JSONObject(urlDetails);
            String type = jsonObject.has("type") ?   jsonObject.getString("type") : "";
            if (type.equals("in_app")) {
                // A freshly constructed AppDataProvider, not the shared instance from getInstance.
                AppDataProvider appDataProvider = new AppDataProvider() ;
                JSONObject customProductsObject = new JSONObject();
                String nameDefault = jsonObject.getString("title");
                if (!TextUtils.isEmpty(nameDefault)) {
                    customProductsObject.put("feature_name", nameDefault);
                } else {
                    customProductsObject.put("feature_name", "");
                }
                customProductsObject.put("container_id", "4");
                customProductsObject.put("app_details", appDataProvider.getAppInfo(activity));
                JSONObject customerDetailsObject = appDataProvider.buildParams(activity, null);
                // Keys from buildParams overwrite any page-supplied key of the same name. The
                // per-key catch skips a single failing key.
                for (Iterator<String> iterator = customerDetailsObject.keys(); iterator.hasNext(); ) {
                    try {
                        String paramsKey = iterator.next();
                        jsonObject.put(paramsKey, customerDetailsObject.get(paramsKey));
                    } catch (Exception e) {

                    }
                }

                customProductsObject.put("elements_json", jsonObject);
                Intent intent = new Intent(activity, MainActivityContainer.class);
                intent.putExtra("feature_details", customProductsObject.toString());
                startActivityForResult(intent, 301);

            } else {
                try {
                    String url = jsonObject.getString("url");
                    // Customer details go only to the hosts of the configured integrations.
                    String host = Uri.parse(url).getHost();
                    boolean integrationHost = false;
                    // Hosts are compared ignoring case, with scheme, port and path ignored, and
                    // every integration is checked. A url with no host gives null and never
                    // matches, so nothing is sent.
                    for (IntegrationsModel integration : integrations) {
                        integrationHost |= host != null && host.equalsIgnoreCase(Uri.parse(integration.getValue()).getHost());
                    }
                    if (!integrationHost) {
                        return;
                    }
                    JSONObject params = AppDataProvider.getInstance().buildParams(activity, null);
                    for (Iterator<String> iterator = params.keys(); iterator.hasNext(); ) {
                        try {
                            String paramsKey = iterator.next();
                            jsonObject.put(paramsKey, params.get(paramsKey));
                        } catch (Exception e) {

                        }
                    }
                    JSONObject headerJson = new JSONObject();
                    try {
                        headerJson.put("Version-No", String.valueOf(10));
                    }catch (Exception e){}
                    // The POST carries the same "10" Version-No header as the integration
                    // requests. Its result goes to ApiResponseCallback on the main thread.
                    new PostRequest(url, jsonObject, headerJson).request()
                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiResponseCallback(this));



                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

        /**
         * Reads app_feature_id from the page JSON. "loginscreen" opens LoginActivity for result
         * 201, which onActivityResult handles. "registerscreen" opens LoginRegisterActivity with
         * CLEAR_TOP for result 202, which onActivityResult ignores. Any other value, a missing key
         * or bad JSON does nothing.
         */
        @JavascriptInterface
        public void redirectTo(String details) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
           try{
               String featureName = "";
               JSONObject object = new JSONObject(details);
               if (object.has("app_feature_id")) {
                   featureName = object.getString("app_feature_id");
               }
               switch (featureName) {
                   case "loginscreen":
                       Intent intent = new Intent(activity, LoginActivity.class);
                       intent.putExtra("is_guest_login", false);
                       intent.putExtra("isFromPlaceOrder", true);
                       intent.putExtra(getString(R.string.tag_analytics_macro_source_screen), getString(R.string.tag_source_screen_my_profile));
                       startActivityForResult(intent, 201);
                       activity.overridePendingTransition(R.anim.activity_enter_animation, R.anim.activity_exit_animation);
                       break;
                   case "registerscreen":
                       Intent loginIntent = new Intent(activity, LoginRegisterActivity.class);
                       loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       startActivityForResult(loginIntent, 202);
                       activity.overridePendingTransition(R.anim.activity_enter_animation, R.anim.activity_exit_animation);
                          break;
               }
           }catch (Exception e){}
        }

        /**
         * Sends the page-supplied text to the system share chooser, titled with the app name.
         * Errors are swallowed.
         */
        @Override
        @JavascriptInterface
        public void shareData(String events) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
          try {
              Intent sharingIntent = new Intent(Intent.ACTION_SEND);
              sharingIntent.setType("text/plain");
              String shareBody = events;
              sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
              startActivity(Intent.createChooser(sharingIntent, "Sharing via " + getString(R.string.app_name)));
          }catch (Exception e){}
        }


        /**
         * Shows the given HTML string in a cancelable, untitled dialog with JavaScript on. The
         * page there gets its own JsBridge under the same AndroidBridge name, so it can call the
         * same methods as the integration pages.
         */
        final void showHtmlDialog(String events) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.web_view);
            dialog.setCancelable(true);

            final WebView webview = dialog.findViewById(R.id.web_view);
            final ProgressBar progressBar = dialog.findViewById(R.id.url_image_progressBar);
            progressBar.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.setWebViewClient(new WebViewClient());
            String mimeType = "text/html; charset=UTF-8";
            webview.loadData(events, mimeType, null);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.addJavascriptInterface(new JsBridge(activity), "AndroidBridge");
            dialog.show();


        }
    }


    /**
     * Starts a customer update in the given mode, with -1, null and empty strings for the other
     * arguments. The non-cancelable progress dialog stays up until something dismisses it;
     * PasswordUpdateCallback receives the result.
     */
    public void requestData(String mode) {
        progressDialog.show();
        isRequestPending = true;
        new UpdateCustomerRequest(-1, null,
                activity, "", "",
                "", "", mode, new PasswordUpdateCallback(this)).execute();
    }

    /**
     * Each call builds a new bottom sheet and stores it in bottomSheetDialog, replacing the
     * previous reference. The first-name clear icon starts hidden. SaveProfileClickListener
     * receives both fields and their wrappers.
     */
    public void showEditProfileSheet() {
        bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
        View sheetView = getLayoutInflater().inflate(R.layout.edit_profile_sheet, null);
        EditText firstName = sheetView.findViewById(R.id.first_name);
        EditText lastName = sheetView.findViewById(R.id.last_name);
        TextView updateText = sheetView.findViewById(R.id.update_profile_text);
        TextView headerText = sheetView.findViewById(R.id.title_edit_sheet);
        TextView birthdayLabel = sheetView.findViewById(R.id.birthday_label);
        TextView birthdayMonth = sheetView.findViewById(R.id.birthday_month);
        TextInputLayout firstNameWrapper = sheetView.findViewById(R.id.first_name_wrapper);
        TextInputLayout lastNameWrapper = sheetView.findViewById(R.id.last_name_wrapper);
        ImageView clear_firstname = sheetView.findViewById(R.id.clear_firstname);
        clear_firstname.setVisibility(View.GONE);
        clear_firstname.setOnClickListener(new ClearTextClickListener(this, firstName, clear_firstname));
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.setOnShowListener(new BottomSheetShowListener(this));

        updateText.setOnClickListener(new SaveProfileClickListener(this, clear_firstname, firstName, lastName, lastNameWrapper, firstNameWrapper));
        bottomSheetDialog.show();
    }


}
