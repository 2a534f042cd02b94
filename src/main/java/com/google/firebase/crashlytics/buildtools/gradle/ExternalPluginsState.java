package com.google.firebase.crashlytics.buildtools.gradle;

import groovy.lang.Closure;
import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;
import groovy.transform.Internal;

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
 * Allows us to pass knowledge about whether external plugins have been enabled to our tasks.
 */
public class ExternalPluginsState

  extends Object
  implements GroovyObject {

    private boolean dexguardPresent;
    private boolean libraryProject;

    public ExternalPluginsState () {
        $getCallSiteArray();
        this.metaClass = this.$getStaticMetaClass();
    }

    /**
     * Evaluates the current Project for any state that affects build tasks at configuration time.
     */
    public static ExternalPluginsState deriveFrom (Project project) {
        try {
            final String noAndroidPluginMessage = "Crashlytics was applied to a project without an Android plugin. Please make sure the Crashlytics plugin is applied after the appropriate Android plugin for your project.";
            Reference projectRef = new Reference(project);
            CallSite[] sites = $getCallSiteArray();
            if (!DefaultTypeTransformation.booleanUnbox(sites[0].call((Project) projectRef.get(), "android")))
                throw (Throwable) sites[1].callConstructor(GradleException.class, noAndroidPluginMessage);

            // Body of the `with` closure run against a new ExternalPluginsState.
            final class DeriveFromClosure1 extends Closure
              implements GeneratedClosure {

                public DeriveFromClosure1 (Object owner, Object thisObject, Reference project) {
                    super(owner, thisObject);
                    $getCallSiteArray();
                    this.project = project;
                }

                public MetaClass $getStaticMetaClass () {
                    if (DeriveFromClosure1.class != DeriveFromClosure1.class) {
                        return ScriptBytecodeAdapter.initMetaClass(this);
                    }
                    ClassInfo info = $staticClassInfo;
                    if (info == null) {
                        info = ClassInfo.getClassInfo(DeriveFromClosure1.class);
                        $staticClassInfo = info;
                    }
                    return info.getMetaClass();
                }

                @Generated
                public Object doCall () {
                    $getCallSiteArray();
                    return doCall(null);
                }

                public Object doCall (Object it) {
                    try {
                        final String libraryWarning = "Crashlytics was applied to an android-library project. \nAndroid-library support is currently an incubating feature. \nContact us at https://firebase.google.com/support/troubleshooter/contact with any issues.";
                        CallSite[] closureSites = $getCallSiteArray();
                        ScriptBytecodeAdapter.setGroovyObjectProperty(closureSites[0]
                          .call(closureSites[1]
                            .call(project.get()), "dexguard"),
                          DeriveFromClosure1.class,
                          this,
                          "dexguardPresent");
                        ScriptBytecodeAdapter.setGroovyObjectProperty(closureSites[2]
                          .call(closureSites[3]
                            .call(project.get()), "android-library"),
                          DeriveFromClosure1.class,
                          this,
                          "libraryProject");
                        if (DefaultTypeTransformation.booleanUnbox(closureSites[4].callGroovyObjectGetProperty(this)))
                            closureSites[5].call(closureSites[6].callGetProperty(project.get()), libraryWarning);
                        return it;
                    } catch (Throwable thrown) {
                        throw rethrow$(thrown);
                    }
                }

                public Project getProject () {
                    try {
                        $getCallSiteArray();
                        return (Project) ScriptBytecodeAdapter.castToType(project.get(), Project.class);
                    } catch (Throwable thrown) {
                        throw rethrow$(thrown);
                    }
                }

                private static CallSiteArray $createCallSiteArray () {
                    String[] names = new String[7];
                    $createCallSiteArray_1(names);
                    return new CallSiteArray(DeriveFromClosure1.class, names);
                }

                private static void $createCallSiteArray_1 (String[] names) {
                    names[0] = "hasPlugin";
                    names[1] = "getPlugins";
                    names[2] = "hasPlugin";
                    names[3] = "getPlugins";
                    names[4] = "libraryProject";
                    names[5] = "warn";
                    names[6] = "logger";
                }

                private static CallSite[] $getCallSiteArray () {
                    SoftReference reference = $callSiteArray;
                    CallSiteArray array;
                    if (reference == null || (array = (CallSiteArray) reference.get()) == null) {
                        array = $createCallSiteArray();
                        $callSiteArray = new SoftReference<>(array);
                    }
                    return array.array;
                }

                private static SoftReference $callSiteArray;
                private static ClassInfo $staticClassInfo;
                public static transient boolean __$stMC;
                private Reference project;


            }

            return (ExternalPluginsState) ScriptBytecodeAdapter.castToType(sites[2]
              .call(sites[3]
                .callConstructor(ExternalPluginsState.class), new DeriveFromClosure1(ExternalPluginsState.class, ExternalPluginsState.class, projectRef)), ExternalPluginsState.class);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public MetaClass $getStaticMetaClass () {
        if (this.getClass() != ExternalPluginsState.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = $staticClassInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(this.getClass());
            $staticClassInfo = info;
        }
        return info.getMetaClass();
    }

    @Generated
    public boolean getDexguardPresent () {
        return dexguardPresent;
    }

    @Generated
    public boolean getLibraryProject () {
        return libraryProject;
    }

    @Generated
    public boolean isDexguardPresent () {
        return dexguardPresent;
    }

    @Generated
    public boolean isLibraryProject () {
        return libraryProject;
    }

    @Generated
    public void setDexguardPresent (boolean dexguardPresent) {
        this.dexguardPresent = dexguardPresent;
    }

    @Generated
    public void setLibraryProject (boolean libraryProject) {
        this.libraryProject = libraryProject;
    }

    @Generated
    @Internal
    public MetaClass getMetaClass () {
        MetaClass metaClass = this.metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        return this.metaClass = $getStaticMetaClass();
    }

    @Generated
    @Internal
    public Object getProperty (String name) {
        return getMetaClass().getProperty(this, name);
    }

    @Generated
    @Internal
    public Object invokeMethod (String name, Object args) {
        return ((MetaClass) this.getMetaClass()).invokeMethod(this, name, args);
    }

    @Generated
    @Internal
    public void setMetaClass (MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    @Generated
    @Internal
    public void setProperty (String name, Object value) {
        getMetaClass().setProperty(this, name, value);
    }

    private static CallSiteArray $createCallSiteArray () {
        String[] names = new String[4];
        $createCallSiteArray_1(names);
        return new CallSiteArray(ExternalPluginsState.class, names);
    }

    private static void $createCallSiteArray_1 (String[] names) {
        names[0] = "hasProperty";
        names[1] = "<$constructor$>";
        names[2] = "with";
        names[3] = "<$constructor$>";
    }

    private static CallSite[] $getCallSiteArray () {
        SoftReference reference = $callSiteArray;
        CallSiteArray array;
        if (reference == null || (array = (CallSiteArray) reference.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference<>(array);
        }
        return array.array;
    }

    private static <T extends Throwable> RuntimeException rethrow$ (Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static transient boolean __$stMC;
    private static ClassInfo $staticClassInfo;
    private static SoftReference $callSiteArray;
    private transient MetaClass metaClass;
}
