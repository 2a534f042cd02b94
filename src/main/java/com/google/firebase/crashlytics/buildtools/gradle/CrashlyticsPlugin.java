package com.google.firebase.crashlytics.buildtools.gradle;

import com.google.firebase.crashlytics.buildtools.Buildtools;
import com.google.firebase.crashlytics.buildtools.CrashlyticsOptions;
import com.google.firebase.crashlytics.buildtools.gradle.tasks.GenerateSymbolFileTask;
import com.google.firebase.crashlytics.buildtools.gradle.tasks.InjectMappingFileIdTask;
import com.google.firebase.crashlytics.buildtools.gradle.tasks.UploadMappingFileTask;
import com.google.firebase.crashlytics.buildtools.gradle.tasks.UploadSymbolFileTask;
import com.google.firebase.crashlytics.buildtools.log.CrashlyticsLogger;

import groovy.lang.Closure;
import groovy.lang.Reference;
import groovy.transform.Generated;

import java.io.File;
import java.util.List;

import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.GradleException;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.TaskProvider;

public class CrashlyticsPlugin implements Plugin<Project> {
    private static final String SYMBOL_GENERATOR_PROPERTY =
            "com.google.firebase.crashlytics.symbolGenerator";
    private static final String BREAKPAD_BINARY_PROPERTY =
            "com.google.firebase.crashlytics.breakpadBinary";
    private static final String USE_BREAKPAD_PROPERTY = "com.google.firebase.crashlytics.useBreakpad";
    private static final String PLUGIN_ID = "com.google.firebase.crashlytics";
    private static final String CRASHLYTICS_TASK_GROUP = "Firebase Crashlytics";
    private static final String GOOGLE_SERVICES_PLUGIN_ID = "com.google.gms.google-services";
    private static final String DEBUG_LOG_REDIRECT_PROPERTY = "com.google.firebase.crashlytics.logDebug";
    private static boolean suppressWarnings;
    private Object project;
    private Object externalPluginsState;

