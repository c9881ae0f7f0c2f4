// Stand-in for the device-id SDK's Device: reads the UDI kept in the app's SharedPreferences.
package magicx.device;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class Device {

    public static final String PREFERENCES = "magicx_device";
    public static final String UDI = "udi";
    public static final String CREATE_TIME = "udi_create_time";

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getUDI() {
        return preferences(ActivityThread.currentApplication()).getString(UDI, "");
    }
}
