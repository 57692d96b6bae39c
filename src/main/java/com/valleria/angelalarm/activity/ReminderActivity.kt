/*
 * Rings a stored reminder. It schedules EventStartPendingAlarm one second later and loads the
 * reminder named by the ID_REMINDER extra. It disables the reminder if its interval converts to no
 * day. It shows the message, plays the angel's bundled sound or the reminder's URL, and animates
 * the angel. The stop button halts the sound and closes the screen.
 */
package com.valleria.angelalarm.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.kp.idol.alarm.R
import com.valleria.angelalarm.database.ReminderEntity
import com.valleria.angelalarm.util.ReminderRefreshEvent
import com.valleria.angelalarm.utils.AdBannerLoader
import com.valleria.angelalarm.utils.AlarmDay
import com.valleria.angelalarm.utils.AngelCatalog
import org.greenrobot.eventbus.EventBus

class ReminderActivity : AlarmBaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This post runs before the id check, so the event fires even when the extra is missing.
        Handler().postDelayed(ReminderEventRunnable, 1000L)
        val reminderId = intent.getLongExtra("ID_REMINDER", -1L)
        // Without an id the layout stays empty: no message, sound, animation, stop listener or ad
        // is set up.
        if (reminderId == -1L) {
            return
        }
        val reminderBox = AngelApplication.getInstance().reminderBox
        val reminderEntity = reminderBox.get(reminderId) as ReminderEntity
        val alarmDay = AlarmDay.convertToInterval(reminderEntity.interval)
        // A null AlarmDay disables the reminder, saves it and tells listeners to refresh. The
        // reminder still rings this time.
        if (alarmDay == null) {
            reminderEntity.setIsEnable(false)
            AngelApplication.getInstance().reminderBox.put(reminderEntity)
            EventBus.getDefault().post(ReminderRefreshEvent())
        }

        val tvReminderMessage = findViewById<TextView>(R.id.tvReminderMessage)
        tvReminderMessage.text = reminderEntity.message + "..."
        LogUtils.d("Remindering...\n" + reminderEntity.toString())

        val angel = AngelCatalog.findById(reminderEntity.angelId!!)!!
        // The angel's bundled sound plays from resources, any other sound from its URL
        if (angel.name == reminderEntity.soundUrl) {
            playRawResource(angel.soundId)
        } else playUrl(reminderEntity.soundUrl)

        // The angel's animation drawable must be on the view before startAnimation reads it.
        findViewById<ImageView>(R.id.ivAnimation).setImageResource(angel.animationId)

        val ivImage = findViewById<ImageView>(R.id.ivAnimation)
        startAnimation(ivImage)
        findViewById<Button>(R.id.btnStop).setOnClickListener(this)

        val layout = findViewById<FrameLayout>(R.id.adsContainer)
        AdBannerLoader.load(this, layout)
    }

    override fun getLayoutId() = R.layout.activity_reminder

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnStop -> {
                // The player is stopped here, and onDestroy in the base class then releases it.
                mediaPlayer?.stop()
                finish()
            }
        }
    }
}
