// Stand-in for the device-id SDK's DeviceModel: reads the UDI's creation time.
package magicx.device.model;

import android.content.Context;

import magicx.device.Device;

public class DeviceModel {

    public static String getCreateTime(Context context) {
        return Device.preferences(context).getString(Device.CREATE_TIME, null);
    }
}
