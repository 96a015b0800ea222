package u.aly;

import org.apache.thrift.TEnum;
import org.apache.thrift.meta_data.EnumMetaData;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// ck stands for org.apache.thrift.meta_data.EnumMetaData.
public class ck extends EnumMetaData
{
  public ck(byte type, Class<? extends TEnum> enumClass)
  {
    super(type, enumClass);
  }
}
