/*
 * Holds a lazily created private instance of itself and has no other members.
 */
package com.sysalor.material.data.local

class MaterialLocalDataByLiveData {
    companion object {
        private val instance by lazy { MaterialLocalDataByLiveData() }
    }
}
