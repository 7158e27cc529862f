/*
 * Supplies field injectors that fill fields annotated with InjectResouce from Android resources.
 * getInjectInvoker picks the first of the four resource kinds (string, string array, drawable, XML
 * parser) whose class is assignable from the field type and wraps it in an invoker. That invoker's
 * invoke later resolves the id through InjectViewUtils, loads the resource and sets the field.
 * getResouceObject does the same lookup directly for a requested class. Both read the shared
 * static injectResouceTypes array, whose order decides which kind wins.
 */
package com.solmenia.android.inject;

import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.solmenia.android.app.ApplicationBean;
import com.solmenia.android.inject.annotation.InjectResouce;
import com.solmenia.android.view.InjectViewUtils;
import com.solmenia.bean.basis.BeanFactory;
import com.solmenia.bean.inject.IFieldSupport;
import com.solmenia.bean.inject.InjectInvoker;
import com.solmenia.bean.inject.value.Bean;
import com.solmenia.bean.inject.value.InjectType;
import com.solmenia.core.kernel.KernelClass;
import com.solmenia.core.kernel.KernelLang;
import com.solmenia.core.kernel.KernelString;

import java.lang.reflect.Field;

@Bean
public class InjectResouceSupply implements IFieldSupport {

    /**
     * Order matters: the first entry whose type is assignable from a requested class is used. Each
     * entry gets its type in the InjectResouceType constructor.
     */
    private static InjectResouceType<?>[] injectResouceTypes = new InjectResouceType<?>[]{
            new InjectResouceType<String>() {
                @Override
                protected String getResouce(int id) {
                    return ApplicationBean.getApplication().getResources().getString(id);
                }
            },
            new InjectResouceType<String[]>() {
                @Override
                protected String[] getResouce(int id) {
                    return ApplicationBean.getApplication().getResources().getStringArray(id);
                }
            },
            new InjectResouceType<Drawable>() {
                @Override
                protected Drawable getResouce(int id) {
                    return ApplicationBean.getApplication().getResources().getDrawable(id);
                }
            },
            new InjectResouceType<XmlResourceParser>() {
                @Override
                protected XmlResourceParser getResouce(int id) {
                    return ApplicationBean.getApplication().getResources().getXml(id);
                }
            }};

    @SuppressWarnings("unchecked")
    public static <T> T getResouceObject(Class<T> type, int id, String resType, String units) {
        for (InjectResouceType<?> injectResouceType : injectResouceTypes) {
            if (injectResouceType.type.isAssignableFrom(type)) {
                Object object = injectResouceType.getResouce(id, resType, units);
                if (object != null && type.isAssignableFrom(object.getClass())) {
                    return (T) object;
                }

                // Stops after the first matching kind even when it gave no usable value, so later
                // kinds are never tried.
                break;
            }
        }

        return null;
    }

    @Override
    public InjectInvoker getInjectInvoker(Field field) {
        InjectResouce injectResouce = field.getAnnotation(InjectResouce.class);
        if (injectResouce != null) {
            Class<?> type = field.getType();
            for (InjectResouceType<?> injectResouceType : injectResouceTypes) {
                if (injectResouceType.type.isAssignableFrom(type)) {
                    // The annotation value becomes the id, its type the resource type name, and
                    // required picks Required or Selectable.
                    return new InjectResouceInvoker(injectResouce.value(), injectResouce.type(), field, injectResouceType, injectResouce.required());
                }
            }
        }

        return null;
    }

    /**
     * Holds one field's annotation data so the resource is loaded and set only when invoke runs.
     */
    private static class InjectResouceInvoker extends InjectInvoker {

        int id;

        String type;

        Field field;

        InjectResouceType<?> injectResouceType;

        public InjectResouceInvoker(int id, String type, Field field, InjectResouceType<?> injectResouceType, boolean required) {
            super(required ? InjectType.Required : InjectType.Selectable);
            this.id = id;
            this.type = type;
            this.field = field;
            this.injectResouceType = injectResouceType;
        }

        @Override
        public boolean support(Class<?> beanClass) {
            return false;
        }

        @Override
        public void invoke(BeanFactory beanFactory, Object beanObject) {
            // The field name is passed as units to id resolution, together with the annotation id
            // and type.
            Object value = injectResouceType.getResouce(id, type, field.getName());
            // A missing value or a type mismatch throws for Required fields and leaves Selectable
            // fields unchanged.
            if (value == null || !field.getType().isAssignableFrom(value.getClass())) {
                if (getInjectType() == InjectType.Required) {
                    throw new RuntimeException("can not inject " + field.getDeclaringClass() + ".field " + field);

                } else {
                    return;
                }
            }

            try {
                field.set(beanObject, value);
            } catch (Exception e) {
                // Reflection failures are rethrown unchecked, wrapped in CauseRuntimeException.
                throw new KernelLang.CauseRuntimeException(e);
            }
        }
    }

    /**
     * One resource kind: the public getResouce resolves the id, and the protected one, given by
     * each anonymous subclass, loads the resource for that id.
     */
    private static abstract class InjectResouceType<T> {

        private Class<?> type;

        @SuppressWarnings({"unchecked", "rawtypes"})
        public InjectResouceType() {
            // KernelClass.componentClass derives type from the anonymous subclass; both lookups in
            // the outer class match requested classes against it.
            type = KernelClass.componentClass(getClass());
        }

        public T getResouce(int id, String type, String units) {
            // An empty type falls back to the simple class name of this kind's type as the
            // resource type passed to resolution.
            id = InjectViewUtils.getResouceId(id, KernelString.isEmpty(type) ? this.type.getSimpleName() : type, units);
            // A resolved id of ID_ZERO means no resource, so Resources is not called.
            return id == InjectViewUtils.ID_ZERO ? null : getResouce(id);
        }

        protected abstract T getResouce(int id);
    }
}
