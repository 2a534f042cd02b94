/*
 * Registers the Crashlytics extensions for the given project in two ordered steps. First a
 * CrashlyticsExtension is created under the name in CrashlyticsExtension.EXTENSION_NAME. Then a
 * CrashlyticsExtension.SymbolGenerator named symbolGenerator is added to the extension container
 * of the project's firebaseCrashlytics object. The second step fails unless an extension named
 * firebaseCrashlytics already exists when it runs.
 */
package com.google.firebase.crashlytics.buildtools.gradle;

import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

/** Creates the Crashlytics extension and its nested symbolGenerator extension. */
public final class CrashlyticsPlugin$_configureExtension_closure3 extends Closure implements GeneratedClosure {
  private static SoftReference $callSiteArray;
  private static ClassInfo $staticClassInfo;
  public static transient boolean __$stMC;

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[7];
    $createCallSiteArray_1(names);
    return new CallSiteArray(CrashlyticsPlugin$_configureExtension_closure3.class, names);
  }

  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "create";
    names[1] = "extensions";
    names[2] = "EXTENSION_NAME";
    names[3] = "project";
    names[4] = "create";
    names[5] = "extensions";
    names[6] = "firebaseCrashlytics";
  }

  /**
   * Rebuilds the cached call sites if they were never built or the soft reference was cleared, so
   * callers always get a filled array.
   */
  private static CallSite[] $getCallSiteArray() {
    SoftReference reference = $callSiteArray;
    CallSiteArray array;
    if (reference == null || (array = (CallSiteArray) reference.get()) == null) {
      array = $createCallSiteArray();
      $callSiteArray = new SoftReference<>(array);
    }
    return array.array;
  }

  public CrashlyticsPlugin$_configureExtension_closure3(Object _outerInstance, Object _thisObject) {
    super(_outerInstance, _thisObject);
    $getCallSiteArray();
  }

  public MetaClass $getStaticMetaClass() {
    if (CrashlyticsPlugin$_configureExtension_closure3.class != CrashlyticsPlugin$_configureExtension_closure3.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    }
    ClassInfo info = $staticClassInfo;
    if (info == null) {
      info = ClassInfo.getClassInfo(CrashlyticsPlugin$_configureExtension_closure3.class);
      $staticClassInfo = info;
    }
    return info.getMetaClass();
  }

  public Object doCall(Object project) {
    CallSite[] sites = $getCallSiteArray();
    // Here project resolves through this closure rather than the doCall argument, and it is
    // forwarded to the CrashlyticsExtension constructor.
    sites[0].call(sites[1].callGetProperty(project), sites[2].callGetProperty(CrashlyticsExtension.class), CrashlyticsExtension.class, sites[3].callGroovyObjectGetProperty(this));
    // The nested creation goes through firebaseCrashlytics.extensions, so symbolGenerator hangs
    // off that extension rather than off the project itself.
    return sites[4].call(sites[5].callGetProperty(sites[6].callGetProperty(project)), "symbolGenerator", CrashlyticsExtension.SymbolGenerator.class);
  }
}
