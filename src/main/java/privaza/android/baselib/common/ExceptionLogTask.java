package privaza.android.baselib.common;

import android.content.Context;
import android.util.Log;

/**
 * Reports a caught exception under the app's id and key and the reporting class's tag.
 */
public class ExceptionLogTask {

    private final Exception exception;
    private final String appId;
    private final String tag;

    public ExceptionLogTask(Context context, Exception exception, String appId, String apiKey, String tag) {
        this.exception = exception;
        this.appId = appId;
        this.tag = tag;
    }

    public void execute() {
        // Logs at error level under the caller's tag, with the stack trace, on the calling thread.
        Log.e(tag, "app " + appId, exception);
    }
}
