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
import org.gradle.api.GradleException;
import org.gradle.api.Project;

/**
 * Records the external plugin state, rejects library projects, configures the extension and
 * defers the per-variant setup until the project has been evaluated.
 */
public final class CrashlyticsPlugin$_apply_closure1 extends Closure implements GeneratedClosure {
  private static SoftReference $callSiteArray;
  private static ClassInfo $staticClassInfo;
  public static transient boolean __$stMC;
  private Reference project;

  private static CallSiteArray $createCallSiteArray() {
    String[] names = new String[10];
    $createCallSiteArray_1(names);
    return new CallSiteArray(CrashlyticsPlugin$_apply_closure1.class, names);
  }

  private static void $createCallSiteArray_1(String[] names) {
    names[0] = "deriveFrom";
    names[1] = "hasProperty";
    names[2] = "android";
    names[3] = "<$constructor$>";
    names[4] = "plus";
    names[5] = "plus";
    names[6] = "plus";
    names[7] = "plus";
    names[8] = "configureExtension";
    names[9] = "afterEvaluate";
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

  public CrashlyticsPlugin$_apply_closure1(Object _outerInstance, Object _thisObject, Reference project) {
    super(_outerInstance, _thisObject);
    $getCallSiteArray();
    this.project = project;
  }

  public MetaClass $getStaticMetaClass() {
    if (CrashlyticsPlugin$_apply_closure1.class != CrashlyticsPlugin$_apply_closure1.class) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    }
    ClassInfo info = $staticClassInfo;
    if (info == null) {
      info = ClassInfo.getClassInfo(CrashlyticsPlugin$_apply_closure1.class);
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
    try {
      CallSite[] sites = $getCallSiteArray();
      ScriptBytecodeAdapter.setGroovyObjectProperty(sites[0].call(ExternalPluginsState.class, project.get()), CrashlyticsPlugin$_apply_closure1.class, this, "externalPluginsState");
      if (DefaultTypeTransformation.booleanUnbox(sites[1].call(sites[2].callGetProperty(project.get()), "libraryVariants"))) {
        throw (Throwable) sites[3].callConstructor(GradleException.class, sites[4].call(sites[5].call(sites[6].call(sites[7].call("Applying the Firebase Crashlytics plugin ", "to a library project is unsupported. It should only be "), "applied to the application module of your project to "), "enable automatic upload of obfuscation mapping files for "), "your application."));
      }
      sites[8].callCurrent(this);
      return sites[9].call(project.get(), new CrashlyticsPlugin$_apply_closure1$_closure10(this, getThisObject(), project));
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public Project getProject() {
    $getCallSiteArray();
    return ((Project) ScriptBytecodeAdapter.castToType(project.get(), Project.class));
  }

  // Rethrows any throwable without having to declare checked exceptions.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
