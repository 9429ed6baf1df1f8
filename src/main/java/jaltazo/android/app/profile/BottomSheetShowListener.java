/*
 * When the dialog shows, finds the Material bottom sheet view inside it and expands it fully
 * instead of leaving it at its default peek height.
 */
package jaltazo.android.app.profile;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Opens the edit sheet fully expanded.
 */
class BottomSheetShowListener implements DialogInterface.OnShowListener {

    final AccountFragment fragment;

    BottomSheetShowListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        View sheet = fragment.bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // Null when the dialog holds no Material sheet container, in which case the state is left
        // as is.
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
