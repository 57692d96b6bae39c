/*
 * Binds each Angel to an item_angel row showing its avatar, loaded by Glide from avatarId, and its
 * name. Every holder receives the one onItemClickListener given to the adapter, and BaseViewHolder
 * takes it from there.
 */
package com.valleria.angelalarm.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.kp.idol.alarm.R
import com.valleria.angelalarm.adapter.BaseViewHolder.OnItemClickListener
import com.valleria.angelalarm.utils.Angel

/**
 * Rows of the angel list; a tap reaches onItemClickListener with the row's position.
 */
class AngelAdapter(angels: List<Angel>, private val onItemClickListener: OnItemClickListener)
    : BaseRecyclerAdapter<Angel>(angels, R.layout.item_angel) {

    override fun newViewHolder(view: View): BaseViewHolder<Angel> =
            AngelViewHolder(view, onItemClickListener)

    class AngelViewHolder(itemView: View, onViewHolderClickListener: OnItemClickListener)
        : BaseViewHolder<Angel>(itemView, onViewHolderClickListener) {

        override fun bindData(data: Angel) {
            // Glide loads asynchronously, so the image may appear after bindData returns.
            Glide.with(itemView.context).load(data.avatarId)
                    .into(itemView.ivAvatar)
            itemView.tvName.text = data.name
        }
    }
}
