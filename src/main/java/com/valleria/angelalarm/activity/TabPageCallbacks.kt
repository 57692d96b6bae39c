package com.valleria.angelalarm.activity

/**
 * Hooks a tab page exposes for window setup and for being hidden.
 */
interface TabPageCallbacks {

    fun setupWindowFlags()

    fun onPageHidden()

}
