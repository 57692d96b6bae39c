package com.valleria.angelalarm.adapter

import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valleria.angelalarm.AppResources

/**
 * The views of a list row, looked up by id.
 */
internal val View.tvTime: TextView get() = findViewById(AppResources.ViewIds.tvTime)
internal val View.tvMessage: TextView get() = findViewById(AppResources.ViewIds.tvMessage)
internal val View.tvInterval: TextView get() = findViewById(AppResources.ViewIds.tvInterval)
internal val View.tvName: TextView get() = findViewById(AppResources.ViewIds.tvName)
internal val View.ivAvatar: ImageView get() = findViewById(AppResources.ViewIds.ivAvatar)
internal val View.switchCompat: SwitchCompat get() = findViewById(AppResources.ViewIds.switchCompat)
internal val View.ivMoreAction: ImageView get() = findViewById(AppResources.ViewIds.ivMoreAction)
