// Stand-in for the risk engine's IDParams (the engine is not to be had).
package com.sdk.engine;

import java.util.List;

public interface IDParams {

    List getIDList();

    String getOaid();
}
