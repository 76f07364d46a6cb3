/*
 * Parses JSON text into an instance of the given class with fastjson, returning null for blank
 * text or for any parse failure.
 */
package com.seldeno.mayi.utils;

import com.alibaba.fastjson.JSON;

/**
 * Json解析
 */
public class JsonParseUtils {

    /**
     * 把json解析为clazz的对象，json为空或无法解析时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Whitespace-only text counts as empty too.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Logger.e("JsonParseUtils", "解析失败：" + e.getMessage());
            return null;
        }
    }
}
