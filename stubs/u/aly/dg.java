package u.aly;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// dg stands for org.apache.thrift.scheme.IScheme: a() writes a struct, b() reads one. cy.D() picks
// the scheme class from the libthrift protocol's own getScheme().
public interface dg<T extends bz>
{
  // write
  void a(cy oprot, T struct) throws cf;

  // read
  void b(cy iprot, T struct) throws cf;
}
