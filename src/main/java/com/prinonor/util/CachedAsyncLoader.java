package com.prinonor.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class CachedAsyncLoader<D> extends AsyncTaskLoader<D> {

    private D cachedResult;

    public CachedAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D result) {
        try {
            if (isReset()) {
                return;
            }

            cachedResult = result;
            super.deliverResult(result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        cachedResult = null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }
}
