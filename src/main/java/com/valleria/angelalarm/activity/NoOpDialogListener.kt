/*
 * This rating-dialog form listener discards the submitted feedback text.
 */
package com.valleria.angelalarm.activity

import com.codemybrainsout.ratingdialog.RatingDialog

object NoOpDialogListener : RatingDialog.Builder.RatingDialogFormListener {
    override fun onFormSubmitted(str: String?) {

    }
}
