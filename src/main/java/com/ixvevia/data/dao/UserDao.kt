/*
 * Room access to the User table: a live read of one row, an insert that replaces any row with the
 * same key, a delete that empties the table, and an in-place subscription update.
 */
package com.ixvevia.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixvevia.domain.model.User
import kotlinx.coroutines.flow.Flow

/**
 * The table holds at most the one logged-in user, stored with id 0.
 */
@Dao
interface UserDao {
    /**
     * Emits null while the table is empty and emits again whenever the table changes.
     */
    @Query("SELECT * FROM User LIMIT 1")
    fun getUser(): Flow<User?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: User)

    @Query("DELETE FROM User")
    suspend fun deleteUser()

    /** Also stamps updatedAt, which the sync interval is measured from. */
    @Query(
        "UPDATE User SET subscribed = :subscribed, expired = :expired, expirationTime = :expirationTime, " +
            "sessionToken = :sessionToken, updatedAt = CAST(strftime('%s', 'now') AS INTEGER) * 1000"
    )
    /**
     * There is no WHERE clause, so every row is updated. strftime gives whole seconds, and
     * multiplying by 1000 turns them into milliseconds that always end in 000.
     */
    suspend fun updateUserSubscription(subscribed: Boolean, expired: Boolean, expirationTime: String?, sessionToken: String)
}
