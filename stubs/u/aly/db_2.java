package u.aly;

import org.apache.thrift.protocol.TProtocolUtil;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// db_2 stands for org.apache.thrift.protocol.TProtocolUtil.
public class db_2
{
  // skip: reads past one value of the given type
  public static void a(cy prot, byte type) throws cf
  {
    cy.run(() -> TProtocolUtil.skip(prot.protocol, type));
  }
}
