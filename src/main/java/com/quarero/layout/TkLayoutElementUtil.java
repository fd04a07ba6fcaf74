/*
 * Tries every column count from 1 to count, gives each grid the widest cell that fits, and keeps
 * the widest result. The cells are then placed row by row from the top left.
 */
package com.quarero.layout;

import java.util.ArrayList;
import java.util.List;

/** Lays count cells of one aspect ratio into a w x h area, choosing the column count with the largest cells. */
public class TkLayoutElementUtil {
    public static List<ElementBean> layoutElements(int w, int h, int count, double ratio, int margin) {
        List<ElementBean> list = new ArrayList<>();
        if (count <= 0) {
            return list;
        }
        int bestCols = 1, bestW = 0, bestH = 0;
        for (int cols = 1; cols <= count; cols++) {
            int rows = (count + cols - 1) / cols;
            // The width is fitted first; if the rows then overflow h, the height is fitted instead
            // and the width is derived from it.
            int cw = (w - margin * (cols - 1)) / cols;
            int ch = (int) (cw / ratio);
            if (ch * rows + margin * (rows - 1) > h) {
                ch = (h - margin * (rows - 1)) / rows;
                cw = (int) (ch * ratio);
            }
            // Strict > keeps the smaller column count on a tie. Example: 1000 x 600, 4 cells,
            // 16:9, margin 10: one column gives 252 wide, two give 495 x 278, three 326, four 242,
            // so two columns win.
            if (cw > bestW) {
                bestCols = cols;
                bestW = cw;
                bestH = ch;
            }
        }
        for (int i = 0; i < count; i++) {
            ElementBean e = new ElementBean();
            e.width = bestW;
            e.height = bestH;
            e.x = (i % bestCols) * (bestW + margin);
            e.y = (i / bestCols) * (bestH + margin);
            list.add(e);
        }
        return list;
    }
}
