// Replacement for B4A's JavaObject: calls a method of the wrapped object by reflection, or a
// static method when the wrapped object is a Class.
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

import anywheresoftware.b4a.ObjectWrapper;

public class JavaObject extends ObjectWrapper<Object> {

    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Object[] params = args == null ? new Object[0] : args;
        // Takes the first method with that name and argument count; B4A's JavaObject also checks
        // argument types.
        for (Method m : type.getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == params.length)
                return m.invoke(target instanceof Class ? null : target, params);
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
