package com.google.firebase.crashlytics.buildtools.gradle;

import com.google.firebase.crashlytics.buildtools.Buildtools;

import groovy.lang.Closure;
import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.transform.Generated;
import groovy.transform.Internal;
import groovy.util.XmlSlurper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Iterator;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.GradleException;
import org.gradle.api.Project;
import org.gradle.api.UnknownTaskException;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.TaskProvider;

public class GoogleAppIdUtils

  extends Object
  implements GroovyObject {

    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;

    // Advice on plugin order, appended to messages about missing Google Services output.
    private static final Object PLUGIN_ORDER_MSG;

    static {
        try {
            CallSite[] sites = $getCallSiteArray();
            PLUGIN_ORDER_MSG = sites[43]
              .call(sites[44]
                .call(sites[45]
                  .call(sites[46].call("Make sure ", "com.google.gms.google-services is applied BEFORE "),
                    "com.google.firebase.crashlytics. If you are not using the "),
                  "Google Services plugin, you must explicitly declare "),
                "`googleServicesResourceRoot` inputs for Crashlytics upload tasks.");
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private transient MetaClass metaClass;

    public GoogleAppIdUtils () {
        $getCallSiteArray();
        this.metaClass = this.$getStaticMetaClass();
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

    /**
     * Reads google_app_id from the values.xml of an Android resource directory.
     */
    public static String getGoogleAppId (File resourceDir) {
        try {
            CallSite[] sites = $getCallSiteArray();
            File valuesFile = (File) ScriptBytecodeAdapter.castToType(sites[24]
              .callConstructor(File.class, resourceDir, "values/values.xml"), File.class);
            sites[25].call(Buildtools.class, new GStringImpl(new Object[]{sites[26]
              .callGetProperty(valuesFile)}, new String[]{"Looking for Google appId in: ", ""}));
            if (DefaultTypeTransformation.booleanUnbox(sites[27].call(valuesFile)))
            {
                Object resources = sites[28]
                  .call(sites[29].callConstructor(XmlSlurper.class), valuesFile);

                String appId;
                {
                    appId = null;
                    Iterator strings = (Iterator) ScriptBytecodeAdapter.castToType(sites[30]
                      .call(sites[31].callGetProperty(resources)), Iterator.class);
                    while (strings.hasNext())
                      {
                          Object entry = strings.next();
                          if (ScriptBytecodeAdapter.compareEqual(sites[32].call(entry, "@name"), "google_app_id"))
                          {
                              appId = ShortTypeHandling.castToString(sites[33].call(entry));
                              sites[34]
                                .call(Buildtools.class, sites[35].call("Found Google appId: ", appId));
                              break;
                          }

                      }

                }

                if (!DefaultTypeTransformation.booleanUnbox(appId)) {
                    throw (Throwable) sites[40].callConstructor(GradleException.class, sites[41].call("Could not find string resource with ", new GStringImpl(new Object[]{sites[42].callGetProperty(valuesFile)}, new String[]{"name \"google_app_id\" in ", ""})));
                }
                return appId;

            } else
                throw (Throwable) sites[36].callConstructor(GradleException.class, sites[37].call(sites[38].call("Resource file containing the Google ", new GStringImpl(new Object[]{sites[39].callGetProperty(valuesFile)}, new String[]{"appId not found ", ". "})), new GStringImpl(new Object[]{PLUGIN_ORDER_MSG}, new String[]{"", ""})));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Locates the root directory for resources associated with Google Services.
     *
     * @param project  the project the task will run within
     * @param variant  the variant whose Google Services output is located
     */
    public static DirectoryProperty getGoogleServicesResourceRoot (Project project, Object variant) {
        try {
            CallSite[] sites = $getCallSiteArray();
            String googleServicesTaskName = ShortTypeHandling.castToString(new GStringImpl(new Object[]{sites[0]
              .call(sites[1].callGetProperty(variant))}, new String[]{"process", "GoogleServices"}));
            TaskProvider googleServicesTask;
            try {
                googleServicesTask = (TaskProvider) ScriptBytecodeAdapter.castToType(sites[2]
                  .call(sites[3].call(project), googleServicesTaskName), TaskProvider.class);
            } catch (UnknownTaskException e) {
                sites[4].call(Buildtools.class, sites[5].call("Crashlytics could not find Google Services ", new GStringImpl(new Object[]{googleServicesTaskName, PLUGIN_ORDER_MSG}, new String[]{"plugin task: ", ". ", ""})));
                return (DirectoryProperty) ScriptBytecodeAdapter.castToType(sites[6]
                  .call(sites[7].callGetProperty(project)), DirectoryProperty.class);
            }

            // Maps the Google Services task to its intermediate output directory.
            final class GetGoogleServicesResourceRootClosure1 extends Closure
              implements GeneratedClosure {

                public GetGoogleServicesResourceRootClosure1 (Object owner, Object thisObject) {
                    super(owner, thisObject);
                    $getCallSiteArray();
                }

                public MetaClass $getStaticMetaClass () {
                    if (GetGoogleServicesResourceRootClosure1.class != GetGoogleServicesResourceRootClosure1.class) {
                        return ScriptBytecodeAdapter.initMetaClass(this);
                    }
                    ClassInfo info = $staticClassInfo;
                    if (info == null) {
                        info = ClassInfo.getClassInfo(GetGoogleServicesResourceRootClosure1.class);
                        $staticClassInfo = info;
                    }
                    return info.getMetaClass();
                }

                @Generated
                public Object doCall () {
                    $getCallSiteArray();
                    return doCall(null);
                }

                public Object doCall (Object task) {
                    try {
                        return $getCallSiteArray()[0].callGetProperty(task);
                    } catch (Throwable thrown) {
                        throw rethrow$(thrown);
                    }
                }

                private static CallSiteArray $createCallSiteArray () {
                    String[] names = new String[1];
                    $createCallSiteArray_1(names);
                    return new CallSiteArray(GetGoogleServicesResourceRootClosure1.class, names);
                }

                private static void $createCallSiteArray_1 (String[] names) {
                    names[0] = "intermediateDir";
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

            }

            Provider googleServicesResOutDir = (Provider) ScriptBytecodeAdapter.castToType(sites[8]
              .call(googleServicesTask, new GetGoogleServicesResourceRootClosure1(GoogleAppIdUtils.class, GoogleAppIdUtils.class)), Provider.class);
            DirectoryProperty rootDir = (DirectoryProperty) ScriptBytecodeAdapter.castToType(sites[9]
              .call(sites[10].callGetProperty(project)), DirectoryProperty.class);

            if (DefaultTypeTransformation.booleanUnbox(sites[11].call(rootDir, "fileProvider")))
                return (DirectoryProperty) ScriptBytecodeAdapter.castToType(sites[12].call(rootDir, googleServicesResOutDir), DirectoryProperty.class);

            // Without fileProvider, fall back to the plugin's default output path.
            Provider googleServicesResOutDirProvider = (Provider) ScriptBytecodeAdapter.castToType(sites[13]
              .call(sites[14].callGetProperty(sites[15].callGetProperty(project)), new GStringImpl(new Object[]{sites[16]
                .callGetProperty(variant)}, new String[]{"generated/res/google-services/", ""})), Provider.class);

            Object hardcodedPathMessage = sites[19].call("Using hardcoded path for Google Services output, you may need to explicitly ", new GStringImpl(new Object[]{sites[20]
              .call(sites[21].callGetProperty(variant))}, new String[]{"run the `process", "GoogleServices` task. "}));
            sites[17].call(Buildtools.class, sites[18].call(hardcodedPathMessage, new GStringImpl(new Object[]{sites[22]
              .call(googleServicesResOutDirProvider)}, new String[]{"Upgrade to Gradle 6.0+ to avoid this warning. (", ")"})));
            return (DirectoryProperty) ScriptBytecodeAdapter.castToType(sites[23]
              .call(rootDir, googleServicesResOutDirProvider), DirectoryProperty.class);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public MetaClass $getStaticMetaClass () {
        if (this.getClass() != GoogleAppIdUtils.class) {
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
        String[] names = new String[47];
        $createCallSiteArray_1(names);
        return new CallSiteArray(GoogleAppIdUtils.class, names);
    }

    private static void $createCallSiteArray_1 (String[] names) {
        names[0] = "capitalize";
        names[1] = "name";
        names[2] = "named";
        names[3] = "getTasks";
        names[4] = "logW";
        names[5] = "plus";
        names[6] = "directoryProperty";
        names[7] = "objects";
        names[8] = "map";
        names[9] = "directoryProperty";
        names[10] = "objects";
        names[11] = "respondsTo";
        names[12] = "fileProvider";
        names[13] = "dir";
        names[14] = "buildDirectory";
        names[15] = "layout";
        names[16] = "dirName";
        names[17] = "logW";
        names[18] = "plus";
        names[19] = "plus";
        names[20] = "capitalize";
        names[21] = "name";
        names[22] = "get";
        names[23] = "value";
        names[24] = "<$constructor$>";
        names[25] = "logD";
        names[26] = "absolutePath";
        names[27] = "exists";
        names[28] = "parse";
        names[29] = "<$constructor$>";
        names[30] = "iterator";
        names[31] = "string";
        names[32] = "getAt";
        names[33] = "text";
        names[34] = "logD";
        names[35] = "plus";
        names[36] = "<$constructor$>";
        names[37] = "plus";
        names[38] = "plus";
        names[39] = "absolutePath";
        names[40] = "<$constructor$>";
        names[41] = "plus";
        names[42] = "absolutePath";
        names[43] = "plus";
        names[44] = "plus";
        names[45] = "plus";
        names[46] = "plus";
    }

    private static <T extends Throwable> RuntimeException rethrow$ (Throwable thrown) throws T {
        throw (T) thrown;
    }


}
