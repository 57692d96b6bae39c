/*
 * Stops the given AnimationDrawable when run, or does nothing if it is null. AlarmBaseActivity
 * queues it with View.post.
 */
package com.valleria.angelalarm.activity

import android.graphics.drawable.AnimationDrawable

class StopAnimationRunnable(private val drawable: AnimationDrawable?) : Runnable {
    override fun run() {
        drawable?.stop()
    }
}
