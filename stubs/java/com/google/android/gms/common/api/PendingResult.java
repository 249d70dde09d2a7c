// Stand-in for Google Play services (com.google.android.gms.common.api.PendingResult): a request whose
// answer is worked out on await(), or worked out and handed to a callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class PendingResult<R> {

    private final Callable<R> request;

    public PendingResult(Callable<R> request) {
        this.request = request;
    }

    /** Answers on the calling thread (the usual call from a background thread, e.g. a Filter). */
    public R await() {
        try {
            return request.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final R result = await();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
