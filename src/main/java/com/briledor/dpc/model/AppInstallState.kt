/*
 * Pairs an app with its install status, which defaults to UNKNOWN with no error.
 */
package com.briledor.dpc.model

data class AppInstallState(
    val app: AppInfo,
    val status: InstallStatus = InstallStatus.UNKNOWN,
    val errorMessage: String? = null
)
