package u.aly;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// di stands for org.apache.thrift.scheme.StandardScheme (field by field, with field headers).
public abstract class di<T extends bz> implements dg<T>
{
}
