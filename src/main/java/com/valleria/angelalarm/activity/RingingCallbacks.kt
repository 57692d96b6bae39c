package com.valleria.angelalarm.activity

/**
 * What a ringing screen's stop control asks of its activity: snooze the alarm or dismiss it.
 */
interface RingingCallbacks {

    fun onSnooze()

    fun onDismiss()

}
