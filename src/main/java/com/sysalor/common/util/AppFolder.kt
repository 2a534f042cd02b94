package com.sysalor.common.util

/**
 * Marks a parameter that takes the name of one of the app's folders (e.g. IOHelper.setFolder).
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class AppFolder
