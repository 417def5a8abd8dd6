// Stand-in for the card payment SDK: starts its pay screen for result (request code 9999, action
// "tw.com.mycard.paymentsdk.PAY", carrying the auth code). Nothing on this device answers it; a
// test delivers the 9999 result itself.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Card payment entry point.
 */
public class MyCardSDK {
    private static final int REQUEST_CODE = 9999;

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean sandBoxMode, String authCode) {
        Intent intent = new Intent("tw.com.mycard.paymentsdk.PAY");
        intent.putExtra("authCode", authCode);
        intent.putExtra("sandBoxMode", sandBoxMode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
