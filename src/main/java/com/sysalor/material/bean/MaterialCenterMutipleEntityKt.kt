/*
 * Shared mutable item with itemType 14, reached from Java through MaterialCenterMutipleEntityKt.
 */
@file:JvmName("MaterialCenterMutipleEntityKt")

package com.sysalor.material.bean

var ImportFontItemEntity = MaterialCenterMutipleEntity(itemType = 14)
