// Stand-in for the device-id SDK's DeviceRepository: makes a UDI and keeps it with its creation time.
package magicx.device;

import android.app.ActivityThread;

import java.util.UUID;

public class DeviceRepository {

    public static void createUDI(UDICallback callback) {
        Device.preferences(ActivityThread.currentApplication()).edit()
                .putString(Device.UDI, UUID.randomUUID().toString())
                .putString(Device.CREATE_TIME, String.valueOf(System.currentTimeMillis()))
                .commit();
        callback.onCreated();
    }
}
