/*
 * Empty generic interface with one type parameter D; it declares no methods.
 */
package app.base2;

public interface Container <D> {

}
