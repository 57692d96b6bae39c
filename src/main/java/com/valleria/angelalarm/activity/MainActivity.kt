/*
 * The main screen shows four tab pages, whose fragments are built once in initFragments and served
 * by MainPagerAdapter. On create it also starts MyAlarmService, posts a sticky
 * EventMainScreen(true), logs an hour-based analytics event, loads a banner ad and offers a rating
 * dialog. onDestroy reverses the service and event steps. Back pops the fragment back stack first.
 * Otherwise it shows the remote-config promotion dialog, or finishes when there is none.
 */
package com.valleria.angelalarm.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.kp.idol.alarm.R
import com.valleria.angelalarm.fragment.AlarmListFragment
import com.valleria.angelalarm.fragment.AngelListFragment
import com.valleria.angelalarm.fragment.ReminderFragment
import com.valleria.angelalarm.fragment.SettingFragment
import com.valleria.angelalarm.promotion.RemoteConfigManager
import com.valleria.angelalarm.service.MyAlarmService
import com.valleria.angelalarm.util.EventMainScreen
import com.valleria.angelalarm.utils.AdBannerLoader
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class MainActivity : AppCompatActivity() {
    /**
     * These fields are filled by initFragments before the adapter is set. getItem dereferences
     * them with !!, so that order must hold.
     */
    private var alarmFragment: AlarmListFragment? = null
    private var reminderFragment: ReminderFragment? = null
    private var angelFragment: AngelListFragment? = null
    private var settingsFragment: SettingFragment? = null

    inner class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Only the length of this array is read, and it fixes the page count at 4. The string ids
         * themselves are unused because getPageTitle returns null.
         */
        private val tabTitles = intArrayOf(R.string.tab_alarm, R.string.tab_reminder, R.string.tab_angel, R.string.tab_setting)

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Positions 0 to 3 map in order onto the four fragments and match the icon indices
                // in setupTabIcons.
                0 -> alarmFragment!!
                1 -> reminderFragment!!
                2 -> angelFragment!!
                3 -> settingsFragment!!
                else -> Fragment()
            }
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Null titles leave each tab showing only the icon that setupTabIcons gives it.
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initFragments()
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = MainPagerAdapter(supportFragmentManager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
        // setupWithViewPager rebuilds the tabs from the adapter, so the icons must be set after
        // it.
        setupTabIcons()
        MyAlarmService.start(this)

        // Because the event is sticky, subscribers that register later still get the current
        // state. onDestroy replaces it with false.
        EventBus.getDefault().postSticky(EventMainScreen(true))

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The hour runs from 0 to 23, so opening at 14:05 logs "OpenAt_14h".
        firebaseAnalytics.logEvent("OpenAt_" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "h", null)

        val layout = findViewById<FrameLayout>(R.id.adsContainer)
        AdBannerLoader.load(this, layout)

        showRatingDialog()
    }

    private fun showRatingDialog() {
        RatingDialog.Builder(this)
                .threshold(4f)
                .session(3)
                .onRatingBarFormSumbit(NoOpDialogListener)
                .build()
                .show()
    }

    override fun onDestroy() {
        // The service is stopped only when no alarm is enabled, and this happens before the main
        // screen is marked as closed.
        MyAlarmService.stopIfNoEnabledAlarms(applicationContext)
        EventBus.getDefault().postSticky(EventMainScreen(false))
        super.onDestroy()
    }

    override fun onBackPressed() {
        LogUtils.e("Entry count: " + supportFragmentManager.backStackEntryCount)
        // When fragments sit on the back stack, the default behaviour pops one and keeps the
        // activity open.
        if (supportFragmentManager.backStackEntryCount >= 1) {
            super.onBackPressed()
            return
        }
        val promotionManager = RemoteConfigManager.INSTANCE.promotionManager
        if (promotionManager != null) {
            // The callback runs the activity's default back behaviour, which finishes it once the
            // back stack is empty.
            promotionManager.showDialog(this) { super@MainActivity.onBackPressed() }
        } else {
            this.finish()
        }
    }

    private fun setupTabIcons() {
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // getTabAt returns null for a missing tab, and ?. then skips the icon.
        tabLayout.getTabAt(0)?.setIcon(R.drawable.selector_tab_alarm)
        tabLayout.getTabAt(1)?.setIcon(R.drawable.selector_tab_reminder)
        tabLayout.getTabAt(2)?.setIcon(R.drawable.selector_tab_angel)
        tabLayout.getTabAt(3)?.setIcon(R.drawable.selector_tab_settings)
    }

    private fun initFragments() {
        alarmFragment = AlarmListFragment()
        reminderFragment = ReminderFragment()
        angelFragment = AngelListFragment()
        settingsFragment = SettingFragment()
    }

}
