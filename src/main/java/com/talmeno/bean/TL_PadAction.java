/*
 * Holds one drawn action: its tool, colour, width, points and, for shapes and text, the fill flag
 * and text.
 */
package com.talmeno.bean;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** One stroke or shape drawn on a whiteboard page. */
public class TL_PadAction {
    public enum factoryType { ft_line, ft_markerPen, ft_Eraser, ft_Rectangle, ft_Ellipse, ft_Text, ft_arrowLine, ft_finger }

    public factoryType nActionMode;
    public int nPenColor;
    public float nPenWidth;
    /**
     * VideoPaint stores these as fractions of its width and height and joins each pair of
     * neighbours with a line.
     */
    public List<PointF> points = new ArrayList<>();
    public List<PointF> alActionPoint = new ArrayList<>();
    public PointF ptSizingEnd, ptSizingEndPointf;
    public boolean bIsFill;
    public String sText;
}
