/*
 * Enumerates the eight install states an app can report, from UNKNOWN to ERROR.
 */
package com.briledor.dpc.model

enum class InstallStatus {
    UNKNOWN,
    UP_TO_DATE,
    PENDING,
    DOWNLOADING,
    INSTALLING,
    INSTALLED,
    SKIPPED,
    ERROR
}
