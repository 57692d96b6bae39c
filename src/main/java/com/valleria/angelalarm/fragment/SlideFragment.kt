/*
 * Offers two seek bars that snooze or stop a ringing alarm through the RingingCallbacks listener.
 * Only the release of a drag is acted on. The snooze bar rests at 100 and springs back there after
 * every release. The stop bar rests at 0 and stays put only when it triggers. With a null listener
 * the bars still move, but nothing is called.
 */
package com.valleria.angelalarm.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.RingingCallbacks

@SuppressLint("ValidFragment")
class SlideFragment(var listener: RingingCallbacks? = null)
    : BaseFragment() {

    /**
     * These look the views up through requireView() on each access, so they throw if used before
     * the view exists.
     */
    private val seekBarSnooze: SeekBar get() = requireView().findViewById(R.id.seekBarSnooze)
    private val seekBarStop: SeekBar get() = requireView().findViewById(R.id.seekBarStop)

    override fun getLayoutId(): Int {
        return R.layout.fragment_slide
    }

    override fun initViews(view: View, bundle: Bundle?) {
        setupSnoozeSeekBar()
        setupStopSeekBar()
    }

    /**
     * Must run after the view is created; initViews calls both setup methods at that point.
     */
    fun setupSnoozeSeekBar() {
        seekBarSnooze.setOnSeekBarChangeListener(
                object: SeekBar.OnSeekBarChangeListener {
                    // Progress changes during the drag, including the programmatic resets below,
                    // are ignored; only the release counts.
                    override fun onProgressChanged(seekBar: SeekBar?,
                                                   progress: Int,
                                                   fromUser: Boolean) {
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        seekBar ?: return
                        // Releasing below 20 calls onSnooze. Any release then resets the
                        // bar to 100.
                        if (seekBar.progress < 20) {
                            listener?.onSnooze()
                        }
                        seekBar.progress = 100
                    }
                }
        )
    }

    fun setupStopSeekBar() {
        // Mirrors the snooze bar but works in the opposite direction, so the user has to drag
        // almost the full length to stop the alarm.
        seekBarStop.setOnSeekBarChangeListener(
                object: SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?,
                                                   progress: Int,
                                                   fromUser: Boolean) {
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        seekBar ?: return
                        // Releasing above 80 calls onDismiss and leaves the thumb where it is.
                        // Any shorter slide snaps back to 0.
                        if (seekBar.progress > 80) {
                            listener?.onDismiss()
                        } else {
                            seekBar.progress = 0
                        }
                    }
                }
        )
    }

}
