// Stand-in for the device-id SDK's callback of createUDI (the SDK is not to be had).
package magicx.device;

public interface UDICallback {

    void onCreated();
}
