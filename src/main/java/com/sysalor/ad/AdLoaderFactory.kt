/*
 * Turns an advertiser key into an ad loader and applies AdMob test device ids read from an asset
 * JSON file.
 */
package com.sysalor.ad

import android.content.Context
import android.text.TextUtils
import app.common.util.AdLog
import app.common.util.AssetJsonReader
import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.admob.AdMobLoader
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

internal object AdLoaderFactory {
  // 从 assets 读取测试设备 id 并设置到 AdMob
  fun addTestDevices(context: Context, assetPath: String) {
    val reader = AssetJsonReader
    val json = reader.readAssetText(context, assetPath)
    // Empty or missing text leaves the AdMob request configuration untouched.
    if (!TextUtils.isEmpty(json)) {
      AdLog.logInfo("Admob\u5e7f\u544a", "\u6dfb\u52a0\u6d4b\u8bd5\u8bbe\u5907")
      val list = reader.parseStringList(json)
      MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(list).build())
    }
  }

  /**
   * Only the exact, case-sensitive key admob is matched, giving a new AdMobLoader per call; any
   * other key gives null.
   */
  fun createLoader(advertisers: String): AdLoader? = when (advertisers) {
    "admob" -> AdMobLoader()
    else -> {
      null
    }
  }
}
