package com.valleria.angelalarm.activity

import com.valleria.angelalarm.util.EventStartPendingAlarm
import org.greenrobot.eventbus.EventBus

/**
 * Posts a new EventStartPendingAlarm to the default EventBus on each run.
 */
internal object EventPostRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(EventStartPendingAlarm())
    }
}
