/*
 * Lists stored alarms in a RecyclerView. initViews attaches an adapter with an empty list, then
 * loadAlarms reads the whole alarm box on a new thread and replaces the adapter's items on the
 * main thread. The list reloads whenever an AlarmEvent arrives while the fragment is registered
 * with EventBus, between onStart and onStop. The add button swaps in AddAlarmFragment on the back
 * stack.
 */
package com.valleria.angelalarm.fragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.AngelApplication
import com.valleria.angelalarm.adapter.AlarmAdapter
import com.valleria.angelalarm.database.AlarmEntity
import com.valleria.angelalarm.util.AlarmEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class AlarmListFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in initViews before loadAlarms runs; the load callback depends on it.
     */
    private lateinit var adapter: AlarmAdapter

    /**
     * Emits the whole alarm box as one list and completes, which releases the loading thread.
     */
    private object AlarmsSource : Observable.OnSubscribe<List<AlarmEntity>> {
        override fun call(subscriber: Subscriber<in List<AlarmEntity>>) {
            subscriber.onNext(AngelApplication.getInstance().alarmBox.all)
            subscriber.onCompleted()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_alarm
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Starts empty, so the list shows nothing until the first load delivers.
        val emptyAlarms = ArrayList<AlarmEntity>()
        adapter = AlarmAdapter(emptyAlarms, activity as AppCompatActivity)
        view.findViewById<RecyclerView>(R.id.alarmsRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.alarmsRecyclerView).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.alarmsRecyclerView).adapter = adapter
        loadAlarms()
        view.findViewById<LinearLayout>(R.id.btnAddAlarm).setOnClickListener(this)

        LogUtils.d("initializeViews")
    }

    // reads the alarms off the main thread and shows them on it
    private fun loadAlarms() {
        // Each call starts a fresh thread. Clearing before adding makes repeated loads replace the
        // items rather than append them.
        Observable.create(AlarmsSource).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<List<AlarmEntity>> {
            override fun call(alarms: List<AlarmEntity>?) {
                adapter.clear()
                if (alarms == null)
                    return
                adapter.addItems(alarms)
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnAddAlarm -> {
                // Added to the back stack, so Back returns to this list.
                fragmentManager?.beginTransaction()?.replace(R.id.fragmentContainer, AddAlarmFragment())?.addToBackStack(null)?.commit()
            }
        }
    }

    /**
     * EventBus calls this on the posting thread by default. loadAlarms moves the result to the
     * main thread itself.
     */
    @Subscribe
    fun onAlarmEventFired(alarmEvent: AlarmEvent) {
        loadAlarms()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so AlarmEvents posted while the
        // fragment is stopped trigger no reload.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()

    }

}
