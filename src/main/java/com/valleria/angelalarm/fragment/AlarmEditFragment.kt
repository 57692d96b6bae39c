/*
 * Base screen for editing one alarm. It keeps the picked hour, minute, sound, repeat days and
 * angel id, and opens dialogs that change them. After each change it calls an abstract hook so the
 * subclass can redraw: the time picker calls updateTimeDisplay, the repeat dialog calls
 * updateRepeatDisplay, and a song or angel pick calls updateSummary. Sound pickers run as separate
 * activities, and their results come back through onActivityResult, matched by the companion's
 * request codes. Both loadAngel and the two sound pickers write pickedSound, so whichever runs
 * last wins.
 */
package com.valleria.angelalarm.fragment

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.kp.idol.alarm.R
import com.valleria.angelalarm.utils.AlarmDay
import com.valleria.angelalarm.utils.Angel
import com.valleria.angelalarm.utils.AngelCatalog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar

abstract class AlarmEditFragment : BaseFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * Both stay null until onTimeSet runs; showTimePicker fills a null with the current clock
     * value.
     */
    var hour: Int? = null
    var minute: Int? = null
    var pickedSound: String? = null
    /**
     * Null, not an empty list, means no repeat day is chosen, because the dialog callback stores
     * null when nothing is ticked.
     */
    var selectedDays: MutableList<AlarmDay>? = null
    /**
     * Stays Int.MIN_VALUE until loadAngel stores a catalog id.
     */
    var angelId: Int = Int.MIN_VALUE

    protected fun showTimePicker() {
        val calendar = Calendar.getInstance()
        // For example, with hour and minute unset at 19:45 the dialog opens on 19:45; the final
        // true asks for 24-hour mode.
        val hour = hour ?: calendar[Calendar.HOUR_OF_DAY]
        val minute = minute ?: calendar[Calendar.MINUTE]
        val tpd = TimePickerDialog.newInstance(this, hour, minute, true)
        tpd.version = TimePickerDialog.Version.VERSION_2
        tpd.show(activity!!.fragmentManager, "TimPicker")
    }

    /**
     * The seconds value is ignored. The fields are set before updateTimeDisplay so the hook reads
     * the new time.
     */
    override fun onTimeSet(view: TimePickerDialog, hour: Int, minute: Int, second: Int) {
        this.hour = hour
        this.minute = minute
        updateTimeDisplay()
        LogUtils.d(String.format("time picked: %d:%d", hour, minute))
    }

    abstract fun updateTimeDisplay()

    protected fun showRepeatDialog() {
        val context = context
        val activity = activity
        if (context == null || activity == null) return
        val days = ArrayList<String>()
        // Items are listed in AlarmDay.values() order, so a list index is also the day's ordinal;
        // both the callback and the preselect below rely on this.
        for (day in AlarmDay.values()) {
            days.add(day.getName(context))
        }
        val dialog = MaterialDialog.Builder(activity)
            .title(R.string.label_repeat)
            .items(days)
            .itemsCallbackMultiChoice(null, MaterialDialog.ListCallbackMultiChoice { dialog, which, text ->
                selectedDays = if (which.isNotEmpty()) {
                    // Each ticked index maps back to its day; for example, indices [0, 2] give
                    // values()[0] and values()[2].
                    val alarmDays = ArrayList<AlarmDay>()
                    for (position in which) {
                        alarmDays.add(AlarmDay.values()[position])
                    }
                    alarmDays
                } else {
                    null
                }
                updateRepeatDisplay()
                true
            })
            .positiveText(R.string.label_choose)
            .negativeText(R.string.label_cancel)
            .show()

        // Runs after show to pre-tick the current days: days with ordinals 1 and 4 become selected
        // indices [1, 4].
        selectedDays?.let {
            val selectedDays = ArrayList<Int>()
            for (day in it) {
                selectedDays.add(day.ordinal)
            }
            dialog.setSelectedIndices(selectedDays.toTypedArray())
        }
    }

    abstract fun updateRepeatDisplay()

    abstract fun updateSummary()

    protected fun showSoundDialog() {
        // Throws if the fragment is not attached.
        val context = context!!
        MaterialDialog.Builder(context)
            .title(R.string.dialog_title_choose_sound)
            .content(R.string.dialog_message_choose_sound)
            .neutralText(R.string.label_ringtone)
            .positiveText(R.string.label_song)
            .negativeText(R.string.label_cancel)
            .onPositive { dialog, which ->
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                        .apply {
                            setType("audio/mp3")
                        }
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_song)),
                        songRequest)
            }
            .onNeutral { dialog, which ->
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        .apply {
                            putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.label_ringtone))
                            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                            putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                        }
                startActivityForResult(intent, ringtoneRequest)
            }
            .show()
    }

    /**
     * Page i is a fresh AngelFragment for catalog entry i, and the count is the catalog size, so
     * pages follow catalog order.
     */
    protected inner class AngelPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val angel = AngelCatalog.getAngels()[position]
            return AngelFragment.newInstance(angel)
        }

        override fun getCount(): Int {
            return AngelCatalog.getAngels().size
        }
    }

    class AngelFragment : BaseFragment() {

        override fun getLayoutId(): Int = R.layout.fragment_angel

        var angel: Angel? = null

        companion object {
            fun newInstance(angel: Angel): AngelFragment {
                return AngelFragment().apply {
                    this.angel = angel
                    arguments = Bundle().apply { putInt("angelId", angel.id) }
                }
            }
        }

        override fun initViews(view: View, savedInstanceState: Bundle?) {
            // A page recreated from saved state finds its angel by the id that newInstance put in
            // the arguments. A fragment created any other way shows no avatar.
            val angel = angel ?: AngelCatalog.findById(arguments?.getInt("angelId") ?: 0) ?: return
            Glide.with(this)
                    .load(angel.avatarId)
                    .centerCrop()
                    .into(view.findViewById<ImageView>(R.id.ivAvatar))
        }
    }

    /**
     * The position indexes the same catalog list as the pager. Choosing an angel replaces
     * pickedSound with the angel's name, undoing any earlier ringtone or song pick.
     */
    protected fun loadAngel(position: Int) {
        val angel = AngelCatalog.getAngels()[position]
        angelId = angel.id
        LogUtils.d(angel.toString())
        pickedSound = angel.name
        updateSummary()
    }

    abstract fun onRingtoneSelected(ringtone: Ringtone)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent changes nothing.
        if (data == null || resultCode != Activity.RESULT_OK) return
        if (requestCode == ringtoneRequestCode) {
            // With no picked URI in the extras, pickedSound is left as it was.
            val uri = data.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) ?: return
            pickedSound = uri.toString()
            val ringtone = RingtoneManager.getRingtone(context, uri)
            // This branch hands the ringtone to the subclass and does not call updateSummary
            // itself; the song branch below does.
            onRingtoneSelected(ringtone)
        } else if (requestCode == songRequestCode) {
            val uri = data.data ?: return
            pickedSound = uri.toString()
            updateSummary()
        }
    }

    protected fun getFileName(uri: Uri): String {
        try {
            var result: String? = null
            if (uri.scheme == "content") {
                var cursor: Cursor? = null
                try {
                    cursor = activity!!.contentResolver.query(uri, null, null, null, null)
                    if (cursor != null && cursor.moveToFirst()) {
                        //将Cursor移动到开头
                        //显示名称（带扩展名的名称）只读。
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    }
                } finally {
                    // Closes the cursor even when reading the name throws.
                    cursor?.close()
                }

            }
            if (result == null) {
                //获取uri的绝对路径的last
                result = uri.path
                val cut = result!!.lastIndexOf('/')
                if (cut != -1) {
                    result = result.substring(cut + 1)
                }
            }
            return result
        } catch (e: Exception) {
            return uri.toString()
        }

    }

    /**
     * onActivityResult compares against these private fields, while the dialogs pass the same
     * values through the protected getters.
     */
    companion object {
        private var ringtoneRequestCode = 11

        private var songRequestCode = 12

        protected val ringtoneRequest: Int
            get() = ringtoneRequestCode

        protected val songRequest: Int
            get() = songRequestCode
    }
}
