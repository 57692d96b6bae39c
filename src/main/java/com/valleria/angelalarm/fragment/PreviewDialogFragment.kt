/*
 * Shows a dialog that plays an angel's frame animation over a background image while that angel's
 * sound loops. onViewCreated starts the animation and sound first, then loads the background. The
 * MediaPlayer is prepared off the calling thread, started in onPrepared, and released in
 * onDestroy. With no Angel passed, only the background appears.
 */
package com.valleria.angelalarm.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.RawResourceUriUtils
import com.valleria.angelalarm.utils.Angel

@SuppressLint("ValidFragment")
class PreviewDialogFragment(private val preview: Angel? = null) : DialogFragment(),
        MediaPlayer.OnPreparedListener {

    /**
     * One player per fragment instance. After release in onDestroy it cannot be used again.
     */
    private val player = MediaPlayer()
    /**
     * Looks the view up on every access, so it works only while the fragment has a view; otherwise
     * view!! throws.
     */
    private val ivAnimation: ImageView get() = view!!.findViewById(R.id.ivAnimation)
    private val ivBg: ImageView get() = view!!.findViewById(R.id.ivBg)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The title feature has to be requested before the dialog's content is set, so this runs
        // ahead of inflation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_preview,
                                container,
                                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startAnimation()
        loadBackground()
    }

    fun startAnimation() {
        val ctx = context ?: return
        if (preview == null) return
        ivAnimation.setImageResource(preview.animationId)
        // When the drawable is not an animation, the method returns here and no sound is played
        // either.
        val frameAnimation = ivAnimation.drawable as AnimationDrawable?
        frameAnimation ?: return
        // Posting defers start() to the view's message queue instead of calling it directly inside
        // onViewCreated.
        ivAnimation.post(AnimationStarter(frameAnimation))

        player.isLooping = true
        player.setOnPreparedListener(this)
        player.setDataSource(ctx, RawResourceUriUtils.getRawResourceUri(ctx, preview.soundId))
        // Returns at once. Playback begins only when onPrepared runs.
        player.prepareAsync()
    }

    fun loadBackground() {
        // Glide decodes the image at 480x800, then center-crops it into ivBg.
        Glide.with(context)
                .load(R.drawable.bg_alarming)
                .override(480, 800)
                .centerCrop()
                .into(ivBg)
    }

    override fun onPrepared(player: MediaPlayer?) {
        player?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    private class AnimationStarter (private val drawable: AnimationDrawable?): Runnable {
        override fun run() {
            drawable?.start()
        }
    }

}
