package u.aly;

import org.apache.thrift.TException;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// cf stands for org.apache.thrift.TException; the protocol wrappers (cy) pass libthrift's
// exceptions on in it, with their message.
public class cf extends TException
{
  public cf(Throwable cause)
  {
    super(cause.getMessage(), cause);
  }
}
