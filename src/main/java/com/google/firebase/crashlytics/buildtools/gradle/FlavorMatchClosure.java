/*
 * Applies one product flavor's firebaseCrashlytics extension to the shared merged result, but only
 * when that flavor belongs to the dimension being processed. CrashlyticsExtension creates one
 * instance per dimension and runs it over every flavor of the variant.
 */
package com.google.firebase.crashlytics.buildtools.gradle;

import groovy.lang.Closure;
import groovy.lang.Reference;

import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.InvokerHelper;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;

final class FlavorMatchClosure extends Closure<Object> implements GeneratedClosure {

  public FlavorMatchClosure(Object _outerInstance, Object _thisObject,
      Reference<Object> dimension, Reference<CrashlyticsExtension> merged) {
    super(_outerInstance, _thisObject);
    this.dimension = dimension;
    this.merged = merged;
  }

  public Object doCall(Object productFlavor) {
    // Uses Groovy equality, so a null dimension matches only a flavor whose dimension is also
    // null.
    if (ScriptBytecodeAdapter.compareEqual(
        dimension.get(), InvokerHelper.getProperty(productFlavor, "dimension"))) {
      // applyExtension is private, so it is reached through the meta class
      return InvokerHelper.invokeMethod(
          merged.get(),
          "applyExtension",
          new Object[]{
            InvokerHelper.invokeMethod(
                productFlavor, "getProperty", CrashlyticsExtension.getEXTENSION_NAME())
          });
    } else {
      // each ignores this value, so a flavor that doesn't match leaves the merged object
      // unchanged.
      return null;
    }
  }

  private final Reference<Object> dimension;
  private final Reference<CrashlyticsExtension> merged;

  public Object getDimension() {
    return (Object) dimension.get();
  }

  public CrashlyticsExtension getMerged() {
    return (CrashlyticsExtension) merged.get();
  }
}
