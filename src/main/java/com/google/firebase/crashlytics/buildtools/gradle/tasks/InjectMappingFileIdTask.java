package com.google.firebase.crashlytics.buildtools.gradle.tasks;

import com.google.firebase.crashlytics.buildtools.Buildtools;
import com.google.firebase.crashlytics.buildtools.gradle.CrashlyticsPlugin;

import groovy.lang.Closure;
import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Reference;
import groovy.transform.Generated;
import groovy.transform.Internal;

import java.io.File;
import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.DefaultTask;
import org.gradle.api.Task;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.file.FileCollection;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.OutputFile;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.TaskProvider;

public class InjectMappingFileIdTask extends DefaultTask implements GroovyObject {
    private static SoftReference $callSiteArray;
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;

    @OutputFile
    private final RegularFileProperty resourceFile;

    @Generated
    public final RegularFileProperty getResourceFile() {
        return this.resourceFile;
    }

    private static final String BUILD_RES_RELATIVE_PATH = "generated/crashlytics/res";


    @Generated
    public static String getREGISTER_GENERATED_RES_FOLDERS_METHOD_NAME() {
        return REGISTER_GENERATED_RES_FOLDERS_METHOD_NAME;
    }


    @Generated
    public static String getREGISTER_RES_GENERATING_TASK_METHOD_NAME() {
        return REGISTER_RES_GENERATING_TASK_METHOD_NAME;
    }


    private static final String VALUES_XML_RELATIVE_PATH = "values/com_crashlytics_build_id.xml";

    private static DirectoryProperty getCrashlyticsGeneratedResourceDir(Object project, Object variant) {
        CallSite[] $ca = $getCallSiteArray();
        Provider resDirProvider = (Provider)ScriptBytecodeAdapter.castToType($ca[26].call($ca[27].callGetProperty($ca[28].callGetProperty(project)), $ca[29].call($ca[30].call(BUILD_RES_RELATIVE_PATH, $ca[31].callGetProperty(File.class)), variant)), Provider.class);
        return (DirectoryProperty)ScriptBytecodeAdapter.castToType($ca[32].call($ca[33].call($ca[34].callGetProperty(project)), resDirProvider), DirectoryProperty.class);
    }
    private static final String REGISTER_GENERATED_RES_FOLDERS_METHOD_NAME = "registerGeneratedResFolders";
    private static final String REGISTER_RES_GENERATING_TASK_METHOD_NAME = "registerResGeneratingTask";

    private static File getTargetResDir(Object project, Object variant) {
        CallSite[] $ca = $getCallSiteArray();
        boolean respondsToRegisterGeneratedResFolders = DefaultTypeTransformation.booleanUnbox($ca[46].call($ca[47].callGetProperty(variant), variant, REGISTER_GENERATED_RES_FOLDERS_METHOD_NAME, FileCollection.class));
        boolean respondsToRegisterResGeneratingTask = DefaultTypeTransformation.booleanUnbox($ca[48].call($ca[49].callGetProperty(variant), variant, REGISTER_RES_GENERATING_TASK_METHOD_NAME, Task.class, File[].class));
        Object targetResDir;
        // Variants that can register generated resources use the build dir path; others use the merge resources task output
        if (BytecodeInterface8.isOrigZ() && !__$stMC && !BytecodeInterface8.disabledStandardMetaClass()) {
            if (!(respondsToRegisterGeneratedResFolders || respondsToRegisterResGeneratingTask)) {
                targetResDir = $ca[60].callGetProperty($ca[61].callStatic(InjectMappingFileIdTask.class, variant));
            } else {
                targetResDir = $ca[56].callConstructor(File.class, $ca[57].callConstructor(File.class, ScriptBytecodeAdapter.createPojoWrapper(ShortTypeHandling.castToString($ca[58].callGetProperty(project)), String.class), BUILD_RES_RELATIVE_PATH), $ca[59].callGetProperty(variant));
            }
        } else if (!(respondsToRegisterGeneratedResFolders || respondsToRegisterResGeneratingTask)) {
            targetResDir = $ca[54].callGetProperty($ca[55].callStatic(InjectMappingFileIdTask.class, variant));
        } else {
            targetResDir = $ca[50].callConstructor(File.class, $ca[51].callConstructor(File.class, ScriptBytecodeAdapter.createPojoWrapper(ShortTypeHandling.castToString($ca[52].callGetProperty(project)), String.class), BUILD_RES_RELATIVE_PATH), $ca[53].callGetProperty(variant));
        }
        return (File)ScriptBytecodeAdapter.castToType(targetResDir, File.class);
    }

