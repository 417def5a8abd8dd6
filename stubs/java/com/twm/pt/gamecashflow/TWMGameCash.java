// Stand-in for the carrier billing SDK. Nothing is charged: pay completes with Result.CANCEL
// unless a test set the next result (test hook: setNextPayResult), logout with LOGOUT_SUCCESS;
// both answer on the main thread.
package com.twm.pt.gamecashflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

/**
 * Carrier billing session.
 */
public class TWMGameCash {
    public interface GameCashCallback {
        void onComplete(BillItem item, Result result);

        void onError(String code, String msg);
    }

    private static TWMGameCash gameCash;
    private static Result nextPayResult = Result.CANCEL;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean staging;

    public TWMGameCash(Activity activity) {
    }

    public static void setGameCash(TWMGameCash cash) {
        gameCash = cash;
    }

    public static TWMGameCash getGameCash() {
        return gameCash;
    }

    /** Test hook: the result of the next pay call only; later calls answer CANCEL again. */
    public static synchronized void setNextPayResult(Result result) {
        nextPayResult = result;
    }

    public void setStaging(boolean staging) {
        this.staging = staging;
    }

    public void pay(Activity activity, String goodsId, String orderId, final GameCashCallback callback) {
        final Result result;
        synchronized (TWMGameCash.class) {
            result = nextPayResult;
            nextPayResult = Result.CANCEL;
        }
        Log.d("TWMGameCash", "pay " + goodsId + " " + orderId + " (staging=" + staging + ") -> " + result);
        final BillItem item = new BillItem(goodsId, orderId);
        mainHandler.post(() -> callback.onComplete(item, result));
    }

    public void logout(Activity activity, final GameCashCallback callback) {
        Log.d("TWMGameCash", "logout");
        mainHandler.post(() -> callback.onComplete(new BillItem(null, null), Result.LOGOUT_SUCCESS));
    }
}
