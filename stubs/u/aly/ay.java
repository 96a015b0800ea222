package u.aly;

import org.apache.thrift.TEnum;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// ay is the "Gender" enum of the UserInfo struct (bq); its value goes on the wire as an i32.
public enum ay implements TEnum
{
  MALE(0), 
  FEMALE(1), 
  UNKNOWN(2);

  private final int d;

  private ay(int value)
  {
    this.d = value;
  }

  public int a()
  {
    return this.d;
  }

  @Override
  public int getValue()
  {
    return this.d;
  }

  /**
   * Returns null for a value that is not one of the three.
   */
  public static ay a(int value)
  {
    switch (value) {
    case 0:
      return MALE;
    case 1:
      return FEMALE;
    case 2:
      return UNKNOWN;
    }
    return null;
  }
}