    public static String getTaskName(String variantSuffix) {
        $getCallSiteArray();
        return ShortTypeHandling.castToString(new GStringImpl(new Object[]{variantSuffix}, new String[]{"injectCrashlyticsMappingFileId", ""}));
    }



    public static TaskProvider<InjectMappingFileIdTask> registerAndConfigure(Object project, Object variant, Object mappingFileIdVal) {
        Reference projectRef = new Reference(project);
        Reference variantRef = new Reference(variant);
        Reference mappingFileIdValRef = new Reference(mappingFileIdVal);
        CallSite[] $ca = $getCallSiteArray();
        Object variantSuffix = $ca[7].call(CrashlyticsPlugin.class, variantRef.get());
        DirectoryProperty crashlyticsResDir = (DirectoryProperty)ScriptBytecodeAdapter.castToType($ca[8].callStatic(InjectMappingFileIdTask.class, projectRef.get(), $ca[9].callGetProperty(variantRef.get())), DirectoryProperty.class);
        RegularFileProperty crashlyticsResFile = (RegularFileProperty)ScriptBytecodeAdapter.castToType($ca[10].call($ca[11].call($ca[12].callGetProperty(projectRef.get())), $ca[13].call(crashlyticsResDir, VALUES_XML_RELATIVE_PATH)), RegularFileProperty.class);
        Reference crashlyticsResFileRef = new Reference(crashlyticsResFile);
        String injectTaskName = ShortTypeHandling.castToString($ca[14].call(InjectMappingFileIdTask.class, variantSuffix));
        TaskProvider resourceInjectorTask = (TaskProvider)ScriptBytecodeAdapter.castToType($ca[15].call($ca[16].callGetProperty(projectRef.get()), injectTaskName, InjectMappingFileIdTask.class), TaskProvider.class);
        $ca[17].call(resourceInjectorTask, new _registerAndConfigure_closure1(InjectMappingFileIdTask.class, InjectMappingFileIdTask.class, crashlyticsResFileRef, mappingFileIdValRef, projectRef, variantRef));
        $ca[18].call(variantRef.get(), $ca[19].call($ca[20].call(projectRef.get(), crashlyticsResDir), resourceInjectorTask));
        return (TaskProvider<InjectMappingFileIdTask>)resourceInjectorTask;
    }

    @Input
    private final Property<String> mappingFileId;


    public InjectMappingFileIdTask() {
        super();
        CallSite[] $ca = $getCallSiteArray();
        this.mappingFileId = (Property)ScriptBytecodeAdapter.castToType($ca[0].call($ca[1].callGetProperty($ca[2].callGroovyObjectGetProperty(this)), String.class), Property.class);
        this.resourceFile = (RegularFileProperty)ScriptBytecodeAdapter.castToType($ca[3].call($ca[4].callGetProperty($ca[5].callGroovyObjectGetProperty(this))), RegularFileProperty.class);
        this.metaClass = $getStaticMetaClass();
        ScriptBytecodeAdapter.setGroovyObjectProperty($ca[6].callGetProperty(CrashlyticsPlugin.class), InjectMappingFileIdTask.class, this, "group");
        ScriptBytecodeAdapter.setGroovyObjectProperty("Injects a mapping file id into the app, used by Crashlytics for deobfuscation.", InjectMappingFileIdTask.class, this, "description");
    }

    @TaskAction
    public Object injectId() {
        CallSite[] $ca = $getCallSiteArray();
        return $ca[21].call($ca[22].call(Buildtools.class), $ca[23].call($ca[24].callGetProperty(this.resourceFile)), $ca[25].call(this.mappingFileId));
    }

    @Generated
    public final Property<String> getMappingFileId() {
        return this.mappingFileId;
    }


    private transient MetaClass metaClass;


    private static CallSiteArray $createCallSiteArray() {
        String[] $ca = new String[62];
        $createCallSiteArray_1($ca);
        return new CallSiteArray(InjectMappingFileIdTask.class, $ca);
    }

