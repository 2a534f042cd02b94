package viewmodel

import androidx.lifecycle.ViewModel
import com.prirara.retouch.repositorys.guide.GuideRepository
import guide.GuideItem

/**
 * The pages of the camera guide, in step order.
 */
class GuideViewModel : ViewModel() {
    val pages: MutableList<GuideItem> = GuideRepository.instance.guideSteps.toMutableList()
}
