/*
 * Room database holding trips and purpose chips, handing out a DAO for each. It is built lazily as
 * one process-wide instance with double-checked locking. On first creation of the file it seeds
 * eight default purposes on an IO coroutine.
 */
package com.weldetor.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Database(entities = [Trip::class, PurposeChip::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tripDao(): TripDao
    abstract fun purposeDao(): PurposeDao

    companion object {
        /**
         * Volatile so a thread on the unlocked fast path sees an instance assigned inside the
         * lock.
         */
        @Volatile private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check stops two threads that both missed the first check from
                // building two databases.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "weldetor.db"
                )
                .addCallback(object : RoomDatabase.Callback() {
                    // Room calls this only when the database file is first created, not on later
                    // opens.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        // Seed the default trip purposes when the database is first created
                        CoroutineScope(Dispatchers.IO).launch {
                            // Seeding is launched rather than awaited, so the rows appear some
                            // time after onCreate returns.
                            val dao = getInstance(context).purposeDao()
                            // Each insert uses id 0 so Room autogenerates the key, and active
                            // defaults to true.
                            listOf(
                                "Site Visit",
                                "Client Meeting",
                                "Material Purchase",
                                "Bank Work",
                                "Government Office",
                                "Document Submission",
                                "Delivery",
                                "Other"
                            ).forEach { dao.insert(PurposeChip(name = it)) }
                        }
                    }
                })
                .build()
                    .also { instance = it }
            }
    }
}
