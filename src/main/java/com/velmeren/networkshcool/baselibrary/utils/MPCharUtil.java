package com.velmeren.networkshcool.baselibrary.utils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * The lesson report's attendance ring.
 */
public class MPCharUtil {

    public static void initPieChar(PieChart chart) {
        chart.setHoleRadius(70f);
    }

    /** One slice per value, coloured in the order given. */
    public static void setPieDate(PieChart chart, List<PieEntry> values, List<Integer> colors) {
        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setColors(colors);
        chart.setData(new PieData(dataSet));
    }
}
