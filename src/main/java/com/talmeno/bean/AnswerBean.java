package com.talmeno.bean;

/** One option of the answer sheet (A…H, or the ADD/DELETE buttons) and whether it is checked. */
public class AnswerBean {
    private final String name;
    private boolean checked;

    public AnswerBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
