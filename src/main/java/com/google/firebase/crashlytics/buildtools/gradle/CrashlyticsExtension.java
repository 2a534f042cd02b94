/*
 * Builds the firebaseCrashlytics settings object for a Gradle project and merges per-variant
 * copies of it. Build scripts fill it through the setters, symbolGenerator(Closure) and the nested
 * SymbolGenerator. createMergedVariantExtension starts from a fresh instance and overlays the
 * template's extension, then the variant's build type extension, then each product flavor's
 * extension, one dimension at a time. At each step applyExtension copies only non-null properties,
 * so later layers override earlier ones; FlavorMatchClosure performs the per-flavor step.
 */
package com.google.firebase.crashlytics.buildtools.gradle;

import com.google.firebase.crashlytics.buildtools.CrashlyticsOptions;

import groovy.lang.Closure;
import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Reference;

import java.io.File;

import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.InvokerHelper;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.gradle.api.Project;

public class CrashlyticsExtension implements GroovyObject {
  private static final String EXTENSION_NAME = "firebaseCrashlytics";
  private static final String EXT_STRIPPED_NATIVE_LIBS_DIR = "strippedNativeLibsDir";
  private static final String EXT_UNSTRIPPED_NATIVE_LIBS_DIR = "unstrippedNativeLibsDir";
  private static final Object EXT_SYMBOL_GENERATOR = "symbolGeneratorExtension";
  /**
   * Properties that applyExtension copies between layers; each must match a bean property of this
   * class so that setProperty can resolve it.
   */
  private static final String[] EXTENSION_PROPERTIES =
      new String[]{
        "mappingFile",
        "mappingFileUploadEnabled",
        "nativeSymbolUploadEnabled",
        EXT_UNSTRIPPED_NATIVE_LIBS_DIR,
        EXT_STRIPPED_NATIVE_LIBS_DIR,
        (String) EXT_SYMBOL_GENERATOR,
      };

  /**
   * Holds the chosen symbol generator type and, for breakpad, its binary; csym() and breakpad()
   * each overwrite the type, so the last call in the script wins.
   */
  public static class SymbolGenerator implements GroovyObject {
    private String symbolGeneratorType;
    private File breakpadBinary;
    private transient MetaClass metaClass;

    public SymbolGenerator() {
      metaClass = InvokerHelper.getMetaClass(getClass());
    }

    public void csym() {
      this.symbolGeneratorType = CrashlyticsOptions.SYMBOL_GENERATOR_CSYM;
    }

    public void breakpad() {
      this.symbolGeneratorType = CrashlyticsOptions.SYMBOL_GENERATOR_BREAKPAD;
    }

    public void breakpad(Closure closure) {
      breakpad();
      closure.call();
    }

    public void binary(File binary) {
      this.breakpadBinary = binary;
    }

    /**
     * The path is kept as given; a relative one is resolved by File against the JVM working
     * directory, not the project directory.
     */
    public void binary(String binary) {
      this.breakpadBinary = new File(binary);
    }

    public File getBreakpadBinary() {
      return breakpadBinary;
    }

    public void setBreakpadBinary(File breakpadBinary) {
      this.breakpadBinary = breakpadBinary;
    }

    public String getSymbolGeneratorType() {
      return symbolGeneratorType;
    }

    public void setSymbolGeneratorType(String symbolGeneratorType) {
      this.symbolGeneratorType = symbolGeneratorType;
    }

    /**
     * Recreates the meta class when the transient field is null, for example after
     * deserialization, so that property and method dispatch below never works with null.
     */
    public MetaClass getMetaClass() {
      if (metaClass != null) {
        return metaClass;
      }
      return metaClass = InvokerHelper.getMetaClass(getClass());
    }

    public void setMetaClass(MetaClass metaClass) {
      this.metaClass = metaClass;
    }

    public Object getProperty(String property) {
      return getMetaClass().getProperty(this, property);
    }

    public void setProperty(String property, Object value) {
      getMetaClass().setProperty(this, property, value);
    }

