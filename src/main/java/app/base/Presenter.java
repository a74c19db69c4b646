/*
 * Generic presenter contract bound to an MvpView type, with no methods.
 */
package app.base;

public interface Presenter<V extends MvpView> {


}
