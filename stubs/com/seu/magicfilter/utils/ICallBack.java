// Small stand-in for the unserved magicfilter library, written for this project.
package com.seu.magicfilter.utils;

/** Receives the result of an asynchronous or synchronous operation. */
public interface ICallBack {

    /** Called once with the result (may be null). */
    void onComplete(Object object);
}
