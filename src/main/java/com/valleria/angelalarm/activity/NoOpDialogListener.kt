package com.valleria.angelalarm.activity

/**
 * Passed to the rating dialog. It ignores the string it receives.
 */
object NoOpDialogListener : com.a.a.b.a.a {
    override fun a(str: String?) {

    }
}
