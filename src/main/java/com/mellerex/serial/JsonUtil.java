/*
 * Converts to and from JSON through one lazily created Jackson ObjectMapper shared by all callers.
 * The three conversion methods catch any exception, log it with Logger2.warnWithThrowable and
 * return null instead, so callers must treat null as failure.
 */
package com.mellerex.serial;

import com.mellerex.util.Logger2;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtil {

    private final static String tag = JsonUtil.class.getSimpleName();
    /**
     * Created on the first getMapper call and reused afterwards; creation is guarded by lock.
     */
    private static ObjectMapper mapper = null;
    private static byte[] lock = new byte[]{};

    public static <T> T fromJson(String json, Class<T> clazz) {
        T value = null;
        try {
            value = getMapper().readValue(json, clazz);
        } catch (Exception ex) {
            Logger2.warnWithThrowable(tag, ex);
        }
        return value;
    }

    /**
     * Use this method for generic targets, such as a list of a bean type, where a plain Class
     * cannot carry the element type.
     */
    public static <T> T fromJsonType(String json, TypeReference<T> tTypeReference) {
        T value = null;
        try {
            value = getMapper().readValue(json, tTypeReference);
        } catch (Exception ex) {
            Logger2.warnWithThrowable(tag, ex);
        }
        return value;
    }

    public static <T> String toJson(T obj) {
        String value = null;
        // A null object yields null without touching the mapper.
        if (obj != null) {
            try {
                value = getMapper().writeValueAsString(obj);
            } catch (Exception ex) {
                Logger2.warnWithThrowable(tag, ex);
            }
        }
        return value;
    }

    public static ObjectMapper getMapper() {
        synchronized (lock) {
            if (mapper == null) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.getSerializationConfig();

                // Unknown JSON fields are ignored instead of failing the whole read.
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // Streams passed to the mapper stay open after writing or reading, so the caller
                // remains responsible for closing them.
                objectMapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
                objectMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, false);
                mapper = objectMapper;
            }

        }
        return mapper;
    }
}
