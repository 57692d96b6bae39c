/*
 * Builds the screen that creates a new alarm or edits an existing one from a pager of angels, a
 * time, repeat days, a sound and a name. An entity passed to newInstance turns on edit mode. Edit
 * mode copies the entity into the inherited hour, minute, angelId, pickedSound and selectedDays
 * fields and moves the pager to that angel; with no entity, loadAngel(0) runs instead. Swipes and
 * arrow taps both end in onPageSelected, which loads the angel and refreshes the arrows. On Done,
 * saveAlarm checks those fields, writes them into the entity, stores it, pops the back stack and
 * posts two EventBus events.
 */
package com.valleria.angelalarm.fragment

import android.media.Ringtone
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.AngelApplication
import com.valleria.angelalarm.database.AlarmEntity
import com.valleria.angelalarm.util.EventStartPendingAlarm
import com.valleria.angelalarm.util.AlarmEvent
import com.valleria.angelalarm.utils.AlarmDay
import com.valleria.angelalarm.utils.AngelCatalog
import com.valleria.angelalarm.utils.EditTextUtils
import org.greenrobot.eventbus.EventBus

class AddAlarmFragment : AlarmEditFragment(), View.OnClickListener {

    /**
     * Set only through newInstance. When null, saving creates a fresh entity; otherwise the same
     * entity is overwritten.
     */
    private var alarm: AlarmEntity? = null

