/*
 * Keeps one shared Gson instance and wraps conversions between JSON and beans, arrays, lists and
 * maps. A static block builds the instance and then reflectively swaps the adapter Gson uses for
 * Object-typed values for MapTypeAdapter's. Every method here, and any outside user of the public
 * field, therefore sees that adapter for Object and untyped map values. Most methods turn failures
 * into null or empty results instead of throwing, but the map variants let parse errors propagate.
 */
package com.solrilix.travel.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Gson parsing utility class
 */
public class GsonUtil {
    /**
     * Set once by the static block before any method can run, so the null checks below only matter
     * if it is reassigned.
     */
    public static Gson gson = null;

    static {
        gson = new Gson();
        // Fix the issue where the json's value for Integer is too large, causing Gson to automatically parse it as a floating point number and convert it upon retrieval.
        initGson();
    }

    private static void initGson() {
        try {
            // If there is an exception when retrieving a field through reflection, there is no need to do anything.
            Field factories = Gson.class.getDeclaredField("factories");
            factories.setAccessible(true);
            // Gson keeps its factories in an unmodifiable wrapper, so the code below reaches the
            // wrapper's backing list to edit it in place.
            Object o = factories.get(gson);
            Class<?>[] declaredClasses = Collections.class.getDeclaredClasses();
            for (Class c : declaredClasses) {
                if ("java.util.Collections$UnmodifiableList".equals(c.getName())) {
                    Field listField = c.getDeclaredField("list");
                    listField.setAccessible(true);
                    List<TypeAdapterFactory> list = (List<TypeAdapterFactory>) listField.get(o);
                    // Replacing at the same index keeps the factory order, which decides priority.
                    // If the factory is absent, indexOf gives -1, set throws, and the catch leaves
                    // Gson's default behavior.
                    int i = list.indexOf(ObjectTypeAdapter.FACTORY);
                    list.set(i, MapTypeAdapter.FACTORY);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as an inaccessible field on a newer runtime, is only
            // logged, and the default Object adapter stays.
            e.printStackTrace();
        }
    }


    private GsonUtil() {

    }

    public static String toGsonString(Object objects) {
        String result = null;
        if (gson != null) {
            try {
                result = gson.toJson(objects);
            } catch (Exception e) {
                com.common.lib.util.systemutil.Log.lifecycle(e.toString());
            }
        }
        return result;
    }

    /**
     * Null JSON gives null. Only syntax errors are caught, so other runtime failures still reach
     * the caller.
     */
    public static <T> T gsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Convert json data to a fixed-size List
     *
     * @param json
     * @return
     */
    public static <T> List<T> jsonToSyncList(String json, Class<T[]> clazz) {
        try {
            if (gson != null && !TextUtils.isEmpty(json)) {
                T[] list = gson.fromJson(json, clazz);
                // Arrays.asList wraps the parsed array, so add or remove throws
                // UnsupportedOperationException. A JSON null makes asList throw, which is
                // swallowed into an empty list.
                return Arrays.asList(list);
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * Convert json data to ArrayList
     *
     * @param json
     * @return
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T[]> clazz) {
        try {
            if (gson != null && !TextUtils.isEmpty(json)) {
                T[] list = gson.fromJson(json, clazz);
                // Copying into an ArrayList gives a resizable list, unlike jsonToSyncList.
                return new ArrayList<>(Arrays.asList(list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static <T> List<T> gsonToListBean(String gsonString, Class<T> cls) {
        List list = new ArrayList<>();
        try {
            if (gson != null && !TextUtils.isEmpty(gsonString)) {
                // The generic List of cls type is built at runtime because T is erased; for
                // User.class this is List<User>.
                list = gson.fromJson(gsonString,
                        $Gson$Types.newParameterizedTypeWithOwner(null, List.class, cls));
            }
        } catch (JsonSyntaxException e) {
            // Malformed input yields an empty list
        }
        return list;
    }

    /**
     * Convert List<String> to a JSON array string, in the format: ["",""].
     *
     * @param mList Array
     */
    @Deprecated
    public static String getJSONArrayByList(List<String> mList) {
        JSONArray mJSONArray = new JSONArray();
        for (String mString : mList) {
            mJSONArray.put(mString);
        }
        return mJSONArray.toString();
    }

    public static <T> Map<String, T> gsonToMap(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            // T is an unresolved type variable here, so Gson parses values as Object, using the
            // swapped-in adapter, whatever T the caller names.
            Type type = new TypeToken<Map<String, T>>() {
            }.getType();
            map = gson.fromJson(gsonString, type);
        }
        return map;
    }

    public static <T> LinkedHashMap<String, T> gsonToLinkedMap(String gsonString) {
        LinkedHashMap<String, T> map = null;
        if (gson != null) {
            // LinkedHashMap keeps keys in the order they appear in the JSON.
            Type type = new TypeToken<LinkedHashMap<String, T>>() {
            }.getType();
            map = gson.fromJson(gsonString, type);
        }
        return map;
    }

    public static <T> List<Map<String, T>> gsonToListMap(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            Type type = new TypeToken<List<Map<String, T>>>() {
            }.getType();
            list = gson.fromJson(gsonString, type);
        }
        return list;
    }

}
