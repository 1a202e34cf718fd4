package com.brivara.app.core;

/** Answer of {@link ComicApi#loadHS}; may be called on a background thread. */
public interface ResultCallback {
    /** The effect's result: a Base64 picture or video, or the JSON scores of type 25. */
    void finish(String data);

    /**
     * No reply, a non-200 code, empty data or a network failure; no detail is passed.
     */
    void error();
}
