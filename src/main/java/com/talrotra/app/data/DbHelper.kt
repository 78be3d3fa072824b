/*
 * Persists entries in one SQLite table and maps rows back to Entry objects. Types are stored by
 * enum name, and SQLiteOpenHelper opens the connection lazily on first writableDatabase or
 * readableDatabase access.
 */
package com.talrotra.app.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbHelper(context: Context) :
    SQLiteOpenHelper(context, "stallledger.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE entries (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type TEXT NOT NULL, " +
                "amount_cents INTEGER NOT NULL, " +
                "note TEXT NOT NULL DEFAULT '', " +
                "ts INTEGER NOT NULL)"
        )
        // The ts index serves the range filter and the ordering in entriesBetween.
        db.execSQL("CREATE INDEX idx_entries_ts ON entries(ts)")
    }

    /**
     * With the version fixed at 1, this is never called.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun insert(e: Entry): Long {
        val cv = ContentValues().apply {
            put("type", e.type.name)
            put("amount_cents", e.amountCents)
            put("note", e.note)
            put("ts", e.ts)
        }
        // Returns the new row id, or -1 if the insert fails.
        return writableDatabase.insert("entries", null, cv)
    }

    fun update(e: Entry) {
        val cv = ContentValues().apply {
            put("type", e.type.name)
            put("amount_cents", e.amountCents)
            put("note", e.note)
            put("ts", e.ts)
        }
        // Matches by id only; no rows change if no row has that id.
        writableDatabase.update("entries", cv, "id = ?", arrayOf(e.id.toString()))
    }

    fun delete(id: Long) {
        writableDatabase.delete("entries", "id = ?", arrayOf(id.toString()))
    }

    fun deleteAll() {
        writableDatabase.delete("entries", null, null)
    }

    fun count(): Int {
        // use closes the cursor even on the early return; an empty result gives 0.
        readableDatabase.rawQuery("SELECT COUNT(*) FROM entries", null).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /**
     * from is inclusive and to exclusive, so dayStart(t) to addDays(dayStart(t), 1) covers exactly
     * one local day.
     */
    fun entriesBetween(from: Long, to: Long): List<Entry> {
        val out = ArrayList<Entry>()
        readableDatabase.query(
            "entries",
            arrayOf("id", "type", "amount_cents", "note", "ts"),
            "ts >= ? AND ts < ?",
            arrayOf(from.toString(), to.toString()),
            null, null, "ts DESC"
        ).use { c ->
            while (c.moveToNext()) {
                // A stored type that no longer names an EntryType reads as SALE, and a null note
                // reads as empty.
                out.add(
                    Entry(
                        id = c.getLong(0),
                        type = runCatching { EntryType.valueOf(c.getString(1)) }.getOrDefault(EntryType.SALE),
                        amountCents = c.getLong(2),
                        note = c.getString(3) ?: "",
                        ts = c.getLong(4)
                    )
                )
            }
        }
        return out
    }
}
