package com.sysalor.editor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysalor.editor.R
import com.sysalor.editor.bean.EmotionBean

/**
 * The cartoon styles of the emotion edit page. A style's position is the cartoon type sent to the
 * AI service (MainEditorViewModel.getResultByType(113, position)); item 0 is the style AiLoading
 * already requested, and each item keeps its result in resultPath.
 */
class EmotionEditViewModel(application: Application) : AndroidViewModel(application) {
    val emotionEditList: MutableList<EmotionBean> = mutableListOf(
        EmotionBean(EmotionBean.STYLE_OPEN_SMILE, R.string.e_emotion_open_smile, isSelect = true, image = R.drawable.e_sample_emote),
        EmotionBean(EmotionBean.STYLE_DU_MOUTH, R.string.e_emotion_du_mouth, image = R.drawable.e_sample_emote),
        EmotionBean(EmotionBean.STYLE_UN_HAPPY, R.string.e_emotion_un_happy, image = R.drawable.e_sample_emote),
        EmotionBean(EmotionBean.STYLE_SHUT_UP_LAUGH, R.string.e_emotion_shut_up_laugh, image = R.drawable.e_sample_emote)
    )
}
