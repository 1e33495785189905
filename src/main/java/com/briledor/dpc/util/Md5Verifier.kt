/*
 * Checks a file against an expected MD5 by streaming it through a digest in 8 KB chunks.
 */
package com.briledor.dpc.util

import java.io.File
import java.security.MessageDigest

object Md5Verifier {

    fun verify(file: File, expectedMd5: String): Boolean {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { stream ->
            val buffer = ByteArray(8 * 1024)
            var bytes: Int
            while (stream.read(buffer).also { bytes = it } != -1) {
                digest.update(buffer, 0, bytes)
            }
        }
        // Lowercase hex of the 16 digest bytes; case-insensitive compare accepts uppercase
        // expected values.
        val actual = digest.digest().joinToString("") { "%02x".format(it) }
        return actual.equals(expectedMd5, ignoreCase = true)
    }
}
