package com.google.firebase.crashlytics.buildtools.gradle;

import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

/**
 * Makes the given task depend on the provided task when the dependency is inferred, and
 * otherwise has it finalized by the provided task.
 */
public final class CrashlyticsPlugin$_configureTaskDependencies_closure8$_closure13 extends Closure implements GeneratedClosure {
  private static SoftReference $callSiteArray;
  private static ClassInfo $staticClassInfo;
  public static transient boolean __$stMC;
  private Reference hasInferredDependency;
  private Reference taskProvider;

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[2];
    $createCallSiteArray_1(names);
    return new CallSiteArray(CrashlyticsPlugin$_configureTaskDependencies_closure8$_closure13.class, names);
  }

  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "dependsOn";
    names[1] = "finalizedBy";
  }

  private static CallSite[] $getCallSiteArray() {
    SoftReference reference = $callSiteArray;
    CallSiteArray array;
    if (reference == null || (array = (CallSiteArray) reference.get()) == null) {
      array = $createCallSiteArray();
      $callSiteArray = new SoftReference<>(array);
    }
    return array.array;
  }

  public CrashlyticsPlugin$_configureTaskDependencies_closure8$_closure13(Object _outerInstance, Object _thisObject, Reference hasInferredDependency, Reference taskProvider) {
    super(_outerInstance, _thisObject);
    $getCallSiteArray();
    this.hasInferredDependency = hasInferredDependency;
    this.taskProvider = taskProvider;
  }

  public MetaClass $getStaticMetaClass() {
    if (CrashlyticsPlugin$_configureTaskDependencies_closure8$_closure13.class != CrashlyticsPlugin$_configureTaskDependencies_closure8$_closure13.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    }
    ClassInfo info = $staticClassInfo;
    if (info == null) {
      info = ClassInfo.getClassInfo(CrashlyticsPlugin$_configureTaskDependencies_closure8$_closure13.class);
      $staticClassInfo = info;
    }
    return info.getMetaClass();
  }

  @Generated
  public Object doCall() {
    $getCallSiteArray();
    return doCall(null);
  }

  public Object doCall(Object it) {
    CallSite[] sites = $getCallSiteArray();
    if (DefaultTypeTransformation.booleanUnbox(hasInferredDependency.get())) {
      return sites[0].call(it, taskProvider.get());
    } else {
      return sites[1].call(it, taskProvider.get());
    }
  }

  public Object getHasInferredDependency() {
    $getCallSiteArray();
    return hasInferredDependency.get();
  }

  public Object getTaskProvider() {
    $getCallSiteArray();
    return taskProvider.get();
  }
}
