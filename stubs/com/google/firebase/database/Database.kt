// Stand-in for Firebase Realtime Database, a server that can't be had here: the database's contents
// are the JSON file that the system property firebase.database.file names. With no file set it is
// offline and calls no listener; a file that can't be read or parsed reaches onCancelled.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

import java.io.File

class FirebaseDatabase private constructor() {

    fun getReference(path: String) = DatabaseReference(path.split('/').filter { it.isNotEmpty() })

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseDatabase()
    }
}

class DatabaseReference internal constructor(private val path: List<String>) {

    /** Hands the node at this path to [listener] on the main thread. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val file = System.getProperty("firebase.database.file").orEmpty()
        if (file.isEmpty()) return listener
        val main = Handler(Looper.getMainLooper())
        try {
            // The file is read once, when the listener is added, so later edits never reach it;
            // Firebase calls the listener again on every change.
            var node = JSONTokener(File(file).readText()).nextValue()
            for (key in path) node = (node as? JSONObject)?.opt(key)
            val snapshot = DataSnapshot(path.lastOrNull(), node)
            main.post { listener.onDataChange(snapshot) }
        } catch (e: Exception) {
            main.post { listener.onCancelled(DatabaseError(e.toString())) }
        }
        return listener
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String)

abstract class GenericTypeIndicator<T>

/** A node of the file: its key, its children and its value as String, Long, Double, Boolean, Map or List. */
class DataSnapshot(val key: String?, private val node: Any?) {

    val children: Iterable<DataSnapshot>
        get() = when (node) {
            is JSONObject -> node.keys().asSequence().map { DataSnapshot(it, node.get(it)) }.toList()
            is JSONArray -> (0 until node.length()).map { DataSnapshot(it.toString(), node.get(it)) }
            else -> emptyList()
        }

    /**
     * The type is ignored and the value is cast unchecked, so a mismatch fails only where the
     * result is used; Firebase converts to the indicated type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(type: GenericTypeIndicator<T>): T? = valueOf(node) as T?

    private fun valueOf(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { valueOf(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { valueOf(value.get(it)) }
        is Int, is Long -> (value as Number).toLong()
        is Number -> value.toDouble()
        JSONObject.NULL -> null
        else -> value
    }
}
