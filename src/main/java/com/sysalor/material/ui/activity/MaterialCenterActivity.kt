/*
 * Material center screen. init reads MaterialOptions from the intent, publishes them to
 * MaterialManager and puts the factory's list fragment into fragment_content. It also wires the
 * title, back and manager buttons, registers the ad receiver and may show a cached interstitial.
 * The receiver and the interstitial's listener share SAVE_KEY, so closing the ad preloads the next
 * one. The manager fragment is stacked above the list on the back stack, and back pops it before
 * leaving. Shared ResultData is cleared on init and on destroy.
 */
package com.sysalor.material.ui.activity

import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.interfaces.BroadcastAdListener
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.ui.fragment.MaterialCenterManagerFragment
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.util.ResultData
import kotlinx.coroutines.launch
import swipeback.MaterialActivityHost

class MaterialCenterActivity : BaseMaterialActivity(), MaterialActivityHost {

    /**
     * Null until init runs, so showInterstitial and showManagerFragment do nothing before then.
     */
    private var options: MaterialOptions? = null
    private var contentFragment: Fragment? = null
    private var adReceiver: AdBroadcastReceiver? = null

    override fun getPageNameRes(): Int {
        return R.string.material_page_material_center
    }

    override fun initLayout() {
        setContentView(R.layout.material_activity_material_center)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    private fun initAdListener() {
        // SAVE_KEY is the same key given to BroadcastAdListener in showInterstitial. Closing that
        // interstitial therefore reaches this callback, which preloads the "EnterMaterialStore"
        // placement for the next visit.
        adReceiver = AdBroadcastReceiver.create(this, SAVE_KEY)
        adReceiver?.configureAdListener {
            setOnAdCloseCallback {
                lifecycleScope.launch {
                    AdManager.getInstance().preloadAd("EnterMaterialStore")
                }
            }
        }
    }

    private fun showInterstitial() {
        // Runs only when showAd is true; a null or false value skips the ad.
        options?.showAd?.takeIf { it }?.let {
            lifecycleScope.launch {
                val adManager = AdManager.getInstance()
                // Only an already cached ad is shown. If it is not usable, or takeCachedAd returns
                // null, nothing appears.
                if (adManager.canUseCachedAd("EnterMaterialStore")) {
                    adManager.takeCachedAd("EnterMaterialStore")?.let { result ->
                        val adListener = BroadcastAdListener(SAVE_KEY)
                        AdLoad.showInterstitialAd(adResult = result, adListener = adListener)
                    }
                }
            }
        }
    }

    override fun init() {
        // Cleared at the start so no result data from an earlier session remains.
        ResultData.clearResultData()
        // The launching intent must carry this extra, because the non-null cast throws when it is
        // missing.
        options = intent.getSerializableExtra("com.sysalor.material.material_options") as MaterialOptions
        MaterialManager.getInstance().materialResult = options

        val analPrefix = options?.analPrefix
        // The manager's prefix is overwritten only when the options supply one; otherwise any
        // earlier value stays.
        if (analPrefix != null) {
            MaterialManager.getInstance().analPrefix = analPrefix
        }
        options?.let { it ->
            contentFragment = MaterialListFragmentFactory().getMaterialListFragment(it)
            contentFragment?.let {
                // commitAllowingStateLoss keeps this from throwing if the state has already been
                // saved.
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_content, it)
                    .commitAllowingStateLoss()
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text = options?.toolBarTitle
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.iv_manager).setOnClickListener {
            showManagerFragment()
        }
        // The receiver is registered before the interstitial is shown, so the close callback is
        // ready.
        initAdListener()
        showInterstitial()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to all attached fragments whatever the request code, so each
        // fragment must check requestCode itself.
        for (f in supportFragmentManager.fragments) {
            f.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showManagerFragment() {
        options?.categoryIds?.let {
            // Added above the list instead of replacing it and put on the back stack, so back
            // removes it and shows the list again.
            val materialCenterManagerFragment = MaterialCenterManagerFragment.newInstance(it)
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.material_slide_in, 0, 0, R.anim.material_slide_out)
                .add(R.id.fl_detail_content, materialCenterManagerFragment)
                .addToBackStack(materialCenterManagerFragment.javaClass.simpleName)
                .commit()
        }
    }

    override fun onBackPressed() {
        // While any fragment is on the back stack, back pops one entry instead of leaving the
        // screen.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            val materialChangeStatus = MaterialCenterLocalDataRepository.instance.getMaterialChangeLiveData().value
            // A status type of 1 or 2 marks the result data for update before finishing. A null
            // status or any other type finishes without that step.
            if (materialChangeStatus?.type == 2 ||
                materialChangeStatus?.type == 1){
                ResultData.updateMaterialChangeStatusToUpdate()
                super.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun unregisterAdReceiver() {
        // unregisterReceiver throws if the receiver is not registered. The error is printed, and
        // adReceiver is cleared only after a successful unregister.
        try {
            adReceiver?.let {
                unregisterReceiver(it)
                adReceiver = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        unregisterAdReceiver()
        ResultData.clearResultData()
        super.onDestroy()
    }

    companion object {
        private const val SAVE_KEY = "material_store"
    }
}
