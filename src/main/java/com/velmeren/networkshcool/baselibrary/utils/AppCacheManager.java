/*
 * Process-wide in-memory key/value store in which values of any type live in one HashMap, and
 * every accessor synchronizes on the single instance so calls from different threads do not
 * interleave. Plain values go through put and get, which filters by class. List values are copied
 * by putList and getList and edited in place by addToList and removeFromList. Nothing is
 * persisted, so data lasts only as long as the process.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCacheManager {
    public static final String KEY_USER_COMPANY = "key_user_company_info";
    // 单例实例
    private static volatile AppCacheManager instance;
    // 存储任意类型数据
    private final Map<String, Object> cache = new HashMap<>();

    // 私有构造函数
    private AppCacheManager() {}

    // 获取单例实例
    public static AppCacheManager getInstance() {
        if (instance == null) {
            synchronized (AppCacheManager.class) {
                if (instance == null) {
                    instance = new AppCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 存入任意对象数据
     * @param key 数据唯一标识
     * @param value 数据值
     */
    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * 从缓存中获取对象数据
     * @param key 数据唯一标识
     * @param tClass 期望的数据类型
     * @return 数据值，如果key不存在或类型不匹配则返回null
     */
    public synchronized <T> T get(String key, Class<T> tClass) {
        Object result = cache.get(key);
        // isInstance is false for null, so a missing key and a value of another class both give
        // null; e.g. an Integer stored under a key and read with String.class returns null.
        if (tClass.isInstance(result)) {
            return tClass.cast(result);
        } else {
            return  null;
        }
    }

    /**
     * 存入列表数据
     * @param key 列表唯一标识
     * @param list 列表数据
     */
    public synchronized <T> void putList(String key, List<T> list) {
        // Stores a copy, so later changes to the caller's list do not reach the cache; a null list
        // makes the ArrayList constructor throw.
        List<T> copyList = new ArrayList<>(list);
        cache.put(key, copyList);
    }


    /**
     * 从缓存中获取列表数据
     * @param key 列表唯一标识
     * @return 列表数据，如果key不存在或不是List类型则返回空列表
     */
    public synchronized <T> List<T> getList(String key, Class<T> type) {
        Object result = cache.get(key);
        // A missing key, a non-list value, an empty list or a first element of another class all
        // give a new empty list; only the first element is checked, and a match returns a copy so
        // callers cannot change the cached list.
        if (result instanceof  List) {
            List<?> list = (List<?>) result;
            // 检查列表是否为空，对于空列表，无法确定泛型，返回空列表
            if (!list.isEmpty()) {
                // 检查第一个元素的类型，确保列表类型正确
                Object firstElement = list.get(0);
                if (type.isInstance(firstElement)) {
                    // 返回列表的副本
                    return new ArrayList<>((List<T>) list);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 向列表中添加元素（如果列表不存在则创建）
     * @param key 列表唯一标识
     * @param element 要添加的元素
     */
    public synchronized <T> void addToList(String key, T element) {
        Object value = cache.get(key);

        // An existing list is appended to in place, so a list stored by putList grows; a key
        // holding no list, or nothing, gets a new one-element list.
        if (value instanceof List) {
            try {
                List<T> list = (List<T>) value;
                list.add(element);
            } catch (ClassCastException e) {
                // 如果类型转换失败，重新创建列表
                List<T> newList = new ArrayList<>();
                newList.add(element);
                cache.put(key, newList);
            }
        } else {
            // 创建新列表并添加元素
            List<T> newList = new ArrayList<>();
            newList.add(element);
            cache.put(key, newList);
        }
    }

    /**
     * 从列表中移除元素
     * @param key 列表唯一标识
     * @param element 要移除的元素
     * @return 是否移除成功
     */
    public synchronized <T> boolean removeFromList(String key, T element) {
        Object value = cache.get(key);

        if (value instanceof List) {
            List<T> list = (List<T>) value;
            // Removes the first element equal to element; false when the key holds no list or no
            // equal element.
            return list.remove(element);
        }
        return false;
    }

    /**
     * 移除指定key的数据
     * @param key 数据唯一标识
     */
    public synchronized void remove(String key) {
        cache.remove(key);
    }

    /**
     * 清空所有缓存数据
     */
    public synchronized void clear() {
        cache.clear();
    }

    /**
     * 检查是否存在指定key的数据
     * @param key 数据唯一标识
     * @return 是否存在
     */
    public synchronized boolean contains(String key) {
        return cache.containsKey(key);
    }

    /**
     * 获取缓存大小
     * @return 缓存中的项目数量
     */
    public synchronized int size() {
        return cache.size();
    }

    /**
     * 获取列表大小
     * @param key 列表唯一标识
     * @return 列表大小，如果key不存在或不是List类型则返回0
     */
    public synchronized int listSize(String key) {
        Object value = cache.get(key);
        // A missing key and a non-list value both count as 0.
        if (value instanceof List) {
            return ((List<?>) value).size();
        }
        return 0;
    }
}
