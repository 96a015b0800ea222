package u.aly;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// dh stands for org.apache.thrift.scheme.SchemeFactory.
public interface dh
{
  // getScheme
  dg b();
}