    public Object invokeMethod(String name, Object args) {
      return getMetaClass().invokeMethod(this, name, args);
    }
  }

  private String mappingFile;
  private Boolean mappingFileUploadEnabled;
  private Boolean nativeSymbolUploadEnabled;
  private Object unstrippedNativeLibsDir;
  private String strippedNativeLibsDir;
  private SymbolGenerator symbolGeneratorExtension;
  private transient MetaClass metaClass;

  /**
   * Needed by symbolGenerator(Closure), which configures through project.configure.
   */
  private Project project;

  public CrashlyticsExtension(Project project) {
    this.project = project;
    symbolGeneratorExtension = new SymbolGenerator();
    metaClass = InvokerHelper.getMetaClass(getClass());
  }

  /**
   * Creates a fresh SymbolGenerator and discards any earlier one, then lets Gradle apply the
   * closure to it; a script that calls this twice keeps only the second block.
   */
  public SymbolGenerator symbolGenerator(Closure closure) {
    symbolGeneratorExtension = new SymbolGenerator();
    project.configure(symbolGeneratorExtension, closure);

    return symbolGeneratorExtension;
  }

  /**
   * Groovy truth makes a null template a no-op. Each listed property is read and, if non-null, set
   * here through the meta class, so values left unset in a later layer keep the earlier ones.
   * Example: template mappingFile "a", build type mappingFile null, result "a".
   */
  private void applyExtension(Object customTemplate) {
    if (DefaultTypeTransformation.booleanUnbox(customTemplate)) {
      for (String property : EXTENSION_PROPERTIES) {
        if (InvokerHelper.getProperty(customTemplate, property) != null) {
          // Because the constructor always creates a SymbolGenerator, a source that is a
          // CrashlyticsExtension always replaces symbolGeneratorExtension here.
          setProperty(property, InvokerHelper.getProperty(customTemplate, property));
        }
      }
    }
  }

  private static CrashlyticsExtension createDefaultExtension(Project project) {
    return new CrashlyticsExtension(project);
  }

  /**
   * The parameters are untyped so that Groovy-side callers can pass Gradle and Android objects;
   * project is cast to Project, and each call returns a new instance.
   */
  public static CrashlyticsExtension createMergedVariantExtension(
      Object project, Object customTemplate, final Object variant) {
    CrashlyticsExtension merged = createDefaultExtension((Project) project);
    // The template layer is applied only when the template exists and its firebaseCrashlytics
    // extension is Groovy-true.
    if (DefaultTypeTransformation.booleanUnbox(customTemplate)
        && DefaultTypeTransformation.booleanUnbox(
            InvokerHelper.getProperty(
                InvokerHelper.getProperty(customTemplate, "extensions"),
                CrashlyticsExtension.EXTENSION_NAME))) {
      merged.applyExtension(
          InvokerHelper.getProperty(
              InvokerHelper.getProperty(customTemplate, "extensions"),
              CrashlyticsExtension.EXTENSION_NAME));
    }

    // Applied after the template, so non-null build type values win over the template's.
    if (DefaultTypeTransformation.booleanUnbox(
        InvokerHelper.getProperty(
            InvokerHelper.getProperty(InvokerHelper.getProperty(variant, "buildType"), "extensions"),
            CrashlyticsExtension.EXTENSION_NAME))) {
      merged.applyExtension(
          InvokerHelper.getProperty(
              InvokerHelper.getProperty(InvokerHelper.getProperty(variant, "buildType"), "extensions"),
              CrashlyticsExtension.EXTENSION_NAME));
    }

    // A null or empty list skips all flavor layers.
    Object flavorDimensionList =
        InvokerHelper.getProperty(InvokerHelper.getProperty(project, "android"), "flavorDimensionList");
    if (DefaultTypeTransformation.booleanUnbox(flavorDimensionList)) {
      // Wrapped in a Reference so that it can be handed to FlavorMatchClosure, a separate class,
      // through its constructor.
      final Reference<CrashlyticsExtension> mergedReference = new Reference<>(merged);

      // Applies the extension of every product flavor of the variant that belongs to the dimension.
      final class DimensionClosure extends Closure<Object> implements GeneratedClosure {
        DimensionClosure() {
          // Owner and this object are the class itself because the enclosing method is static.
          super(CrashlyticsExtension.class, CrashlyticsExtension.class);
        }

        /**
         * Runs a FlavorMatchClosure over every product flavor of the variant; it applies only the
         * flavors whose dimension equals this one.
         */
        public Object doCall(Object dimension) {
          return InvokerHelper.invokeMethod(
              InvokerHelper.getProperty(variant, "productFlavors"),
              "each",
              new FlavorMatchClosure(
                  this, getThisObject(), new Reference<Object>(dimension), mergedReference));
        }
      }

      // Dimensions are walked in reverse, so the first-listed dimension is applied last and wins.
      // Example: with [tier, region], the region flavor is applied first and then the tier flavor;
      // if both set mappingFile, the tier value remains.
      InvokerHelper.invokeMethod(
          InvokerHelper.invokeMethod(flavorDimensionList, "reverse", InvokerHelper.EMPTY_ARGS),
          "each",
          new DimensionClosure());
    }

    return merged;
  }

