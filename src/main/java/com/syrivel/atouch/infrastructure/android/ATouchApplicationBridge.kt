/*
 * Application subclass that starts Koin with editionModule and plants the crash-reporting Timber
 * tree. It also reports process foreground and background transitions through StatisticSender.
 */
package com.syrivel.atouch.infrastructure.android

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender
import com.syrivel.di.editionModule
import com.syrivel.infrastructure.android.service.data.EventStatType

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

import timber.log.Timber

open class ATouchApplicationBridge : Application(), LifecycleObserver {

    override fun onCreate() {
        super.onCreate()

        // Koin must start first, because androidContext registers this Application so that later
        // get<Context>() calls resolve.
        startKoin {
            androidLogger()
            androidContext(this@ATouchApplicationBridge)
            modules(editionModule)
        }

        // Observes the whole process lifecycle, so the ON_RESUME and ON_STOP handlers below fire
        // per app foreground or background, not per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        Timber.plant(CrashReportingTree)
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResumeApp() {
        StatisticSender.send(this, EventStatType.APP_IN_FOREGROUND, "Application")
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStopApp() {
        StatisticSender.send(this, EventStatType.APP_IN_BACKGROUND, "Application")
    }
}
