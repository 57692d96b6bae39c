/*
 * When run, it posts a new EventStartPendingAlarm on the default EventBus. ReminderActivity reuses
 * this single instance for its delayed post.
 */
package com.valleria.angelalarm.activity

import com.valleria.angelalarm.util.EventStartPendingAlarm
import org.greenrobot.eventbus.EventBus

object ReminderEventRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(EventStartPendingAlarm())
    }
}
