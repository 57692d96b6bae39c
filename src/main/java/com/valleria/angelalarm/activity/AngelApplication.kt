/*
 * Process-wide object that the rest of the code reaches through getInstance, mainly for the
 * ObjectBox alarm and reminder boxes. onCreate sets up, in order, preferences, the database, Joda
 * time, crash reporting, logging and remote config.
 */
package com.valleria.angelalarm.activity

import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.crashlytics.android.Crashlytics
import com.preferences.manager.SharedPreferencesManager
import com.valleria.angelalarm.database.AlarmEntity
import com.valleria.angelalarm.database.MyObjectBox
import com.valleria.angelalarm.database.ReminderEntity
import com.valleria.angelalarm.promotion.RemoteConfigManager
import io.fabric.sdk.android.Fabric
import io.objectbox.Box
import io.objectbox.BoxStore
import net.danlew.android.joda.JodaTimeAndroid

class AngelApplication : Application() {

    companion object {
        private val appName = "angelAlarm"
        /**
         * lateinit, so getInstance throws if called before onCreate assigns it.
         */
        private lateinit var instance: AngelApplication

        fun getInstance(): AngelApplication {
            return instance
        }
    }

    /**
     * Both boxes come from one BoxStore built in initObjectBox; reading either before onCreate
     * throws.
     */
    lateinit var alarmBox: Box<AlarmEntity>
    lateinit var reminderBox: Box<ReminderEntity>

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup, so code run by the later steps can already use
        // getInstance.
        instance = this

        SharedPreferencesManager.init(this, true)

        initObjectBox()

        JodaTimeAndroid.init(this)

        initCrashlytics()

        initLogger()

        RemoteConfigManager.INSTANCE.init()

    }

    private fun initCrashlytics() {
        Fabric.with(this, Crashlytics())
    }


    private fun initObjectBox() {
        val boxStore: BoxStore = MyObjectBox.builder()
                .androidContext(this)
                .build()
        alarmBox = boxStore.boxFor(AlarmEntity::class.java)
        reminderBox = boxStore.boxFor(ReminderEntity::class.java)
    }

    fun initLogger() {
        Utils.init(this)
        // Utils.init runs before the config chain. The chained setters apply the config, and its
        // string goes to LogUtils.d; setLogSwitch(false) turns LogUtils output off.
        LogUtils.d(
                LogUtils.getConfig()
                        .setLogSwitch(false)
                        .setConsoleSwitch(false)
                        .setGlobalTag(null)
                        .setLogHeadSwitch(true)
                        .setLog2FileSwitch(false)
                        .setDir("")
                        .setFilePrefix("")
                        .setBorderSwitch(true)
                        .setConsoleFilter(LogUtils.V)
                        .setFileFilter(LogUtils.V)
                        .setStackDeep(1)
                        .toString()
        )
    }


}
