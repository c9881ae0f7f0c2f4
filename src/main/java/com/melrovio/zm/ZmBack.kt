/*
 * Sends the register backhaul event with only the event and udi fields.
 */
package com.melrovio.zm

object ZmBack {
    fun register() = ZmDevice.backhaul("register")
}
