/*
 * Hosts one screen fragment, chosen at first creation from the container_id in the feature_details
 * extra, and answers that screen's requests sent through sendMessage. A handled request's reply
 * Bundle echoes its TAG, carries REQUEST_STATUS and returns as a Message of the same what to the
 * given Messenger. 8 and 23 answer at once, while 48, 49 and 9 answer from shop callbacks. A
 * logout broadcast clears the session while the receiver is registered, and openFeatureScreen
 * starts a new instance of this activity for another feature.
 */
package jaltazo.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.api.callback.ModelResponseCallback;
import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.request.CartUpdater;
import ecommerce.plobalapps.shopify.request.CustomerAddressFetcher;

import java.io.IOException;

import jaltazo.android.app.R;
import jaltazo.android.app.common.AppLogger;
import jaltazo.android.app.common.NavigationHost;
import jaltazo.android.app.common.SessionManager;
import jaltazo.android.app.common.ShopClientProvider;
import jaltazo.android.app.profile.AccountFragment;
import jaltazo.android.app.profile.AddressFormFragment;
import jaltazo.android.app.profile.CartFragment;
import jaltazo.android.app.profile.CategoryFragment;
import jaltazo.android.app.profile.EditProfileFragment;
import jaltazo.android.app.profile.FeatureUtils;
import jaltazo.android.app.profile.MoreFragment;
import jaltazo.android.app.profile.ProductGalleryFragment;
import jaltazo.android.app.profile.ProductListFragment;

import org.json.JSONObject;

import privaza.android.baselib.core.AppGlobals;
import privaza.android.baselib.model.ResponseModel;
import privaza.android.baselib.model.ShoppingCartItem;

/**
 * The launcher: shows the screen that the "feature_details" extra names by "container_id" (the
 * account screen when there is none) and answers its screens' requests.
 */
public class MainActivityContainer extends FragmentActivity implements NavigationHost, ActivityNavigator {

    private SessionManager sessionManager;
    /**
     * Registered in onCreate after sessionManager is assigned and unregistered in onDestroy, so
     * any broadcast it receives finds sessionManager set.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sessionManager.logout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any request can arrive, since updateCart reads AppGlobals.appConfig.
        AppGlobals.load(this);
        sessionManager = SessionManager.getInstance(this);
        setContentView(R.layout.activity_container);
        IntentFilter filter = new IntentFilter("logout_broadcast");
        // On TIRAMISU and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it; earlier versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logoutReceiver, filter);
        }
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it would lose its state.
        if (savedInstanceState == null) {
            String details = getIntent().getStringExtra("feature_details");
            JSONObject featureDetails = new JSONObject();
            try {
                // A missing extra becomes "{}" and malformed JSON is logged and leaves the empty
                // object, so in both cases the account screen is shown.
                featureDetails = new JSONObject(details == null ? "{}" : details);
            } catch (Exception e) {
                AppLogger.log("MainActivityContainer-feature_details-" + e.getMessage());
            }
            Fragment fragment = screenFor(featureDetails.optString("container_id"));
            Bundle args = new Bundle();
            // The fragment gets the parsed object's JSON, so it receives a parsable string even
            // when the extra was missing or malformed.
            args.putString("feature_details", featureDetails.toString());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    /**
     * Unknown ids, including the empty string optString returns for a missing container_id, fall
     * through to the account screen like "5"; e.g. "31" and "2" both give the cart.
     */
    private Fragment screenFor(String containerId) {
        switch (containerId) {
            case "8":
            case "4":
                return new ProductListFragment();
            case "CONTAINER_CATEGORY":
                return new CategoryFragment();
            case "2":
            case "31":
                return new CartFragment();
            case "CONTAINER_IMAGES_GRID":
                return new ProductGalleryFragment();
            case "7":
                return new MoreFragment();
            case "address_form":
                return new AddressFormFragment();
            case "edit_profile_info":
                return new EditProfileFragment();
            case "5":
            default:
                return new AccountFragment();
        }
    }

