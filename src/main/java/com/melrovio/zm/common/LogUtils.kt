/*
 * Returns Timber's tagged tree; the tag applies only to the next log call.
 */
package com.melrovio.zm.common

import timber.log.Timber

object LogUtils {
    fun tag(name: String): Timber.Tree = Timber.tag(name)
}
