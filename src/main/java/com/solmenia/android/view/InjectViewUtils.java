/*
 * Injects layouts, inflated views, view fields and listener methods into an Activity, Dialog,
 * PopupWindow or ViewHolder, based on runtime annotations found across the object's class
 * hierarchy. inject picks the first executor whose type matches the object and wraps both in an
 * InjectExcutorObject. It then runs an ordered list of InjectViewAbstract steps against that
 * wrapper. The list is built by reflection in generateInjectAbstracts and, unless the singleton
 * flag is set, cached per concrete class in a shared concurrent map. setApplication must run
 * before any lookup by name and before any PopupWindow or ViewHolder injection, because those
 * depend on the Application and its generated R class.
 */
package com.solmenia.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.solmenia.android.view.annotation.InjectFlater;
import com.solmenia.android.view.annotation.InjectFlaters;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectMethod;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.core.kernel.KernelClass;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelObject;
import com.solmenia.core.kernel.KernelReflect;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
public class InjectViewUtils {

    // 应用关联
    private static Application Application;

    // R文件类
    private static Class<?> R_Resouce_Class = null;

    // 类型映射资源Class映射
    private static final Map<String, Object> Type_Map_Resouce_Class = new ConcurrentHashMap<String, Object>();

    // 注射执行类
    private static InjectExcutor[] Inject_Excutors = new InjectExcutor[]{new InjectExcutor<Activity>() {

        @Override
        public void setLayer(Activity object, int layerId) {
            object.setContentView(layerId);
        }

        @SuppressLint("InflateParams")
        @Override
        public View loadView(Activity object, int layerId) {
            // Inflates with no parent, so the returned view is not attached anywhere and the
            // caller must place it.
            return object.getLayoutInflater().inflate(layerId, null);
        }

        @Override
        public View findViewById(Activity object, int viewId) {
            return object.findViewById(viewId);
        }
    }, new InjectExcutor<Dialog>() {

        @Override
        public void setLayer(Dialog object, int layerId) {
            object.setContentView(layerId);
        }

        @SuppressLint("InflateParams")
        @Override
        public View loadView(Dialog object, int layerId) {
            return object.getLayoutInflater().inflate(layerId, null);
        }

        @Override
        public View findViewById(Dialog object, int viewId) {
            return object.findViewById(viewId);
        }
    }, new InjectExcutor<PopupWindow>() {

        @Override
        public void setLayer(PopupWindow object, int layerId) {
            // Only inflates when no content view exists, so a window given a view beforehand keeps
            // it; inflation uses the Application context, which setApplication must already have
            // set.
            if (object.getContentView() == null) {
                object.setContentView(LayoutInflater.from(Application).inflate(layerId, null));
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View loadView(PopupWindow object, int layerId) {
            View contentView = object.getContentView();
            // Borrows the context of the existing content view; with no content view there is
            // nothing to inflate from, so null is returned.
            return contentView != null ? LayoutInflater.from(contentView.getContext()).inflate(layerId, null) : null;
        }

        @Override
        public View findViewById(PopupWindow object, int viewId) {
            View contentView = object.getContentView();
            // Returns null rather than throwing when the window has no content yet.
            return contentView == null ? null : contentView.findViewById(viewId);
        }
    }, new InjectExcutor<ViewHolder>() {

        @Override
        public void setLayer(ViewHolder object, int layerId) {
            // Runs during the holder's own initialize, when init is already true, so
            // getContentView returns the field directly and the nested setContentView finds
            // initialize a no-op; injection therefore does not recurse.
            if (object.getContentView() == null) {
                object.setContentView(layerId);
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View loadView(ViewHolder object, int layerId) {
            // Inflates from the holder's base context, which is the Application passed to its
            // constructor.
            return LayoutInflater.from(object.getBaseContext()).inflate(layerId, null);
        }

        @Override
        public View findViewById(ViewHolder object, int viewId) {
            // getContentView starts initialize on a holder that is not yet initialized, so a
            // lookup can itself trigger injection.
            return object.getContentView().findViewById(viewId);
        }
    }};

    // 视图抽象
    private static Map<Class, List<InjectViewAbstract>> Inject_Class_Map_Inject_View_Abstracts = new ConcurrentHashMap<Class, List<InjectViewAbstract>>();

    public static Application getApplication() {
        return Application;
    }

    public static void setApplication(Application application) {
        Application = application;
        // Loads package plus .R; for example, package com.example.app gives com.example.app.R, and
        // every name-based id lookup below builds on this class.
        R_Resouce_Class = KernelClass.forName(application.getPackageName() + "." + "R");
    }

    public static Integer getResouceId(String key) {
        return getResouceId("id", key);
    }

    public static Integer getResouceId(String type, String key) {
        // An empty type or key returns null without touching the cache.
        if (!KernelString.isEmpty(type) && !KernelString.isEmpty(key)) {
            Object class_resource = Type_Map_Resouce_Class.get(type);
            if (class_resource == null) {
                // Rechecks the map while holding a lock on the type string, before loading the
                // nested class.
                synchronized (type) {
                    class_resource = Type_Map_Resouce_Class.get(type);
                    if (class_resource == null) {
                        // Nested R classes are named with $; for example, type layout on
                        // com.example.app.R gives com.example.app.R$layout.
                        class_resource = KernelClass.forName(R_Resouce_Class.getName() + "$" + type);
                    }

                    // A class that is not found is not cached, so later calls for that type try to
                    // load it again.
                    if (class_resource != null) {
                        Type_Map_Resouce_Class.put(type, class_resource);
                    }
                }
            }

            if (class_resource != null) {
                // Reads the field named by key from the nested class through KernelObject.get and
                // casts the value to Integer.
                return (Integer) KernelObject.get(class_resource, key);
            }
        }

        return null;
    }

    /**
     * Fallback id returned when a lookup by name finds nothing.
     */
    public static final int ID_ZERO = 0;

    public static int getResouceId(int id, String type, String key) {
        // Only the ID_NONE sentinel of -1 triggers a lookup by name: id -1 with type layout and
        // key main returns R$layout.main, or 0 if that cannot be found, while an explicit id such
        // as 5 comes back unchanged.
        if (id == InjectView.ID_NONE) {
            Integer res_integer = getResouceId(type, key);
            id = res_integer == null ? ID_ZERO : res_integer;
        }

        return id;
    }

    /**
     * Scans the executors in array order (Activity, Dialog, PopupWindow, ViewHolder) and returns
     * the first whose type is assignable from the object's class, or null for any other object.
     */
    private static InjectExcutor forInjectObject(Object object) {
        Class<?> objectClass = object.getClass();
        for (InjectExcutor injectExcutor : Inject_Excutors) {
            if (injectExcutor.type.isAssignableFrom(objectClass)) {
                return injectExcutor;
            }
        }

        return null;
    }

    public static void inject(Object object) {
        inject(object, false);
    }

    /**
     * With singleton false, the step list comes from the per-class cache and is stored there; with
     * singleton true, it is built fresh unless the cache already holds one, and the new list is
     * not stored. Objects that no executor handles are ignored, and the steps run in list order
     * against one shared InjectExcutorObject.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void inject(Object object, boolean singleton) {
        InjectExcutor injectExcutor = forInjectObject(object);
        if (injectExcutor != null) {
            InjectExcutorObject injectExcutorObject = new InjectExcutorObject(object, injectExcutor);
            List<InjectViewAbstract> injectViewAbstracts = singleton ? generateInjectAbstracts(injectExcutorObject) : getInjectAbstracts(injectExcutorObject);
            for (InjectViewAbstract injectViewAbstract : injectViewAbstracts) {
                injectViewAbstract.injectExcutor(injectExcutorObject);
            }
        }
    }

    /**
     * Returns the cached list if one exists; otherwise it builds one. Each visited class fills
     * scope lists that are then inserted at the front of the totals, so entries from a class
     * visited later come before those from a class visited earlier. Within one class, entries keep
     * the order reflection returns them.
     */
    private static List<InjectViewAbstract> generateInjectAbstracts(final InjectExcutorObject injectExcutorObject) {
        Class<?> objectClass = injectExcutorObject.getObject().getClass();
        List<InjectViewAbstract> injectViewAbstracts = Inject_Class_Map_Inject_View_Abstracts.get(objectClass);
        if (injectViewAbstracts == null) {
            final KernelLang.ObjectTemplate<InjectViewLayer> injectLayerTemplate = new KernelLang.ObjectTemplate<InjectViewLayer>();
            final List<InjectViewAbstract> injectViewAbstractList = new ArrayList<InjectViewAbstract>();
            final List<InjectViewAbstract> injectViewAbstractScope = new ArrayList<InjectViewAbstract>();
            final List<InjectViewAbstract> injectViewFlaterList = new ArrayList<InjectViewAbstract>();
            final List<InjectViewAbstract> injectViewFlaterScope = new ArrayList<InjectViewAbstract>();
            final Set<Method> iMethodSet = new HashSet<Method>();
            KernelReflect.doWithClasses(objectClass, new KernelLang.CallbackBreak<Class<?>>() {

                @Override
                public void doWith(Class<?> template)
                        throws KernelLang.BreakException {
                    // Only the first visited class carrying InjectLayer supplies the layout; any
                    // later ones are ignored.
                    if (injectLayerTemplate.object == null) {
                        InjectLayer injectLayer = template.getAnnotation(InjectLayer.class);
                        if (injectLayer != null) {
                            injectLayerTemplate.object = new InjectViewLayer(injectLayer);
                        }
                    }

                    InjectFlaters injectFlaters = template.getAnnotation(InjectFlaters.class);
                    if (injectFlaters != null) {
                        // Inserted at index 0 before any field is scanned, so a class's
                        // InjectFlaters entry precedes its own field-level flaters.
                        injectViewFlaterScope.add(0, new InjectViewFlaters(injectFlaters));
                    }

                    for (Field field : template.getDeclaredFields()) {
                        // Static and final fields are skipped, and a field carrying both
                        // InjectView and InjectFlater is treated as a view only.
                        if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            InjectView injectView = field.getAnnotation(InjectView.class);
                            if (injectView != null) {
                                injectViewAbstractScope.add(new InjectViewField(field, injectView));

                            } else {
                                InjectFlater injectFlater = field.getAnnotation(InjectFlater.class);
                                if (injectFlater != null) {
                                    injectViewFlaterScope.add(new InjectViewFlater(field, injectFlater));
                                }
                            }
                        }
                    }

                    for (Method method : template.getDeclaredMethods()) {
                        InjectMethod injectMethod = method.getAnnotation(InjectMethod.class);
                        if (injectMethod != null) {
                            // An overridable method is looked up again by name and parameter types
                            // on the object's concrete class, so the Method registered is the one
                            // resolved there; private, static or final methods are kept as
                            // declared.
                            if (!Modifier.isStatic(method.getModifiers()) && !Modifier.isFinal(method.getModifiers()) && !Modifier.isPrivate(method.getModifiers())) {
                                method = KernelReflect.declaredMethod(objectClass, method.getName(), method.getParameterTypes());
                            }

                            // A null result drops the method, and the set stops one Method from
                            // being registered twice when several classes resolve to it.
                            if (method != null) {
                                if (iMethodSet.add(method)) {
                                    injectViewAbstractScope.add(new InjectViewMethod(method, injectMethod));
                                }
                            }
                        }
                    }

                    // Prepending and then clearing the scopes for each class is what places
                    // later-visited classes ahead of earlier ones.
                    injectViewAbstractList.addAll(0, injectViewAbstractScope);
                    injectViewAbstractScope.clear();
                    injectViewFlaterList.addAll(0, injectViewFlaterScope);
                    injectViewFlaterScope.clear();
                }
            }, injectExcutorObject.getInjectExcutor().type);

            // Flaters go ahead of views and methods, and the layer step goes ahead of everything,
            // so setLayer runs before any flater, view or method step.
            injectViewAbstractList.addAll(0, injectViewFlaterList);
            if (injectLayerTemplate.object != null) {
                injectViewAbstractList.add(0, injectLayerTemplate.object);
            }

            injectViewAbstracts = injectViewAbstractList;
        }

        return injectViewAbstracts;
    }

    /**
     * On a cache miss this locks on the class object and delegates to generateInjectAbstracts,
     * which reads the cache again first, so a thread that waited on the lock reuses the list the
     * first thread stored.
     */
    private static List<InjectViewAbstract> getInjectAbstracts(InjectExcutorObject injectExcutorObject) {
        Class<?> objectClass = injectExcutorObject.getObject().getClass();
        List<InjectViewAbstract> injectViewAbstracts = Inject_Class_Map_Inject_View_Abstracts.get(objectClass);
        if (injectViewAbstracts == null) {
            synchronized (objectClass) {
                injectViewAbstracts = generateInjectAbstracts(injectExcutorObject);
                Inject_Class_Map_Inject_View_Abstracts.put(objectClass, injectViewAbstracts);
            }
        }

        return injectViewAbstracts;
    }
}
