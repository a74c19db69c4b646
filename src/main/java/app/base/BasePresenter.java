/*
 * Presenter base that holds only a public view reference.
 */
package app.base;

public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {

    public V view;

}
