/*
 * Turns a raw HTTP result into a typed JSON bean for subclasses. The bean class comes from the
 * generic type argument of the concrete subclass. When the error code is 1 and the body is
 * non-empty, a bean is built, filled from the JSON body and passed to the four-argument onResult;
 * otherwise the raw text is passed through with a null bean. Any exception leads to a call with
 * error code 0 and an exception report.
 */
package com.elvenor.advlib.__remote__.utils.network;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * HttpCallbackListener ， JSON回包格式
 */
public abstract class JSONHttpCallbackListener<T extends JSONBeanFrm> implements HttpCallbackListener {
    /**
     * Stays an empty list when no constructor arguments are given, which makes onSpawningInstance
     * fall back to the no-argument constructor.
     */
    private List<Object> constructArgs = Collections.emptyList();
    public JSONHttpCallbackListener(Object... vargs) {
        if (vargs != null && vargs.length > 0) {
            constructArgs = Arrays.asList(vargs);
        }
    }
    @Override
    public final void onResult(HttpJobMsg httpJobMsg, int errorCode, String msg) {
        try {
            // Null means the type argument is not a JSONBeanFrm class; the raw message is then
            // delivered unparsed.
            Class<T> tClass = getTType();
            if (tClass != null) {
                //处理结果
                if (errorCode == 1 && !TextUtils.isEmpty(msg)) {
                    T bean = onSpawningInstance(tClass);
                    bean.unMarshal(new JSONObject(msg));
                    onResult(httpJobMsg, errorCode, bean, null);
                } else {
                    onResult(httpJobMsg, errorCode, null, msg);
                }
            } else {
                onResult(httpJobMsg, errorCode, null, msg);
            }
        } catch (Exception e) {
            // An exception thrown by the subclass's own onResult on the success path also lands
            // here, so onResult can run twice for one response.
            onResult(httpJobMsg, 0, null, msg);
            e.printStackTrace();
            BugMan.asyncReportException(this,"exp_JSONHttpCallbackListener_onResult",String.valueOf(e.getMessage()),e);
        }
    }

    public abstract void onResult(HttpJobMsg httpJobMsg, int errorCode, T bean, String rawData);

    private Class<T> getTType() {
        Class<T> tClass = null;
        // Works only when the listener's class directly extends this one with a concrete type, as
        // in an anonymous subclass JSONHttpCallbackListener<Foo>; otherwise the cast throws
        // ClassCastException, which onResult catches.
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) type;
        Type t = pt.getActualTypeArguments()[0];
        // A type variable or a parameterized type is not a Class, so it leaves tClass null.
        if (t instanceof Class && JSONBeanFrm.class.isAssignableFrom((Class) t)) {
            tClass = (Class<T>) t;
        }
        return tClass;
    }
    public T onSpawningInstance(Class<T> tClass) throws IllegalAccessException, InstantiationException{
        if (constructArgs.size() > 0) {
            try {
                // Parameter types are the runtime classes of the arguments, so getConstructor
                // needs an exact match: an Integer argument finds a constructor taking Integer,
                // not one taking int.
                List<Class> constructClass = new ArrayList<>();
                for (Object x:constructArgs){
                    if (x != null)
                        constructClass.add(x.getClass());
                }
                Constructor<T> constructor = tClass.getConstructor(constructClass.toArray(new Class[constructClass.size()]));
                return constructor.newInstance(constructArgs.toArray(new Object[constructArgs.size()]));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached with no arguments, or when no matching constructor exists or it threw; the class
        // then needs an accessible no-argument constructor.
        return tClass.newInstance();
    }
}
