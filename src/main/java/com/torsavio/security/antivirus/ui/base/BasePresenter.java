/*
 * Lets a presenter take and then release its view of type V.
 */
package com.torsavio.security.antivirus.ui.base;

public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
