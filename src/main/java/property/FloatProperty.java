/*
 * Adapts TypedProperty to float values: the final setValue unboxes the Float and calls
 * setFloatValue, and a null value fails on unboxing.
 */
package property;

public abstract class FloatProperty<T> extends TypedProperty<T, Float> {
    public FloatProperty(String str) {
        super(Float.class, str);
    }

    @Override
    public final void setValue(T obj, Float f) {
        setFloatValue(obj, f.floatValue());
    }

    public abstract void setFloatValue(T obj, float f);
}
