/*
 * Shows the cart named in the app config. onCreateView finds its views and calls loadCart, which
 * fetches the cart through a CartFetcher built from ShopClientProvider's client and handler. A
 * successful fetch updates the global badge count and fills the list with a CartAdapter, and
 * either outcome hides the loading and overlay views. Replies from the hosting activity reach
 * handleReply, which reloads the cart after a cart request.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.api.callback.ModelResponseCallback;
import ecommerce.plobalapps.shopify.request.CartFetcher;

import jaltazo.android.app.R;
import jaltazo.android.app.common.ShopClientProvider;

import privaza.android.baselib.core.AppGlobals;
import privaza.android.baselib.model.ResponseModel;

/**
 * The cart screen: the app config's cart's lines from the shop, each with one more and remove.
 */
public class CartFragment extends BaseFragment {

    View loadingView;
    View overlayView;
    private ListView cartList;
    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        loadingView = view.findViewById(R.id.cart_loading);
        overlayView = view.findViewById(R.id.cart_overlay);
        cartList = view.findViewById(R.id.cart_list);
        messageView = view.findViewById(R.id.cart_message);
        loadCart();
        return view;
    }

    /** Fetches the app config's cart and shows its lines, or the shop's message; then hides the loading views. */
    private void loadCart() {
        ShopClientProvider source = ShopClientProvider.getInstance(context);
        new CartFetcher(source, source.getClient()).fetchCart(AppGlobals.appConfig.getCart_id(),
                new ModelResponseCallback<z._a>() {
                    @Override
                    public void onResponse(z._a cart) {
                        // The badge counts lines, not units: two lines of quantity three each give
                        // a badge of 2.
                        AppGlobals.badgeCount = cart.lines.size();
                        // A new adapter on each load replaces the old rows wholesale.
                        cartList.setAdapter(new CartAdapter(CartFragment.this, cart.lines));
                        messageView.setText("");
                        loadingView.setVisibility(View.GONE);
                        overlayView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable error, ResponseModel errorModel) {
                        // A null error clears the message text.
                        messageView.setText(error == null ? null : error.getMessage());
                        loadingView.setVisibility(View.GONE);
                        overlayView.setVisibility(View.GONE);
                    }
                });
    }

    /** The answer to a cart request (9): the shop's message on failure, then the shop's cart again. */
    @Override
    protected boolean handleReply(Message msg) {
        // isAdded guards getString and the views, since the reply can arrive after the fragment is
        // detached.
        if (msg.what == 9 && isAdded()) {
            if (!msg.getData().getBoolean("REQUEST_STATUS")) {
                showMessage(msg.getData().getString(getString(R.string.message)));
            }
            // The cart reloads whether the request succeeded or not.
            loadCart();
        }
        // Returning true marks every message as handled, including ones not matched above.
        return true;
    }
}
