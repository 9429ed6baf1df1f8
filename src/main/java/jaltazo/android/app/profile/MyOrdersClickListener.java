/*
 * Opens MyOrdersActivity from the More screen, starting it through the fragment with the
 * application context and then applying the same transition pair as the other listeners.
 */
package jaltazo.android.app.profile;

import android.content.Intent;
import android.view.View;

import jaltazo.android.app.activities.MyOrdersActivity;

class MyOrdersClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    MyOrdersClickListener(MoreFragment moreFragment) {
        fragment = moreFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext().getApplicationContext(), MyOrdersActivity.class);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(2130772027, 2130772026);
    }
}
