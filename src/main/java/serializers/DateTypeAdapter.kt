package serializers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import find.my.cellphone.data.api.RetrofitUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads a date in the first of RetrofitUtils.PARSE_DATE_FORMATS that parses it, or as epoch
 * milliseconds; writes it as "yyyy-MM-dd HH:mm:ss". Null and unreadable text read as null.
 */
open class DateTypeAdapter(private val mode: Int) : TypeAdapter<Date>() {
    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) out.nullValue() else out.value(SimpleDateFormat(RetrofitUtils.PARSE_DATE_FORMATS[0], Locale.US).format(value))
    }

    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        if (reader.peek() == JsonToken.NUMBER) return Date(reader.nextLong())
        val text = reader.nextString()
        for (format in RetrofitUtils.PARSE_DATE_FORMATS) {
            try {
                return SimpleDateFormat(format, Locale.US).parse(text)
            } catch (e: ParseException) {
            }
        }
        return null
    }
}
