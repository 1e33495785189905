/*
 * Downloads a Profile as JSON over HTTP and parses it with Gson, from a URL kept in private shared
 * preferences that falls back to a built-in default; fetchProfile must be called from a coroutine.
 */
package com.briledor.dpc.repository

import android.content.Context

import com.google.gson.Gson
import com.briledor.dpc.model.Profile

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

class ProfileRepository(context: Context) {

    companion object {
        private const val PREFS_NAME = "briledor_dpc"
        private const val KEY_PROFILE_URL = "profile_url"

        const val DEFAULT_PROFILE_URL =
            "https://android.vendor.example/json/ExclusiveMobile.json"
    }

    private val prefs        = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val http         = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val gson         = Gson()

    /**
     * Falls back to the default when the key is absent or getString returns null; apply() updates
     * memory at once and writes to disk in the background.
     */
    var profileUrl: String
        get()      = prefs.getString(KEY_PROFILE_URL, DEFAULT_PROFILE_URL) ?: DEFAULT_PROFILE_URL
        set(value) = prefs.edit().putString(KEY_PROFILE_URL, value).apply()

    /**
     * The default URL is read at call time. A non-2xx status or a null body throws
     * RuntimeException, and OkHttp and Gson exceptions reach the caller unchanged.
     */
    suspend fun fetchProfile(url: String = profileUrl): Profile = withContext(Dispatchers.IO) {
        val request  = Request.Builder().url(url).build()
        // use closes the response on every path, including the throws below.
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw RuntimeException("HTTP ${response.code}")
            val body = response.body?.string() ?: throw RuntimeException("Empty response")
            gson.fromJson(body, Profile::class.java)
        }
    }
}
