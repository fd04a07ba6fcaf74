/*
 * Runs one cached-video record through VideoCatchDBDao: insert, duplicate insert, reload, update
 * of its stored JSON, and delete. findAllVideoCatch is what fills XtCloudDownloadManager's shared
 * map, so the map checks test that reload. The second reload after the delete shows that entries
 * gone from the table also disappear from the map.
 */
package com.obnovex.cloudplayer.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.XtCloudCatchVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCatchDBDaoTest {

    @Test
    public void addListUpdateDelete() {
        VideoCatchDBDao dao = new VideoCatchDBDao(RuntimeEnvironment.getApplication());
        XtCloudCatchVideoBean bean = new XtCloudCatchVideoBean();
        VideoInfoEntity.VideoData data = new VideoInfoEntity().new VideoData();
        data.setAssetId("a1");
        data.setVideoTitle("Lesson 1");
        bean.setVideoData(data);
        assertTrue(dao.add(bean) > 0);
        // A second insert of the same asset id is refused with -1.
        assertEquals(-1, dao.add(bean));

        dao.findAllVideoCatch();
        assertEquals("Lesson 1", XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get("a1").getVideoData().getVideoTitle());

        data.setProgress(42);
        // The new progress reaches the database only through the re-serialized JSON of the bean.
        assertTrue(dao.updateVideoData("a1", bean.getVideoDataJson()));
        assertEquals(42, dao.getVideoCatch("a1").getVideoData().getProgress());

        assertTrue(dao.delete("a1"));
        assertFalse(dao.isFileIdExist("a1"));
        dao.findAllVideoCatch();
        assertTrue(XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().isEmpty());
    }
}
