/*
 * Empty interface with no methods, so any class may implement it freely.
 */
package app.base2;

public interface Tagged {
}
