/*
 * Relays the TTAdSdk initialisation result on the UI thread: each outcome first records readiness
 * in AdSdkState, then notifies the optional ClassifyListener with success or the error message.
 * Because the state is set before the listener runs, a listener can already read the new readiness
 * value.
 */
package sdk.init;

import android.util.Log;

import com.androidx.provider.callback.ClassifyListener;
import com.androidx.utils.PlateThreadUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import ad.sdk.core.state.AdSdkState;

public class SdkInitCallback implements TTAdSdk.Callback {
    public final ClassifyListener listener;

    public SdkInitCallback(ClassifyListener listener) {
        this.listener = listener;
    }


    @Override
    public void success() {
        PlateThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("new androidx component:", "init gm success " + TTAdSdk.isSdkReady());
                AdSdkState.setReady(true);
                if (listener != null) {
                    listener.success();
                }
            }
        });
    }

    @Override
    public void fail(int i, String s) {
        PlateThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("new androidx component:", "init gm failed " + s);
                AdSdkState.setReady(false);
                if (listener != null) {
                    // Only the message string is forwarded; the numeric code is used nowhere.
                    listener.error(s);
                }
            }
        });
    }
}
