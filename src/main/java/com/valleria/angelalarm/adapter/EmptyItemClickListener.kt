/*
 * Item click listener that ignores every click.
 */
package com.valleria.angelalarm.adapter

import com.valleria.angelalarm.adapter.BaseViewHolder.OnItemClickListener

internal object EmptyItemClickListener : OnItemClickListener {
    override fun onItemClick(position: Int) {
    }
}
