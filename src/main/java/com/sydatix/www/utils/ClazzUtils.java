package com.sydatix.www.utils;

/**
 * Looks classes and their static fields up by name, so an SDK that is not packaged is never
 * touched directly.
 */
public class ClazzUtils {

    public static boolean classIsValid(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Object getStaticProperty(String className, String fieldName) throws Exception {
        return Class.forName(className).getField(fieldName).get(null);
    }
}
