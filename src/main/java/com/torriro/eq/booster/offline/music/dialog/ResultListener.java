/*
 * Callback for a dialog's outcome: a typed result, or a confirmation.
 */
package com.torriro.eq.booster.offline.music.dialog;

public interface ResultListener<T> {

    void onResult(T t);

    void onConfirm();

}
