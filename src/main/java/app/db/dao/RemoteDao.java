/*
 * Declares key-value access: blocking lookup, bulk insert and clear, plus a suspending fetch of
 * every entry.
 */
package app.db.dao;

import bean.RemoteBean;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface RemoteDao {
  String getValue(String key);

  void insert(List<RemoteBean> values);

  void deleteAll();

  Object getAll(Continuation<? super List<RemoteBean>> continuation);
}
