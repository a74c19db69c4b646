/*
 * Marker interface with no methods, for views a presenter holds.
 */
package app.base;

public interface MvpView {
}
