/*
 * Holds an app's display label and description text for one locale.
 */
package com.briledor.dpc.model

data class AppDetails(
    val label: String,
    val description: String
)
