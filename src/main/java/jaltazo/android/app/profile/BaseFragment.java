package jaltazo.android.app.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jaltazo.android.app.activities.ActivityNavigator;

/**
 * The screens' base: the activity they are attached to, messages, and requests to the activity.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity activity;
    protected FragmentActivity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a FragmentActivity throws ClassCastException here.
        activity = (FragmentActivity) context;
        // Both fields name the same activity and stay null until the fragment is attached.
        this.context = activity;
    }

    public void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a request to the hosting activity; its answer comes to handleReply.
     */
    public void sendMessage(int what, Bundle bundle) {
        // A host that is not an ActivityNavigator drops the request, and no reply ever comes.
        if (getActivity() instanceof ActivityNavigator) {
            ((ActivityNavigator) getActivity()).sendMessage(what, bundle,
                    new Messenger(new Handler(Looper.getMainLooper(), this::handleReply)));
        }
    }

    /**
     * Ignores every reply unless a subclass overrides it.
     */
    protected boolean handleReply(Message msg) {
        return false;
    }
}
