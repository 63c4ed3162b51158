package com.torsavio.security.antivirus.utils;

import java.lang.reflect.Method;

/**
 * Class which provides various reflection utilities.
 */
public class ReflectionUtils {

    /**
     * Finds a method.
     *
     * @param className      class name where the method should be searched through
     * @param methodName     name of the method to be found
     * @param parameterTypes parameter types of the method to be found
     * @return found {@link Method} object
     * @throws ClassNotFoundException if the provided {@code className} doesn't match any class
     * @throws NoSuchMethodException  if a method with the provided parameters could not be found
     */
    public static Method findMethod(String className, String methodName, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        // Class.forName also initialises the class. getMethod finds only public methods, inherited
        // ones included.
        Class<?> clazz = Class.forName(className);
        return clazz.getMethod(methodName, parameterTypes);
    }
}
