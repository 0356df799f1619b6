/*
 * Finds a field by its declared type rather than its name and reads it through reflection. The
 * constructor scans the declared fields of the given class, not inherited ones, and keeps the
 * first field whose type equals the requested class exactly. The caller instance stored at
 * creation is used by the no-argument getFieldValue. Reads make the field accessible on demand and
 * return null when no field matched or the read failed.
 */
package com.elvenor.advlib.__remote__.utils.reflect;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * 封装通过反射操作成员变量的工具封装类
 */
public class FieldHelper {
    private final Class mClazz;
    private final Class mFieldClass;
    private Object mCallerInstance = null;
    private Field mTargetField = null;

    private FieldHelper(@NonNull Class<?> clazz, @NonNull Class<?> fieldClazz, Object callerInstance) {
        mClazz = clazz;
        mFieldClass = fieldClazz;
        mCallerInstance = callerInstance;
        // The match uses equals, so a field declared as an interface or superclass type is not
        // found when given a subclass; if several fields match, which one comes first depends on
        // getDeclaredFields, whose order is unspecified.
        for (Field f : clazz.getDeclaredFields()) {
            Class fc = f.getType();
            if (fieldClazz.equals(fc)) {
                mTargetField = f;
                break;
            }
        }
    }

    public Field getField() {
        return mTargetField;
    }

    public <T> T getFieldValue(Object callerInstance) {
        T ret = null;
        try {
            if (mTargetField != null) {
                if (!mTargetField.isAccessible())
                    mTargetField.setAccessible(true);
                // The cast is unchecked, so a wrong T fails at the caller's assignment, not here;
                // a null callerInstance works only for static fields.
                ret = (T) mTargetField.get(callerInstance);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    public <T> T getFieldValue() {
        return getFieldValue(mCallerInstance);
    }

    public static FieldHelper on(@NonNull Class<?> clazz, @NonNull Class<?> fieldClazz, Object callerInstance) {
        return new FieldHelper(clazz, fieldClazz, callerInstance);
    }

    public static FieldHelper on(@NonNull Object callerInstance, @NonNull Class<?> fieldClazz) {
        // Uses the runtime class of the instance, so a field declared only in a superclass is not
        // found.
        return on(callerInstance.getClass(), fieldClazz, callerInstance);
    }

    /**
     * With no stored instance, the no-argument getFieldValue reads the field as static.
     */
    public static FieldHelper on(@NonNull Class<?> clazz, @NonNull Class<?> fieldClazz) {
        return on(clazz, fieldClazz, null);
    }

    public static FieldHelper on(@NonNull String callerClassName, @NonNull String fieldClazzName) throws ClassNotFoundException {
        return on(Class.forName(callerClassName), Class.forName(fieldClazzName));
    }

    public static FieldHelper on(@NonNull Object callerInstance, @NonNull String fieldClazzName) throws ClassNotFoundException {
        return on(callerInstance, Class.forName(fieldClazzName));
    }
}
