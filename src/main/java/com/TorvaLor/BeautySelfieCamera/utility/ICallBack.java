package com.TorvaLor.BeautySelfieCamera.utility;

/**
 * Result of a background or network call.
 */
public interface ICallBack {
    void onComplete(Object object);
}
