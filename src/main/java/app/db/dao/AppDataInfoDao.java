/*
 * Declares how to read all app data records, look one up by time, clear them all and insert one.
 */
package app.db.dao;

import bean.AppDataInfoBean;

import java.util.List;

/**
 * @Description 获取、添加、删除所有数据
 */
public interface AppDataInfoDao{
    List<AppDataInfoBean> getAll();

    AppDataInfoBean getByInTime(long time);

    void deleteAll();

    void insert(AppDataInfoBean appDataInfoBeans);
}
