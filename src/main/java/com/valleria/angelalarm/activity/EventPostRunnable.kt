package com.valleria.angelalarm.activity

import com.valleria.angelalarm.util.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Posts a new Logger event to the default EventBus on each run.
 */
internal object EventPostRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(Logger())
    }
}
