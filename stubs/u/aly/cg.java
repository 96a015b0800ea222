package u.aly;

import org.apache.thrift.TFieldIdEnum;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// cg stands for org.apache.thrift.TFieldIdEnum: a() is the field id, b() the field name.
public interface cg extends TFieldIdEnum
{
  short a();

  String b();

  @Override
  default short getThriftFieldId()
  {
    return a();
  }

  @Override
  default String getFieldName()
  {
    return b();
  }
}
