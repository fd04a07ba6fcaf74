/*
 * Builds the tool bar's paint popup in code. Each showPopPen clears the content, adds rows for the
 * pen or shape kinds, the colours and the widths, and shows the popup if it is not already
 * showing. Choices are sent to the listener. The chosen colour and pen kind are also held here, so
 * a rebuild marks them. Picking a colour rebuilds the rows in place so the tick moves.
 */
package com.zalnotra.painttools;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmeno.common.ToolsType;
import com.zalnotra.R;
import com.zalnotra.utils.ColorConversionUtil;

/** The popup beside the tool bar: pen or shape kind, colour and width of the chosen tool. */
public class ToolsPaintPopupWindow {
    public ToolsType toolsType;
    private final Context context;
    /**
     * Fixed at construction: when a flag is false, that row is never built.
     */
    private final boolean showColor, showWidth;
    private final LinearLayout content;
    private final PopupWindow popupWindow;
    private ToolsPaintListener listener;
    /**
     * Starts from the shared selected colour. Picks made in this popup change only this field, not
     * PaintToolsResourceData.selectColor.
     */
    private int selectedColor = PaintToolsResourceData.selectColor;
    private ToolsPaintType penType = ToolsPaintType.fountainPen;

    public interface ToolsPaintListener {
        void selectedColor(int color);

        void paintWidth(int width);

        void setSelectedResource(int res);

        void selectedPaintType(ToolsPaintType type);
    }

    public ToolsPaintPopupWindow(Context context, boolean showColor, boolean showWidth, int orientation) {
        this.context = context;
        this.showColor = showColor;
        this.showWidth = showWidth;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xEE333333);
        // Created once; each showing only refills content.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setOnToolsListener(ToolsPaintListener listener) {
        this.listener = listener;
    }

    public String getSelectedColorString() {
        return ColorConversionUtil.colorTo16(selectedColor);
    }

    public void cleanDate() {
        content.removeAllViews();
    }

    public void dismisspop() {
        popupWindow.dismiss();
    }

    public void setDefault() {
        penType = ToolsPaintType.fountainPen;
    }

    public void showPopPen(View anchor, int toolsWidth, int toolsLeft, ToolsType type) {
        // Set first, because addKinds reads it to decide highlighting and tap handling.
        toolsType = type;
        cleanDate();
        if (type == ToolsType.pen) {
            addKinds(ToolsPaintType.fountainPen, ToolsPaintType.nitePen, ToolsPaintType.line, ToolsPaintType.arrows);
        } else if (type == ToolsType.form) {
            addKinds(ToolsPaintType.hollow_rectangle, ToolsPaintType.solid_rectangle, ToolsPaintType.hollow_circle, ToolsPaintType.solid_circle);
        }
        // The eraser gets no colour row, even when colours are enabled.
        if (showColor && type != ToolsType.eraser) {
            LinearLayout row = row();
            for (int color : PaintToolsResourceData.colors) {
                // Ticks the colour equal to selectedColor. If it matches no listed colour, nothing
                // is ticked.
                TextView item = item(row, color == selectedColor ? "\u2713" : " ");
                item.setBackgroundColor(color);
                item.setOnClickListener(v -> {
                    selectedColor = color;
                    if (listener != null) listener.selectedColor(color);
                    // Rebuilds the rows in the window already open: showPopPen shows the window
                    // only when it is not showing.
                    showPopPen(anchor, toolsWidth, toolsLeft, type);
                });
            }
        }
        if (showWidth) {
            LinearLayout row = row();
            for (int width : PaintToolsResourceData.paintWidthValues) {
                // A width tap only notifies the listener; nothing is marked or saved here.
                item(row, String.valueOf(width)).setOnClickListener(v -> {
                    if (listener != null) listener.paintWidth(width);
                });
            }
        }
        // Drops the popup below the anchor, shifted left by toolsWidth.
        if (!popupWindow.isShowing()) popupWindow.showAsDropDown(anchor, -toolsWidth, 0);
    }

    private void addKinds(ToolsPaintType... kinds) {
        LinearLayout row = row();
        for (ToolsPaintType kind : kinds) {
            TextView item = item(row, kind.name());
            // Highlights only the current pen kind while the pen tool is active. Shape kinds are
            // never highlighted, because penType is only updated for pens.
            item.setTextColor(kind == penType && toolsType == ToolsType.pen ? Color.YELLOW : Color.WHITE);
            item.setOnClickListener(v -> {
                // Only pen kinds update penType and the selected pen icon. Shape kinds are only
                // reported through selectedPaintType.
                if (toolsType == ToolsType.pen) {
                    penType = kind;
                    if (listener != null) listener.setSelectedResource(R.drawable.tk_tools_pen_selected);
                }
                if (listener != null) listener.selectedPaintType(kind);
            });
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(context);
        content.addView(row);
        return row;
    }

    private TextView item(LinearLayout row, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setPadding(12, 8, 12, 8);
        row.addView(item);
        return item;
    }
}
