/*
 * Empty generic interface with two type parameters, V and D, declaring no methods.
 */
package app.base2;

public interface Pair2<V, D> {
}
