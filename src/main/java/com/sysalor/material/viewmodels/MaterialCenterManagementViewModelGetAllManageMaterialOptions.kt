/*
 * Returns the management repository's default material options; it suspends the caller but does
 * not switch dispatcher itself.
 */
package com.sysalor.material.viewmodels

import com.sysalor.material.MaterialOptions
import com.sysalor.material.repositorys.management.ManagementDataRepository

suspend fun getAllManageMaterialOptions() : List<MaterialOptions> {
    return ManagementDataRepository.getInstance().getDefaultOptions()
}
