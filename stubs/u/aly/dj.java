package u.aly;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// dj stands for org.apache.thrift.scheme.TupleScheme (a bit set of present fields, then values).
public abstract class dj<T extends bz> implements dg<T>
{
}
