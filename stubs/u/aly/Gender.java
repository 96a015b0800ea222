package u.aly;

import org.apache.thrift.TEnum;

// Gender is the enum of the UserInfo struct (u.aly.UserInfo), which the given code lacks; a Thrift
// enum (org.apache.thrift:libthrift), its value goes on the wire as an i32.
public enum Gender implements TEnum
{
  MALE(0), 
  FEMALE(1), 
  UNKNOWN(2);

  private final int value;

  private Gender(int value)
  {
    this.value = value;
  }

  @Override
  public int getValue()
  {
    return this.value;
  }

  /**
   * Returns null for a value that is not one of the three.
   */
  public static Gender findByValue(int value)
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
