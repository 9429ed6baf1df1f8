/*
 * Starts the orders activity from the account fragment's context. The enter and exit animations
 * are applied to that change, and they must be set after startActivity because they affect the
 * transition just begun.
 */
package jaltazo.android.app.profile;

import android.content.Intent;
import android.view.View;

import jaltazo.android.app.R;
import jaltazo.android.app.activities.MyOrdersActivity;

/**
 * Opens the customer's orders.
 */
class OrderHistoryClickListener implements View.OnClickListener {

    final AccountFragment fragment;

    OrderHistoryClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.context, MyOrdersActivity.class));
        fragment.context.overridePendingTransition(R.anim.activity_enter_animation, R.anim.activity_exit_animation);
    }
}
