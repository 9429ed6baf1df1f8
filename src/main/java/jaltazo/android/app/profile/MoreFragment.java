/*
 * Keeps the more page's login/logout button and orders entry in step with the session through
 * messages. onResume sends request 8 and logout sends request 23 through sendMessage. handleReply
 * takes the logged-in flag from a successful reply and redraws. showLoginState is the one place
 * both views are set, so the orders entry is visible only while logged in.
 */
package jaltazo.android.app.profile;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jaltazo.android.app.R;

/**
 * The more page: one login/logout button that follows the session, and the customer's orders.
 */
public class MoreFragment extends BaseFragment {

    /**
     * Starts false, so until the first reply arrives the button reads login and the orders entry
     * is hidden.
     */
    boolean isLoggedIn;
    /** The session store holds no guest login, so nothing sets this yet. */
    boolean isGuest;
    private TextView loginLogoutButton;
    private View myOrdersButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        loginLogoutButton = view.findViewById(R.id.more_login_logout);
        myOrdersButton = view.findViewById(R.id.more_my_orders);
        loginLogoutButton.setOnClickListener(new LoginLogoutClickListener(this));
        myOrdersButton.setOnClickListener(new MyOrdersClickListener(this));
        showLoginState();
        return view;
    }

    /**
     * Asks again on every resume, so a login or logout made on another screen shows here once its
     * reply comes back through handleReply.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.is_user_loged_in));
        sendMessage(8, bundle);
    }

    /**
     * The reply to this request carries the new logged-in flag, which handleReply applies like the
     * one from request 8.
     */
    void logout() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.logout));
        sendMessage(23, bundle);
    }

    void exitGuestMode() {
        isGuest = false;
        showLoginState();
    }

    @Override
    protected boolean handleReply(Message msg) {
        // Only a successful reply to request 8 or 23 changes the state. A failed reply leaves the
        // button and orders entry as they were.
        if ((msg.what == 8 || msg.what == 23) && msg.getData().getBoolean("REQUEST_STATUS")) {
            isLoggedIn = msg.getData().getBoolean(getString(R.string.is_user_loged_in));
            showLoginState();
        }
        // Every message counts as handled, including ones this page ignores.
        return true;
    }

    private void showLoginState() {
        loginLogoutButton.setText(isLoggedIn ? R.string.logout : R.string.login);
        myOrdersButton.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
    }
}
