package com.zalnotra.course;

import androidx.fragment.app.DialogFragment;

/** The courseware thumbnail dialog of the classroom. */
public class CourseThumbnailDialog extends DialogFragment {
}
