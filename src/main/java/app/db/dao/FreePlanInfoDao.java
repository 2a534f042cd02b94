/*
 * Declares suspending insert and fetch of the free plan record, an observable LiveData view of it,
 * and a blocking delete of every row.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import com.prirara.retouch.db.bean.FreePlanInfoBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FreePlanInfoDao {

    Object insert2(FreePlanInfoBean freePlanInfoBean, Continuation<? super Unit> continuation);

    LiveData<FreePlanInfoBean> getLiveData();

    Object get(Continuation<? super FreePlanInfoBean> continuation);

    void deleteAll();
}
