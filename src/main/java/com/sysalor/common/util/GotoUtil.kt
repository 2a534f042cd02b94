package com.sysalor.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Opens other apps: the store page of a package, web pages, deep links.
 */
object GotoUtil {

    private fun start(context: Context, intent: Intent) {
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * The package's page in Google Play (the Play app, else the web store); errorRes is toasted
     * when neither can open.
     */
    @JvmStatic
    fun gotoGooglePlay(context: Context, packageName: String, @StringRes errorRes: Int) {
        try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .setPackage("com.android.vending"))
        } catch (e: ActivityNotFoundException) {
            try {
                start(context, Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(context, errorRes, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The url in a browser; throws ActivityNotFoundException when none is installed.
     */
    @JvmStatic
    fun openBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        start(context, intent)
    }

    /**
     * The url in whatever app handles it; nothing happens when none does.
     */
    @JvmStatic
    fun openWebPage(context: Context, url: String) {
        try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * The activity the uri (a deep link) names; errorRes is toasted when no app handles it.
     */
    @JvmStatic
    fun openActivityByUri(context: Context, uri: String, @StringRes errorRes: Int) {
        try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, errorRes, Toast.LENGTH_SHORT).show()
        }
    }
}
