/*
 * Wraps Firebase Remote Config as a singleton whose client is built lazily on first use, with a
 * minimum fetch interval and XML defaults applied. fetch() pulls and activates remote values and
 * logs the result, while isForceShowLive reads the currently active flag.
 */
package com.syrivel.data.remote

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.syrivel.android.R
import timber.log.Timber

object RemoteConfig {

    private const val CACHE_EXPIRATION_DEV = 60L * 10L // 10 minutes
    /**
     * 600 seconds times 6 gives 3600 seconds.
     */
    private const val CACHE_EXPIRATION = CACHE_EXPIRATION_DEV * 6L // 1 hour

    private val cacheExpiration: Long by lazy {
        CACHE_EXPIRATION
    }

    private val config by lazy {
        Firebase.remoteConfig.apply {
            setConfigSettingsAsync(
                remoteConfigSettings {
                    // Fetches made sooner than this interval after the last one are answered from
                    // the cache.
                    minimumFetchIntervalInSeconds = cacheExpiration
                },
            )
            setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    fun fetch() {
        config.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.d("Config params updated: ${task.result}")
                } else {
                    // A cancelled task carries no exception, so a fixed message is logged instead.
                    Timber.e(
                        FirebaseRemoteConfigClientException(
                            task.exception?.toString()
                                ?: "Task has been canceled",
                        ),
                    )
                }
            }
    }

    val isForceShowLive: Boolean
        get() = config.getBoolean("force_show_live")
}
