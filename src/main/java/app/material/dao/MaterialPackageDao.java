/*
 * Defines the Room access contract for the material_package_bean table. It offers a bulk upsert
 * and a bulk delete. Reads filter by category, by category plus ad_lock with paging, or by
 * theme_id. Each read comes either as a one-shot list or as a LiveData that re-queries when the
 * table changes.
 */
package app.material.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sysalor.material.bean.db.MaterialPackageBean;

import java.util.List;

@Dao
public interface MaterialPackageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPackages(List<MaterialPackageBean> result);

    @Delete
    void deletePackages(List<MaterialPackageBean> lockingGemList);

    @Query("select * from material_package_bean where category_id in (:categoryIds) order by add_time desc")
    List<MaterialPackageBean> getPackagesByCategoryIds(List<Integer> categoryIds);

    @Query("select * from material_package_bean where category_id in (:categoryIds) order by add_time desc")
    LiveData<List<MaterialPackageBean>> getPackagesLiveDataByCategoryIds(List<Integer> categoryIds);

    /**
     * LIMIT takes size and OFFSET takes currPage directly as a count of rows to skip, applied
     * after sorting newest add_time first.
     */
    @Query("select * from material_package_bean where category_id in (:categoryIds) and ad_lock in (:adLockType) order by add_time desc limit :size offset :currPage")
    List<MaterialPackageBean> getPackagesByCategoryAndAdLockPage(List<Integer> categoryIds, List<Integer> adLockType, int currPage, int size);

    /**
     * No ORDER BY here, unlike the category queries, so row order is whatever SQLite returns.
     */
    @Query("select * from material_package_bean where theme_id=:themeId")
    List<MaterialPackageBean> getPackagesByThemeId(String themeId);

    @Query("select * from material_package_bean where theme_id=:themeId")
    LiveData<List<MaterialPackageBean>> getPackagesLiveDataByThemeId(String themeId);

}
