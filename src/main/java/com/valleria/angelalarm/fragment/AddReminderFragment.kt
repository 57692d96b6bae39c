/*
 * Creates or edits a reminder: the user picks an angel by paging a ViewPager, fills in name and
 * message, and picks date, time, repeat days and sound, then Done validates the form and stores a
 * ReminderEntity. If newInstance was given an entity, initViews copies its fields into the
 * inherited hour, minute, angelId, pickedSound and selectedDays and into the local date fields, so
 * the same save path overwrites that entity. The date fields change only through onDateSet.
 * saveReminder reads them with the inherited state, puts the entity in the reminder box, pops the
 * back stack and posts two EventBus events for other listeners.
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
import com.google.firebase.analytics.FirebaseAnalytics
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.AngelApplication
import com.valleria.angelalarm.database.ReminderEntity
import com.valleria.angelalarm.util.ReminderRefreshEvent
import com.valleria.angelalarm.util.EventStartPendingAlarm
import com.valleria.angelalarm.utils.AlarmDay
import com.valleria.angelalarm.utils.AngelCatalog
import com.valleria.angelalarm.utils.EditTextUtils
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class AddReminderFragment : AlarmEditFragment(), View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Set only by newInstance. It stays uninitialized for a new reminder, and that is how
     * initViews and saveReminder tell editing from adding.
     */
    private lateinit var reminder: ReminderEntity
    /**
     * Month is zero-based, as in Calendar. A year of 0 means no date has been picked yet:
     * saveReminder rejects it and showDatePicker falls back to today.
     */
    private var month: Int = 0
    private var year: Int = 0
    private var day: Int = 0

    companion object {
        fun newInstance(reminderEntity: ReminderEntity): AddReminderFragment {
            val addReminderFragment = AddReminderFragment()
            addReminderFragment.reminder = reminderEntity
            return addReminderFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_reminder
    }

    /**
     * On the first page the left arrow is hidden, and on the last page the right arrow is. With 5
     * pages, position 4 hides the right arrow because 4 < 4 is false. INVISIBLE keeps the arrow's
     * layout space.
     */
    private fun updateArrowVisibility(position: Int) {
        requireView().findViewById<ImageView>(R.id.arrowLeft).visibility =
                if (position > 0) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.arrowRight).visibility =
                if (position < requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count - 1)
                    View.VISIBLE else View.INVISIBLE
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = AngelPagerAdapter(childFragmentManager)

        // keeps the selected angel and the arrows in step with the visible page
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                loadAngel(position)
                updateArrowVisibility(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        })

        // Edit mode: the form is filled from the stored reminder. The !! on angelId and startTime
        // require both to be set on any reminder passed in.
        if (::reminder.isInitialized) {
            requireView().findViewById<EditText>(R.id.edtName).setText(reminder.name)
            requireView().findViewById<EditText>(R.id.edtReminder).setText(reminder.message)
            hour = reminder.hourOfDay
            minute = reminder.minute
            angelId = reminder.angelId!!
            pickedSound = reminder.soundUrl
            selectedDays = AlarmDay.convertToInterval(reminder.getInterval())

            // Splits the stored start millis into calendar fields. onDateSet is called with a null
            // dialog to reuse its label formatting and field assignment.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = reminder.startTime!!
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
            onDateSet(null, year, month, day)

            // Renders the time, sound and repeat values just copied into the inherited fields.
            updateTimeDisplay()
            updateSummary()
            updateRepeatDisplay()

            requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.title_edit_reminder)


            // Moves the pager to the reminder's angel. A page change makes ViewPager call
            // onPageSelected, which loads that angel.
            val angel = AngelCatalog.findById(reminder.angelId!!)
            viewPager.currentItem = AngelCatalog.getAngels().indexOf(angel)
        } else {
            // A new reminder starts on the first angel.
            loadAngel(0)
        }

        // Sets the arrows for the starting page, which may not trigger onPageSelected.
        updateArrowVisibility(viewPager.currentItem)



        val btnDone = view.findViewById<Button>(R.id.btnDone)
        btnDone.setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tvDate).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTime).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvInterval).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSound).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.arrowLeft).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.arrowRight).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBackArrow).setOnClickListener(this)
    }

    /**
     * One handler for every view registered in initViews, dispatched by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.tvDate -> {
                showDatePicker()
            }
            R.id.btnDone -> {
                saveReminder()
            }
            R.id.tvSound -> {
                showSoundDialog()
            }
            R.id.tvTime -> {
                showTimePicker()
            }
            R.id.tvInterval -> {
                showRepeatDialog()
            }

            // The bounds checks keep the index inside the adapter. The page change then runs the
            // listener, which updates the angel and the arrows.
            R.id.arrowLeft -> {
                if (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem > 0)
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem -= 1
            }
            R.id.arrowRight -> {
                if (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem <
                        requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count - 1)
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem += 1
            }
            R.id.ivBackArrow -> {
                // Leaves without saving.
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    /**
     * Opens at the earlier choice or at today. setMinDate blocks past days.
     */
    private fun showDatePicker() {
        val currentCalendar = Calendar.getInstance()
        // a picked date is marked by a non-zero year; month 0 is January
        val dpd = DatePickerDialog.newInstance(this,
                if (year != 0) year else currentCalendar.get(Calendar.YEAR),
                if (year != 0) month else currentCalendar.get(Calendar.MONTH),
                if (day != 0) day else currentCalendar.get(Calendar.DAY_OF_MONTH))
        dpd.setMinDate(Calendar.getInstance())
        dpd.setVersion(DatePickerDialog.Version.VERSION_2)
        dpd.show(activity?.fragmentManager, "Datepickerdialog")
    }

    /**
     * Shows the picked ringtone's title. updateSummary instead derives a file name from the
     * pickedSound URI.
     */
    override fun onRingtoneSelected(ringtone: Ringtone) {
        requireView().findViewById<TextView>(R.id.tvSound).text = ringtone.getTitle(context)
    }

    override fun updateSummary() {
        requireView().findViewById<TextView>(R.id.tvSound).text = getFileName(Uri.parse(pickedSound))
    }

    override fun updateTimeDisplay() {
        // For example, hour 7 and minute 5 show as "07:05".
        requireView().findViewById<TextView>(R.id.tvTime).text = String.format("%02d:%02d", hour, minute)
    }

    override fun updateRepeatDisplay() {
        requireView().findViewById<TextView>(R.id.tvInterval).text = AlarmDay.convertIntervalToReadable(selectedDays, context)
    }

    /**
     * Also called from initViews with a null dialog. The label adds 1 to the month, so day 5,
     * month 2 shows as 5/3 followed by the year.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, month: Int, day: Int) {

        requireView().findViewById<TextView>(R.id.tvDate).text = String.format("%d/%d/%d", day, month + 1, year)
        this.year = year
        this.month = month
        this.day = day
    }

    /**
     * Order of steps: check the required fields, then reject an empty message, create the entity
     * if it is new, copy the fields, store it, close the screen and notify listeners.
     */
    private fun saveReminder() {
        // year > 0 proves a date was picked. angelId > 0 proves an angel was loaded.
        if (hour != null && minute != null && pickedSound != null && angelId > 0 && year > 0) {

            if (TextUtils.isEmpty(EditTextUtils.getText(requireView().findViewById<EditText>(R.id.edtReminder)))) {
                Toast.makeText(context, getString(R.string.message_error_empty_reminder), Toast.LENGTH_SHORT).show()
                return

            }

            if (!::reminder.isInitialized) {
                // A new entity keeps id 0 until it is stored, and the analytics check below
                // depends on that.
                reminder = ReminderEntity()
            }

            reminder.angelId = this.angelId
            reminder.hourOfDay = hour!!
            reminder.interval = AlarmDay.convertIntervalToSavable(selectedDays)
            reminder.setIsEnable(true)
            reminder.message = EditTextUtils.getText(requireView().findViewById<EditText>(R.id.edtReminder))
            reminder.minute = minute!!
            reminder.name = EditTextUtils.getText(requireView().findViewById<EditText>(R.id.edtName))
            reminder.soundUrl = pickedSound
            val startCalendar = Calendar.getInstance()
            // This set call leaves the seconds and milliseconds at their current values from
            // getInstance.
            startCalendar.set(year, month, day, hour!!, minute!!)
            reminder.setStartTime(startCalendar.timeInMillis)
            // Analytics are logged only for reminders not yet stored, so edits are not counted.
            if (reminder.id == 0L) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
                firebaseAnalytics.logEvent("AddReminder", null)
                // the event name carries the angel's name without whitespace
                firebaseAnalytics.logEvent("AngelPicked_" + AngelCatalog.findById(angelId)!!.name.replace("\\s".toRegex(), ""), null)

            }
            // The same entity is put whether new or edited, so an edit replaces the stored record.
            AngelApplication.getInstance().reminderBox.put(reminder)

            // After closing the screen, the posted events tell subscribers to restart pending
            // alarms and refresh reminder lists.
            activity?.supportFragmentManager?.popBackStack()
            EventBus.getDefault().post(EventStartPendingAlarm())
            EventBus.getDefault().post(ReminderRefreshEvent())
        } else
            Toast.makeText(context, R.string.message_error_alarm, Toast.LENGTH_SHORT).show()

    }
}
