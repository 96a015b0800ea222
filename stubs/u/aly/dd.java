package u.aly;

import org.apache.thrift.protocol.TStruct;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// dd stands for org.apache.thrift.protocol.TStruct (a final class, so it is held in a).
public class dd
{
  final TStruct a;

  public dd(String name)
  {
    this.a = new TStruct(name);
  }
}
