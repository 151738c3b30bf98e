/*
 * Wraps one target object and its class for reflective access. A constructor either builds the
 * target from a class name and constructor arguments or adopts an existing object.
 * invokeStubMethod and its variants then look up declared methods on the stored class, open them
 * with setAccessible and call them on the target. Parameter types come from the arguments' runtime
 * classes or from an explicit Class array, and most failures are printed and yield null.
 */
package com.quavorio.jblmusicflow.device.bt.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 类名：Reflect
 * 功能：1.通过反射，获得class及其内部类的方法，2.调用具体方法
 * 
 */
public class Reflect {

    /**
     * Receiver for instance calls and field reads. It stays null when reflective construction
     * fails, and the two static-invoke methods replace it with their result.
     */
    private Object mObject;				//存储Object(stub)
    /**
     * Class searched by every lookup. getDeclared* finds only members declared in this exact
     * class, not inherited ones.
     */
    private Class<?> mClass;			//存储class


    /**
     * 方法的主要功能（简要说明）：获取内部类
     */
    public static Class<?>[] getInnerClasses(String classAddress) throws Exception{
        Class<?> outClass = Class.forName(classAddress);
        return outClass.getDeclaredClasses();
    }
    
    /**
     * 方法的主要功能（简要说明）：获取内部类
     */
    public static Class<?> getInnerClass(String classAddress) throws Exception{
    	Class<?> outClass = null;
        // The name must be the full binary name, with '$' before a nested class, as in
        // android.bluetooth.BluetoothProfile$ServiceListener. A missing class throws
        // ClassNotFoundException to the caller.
        outClass = Class.forName(classAddress);
    	return outClass;
    }

