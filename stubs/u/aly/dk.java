package u.aly;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// dk stands for org.apache.thrift.transport.TIOStreamTransport, which it holds in a.
public class dk
{
  final TIOStreamTransport a;

  public dk(InputStream in) throws cf
  {
    try {
      this.a = new TIOStreamTransport(in);
    } catch (TTransportException e) {
      throw new cf(e);
    }
  }

  public dk(OutputStream out) throws cf
  {
    try {
      this.a = new TIOStreamTransport(out);
    } catch (TTransportException e) {
      throw new cf(e);
    }
  }
}
