package ru.belrolia.reader4.data.reaction

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ReactionDao
import com.SearchSuggestionDao

/**
 * The app's Room database of local reactions and saved search queries (schema in
 * ReactionsDatabase_Impl); one instance for the process.
 */
abstract class ReactionsDatabase : RoomDatabase() {

    abstract fun getReactionDao(): ReactionDao

    abstract fun getSearchSuggestionDao(): SearchSuggestionDao

    companion object {
        @Volatile
        private var instance: ReactionsDatabase? = null

        fun getDatabase(context: Context): ReactionsDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, ReactionsDatabase::class.java, "reactions_database")
                    .build().also { instance = it }
            }
    }
}
