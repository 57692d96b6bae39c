package com.valleria.angelalarm;

import com.kp.idol.alarm.R;

/**
 * The resources that the screens look up by name.
 */
public final class AppResources {

    /**
     * Each entry is the R.id of the same name.
     */
    public static final class ViewIds {
        public static final int adsContainer = R.id.adsContainer;
        public static final int alarmsRecyclerView = R.id.alarmsRecyclerView;
        public static final int arrowLeft = R.id.arrowLeft;
        public static final int arrowRight = R.id.arrowRight;
        public static final int btnAddAlarm = R.id.btnAddAlarm;
        public static final int btnAddReminder = R.id.btnAddReminder;
        public static final int btnDone = R.id.btnDone;
        public static final int btnStop = R.id.btnStop;
        public static final int edtName = R.id.edtName;
        public static final int edtReminder = R.id.edtReminder;
        public static final int ivAnimation = R.id.ivAnimation;
        public static final int ivAvatar = R.id.ivAvatar;
        public static final int ivBackArrow = R.id.ivBackArrow;
        public static final int ivBg = R.id.ivBg;
        public static final int ivMoreAction = R.id.ivMoreAction;
        public static final int ivShake = R.id.ivShake;
        public static final int recyclerView = R.id.recyclerView;
        public static final int seekBarSnooze = R.id.seekBarSnooze;
        public static final int seekBarStop = R.id.seekBarStop;
        public static final int spinnerMethod = R.id.spinnerMethod;
        public static final int switchCompat = R.id.switchCompat;
        public static final int tabLayout = R.id.tabLayout;
        public static final int tvDate = R.id.tvDate;
        public static final int tvInterval = R.id.tvInterval;
        public static final int tvMathBody = R.id.tvMathBody;
        public static final int tvMathResult = R.id.tvMathResult;
        public static final int tvMessage = R.id.tvMessage;
        public static final int tvName = R.id.tvName;
        public static final int tvReminderMessage = R.id.tvReminderMessage;
        public static final int tvSound = R.id.tvSound;
        public static final int tvTime = R.id.tvTime;
        public static final int tvTitle = R.id.tvTitle;
        public static final int viewPager = R.id.viewPager;
    }
}
