/*
 * Acts as its own JoinRoomView and LessonDetailView, so the presenters it starts call back into
 * it. A tap goes to a presenter, and the reply arrives in joinRoom, joinPlaybackRoom or
 * lessonFilesCallback, which opens the SDK room, a recording or a file. Each lesson-detail action
 * creates a fresh LessonDetailPresenter, while one JoinRoomPresenter and one RecordActivePresenter
 * live as long as this object. The playback room id is kept between the tap and its reply.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import android.app.Activity;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.OnRoomItemClickListener;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.presenters.JoinRoomPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.RecordActivePresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.NetworkDiskDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.NormalListDialog;
import com.velmeren.networkshcool.baselibrary.ui.fragment.CourseDetailFragment;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;
import com.zalnotra.tools.TKToast;

import java.util.ArrayList;
import java.util.List;

/** A lesson row's taps on a screen listing lessons: enter its room, or play back its first recording by its state as the hub does (a toast when it has none), or open its preview/preparation files or relate courseware from the disk as the lesson hub does. */
public class LessonRoomEntry implements OnRoomItemClickListener, CourseDetailFragment.RoomItemCallback, JoinRoomView, LessonDetailView<Object> {
    private final Activity activity;
    private final JoinRoomPresenter joinRoomPresenter;
    private final RecordActivePresenter activePresenter;
    /**
     * Set by each playback tap and read when its reply arrives; a second tap before the first
     * reply replaces it.
     */
    private String playbackSerial;

    public LessonRoomEntry(Activity activity) {
        this.activity = activity;
        joinRoomPresenter = new JoinRoomPresenter(activity, this);
        // an activation's failure is told, as the hub tells it
        activePresenter = new RecordActivePresenter((success, data) -> {
            if (!success) TKToast.customToast(activity, (String) data);
        }, activity);
    }

    @Override
    public void onJoinRoom(String roomId, TKJoinRoomModel tkJoinRoomModel) {
        // JoinRoomPresenter fills the model from the lesson detail and then calls joinRoom or
        // joinRoomFail here.
        joinRoomPresenter.requestJoinRoom(roomId, tkJoinRoomModel);
    }

    @Override
    public void joinRoom(TKJoinRoomModel model) {
        LocalNotifyUtils.isEnterClass(activity, model);
        TKSdkApi.joinRoom(activity, model);
    }

    @Override
    public void joinRoomFail(int retcode, String errorMsg) {
        // Only the message is shown; retcode is not used.
        ToastUtils.showShortTop(errorMsg);
    }

    @Override
    public void onJoinPlayBackRoom(String roomId) {
        playbackSerial = roomId;
        // The reply comes back to joinPlaybackRoom on this object.
        new LessonDetailPresenter(activity, this).requestJoinPlaybackRoom(roomId);
    }

    /** A recording plays by its state, as the hub plays one. */
    @Override
    public void joinPlaybackRoom(boolean isSure, List<TKJoinBackRoomModel> rooms) {
        // With several recordings only the first is played; with none, a toast explains it.
        if (rooms.isEmpty()) {
            ToastUtils.showShortTop(activity.getString(R.string.join_playback_room_desc));
        } else {
            LessonDetailActivity.playRecording(activity, rooms.get(0), playbackSerial, activePresenter);
        }
    }

    /**
     * Taps on the more button do nothing here.
     */
    @Override
    public void onTeaMore(LessonInfoEntity lessonInfoEntity) {
    }

    @Override
    public void onShowCourse(LessonInfoEntity lessonInfoEntity) {
        // Showing a course runs the same lesson-file lookup as preparation, keyed by the lesson's
        // serial.
        onStuLessonPreparation(lessonInfoEntity.getSerial());
    }

    // As the lesson hub's Related courseware: files picked on the disk are bound to the lesson.
    @Override
    public void onRelatedCourse(LessonInfoEntity lessonInfoEntity) {
        // The disk opens when either the company switch or the teacher switch equals 1, e.g.
        // company 0 with teacher 1 still opens it. The toast shows only when neither is 1.
        if (lessonInfoEntity.getNetwork_disk().getCompany_switch() != 1 && lessonInfoEntity.getNetwork_disk().getTeacher_switch() != 1) {
            ToastUtils.showShortTop(activity.getString(R.string.tea_not_cloud_drive));
            return;
        }
        NetworkDiskDialog dialog = new NetworkDiskDialog(activity);
        dialog.setTeaDiskType(true, lessonInfoEntity.getRoomname());
        // The dialog starts with an empty pick list.
        dialog.setInitDatas(lessonInfoEntity.getCompany_id(), new ArrayList<>(), 0, 0, 0, 0, lessonInfoEntity.getNetwork_disk());
        // Only the picked files are used. LessonDetailActivity.bindResources turns them into
        // resources, which a fresh presenter binds to the lesson's serial.
        dialog.setNetworkDiskDialogListener((dataBeans, aMapSum, manageSum, mCourseSum, mTSum) ->
                new LessonDetailPresenter(activity, this).onBindCourse(lessonInfoEntity.getSerial(), LessonDetailActivity.bindResources(dataBeans)));
        dialog.show();
    }

    /**
     * The detail, student-list and delete callbacks have nothing to do on this screen and stay
     * empty.
     */
    @Override
    public void lessonDetailCallback(boolean isSure, Object o) {
    }

    @Override
    public void getStuList(LessonStuEntity lessonStuEntity) {
    }

    @Override
    public void deleteClassCallback(boolean isSure, Object o) {
    }

    @Override
    public void onStuLessonPreparation(String serial) {
        // The result arrives in lessonFilesCallback along with the serial it was asked for.
        new LessonDetailPresenter(activity, this).getLessonFiles(serial);
    }

    @Override
    public void onLessonPreparation(String serial) {
        // Handled exactly as onStuLessonPreparation.
        onStuLessonPreparation(serial);
    }

    @Override
    public void lessonFilesCallback(boolean isSure, Object o, String msg, String serialId) {
        // On failure o is never cast and files stays null, which routes to the message toast.
        List<LessonFilesEntity> files = isSure ? (List<LessonFilesEntity>) o : null;
        if (files == null) {
            ToastUtils.showShortToastFromText(msg, 3);
        } else if (files.isEmpty()) {
            ToastUtils.showShortToastFromText(activity.getString(R.string.lesson_preview_preparation_no_data, activity.getString(R.string.tk_lesson_source)), 3);
        } else if (files.size() == 1) {
            // A single file opens directly; two or more show a list dialog to choose from.
            previewFile(files.get(0), serialId);
        } else {
            NormalListDialog dialog = new NormalListDialog();
            dialog.setItemContentList(files);
            dialog.setSelectItemClickListener(file -> {
                previewFile((LessonFilesEntity) file, serialId);
                // The listener expects a return value; null is returned because no result is
                // needed.
                return null;
            });
            dialog.show(activity);
        }
    }

    // As the hub opens a file; the row hands over only the serial, so print stays off (isPrint 0).
    private void previewFile(LessonFilesEntity file, String serialId) {
        LessonDetailActivity.previewFile(activity, file, serialId, 0);
    }

    @Override
    public void deleteStuCallback(boolean isSure, int serial, String msg) {
    }
}
