package u.aly;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.scheme.TupleScheme;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// cy stands for org.apache.thrift.protocol.TProtocol: each call goes to the libthrift protocol it
// wraps (TCompactProtocol in cs, TTupleProtocol in de), and a TException comes back as cf.
public abstract class cy
{
  protected final TProtocol protocol;

  protected cy(TProtocol protocol)
  {
    this.protocol = protocol;
  }

  // writeStructBegin
  public void a(dd struct) throws cf
  {
    run(() -> this.protocol.writeStructBegin(struct.a));
  }

  // writeStructEnd
  public void b() throws cf
  {
    run(this.protocol::writeStructEnd);
  }

  // writeFieldBegin
  public void a(ct field) throws cf
  {
    run(() -> this.protocol.writeFieldBegin(field));
  }

  // writeFieldEnd
  public void c() throws cf
  {
    run(this.protocol::writeFieldEnd);
  }

  // writeFieldStop
  public void d() throws cf
  {
    run(this.protocol::writeFieldStop);
  }

  // writeI32
  public void a(int i32) throws cf
  {
    run(() -> this.protocol.writeI32(i32));
  }

  // writeString
  public void a(String str) throws cf
  {
    run(() -> this.protocol.writeString(str));
  }

  // readStructBegin
  public dd j() throws cf
  {
    return new dd(get(this.protocol::readStructBegin).name);
  }

  // readStructEnd
  public void k() throws cf
  {
    run(this.protocol::readStructEnd);
  }

  // readFieldBegin
  public ct l() throws cf
  {
    TField field = get(this.protocol::readFieldBegin);
    return new ct(field.name, field.type, field.id);
  }

  // readFieldEnd
  public void m() throws cf
  {
    run(this.protocol::readFieldEnd);
  }

  // readI32
  public int w() throws cf
  {
    return get(this.protocol::readI32);
  }

  // readString
  public String z() throws cf
  {
    return get(this.protocol::readString);
  }

  /**
   * getScheme: the tuple scheme class (dj) for a tuple protocol, else the standard one (di), as
   * libthrift's own protocol reports it.
   */
  public Class<? extends dg> D()
  {
    if (this.protocol.getScheme() == TupleScheme.class) {
      return dj.class;
    }
    return di.class;
  }

  interface Step
  {
    void run() throws TException;
  }

  interface Call<T>
  {
    T run() throws TException;
  }

  static void run(Step step) throws cf
  {
    try {
      step.run();
    } catch (TException e) {
      throw new cf(e);
    }
  }

  static <T> T get(Call<T> call) throws cf
  {
    try {
      return call.run();
    } catch (TException e) {
      throw new cf(e);
    }
  }
}
