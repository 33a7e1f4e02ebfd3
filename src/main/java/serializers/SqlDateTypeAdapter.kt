package serializers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The adapter RetrofitUtils registers for java.sql.Date: it reads and writes as DateTypeAdapter does.
 */
class SqlDateTypeAdapter : TypeAdapter<java.sql.Date>() {
    private val dates = DateTypeAdapter(1)

    override fun write(out: JsonWriter, value: java.sql.Date?) = dates.write(out, value)

    override fun read(reader: JsonReader): java.sql.Date? = dates.read(reader)?.let { java.sql.Date(it.time) }
}
