// Stand-in for the risk engine's UUID callback (the engine is not to be had).
package com.sdk.engine;

public interface UUIDCallback {

    void onResult(String value, int type);
}
