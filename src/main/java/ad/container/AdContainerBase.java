/*
 * Base for an ad slot holding its activity, target view group, index, owning holder and loaded
 * flag; subclasses implement loadAd, and release detaches it from the activity.
 */
package ad.container;

import android.app.Activity;
import android.view.ViewGroup;

import com.androidx.basis.fore.ent.BasisEntry;

import ad.sdk.core.holder.AdContainerHolder;

public abstract class AdContainerBase {
    public BasisEntry entry;
    public Activity activity;
    public ViewGroup container;
    public int index;
    public AdContainerHolder parent;
    public boolean loaded;

    /*
    加载广告
     */

    public abstract void loadAd();

    public void release() {
        if (activity != null) {
            activity = null;
        }
        // The container reference is kept; only its child views are removed.
        if (container != null) {
            container.removeAllViews();
        }
    }
}
