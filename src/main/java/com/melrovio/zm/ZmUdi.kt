/*
 * Makes sure a device identifier exists before running a callback, creating it through
 * DeviceRepository only when it is missing.
 */
package com.melrovio.zm

import app.lifecycle.AppContext
import magicx.device.Device
import magicx.device.DeviceRepository
import magicx.device.model.DeviceModel
import timber.log.Timber

object ZmUdi {

    fun create(callback: (() -> Unit)?) {
        if (have) {
            Timber.w("create")
            callback?.invoke()
            return
        }
        Timber.i("create")
        DeviceRepository.createUDI {
            Timber.i("create - %s",Device.getUDI())
            Timber.i("create - %s",DeviceModel.getCreateTime(AppContext.getApplication()))
            ZmTrace.onAlive()
            callback?.invoke()
        }
    }

    /**
     * True when either the identifier or its stored creation time is empty, so a half-stored state
     * counts as absent and triggers creation again.
     */
    val none: Boolean get() = Device.getUDI().isEmpty() || DeviceModel.getCreateTime(AppContext.getApplication()).isNullOrEmpty()
    val have: Boolean get() = !none

    val value: String get() = Device.getUDI()
}
