/*
 * Boots the bean container when the Android process creates its application object. onCreate
 * records the instance and swaps the main thread's Instrumentation for an InstrumentationBean, so
 * activity creation and destruction pass through it. It then scans the app's classes into a
 * BeanFactoryProvider. The scan reads the base-package, exclude-package, match-pattern and
 * exclude-pattern entries of the manifest meta-data and always includes com.solmenia. BeforeCreate
 * methods of the application class run before super.onCreate and the provider's started call, and
 * AfterCreate methods run after them.
 */
package com.solmenia.android.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solmenia.android.context.ContextUtils;
import com.solmenia.android.view.InjectViewUtils;
import com.solmenia.bean.basis.Configure;
import com.solmenia.bean.core.BeanFactoryProvider;
import com.solmenia.bean.core.BeanFactoryUtils;
import com.solmenia.bean.inject.InjectInvoker;
import com.solmenia.core.kernel.KernelArray;
import com.solmenia.core.kernel.KernelCollection;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelObject;
import com.solmenia.core.kernel.KernelPattern;
import com.solmenia.core.kernel.KernelReflect;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

@Configure
public class ApplicationBean extends Application {

    private static final String BASE_PACKAGE = "base-package";

    private static final String EXCLUDE_PACKAGE = "exclude-package";

    private static final String MATCH_PATTERN = "match-pattern";

    private static final String EXCLUDE_PATTERN = "exclude-pattern";

    private static final String SOLMENIA_BEAN_PACKAGE = "com.solmenia";

    /**
     * Set at the start of onCreate, so getApplication returns null until then.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /**
     * Being final, this method cannot be overridden, so subclasses add startup work only through
     * BeforeCreate and AfterCreate methods.
     */
    @Override
    public final void onCreate() {
        application = this;
        InjectViewUtils.setApplication(this);
        // Reaches the base context's private mMainThread and then its mInstrumentation field,
        // which is replaced by an InstrumentationBean filled from the current instrumentation via
        // KernelObject.copy.
        Object mainThread = KernelObject.declaredGet(getBaseContext(), "mMainThread");
        Field mInstrumentation = KernelReflect.declaredField(mainThread.getClass(), "mInstrumentation");
        InstrumentationBean instrumentationBean = new InstrumentationBean();
        KernelObject.copy(KernelReflect.get(mainThread, mInstrumentation), instrumentationBean);
        KernelReflect.set(mainThread, mInstrumentation, instrumentationBean);

        // The class scan and provider construction come before any create method, so BeforeCreate
        // methods already get a factory from BeanFactoryUtils.getBeanFactory.
        BeanFactoryProvider beanFactoryProvider = getBeanFactoryProvider();
        // Passing true makes ContextUtils build fresh invoker arrays instead of reading its cache.
        InjectInvoker[][] invokers = ContextUtils.getCreateInvokers(getClass(), true);
        for (InjectInvoker injectInvoker : invokers[0]) {
            injectInvoker.invoke(BeanFactoryUtils.getBeanFactory(), this);
        }

        super.onCreate();
        // AfterCreate methods therefore run against a provider that has already been started.
        beanFactoryProvider.started();

        for (InjectInvoker injectInvoker : invokers[1]) {
            injectInvoker.invoke(BeanFactoryUtils.getBeanFactory(), this);
        }
    }

    /**
     * Returns null when there is no meta-data, KernelLang.NULL_STRINGS when the key is absent, and
     * otherwise the value split on commas with no trimming, so "a.b, c.d" gives "a.b" and " c.d".
     */
    private String[] getStringArray(Bundle metaData, String key) {
        String[] strings;
        if (metaData == null) {
            strings = null;

        } else {
            String value = metaData.getString(key);
            strings = value == null ? KernelLang.NULL_STRINGS : value.split(",");
        }

        return strings;
    }

    private BeanFactoryProvider getBeanFactoryProvider() {
        // 包扫描
        Bundle metaData = null;
        // If the package lookup fails, the trace is printed and metaData stays null, which leaves
        // the exclude and match arrays below null.
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        List<String> basePackageList = metaData == null ? null : KernelArray.toList(getStringArray(metaData, BASE_PACKAGE));
        // No meta-data, or an empty base-package value, falls back to the app's own package name.
        if (basePackageList == null) {
            basePackageList = new ArrayList<String>();
            basePackageList.add(getPackageName());

        } else if (basePackageList.size() <= 0) {
            basePackageList.add(getPackageName());
        }

        // com.solmenia is always scanned, whatever the meta-data says.
        basePackageList.add(SOLMENIA_BEAN_PACKAGE);
        // Drops any base package that starts with another entry, so narrower packages don't repeat
        // a wider one: ["com.app", "com.app.ui", "com.solmenia"] keeps "com.app" and
        // "com.solmenia". The != test compares references, so an entry is not matched against
        // itself.
        List<String> includePackageList = new ArrayList<String>();
        for (String baseString : basePackageList) {
            String parString = baseString;
            for (String basePackage : basePackageList) {
                if (parString != basePackage && parString.startsWith(basePackage)) {
                    parString = null;
                    break;
                }
            }

            if (parString != null) {
                includePackageList.add(parString);
            }
        }

        // Scanned names are loaded with the class loader that loaded ApplicationBean.
        final ClassLoader classLoader = ApplicationBean.class.getClassLoader();
        final String[] includePackages = KernelCollection.toArray(includePackageList, String.class);
        final String[] excludePackages = getStringArray(metaData, EXCLUDE_PACKAGE);
        final Pattern[] matchPatterns = KernelPattern.getPatterns(getStringArray(metaData, MATCH_PATTERN), 0);
        final Pattern[] excludePatterns = KernelPattern.getPatterns(getStringArray(metaData, EXCLUDE_PATTERN), 0);

        final Set<Class<?>> beanTypes = new HashSet<Class<?>>();
        // DalvikHelper is given both the loading callback and the name filter below, and beanTypes
        // collects whatever the callback keeps.
        DalvikHelper.doScannerFilter(this, new KernelLang.CallbackBreak<String>() {

            @Override
            public void doWith(String template) throws KernelLang.BreakException {
                try {
                    // Names that throw ClassNotFoundException are skipped silently, and
                    // interfaces, primitives and anonymous classes are loaded but not kept.
                    Class<?> beanType = classLoader.loadClass(template);
                    if (!(beanType.isInterface() || beanType.isPrimitive() || beanType.isAnonymousClass())) {
                        beanTypes.add(beanType);
                    }

                } catch (ClassNotFoundException e) {

                }
            }

        }, new KernelLang.FilterTemplate<String>() {

            @Override
            public boolean doWith(String template) throws KernelLang.BreakException {
                // Names under com.solmenia always pass. Other names must match no exclude package or
                // exclude pattern, and must match an include package or a match pattern.
                return (template.startsWith(SOLMENIA_BEAN_PACKAGE) || (!KernelString.matchStrings(template, excludePackages)
                        && !KernelPattern.matchPatterns(template, excludePatterns)) && (KernelString.matchStrings(template, includePackages) || KernelPattern.matchPatterns(template,
                        matchPatterns)));
            }
        });

        return new BeanFactoryProvider(beanTypes, "application", this);
    }

}
