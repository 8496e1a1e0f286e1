/*
 * A named accessor for a value of type V on an object of type T. getValue is abstract, and
 * setValue throws UnsupportedOperationException, naming the property as read-only, unless a
 * subclass overrides it.
 */
package property;

public abstract class TypedProperty<T, V> {
    private final String name;
    private final Class<V> valueType;

    public TypedProperty(Class<V> cls, String str) {
        this.name = str;
        this.valueType = cls;
    }

    public abstract V getValue(T obj);

    public void setValue(T obj, V v) {
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }

    public String getName() {
        return this.name;
    }
}
