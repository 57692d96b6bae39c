/*
 * Shows an addition question that must be answered to end a ringing alarm. Each time the view is
 * built, two new numbers are drawn. Pressing the keyboard's done action with the correct sum calls
 * onDismiss on the host. If no host was passed in, a correct answer does nothing.
 */
package com.valleria.angelalarm.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.RingingCallbacks
import java.text.MessageFormat
import java.util.Random

@SuppressLint("ValidFragment")
class MathFragment constructor(val hostActivity: RingingCallbacks? = null) : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_math

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        setupMathQuestion()
    }

    private fun setupMathQuestion() {
        // Each operand is between 100 and 999, so the sum is between 200 and 1998; for example,
        // 123 + 456 shows "123 + 456 =" and expects 579.
        val a = Random().nextInt(900) + 100
        val b = Random().nextInt(900) + 100
        view!!.findViewById<TextView>(R.id.tvMathBody)
                .text = MessageFormat.format("{0} + {1} =", a, b)
        // Only the done action is handled; any other action returns false so the default handling
        // goes on.
        view!!.findViewById<EditText>(R.id.tvMathResult).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val resultTv = this@MathFragment.view!!.findViewById<EditText>(R.id.tvMathResult)
                val result = resultTv.text.toString()
                // An empty field returns false, and no comparison is made.
                if (TextUtils.isEmpty(result)) return@setOnEditorActionListener false
                if (result.toIntOrNull() == a + b) {
                    // Only the correct sum calls onDismiss. A wrong answer, or text that is no
                    // int, returns false and leaves the field as typed.
                    hostActivity?.onDismiss()
                    return@setOnEditorActionListener true
                } else {
                    return@setOnEditorActionListener false
                }
            } else
                false
        }
    }
}
