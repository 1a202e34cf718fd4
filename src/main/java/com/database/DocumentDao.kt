/*
 * Keeps DocumentItem objects as rows of one SQLite table. insert, update and delete each handle
 * one row, matched by the item's id. values maps an item's fields to columns, and read maps a
 * cursor row back to an item. queryAll returns every row in ascending id order.
 */
package com.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.database.entity.DocumentItem

/** SQLite store of the saved documents and folders (one row per top-level [DocumentItem]). */
class DocumentDao(context: Context) : SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {

    /**
     * IF NOT EXISTS makes a repeated create harmless; the NOT NULL defaults fill is_folder, type,
     * card_type and level for rows that leave them out.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, is_folder INTEGER NOT NULL DEFAULT 0, " +
                "file_dao_beans TEXT, images TEXT, creat_time INTEGER, type INTEGER NOT NULL DEFAULT 0, " +
                "card_type TEXT NOT NULL DEFAULT '', level INTEGER NOT NULL DEFAULT 0)"
        )
    }

    /**
     * Raising DB_VERSION runs this empty body, so the table keeps its existing columns.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores [item] as a new row, sets its id and returns it (-1 on failure). */
    fun insert(item: DocumentItem): Long {
        val id = writableDatabase.insert(TABLE, null, values(item))
        // On failure id stays 0; AUTOINCREMENT ids start at 1, so a later update or delete of that
        // item matches no row.
        if (id != -1L) item.id = id
        return id
    }

    /** Rewrites the row of [item]; returns the number of rows changed. */
    fun update(item: DocumentItem): Int =
        writableDatabase.update(TABLE, values(item), "id = ?", arrayOf(item.id.toString()))

    /** Removes the row of [item]; returns the number of rows removed. */
    fun delete(item: DocumentItem): Int =
        writableDatabase.delete(TABLE, "id = ?", arrayOf(item.id.toString()))

    fun queryAll(): MutableList<DocumentItem> {
        val list = ArrayList<DocumentItem>()
        // use closes the cursor even when read throws, for example getColumnIndexOrThrow on a
        // missing column.
        readableDatabase.query(TABLE, null, null, null, null, null, "id ASC").use { c ->
            while (c.moveToNext()) list.add(read(c))
        }
        return list
    }

    private fun values(item: DocumentItem) = ContentValues().apply {
        put("title", item.title)
        // Stored as 0 or 1; read treats any nonzero value as true.
        put("is_folder", if (item.isFolder) 1 else 0)
        put("file_dao_beans", item.fileDaoBeans)
        put("images", item.images)
        put("creat_time", item.creatTime)
        put("type", item.type)
        put("card_type", item.cardType)
        put("level", item.level)
    }

    private fun read(c: Cursor) = DocumentItem().apply {
        id = c.getLong(c.getColumnIndexOrThrow("id"))
        title = c.getString(c.getColumnIndexOrThrow("title"))
        isFolder = c.getInt(c.getColumnIndexOrThrow("is_folder")) != 0
        fileDaoBeans = c.getString(c.getColumnIndexOrThrow("file_dao_beans"))
        images = c.getString(c.getColumnIndexOrThrow("images"))
        val timeIndex = c.getColumnIndexOrThrow("creat_time")
        // The isNull check lets a row stored with a null creatTime come back as null, not as a
        // number.
        creatTime = if (c.isNull(timeIndex)) null else c.getLong(timeIndex)
        type = c.getInt(c.getColumnIndexOrThrow("type"))
        cardType = c.getString(c.getColumnIndexOrThrow("card_type")) ?: ""
        level = c.getInt(c.getColumnIndexOrThrow("level"))
    }

    companion object {
        private const val DB_NAME = "documents.db"
        private const val DB_VERSION = 1
        private const val TABLE = "document_item"
    }
}
