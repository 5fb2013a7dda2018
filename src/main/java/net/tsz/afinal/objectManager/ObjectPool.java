/*
 * Process-wide static cache of one instance per class, keyed by class name. createBiz reuses or
 * creates an instance, replaceBiz overwrites it, and clear empties the cache.
 */
package net.tsz.afinal.objectManager;

import java.util.HashMap;

/**
 ** 存放对象的池子，实现对象单例模式
 **
 */

public class ObjectPool {
     private static HashMap<String, Object> bizMap = new HashMap<String, Object>();


    /**
     * Returns the cached instance, or builds one with the no-argument constructor and caches it.
     * If construction fails it returns null and caches nothing, so the next call retries.
     */
    public static <T> T createBiz(Class<T> clazz) {
        T bizInterface = null;
        Object obj = bizMap.get(clazz.getName());
        if(obj!=null){
            bizInterface = (T) obj;
        }else{
            try {
                bizInterface = clazz.newInstance();
                bizMap.put(clazz.getName(),bizInterface);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return bizInterface;
    }

    /**
     * Always builds a new instance and overwrites the cached one; on failure it returns null and
     * keeps the old entry.
     */
    public static <T> T replaceBiz(Class<T> clazz) {
        T bizInterface = null;
            try {
                bizInterface = clazz.newInstance();
                bizMap.put(clazz.getName(),bizInterface);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
         return bizInterface;
    }

    public static void clear() {
        if (bizMap != null)
            bizMap.clear();
        }
}