    @Override
    public void onLoginStateChanged() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("user_update_broadcast"));
    }

    @Override
    public void openFeatureScreen(String featureId, String source) {
        // When FeatureUtils returns an empty string nothing opens; otherwise a new container
        // starts with that JSON and the source as extras.
        String feature = FeatureUtils.getFeatureJson(featureId);
        if (!feature.isEmpty()) {
            Intent intent = new Intent(this, MainActivityContainer.class);
            intent.putExtra("feature_details", feature);
            intent.putExtra("source", source);
            startActivity(intent);
        }
    }

    @Override
    public void sendMessage(int what, Bundle bundle, Messenger replyTo) {
        final Bundle reply = new Bundle();
        // The TAG is copied first so that the requester can match the reply to its request; e.g. a
        // cart request answers with the same TAG it sent.
        reply.putString("TAG", bundle.getString("TAG"));
        switch (what) {
            case 8:
                reply.putBoolean("REQUEST_STATUS", true);
                reply.putBoolean(getString(R.string.is_user_loged_in), sessionManager.isLoggedIn());
                send(what, reply, replyTo);
                break;
            // 23 logs out before answering, so the reply's logged-in flag is set to false without
            // asking the session.
            case 23:
                sessionManager.logout();
                reply.putBoolean("REQUEST_STATUS", true);
                reply.putBoolean(getString(R.string.is_user_loged_in), false);
                send(what, reply, replyTo);
                break;
            case 48:
            case 49:
                fetchCustomer(what, reply, replyTo);
                break;
            case 9:
                updateCart(bundle, reply, replyTo);
                break;
            // Any other what value gets no reply at all.
            default:
                break;
        }
    }

    /**
     * 49: the shop's customer for the stored token, stored and sent as JSON; 48: its orders. A
     * token that the shop refuses answers access denied.
     */
    private void fetchCustomer(final int what, final Bundle reply, final Messenger replyTo) {
        // Both 48 and 49 fetch the customer with the stored token; what decides which part of the
        // customer goes into the reply.
        ShopClientProvider source = ShopClientProvider.getInstance(this);
        new CustomerAddressFetcher(source, source.getClient()).fetchCustomer(sessionManager.getAccessToken(), "", null,
                new ResponseCallback<z.xc>() {
                    @Override
                    public void onResponse(z.xc customer) {
                        reply.putBoolean("REQUEST_STATUS", true);
                        if (what == 49) {
                            // 49 both updates the session and replies with the string that
                            // saveCustomer returns.
                            reply.putString(getString(R.string.customer_details), sessionManager.saveCustomer(customer));
                        } else {
                            reply.putSerializable(getString(R.string.order_history), MyOrdersActivity.describeOrders(customer));
                        }
                        send(what, reply, replyTo);
                    }

                    @Override
                    public void onError(Throwable error) {
                        reply.putBoolean("REQUEST_STATUS", false);
                        // An IOException's message is passed on as it stands; any other error,
                        // including a null one, answers tag_access_denied.
                        reply.putString(getString(R.string.message), error instanceof IOException
                                ? error.getMessage() : getString(R.string.tag_access_denied));
                        send(what, reply, replyTo);
                    }
                });
    }

    /**
     * 9: adds the item's variant and quantity to the app config's cart (TAG add), or removes its line
     * (TAG delete); the badge follows the cart's lines, a failure answers the shop's message.
     */
    private void updateCart(Bundle bundle, final Bundle reply, final Messenger replyTo) {
        ShoppingCartItem item = bundle.getParcelable(getString(R.string.cart_item));
        // The cart id comes from the app config, which onCreate loads before any request can
        // arrive.
        z.ab input = new z.ab(AppGlobals.appConfig.getCart_id());
        // Any TAG other than the delete string adds, so a request with a missing TAG adds the item
        // with its quantity.
        if (getString(R.string.delete).equals(bundle.getString("TAG"))) {
            input.remove(item.getVariant_id());
        } else {
            input.add(item.getVariant_id(), item.getQuantity());
        }
        ShopClientProvider source = ShopClientProvider.getInstance(this);
        new CartUpdater(source, source.getClient()).executeCartMutation(input, new ModelResponseCallback<z._a>() {
            @Override
            public void onResponse(z._a cart) {
                // The badge counts cart lines, not quantities; e.g. one line holding 3 units gives
                // a badge of 1.
                AppGlobals.badgeCount = cart.lines.size();
                reply.putBoolean("REQUEST_STATUS", true);
                send(9, reply, replyTo);
            }

            @Override
            public void onError(Throwable error, ResponseModel errorModel) {
                reply.putBoolean("REQUEST_STATUS", false);
                // A null error gives a null message, while REQUEST_STATUS is still false.
                reply.putString(getString(R.string.message), error == null ? null : error.getMessage());
                send(9, reply, replyTo);
            }
        });
    }

    private void send(int what, Bundle data, Messenger replyTo) {
        // The message's what repeats the request's what, so the requester's handler can route the
        // reply.
        Message message = Message.obtain(null, what);
        message.setData(data);
        // A failed send is only logged, so in that case the requester gets no reply.
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            AppLogger.log("MainActivityContainer-reply-" + e.getMessage());
        }
    }
}
