/*
 * Binds each AlarmEntity to an item_alarm row and turns the row's controls into storage writes.
 * The switch flips the entity's enabled flag. The more button opens a popup: its remove item asks
 * for confirmation, and its update item opens AddAlarmFragment for the same entity. Every change
 * that reaches alarmBox, through the switch or a confirmed remove, is followed by an
 * EventStartPendingAlarm on the default EventBus, so subscribers can reschedule from the saved
 * state.
 */
package com.valleria.angelalarm.adapter

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.PopupMenu
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.AngelApplication
import com.valleria.angelalarm.adapter.BaseViewHolder.OnItemClickListener
import com.valleria.angelalarm.database.AlarmEntity
import com.valleria.angelalarm.fragment.AddAlarmFragment
import com.valleria.angelalarm.util.EventStartPendingAlarm
import com.valleria.angelalarm.utils.AlarmDay
import com.valleria.angelalarm.utils.AngelCatalog
import org.greenrobot.eventbus.EventBus

/**
 * Rows of the alarm list; the switch, remove and update actions act on the bound AlarmEntity and
 * write it back to alarmBox.
 */
class AlarmAdapter(list: List<AlarmEntity>, val appCompatActivity: AppCompatActivity) : BaseRecyclerAdapter<AlarmEntity>(list, R.layout.item_alarm) {

    /**
     * Holders get EmptyItemClickListener instead of a caller's listener; the row's actions come
     * from the switch and the more button wired in bindData.
     */
    override fun newViewHolder(view: View): BaseViewHolder<AlarmEntity> =
            AlarmViewHolder(view, EmptyItemClickListener)

    /**
     * Declared inner so that the fragment transaction in showMoreMenu can use the adapter's
     * appCompatActivity.
     */
    inner class AlarmViewHolder(itemView: View, onViewHolderClickListener: OnItemClickListener)
        : BaseViewHolder<AlarmEntity>(itemView, onViewHolderClickListener) {

        override fun bindData(data: AlarmEntity) {
            // Zero-padded to two digits: hour 7 and minute 5 show as 07:05.
            itemView.tvTime.text = String.format("%02d:%02d", data.hourOfDay, data.minute)
            itemView.tvInterval.text = "${data.name} ${AlarmDay.convertToReadable(data.interval, itemView.context)}"

            // angelId!! throws if the entity has none; when findById finds no angel, ivAvatar is
            // left as it was.
            AngelCatalog.findById(data.angelId!!)?.let {
                Glide.with(itemView.context).load(it.avatarId)
                        .into(itemView.ivAvatar)
            }

            // The old listener goes first, so showing this row's state saves nothing.
            itemView.switchCompat.setOnCheckedChangeListener(null)
            itemView.switchCompat.isChecked = data.isEnable()
            // The entity is changed in place and saved before the event is posted, so a reschedule
            // that reads alarmBox sees the new flag.
            itemView.switchCompat.setOnCheckedChangeListener { _, isChecked ->
                data.setIsEnable(isChecked)
                AngelApplication.getInstance().alarmBox.put(data)
                EventBus.getDefault().post(EventStartPendingAlarm())
            }

            itemView.ivMoreAction.setOnClickListener { showMoreMenu(itemView.ivMoreAction, data) }
        }

        private fun showMoreMenu(view: View, entity: AlarmEntity) {
            val popup = PopupMenu(view.context, view)
            popup.menuInflater.inflate(R.menu.alarm_more_actions, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_remove -> {
                        showRemoveDialog(view.context, entity)
                        true
                    }
                    R.id.action_update -> {
                        // addToBackStack lets Back pop the form and return to the list.
                        appCompatActivity.supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.fragmentContainer, AddAlarmFragment.newInstance(entity))
                                .addToBackStack(null)
                                .commit()
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }

        // Nothing is deleted unless the positive button is pressed; the negative button has no
        // callback here.
        private fun showRemoveDialog(context: Context, entity: AlarmEntity) {
            MaterialDialog.Builder(context)
                    .title(R.string.dialog_title_remove)
                    .content(R.string.dialog_message_remove)
                    .positiveText(R.string.label_yes)
                    .negativeText(R.string.label_no)
                    .onPositive { _, _ ->
                        AngelApplication.getInstance().alarmBox.remove(entity)
                        removeItem(entity)
                        // Posted after the deletion, so a reschedule that reads alarmBox no longer
                        // finds the removed alarm.
                        EventBus.getDefault().post(EventStartPendingAlarm())
                    }
                    .show()
        }
    }
}
