/*
 * Full-screen ringing screen for one alarm. onCreate picks a stop-method fragment from
 * preferences, loads the alarm named by the "ID_ALARM" extra, starts its sound and animation, and
 * loads a banner ad. The fragment reports back through RingingCallbacks, and onSnooze and
 * onDismiss are its two exits. Snooze only pauses the mediaPlayer it shares with the base class,
 * so onNewIntent can resume it; dismiss releases it and finishes.
 */
package com.valleria.angelalarm.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.kp.idol.alarm.R
import com.preferences.manager.SharedPreferencesManager
import com.valleria.angelalarm.fragment.MathFragment
import com.valleria.angelalarm.fragment.ShakeFragment
import com.valleria.angelalarm.fragment.SlideFragment
import com.valleria.angelalarm.service.WakeupService
import com.valleria.angelalarm.util.AlarmEvent
import com.valleria.angelalarm.utils.AdBannerLoader
import com.valleria.angelalarm.utils.AlarmDay
import com.valleria.angelalarm.utils.AngelCatalog
import com.valleria.angelalarm.utils.SettingKeys
import com.valleria.angelalarm.utils.WakeLocker
import org.greenrobot.eventbus.EventBus

class AlarmingActivity : AlarmBaseActivity(), RingingCallbacks {

    private val ivAnimation: ImageView get() = findViewById(R.id.ivAnimation)
    private val adsContainer: FrameLayout get() = findViewById(R.id.adsContainer)

    override fun onSnooze() {
        snooze()
    }

    companion object {
        /**
         * 10 × 60 × 1000 = 600000 ms, which snooze logs as 600 s.
         */
        private var snoozeMillis: Int = 10 * 60 * 1000
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alarming
    }

    /**
     * A dismiss releases the player and finishes the activity.
     */
    override fun onDismiss() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Posts EventStartPendingAlarm one second after creation, on this thread's looper.
        Handler().postDelayed(EventPostRunnable, 1000)

        setupAlarmFragment()

        // -1 is the default when the extra is absent; then no alarm is loaded and no sound plays,
        // but the fragment and ad still appear.
        val alarmId = intent.getLongExtra("ID_ALARM", -1)
        if (alarmId != -1L) {
            LogUtils.d("Alarming id: $alarmId")
            // An id with no stored alarm returns here, which also skips the ad load below.
            val alarmEntity = AngelApplication.getInstance().alarmBox.get(alarmId) ?: return

            // When the interval converts to null, the alarm is disabled and saved, and AlarmEvent
            // is posted after the write.
            if (AlarmDay.convertToInterval(alarmEntity.interval) == null) {
                alarmEntity.setIsEnable(false)
                AngelApplication.getInstance().alarmBox.put(alarmEntity)
                EventBus.getDefault().post(AlarmEvent())
            }
            LogUtils.d("Alarming....\n${alarmEntity.toString()}")
            // The angelId and its catalog entry are both asserted non-null, so a missing one
            // throws here. The angel's raw sound plays only when soundUrl equals the angel's name;
            // any other soundUrl is played as a URL.
            AngelCatalog.findById(alarmEntity.angelId!!)!!.run {
                if (name == alarmEntity.soundUrl) playRawResource(soundId) else playUrl(alarmEntity.soundUrl)
                ivAnimation.setImageResource(animationId)
                startAnimation(ivAnimation)
            }
        }

        AdBannerLoader.load(this, adsContainer)
    }

    private fun setupAlarmFragment() {
        val ringStyle: Int = SharedPreferencesManager.getInstance()
                .get(SettingKeys.STOP_METHOD, Int::class.javaObjectType)
        // STOP_METHOD 1 gives the shake fragment and 2 the math fragment; any other value gives
        // the slide fragment.
        val fragment = when (ringStyle) {
            1 -> ShakeFragment(this)
            2 -> MathFragment(this)
            else -> SlideFragment(this)
        }
        supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .commit()
    }

    fun snooze() {
        Toast.makeText(applicationContext, getString(R.string.message_snooze), Toast.LENGTH_SHORT).show()
        pausePlayer()
        stopAnimation(ivAnimation)
        goHome()
        LogUtils.d("Snooze time: ${(snoozeMillis / 1000)} s")
        // Ring again once the snooze delay has passed
        val wakeupIntent = Intent(this, WakeupService::class.java)
        wakeupIntent.action = WakeupService.WakeupAction.snoozeAction
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on each snooze, so
        // AlarmManager replaces the earlier scheduled snooze rather than adding a second.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, wakeupIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // RTC_WAKEUP fires at wall-clock now plus 600000 ms and can wake the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + snoozeMillis, pendingIntent)

        WakeLocker.release()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Resumes a player that snooze paused; after dismiss the player is null and this does
        // nothing.
        mediaPlayer?.start()
        startAnimation(ivAnimation)
    }

    fun goHome() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // goHome never calls finish, so this screen stays alive in the background for onNewIntent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun pausePlayer() {
        mediaPlayer?.pause()
    }

    private fun releasePlayer() {
        mediaPlayer?.release()
        // Nulled so later mediaPlayer?. calls skip the released player.
        mediaPlayer = null
    }

    fun dismiss() {
        releasePlayer()
        finish()
    }
}
