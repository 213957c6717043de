// Part of gbmenu's replacement for the B4A runtime: a wrapper that holds one Android or Java object.
package anywheresoftware.b4a;

public class ObjectWrapper<T> {
    private T object;

    public ObjectWrapper() {
    }

    public ObjectWrapper(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
