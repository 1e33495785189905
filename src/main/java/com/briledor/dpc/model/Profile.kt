/*
 * Groups a numbered version and a message with the list of apps it lists.
 */
package com.briledor.dpc.model

data class Profile(
    val version: Int,
    val message: String,
    val apps: List<AppInfo>
)
