// Placeholder for the first commit's RenneLixActivity (com/rennelix/ui/activity, still out of the build): lets
// TkLiveEngine start it. Delete this file when the live-class screens (issue 11) bring the real one in.
package com.rennelix.ui.activity;

public class RenneLixActivity extends android.app.Activity {
}
