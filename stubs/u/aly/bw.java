package u.aly;

import org.apache.thrift.EncodingUtils;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// bw stands for org.apache.thrift.EncodingUtils (the bit helpers behind the isset flags).
public class bw
{
  public static boolean a(byte v, int position)
  {
    return EncodingUtils.testBit(v, position);
  }

  public static byte b(byte v, int position)
  {
    return EncodingUtils.clearBit(v, position);
  }

  public static byte a(byte v, int position, boolean value)
  {
    return EncodingUtils.setBit(v, position, value);
  }
}
