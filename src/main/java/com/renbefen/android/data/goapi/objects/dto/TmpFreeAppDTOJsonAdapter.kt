/*
 * Converts TmpFreeAppDTO to and from a JSON object keyed by short names. Five adapters, one per
 * value type, are fetched from the Moshi instance once at construction and shared by every field
 * of that type. Reading walks the object key by key, matches each key against the options table,
 * stores the value in a local variable, and builds the DTO only after the object closes. Writing
 * emits all sixteen keys in one fixed order.
 */
package com.renbefen.android.data.goapi.objects.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TmpFreeAppDTOJsonAdapter(moshi: Moshi) : JsonAdapter<TmpFreeAppDTO>() {
  /**
   * The position of each key here must match the branches in fromJson, because selectName returns
   * that position: "ts" yields 7 and sets timestamp. Reordering this list without the branches
   * would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("i", "ai", "p", "n", "d", "t",
      "ic", "ts", "dl", "r", "hi", "ha", "c", "rp", "cu", "ta")

  /**
   * The boxed Long type gives an adapter that reads and writes JSON null. The last argument only
   * labels errors, yet this adapter also serves tmpFreeAppId and timestamp.
   */
  private val longAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "packageName")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "tagIcon")

  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "rating")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasInAppPurchases")

  override fun fromJson(reader: JsonReader): TmpFreeAppDTO {
    // Each local starts null, so a key that never appears stays null in the built DTO.
    var id: Long? = null
    var tmpFreeAppId: Long? = null
    var packageName: String? = null
    var name: String? = null
    var developerName: String? = null
    var tagIcon: Int? = null
    var iconUrl: String? = null
    var timestamp: Long? = null
    var downloads: Int? = null
    var rating: Double? = null
    var hasInAppPurchases: Boolean? = null
    var hasAds: Boolean? = null
    var categoryId: Int? = null
    var regularPrice: Double? = null
    var currency: String? = null
    var tags: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options. A key that repeats is read again, and
      // its later value wins.
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader)
        1 -> tmpFreeAppId = longAdapter.fromJson(reader)
        2 -> packageName = stringAdapter.fromJson(reader)
        3 -> name = stringAdapter.fromJson(reader)
        4 -> developerName = stringAdapter.fromJson(reader)
        5 -> tagIcon = intAdapter.fromJson(reader)
        6 -> iconUrl = stringAdapter.fromJson(reader)
        7 -> timestamp = longAdapter.fromJson(reader)
        8 -> downloads = intAdapter.fromJson(reader)
        9 -> rating = doubleAdapter.fromJson(reader)
        10 -> hasInAppPurchases = booleanAdapter.fromJson(reader)
        11 -> hasAds = booleanAdapter.fromJson(reader)
        12 -> categoryId = intAdapter.fromJson(reader)
        13 -> regularPrice = doubleAdapter.fromJson(reader)
        14 -> currency = stringAdapter.fromJson(reader)
        15 -> tags = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed as well as the name, or the next selectName would land on
          // the value instead of a key.
          reader.skipValue()
        }
      }
    }
    // Moves the reader past the closing brace so a caller reading an enclosing array or object
    // continues at the right token.
    reader.endObject()
    return TmpFreeAppDTO(
        id = id,
        tmpFreeAppId = tmpFreeAppId,
        packageName = packageName,
        name = name,
        developerName = developerName,
        tagIcon = tagIcon,
        iconUrl = iconUrl,
        timestamp = timestamp,
        downloads = downloads,
        rating = rating,
        hasInAppPurchases = hasInAppPurchases,
        hasAds = hasAds,
        categoryId = categoryId,
        regularPrice = regularPrice,
        currency = currency,
        tags = tags
    )
  }

  override fun toJson(writer: JsonWriter, value: TmpFreeAppDTO?) {
    // Null is rejected instead of written, so a nullable DTO must go through the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is named even when its value is null. With the writer's serializeNulls off, those
    // null pairs are dropped, so an all-null DTO writes {}.
    writer.beginObject()
    writer.name("i")
    longAdapter.toJson(writer, value.id)
    writer.name("ai")
    longAdapter.toJson(writer, value.tmpFreeAppId)
    writer.name("p")
    stringAdapter.toJson(writer, value.packageName)
    writer.name("n")
    stringAdapter.toJson(writer, value.name)
    writer.name("d")
    stringAdapter.toJson(writer, value.developerName)
    writer.name("t")
    intAdapter.toJson(writer, value.tagIcon)
    writer.name("ic")
    stringAdapter.toJson(writer, value.iconUrl)
    writer.name("ts")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("dl")
    intAdapter.toJson(writer, value.downloads)
    writer.name("r")
    doubleAdapter.toJson(writer, value.rating)
    writer.name("hi")
    booleanAdapter.toJson(writer, value.hasInAppPurchases)
    writer.name("ha")
    booleanAdapter.toJson(writer, value.hasAds)
    writer.name("c")
    intAdapter.toJson(writer, value.categoryId)
    writer.name("rp")
    doubleAdapter.toJson(writer, value.regularPrice)
    writer.name("cu")
    stringAdapter.toJson(writer, value.currency)
    writer.name("ta")
    stringAdapter.toJson(writer, value.tags)
    writer.endObject()
  }

  /**
   * Gives a readable name when the adapter is printed or logged.
   */
  override fun toString(): String {
    return ("GeneratedJsonAdapter("
        + "TmpFreeAppDTO"
        + ')')
  }
}
