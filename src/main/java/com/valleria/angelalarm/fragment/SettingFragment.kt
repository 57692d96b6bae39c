/*
 * Lets the user pick how a ringing alarm is stopped from a spinner filled by array_stop_methods,
 * and stores the chosen position under SettingKeys.STOP_METHOD. initViews restores the saved
 * position, and each selection writes it back, so the stored value is an index into that array.
 */
package com.valleria.angelalarm.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.kp.idol.alarm.R
import com.valleria.angelalarm.utils.SettingKeys
import com.preferences.manager.SharedPreferencesManager

class SettingFragment : BaseFragment(), AdapterView.OnItemSelectedListener {

    override fun getLayoutId() = R.layout.fragment_setting

    private var adapter: ArrayAdapter<CharSequence>? = null
    private val spinnerMethod: Spinner get() = requireView().findViewById(R.id.spinnerMethod)

    private val preferences: SharedPreferencesManager = SharedPreferencesManager.getInstance()

    override fun initViews(view: View, bundle: Bundle?) {
        adapter = ArrayAdapter.createFromResource(context, R.array.array_stop_methods, R.layout.item_spinner)
        adapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerMethod.adapter = adapter
        spinnerMethod.onItemSelectedListener = this
        // The listener is set before the selection is restored, so if the spinner reports this
        // selection it writes back the same position.
        spinnerMethod.setSelection(preferences.get(SettingKeys.STOP_METHOD, Int::class.javaObjectType))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long) {
        // Stores the index rather than the label, so reordering the array changes which method a
        // saved value means.
        preferences.put(SettingKeys.STOP_METHOD, position)
    }

}