    private static void $createCallSiteArray_1(String[] $ca) {
        $ca[0] = "property";
        $ca[1] = "objects";
        $ca[2] = "project";
        $ca[3] = "fileProperty";
        $ca[4] = "objects";
        $ca[5] = "project";
        $ca[6] = "CRASHLYTICS_TASK_GROUP";
        $ca[7] = "taskAffixForVariant";
        $ca[8] = "getCrashlyticsGeneratedResourceDir";
        $ca[9] = "dirName";
        $ca[10] = "value";
        $ca[11] = "fileProperty";
        $ca[12] = "objects";
        $ca[13] = "file";
        $ca[14] = "getTaskName";
        $ca[15] = "register";
        $ca[16] = "tasks";
        $ca[17] = "configure";
        $ca[18] = "registerGeneratedResFolders";
        $ca[19] = "builtBy";
        $ca[20] = "files";
        $ca[21] = "injectMappingFileIdIntoResource";
        $ca[22] = "getInstance";
        $ca[23] = "get";
        $ca[24] = "asFile";
        $ca[25] = "get";
        $ca[26] = "dir";
        $ca[27] = "buildDirectory";
        $ca[28] = "layout";
        $ca[29] = "plus";
        $ca[30] = "plus";
        $ca[31] = "separator";
        $ca[32] = "value";
        $ca[33] = "directoryProperty";
        $ca[34] = "objects";
        $ca[35] = "respondsTo";
        $ca[36] = "providers";
        $ca[37] = "respondsTo";
        $ca[38] = "metaClass";
        $ca[39] = "forUseAtConfigurationTime";
        $ca[40] = "asText";
        $ca[41] = "fileContents";
        $ca[42] = "providers";
        $ca[43] = "getTargetResDir";
        $ca[44] = "file";
        $ca[45] = "<$constructor$>";
        $ca[46] = "respondsTo";
        $ca[47] = "metaClass";
        $ca[48] = "respondsTo";
        $ca[49] = "metaClass";
        $ca[50] = "<$constructor$>";
        $ca[51] = "<$constructor$>";
        $ca[52] = "buildDir";
        $ca[53] = "dirName";
        $ca[54] = "outputDir";
        $ca[55] = "getMergeResourcesTask";
        $ca[56] = "<$constructor$>";
        $ca[57] = "<$constructor$>";
        $ca[58] = "buildDir";
        $ca[59] = "dirName";
        $ca[60] = "outputDir";
        $ca[61] = "getMergeResourcesTask";
    }

    private static CallSite[] $getCallSiteArray() {
        CallSiteArray ca;
        SoftReference cachedSiteArray = InjectMappingFileIdTask.$callSiteArray;
        if (cachedSiteArray == null || (ca = (CallSiteArray)cachedSiteArray.get()) == null) {
            ca = InjectMappingFileIdTask.$createCallSiteArray();
            InjectMappingFileIdTask.$callSiteArray = new SoftReference<CallSiteArray>(ca);
        }
        return ca.array;
    }

    static final class _registerAndConfigure_closure1 extends Closure implements GeneratedClosure {
        private static SoftReference $callSiteArray;
        private static ClassInfo $staticClassInfo;
        public static transient boolean __$stMC;
        private Reference crashlyticsResFile;
        private Reference mappingFileIdVal;
        private Reference project;
        private Reference variant;



        public _registerAndConfigure_closure1(Object owner, Object thisObject, Reference crashlyticsResFile, Reference mappingFileIdVal, Reference project, Reference variant) {
            super(owner, thisObject);
            $getCallSiteArray();
            this.crashlyticsResFile = crashlyticsResFile;
            this.mappingFileIdVal = mappingFileIdVal;
            this.project = project;
            this.variant = variant;
        }

        public MetaClass $getStaticMetaClass() {
            if (_registerAndConfigure_closure1.class != _registerAndConfigure_closure1.class) {
                return ScriptBytecodeAdapter.initMetaClass(this);
            }
            ClassInfo info = $staticClassInfo;
            if (info == null) {
                info = ClassInfo.getClassInfo(_registerAndConfigure_closure1.class);
                $staticClassInfo = info;
            }
            return info.getMetaClass();
        }

        @Generated
        public Object doCall() {
            $getCallSiteArray();
            return this.doCall(null);
        }

        public Object doCall(Object it) {
            CallSite[] $ca = $getCallSiteArray();
            $ca[0].call($ca[1].callGroovyObjectGetProperty(this), this.crashlyticsResFile.get());
            $ca[2].call($ca[3].callGroovyObjectGetProperty(this), this.mappingFileIdVal.get());
            Closure previousMappingFileIdReader = (Closure)ScriptBytecodeAdapter.castToType($ca[4].callCurrent(this, this.project.get(), this.variant.get()), Closure.class);
            Reference previousMappingFileIdReaderRef = new Reference(previousMappingFileIdReader);
            return $ca[5].call($ca[6].callGroovyObjectGetProperty(this), new InjectMappingFileIdTask$_registerAndConfigure_closure1$_closure4(this, this.getThisObject(), previousMappingFileIdReaderRef));
        }

