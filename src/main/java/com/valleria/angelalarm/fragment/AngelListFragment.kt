/*
 * Shows the angel catalog as a vertical list. Tapping a row opens a preview dialog for the angel
 * in that row.
 */
package com.valleria.angelalarm.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.kp.idol.alarm.R
import com.valleria.angelalarm.adapter.AngelAdapter
import com.valleria.angelalarm.adapter.BaseViewHolder
import com.valleria.angelalarm.utils.AngelCatalog

class AngelListFragment : BaseFragment(), BaseViewHolder.OnItemClickListener {

    private var adapter: AngelAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_angle

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val catalog = AngelCatalog.getAngels()
        // The adapter gets this fragment as its click listener, so row taps come back to
        // onItemClick.
        adapter = AngelAdapter(catalog, this)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setLayoutManager(layoutManager)
            setHasFixedSize(true)
            setAdapter(this@AngelListFragment.adapter)
        }
    }

    override fun onItemClick(position: Int) {
        // A tap is ignored if the adapter is not built yet or if getItem gives null for that
        // position.
        val angel = adapter?.getItem(position) ?: return
        val dialogFragment = PreviewDialogFragment(angel)
        dialogFragment.show(fragmentManager, null)
    }
}
