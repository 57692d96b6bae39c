package com.valleria.angelalarm.adapter

import android.widget.CompoundButton
import com.valleria.angelalarm.activity.AngelApplication
import com.valleria.angelalarm.database.ReminderEntity
import com.valleria.angelalarm.util.EventStartPendingAlarm
import org.greenrobot.eventbus.EventBus

/**
 * Saves the switch state at once: the entity is changed in place, saved with put, then an
 * EventStartPendingAlarm is posted after the write returns.
 */
internal class ReminderToggleListener(private val entity: ReminderEntity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        entity.setIsEnable(isChecked)
        AngelApplication.getInstance().reminderBox.put(entity).also {
            EventBus.getDefault().post(EventStartPendingAlarm())
        }
    }
}
