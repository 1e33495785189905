/*
 * Describes one app entry; Gson reads the JSON key "package" into packageName.
 */
package com.briledor.dpc.model

import com.google.gson.annotations.SerializedName

data class AppInfo(
    @SerializedName("package")
    val packageName: String,
    val icon: String,
    val versionCode: Int,
    val versionName: String,
    val minSdkVersion: Int,
    val maxSdkVersion: Int,
    val autoInstall: Boolean,
    val details: Map<String, AppDetails>,
    val apks: Map<String, ApkFile>,
    val devices: List<String>
) {
    /**
     * Tries the given locale, then "en", then the package name. For example, with only "en"
     * present, labelFor("fr") returns the English label.
     */
    fun labelFor(locale: String = "fr"): String =
        details[locale]?.label ?: details["en"]?.label ?: packageName
}
