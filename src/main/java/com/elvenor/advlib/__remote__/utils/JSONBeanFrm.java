package com.elvenor.advlib.__remote__.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON <-> bean 框架：带 {@link JBeanAttr} 的字段按其 fieldname 读写
 */
public class JSONBeanFrm {
    public static final Map EMPTYMAP = Collections.EMPTY_MAP;
    public static final List EMPTYLIST = Collections.EMPTY_LIST;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JBeanAttr {
        String fieldname();
    }

    public JSONBeanFrm() {
    }

    public void unMarshal(JSONObject json) {
        for (Class<?> c = getClass(); c != null && c != JSONBeanFrm.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                JBeanAttr attr = f.getAnnotation(JBeanAttr.class);
                if (attr == null || !json.has(attr.fieldname())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = fromJson(json.get(attr.fieldname()), f.getGenericType());
                    if (value != null || !f.getType().isPrimitive()) {
                        f.set(this, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Object marshal() {
        JSONObject json = new JSONObject();
        for (Class<?> c = getClass(); c != null && c != JSONBeanFrm.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                JBeanAttr attr = f.getAnnotation(JBeanAttr.class);
                if (attr == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    json.put(attr.fieldname(), toJson(f.get(this)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * bean、List、Map 与基本类型转为 org.json 的值
     */
    public static Object toJson(Object value) throws JSONException {
        if (value instanceof JSONBeanFrm) {
            return ((JSONBeanFrm) value).marshal();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List) value) {
                array.put(toJson(o));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
            return object;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * org.json 的值按目标类型转回（List、Map 可嵌套，元素可为 bean）
     */
    public static Object fromJson(Object value, Type type) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (JSONBeanFrm.class.isAssignableFrom(raw)) {
            JSONBeanFrm bean = (JSONBeanFrm) raw.newInstance();
            bean.unMarshal((JSONObject) value);
            return bean;
        }
        if (List.class.isAssignableFrom(raw) || (raw == Object.class && value instanceof JSONArray)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i), args != null ? args[0] : Object.class));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw) || (raw == Object.class && value instanceof JSONObject)) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(object.get(key), args != null ? args[1] : Object.class));
            }
            return map;
        }
        if (raw == String.class) {
            return String.valueOf(value);
        }
        if (raw == int.class || raw == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        }
        if (raw == long.class || raw == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        }
        if (raw == float.class || raw == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        }
        if (raw == double.class || raw == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        return value;
    }
}