  /* Public accessors. */
  public String getMappingFile() {
    return mappingFile;
  }

  public void setMappingFile(String mappingFile) {
    this.mappingFile = mappingFile;
  }

  public Boolean getMappingFileUploadEnabled() {
    return mappingFileUploadEnabled;
  }

  public void setMappingFileUploadEnabled(Boolean mappingFileUploadEnabled) {
    this.mappingFileUploadEnabled = mappingFileUploadEnabled;
  }

  public Boolean getNativeSymbolUploadEnabled() {
    return nativeSymbolUploadEnabled;
  }

  public void setNativeSymbolUploadEnabled(Boolean nativeSymbolUploadEnabled) {
    this.nativeSymbolUploadEnabled = nativeSymbolUploadEnabled;
  }

  public String getStrippedNativeLibsDir() {
    return strippedNativeLibsDir;
  }

  public void setStrippedNativeLibsDir(String strippedNativeLibsDir) {
    this.strippedNativeLibsDir = strippedNativeLibsDir;
  }

  public Object getUnstrippedNativeLibsDir() {
    return unstrippedNativeLibsDir;
  }

  public void setUnstrippedNativeLibsDir(Object unstrippedNativeLibsDir) {
    this.unstrippedNativeLibsDir = unstrippedNativeLibsDir;
  }

  public SymbolGenerator getSymbolGeneratorExtension() {
    return symbolGeneratorExtension;
  }

  public void setSymbolGeneratorExtension(SymbolGenerator symbolGeneratorExtension) {
    this.symbolGeneratorExtension = symbolGeneratorExtension;
  }

  public Project getProject() {
    return project;
  }

  public void setProject(Project project) {
    this.project = project;
  }

  public MetaClass getMetaClass() {
    if (metaClass != null) {
      return metaClass;
    }
    return metaClass = InvokerHelper.getMetaClass(getClass());
  }

  public void setMetaClass(MetaClass metaClass) {
    this.metaClass = metaClass;
  }

  public Object getProperty(String property) {
    return getMetaClass().getProperty(this, property);
  }

  public void setProperty(String property, Object value) {
    getMetaClass().setProperty(this, property, value);
  }

  public Object invokeMethod(String name, Object args) {
    return getMetaClass().invokeMethod(this, name, args);
  }

  public static String getEXTENSION_NAME() {
    return EXTENSION_NAME;
  }

  public static Object getEXT_SYMBOL_GENERATOR() {
    return EXT_SYMBOL_GENERATOR;
  }

  public static String getEXT_UNSTRIPPED_NATIVE_LIBS_DIR() {
    return EXT_UNSTRIPPED_NATIVE_LIBS_DIR;
  }

  public static String[] getEXTENSION_PROPERTIES() {
    return EXTENSION_PROPERTIES;
  }

  public static String getEXT_STRIPPED_NATIVE_LIBS_DIR() {
    return EXT_STRIPPED_NATIVE_LIBS_DIR;
  }
}
