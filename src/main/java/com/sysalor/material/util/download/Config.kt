/*
 * Holds two mutable download settings in an open class that callers may subclass.
 */
package com.sysalor.material.util.download

open class Config {
    var giveFreeUseDate:Boolean = true
    var analPrefix:String = ""
}
