/*
 * Uses the accelerometer to detect shakes that dismiss a ringing alarm, and wiggles an image in
 * step with them. Each reading's acceleration magnitude is compared with the previous one, and the
 * change is added to a sum that decays on every reading. Sums above 1 go to handleShake. Readings
 * above forceThreshold count toward dismissal and always restart the wiggle; weaker readings above
 * 10 wiggle the image only when no animation is running. Readings arrive only between onResume and
 * onPause.
 */
package com.valleria.angelalarm.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.RingingCallbacks
import kotlin.math.sqrt

@SuppressLint("ValidFragment")
class ShakeFragment(private var shakeListener: RingingCallbacks? = null)
    : BaseFragment(),
        SensorEventListener {

    override fun getLayoutId() = R.layout.fragment_shake
    private var sensorManager: SensorManager? = null
    private val ivShake: ImageView get() = requireView().findViewById(R.id.ivShake)
    /**
     * Both start at Earth's gravity, so a phone at rest gives a first delta near zero.
     */
    private var currentAccel: Float = SensorManager.GRAVITY_EARTH
    private var previousAccel: Float = SensorManager.GRAVITY_EARTH
    /**
     * Decays by a factor of 0.9 on each reading, so a jump fades out over the following readings.
     */
    private var filteredAcceleration: Float = 0f
    private var shakeCount = 0
    private var shakeDistance = 0
    private val animationListener: Animation.AnimationListener
    private var shakeX = 0f
    private var shakeY = 0f

    init {
        animationListener = object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                animating = false
            }

            override fun onAnimationStart(animation: Animation?) {
                animating = true
            }

        }
    }

    /**
     * Set by animationListener and read by handleShake so that weak shakes do not restart a
     * running wiggle.
     */
    var animating = false

    companion object {
        /**
         * These live in the companion object, so every instance shares the same thresholds.
         */
        private var forceThreshold = 25
        private var countThreshold = 4
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        val rawX = event.values[0]
        val rawY = event.values[1]
        val rawZ = event.values[2]

        previousAccel = currentAccel

        // Magnitude of the x, y and z acceleration vector, in m/s².
        currentAccel = sqrt((rawX*rawX + rawY*rawY + rawZ*rawZ).toDouble()).toFloat()

        val delta = currentAccel - previousAccel

        // smoothed change of the acceleration magnitude
        filteredAcceleration = filteredAcceleration * 0.9f + delta

        // Example: a single jump of 12 from rest gives 12, then about 10.8 and 9.7 on unchanged
        // readings, so one jolt can reach handleShake several times.
        if (filteredAcceleration > 1) {
            handleShake(filteredAcceleration)
        }
    }

    private fun handleShake(value: Float) {
        LogUtils.d("Shake value: $value")
        // A strong reading always restarts the animation, even mid-swing. onDismiss fires on
        // the reading that pushes the count past countThreshold, and the count then resets.
        if (value > forceThreshold) {
            shakeCount++
            if (shakeCount > countThreshold) {
                Toast.makeText(context,
                               "Shakeeeeeeeddd!!!",
                               Toast.LENGTH_SHORT).show()
                shakeCount = 0
                shakeListener?.onDismiss()
            }
            // Cancels any running wiggle so the new one starts from the image's resting position.
            ivShake.animation?.cancel()
            startShakeAnimation(shakeDistance)
            LogUtils.d("Shake count: $shakeCount")
            return
        }
        if (animating) {
            return
        }

        if (value > forceThreshold) {
            startShakeAnimation(shakeDistance)
        } else if (value > 10) {
            // Scales the wiggle by strength with integer math, multiplying before dividing. For
            // example, with shakeDistance 100 and value 17.4: 17 * 100 / 25 = 68 pixels.
            startShakeAnimation(shakeDistance * value.toInt() / forceThreshold)
        }
    }

    fun startShakeAnimation(amount: Int) {
        LogUtils.i("Shake with value : $amount")
        // The x values are deltas from the image's laid-out position. It swings from shakeX -
        // amount to shakeX + amount, and y stays at shakeY.
        val animation = TranslateAnimation(shakeX - amount,
                                           shakeX + amount,
                                           shakeY,
                                           shakeY)
        with(animation) {
            setAnimationListener(animationListener)
            // Each pass takes 100 ms. One reversed repeat makes a 200 ms out-and-back swing, and
            // fillAfter false leaves the image where it was at the end.
            duration = 100
            repeatCount = 1
            repeatMode = Animation.REVERSE
            fillAfter = false
        }
        ivShake.startAnimation(animation)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun initViews(view: View, bundle: Bundle?) {
        // Without a sensor service the method returns early. shakeDistance stays 0, and onResume
        // registers nothing.
        sensorManager = context!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
                ?: return
        // The swing reaches half of the margin_185 dimension, converted to pixels.
        shakeDistance = context!!.resources.getDimensionPixelSize(R.dimen.margin_185) / 2
        shakeX = ivShake.left.toFloat()
        shakeY = ivShake.top.toFloat()
    }

    override fun onPause() {
        super.onPause()
        // Stops sensor readings while the fragment is not resumed, so shakes in the background are
        // not counted.
        sensorManager?.unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager?.registerListener(this,
                                        sensor,
                                        SensorManager.SENSOR_DELAY_NORMAL)

    }
}
