package u.aly;

import org.apache.thrift.meta_data.FieldValueMetaData;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// cm stands for org.apache.thrift.meta_data.FieldValueMetaData.
public class cm extends FieldValueMetaData
{
  public cm(byte type)
  {
    super(type);
  }
}
