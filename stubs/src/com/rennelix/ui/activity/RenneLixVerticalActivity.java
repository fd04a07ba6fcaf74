// Placeholder for the first commit's RenneLixVerticalActivity (com/rennelix/ui/activity, still out of the build): lets
// TkLiveEngine start it. Delete this file when the live-class screens (issue 11) bring the real one in.
package com.rennelix.ui.activity;

public class RenneLixVerticalActivity extends android.app.Activity {
}
