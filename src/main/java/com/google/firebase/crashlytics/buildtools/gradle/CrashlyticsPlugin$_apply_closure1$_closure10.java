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
import org.gradle.api.Project;

/** Applies the Crashlytics task registration to every application variant. */
public final class CrashlyticsPlugin$_apply_closure1$_closure10 extends Closure implements GeneratedClosure {
  private static SoftReference $callSiteArray;
  private static ClassInfo $staticClassInfo;
  public static transient boolean __$stMC;
  private Reference project;

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[3];
    $createCallSiteArray_1(names);
    return new CallSiteArray(CrashlyticsPlugin$_apply_closure1$_closure10.class, names);
  }

  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "all";
    names[1] = "applicationVariants";
    names[2] = "android";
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

  public CrashlyticsPlugin$_apply_closure1$_closure10(Object _outerInstance, Object _thisObject, Reference project) {
    super(_outerInstance, _thisObject);
    $getCallSiteArray();
    this.project = project;
  }

  public MetaClass $getStaticMetaClass() {
    if (CrashlyticsPlugin$_apply_closure1$_closure10.class != CrashlyticsPlugin$_apply_closure1$_closure10.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    }
    ClassInfo info = $staticClassInfo;
    if (info == null) {
      info = ClassInfo.getClassInfo(CrashlyticsPlugin$_apply_closure1$_closure10.class);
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
    return sites[0].call(sites[1].callGetProperty(sites[2].callGetProperty(project.get())), new CrashlyticsPlugin$_apply_closure1$_closure10$_closure11(this, getThisObject(), project));
  }

  public Project getProject() {
    $getCallSiteArray();
    return ((Project) ScriptBytecodeAdapter.castToType(project.get(), Project.class));
  }
}
