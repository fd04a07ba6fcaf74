/*
 * Schedules in-app reminders for upcoming lessons and keeps their prompt state on disk. Lesson
 * lists are stored as Gson JSON in the "lessons" SharedPreferences under the tag
 * "locale_lessons_history". updateList merges a new list with that history, saves it, and starts a
 * timer that checks start times every 4 seconds and opens the reminder activity through
 * showNotifyDialog. isEnterClass and resetLessonList change the stored flags the timer reads, and
 * the static isInClass flag pauses every check.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonNotifyDialogActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述 ： 本地消息推送管理
 */
public class LocalNotifyUtils{
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private CountDownTimer dialogTimer;
    private Context context;

    /**
     * Shared by all instances; while true, each tick returns at once and no reminder opens.
     */
    public static boolean isInClass = false;

    /**
     * The key names the preferences this instance opens, while the list helpers below read and
     * write the "lessons" file.
     */
    public LocalNotifyUtils(String key, Context context){
    sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        this.context = context;
        editor = sp.edit();
        editor.apply();
    }

    /**
     * 保存列表数据到磁盘,在需要保存列表的地方调用
     */
    public static <T> void   setDataList(Context context, String tag, List<T>   datalist)
    {
        if (null == datalist || datalist.size() < 0){
            return;
        }else{
            // Written with commit, so the JSON is on disk when this returns; each call replaces
            // the whole list stored under tag.
            SharedPreferences sp = context.getSharedPreferences("lessons", Context.MODE_PRIVATE);
            Gson  gson    = new Gson();
            String strJson = gson.toJson(datalist);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(tag, strJson);
            editor.commit();
        }
    }

    /**
     * 从磁盘文件中获取列表数据
     */
    public static  <T> List<T> getDataList(Context context, String tag, Class<T> cls)
    {
        SharedPreferences sp = context.getSharedPreferences("lessons", Context.MODE_PRIVATE);
        List<T> datalist =  new ArrayList<>();
        // A tag never saved gives an empty list; each array element is parsed into cls on its own.
        String strJson =  sp.getString(tag, null);
        if(strJson == null){
            return datalist;
        }
        Gson gson = new Gson();
        JsonElement je = new JsonParser().parse(strJson);
        JsonArray jsonArray = je.getAsJsonArray();
        for(JsonElement ele:jsonArray){
            datalist.add(gson.fromJson(ele, cls));
        }
        return datalist;
    }


