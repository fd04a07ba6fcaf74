/*
 * Holds the course panel's changeable state in one object that the panel's other classes read and
 * change: the selected tab, two row lists, the class document list, the folder-id path, three
 * string fields and an only-files flag. The path and both row lists are final and handed out by
 * reference, so callers fill and clear them in place. The class list can be replaced but never
 * becomes null. resetAll returns everything except the class list to its starting values.
 */
package com.zalnotra.ui.dialog;

import com.talmeno.bean.ShareDoc;

import java.util.ArrayList;
import java.util.List;

/** The course panel's state: tab, shown rows, paging index, search key and the folder path. */
public class CourseDataManager {
    private int selectedType;
    /**
     * Both lists are returned directly by their getters, so any code holding one sees later
     * additions and clears.
     */
    private final List<ShareDoc> currentDocList = new ArrayList<>(), currentDocAllList = new ArrayList<>();
    private List<ShareDoc> classDocList = new ArrayList<>();
    /**
     * Folder ids from the root down. The last entry is the folder shown (see getPid), and an empty
     * list means the root.
     */
    private final List<String> fileFolderIdTemporaryList = new ArrayList<>();
    private String index = "", currentIndex = "", key = "";
    private boolean onlyShowFile;

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public List<ShareDoc> getCurrentDocList() {
        return currentDocList;
    }

    public List<ShareDoc> getCurrentDocAllList() {
        return currentDocAllList;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(String currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The folder being shown: the last of the path, "0" at the root. */
    public String getPid() {
        // Example: for the path ["a","b"] this returns "b"; for an empty path it returns "0".
        return fileFolderIdTemporaryList.isEmpty() ? "0" : fileFolderIdTemporaryList.get(fileFolderIdTemporaryList.size() - 1);
    }

    public List<ShareDoc> getClassDocList() {
        return classDocList;
    }

    public void setClassDocList(List<ShareDoc> classDocList) {
        // A null argument becomes a new empty list, so getClassDocList never returns null. A
        // non-null list is kept by reference.
        this.classDocList = classDocList == null ? new ArrayList<>() : classDocList;
    }

    public boolean isOnlyShowFile() {
        return onlyShowFile;
    }

    public void setOnlyShowFile(boolean onlyShowFile) {
        this.onlyShowFile = onlyShowFile;
    }

    public List<String> getFileFolderIdTemporaryList() {
        return fileFolderIdTemporaryList;
    }

    /**
     * classDocList is left as it is, so the class documents survive a reset.
     */
    public void resetAll() {
        selectedType = 0;
        currentDocList.clear();
        currentDocAllList.clear();
        fileFolderIdTemporaryList.clear();
        index = currentIndex = key = "";
        onlyShowFile = false;
    }
}
