package ru.belrolia.testing;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.inject.Named;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.Sdk;

/**
 * Gives every Robolectric sandbox its own copy of the native engine library: the JDK lets one
 * library file be loaded by one class loader only, and Robolectric makes a class loader per sandbox
 * configuration. Named in META-INF/services/org.robolectric.internal.AndroidSandbox$SdkSandboxClassLoader.
 */
public class JniSdkSandboxClassLoader extends AndroidSandbox.SdkSandboxClassLoader {
    private final Map<String, String> copies = new ConcurrentHashMap<>();

    public JniSdkSandboxClassLoader(
            InstrumentationConfiguration config,
            @Named("runtimeSdk") Sdk runtimeSdk,
            ClassInstrumentor classInstrumentor) {
        super(config, runtimeSdk, classInstrumentor);
    }

    @Override
    protected String findLibrary(String libname) {
        // computeIfAbsent stores nothing when privateCopy returns null (library not on java.library.path):
        // the JDK then does its usual search and throws its usual UnsatisfiedLinkError.
        return copies.computeIfAbsent(libname, JniSdkSandboxClassLoader::privateCopy);
    }

    private static String privateCopy(String libname) {
        String fileName = System.mapLibraryName(libname);
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            if (dir.isEmpty()) {
                continue;
            }
            Path src = Paths.get(dir, fileName);
            if (Files.isRegularFile(src)) {
                try {
                    Path tmpDir = Files.createTempDirectory("robolectric-jni-");
                    Path dst = tmpDir.resolve(fileName);
                    Files.copy(src, dst);
                    tmpDir.toFile().deleteOnExit(); // deleted after the file (reverse order)
                    dst.toFile().deleteOnExit();
                    return dst.toAbsolutePath().toString();
                } catch (IOException e) {
                    throw new UncheckedIOException("cannot copy " + src, e);
                }
            }
        }
        return null;
    }
}