    /**
     * 更新课程列表
     */
    public void updateList(List<LessonEntity> newList) {
        if (newList != null && newList.size() > 0) {
            // Copies showInApp, enter and nowShow from the stored history by id, so a refreshed list
            // does not prompt again for lessons already shown or entered.
            List<LessonEntity> oldList = getDataList(context, "locale_lessons_history", LessonEntity.class);
            if (oldList != null && oldList.size() > 0) {
                for (int i = 0; i < newList.size(); i++) {
                    for (int j = 0; j < oldList.size(); j++) {
                        if (newList.get(i).getId() == oldList.get(j).getId()) {
                            newList.get(i).setShowInApp(oldList.get(j).isShowInApp());
                            newList.get(i).setEnter(oldList.get(j).isEnter());
                            newList.get(i).setNowShow(oldList.get(j).isNowShow());
                        }
                    }
                }
            }
            setDataList(context, "locale_lessons_history", newList);
        }
        // Cancelling the running timer first leaves one countdown per instance; the new one works
        // on newList even when it is null or empty, in which case its ticks do nothing.
        if (dialogTimer != null){
            dialogTimer.cancel();
            dialogTimer = null;
        }
        // Runs 30 minutes with a tick every 4 seconds, about 450 checks; onFinish does nothing, so
        // after that no reminder opens until updateList runs again.
        dialogTimer = new CountDownTimer(30 * 60000, 4000) {
            @Override
            public void onTick(long l) {
                // 上课中不启用定时器
                if (isInClass) {
                    return;
                }
                if (newList != null && newList.size() > 0){
                    // a lesson entered since (isEnterClass marks the stored history) is not prompted for
                    for (LessonEntity saved : getDataList(context, "locale_lessons_history", LessonEntity.class)) {
                        for (LessonEntity lesson : newList) {
                            // Only ever sets enter to true, never back to false.
                            if (lesson.getId() == saved.getId() && saved.isEnter()) lesson.setEnter(true);
                        }
                    }
                    for (int i = 0; i < newList.size(); i++) {
                        // Seconds until start, since starttime is compared with the clock in
                        // seconds; e.g. a start 600 s away falls in the early window, and a lesson
                        // already begun (t <= 0) is skipped.
                        long t = newList.get(i).getStarttime() - System.currentTimeMillis() / 1000;
                        if (t > 0) {
                            // Early window is 61 to 910 seconds before start, once per lesson
                            // through showInApp; between 6 and 60 seconds nothing opens.
                            if ((t <= 15 * 60 + 10) && t > 60) {
                                if (!newList.get(i).isEnter() && !newList.get(i).isShowInApp()) {
                                    // 显示课程提醒弹框
                                    showNotifyDialog(newList.get(i));
                                    // 已弹框
                                    newList.get(i).setShowInApp(true);
                                    // Saving after each reminder keeps the flags across restarts
                                    // and lets updateList carry them into the next list.
                                    setDataList(context, "locale_lessons_history", newList);
                                }
                            } else if (t <= 5) {
                                if (!newList.get(i).isEnter() && !newList.get(i).isNowShow()){
                                    // 显示课程提醒弹框
                                    showNotifyDialog(newList.get(i));
                                    newList.get(i).setShowInApp(true);
                                    newList.get(i).setNowShow(true);
                                    setDataList(context, "locale_lessons_history", newList);
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onFinish() {

            }
        };
        dialogTimer.start();
    }

    /**
     * 显示课程提醒弹框
     */
    public void showNotifyDialog(LessonEntity lessonEntity){
        Bundle bundle = new Bundle();
        // The lesson reaches the dialog activity as a Serializable extra under "lessonEntity".
        bundle.putSerializable("lessonEntity", lessonEntity);
        // With no resumed activity found, the reminder is dropped, though the timer still marks it
        // shown.
        if (getCurrentActivity() != null) {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(getCurrentActivity(), LessonNotifyDialogActivity.class,
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
                    bundle,
                    false,
                    R.anim.activity_xhold,
                    R.anim.activity_xhold);
        }
    }

    /**
     * 重置课程列表的弹框状态
     */
    public void resetLessonList() {
        // Clears only showInApp, so early reminders can open again, while enter and nowShow stay
        // as stored.
        List<LessonEntity> oldList = getDataList(context, "locale_lessons_history", LessonEntity.class);
        if (oldList != null && oldList.size() > 0) {
            for (int i = 0; i < oldList.size(); i++) {
                oldList.get(i).setShowInApp(false);
            }
            setDataList(context, "locale_lessons_history", oldList);
        }
    }


    /**
     * 进教室的时候检查本地课程进入状态，修改进入状态
     */
    public static void isEnterClass(Context context, TKJoinRoomModel tkJoinRoomModel) {
        // Only joins whose start is 1 to 900 seconds away mark a lesson; a start time of 0 or a
        // lesson already begun leaves the history unchanged.
        if (tkJoinRoomModel != null
                && (tkJoinRoomModel.getStartTime() != 0)
                && tkJoinRoomModel.getStartTime() - System.currentTimeMillis() / 1000 <= 15 * 60
                && tkJoinRoomModel.getStartTime() - System.currentTimeMillis() / 1000 > 0) {
            List<LessonEntity> list = getDataList(context, "locale_lessons_history", LessonEntity.class);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // The serial id is compared with the lesson id as text, and only the first
                    // match is marked and saved.
                    if (tkJoinRoomModel.getSerialId() != null && tkJoinRoomModel.getSerialId().equals(list.get(i).getId() + "")) {
                        list.get(i).setEnter(true);
                        setDataList(context, "locale_lessons_history", list);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 获取当前 Activity
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        try {
            // Reads the framework's private ActivityThread.mActivities map by reflection and
            // returns the first record whose paused flag is false; the caught reflection errors
            // are printed and null is returned.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Stops the countdown but keeps the reference; a later updateList cancels and replaces it.
     */
    public void reset(){
        if (dialogTimer != null){
            dialogTimer.cancel();
        }
    }



}
