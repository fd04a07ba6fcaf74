/*
 * Builds in code a full overlay holding a two-item menu (delete or unbind, and rename) and a
 * hidden rename bar with an input and a confirm button. A tap on the overlay that no item or the
 * input consumes hides it. Choosing rename swaps the menu for the bar, and confirming passes on
 * the trimmed text. Every change is reported through one listener: onRenameUi(false) when the bar
 * opens and true when it closes. setDialogLayout positions and reopens the menu, and setShareDoc
 * picks the delete label and whether rename is offered.
 */
package com.zalnotra.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeno.bean.ShareDoc;
import com.zalnotra.R;

/** The course row's "more" menu over the panel: delete or unbind, and rename with its input. */
public class CourseMoreRenameLayoutView extends FrameLayout {
    private final LinearLayout menu;
    private final TextView tvDelete, tvRename;
    private LinearLayout renameBar;
    private final EditText etName;
    /**
     * This must be set before any tap, because every click handler calls it directly.
     */
    private onCourseDelectRenameLisitener listener;

    public interface onCourseDelectRenameLisitener {
        void onDelectCourse();

        void onRenameCommit(String name);

        void onRenameUi(boolean visibility);
    }

    public CourseMoreRenameLayoutView(Activity activity, boolean isGuide) {
        super(activity);
        // Only the whole overlay is hidden; the menu and bar keep their own visibility until
        // setDialogLayout resets them.
        setOnClickListener(v -> {
            setVisibility(GONE);
            listener.onRenameUi(true);
        });
        menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.drawable.tk_bg_b37f59c5_6);
        // The menu starts at the top end corner, and setDialogLayout shifts it there by margins.
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // item() appends to the vertical menu in call order, so delete sits above rename.
        tvDelete = item(menu);
        tvDelete.setOnClickListener(v -> listener.onDelectCourse());
        tvRename = item(menu);
        tvRename.setText(R.string.tk_course_rename);
        tvRename.setOnClickListener(v -> {
            menu.setVisibility(GONE);
            // renameBar is assigned further down; the lambda reads the field at click time, when
            // it is already set.
            renameBar.setVisibility(VISIBLE);
            listener.onRenameUi(false);
        });
        renameBar = new LinearLayout(activity);
        renameBar.setBackgroundColor(Color.WHITE);
        renameBar.setVisibility(GONE);
        addView(renameBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        etName = new EditText(activity);
        etName.setId(R.id.tk_et_course_rename);
        // A width of 0 with weight 1 lets the input take all the bar's width left beside the
        // confirm button.
        renameBar.addView(etName, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView ok = item(renameBar);
        ok.setId(R.id.tk_tv_course_rename_ok);
        ok.setText(R.string.ensure);
        ok.setTextColor(Color.BLACK);
        ok.setOnClickListener(v -> {
            // The listener hears that the UI closed before it gets the name. The overlay's
            // visibility is not changed here.
            listener.onRenameUi(true);
            listener.onRenameCommit(etName.getText().toString().trim());
        });
    }

    private TextView item(LinearLayout parent) {
        TextView item = new TextView(getContext());
        item.setTextColor(Color.WHITE);
        // These padding values are raw pixels, not dp.
        item.setPadding(30, 20, 30, 20);
        parent.addView(item);
        return item;
    }

    public void setDelectRenameLisitener(onCourseDelectRenameLisitener listener) {
        this.listener = listener;
    }

    public void setDialogLayout(int marginEnd, int top) {
        // The cast holds because the menu was added with FrameLayout.LayoutParams in the
        // constructor.
        LayoutParams params = (LayoutParams) menu.getLayoutParams();
        params.setMarginEnd(marginEnd);
        params.topMargin = top;
        menu.setLayoutParams(params);
        menu.setVisibility(VISIBLE);
        renameBar.setVisibility(GONE);
    }

    public void setFile(String uploadthirduserid, int category, String name) {
        etName.setText(name);
    }

    public void setShareDoc(ShareDoc doc, int type) {
        // Example: a file with filecategory 0 shows "delete", while a folder or a file of any
        // other category shows "unbind". Rename appears only for a file when type is 1.
        tvDelete.setText(doc.isFile() && doc.getFilecategory() == 0 ? R.string.tk_course_delete : R.string.tk_course_unbind);
        tvRename.setVisibility(type == 1 && doc.isFile() ? VISIBLE : GONE);
    }
}
