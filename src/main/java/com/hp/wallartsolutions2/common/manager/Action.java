/*
 * Holds a receiver, a public method name, parameter types and arguments, and perform() calls that
 * method through reflection, printing any lookup or invocation error instead of throwing it.
 */
package com.hp.wallartsolutions2.common.manager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Action {

    Object mReciever = null;
    Class<?>[] mArgTypes = null;
    String mMethodName = null;
    private Object[] mArgs;

    public Action(Object reciever, String methodName, Class<?>[] argTypes, Object... args) {
        mReciever = reciever;
        mMethodName = methodName;
        mArgTypes = argTypes;
        mArgs = args;
    }

    public void perform() {
        Class<?> receiverClass = mReciever.getClass();
        try {
            // getMethod finds only public methods, inherited ones included, that match the exact
            // parameter types.
            Method performerMethod = receiverClass.getMethod(mMethodName, mArgTypes);
            // An exception thrown inside the target arrives as InvocationTargetException and is
            // only printed.
            performerMethod.invoke(mReciever, mArgs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
