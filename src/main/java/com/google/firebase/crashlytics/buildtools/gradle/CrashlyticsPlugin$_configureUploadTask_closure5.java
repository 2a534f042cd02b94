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
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;

/** Resolves the declared mapping file into a file collection of the project. */
public final class CrashlyticsPlugin$_configureUploadTask_closure5 extends Closure implements GeneratedClosure {
  private static SoftReference $callSiteArray;
  private static ClassInfo $staticClassInfo;
  public static transient boolean __$stMC;
  private Reference declaredMappingFile;

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[4];
    $createCallSiteArray_1(names);
    return new CallSiteArray(CrashlyticsPlugin$_configureUploadTask_closure5.class, names);
  }

  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "files";
    names[1] = "project";
    names[2] = "file";
    names[3] = "project";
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

  public CrashlyticsPlugin$_configureUploadTask_closure5(Object _outerInstance, Object _thisObject, Reference declaredMappingFile) {
    super(_outerInstance, _thisObject);
    $getCallSiteArray();
    this.declaredMappingFile = declaredMappingFile;
  }

  public MetaClass $getStaticMetaClass() {
    if (CrashlyticsPlugin$_configureUploadTask_closure5.class != CrashlyticsPlugin$_configureUploadTask_closure5.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    }
    ClassInfo info = $staticClassInfo;
    if (info == null) {
      info = ClassInfo.getClassInfo(CrashlyticsPlugin$_configureUploadTask_closure5.class);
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
    return sites[0].call(sites[1].callGroovyObjectGetProperty(this), sites[2].call(sites[3].callGroovyObjectGetProperty(this), declaredMappingFile.get()));
  }

  public String getDeclaredMappingFile() {
    $getCallSiteArray();
    return ShortTypeHandling.castToString(declaredMappingFile.get());
  }
}
