package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * bean 与 JSON 互转（bean 为 JSONBeanFrm）
 */
public class JsonUtils {
    public static <T> String beanListToJson(List<T> beans) throws Exception {
        return JSONBeanFrm.toJson(beans).toString();
    }

    public static <T> T parseJsonToBean(String json, Class<T> clazz) throws Exception {
        return (T) JSONBeanFrm.fromJson(new JSONObject(json), clazz);
    }

    public static <T> List<T> parseJsonToBeanList(String json, Class<T> clazz) throws Exception {
        JSONArray array = new JSONArray(json);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add((T) JSONBeanFrm.fromJson(array.get(i), clazz));
        }
        return list;
    }
}
