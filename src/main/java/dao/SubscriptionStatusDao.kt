package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sysalor.googlepay.data.SubscriptionStatus

/**
 * The purchases recorded on this device (table SubscriptionStatus of "subscriptions-db"), written
 * after each purchase and sent to the verify server. Implemented by SubscriptionStatusDaoImpl.
 */
@Dao
interface SubscriptionStatusDao {
    /** Blocking: call it off the main thread. */
    @Query("SELECT * FROM SubscriptionStatus")
    fun getAll(): List<SubscriptionStatus>

    @Query("DELETE FROM SubscriptionStatus")
    suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(status: SubscriptionStatus)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<SubscriptionStatus>)
}
