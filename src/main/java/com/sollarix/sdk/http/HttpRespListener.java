/*
 * Adapts NoHttp's OnResponseListener to HttpListener and, when isLoading is set, runs a spinner
 * ProgressDialog for the request's lifetime. The dialog is created, shown and dismissed only
 * through Handler posts to the context's main looper, so each UI step runs on the main thread
 * whichever thread calls these methods. onStart shows it; onSucceed, onFailed and onFinish dismiss
 * it; cancelling the dialog cancels the request.
 */
package com.sollarix.sdk.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpRespListener<T> implements OnResponseListener<T> {

    private HttpListener<T> callback;
    private Request<?> mRequest;
    private Context mContext;
    /**
     * Null unless both a context and isLoading were given, and it stays null until the
     * constructor's posted task has run.
     */
    private ProgressDialog dialog;
    private boolean isLoading;

    public HttpRespListener(Context context, Request<?> request, HttpListener<T> httpCallback, boolean canCancel, boolean isLoading, String msg) {
        this.mRequest = request;
        this.mContext = context;

        // The dialog is built inside a posted task, so it does not exist right after construction;
        // every later use checks dialog != null for that reason.
        if (context != null && isLoading) {
            Handler mHandler = new Handler(context.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog = new ProgressDialog(context);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage(msg);
                    dialog.setCancelable(canCancel);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The dialog can only be cancelled when canCancel is true, and doing
                            // so cancels the request itself.
                            mRequest.cancel();
                        }
                    });
                }
            });

        }

        this.callback = httpCallback;
        this.isLoading = isLoading;

    }

    @Override
    public void onSucceed(int what, Response<T> response) {

        // isShowing is read on the calling thread, while dismiss is posted to the main thread.
        if (isLoading && dialog != null && dialog.isShowing()) {
            Handler mHandler = new Handler(mContext.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        // The logged message comes from the exception NoHttp attaches to the failed response.
        Logger.d("NoHttp Error：" + response.getException().getMessage());
        Handler mHandler = new Handler(mContext.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted task, so the dialog's state is read on the main
                // thread at dismiss time.
                if (isLoading && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onStart(int what) {
        // The dialog is shown only if it exists and is not already visible; the show itself is
        // posted to the main thread.
        if (isLoading && dialog != null && !dialog.isShowing()) {
            Handler mHandler = new Handler(mContext.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onFinish(int what) {
        // A final dismiss for every request; the isShowing check inside the task makes a second
        // dismiss after onSucceed or onFailed do nothing.
        Handler mHandler = new Handler(mContext.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isLoading && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
