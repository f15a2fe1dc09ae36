package com.veltevio.sdkf.classloader;

import dalvik.system.DexClassLoader;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * Dex loader that looks in the boot loader first, then its own dex path, then the parent. Plugin
 * classes therefore win over host copies of the same name.
 */
public final class DelegatingClassLoader extends DexClassLoader {
    public final boolean delegateToParent;

    public DelegatingClassLoader(String dexPath, String optimizedDirectory,
            String librarySearchPath, ClassLoader parent) {
        this(dexPath, optimizedDirectory, librarySearchPath, parent, true);
    }

    public DelegatingClassLoader(String dexPath, String optimizedDirectory,
            String librarySearchPath, ClassLoader parent, boolean delegateToParent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.delegateToParent = delegateToParent;
    }

    @Override
    public Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        Class clazz = findLoadedClass(className);
        if (clazz != null) {
            return clazz;
        } else {
            try {
                // Object's loader is the boot loader, so platform classes always come from it and
                // a plugin cannot replace them.
                return Object.class.getClassLoader().loadClass(className);
            } catch (ClassNotFoundException e) {
            }
        }

        ClassNotFoundException myFailure = null;
        try {
            return findClass(className);
        } catch (ClassNotFoundException e) {
            myFailure = e;
        }

        try {
            ClassLoader parent = getParent();
            if (!delegateToParent || parent == null) {
                throw myFailure;
            }
            return parent.loadClass(className);
        } catch ( ClassNotFoundException e2 ) {
            // If the parent also fails, the failure from the own dex path is rethrown, not the
            // parent's.
            throw myFailure;
        }
    }
    @Override
    public URL getResource(String name) {
        URL url = Object.class.getClassLoader().getResource(name);
        if (url != null) {
            return url;
        } else {
            url = findResource(name);
            if (url != null) {
                return url;
            } else if (delegateToParent && getParent() != null) {
                return getParent().getResource(name);
            }
        }
        return null;
    }

    @Override
    public Enumeration getResources(String resName) throws IOException {
        // Results are concatenated in lookup order: boot loader, own dex path, then parent. The
        // parent slot stays null when delegation is off.
        Enumeration[] all = new Enumeration[3];
        all[0] = Object.class.getClassLoader().getResources(resName);
        all[1] = findResources(resName);
        all[2] = (getParent() != null && delegateToParent) ? getParent().getResources(resName) : null;
        
        return new CompositeEnumeration(all);
    }
}
