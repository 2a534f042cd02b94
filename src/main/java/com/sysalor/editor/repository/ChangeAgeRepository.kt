package com.sysalor.editor.repository

import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.editor.bean.ChangeAgeBean

/**
 * The age choices of the change-age page, in ChangeAgeBean.AGE_TYPE order: the original face,
 * then child, youth, middle and old age (requested as 10, 20, 40 and 70 by ChangeAgeViewModel).
 */
class ChangeAgeRepository private constructor() {
    companion object {
        private val INSTANCE by lazy { ChangeAgeRepository() }

        @JvmStatic
        fun getInstance(): ChangeAgeRepository = INSTANCE
    }

    fun getAgeLists(): MutableList<ChangeAgeBean> = mutableListOf(
        ChangeAgeBean(ChangeAgeBean.AGE_TYPE_ORIGINAL, R.string.e_change_age_original.resToString(), R.drawable.e_sample_source_change_age),
        ChangeAgeBean(ChangeAgeBean.AGE_TYPE_CHILD, R.string.e_change_age_child.resToString(), R.drawable.e_sample_compare_change_age),
        ChangeAgeBean(ChangeAgeBean.AGE_TYPE_YOUTH, R.string.e_change_age_youth.resToString(), R.drawable.e_sample_compare_change_age),
        ChangeAgeBean(ChangeAgeBean.AGE_TYPE_MIDDLE, R.string.e_change_age_middle.resToString(), R.drawable.e_sample_compare_change_age),
        ChangeAgeBean(ChangeAgeBean.AGE_TYPE_OLD, R.string.e_change_age_old.resToString(), R.drawable.e_sample_compare_change_age)
    )
}
