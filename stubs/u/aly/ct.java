package u.aly;

import org.apache.thrift.protocol.TField;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// ct stands for org.apache.thrift.protocol.TField: a is the name, b the type byte, c the id.
public class ct extends TField
{
  public final String a;
  public final byte b;
  public final short c;

  public ct(String name, byte type, short id)
  {
    super(name, type, id);
    this.a = name;
    this.b = type;
    this.c = id;
  }
}
