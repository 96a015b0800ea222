package u.aly;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// bz stands for org.apache.thrift.TBase: the members of it that bq implements (deepCopy, clear,
// fieldForId, read, write). It cannot extend TBase itself, as bq implements none of its other
// members (compareTo, isSet, getFieldValue, setFieldValue).
public interface bz
{
  // deepCopy
  bz g();

  // clear
  void b();

  // fieldForId
  cg b(int fieldId);

  // read
  void a(cy iprot) throws cf;

  // write
  void b(cy oprot) throws cf;
}
