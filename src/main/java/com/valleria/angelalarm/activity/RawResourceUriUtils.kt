package com.valleria.angelalarm.activity

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

object RawResourceUriUtils {
    fun getRawResourceUri(context: Context, rawId: Int): Uri =
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    context.packageName + "/" + rawId)
}