    // Hooks the upload task into the variant's assemble/bundle tasks when a variant scope exists,
    // otherwise registers the named project task on the variant directly.
    private static void configureTaskDependencies(Object project, Object variant, Object taskProvider, Object hasInferredDependency, Object taskName) {
        try {
            Reference<Object> reassignedTaskProvider = new Reference<>(taskProvider);
            Reference<Object> reassignedHasInferredDependency = new Reference<>(hasInferredDependency);
            List validTaskNames = ScriptBytecodeAdapter.createList(new Object[]{"assembleTask", "bundleTask", "bundleLibraryTask"});
            if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variant, "variantData"), "hasProperty", new Object[]{"scope"}))) {
                Object tasks = ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variant, "variantData"), "scope"), "taskContainer");
                Reference<Object> reassignedTasks = new Reference<>(tasks);

                final class _configureTaskDependencies_closure8 extends Closure implements GeneratedClosure {
                    private Reference taskContainer;
                    private Reference hasInferredDependency;
                    private Reference taskProvider;

                    public _configureTaskDependencies_closure8(Object owner, Object thisObject, Reference taskContainer,
                            Reference hasInferredDependency, Reference taskProvider) {
                        super(owner, thisObject);
                        this.taskContainer = taskContainer;
                        this.hasInferredDependency = hasInferredDependency;
                        this.taskProvider = taskProvider;
                    }

                    public Object doCall(Object it) {
                        try {
                            Object task = ScriptBytecodeAdapter.invokeMethodN(_configureTaskDependencies_closure8.class, taskContainer.get(), "getAt", new Object[]{it});
                            if (DefaultTypeTransformation.booleanUnbox(task)) {
                                return ScriptBytecodeAdapter.invokeMethodN(_configureTaskDependencies_closure8.class, task, "configure",
                                        new Object[]{new CrashlyticsPlugin$_configureTaskDependencies_closure8$_closure13(this,
                                                getThisObject(), hasInferredDependency, taskProvider)});
                            }
                            return null;
                        } catch (Throwable t) {
                            throw rethrow(t);
                        }
                    }
                }

                ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, validTaskNames, "each",
                        new Object[]{new _configureTaskDependencies_closure8(CrashlyticsPlugin.class, CrashlyticsPlugin.class,
                                reassignedTasks, reassignedHasInferredDependency, reassignedTaskProvider)});
                return;
            }
            if (DefaultTypeTransformation.booleanUnbox(!DefaultTypeTransformation.booleanUnbox(reassignedHasInferredDependency.get()))) {
                throw new GradleException(("The Firebase Crashlytics mappingFile parameter is incompatible with the Android Gradle Plugin 4.1+\n" + "and will be removed in future versions of the Firebase Crashlytics Gradle plugin.\n") + "Please contact https://firebase.google.com/support/troubleshooter/contact if you have additional questions.", null);
            }
            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, variant, "register", new Object[]{ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, String.valueOf(taskName))});
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public CrashlyticsPlugin() {

    }

    private void configureExtension() {
        try {
            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "android"), "defaultConfig"), "extensions"), "create",
                    new Object[]{ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, CrashlyticsExtension.class, "EXTENSION_NAME"), CrashlyticsExtension.class, project});

            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "android"), "defaultConfig"), "firebaseCrashlytics"), "extensions"), "create",
                    new Object[]{"symbolGenerator", CrashlyticsExtension.SymbolGenerator.class});

            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "android"), "buildTypes"), "all", new Object[]{new CrashlyticsPlugin$_configureExtension_closure2(this, this)});
            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "android"), "productFlavors"), "all", new Object[]{new CrashlyticsPlugin$_configureExtension_closure3(this, this)});
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void configureUploadTask(ProjectVariantState.Provider variantProvider, TaskProvider<InjectMappingFileIdTask> injectTaskProvider) {
        try {
            Reference<TaskProvider<InjectMappingFileIdTask>> reassignedInjectTaskProvider = new Reference<>(injectTaskProvider);
            Object variant = ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedVariant");
            Reference<Object> reassignedVariant = new Reference<>(variant);
            Object uploadTaskName = ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, UploadMappingFileTask.class, "getTaskName", new Object[]{taskAffixForVariant(reassignedVariant.get())});
            boolean legacyEnabled;
            Reference<Object> artifactType = new Reference<>(null);
            Reference<Object> mappingFileProvider = new Reference<>(null);
            String mappingFile = ShortTypeHandling.castToString(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedExtension"), "mappingFile"));
            Reference<String> reassignedMappingFile = new Reference<>(mappingFile);
            if (!DefaultTypeTransformation.booleanUnbox(reassignedMappingFile.get())) {
                if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, reassignedVariant.get(), "metaClass"), "respondsTo", new Object[]{reassignedVariant.get(), "getMappingFileProvider"}))) {
                    mappingFileProvider.set(ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, reassignedVariant.get(), "getMappingFileProvider"), Provider.class));
                    legacyEnabled = true;
                } else {
                    Class artifactClass = Class.forName("com.android.build.gradle.internal.scope.InternalArtifactType");
                    artifactType.set(artifactClass);
                    if (!(DefaultTypeTransformation.booleanUnbox(artifactClass)
                            && DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, reassignedVariant.get(), "metaClass"), "respondsTo", new Object[]{reassignedVariant.get(), "getFinalArtifact", artifactType.get()}))
                            && DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, artifactType.get(), "metaClass"), "getMetaProperty", new Object[]{"APK_MAPPING"})))) {
                        legacyEnabled = false;
                    } else {
                        mappingFileProvider.set(ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, project, "provider", new Object[]{new CrashlyticsPlugin$_configureUploadTask_closure6(this, this, reassignedVariant, artifactType)}), Provider.class));
                        legacyEnabled = true;
                    }
                }
            } else {
                mappingFileProvider.set(ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, project, "provider", new Object[]{new CrashlyticsPlugin$_configureUploadTask_closure5(this, this, reassignedMappingFile)}), Provider.class));
                legacyEnabled = false;
            }
            if (!DefaultTypeTransformation.booleanUnbox(mappingFileProvider.get())) {
                ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, Buildtools.class, "logW", new Object[]{getClass().getName() + " could not resolve mapping file provider", null});
                return;
            }
            TaskProvider uploadTaskProvider = (TaskProvider) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "tasks"), "register", new Object[]{uploadTaskName, UploadMappingFileTask.class}), TaskProvider.class);
            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, uploadTaskProvider, "configure", new Object[]{new CrashlyticsPlugin$_configureUploadTask_closure7(this, this, reassignedInjectTaskProvider, mappingFileProvider, reassignedVariant)});
            configureTaskDependencies(project, reassignedVariant.get(), uploadTaskProvider, Boolean.valueOf(legacyEnabled), uploadTaskName);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static DirectoryProperty getCrashlyticsBuildDir(Object project, Object group) {
        try {
            Provider dirProvider = (Provider) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "layout"), "buildDirectory"), "dir", new Object[]{"crashlytics" + File.separator + group}), Provider.class);
            return (DirectoryProperty) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "objects"), "directoryProperty"), "value", new Object[]{dirProvider}), DirectoryProperty.class);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static TaskProvider getNdkDependencyOrNull(Object project, Object variant, Object variantName) {
        try {
            if (!DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variant, "externalNativeBuildProviders"), "getAt", new Object[]{Integer.valueOf(0)}))) {
                Buildtools.logD("No ExternalNativeBuildTasks found for project " + ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, project, "getDisplayName") + ", variant " + variantName);
                return null;
            }

            String stripTask = "strip" + variantName + "DebugSymbols";
            Object stripTaskProvider;
            try {
                stripTaskProvider = ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, project, "getTasks"), "named", new Object[]{stripTask});
            } catch (Exception e) {
                // Older Android Gradle Plugin versions use a different strip task name.
                stripTask = "transformNativeLibsWithStripDebugSymbolFor" + variantName;
                stripTaskProvider = ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, project, "getTasks"), "named", new Object[]{stripTask});
            }
            Buildtools.logD("Found strip debug symbols task for project " + ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, project, "getDisplayName") + ", variant " + variantName + ": '" + stripTask + "'");
            return (TaskProvider) ScriptBytecodeAdapter.castToType(stripTaskProvider, TaskProvider.class);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private boolean isObfuscating(ProjectVariantState.Provider variantProvider) {
        try {
            return DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, externalPluginsState, "dexguardPresent")) ? true : DefaultTypeTransformation.castToBoolean(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, variantProvider, "get"), "agpObfuscationEnabled"));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static RegularFileProperty resolveBreakpadBinaryProperty(ProjectVariantState.Provider variantProvider) {
        try {
            RegularFileProperty breakpadBinaryFile = (RegularFileProperty) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedProject"), "objects"), "fileProperty"), RegularFileProperty.class);
            Object breakpadPath = ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedProject"), "findProperty", new Object[]{BREAKPAD_BINARY_PROPERTY});
            if (DefaultTypeTransformation.booleanUnbox(breakpadPath)) {
                Buildtools.logD("Resolving breakpad binary via properties: " + breakpadPath);
                File breakpadBinary = new File(ShortTypeHandling.castToString(breakpadPath));
                // Relative paths are resolved against the root project directory.
                if (!breakpadBinary.isAbsolute()) {
                    breakpadBinary = (File) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeNewN(CrashlyticsPlugin.class, File.class, new Object[]{ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedProject"), "rootDir"), ShortTypeHandling.castToString(breakpadPath)}), File.class);
                }
                breakpadBinaryFile.set(breakpadBinary);
            } else {
                if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedExtension"), "symbolGeneratorExtension"), "breakpadBinary"))) {
                    File breakpadBinary = (File) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedExtension"), "symbolGeneratorExtension"), "breakpadBinary"), File.class);
                    Buildtools.logD("Resolving breakpad binary via extension: " + breakpadBinary);
                    breakpadBinaryFile.set(breakpadBinary);
                }
            }
            return breakpadBinaryFile;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static String resolveSymbolGeneratorProperty(ProjectVariantState.Provider variantProvider) {
        try {
            if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedProject"), "hasProperty", new Object[]{USE_BREAKPAD_PROPERTY}))) {
                throw new IllegalArgumentException((USE_BREAKPAD_PROPERTY + " is deprecated; ") + ("use " + SYMBOL_GENERATOR_PROPERTY + "=breakpad instead."));
            }
            String generatorType = ShortTypeHandling.castToString(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedProject"), "findProperty", new Object[]{SYMBOL_GENERATOR_PROPERTY}));
            if (DefaultTypeTransformation.booleanUnbox(generatorType)) {
                Buildtools.logD("Resolved symbol generator via properties: " + generatorType);
                return generatorType;
            }
            generatorType = ShortTypeHandling.castToString(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedExtension"), "symbolGeneratorExtension"), "symbolGeneratorType"));
            if (DefaultTypeTransformation.booleanUnbox(generatorType)) {
                Buildtools.logD("Resolved symbol generator via extension: " + generatorType);
                return generatorType;
            }
            return ShortTypeHandling.castToString(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, CrashlyticsOptions.class, "SYMBOL_GENERATOR_DEFAULT"));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static String taskAffixForVariant(Object variant) {
        try {
            return ShortTypeHandling.castToString(ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variant, "name"), "capitalize"));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void apply(Project project) {
        try {
            Reference<Project> reassignedProject = new Reference<>(project);
            this.project = reassignedProject.get();
            configureBuildtools();
            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, reassignedProject.get().getPluginManager(), "withPlugin", new Object[]{"com.android.application", new CrashlyticsPlugin$_apply_closure1(this, this, reassignedProject)});
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void configureBuildtools() {
        try {
            Object logLevelProperty = ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, this.project, "findProperty", new Object[]{DEBUG_LOG_REDIRECT_PROPERTY});
            String logLevel = ShortTypeHandling.castToString(!DefaultTypeTransformation.booleanUnbox(logLevelProperty) ? "DEBUG" : logLevelProperty);
            Buildtools.setLogger(new CrashlyticsGradleLogger(CrashlyticsLogger.Level.valueOf(logLevel)));
            Buildtools.logD("Configuring " + PLUGIN_ID + " for " + ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, this.project, "displayName"));
            Package pkg = getClass().getPackage();
            Buildtools.getInstance().setBuildtoolsClientInfo(pkg.getImplementationTitle(), pkg.getImplementationVersion());
            Object suppressWarningsProperty = ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, this.project, "findProperty", new Object[]{"com.google.firebase.crashlytics.suppressWarnings"});
            suppressWarnings = DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, Boolean.class, "parseBoolean", new Object[]{!DefaultTypeTransformation.booleanUnbox(suppressWarningsProperty) ? "false" : suppressWarningsProperty}));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void registerCrashlyticsTasks(Project project, ProjectVariantState.Provider variantProvider) {
        try {
            Reference<ProjectVariantState.Provider> reassignedVariantProvider = new Reference<>(variantProvider);
            String variantName = taskAffixForVariant(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, reassignedVariantProvider.get(), "providedVariant"));
            StringBuilder b = new StringBuilder("Registering Crashlytics tasks for " + project.getDisplayName() + ", variant " + variantName + ": ");
            Reference<StringBuilder> reassignedStringBuilder = new Reference<>(b);
            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, CrashlyticsExtension.class, "EXTENSION_PROPERTIES"), "each",
                    new Object[]{new CrashlyticsPlugin$_registerCrashlyticsTasks_closure4(this, this, reassignedStringBuilder, reassignedVariantProvider)});
            Buildtools.logD(reassignedStringBuilder.get().toString());
            registerMappingFileTasks(variantName, reassignedVariantProvider.get());
            registerNdkTasks(variantName, reassignedVariantProvider.get());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    public void registerMappingFileTasks(String variantName, ProjectVariantState.Provider variantProvider) {
        try {
            boolean mappingFileUploadEnabled = ScriptBytecodeAdapter.compareEqual(ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedExtension"), "mappingFileUploadEnabled"), null)
                    ? isObfuscating(variantProvider)
                    : DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, Boolean.class, "valueOf", new Object[]{ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedExtension"), "mappingFileUploadEnabled")}));
            Object reassignedProject = ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedProject");
            String mappingFileId = ShortTypeHandling.castToString(mappingFileUploadEnabled ? Buildtools.getInstance().generateMappingFileId() : Buildtools.DUMMY_MAPPING_ID);
            Buildtools.logD("Mapping File Upload Enabled: " + mappingFileUploadEnabled + "; id: " + mappingFileId);
            Provider injectMappingFileIdTaskProvider = (Provider) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, InjectMappingFileIdTask.class, "registerAndConfigure", new Object[]{reassignedProject, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, variantProvider, "providedVariant"), mappingFileId}), Provider.class);
            if (mappingFileUploadEnabled) {
                configureUploadTask(variantProvider, (TaskProvider<InjectMappingFileIdTask>) injectMappingFileIdTaskProvider);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void registerNdkTasks(String variantName, ProjectVariantState.Provider variantProvider) {
        try {
            Reference<ProjectVariantState.Provider> reassignedVariantProvider = new Reference<>(variantProvider);
            Object uploadEnabledSetting = ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, reassignedVariantProvider.get(), "providedExtension"), "nativeSymbolUploadEnabled");
            boolean nativeSymbolUploadEnabled = DefaultTypeTransformation.booleanUnbox(!DefaultTypeTransformation.booleanUnbox(uploadEnabledSetting) ? Boolean.FALSE : uploadEnabledSetting);
            Buildtools.logD("Crashlytics native symbol uploading enabled: " + nativeSymbolUploadEnabled);
            if (!(nativeSymbolUploadEnabled)) {
                return;
            }
            String generateTaskName = ShortTypeHandling.castToString(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, GenerateSymbolFileTask.class, "getTaskName", new Object[]{variantName}));
            TaskProvider dependencyTask = getNdkDependencyOrNull(project, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, reassignedVariantProvider.get(), "providedVariant"), variantName);
            if (!(DefaultTypeTransformation.booleanUnbox(dependencyTask))) {
                if (ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, reassignedVariantProvider.get(), "providedExtension"), "unstrippedNativeLibsDir") == null) {
                    throw new GradleException(((("Crashlytics could not determine unstripped " + ("native library directories for " + ScriptBytecodeAdapter.invokeMethod0(CrashlyticsPlugin.class, project, "getDisplayName") + ", ")) + ("variant " + variantName + ". These are required for generating symbol files ") + "when NDK build tasks cannot be automatically inferred. Please specify ") + (ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, CrashlyticsExtension.class, "EXT_UNSTRIPPED_NATIVE_LIBS_DIR") + " in the ")) + (ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, CrashlyticsExtension.class, "EXTENSION_NAME") + " extension."));
                }
                Buildtools.logI(((("Crashlytics could not find NDK build tasks on" + "which to depend. If the libraries found in ") + ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, CrashlyticsExtension.class, "EXT_UNSTRIPPED_NATIVE_LIBS_DIR") + " will be modified during this build, you may need ") + "to manually enforce task dependencies for ") + generateTaskName);
            }
            TaskProvider generateTaskProvider = (TaskProvider) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, GenerateSymbolFileTask.class, "registerAndConfigure", new Object[]{project, reassignedVariantProvider.get()}), TaskProvider.class);
            Reference<TaskProvider> reassignedGenerateTaskProvider = new Reference<>(generateTaskProvider);
            String uploadTaskName = ShortTypeHandling.castToString(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, UploadSymbolFileTask.class, "getTaskName", new Object[]{variantName}));
            TaskProvider uploadTaskProvider = (TaskProvider) ScriptBytecodeAdapter.castToType(ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, ScriptBytecodeAdapter.getProperty(CrashlyticsPlugin.class, project, "tasks"), "register", new Object[]{uploadTaskName, UploadSymbolFileTask.class}), TaskProvider.class);
            Object generatorType = resolveSymbolGeneratorProperty(reassignedVariantProvider.get());
            Reference<Object> reassignedGeneratorType = new Reference<>(generatorType);
            ScriptBytecodeAdapter.invokeMethodN(CrashlyticsPlugin.class, uploadTaskProvider, "configure", new Object[]{new CrashlyticsPlugin$_registerNdkTasks_closure9(this, this, reassignedGenerateTaskProvider, reassignedVariantProvider, reassignedGeneratorType)});
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public Object getExternalPluginsState() {
        return externalPluginsState;
    }

    @Generated
    public void setExternalPluginsState(Object value) {
        externalPluginsState = value;
    }

    @Generated
    public Object getProject() {
        return project;
    }

    @Generated
    public void setProject(Object value) {
        project = value;
    }

    @Generated
    public static boolean getSuppressWarnings() {
        return CrashlyticsPlugin.suppressWarnings;
    }

    @Generated
    public static void setSuppressWarnings(boolean value) {
        CrashlyticsPlugin.suppressWarnings = value;
    }

    @Generated
    public static boolean isSuppressWarnings() {
        return CrashlyticsPlugin.suppressWarnings;
    }

    @Generated
    public static String getCRASHLYTICS_TASK_GROUP() {
        return CrashlyticsPlugin.CRASHLYTICS_TASK_GROUP;
    }

    // Rethrows checked exceptions from dynamic Groovy calls without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
