package com.zm.common.repository.http.okhttp

/** A file held in memory, for multipart uploads. */
class ByteFile(val name: String, val data: ByteArray)
