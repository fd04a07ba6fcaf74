package com.zalnotra.ui.dialog;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Folder browsing in the course panel: the path of ids (in the data manager) and its titles. */
public class CourseNavigationManager {
    private final CourseDataManager dataManager;
    private final TextView titleView;
    private final Runnable reload;
    private final List<String> titles = new ArrayList<>();

    public CourseNavigationManager(CourseDataManager dataManager, TextView titleView, Runnable reload) {
        this.dataManager = dataManager;
        this.titleView = titleView;
        this.reload = reload;
    }

    public void enterFolder(String id, String title) {
        dataManager.getFileFolderIdTemporaryList().add(id);
        titles.add(title);
        dataManager.setIndex("");
        titleView.setText(title);
    }

    public boolean isAtRoot() {
        return dataManager.getFileFolderIdTemporaryList().isEmpty();
    }

    /** One folder up, and the list of that folder is asked for. */
    public void goBack() {
        List<String> ids = dataManager.getFileFolderIdTemporaryList();
        if (ids.isEmpty()) return;
        ids.remove(ids.size() - 1);
        titles.remove(titles.size() - 1);
        titleView.setText(titles.isEmpty() ? "" : titles.get(titles.size() - 1));
        dataManager.setIndex("");
        reload.run();
    }

    public void resetToRoot() {
        dataManager.getFileFolderIdTemporaryList().clear();
        titles.clear();
        dataManager.setIndex("");
        titleView.setText("");
    }
}
