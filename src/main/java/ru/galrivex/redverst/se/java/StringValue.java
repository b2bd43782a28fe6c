package ru.galrivex.redverst.se.java;

/**
 * A mutable holder for a string. changeValue replaces the held string, and copy gives a new holder
 * that starts with the same String.
 */
class StringValue extends Value
{
  private String value;
  StringValue(String p_value)
  {
    value = p_value;
  }
  public String getValue()
  {
    return value;
  }
  public void changeValue(String new_value)
  {
    value = new_value;
  }
  public Value copy()
  {
    return new StringValue(value);
  }
  /**
   * Escapes the five XML special characters. For example, "a<b" has 3 characters and becomes the
   * 6-character "a&lt;b". A null argument throws NullPointerException at s.length().
   */
  public static String convertToXMLString(String s)
  {
    // First pass computes the escaped length, second pass fills the result.
    int new_string_size = 0;
    int old_string_size = s.length();
    for(int i = 0; i < old_string_size; i++)
    {
      switch(s.charAt(i))
      {
      case '"': new_string_size += 6; break;
      case '&': new_string_size += 5; break;
      case '\'': new_string_size += 6; break;
      case '<': new_string_size += 4; break;
      case '>': new_string_size += 4; break;
      default:
        new_string_size++;
      }
    }
    // Every escape is longer than the character it replaces, so equal lengths mean no special
    // characters were found. In that case the same String instance is returned.
    if (new_string_size == old_string_size)
    {
      // There is no need to convert the string:
      return s;
    }
    // The array is sized exactly from the first pass, so res_index ends at new_string_size.
    char[] res = new char[new_string_size];
    int res_index = 0;
    for(int i = 0; i < old_string_size; i++)
    {
      char c = s.charAt(i);
      switch(c)
      {
      case '"':
        res[res_index++] = '&';
        res[res_index++] = 'q';
        res[res_index++] = 'u';
        res[res_index++] = 'o';
        res[res_index++] = 't';
        res[res_index++] = ';';
        break;
      case '&':
        // Here c is '&', so this writes the leading ampersand of "&amp;".
        res[res_index++] = c;
        res[res_index++] = 'a';
        res[res_index++] = 'm';
        res[res_index++] = 'p';
        res[res_index++] = ';';
        break;
      case '\'':
        res[res_index++] = '&';
        res[res_index++] = 'a';
        res[res_index++] = 'p';
        res[res_index++] = 'o';
        res[res_index++] = 's';
        res[res_index++] = ';';
        break;
      case '<':
        res[res_index++] = '&';
        res[res_index++] = 'l';
        res[res_index++] = 't';
        res[res_index++] = ';';
        break;
      case '>':
        res[res_index++] = '&';
        res[res_index++] = 'g';
        res[res_index++] = 't';
        res[res_index++] = ';';
        break;
      default:
        res[res_index++] = c;
      }
    }
    return String.valueOf(res);
  }
}
