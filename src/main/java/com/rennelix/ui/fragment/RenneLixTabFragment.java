package com.rennelix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;

/**
 * A tab of the live screen: the introduction (room name, time, introduction text), or with a tab
 * title and link a custom tab showing that page.
 */
public class RenneLixTabFragment extends Fragment {

    /** params: name, time, introduction[, tab title, tab link]. */
    public static Fragment getInstance(String... params) {
        Fragment fragment = new RenneLixTabFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tklive_fragment_tab, container, false);
        String[] params = getArguments().getStringArray("params");
        WebView webView = view.findViewById(R.id.tk_live_tab_web);
        if (params.length > 4) {
            view.findViewById(R.id.tk_live_tab_intro).setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(params[4]);
        } else {
            webView.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tk_live_tab_name)).setText(params[0]);
            ((TextView) view.findViewById(R.id.tk_live_tab_time)).setText(params[1]);
            ((TextView) view.findViewById(R.id.tk_live_tab_content)).setText(params[2]);
        }
        return view;
    }
}
