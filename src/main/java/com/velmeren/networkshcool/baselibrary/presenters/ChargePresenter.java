/*
 * Fetches a list of money options, creates a payment order, and updates a class's name and time
 * range, reporting each outcome to the ChargeView given at construction. Every call runs on the io
 * scheduler and delivers on the main thread. On success the view receives the body's data, and on
 * failure the error message, with a true or false flag saying which. Each callback is skipped when
 * the view is null. updateClass reports through orderCallback, the same callback getOrder uses,
 * and calls the home base address instead of the gateway one.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.MoneyInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MyOrderDetailEntity;
import com.velmeren.networkshcool.baselibrary.views.ChargeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ChargePresenter {
    /**
     * May be null; every callback checks it before calling the view.
     */
    private ChargeView chargeView;
    private Activity mActivity;

    public ChargePresenter(ChargeView chargeView, Activity mActivity) {
        this.chargeView = chargeView;
        this.mActivity = mActivity;
    }

    /**
     * 获取充值按钮列表
     */
    public void getMoneyList() {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").getMoneyList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<MoneyInfoEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<MoneyInfoEntity>>> t) {
                        if (chargeView != null) {
                            // The second argument is the list on success and the message string on
                            // failure, so the boolean tells the view how to read it.
                            chargeView.moneyListCallback(true, t.body().getData());
                        }

                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (chargeView != null) {
                            chargeView.moneyListCallback(false, msg);
                        }
                    }
                });
    }


    /**
     * 创建充值订单
     */
    public void getOrder(String money, String unit, String gateway) {
        Map<String, Object> map = new HashMap<>();
        map.put("money", money);
        // unit must be non-null because equals is called on it; an empty string leaves the key out
        // of the request entirely.
        if (!unit.equals(""))
            map.put("unit", unit);
        map.put("gateway", gateway);
        // way is always "app", whatever the caller passes.
        map.put("way", "app");
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").getOderPayInfo(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<MyOrderDetailEntity>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<MyOrderDetailEntity>> t) {
                        if (chargeView != null) {
                            chargeView.orderCallback(true, t.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (chargeView != null) {
                            chargeView.orderCallback(false, msg);
                        }
                    }
                });
    }


    /**
     * 直播间重命名，时间
     */
    public void updateClass(String serial, String name, long start_time, long end_time) {
        Map<String, Object> map = new HashMap<>();
        // The times are sent as the longs given, under starttime and endtime, while serial goes to
        // the service as a separate argument beside the map.
        map.put("starttime", start_time);
        map.put("endtime", end_time);
        map.put("name", name);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").updateClass(serial, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> t) {
                        if (chargeView != null) {
                            // The success flag and the raw body data reach the view through
                            // orderCallback, so the view cannot tell this result from a getOrder
                            // result by the callback alone.
                            chargeView.orderCallback(true, t.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (chargeView != null) {
                            chargeView.orderCallback(false, msg);
                        }
                    }
                });
    }

}