    override fun getLayoutId(): Int = R.layout.fragment_add_alarm

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        val vp = rootView.findViewById<ViewPager>(R.id.viewPager)
        vp.adapter = AngelPagerAdapter(childFragmentManager)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Runs for both swipes and the arrow buttons, since those change currentItem.
            override fun onPageSelected(position: Int) {
                loadAngel(position)
                updateArrows(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Stored values are copied into the shared fields before the display updates run, because
        // those updates read hour, minute, pickedSound and selectedDays.
        alarm?.let {
            rootView.findViewById<EditText>(R.id.edtName).setText(it.name)
            hour = it.hourOfDay
            minute = it.minute
            angelId = it.angelId!!
            pickedSound = it.soundUrl
            selectedDays = AlarmDay.convertToInterval(it.interval)
            updateTimeDisplay()
            updateSummary()
            updateRepeatDisplay()
            val angel = AngelCatalog.findById(it.angelId!!)
            rootView.findViewById<TextView>(R.id.tvTitle).setText(R.string.title_edit_alarm)
            // When this angel sits at index 0, the page does not change, so onPageSelected does
            // not fire and loadAngel is not called for it.
            rootView.findViewById<ViewPager>(R.id.viewPager).currentItem = AngelCatalog.getAngels().indexOf(angel)
        } ?: run {
            loadAngel(0)
        }
        // Read after the edit branch so the arrows match the restored page. A new alarm starts on
        // page 0, which hides the left arrow.
        val currentPosition = rootView.findViewById<ViewPager>(R.id.viewPager).currentItem
        updateArrows(currentPosition)
        rootView.findViewById<TextView>(R.id.tvTime).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tvInterval).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tvSound).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.btnDone).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.ivBackArrow).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.arrowLeft).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.arrowRight).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBackArrow -> activity?.supportFragmentManager?.popBackStack()
            R.id.btnDone -> saveAlarm()
            R.id.tvInterval -> showRepeatDialog()
            R.id.tvTime -> showTimePicker()
            R.id.tvSound -> showSoundDialog()
            R.id.arrowLeft -> {
                val vp = requireView().findViewById<ViewPager>(R.id.viewPager)
                // The guard keeps taps on the first page from moving anywhere.
                if(vp.currentItem > 0) vp.currentItem--
            }
            R.id.arrowRight -> {
                val vp = requireView().findViewById<ViewPager>(R.id.viewPager)
                // Stops at count - 1, so a tap on the last page does nothing.
                if(vp.currentItem < vp.adapter!!.count - 1) vp.currentItem++
            }
        }
    }

    /**
     * With a one-page adapter both arrows are hidden. INVISIBLE keeps each arrow's layout space.
     */
    private fun updateArrows(position: Int) {
        val ivLeft = requireView().findViewById<ImageView>(R.id.arrowLeft)
        ivLeft.visibility = if(position > 0) View.VISIBLE else View.INVISIBLE
        val ivRight = requireView().findViewById<ImageView>(R.id.arrowRight)
        val vp = requireView().findViewById<ViewPager>(R.id.viewPager)
        ivRight.visibility = if(position < vp.adapter!!.count - 1) View.VISIBLE else View.INVISIBLE
    }

    private fun saveAlarm() {
        // An angelId of 0 or less counts as no angel chosen. Any missing value shows a toast and
        // returns before the entity is created or changed.
        if (hour == null || minute == null || pickedSound == null || angelId <= 0){
            Toast.makeText(context, R.string.message_error_alarm, Toast.LENGTH_SHORT).show()
            return
        }
        val name = EditTextUtils.getText(requireView().findViewById<EditText>(R.id.edtName))
        val interval = AlarmDay.convertIntervalToSavable(selectedDays)
        // Reusing the entity from newInstance keeps its id, so put updates the stored alarm rather
        // than adding a second one.
        if (alarm == null) alarm = AlarmEntity()
        alarm!!.hourOfDay = hour!!
        alarm!!.minute = minute!!
        // Every save fixes snooze at 10 and re-enables the alarm, whatever it was before.
        alarm!!.snoozeTime = 10
        alarm!!.interval = interval
        alarm!!.setName(if (TextUtils.isEmpty(name)) "" else name)
        alarm!!.setSoundUrl(pickedSound)
        alarm!!.setIsEnable(true)
        alarm!!.setAngelId(angelId)
        // An id of 0 marks an entity never stored, so the analytics events fire only for new
        // alarms. Whitespace is stripped from the angel's name in the second event, so "Angel One"
        // would log AngelPicked_AngelOne.
        if(alarm!!.id == 0L) {
            FirebaseAnalytics.getInstance(activity!!).logEvent("AddAlarm", null)
            FirebaseAnalytics.getInstance(activity!!).logEvent("AngelPicked_${AngelCatalog.findById(angelId)!!.name.replace(Regex("\\s"), "")}", null)
        }
        AngelApplication.getInstance().alarmBox.put(alarm)
        LogUtils.d(alarm!!.toString())
        activity?.supportFragmentManager?.popBackStack()
        // Both events are posted after put, so subscribers see the saved alarm.
        EventBus.getDefault().post(EventStartPendingAlarm())
        EventBus.getDefault().post(AlarmEvent())
    }

    override fun onRingtoneSelected(ringtone: Ringtone) {
        requireView().findViewById<TextView>(R.id.tvSound).text = ringtone.getTitle(context)
    }

    override fun updateSummary() {
        val tvSound = requireView().findViewById<TextView>(R.id.tvSound)
        // Shows the file name from the stored URI. onRingtoneSelected shows the ringtone title
        // instead.
        tvSound.text = getFileName(Uri.parse(pickedSound))
    }

    override fun updateTimeDisplay() {
        val tvTime = requireView().findViewById<TextView>(R.id.tvTime)
        // Pads both values to two digits, so hour 7 and minute 5 show as 07:05.
        val time = String.format("%02d:%02d", hour, minute)
        tvTime.text = time
    }

    override fun updateRepeatDisplay() {
        val tvInterval = requireView().findViewById<TextView>(R.id.tvInterval)
        tvInterval.text = AlarmDay.convertIntervalToReadable(selectedDays, context)
    }

    companion object AddAlarmFactory {

        /**
         * Keeps the entity in a field rather than in the fragment's arguments. initViews later
         * reads that field to prefill the screen.
         */
        fun newInstance(alarm: AlarmEntity): AddAlarmFragment{
            val f = AddAlarmFragment()
            f.alarm = alarm
            return f
        }
    }
}
