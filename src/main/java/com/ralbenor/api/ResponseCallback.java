/*
 * Typed success callback, plus an error signal that carries no details.
 */
package com.ralbenor.api;

public interface ResponseCallback<T> {
    
    void onSuccess(T response);

    void onError();
    
}
