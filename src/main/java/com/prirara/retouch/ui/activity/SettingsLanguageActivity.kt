/*
 * Lists the available languages and switches the app to the one the user taps. The list is fetched
 * from the view model on the IO dispatcher and then put into the adapter. A tap marks the row,
 * changes the language through the view model and unregisters ads. It then starts MainActivity in
 * a fresh, cleared task, so every screen is rebuilt under the new language. The companion start
 * method is the entry point.
 */
package com.prirara.retouch.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.ad.AdLoad
import com.sysalor.common.util.ClickUtil
import com.prirara.retouch.R
import com.prirara.retouch.adapter.language.SettingLanguageAdapter
import com.prirara.retouch.bean.language.LanguageBean
import com.prirara.retouch.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_settings_language.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.language.LanguageViewModel

class SettingsLanguageActivity : BaseActivity() {

    private val viewModel by viewModels<LanguageViewModel>()

    var adapter: SettingLanguageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_language)
        init()
    }

    private fun init() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        // The adapter starts with no data, and the list is filled in asynchronously.
        adapter = SettingLanguageAdapter(R.layout.rv_item_language_item, null)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.isFastDoubleClick(view!!.id, 600L)) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position) as LanguageBean
            // The lambda's adapter parameter shadows the field, so this.adapter is needed to reach
            // the field.
            this.adapter?.select(position)
            viewModel.changeLanguage(item.code)
            //需要注销广告
            AdLoad.unregister()
            startActivity(Intent(this, MainActivity::class.java).apply {
                //清除栈里面的Activity
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
            overridePendingTransition(
                R.anim.activity_forward_enter_horizontal,
                R.anim.activity_forward_exit_horizontal
            )
        }
        lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) {
                viewModel.fetchLanguages()
            }
            // Until this runs, the list is empty.
            adapter?.setList(list.toMutableList())
        }
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, SettingsLanguageActivity::class.java)
            context.startActivity(starter)
        }
    }
}
