package com.obvetec.platform.utils;

import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * 把 JSON 对象解析为一个 bean；json 为 null 时返回 null，格式错误时抛出 JsonSyntaxException
     */
    public static <T> T getSingleBean(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }
}
