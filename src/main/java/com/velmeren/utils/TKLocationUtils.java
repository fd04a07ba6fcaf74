/*
 * Resolves the device's last known position into a country code and reports it through
 * OnLocationResultListener. getAddress checks location permission and then takes one of three
 * paths: it reports DEFAULT_COUNTRY_CODE at once, asks for permission through TKPermissionsUtils
 * with callback, or calls getLocation directly. Every callback outcome also ends in getLocation.
 * getLocation reads the last fix from GPS and then from the network provider, rejects out-of-range
 * coordinates, and reverse-geocodes on a single-thread executor with a 100 ms limit. The listener
 * lives in a shared field, so each getAddress call replaces the one that later results go to.
 */
package com.velmeren.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velmeren.utils.permission.PermissionCallback;
import com.velmeren.utils.permission.RequestBean;
import com.velmeren.utils.permission.TKPermissionsUtils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import thirdpatry.elvishew.xlog.XLog;

/**
 * One shared instance; the first Context given to getInstance is kept for all later calls.
 */
public class TKLocationUtils {
    public static final int LOCATION_CODE = 1;//定位权限请求
    // 获取位置信息失败时的默认返回code
    public static final String DEFAULT_COUNTRY_CODE = "-1";
    //上下文对象
    private Context mContext;
    private LocationManager locationManager;
    private static TKLocationUtils instance = null;
    private static final String TAG = "TKPermissionUtils";

    private OnLocationResultListener mOnLocationListener;

