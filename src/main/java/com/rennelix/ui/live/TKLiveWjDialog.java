/*
 * Shows a form page in a web view inside a bottom-anchored dialog. onCreateView puts the web view
 * in write mode, registers this dialog as its form listener and calls loadUrl. loadUrl fetches the
 * page version, then loads the URL built from that version, the form id and number, and the device
 * language. When the page submits, the answers held by the model manager are sent; on success they
 * are cleared, a toast is shown and the dialog closes. Close dismisses the dialog directly, and
 * every failure is shown as a toast. formId and formNum are read when loadUrl runs, so set them
 * first or call loadUrl again afterwards.
 */
package com.rennelix.ui.live;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.TKLiveUISDK.R;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.live.helper.TKBaseResponseCallBack;
import com.rennelix.ui.live.helper.TKLiveApi;
import com.rennelix.ui.live.helper.TKLiveConstants;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The questionnaire/exam page of the live room: the form page (its version from
 * getWebFormVersion) in a TKLiveWebView; the page's submit sends the saved answers with
 * submitForm, its close and a successful submit close the dialog. Portrait leaves the header
 * (headerHeight) above it.
 */
public class TKLiveWjDialog extends DialogFragment implements TKLiveWebView.OnLiveFormListener {
    /**
     * In portrait this is subtracted from the screen height, leaving that much screen above the
     * dialog; it is 0 when the no-argument constructor is used.
     */
    private int headerHeight;
    private String formId, formNum;
    private boolean isVertical = true;
    private TKLiveWebView webView;

    public TKLiveWjDialog() {
    }

    public TKLiveWjDialog(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormNum(String formNum) {
        this.formNum = formNum;
    }

    public void init(boolean isVertical) {
        this.isVertical = isVertical;
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // For example, a 2000 px screen with headerHeight 400 gives a 1600 px dialog at the
            // bottom; landscape fills the screen.
            params.height = isVertical ? ScreenScale.getScreenHeight() - headerHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TkLiveFormDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tklive_dialog_wj, container, false);
        webView = view.findViewById(R.id.tk_live_wj_web);
        webView.setMode("write");
        webView.setOnLiveFormListener(this);
        loadUrl();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        init(isVertical);
    }

    /** Loads the form page of the current form id and number (once the view exists). */
    public void loadUrl() {
        // onCreateView calls this as well, so a call made before the view exists just does
        // nothing.
        if (webView == null) {
            return;
        }
        TKLiveApi.getInstance().getWebFormVersion(new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                // The version reply can arrive after onDestroyView has set webView to null, so it
                // is checked again here.
                if (webView != null) {
                    webView.loadUrl(TKLiveConstants.getLiveFormUrl(version(response), "write",
                            formId, formNum, "0", Locale.getDefault().getLanguage()));
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                onErrorListener(error);
            }
        });
    }

    private static String version(String response) {
        try {
            // A reply that is not JSON gives an empty version. A reply with no data object makes
            // optJSONObject return null, and the resulting NullPointerException is caught here
            // too.
            return new JSONObject(response).optJSONObject("data").optString("version");
        } catch (Exception e) {
            return "";
        }
    }

    public void endQuestionnaire() {
        if (webView != null) {
            webView.endQuestionnaire();
        }
    }

    @Override
    public void onSubmitListener() {
        TKLiveApi.getInstance().requestSubmitForm(formId, formNum, Locale.getDefault().getLanguage(),
                RenneLixModelManager.getInstance().getAnswerData(), new TKBaseResponseCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The stored answers are cleared only after a successful submit; on
                        // failure they stay in place for another try.
                        RenneLixModelManager.getInstance().setAnswerData(null);
                        TKToast.showToast(getContext(), R.string.tklive_form_submitted);
                        // dismissAllowingStateLoss lets this network callback close the dialog
                        // even after the activity has saved its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        onErrorListener(error);
                    }
                });
    }

    @Override
    public void onCloseListener() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onErrorListener(String message) {
        // getContext returns null once the fragment is detached, which a late network callback can
        // run into.
        if (getContext() != null) {
            TKToast.showToast(getContext(), message);
        }
    }

    @Override
    public void onDestroyView() {
        webView.onDestroy();
        webView = null;
        super.onDestroyView();
    }
}
