// Stand-in for AdvancedLuban (me.shaohui.advancedluban 1.3.x): OnMultiCompressListener (Java: callers override with nullable types).
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {
    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
