// Stand-in for the Cocos2d-x engine's JavaScript bridge: keeps each script the game would be handed.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    /**
     * The script is only recorded and never run, unlike the engine's native evalString.
     */
    public static void evalString(String script) {
        evaluated.add(script);
    }
}
