/*
 * Holds a fixed map keyed by Kotlin classes, among them String, Unit, Void and the eight primitive
 * types with their array types. It also has an extension that capitalizes a string's first
 * character.
 */
package unnamed

import java.util.Locale

object ReflectionUtils {
  public val registry = mapOf(
      String::class to Y00,
  Char::class to Db,
  CharArray::class to yb,
  Double::class to lk,
  DoubleArray::class to hk,
  Float::class to To,
  FloatArray::class to So,
  Long::class to cz,
  LongArray::class to az,
  M60::class to Q60,
  N60::class to P60,
  Int::class to jv,
  IntArray::class to ev,
  H60::class to L60,
  I60::class to K60,
  Short::class to yY,
  ShortArray::class to xY,
  R60::class to V60,
  S60::class to U60,
  Byte::class to Y9,
  ByteArray::class to X9,
  C60::class to G60,
  D60::class to F60,
  Boolean::class to e9,
  BooleanArray::class to d9,
  Unit::class to c70,
  Void::class to cL,
  Vk::class to Xk,
  )
  
  public fun String.capitalize(): String =
      replaceFirstChar {
          // Only a lowercase first character changes, and it is titlecased under Locale.ROOT, so
          // "abc" becomes "Abc" whatever the device locale.
          if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
      }
}
