package jaltazo.android.app.activities;

import android.os.Bundle;
import android.os.Messenger;

/**
 * The activity side of the fragments' requests: the bundle's "TAG" names the request, and the
 * answer is a Message of the same what, sent to replyTo.
 */
public interface ActivityNavigator {

    /**
     * Unknown what values get no answer. Each answered request gets one Message.
     */
    void sendMessage(int what, Bundle bundle, Messenger replyTo);
}
