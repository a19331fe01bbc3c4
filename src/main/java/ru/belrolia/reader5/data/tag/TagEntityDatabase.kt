/*
 * Provides one shared in-memory Room database for TagEntity rows, created lazily with
 * double-checked locking. Its data lasts only as long as the process. destroyInstance drops the
 * reference, so the next getInstance builds a fresh, empty database.
 */
package ru.belrolia.reader5.data.tag

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.Room

@Database(entities = [TagEntity::class], version = 1, exportSchema = false)
abstract class TagEntityDatabase : RoomDatabase() {
    abstract fun tagDataDao(): TagEntityDao?

    companion object {
        @Volatile
        private var instance: TagEntityDatabase? = null
        fun getInstance(context: Context): TagEntityDatabase? {
            if (instance == null) {
                synchronized(TagEntityDatabase::class) {
                    // This second check, inside the lock, stops two threads that both saw null
                    // from each building a database.
                    if (instance == null) {
                        instance = Room.inMemoryDatabaseBuilder(
                            context.applicationContext,
                            TagEntityDatabase::class.java
                        )
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return instance
        }

        fun destroyInstance() {
            instance = null
        }
    }
}
