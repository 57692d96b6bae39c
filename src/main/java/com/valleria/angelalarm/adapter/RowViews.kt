/*
 * Extension properties let the adapters read a row's views as itemView.tvTime and so on; each read
 * runs findViewById again with no caching, so a binder that touches one view several times repeats
 * the lookup.
 */
package com.valleria.angelalarm.adapter

import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kp.idol.alarm.R

/**
 * The views of a list row, looked up by id.
 */
internal val View.tvTime: TextView get() = findViewById(R.id.tvTime)
internal val View.tvMessage: TextView get() = findViewById(R.id.tvMessage)
internal val View.tvInterval: TextView get() = findViewById(R.id.tvInterval)
internal val View.tvName: TextView get() = findViewById(R.id.tvName)
internal val View.ivAvatar: ImageView get() = findViewById(R.id.ivAvatar)
internal val View.switchCompat: SwitchCompat get() = findViewById(R.id.switchCompat)
internal val View.ivMoreAction: ImageView get() = findViewById(R.id.ivMoreAction)
