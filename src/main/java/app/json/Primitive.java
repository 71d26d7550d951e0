/*
 * Wraps a single JSON scalar (a boolean, a number or a string) as a Gson JsonElement, with
 * conversions between those forms and value-based equality. The constructors reject null and the
 * field is final, so the value never changes; this is why deepCopy can return the same object.
 * Strings read as numbers are wrapped in LazilyParsedNumber. equals compares whole-number types
 * through long or BigInteger and other numbers through double or BigDecimal.
 */
package app.json;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.NumberLimits;

public final class Primitive extends JsonElement {
  public final Serializable value;

  public Primitive(Boolean bool) {
    super();
    this.value = Objects.requireNonNull(bool);
  }

  public Primitive(Number number) {
    super();
    this.value = Objects.requireNonNull(number);
  }

  public Primitive(String string) {
    super();
    this.value = Objects.requireNonNull(string);
  }

  @Override
  public final Primitive deepCopy() {
    return this;
  }

  /**
   * True only for whole-number boxed types. Float, Double, BigDecimal and LazilyParsedNumber all
   * count as non-integral, so a numeric string is never integral here.
   */
  public static boolean isIntegral(Primitive primitive) {
    return primitive.value instanceof Number && (primitive.value instanceof BigInteger
        || primitive.value instanceof Long || primitive.value instanceof Integer
        || primitive.value instanceof Short || primitive.value instanceof Byte);
  }

  /**
   * The final branch cannot be reached through the three constructors, which accept only Boolean,
   * Number and String.
   */
  public final String asString() {
    if (value instanceof String) {
      return (String)value;
    } else if (value instanceof Number) {
      return asNumber().toString();
    } else if (value instanceof Boolean) {
      return ((Boolean)value).toString();
    } else {
      throw new AssertionError("Unexpected value type: " + value.getClass());
    }
  }

  /**
   * Integral values other than BigInteger widen through long. Anything else, including doubles and
   * strings, is turned into text and parsed. That text goes through NumberLimits.parseBigInteger,
   * whose return value is not used, and then through the BigInteger constructor, so 3.5 or "abc"
   * throws NumberFormatException.
   */
  public final BigInteger asBigInteger() {
    if (value instanceof BigInteger) {
      return (BigInteger)value;
    }
    if (isIntegral(this)) {
      return BigInteger.valueOf(asNumber().longValue());
    }
    String string = asString();
    NumberLimits.parseBigInteger(string);
    return new BigInteger(string);
  }

  /**
   * Non-boolean values are read as text with Boolean.parseBoolean. Only a case-insensitive "true"
   * gives true, so the number 1 gives false.
   */
  public final boolean asBoolean() {
    return value instanceof Boolean ? (Boolean)value : Boolean.parseBoolean(asString());
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Primitive other = (Primitive)obj;
    if (value == null) {
      return other.value == null;
    }
    // Two whole-number types compare by value, so Integer 7 equals Long 7. If either side is a
    // BigInteger, both sides widen to BigInteger, so large values are not truncated to long.
    if (isIntegral(this) && isIntegral(other)) {
      if (value instanceof BigInteger || other.value instanceof BigInteger) {
        return asBigInteger().equals(other.asBigInteger());
      }
      return asNumber().longValue() == other.asNumber().longValue();
    }
    // For mixed number types, the values compare as doubles unless both are BigDecimal, and two
    // NaNs count as equal even though NaN == NaN is false in Java. Two BigDecimals compare with
    // compareTo, so 1.0 equals 1.00, although BigDecimal.equals says they differ.
    if (value instanceof Number && other.value instanceof Number) {
      if (!(value instanceof BigDecimal && other.value instanceof BigDecimal)) {
        final double a = value instanceof Number ? asNumber().doubleValue() : Double.parseDouble(asString());
        final double b = other.value instanceof Number ? other.asNumber().doubleValue()
            : Double.parseDouble(other.asString());
        return a == b || Double.isNaN(a) && Double.isNaN(b);
      }
      final BigDecimal a = value instanceof BigDecimal ? (BigDecimal) value : NumberLimits.parseBigDecimal(asString());
      final BigDecimal b = other.value instanceof BigDecimal ? (BigDecimal) other.value
          : NumberLimits.parseBigDecimal(other.asString());
      return a.compareTo(b) == 0;
    }
    // Strings, booleans, and a number against a string fall back to the wrapped value's own
    // equals. So the number 5 and the string "5" are not equal.
    return value.equals(other.value);
  }

  /**
   * A string value is wrapped without being parsed, so a malformed number fails only when a
   * numeric accessor is called on the result. A boolean value throws here.
   */
  public final Number asNumber() {
    if (value instanceof Number) {
      return (Number)value;
    } else if (value instanceof String) {
      return new LazilyParsedNumber((String)value);
    } else {
      throw new UnsupportedOperationException(
          "Primitive is neither a number nor a string");
    }
  }

  @Override
  public final int hashCode() {
    if (value == null) {
      return 31;
    } else if (isIntegral(this)) {
      long l = asNumber().longValue();
      return (int)(l ^ (l >>> 32));
    } else if (value instanceof Number) {
      long l = Double.doubleToLongBits(asNumber().doubleValue());
      return (int)(l ^ (l >>> 32));
    } else {
      return value.hashCode();
    }
  }
}
