// Stand-in for RxAndroid's AndroidSchedulers: mainThread() posts work to the main Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import f.b.i_2;

public final class AndroidSchedulers {
    private static final i_2 MAIN = new i_2(work -> new Handler(Looper.getMainLooper()).post(work));

    private AndroidSchedulers() {
    }

    public static i_2 mainThread() {
        return MAIN;
    }
}
