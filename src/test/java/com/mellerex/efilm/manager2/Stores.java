package com.mellerex.efilm.manager2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test helper: the stores are process singletons that keep the first Context; Robolectric gives each
 * test a new Application, so a test drops the singletons first (as a new process would start).
 */
public final class Stores {

    private static final String[] CLASSES = {
            "com.mellerex.efilm.manager.RepositoryManager", "com.mellerex.efilm.data.ServiceFactory",
            "com.mellerex.efilm.manager2.ActivityInfoRepository", "com.mellerex.efilm.manager2.AppPreferences",
            "com.mellerex.efilm.manager2.BaseDataRepository", "com.mellerex.efilm.manager2.CinemasRepository",
            "com.mellerex.efilm.manager2.CommentRepository", "com.mellerex.efilm.manager2.FilmsCache",
            "com.mellerex.efilm.manager2.LocationPrefs", "com.mellerex.efilm.manager2.MiPushPrefs",
            "com.mellerex.efilm.manager2.NewsCache", "com.mellerex.efilm.manager2.SessionCache",
            "com.mellerex.efilm.manager2.UserInfoCache", "com.mellerex.efilm.cache2.ActivityInfoCache",
            "com.mellerex.efilm.cache2.AppCache", "com.mellerex.efilm.cache2.BaseDataCache",
            "com.mellerex.efilm.cache2.CinemasCache", "com.mellerex.efilm.cache2.EfilmPreferences",
            "com.mellerex.efilm.cache2.FilmsCache", "com.mellerex.efilm.cache2.LocationCache",
            "com.mellerex.efilm.cache2.MiPushCache", "com.mellerex.efilm.cache2.UserCommentCache",
            "com.mellerex.efilm.cache2.UserInfoCache" };

    public static void reset() throws Exception {
        for (String name : CLASSES) {
            Field f = Class.forName(name).getDeclaredField("instance");
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
