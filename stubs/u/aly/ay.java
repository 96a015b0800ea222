package u.aly;

import org.apache.thrift.TEnum;

// ay is the "Gender" enum of the UserInfo struct (bq), which the given code lacks; a Thrift enum
// (org.apache.thrift:libthrift), its value goes on the wire as an i32.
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
