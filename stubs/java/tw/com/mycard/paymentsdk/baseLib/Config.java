// Stand-in for the card payment SDK's constants: the extra key of the pay screen's result JSON.
package tw.com.mycard.paymentsdk.baseLib;

/**
 * Intent extra names.
 */
public final class Config {
    public static final String PaySDK_Result = "PaySDK_Result";

    private Config() {
    }
}
