/*
 * Template for the app's fragments. A subclass supplies a layout id and initViews. onCreateView
 * inflates that layout without attaching it to the container, then onViewCreated calls initViews
 * and after that onContentReady.
 */
package com.valleria.angelalarm.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews(view: View, savedInstanceState: Bundle?)

    protected fun onContentReady(view: View) {}

    /**
     * The view made in onCreateView; before it or after onDestroyView this throws.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    protected fun restoreState(savedInstanceState: Bundle) {

    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The state hook runs only when a saved bundle exists, and it runs before the layout is
        // inflated.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first so onContentReady sees views that are already set up.
        initViews(view, savedInstanceState)
        onContentReady(view)
    }


}
