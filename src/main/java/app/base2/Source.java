/*
 * Empty generic interface with a single type parameter V, declaring no methods.
 */
package app.base2;

public interface Source <V> {
}
