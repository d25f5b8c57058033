/*
 * Holds state shared while mapping widgets: a free-form key/value parameter map, and a registry
 * that gives each widget class a view type number. register assigns 0, 1, 2 and so on in call
 * order. getViewMapperType throws IllegalArgumentException for a class that was never registered.
 */
package cz.jalmevel.widget.dynamics;

import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class MapperContext {
    public static final String PARAM_IMAGE_HEIGHT = "IMAGE_HEIGHT";
    public static final String PARAM_IMAGE_WIDTH = "IMAGE_WIDTH";

    public static final String PARAM_BITMAP_CACHE = "BITMAP_CACHE";

    private Map<String, Object> parameters = new HashMap<String, Object>();
    private Map<Class<? extends DynamicWidget<?>>, Integer> registerMap = new HashMap<Class<? extends DynamicWidget<?>>, Integer>();

    public Object getParameter(String key) {
        return parameters.get(key);
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    @Deprecated
    public void initBitmapCache() {
        // The LruCache holds at most 20 entries and is stored under PARAM_BITMAP_CACHE.
        setParameter(PARAM_BITMAP_CACHE, new LruCache<>(20));
    }

    public void register(Class<? extends DynamicWidget<?>> clazz) {
        // Registering a class again gives it the current size as its new number. For example,
        // registering A, then B, then A again gives A=2 and B=1, while the count stays 2.
        registerMap.put(clazz, registerMap.size());
    }

    public int getViewMapperType(Class<? extends DynamicWidget<?>> clazz) {
        Integer result = registerMap.get(clazz);
        if(result == null) {
            throw new IllegalArgumentException("Unregistered view mapper class " + clazz.getName());
        }
        return result;
    }

    public int getRegisteredCount() {
        return registerMap.size();
    }
}
