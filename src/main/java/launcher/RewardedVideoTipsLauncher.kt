package launcher

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import ui.contract.RewardedAdContract

/**
 * Opens the rewarded-ad tips screen (MaterialAdRewardedTipsActivity through RewardedAdContract)
 * and hands back whether the user was rewarded or is VIP. Built before the caller is STARTED.
 */
@Suppress("UNCHECKED_CAST")
class RewardedVideoTipsLauncher(caller: ActivityResultCaller) :
    BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>(
        caller,
        RewardedAdContract() as ActivityResultContract<RewardedAdInfoBean, RewardedResultBean>
    )
