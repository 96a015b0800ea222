package u.aly;

import org.apache.thrift.protocol.TCompactProtocol;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// cs stands for org.apache.thrift.protocol.TCompactProtocol.
public class cs extends cy
{
  public cs(dk transport)
  {
    super(new TCompactProtocol(transport.a));
  }
}
