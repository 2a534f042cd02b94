/*
 * Declares how to list Item records, look one up by key, insert many and delete by key.
 */
package app.db.dao;

import bean.Item;

import java.util.List;

public interface ItemDao {
  List<Item> getAll();

  Item getByKey(String key);

  void insertAll(List<Item> items);

  void deleteByKey(String key);
}
