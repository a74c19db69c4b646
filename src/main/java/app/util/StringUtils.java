/*
 * Static helpers for joining strings, reading a child object or null check out of JSON text, and
 * adding a name/value pair to a list. Most methods are aliases that forward to one implementation
 * per family (concat, getJsonObject, isMissing), so behaviour for each family lives in one place.
 * No state is kept between calls.
 */
package app.util;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Outlined string and JSON helpers shared by the requests (R8 outline support). */
public class StringUtils {

  public static StringBuilder newBuilder(String s) {
    return new StringBuilder(s);
  }
  public static StringBuilder builderOf(String s) { return newBuilder(s); }

  public static String concat(String s1, String s2) {
    return s1 + s2;
  }
  public static String appendLine(String s1, String s2) { return concat(s1, s2); }
  public static String join(String s1, String s2) { return concat(s1, s2); }

  public static String concat(String s, int i) {
    return s + i;
  }

  /**
   * Appends to the caller's builder and returns all of its contents, so the builder keeps growing.
   * With a builder holding "a", concat(b, "b", "c") returns "abc", and a later call with "d", "e"
   * returns "abcde".
   */
  public static String concat(StringBuilder builder, String s1, String s2) {
    builder.append(s1);
    builder.append(s2);
    return builder.toString();
  }

  public static String concat(StringBuilder builder, int i, String s) {
    builder.append(i);
    builder.append(s);
    return builder.toString();
  }
  public static String concatInt(StringBuilder builder, int i, String s) { return concat(builder, i, s); }
  public static String buildPath(StringBuilder builder, int i, String s) { return concat(builder, i, s); }
  public static String buildPath(StringBuilder builder, String s1, String s2) { return concat(builder, s1, s2); }
  public static String appendAll(StringBuilder builder, int i, String s) { return concat(builder, i, s); }

  /**
   * Parses the whole text on every call. Throws JSONException when the text is not a JSON object,
   * or when the key is absent or not an object.
   */
  public static JSONObject getJsonObject(String json, String key) throws JSONException {
    return new JSONObject(json).getJSONObject(key);
  }
  public static JSONObject getObject(String json, String key) throws JSONException { return getJsonObject(json, key); }
  public static JSONObject getObjectField(String json, String key) throws JSONException { return getJsonObject(json, key); }
  public static JSONObject childObject(String json, String key) throws JSONException { return getJsonObject(json, key); }

  /**
   * org.json's isNull is true both for an absent key and for a key mapped to JSON null, so
   * "missing" covers both cases. Text that is not valid JSON throws instead.
   */
  public static boolean isMissing(String json, String key) throws JSONException {
    return new JSONObject(json).isNull(key);
  }
  public static boolean isKeyMissing(String json, String key) throws JSONException { return isMissing(json, key); }
  public static boolean isMissingObject(String json, String key) throws JSONException { return isMissing(json, key); }
  public static boolean isFieldNull(String json, String key) throws JSONException { return isMissing(json, key); }
  public static boolean isChildNull(String json, String key) throws JSONException { return isMissing(json, key); }

  /**
   * Mutates the given list in place without checking for duplicates, so adding the same key twice
   * gives two pairs.
   */
  public static void addPair(String key, String value, List<NameValuePair> list) {
    list.add(new BasicNameValuePair(key, value));
  }
}