        public RegularFileProperty getCrashlyticsResFile() {
            $getCallSiteArray();
            return (RegularFileProperty)ScriptBytecodeAdapter.castToType(this.crashlyticsResFile.get(), RegularFileProperty.class);
        }

        public Object getMappingFileIdVal() {
            $getCallSiteArray();
            return this.mappingFileIdVal.get();
        }

        public Object getProject() {
            $getCallSiteArray();
            return this.project.get();
        }

        public Object getVariant() {
            $getCallSiteArray();
            return this.variant.get();
        }

        private static CallSiteArray $createCallSiteArray() {
            String[] $ca = new String[7];
            $createCallSiteArray_1($ca);
            return new CallSiteArray(_registerAndConfigure_closure1.class, $ca);
        }

        private static void $createCallSiteArray_1(String[] $ca) {
            $ca[0] = "value";
            $ca[1] = "resourceFile";
            $ca[2] = "value";
            $ca[3] = "mappingFileId";
            $ca[4] = "createPreviousMappingFileIdReader";
            $ca[5] = "upToDateWhen";
            $ca[6] = "outputs";
        }

        private static CallSite[] $getCallSiteArray() {
            CallSiteArray ca;
            SoftReference cachedSiteArray = _registerAndConfigure_closure1.$callSiteArray;
            if (cachedSiteArray == null || (ca = (CallSiteArray)cachedSiteArray.get()) == null) {
                ca = _registerAndConfigure_closure1.$createCallSiteArray();
                _registerAndConfigure_closure1.$callSiteArray = new SoftReference<CallSiteArray>(ca);
            }
            return ca.array;
        }

    }

    public MetaClass $getStaticMetaClass() {
        if (((Object)this).getClass() != InjectMappingFileIdTask.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = $staticClassInfo;
        if (info == null) {
            info = ClassInfo.getClassInfo(((Object)this).getClass());
            $staticClassInfo = info;
        }
        return info.getMetaClass();
    }

    public Closure<String> createPreviousMappingFileIdReader(Object project, Object variant) {
        CallSite[] $ca = $getCallSiteArray();
        // Read through a configuration-time file provider when the Gradle API offers one
        if (DefaultTypeTransformation.booleanUnbox($ca[35].call($ca[36].callGetProperty(project), "fileContents")) && DefaultTypeTransformation.booleanUnbox($ca[37].call($ca[38].callGetProperty(Provider.class), "forUseAtConfigurationTime"))) {
            Object previousMappingFileId = $ca[39].call($ca[40].callGetProperty($ca[41].call($ca[42].callGetProperty(project), this.resourceFile)));
            Reference previousMappingFileIdRef = new Reference(previousMappingFileId);
            return new InjectMappingFileIdTask$_createPreviousMappingFileIdReader_closure2(this, this, previousMappingFileIdRef);
        }

        File buildResDir = (File)ScriptBytecodeAdapter.castToType($ca[43].callStatic(InjectMappingFileIdTask.class, project, variant), File.class);
        File previousMappingFileIdResourceFile = (File)ScriptBytecodeAdapter.castToType($ca[44].call(project, $ca[45].callConstructor(File.class, buildResDir, VALUES_XML_RELATIVE_PATH)), File.class);
        Reference previousMappingFileIdResourceFileRef = new Reference(previousMappingFileIdResourceFile);
        return new InjectMappingFileIdTask$_createPreviousMappingFileIdReader_closure3(this, this, previousMappingFileIdResourceFileRef);
    }

    @Generated
    @Internal
    public MetaClass getMetaClass() {
        MetaClass metaClass = this.metaClass;
        if (metaClass != null) {
            return metaClass;
        }
        return this.metaClass = $getStaticMetaClass();
    }

    @Generated
    @Internal
    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    @Generated
    @Internal
    public Object invokeMethod(String name, Object args) {
        return getMetaClass().invokeMethod(this, name, args);
    }

    @Generated
    @Internal
    public Object getProperty(String name) {
        return getMetaClass().getProperty(this, name);
    }


}
