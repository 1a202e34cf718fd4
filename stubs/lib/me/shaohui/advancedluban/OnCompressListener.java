// Stand-in for AdvancedLuban (me.shaohui.advancedluban 1.3.x): OnCompressListener (Java: callers override with File and File?).
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
