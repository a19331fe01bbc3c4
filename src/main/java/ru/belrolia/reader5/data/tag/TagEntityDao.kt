/*
 * Finds the first tags row with a given url, which is not unique, and inserts tags, replacing any
 * row with the same id.
 */
package ru.belrolia.reader5.data.tag

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TagEntityDao {
    @Query("SELECT * FROM tags WHERE url = :url LIMIT 1")
    fun findByUrl(url: String): TagEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(tag: TagEntity)
}
