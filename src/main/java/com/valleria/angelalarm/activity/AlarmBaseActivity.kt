/*
 * Full-screen alarm screens build on this base, which sets wake and lock-screen window flags
 * before inflating the layout that the subclass names through getLayoutId. Subclasses call
 * playRawResource or playUrl. Each call releases the shared mediaPlayer, builds a new looping
 * player and prepares it asynchronously. onPrepared then raises the music stream to its maximum
 * where allowed and starts playback. Frame animations start and stop through posted runnables.
 * onDestroy releases the player and calls WakeLocker.release(). Back is swallowed, so the screen
 * closes only through the subclass's own controls.
 */
package com.valleria.angelalarm.activity

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.widget.ImageView
import com.valleria.angelalarm.utils.WakeLocker

abstract class AlarmBaseActivity : AppCompatActivity(), MediaPlayer.OnPreparedListener {
    /**
     * This player is shared by both play methods, onDestroy and subclasses, for example
     * ReminderActivity's stop button. It is null before the first play and after destroy.
     */
    var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flags go on the window before setContentView, so the screen turns on and shows over
        // the keyguard as it opens.
        setupWindowFlags()
        setContentView(getLayoutId())
    }

    fun startAnimation(imageView: ImageView) {
        // With no drawable the nullable cast yields null, and the call then does nothing.
        val ad: AnimationDrawable? = imageView.drawable as AnimationDrawable?
        if (ad != null) {
            // Posting queues the start to run on the UI thread after the current message, rather
            // than inside the caller such as onCreate.
            imageView.post(StartAnimationRunnable(ad))
        } else {
            // Ignore
        }
    }

    fun stopAnimation(imageView: ImageView) {
        val ad: AnimationDrawable? = imageView.drawable as AnimationDrawable?
        if (ad != null) {
            imageView.post(StopAnimationRunnable(ad))
        } else {
            // Ignore
        }
    }

    abstract fun getLayoutId(): Int

    fun playRawResource(rawId: Int) {
        // The old player is released first, so only one sound plays at a time. The
        // android.resource URI comes from RawResourceUriUtils.
        try {
            if (mediaPlayer != null) {
                mediaPlayer?.release()
            }
            mediaPlayer = MediaPlayer()
            mediaPlayer?.isLooping = true
            mediaPlayer?.setOnPreparedListener(this)
            mediaPlayer?.setDataSource(this, RawResourceUriUtils.getRawResourceUri(this, rawId))
            // prepareAsync returns at once, and playback begins only in onPrepared. A setup
            // exception is printed, and nothing plays.
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playUrl(soundUrl: String) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer?.release()
                mediaPlayer = null
            }
            mediaPlayer = MediaPlayer()
            mediaPlayer?.isLooping = true
            mediaPlayer?.setOnPreparedListener(this)
            mediaPlayer?.setDataSource(this, Uri.parse(soundUrl))
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android N on, changing the ringer mode needs notification policy access. Without it
        // the volume step is skipped, but the sound still starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mNotificationManager.isNotificationPolicyAccessGranted) {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
            // The music stream goes to its own maximum: if getStreamMaxVolume reports 15, the
            // volume is set to 15.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxAlarmVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
        mediaPlayer.start()
    }

    private fun setupWindowFlags() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    override fun onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        WakeLocker.release()
        super.onDestroy()
    }

    /**
     * Back is deliberately ignored, so the alarm can't be dismissed this way.
     */
    override fun onBackPressed() {
        // Ignore
    }
}
