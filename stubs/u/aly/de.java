package u.aly;

import java.util.BitSet;

import org.apache.thrift.protocol.TTupleProtocol;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// de stands for org.apache.thrift.protocol.TTupleProtocol.
public class de extends cy
{
  public de(dk transport)
  {
    super(new TTupleProtocol(transport.a));
  }

  // writeBitSet
  public void a(BitSet bits, int vectorWidth) throws cf
  {
    run(() -> ((TTupleProtocol) this.protocol).writeBitSet(bits, vectorWidth));
  }

  // readBitSet
  public BitSet b(int vectorWidth) throws cf
  {
    return get(() -> ((TTupleProtocol) this.protocol).readBitSet(vectorWidth));
  }
}
