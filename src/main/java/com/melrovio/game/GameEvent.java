/*
 * Sends named events into the JavaScript side of the Cocos2d-x game. The overloads wrap a code and
 * an optional payload in a JSON object, and emit(event, object) serializes it, escapes it and
 * evaluates an $event.emit call on the GL thread.
 */
package com.melrovio.game;

import app.lifecycle.AppContext;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GameEvent {

    public static final String ZM_LOGIN = "zm:login";

    /**
     * If building the JSON throws, the stack trace is printed and no event is sent.
     */
    static public void emit(String event, int code) {
        try {

            JSONObject object = new JSONObject();
            object.put("code", code);
            emit(event, object);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void emit(String event, int code, String payload) {
        try {

            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("payload", payload);
            emit(event, object);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void emit(String event, int code, int payload) {
        try {

            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("payload", payload);
            emit(event, object);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void emit(String event, JSONObject object) {

        // A null object still sends the event, with an empty object as its data.
        var payload = object != null ? object.toString() : "{}";

        Timber.i("emit - event(%s) payload(%s)", event, payload);

        // The JSON is embedded in a single-quoted JS string literal, so backslashes and quotes are escaped.
        var script = payload.replace("\\", "\\\\").replace("'", "\\'");

        // For example, a payload containing it's is written as it\'s, so the JS string literal
        // yields the original JSON text for JSON.parse.
        AppContext.INSTANCE.getMainActivity().runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("$event.emit('" + event + "', JSON.parse('" + script + "'))"));
    }
}
