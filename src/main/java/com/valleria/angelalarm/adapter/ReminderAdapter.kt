/*
 * Binds stored reminders to list rows and handles each row's actions. A row shows the time,
 * message, name with a readable interval, and the angel's avatar. Its switch saves the enabled
 * flag through ReminderToggleListener. The overflow menu either opens AddReminderFragment for that
 * reminder or, after a confirm dialog, deletes it. Each change written to the reminder box is
 * followed by an EventStartPendingAlarm post.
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
import com.valleria.angelalarm.database.ReminderEntity
import com.valleria.angelalarm.fragment.AddReminderFragment
import com.valleria.angelalarm.util.EventStartPendingAlarm
import com.valleria.angelalarm.utils.AlarmDay
import com.valleria.angelalarm.utils.AngelCatalog
import org.greenrobot.eventbus.EventBus

class ReminderAdapter(list: List<ReminderEntity>, val appCompatActivity: AppCompatActivity) : BaseRecyclerAdapter<ReminderEntity>(list, R.layout.item_reminder) {
    /**
     * Clicks go to EmptyItemClickListener, so only the switch and the menu button react.
     */
    override fun newViewHolder(view: View): BaseViewHolder<ReminderEntity> =
            ReminderViewHolder(view, EmptyItemClickListener)

    inner class ReminderViewHolder(itemView: View, onViewHolderClickListener: OnItemClickListener)
        : BaseViewHolder<ReminderEntity>(itemView, onViewHolderClickListener) {

        override fun bindData(data: ReminderEntity) {
            // %02d pads both parts: hour 7 and minute 5 show as 07:05.
            itemView.tvTime.text = String.format("%02d:%02d", data.hourOfDay, data.minute)
            itemView.tvMessage.text = data.message
            itemView.tvMessage.isSelected = true

            itemView.tvInterval.text = "${data.name} ${AlarmDay.convertToReadable(data.interval, itemView.context)}"

            // angelId is asserted non-null; an id the catalog does not know skips the avatar load.
            AngelCatalog.findById(data.angelId!!)?.let {
                Glide.with(itemView.context).load(it.avatarId)
                        .into(itemView.ivAvatar)
            }

            // Cleared first, so setting a recycled row's state does not write to its previous entity.
            itemView.switchCompat.setOnCheckedChangeListener(null)
            itemView.switchCompat.isChecked = data.isEnable()
            itemView.switchCompat.setOnCheckedChangeListener(ReminderToggleListener(data))

            // Each bind sets a new listener that captures the current entity, so a recycled row
            // acts on the reminder it now shows.
            itemView.ivMoreAction.setOnClickListener { showMoreMenu(itemView.ivMoreAction, data) }
        }

        private fun showMoreMenu(view: View, entity: ReminderEntity) {
            val popup = PopupMenu(view.context, view)
            popup.menuInflater.inflate(R.menu.alarm_more_actions, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_remove -> {
                        showRemoveDialog(view.context, entity)
                        true
                    }

                    R.id.action_update -> {
                        // Replaces the container's content and adds it to the back stack, so Back
                        // returns to this list.
                        appCompatActivity.supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.fragmentContainer, AddReminderFragment.newInstance(entity))
                                .addToBackStack(null)
                                .commit()
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }

        private fun showRemoveDialog(context: Context, entity: ReminderEntity) {
            MaterialDialog.Builder(context)
                    .title(R.string.dialog_title_remove)
                    .content(R.string.dialog_message_remove)
                    .positiveText(R.string.label_yes)
                    .negativeText(R.string.label_no)
                    .onPositive { _, _ ->
                        AngelApplication.getInstance().reminderBox.remove(entity)
                        // The entity leaves the box first, then the adapter list, and only then is
                        // the event posted.
                        removeItem(entity)
                        EventBus.getDefault().post(EventStartPendingAlarm())
                    }
                    .show()
        }
    }
}
