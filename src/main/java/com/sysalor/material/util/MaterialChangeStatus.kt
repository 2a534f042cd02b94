/*
 * Value type describing a change to materials of one category. It pairs an action code from the
 * companion constants with a category id, is built through the named factory functions, and prints
 * with a readable type label.
 */
package com.sysalor.material.util

/**
 * type holds one of the four STATUS_ codes. Both fields are var and, because this is a data class,
 * both take part in equals and hashCode.
 */
data class MaterialChangeStatus(var type: Int, var categoryId: Int) {

    companion object {

        /**
         * 删除状态
         */
        const val STATUS_DELETE = 1

        /**
         * 新增状态
         */
        const val STATUS_INSERT = 2

        /**
         * 更新状态
         */
        const val STATUS_UPDATE = 3

        /**
         * 回到正常默认状态
         */
        const val STATUS_NORMAL = 4

        fun UpdateStatus(categoryId: Int): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_UPDATE, categoryId)
        }

        fun DeleteStatus(categoryId: Int): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_DELETE, categoryId)
        }

        fun InsertStatus(categoryId: Int): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_INSERT, categoryId)
        }

        /**
         * The normal status always carries category id 0.
         */
        fun NormalStatus(): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_NORMAL, 0)
        }
    }

    /**
     * 用来判断是否需要notifyData
     */
    fun isNotifyDataType(): Boolean {
        // Insert and normal statuses return false here.
        return type == STATUS_DELETE || type == STATUS_UPDATE
    }

    /**
     * Codes outside the four constants map to an empty label.
     */
    private fun getTypeName(): String {
        return when (type) {
            STATUS_DELETE -> "删除"
            STATUS_INSERT -> "新增"
            STATUS_UPDATE -> "更新"
            STATUS_NORMAL -> "恢复默认"
            else -> ""
        }
    }

    override fun toString(): String {
        // For example, UpdateStatus(5) prints "状态类型:更新, 素材类型:5".
        return "状态类型:${getTypeName()}, 素材类型:$categoryId"
    }
}
