// Stand-in for the risk engine's AIDParams (the engine is not to be had).
package com.sdk.engine;

public class AIDParams {

    IDParams idParams;

    public void setIDParams(IDParams idParams) {
        this.idParams = idParams;
    }
}
