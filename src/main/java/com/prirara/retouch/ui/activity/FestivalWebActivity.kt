/*
 * Shows a titled web page. launch puts the URL and title into intent extras, and onCreate sets the
 * layout before init reads them. init then configures the WebView and loads the URL after passing
 * it through NetConfig.redirect.
 */
package com.prirara.retouch.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.prirara.retouch.R
import com.prirara.retouch.view.FixWebView
import com.sysalor.net.NetConfig

class FestivalWebActivity : AppCompatActivity() {
    companion object {
        /**
         * Delegates to the activity's back handling, so the back icon behaves like the system back
         * key.
         */
        fun goBack(activity:FestivalWebActivity,view: View){
            activity.onBackPressed()
        }

        fun launch(context: Context,url:String,title:String){
            context.startActivity(Intent(context,FestivalWebActivity::class.java).also {
                it.putExtra("URL",url)
                it.putExtra("TITLE",title)
            })
        }
    }


    fun init(){
        findViewById<AppCompatTextView>(R.id.tv_title).setText(intent.getStringExtra("TITLE"))

        val settings = findViewById<FixWebView>(R.id.webView).getSettings()

        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        //支持屏幕缩放
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.displayZoomControls = false

        // File access is off, while JavaScript and DOM storage are on for the loaded page.
        settings.allowFileAccess = false
        settings.setDefaultTextEncodingName("utf-8")

        settings.domStorageEnabled = true

        // A missing URL extra becomes an empty string before redirect rather than null.
        findViewById<FixWebView>(R.id.webView).loadUrl(NetConfig.redirect(intent.getStringExtra("URL") ?: ""))

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            goBack(this,it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.photoscan.enhancer.remini.photomyne.colorize.scanner.R.layout.activity_festival_web)

        init()
    }
}