    /**
     * 方法的主要功能（简要说明）：构造方法
     */
    public Reflect(String classAddress, Object[] objects){
        try {
            // A missing class is only printed. mClass stays null, the constructor lookup that
            // follows fails and is printed too, and mObject is left null.
            mClass = Class.forName(classAddress);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        initConstructor(objects);
    }

    /**
     * 方法的主要功能（简要说明）：构造方法
     */
    public Reflect(String classAddress, Class<?>[] paramTypes, Object[] objects){
        try {
            mClass = Class.forName(classAddress);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        initConstructorByClassType(paramTypes,objects);
    }

    /**
     * 方法的主要功能（简要说明）：反射构造：第二个参数没有用
     */
    public Reflect(Object object, boolean flag){
        this.mObject = object;
        // object must not be null, because its runtime class becomes the class searched for
        // methods.
        this.mClass = object.getClass();
    }

    /**
     * 方法的主要功能（简要说明）：通过构造方法创建对象
     */
    @SuppressWarnings("rawtypes")
    private void initConstructor(Object[] objects){
        // getClassTypes runs outside the try, so a null element in objects escapes from the
        // constructor as a NullPointerException.
        Class<?>[] paramTypes = getClassTypes(objects);
        Constructor constructor = null;
        try {
            constructor = mClass.getDeclaredConstructor(paramTypes);
            // setAccessible allows non-public constructors. Any lookup or instantiation failure is
            // printed and leaves mObject null.
            constructor.setAccessible(true);
            mObject = constructor.newInstance(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法的主要功能（简要说明）：初始化
     */
    @SuppressWarnings("rawtypes")
    private void initConstructorByClassType(Class<?>[] paramTypes, Object[] objects){
        Constructor constructor = null;
        try {
            constructor = mClass.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            mObject = constructor.newInstance(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法的主要功能（简要说明）：反射调用静态方法，结果存为对象
     */
    @SuppressWarnings("rawtypes")
    public void invokeStaticInstanceMethod(String methodName, Object ... objects){
        Class[] paramTypes = getClassTypes(objects);
        Method method = null;
        try {
            method = mClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // Method.invoke ignores the receiver for a static method. The result replaces mObject,
            // but mClass is unchanged, so later lookups still search the original class.
            mObject = method.invoke(mClass, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法的主要功能（简要说明）：反射调用静态方法，结果存为对象
     */
    public void invokeStaticInstanceMethodByClassType(String methodName, Class<?>[] classType,Object ... objects){
        Method method = null;
        try {
            method = mClass.getDeclaredMethod(methodName, classType);
            method.setAccessible(true);
            mObject = method.invoke(mClass, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法的主要功能（简要说明）：反射执行stub的方法
     */
    @SuppressWarnings("unchecked")
    public <T> T invokeStubMethod(String method, Object ... objects){
        Method stubMethod = null;
        T t = null;
        try {
            stubMethod = getFindStubMethod(method, objects);
            stubMethod.setAccessible(true);
            // Any failure, whether a missing method, a wrong argument type or an exception thrown
            // by the target, is printed and yields null. The cast to T is unchecked, so a mismatch
            // surfaces only where the caller uses the value.
            t = (T) stubMethod.invoke(mObject, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 方法的主要功能（简要说明）：反射执行stub的方法
     */
    @SuppressWarnings("unchecked")
    public <T> T invokeStubMethodByClasstype(String method,Class<?>[] classes, Object ... objects){
        Method stubMethod = null;
        T t = null;
        try {
            // The given types must match the declared parameters exactly. This is the form that
            // handles null arguments and supertype or interface parameters.
            stubMethod = getFindStubMethodByClasstype(method, classes,objects);
            stubMethod.setAccessible(true);
            t = (T) stubMethod.invoke(mObject, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 方法的主要功能（简要说明）：查找stub的方法
     */
    protected Method getFindStubMethod(String method,Object ... objects) throws Exception{

        return getFindMethod(mClass, method, objects);
    }

    /**
     * 方法的主要功能（简要说明）：查找stub的方法
     */
    protected Method getFindStubMethodByClasstype(String method,Class<?>[] classType,Object ... objects) throws Exception{

        return getFindMethodByClasstype(mClass, method, classType, objects);
    }



    /**
     * 方法的主要功能（简要说明）：按参数对象的类型查找方法
     */
    @SuppressWarnings("rawtypes")
    protected Method getFindMethod(Class<?> clazz, String method,Object ... objects) throws Exception {
        Class[] paramTypes = getClassTypes(objects);
        // Lookup needs exact parameter types, so an argument whose runtime class is a subclass of
        // the declared parameter type is not found.
        Method stubMethod = clazz.getDeclaredMethod(method, paramTypes);
        stubMethod.setAccessible(true);
        return stubMethod;
    }

    /**
     * 方法的主要功能（简要说明）：按给定的参数类型查找方法
     */
    protected Method getFindMethodByClasstype(Class<?> clazz, String method,Class<?>[] classType,Object ... objects) throws Exception {
        Method stubMethod = clazz.getDeclaredMethod(method, classType);
        stubMethod.setAccessible(true);
        return stubMethod;
    }

    /**
     * 方法的主要功能（简要说明）：反射获取Stub的属性
     */
    @SuppressWarnings("unchecked")
    public <T> T getStubField(String fieldName) throws Exception {
        T t = null;

        Field field = mClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        // Unlike the invoke methods, this passes errors to the caller. For a static field the
        // receiver is ignored.
        t = (T) field.get(mObject);
        return t;
    }

    /**
     * 方法的主要功能（简要说明）：参数的类型，包装类型转为基本类型
     */
    @SuppressWarnings({ "rawtypes" })
    private Class[] getClassTypes(Object ... objects){
        // Example: arguments (5, true, "a") give {int.class, boolean.class, String.class}, so a
        // method declared with an Integer parameter cannot be found this way. Byte and Character
        // keep their wrapper class. No arguments yield an empty array, which selects the
        // no-argument method, and a null element throws NullPointerException.
        Class[] paramTypes = new Class[objects.length];
        int i = 0;
        for(Object object : objects){
            if(object.getClass().equals(Integer.class)){
                paramTypes[i++] = int.class;
            }else if(object.getClass().equals(Long.class)){
                paramTypes[i++] = long.class;
            }else if(object.getClass().equals(Short.class)){
                paramTypes[i++] = short.class;
            }else if(object.getClass().equals(Double.class)){
                paramTypes[i++] = double.class;
            }else if(object.getClass().equals(Float.class)){
                paramTypes[i++] = float.class;
            }else if(object.getClass().equals(Boolean.class)){
                paramTypes[i++] = boolean.class;
            }else{
                paramTypes[i++] = object.getClass();
            }
        }
        return paramTypes;
    }

}