    /**
     * 前期必须具备的权限
     */
    final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private TKLocationUtils(Context context) {
        mContext = context;
        // Blocks a second construction; getInstance only constructs while instance is still null.
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Once created, later calls return the same object and ignore their context argument.
     */
    public static TKLocationUtils getInstance(Context context) {
        if(instance == null){
            instance = new TKLocationUtils(context);
        }
        return instance;
    }


    /**
     * 获取定位并，通过经纬度得到国家的编码cc
     *
     * @param onLocationResultListener 国家编码回调
     * @param disableLocationRequest 是否禁止申请地理位置定位权限
     */
    public void getAddress(OnLocationResultListener onLocationResultListener, boolean disableLocationRequest) {
        mOnLocationListener = onLocationResultListener;
        // 判断是否由地理位置权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if(disableLocationRequest){
                XLog.i("getAddress 没有地理位置权限 disableLocationRequest = true", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
                // Reports synchronously, with no location, the default code and no address list.
                mOnLocationListener.onLocationResult(null, DEFAULT_COUNTRY_CODE, null);

            }else {
                // The outcome arrives later through callback, which calls getLocation on grant, on
                // rejection, or on a repeated rationale.
                XLog.i("getAddress 没有地理位置权限 disableLocationRequest = false", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
                // 请求地理位置权限
                TKPermissionsUtils.request(mContext, permissions, callback);
            }
        } else { // 已有定位权限
            XLog.i("getAddress invoke getLocation function ", TAG,
                    Thread.currentThread().getStackTrace()[2].getLineNumber());
            getLocation();
        }
    }


    /**
     * 通过系统LocationManager，获得给定的定位方式支持的最后一次设备所在位置
     */
    private void getLocation() {
        XLog.i("getLocation", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
        // A fresh executor is created on each call and shut down in the finally block below,
        // whether or not geocoding finishes.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        // Resets the rationale flag so that a later permission round may call requestAgain once
        // more.
        isRequest = false;
        List<Address> countryList = null;
        Location lastLocation = null;
        String countryCode = "";
        // Any exception in this block, such as a SecurityException from getLastKnownLocation while
        // permission is still missing, lands in the outer catch. That catch reports
        // DEFAULT_COUNTRY_CODE together with whatever location was already read.
        try {
            // 通过LocationManager，获取当前可以用的定位提供者：gps、network等
            locationManager = (LocationManager) mContext.getSystemService(Context
                    .LOCATION_SERVICE);
            if (locationManager == null) {
                // 不能定位
                mOnLocationListener.onLocationResult(null, DEFAULT_COUNTRY_CODE, null);
                return;
            }
            // getProviders(true) lists only enabled providers, so a disabled GPS falls straight
            // through to the network provider.
            List<String> providers = locationManager.getProviders(true);


            //GPS：使用GPS
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //gps位置提供者
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            //如果lastKnownLocation为null，使用NETWORK_PROVIDER提供者有助于getLastKnownLocation
            if (lastLocation == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // Each rejection below reports the default code with no location and returns without
            // starting geocoding.
            if (lastLocation == null) {
                mOnLocationListener.onLocationResult(null, DEFAULT_COUNTRY_CODE, null);
                return;
            } else if ((lastLocation.getLatitude() < -90.0) || (lastLocation.getLatitude() > 90.0)) {
                // 定位的纬度值异常
                mOnLocationListener.onLocationResult(null, DEFAULT_COUNTRY_CODE, null);
                return;
            } else if ((lastLocation.getLongitude() < -180.0) || (lastLocation.getLongitude() > 180.0)) {
                // 定位的经度值异常
                mOnLocationListener.onLocationResult(null, DEFAULT_COUNTRY_CODE, null);
                return;
            }

            // Copied into an effectively final local so the anonymous Callable can capture it.
            Location finalLocation = lastLocation;
            Callable<List<Address>> call = new Callable<List<Address>>() {
                @Override
                public List<Address> call() {
                    // 通过经纬度获取areaCode
                    return getCountryCode(finalLocation.getLatitude(), finalLocation.getLongitude());
                }
            };
            FutureTask<List<Address>> futureTask = new FutureTask<List<Address>>(call);
            // 在线程池中执行
            threadPool.execute(futureTask);
            // On timeout, failure or interruption the task is cancelled and countryList stays
            // null. The location is still reported, with DEFAULT_COUNTRY_CODE.
            try {
                // 最多等待100毫秒
                countryList = futureTask.get(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException err) {
                futureTask.cancel(true);
            } catch (ExecutionException err) {
                futureTask.cancel(true);
            } catch (TimeoutException err) {
                futureTask.cancel(true);
            } finally {
                // shutdown accepts no new tasks but lets a running geocode finish, after which the
                // thread ends.
                threadPool.shutdown();
            }
        } catch (Exception e) {
            //定位错误
            mOnLocationListener.onLocationResult(lastLocation, DEFAULT_COUNTRY_CODE, null);
            return;
        }
        try {
            // Geocoding asks for at most one address, so this yields at most one code. A list
            // holding an address with code "JP" sends "JP"; a null or empty list leaves "", and
            // "-1" is sent instead.
            if (countryList != null && countryList.size() > 0) {
                for (int i = 0; i < countryList.size(); i++) {
                    countryCode = countryCode + countryList.get(i).getCountryCode();
                }
            }
            mOnLocationListener.onLocationResult(lastLocation, TextUtils.isEmpty(countryCode) ? DEFAULT_COUNTRY_CODE : countryCode, countryList);
        } catch (Exception e) {
            mOnLocationListener.onLocationResult(lastLocation, TextUtils.isEmpty(countryCode) ? DEFAULT_COUNTRY_CODE : countryCode, countryList);
        }
    }

    /**
     * 移除位置监听
     */

    public void removeListener(){
        // locationManager is assigned only inside getLocation, so this relies on getLocation
        // having run at least once.
        locationManager.removeUpdates(locationListener);
    }

    /**
     * 位置监听,用于接收位置变化的异步回调
     */
    public LocationListener locationListener = new LocationListener() {
        /**
         * 位置信息变化时触发
         */
        @Override
        public void onLocationChanged(Location location) {
            // Each callback in this listener only writes to the log under TAG; none feeds back
            // into the country-code flow.
            Log.i(TAG, "onLocationChanged: " + location.getProvider());
        }

        /**
         * provider被disable时触发此函数，比如GPS被关闭
         */
        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled: " + provider);
        }

        /**
         * provider被enable时触发此函数，比如GPS被打开
         */
        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled: " + provider);

        }

        /**
         * 状态改变
         * GPS服务的状态，包括开启、暂停、休眠等
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i(TAG, "onStatusChanged: " + provider + "--" + status);
        }
    };


    /**
     * 通过经纬度获取areaCode
     */
    private List<Address> getCountryCode(double latitude, double longitude) {
        // Reverse geocoding can block on network I/O, which is why getLocation runs this on the
        // executor with a timeout.
        Geocoder gc = new Geocoder(mContext);
        List<Address> addList = null;
        try{
            // Failures such as an IOException when no geocoding service is reachable are printed
            // and leave null. getLocation turns that null into the default code.
            addList = gc.getFromLocation(latitude, longitude, 1);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return addList;
    }

    /**
     * 是否显示 权限检查
     */
    private boolean showCheckPermissions() {
        // Runtime permission checks apply from API level 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared with callback. When false, the next rationale triggers one requestAgain and sets it
     * true. When true, a further rationale stops asking and calls getLocation.
     */
    boolean isRequest = false;
    /**
     * 权限申请的回调，判定是否成功
     */
    PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            getLocation();
        }

        @Override
        public void shouldShowRational(final RequestBean requestBean, String[] rationalPermissons, boolean before) {
            if (isRequest) {
                getLocation();
            } else {
                TKPermissionsUtils.requestAgain(mContext,requestBean);
                isRequest = true;
            }
        }

        @Override
        public void onPermissonReject(String[] rejectPermissons) {
            // Rejection still runs getLocation; with no permission its provider calls throw, and
            // the default code is reported.
            getLocation();
        }
    };



    /**
     * 定位回调
     */
    public interface OnLocationResultListener {
        /**
         * 定位结果回调
         *
         * @param countryCode 国家编码回调
         */
        void onLocationResult(Location lastLocation, String countryCode, List<Address> countryList);
    }

}
