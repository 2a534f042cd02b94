/*
 * Registers the Crashlytics tasks for one variant. doCall wraps the project and the given variant
 * in a new ProjectVariantState.Provider. It then passes the project and that provider to
 * registerCrashlyticsTasks and returns whatever that call returns. Both calls are resolved by name
 * at run time through call sites, whose names are listed in a fixed order and cached once per
 * class.
 */
package com.google.firebase.crashlytics.buildtools.gradle;

import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.Project;

/** Registers the Crashlytics tasks for a single application variant. */
public final class CrashlyticsPlugin$_apply_closure1$_closure10$_closure11 extends Closure implements GeneratedClosure {
  private static SoftReference $callSiteArray;
  private static ClassInfo $staticClassInfo;
  public static transient boolean __$stMC;
  /**
   * Holds the project in a Reference shared with the closure that created this one, so each get()
   * reads the shared value.
   */
  private Reference project;

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[2];
    $createCallSiteArray_1(names);
    return new CallSiteArray(CrashlyticsPlugin$_apply_closure1$_closure10$_closure11.class, names);
  }

  /**
   * The slot order is fixed: doCall uses index 0 for the provider constructor and index 1 for
   * registerCrashlyticsTasks, so reordering these names would call the wrong target.
   */
  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "<$constructor$>";
    names[1] = "registerCrashlyticsTasks";
  }

  private static CallSite[] $getCallSiteArray() {
    SoftReference reference = $callSiteArray;
    CallSiteArray array;
    // Rebuilds the array when it was never built or when the soft reference has been cleared under
    // memory pressure.
    if (reference == null || (array = (CallSiteArray) reference.get()) == null) {
      array = $createCallSiteArray();
      $callSiteArray = new SoftReference<>(array);
    }
    return array.array;
  }

  public CrashlyticsPlugin$_apply_closure1$_closure10$_closure11(Object _outerInstance, Object _thisObject, Reference project) {
    super(_outerInstance, _thisObject);
    $getCallSiteArray();
    this.project = project;
  }

  public MetaClass $getStaticMetaClass() {
    if (CrashlyticsPlugin$_apply_closure1$_closure10$_closure11.class != CrashlyticsPlugin$_apply_closure1$_closure10$_closure11.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    }
    ClassInfo info = $staticClassInfo;
    if (info == null) {
      info = ClassInfo.getClassInfo(CrashlyticsPlugin$_apply_closure1$_closure10$_closure11.class);
      $staticClassInfo = info;
    }
    return info.getMetaClass();
  }

  public Object doCall(Object variant) {
    CallSite[] sites = $getCallSiteArray();
    ProjectVariantState.Provider variantState = (ProjectVariantState.Provider) ScriptBytecodeAdapter.castToType(sites[0].callConstructor((ProjectVariantState.Provider.class), project.get(), variant), ProjectVariantState.Provider.class);
    // Resolved against this closure rather than the variant, so registerCrashlyticsTasks is looked
    // up on the closure and its owner.
    return sites[1].callCurrent(this, project.get(), variantState);
  }

  public Project getProject() {
    $getCallSiteArray();
    return ((Project) ScriptBytecodeAdapter.castToType(project.get(), Project.class));
  }
}
