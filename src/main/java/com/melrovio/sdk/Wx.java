/*
 * Connects the game to WeChat through a shared IWXAPI. initialize creates and registers it, login
 * and shareImage send requests on the UI thread, and onLogin turns the auth response into a
 * wx:login event for the game script. initialize must run before login or shareImage, since both
 * call methods on api.
 */
package com.melrovio.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melrovio.game.GameEvent;

import app.lifecycle.AppContext;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Wx {

    /**
     * Null until initialize assigns it; the same instance is used for every request.
     */
    public static IWXAPI api;

    public static void initialize() {

        Timber.i("initialize - %s", "YOUR_WECHAT_APP_ID");

        api = WXAPIFactory.createWXAPI(AppContext.INSTANCE.getApplication(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static void login(String session) {

        Timber.i("login - session(%s)", session);

        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> {

            // -100: WeChat is not installed
            if (!api.isWXAppInstalled()) {
                GameEvent.emit("wx:login", -100);
                return;
            }

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The caller's session travels as the auth request state and comes back in resp.state,
            // which onLogin reports under session.
            req.state = session;

            api.sendReq(req);
        });

    }

    public static void onLogin(SendAuth.Resp resp) {

        Timber.i("onLogin - code(%s) result(%s)", resp.errCode, resp.code);

        // If building the object throws JSONException, the trace is printed and no wx:login event
        // is sent.
        try {
            JSONObject object = new JSONObject();
            object.put("code", resp.errCode);
            object.put("errStr", resp.errStr);
            object.put("transaction", resp.transaction);
            object.put("openId", resp.openId);
            // The authorization code from the response is sent under the key id and errCode under
            // code, so the game reads success or failure from code.
            object.put("id", resp.code);
            object.put("session", resp.state);
            object.put("authResult", resp.authResult);
            object.put("url", resp.url);
            object.put("lang", resp.lang);
            object.put("country", resp.country);
            GameEvent.emit("wx:login", object);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void shareImage(int scene, String path) {

        Timber.i("shareImage - scene(%d) path(%s)", scene, path);

        AppContext.INSTANCE.getMainActivity().runOnUiThread(() -> {

            var bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                Timber.w("shareImage - no image(%s)", path);
                return;
            }

            var stream = new ByteArrayOutputStream();
            // The full image is sent as JPEG at quality 50; the thumbnail is scaled to exactly 150
            // by 150 pixels, ignoring aspect ratio, and stored as PNG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

            var thumbnailStream = new ByteArrayOutputStream();
            var thumbnail = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, thumbnailStream);

            var mediaObject = new WXImageObject();
            mediaObject.imageData = stream.toByteArray();

            var message = new WXMediaMessage();
            message.mediaObject = mediaObject;
            message.thumbData = thumbnailStream.toByteArray();

            var req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = scene;

            api.sendReq(req);

            try {

                // Both byte arrays were copied out by toByteArray before this point, so recycling
                // the bitmaps does not change the request data.
                bitmap.recycle();
                thumbnail.recycle();
                stream.close();
                thumbnailStream.close();

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
