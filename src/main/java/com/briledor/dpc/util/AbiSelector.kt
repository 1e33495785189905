/*
 * Chooses the APK variant for the device's ABIs, tried in the device's own order.
 */
package com.briledor.dpc.util

import android.os.Build
import com.briledor.dpc.model.ApkFile

object AbiSelector {

    private val PREFERRED_ABIS = listOf("arm64-v8a", "armeabi-v7a", "x86_64", "x86")

    fun selectApk(apks: Map<String, ApkFile>): ApkFile? {
        val deviceAbis = Build.SUPPORTED_ABIS.toList()
        for (abi in deviceAbis) {
            if (PREFERRED_ABIS.contains(abi) && apks.containsKey(abi)) {
                return apks[abi]
            }
        }
        // No listed ABI matched: any APK, or null on an empty map.
        return apks.values.firstOrNull()
    }
}
