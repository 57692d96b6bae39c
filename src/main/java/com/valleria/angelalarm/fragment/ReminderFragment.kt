/*
 * Lists the stored reminders in a vertical RecyclerView, and the add button opens
 * AddReminderFragment. Each load reads every reminder entity from the application's reminderBox on
 * a new thread. The list is then delivered on the main thread, where the adapter is cleared and
 * refilled. Loads run once in initViews and again for each ReminderRefreshEvent posted while the
 * fragment is registered, which is between onStart and onStop.
 */
package com.valleria.angelalarm.fragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.kp.idol.alarm.R
import com.valleria.angelalarm.activity.AngelApplication
import com.valleria.angelalarm.adapter.ReminderAdapter
import com.valleria.angelalarm.database.ReminderEntity
import com.valleria.angelalarm.util.ReminderRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReminderFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_reminder

    private var adapter: ReminderAdapter? = null
    /**
     * requireView() throws when there is no view, so these getters are only usable after the view
     * is created.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
    private val btnAddReminder: View get() = requireView().findViewById(R.id.btnAddReminder)

    override fun initViews(view: View, bundle: Bundle?) {
        // The adapter starts with an empty list and needs the host activity to be an
        // AppCompatActivity, or the cast throws.
        adapter = ReminderAdapter(ArrayList(), activity as AppCompatActivity)
        recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        btnAddReminder.setOnClickListener(this)

        loadReminders()
    }

    private fun loadReminders() {
        Observable
                .create(RemindersOnSubscribe)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The adapter is cleared before the null check, so a null result leaves the
                    // list empty instead of showing old items.
                    adapter!!.clear()
                    it ?: return@subscribe
                    adapter!!.addItems(it)
                }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnAddReminder -> {
                // The transaction goes on the back stack, so pressing back returns to this list,
                // where initViews runs and loads again.
                fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, AddReminderFragment())
                        .addToBackStack(null)
                        .commit()
            }
        }
    }

    /**
     * Reloads on every posted ReminderRefreshEvent, but only while the fragment is registered,
     * which is between onStart and onStop.
     */
    @Subscribe
    fun onAlarmEventFired(reminderEvent: ReminderRefreshEvent) {
        loadReminders()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering before super.onStop keeps events from reaching
        // the fragment while it is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Each subscription queries the database on a new thread, emits a single list and calls
     * onCompleted, which releases that thread.
     */
    private object RemindersOnSubscribe : Observable.OnSubscribe<List<ReminderEntity>> {
        override fun call(subscriber: Subscriber<in List<ReminderEntity>>) {
            // One onNext carries the whole table as a single list; a new reload replaces
            // everything shown.
            subscriber.onNext(AngelApplication
                    .getInstance()
                    .reminderBox
                    .all)
            subscriber.onCompleted()
        }
    }
}
