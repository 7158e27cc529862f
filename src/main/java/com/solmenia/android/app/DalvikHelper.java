/*
 * Collects the class names of the application's code into a list, then passes each one the filter
 * accepts to the callback, in list order. When the VM name contains Dalvik, the names are the
 * entries of the package's dex file. Otherwise the resource URL of the context's own class leads
 * to the jar or class folder that holds it, and its .class entries are walked. A BreakException
 * thrown by the filter or callback ends the pass quietly; any other failure is rethrown wrapped in
 * a CauseRuntimeException.
 */
package com.solmenia.android.app;

import android.content.Context;

import com.solmenia.core.kernel.KernelLang;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Lists the class names of the application's code.
 */
public class DalvikHelper {

    /**
     * Hands each class name the filter accepts to the callback: the entries of the package's dex
     * on a device, and where the runtime has no dex (a JVM host), the class files of the folder or
     * jar that holds the application's classes.
     */
    @SuppressWarnings("deprecation")
    public static void doScannerFilter(Context context, KernelLang.CallbackBreak<String> callback, KernelLang.FilterTemplate<String> filter) {
        // Every name is gathered before any is filtered, so the jar is already closed when the
        // filter and callback run.
        List<String> classNames = new ArrayList<String>();
        try {
            if (System.getProperty("java.vm.name", "").contains("Dalvik")) {
                DexFile dexFile = new DexFile(context.getPackageCodePath());
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    classNames.add(entries.nextElement());
                }

            } else {
                // The context class as a resource path: com.example.App becomes
                // com/example/App.class. Its location marks the root that holds all the classes.
                String classFile = context.getClass().getName().replace('.', '/') + ".class";
                URL url = context.getClass().getClassLoader().getResource(classFile);
                // Decoding turns escapes such as %20 back into characters, so the path names a
                // real file.
                String path = URLDecoder.decode(url.getPath(), "UTF-8");
                if ("jar".equals(url.getProtocol())) {
                    // A jar URL's path reads file:/x/app.jar!/com/example/App.class, so the text
                    // between the first colon and !/ gives /x/app.jar.
                    JarFile jarFile = new JarFile(path.substring(path.indexOf(':') + 1, path.indexOf("!/")));
                    for (Enumeration<java.util.jar.JarEntry> entries = jarFile.entries(); entries.hasMoreElements(); ) {
                        addClassName(classNames, entries.nextElement().getName());
                    }

                    jarFile.close();

                } else {
                    // Stripping the class's relative path leaves the class root:
                    // /out/classes/com/example/App.class minus com/example/App.class gives
                    // /out/classes/.
                    File root = new File(path.substring(0, path.length() - classFile.length()));
                    // File drops the trailing separator, so the extra 1 skips it and child paths
                    // come out relative, as com/example/App.class.
                    listClassFiles(classNames, root, root.getPath().length() + 1);
                }
            }

            for (String className : classNames) {
                if (filter.doWith(className)) {
                    callback.doWith(className);
                }
            }

        } catch (KernelLang.BreakException e) {

        } catch (Exception e) {
            throw new KernelLang.CauseRuntimeException(e);
        }
    }

    /**
     * Walks the tree depth first and hands each file's path to addClassName, with the root cut off
     * and separators turned to '/'.
     */
    private static void listClassFiles(List<String> classNames, File file, int rootLength) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                listClassFiles(classNames, child, rootLength);
            }

        } else {
            addClassName(classNames, file.getPath().substring(rootLength).replace(File.separatorChar, '/'));
        }
    }

    private static void addClassName(List<String> classNames, String entryName) {
        if (entryName.endsWith(".class")) {
            // Only .class entries count. com/example/App.class loses its six-character suffix and
            // becomes com.example.App, and nested classes keep their $ names.
            classNames.add(entryName.substring(0, entryName.length() - 6).replace('/', '.'));
        }
    }
}
