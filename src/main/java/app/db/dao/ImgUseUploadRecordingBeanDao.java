/*
 * Declares suspending operations on upload recording rows: fetch all, delete the given array and
 * insert the given array. Each takes a Continuation and returns Object.
 */
package app.db.dao;

import com.prirara.retouch.db.bean.ImgUseUploadRecordingBean;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ImgUseUploadRecordingBeanDao {
    Object getAll(Continuation<? super List<ImgUseUploadRecordingBean>> continuation);

    Object delete(ImgUseUploadRecordingBean[] imgUseUploadRecordingBeanArr, Continuation<? super Unit> continuation);

    Object insert3(ImgUseUploadRecordingBean[] imgUseUploadRecordingBeanArr, Continuation<? super Unit> continuation);
}
