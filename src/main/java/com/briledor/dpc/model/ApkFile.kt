/*
 * Holds one APK's download URL and its MD5 checksum.
 */
package com.briledor.dpc.model

data class ApkFile(
    val url: String,
    val md5: String
)
