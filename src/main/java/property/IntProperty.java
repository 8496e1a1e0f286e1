/*
 * Adapts TypedProperty to int values: the final setValue unboxes the Integer and calls
 * setIntValue, and a null value fails on unboxing.
 */
package property;

public abstract class IntProperty<T> extends TypedProperty<T, Integer> {
    public IntProperty(String str) {
        super(Integer.class, str);
    }

    @Override
    public final void setValue(T obj, Integer num) {
        setIntValue(obj, num.intValue());
    }

    public abstract void setIntValue(T obj, int i);
}
