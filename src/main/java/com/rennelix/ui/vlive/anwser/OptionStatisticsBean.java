/*
 * Immutable pair of an option's name and the count of answers choosing it, one per key of the
 * published statistics.
 */
package com.rennelix.ui.vlive.anwser;

/** How many answered with one option. */
public class OptionStatisticsBean {
    private final String option;
    private final int number;

    public OptionStatisticsBean(String option, int number) {
        this.option = option;
        this.number = number;
    }

    public String getOption() {
        return option;
    }

    public int getNumber() {
        return number;
    }
}
