package com.pribedor.VisionC;

import android.os.Handler;

import java.lang.ref.WeakReference;

/*
 * This allows you to create a handler which has a weak reference to the referencedObject,
 * vs a strong reference, which prevents leaks
 */

public abstract class WeakHandler<T> extends Handler {
    private WeakReference<T> mOwner;


    public WeakHandler(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
