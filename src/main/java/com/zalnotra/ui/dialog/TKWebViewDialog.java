package com.zalnotra.ui.dialog;

import androidx.fragment.app.DialogFragment;

/** A web page shown over the classroom in a dialog. */
public class TKWebViewDialog extends DialogFragment {
}
