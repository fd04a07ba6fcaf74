/*
 * Shows a dialog that lists DLNA devices for casting next to a local help page, and lets the user
 * pick one device or restart discovery. onCreateView reads the full-screen flag from the
 * arguments, builds the list and wires the item and refresh taps. onStart then sizes and places
 * the window, so the flag is already set when initWindow reads it. Picking a device marks it
 * selected, stores it in DeviceManager, reports it to the DeviceSelect listener and calls refresh.
 * refresh redraws the list at once and rechecks the device count ten seconds later.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.adapter.DeviceListAdapter;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.ClingDevice;
import com.obnovex.cloudplayer.corelibrary.dlna.listener.ItemClickListener;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ClingManager;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.DeviceManager;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.obnovex.cloudplayer.corelibrary.utils.MySPUtilsLanguage;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

import java.util.List;

public class VideoDlnaDialogFragment extends DialogFragment {

    private ImageView imgClosed;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public DeviceListAdapter deviceListAdapter;

    private TextView searchDesText;
    private TextView searchStatusText;
    private ImageView refresh;
    //是否是全屏
    private boolean isFullScreen = false;


    /**
     * Receives the tapped position and device; it may stay null, and then a selection is only
     * stored in DeviceManager.
     */
    private DeviceSelect listener;

    /**
     * The flag goes into the arguments bundle, which the framework restores when it recreates the
     * fragment; onCreateView copies it back into isFullScreen.
     */
    public static VideoDlnaDialogFragment newInstance(boolean isFullScreen) {
        Bundle args = new Bundle();
        VideoDlnaDialogFragment fragment = new VideoDlnaDialogFragment();
        args.putBoolean("isFullScreen",isFullScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDeviceListener(DeviceSelect listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing runs here rather than in onCreateView, because by onStart the dialog
        // exists and isFullScreen has already been read from the arguments.
        initWindow();
    }

    private void initWindow(){
        Window window = this.getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);// 一定要设置dialog padding
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Tablets get a right-side panel 4/11 of the screen width, e.g. 2200 px gives 2200*4/11 =
        // 800 px. Phones in full screen get a right-side panel whose width is 5/11 of the screen
        // height, e.g. 1100 gives 500. Integer division truncates.
        if (getContext() != null && ScreenTools.getInstance().isPad(getContext())){ //iPad

            layoutParams.height = ScreenTools.getScreenHeight();
            layoutParams.width = ScreenTools.getScreenWidth() * 4/11 ;
            window.getAttributes().windowAnimations = R.style.pop_animation;
            layoutParams.gravity = Gravity.RIGHT;
        }else if (getContext() != null && !ScreenTools.getInstance().isPad(getContext()) && isFullScreen ==true){ //手机全屏
            layoutParams.width = ScreenTools.getScreenHeight() * 5/11 ;
            layoutParams.height = ScreenTools.getScreenHeight();
            window.getAttributes().windowAnimations = R.style.pop_animation;
            layoutParams.gravity = Gravity.RIGHT;
        } else{
            // Otherwise a bottom sheet fills the height left under a 16:9 area at full width: on a
            // 1080 x 2340 screen 1080*9/16 = 607 after truncation, so the dialog is 2340 - 607 =
            // 1733 px tall.
            layoutParams.height = ScreenTools.getScreenHeight()-  ScreenTools.getScreenWidth() * 9/16;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getAttributes().windowAnimations = R.style.dialog_animation;
            layoutParams.gravity = Gravity.BOTTOM;
        }

        // A dim amount of zero leaves whatever is behind the dialog at full brightness.
        layoutParams.dimAmount = 0.0F;//黑暗度
        layoutParams.flags |=2;
        window.setAttributes(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content view is set.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getArguments is taken as non-null, which holds when the fragment was made through
        // newInstance.
        isFullScreen = getArguments().getBoolean("isFullScreen");
        View view = inflater.inflate(R.layout.fragment_dlna_dialog,null);

        WebView webView = view.findViewById(R.id.help_webview);
        recyclerView = view.findViewById(R.id.rv_device_list);
        searchDesText = view.findViewById(R.id.search_dest);
        searchStatusText = view.findViewById(R.id.search_status_text);
        imgClosed = view.findViewById(R.id.img_closed);
        refresh = view.findViewById(R.id.img_refresh);

        imgClosed.setOnClickListener(v -> dismiss());

        refresh.setOnClickListener(v->{
        });
        // Read once here, only to choose the initial status text further down.
        List<ClingDevice> clingDeviceList = DeviceManager.getInstance().getClingDeviceList();

        deviceListAdapter = new DeviceListAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(deviceListAdapter);
        deviceListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemAction(int position, Object object) {
                // The adapter has to pass a ClingDevice as the item object; any other type makes
                // this cast throw.
                ClingDevice clingDevice = (ClingDevice)object;
                clingDevice.setSelected(true);
                DeviceManager.getInstance().setCurrClingDevice(clingDevice);
                if (listener!=null){
                    listener.onItemClick(position,object);
                }

                // Redraws the list so the new selection shows, and queues the delayed status
                // recheck.
                refresh();
            }
        });
        // Restarts discovery. The button is disabled and shows a loading GIF until the delayed
        // block in refresh restores the static icon and clickability ten seconds later. The
        // registry's remote devices and the list returned by DeviceManager are both emptied first,
        // so only devices found afresh are listed.
        refresh.setOnClickListener(v -> {
            refresh.setClickable(false);
            ClingManager.getInstance().getRegistry().removeAllRemoteDevices();
            DeviceManager.getInstance().getClingDeviceList().clear();
            refresh();
            searchStatusText.setText(getString(R.string.searching));
            Glide.with(getActivity()).asGif().load(R.drawable.search_loading).into(refresh);
        });


        initWebview(webView);

        // The stored app locale, not the system one, picks the Chinese or the English help page
        // from the assets.
        if (MySPUtilsLanguage.getInstance().getLocaleLanguage().equals("zh")){
            webView.loadUrl("file:///android_asset/castScreen.html");
        }else{
            webView.loadUrl("file:///android_asset/castScreen_en.html");
        }

        // Same text choice as the delayed block in refresh, except that here the hint is left in
        // its layout visibility instead of being set visible.
        if (clingDeviceList != null && clingDeviceList.size()>0){
            searchDesText.setVisibility(View.GONE);
            searchStatusText.setText(getResources().getString(R.string.founddevices));
        }else{
            searchDesText.setText(getResources().getString(R.string.dlnaretry));
            searchStatusText.setText(getResources().getString(R.string.nodeviceavailable));
        }

        // Returning true after loading the URL keeps link navigation inside this WebView instead
        // of handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // A tap outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

        // Reapplies the stored language and country to the activity's configuration as the last
        // step of building the view.
        MultiLanguageUtil.setConfiguration(getActivity(), MySPUtilsLanguage.getInstance().getLocaleLanguage(), MySPUtilsLanguage.getInstance().getLocaleCountry());
        return view;
    }

    private void initWebview(WebView webview){
        // Set up for the static help page: wide viewport with overview mode fits the page to the
        // view width, and pinch zoom works without on-screen zoom buttons.
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(false);// 不启用js
        setting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);// 支持缩放，默认为true。
        setting.setBuiltInZoomControls(true);// 设置内置的缩放控件。
        setting.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        setting.setAllowFileAccess(true);// 设置可以访问文件
        setting.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        setting.setLoadsImagesAutomatically(true);// 支持自动加载图片
        setting.setDefaultTextEncodingName("utf-8");// 设置编码格式

    }



    /**
     * 刷新列表
     */
    public void refresh() {
        // Each call queues its own check 10000 ms (1000 * 10) ahead. isAdded stops the check from
        // touching views or resources once the fragment has left its activity. Because the check
        // is posted on searchStatusText, refresh can only run after onCreateView has set the
        // views.
        searchStatusText.postDelayed(()->{
            if(isAdded()) {
                List<ClingDevice> clingDeviceList = DeviceManager.getInstance().getClingDeviceList();
                if (clingDeviceList !=null && clingDeviceList.size()>0){
                    searchDesText.setVisibility(View.GONE);
                    searchStatusText.setText(getString(R.string.founddevices));
                }else{
                    searchDesText.setText(getString(R.string.dlnaretry));
                    searchDesText.setVisibility(View.VISIBLE);
                    searchStatusText.setText(getString(R.string.nodeviceavailable));
                }
                refresh.setImageResource(R.drawable.refresh);
                refresh.setClickable(true);
            }

        }, 1000 * 10);
        // An adapter that is null at this point is recreated and attached before it is refreshed.
        if (deviceListAdapter == null) {
            deviceListAdapter = new DeviceListAdapter(getActivity());
            recyclerView.setAdapter(deviceListAdapter);
        }
        deviceListAdapter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Callback for a device tap; t is the ClingDevice that was just selected.
     */
    public interface DeviceSelect{
        void onItemClick(int position,Object t);
    }

}
