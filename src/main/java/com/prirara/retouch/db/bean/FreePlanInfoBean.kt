package com.prirara.retouch.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The free plan of the current period (one row, table FreePlanInfoBean, columns as in
 * app.db.dao.FreePlanInfoDaoImpl): freeCount uses per day (or per week when isWeek), plus
 * excitationNumber uses granted as rewards, of which useCount are spent. The period runs from
 * planStartDate to planEndDate (epoch millis). excitationHasNotifyUsers turns false when new reward
 * uses arrive and true once the user has been told.
 */
@Entity(tableName = "FreePlanInfoBean")
class FreePlanInfoBean {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0

    @ColumnInfo(name = "free_count")
    var freeCount: Int = 0

    @ColumnInfo(name = "excitation_number")
    var excitationNumber: Int = 0

    @ColumnInfo(name = "excitation_has_notify_users")
    var excitationHasNotifyUsers: Boolean = true

    @ColumnInfo(name = "use_count")
    var useCount: Int = 0

    @ColumnInfo(name = "is_week")
    var week: Boolean = false

    @ColumnInfo(name = "plan_start_date")
    var planStartDate: Long = 0

    @ColumnInfo(name = "plan_end_date")
    var planEndDate: Long = 0

    /** Uses left in this period. */
    fun availableCount(): Int = (freeCount + excitationNumber - useCount).coerceAtLeast(0)

    /** Whether a free use is left. */
    fun availableStatus(): Boolean = availableCount() > 0

    fun isWeek(): Boolean = week

    override fun toString(): String =
        "FreePlanInfoBean(freeCount=$freeCount, excitationNumber=$excitationNumber, useCount=$useCount, " +
            "isWeek=$week, planStartDate=$planStartDate, planEndDate=$planEndDate, " +
            "excitationHasNotifyUsers=$excitationHasNotifyUsers)"
}
