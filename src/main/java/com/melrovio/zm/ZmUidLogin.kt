package com.melrovio.zm

/** The "data" of the zm login answer. */
class ZmUidLogin(val id: Long)
