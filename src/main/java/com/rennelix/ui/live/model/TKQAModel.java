package com.rennelix.ui.live.model;

import java.util.ArrayList;
import java.util.List;

/** The reply of ClientAPI/qaList: one page of questions. */
public class TKQAModel {
    private List<TKQADataModel> data = new ArrayList<>();

    public List<TKQADataModel> getData() {
        return data;
    }
}
