package com.velmeren.networkshcool.baselibrary.api;

import android.content.Context;

import com.google.gson.Gson;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.IBaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Observer of one API call. A reply with a 2xx status and result 0 goes to onSuccess; an error
 * status, a non-zero result or a network failure goes to onFailure with the server's message and
 * the status (or result) code, -1 for a network failure. showLoading shows the context's loading
 * view (when it is an IBaseView) while the call runs; showError toasts the failure message.
 */
public abstract class BaseSubscriber<T> implements Observer<T> {
    private final Context mContext;
    private final boolean showLoading;
    private final boolean showError;

    public BaseSubscriber(Context context, boolean showLoading, boolean showError) {
        this.mContext = context;
        this.showLoading = showLoading;
        this.showError = showError;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String msg, int code);

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading && mContext instanceof IBaseView) {
            ((IBaseView) mContext).showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        if (t instanceof Response) {
            Response<?> response = (Response<?>) t;
            if (!response.isSuccessful()) {
                String msg = response.message();
                try {
                    ApiResponse<?> error = new Gson().fromJson(response.errorBody().string(), ApiResponse.class);
                    if (error != null && error.getMsg() != null) msg = error.getMsg();
                } catch (Exception ignored) {
                }
                fail(msg, response.code());
                return;
            }
            if (response.body() instanceof ApiResponse && ((ApiResponse<?>) response.body()).getResult() != 0) {
                ApiResponse<?> body = (ApiResponse<?>) response.body();
                fail(body.getMsg(), body.getResult());
                return;
            }
        } else if (t instanceof ApiResponse && ((ApiResponse<?>) t).getResult() != 0) {
            ApiResponse<?> body = (ApiResponse<?>) t;
            fail(body.getMsg(), body.getResult());
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        fail(e.getMessage() != null ? e.getMessage() : e.toString(), -1);
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    private void fail(String msg, int code) {
        if (showError) {
            ToastUtils.showShortToastFromText(msg, 3);
        }
        onFailure(msg, code);
    }

    private void hideLoading() {
        if (showLoading && mContext instanceof IBaseView) {
            ((IBaseView) mContext).hideLoading();
        }
    }
}
