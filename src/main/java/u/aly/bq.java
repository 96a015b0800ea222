package u.aly;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * "UserInfo" struct with the optional fields gender, age, id and source.
 */
public class bq
  implements Serializable, Cloneable, TBase<bq, bq.e>
{
  private static final int l = 0;
  private static final TStruct f = new TStruct("UserInfo");
  /**
   * The type byte in each descriptor must match the one the reader checks: 8 for gender and age,
   * 11 for id and source.
   */
  private static final TField g = new TField("gender", (byte)8, (short)1);
  private static final TField h = new TField("age", (byte)8, (short)2);
  private static final TField i = new TField("id", (byte)11, (short)3);
  private static final TField j = new TField("source", (byte)11, (short)4);
  /**
   * Keyed by scheme class and filled in the static block, with StandardScheme.class giving the
   * field-by-field scheme and TupleScheme.class the tuple scheme.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> k = new HashMap();
  /**
   * Gender, id and source count as set exactly when they are non-null. Age has no null state, so
   * its presence is kept in m.
   */
  public ay a;
  public int b;
  public String c;
  public String d;
  // bit 0 records whether age has been set
  private byte m = 0;
  private e[] n = { e.GENDER, e.AGE, e.ID, e.SOURCE };
  /**
   * Read-only: put calls on this map throw UnsupportedOperationException.
   */
  public static final Map<e, FieldMetaData> e_2;

  public bq()
  {
  }

  public bq(bq other)
  {
    // The flag byte is copied first so the copy reports age as set exactly when the source does.
    this.m = other.m;
    if (other.e()) {
      // The copy shares the same ay reference as the source.
      this.a = other.a;
    }
    this.b = other.b;
    if (other.l()) {
      this.c = other.c;
    }
    if (other.o())
      this.d = other.d;
  }

  @Override
  public bq deepCopy()
  {
    return new bq(this);
  }

  /**
   * After this, every presence check returns false, and age also goes back to 0.
   */
  @Override
  public void clear() {
    this.a = null;
    b(false);
    this.b = 0;
    this.c = null;
    this.d = null;
  }

  public ay c() {
    return this.a;
  }

  public bq a(ay gender) {
    this.a = gender;
    return this;
  }

  public void d() {
    this.a = null;
  }

  public boolean e() {
    return this.a != null;
  }

  /**
   * Passing true does nothing, because gender becomes set only when a non-null value is assigned.
   */
  public void a(boolean value) {
    if (!value)
      this.a = null;
  }

  public int f()
  {
    return this.b;
  }

  /**
   * Setting age also sets its flag, so an explicit 0 is still written and printed.
   */
  public bq a(int age) {
    this.b = age;
    b(true);
    return this;
  }

  /**
   * Clears only the flag; the stored age value stays as it was.
   */
  public void h() {
    this.m = EncodingUtils.clearBit(this.m, 0);
  }

  public boolean i() {
    return EncodingUtils.testBit(this.m, 0);
  }

  public void b(boolean value) {
    this.m = EncodingUtils.setBit(this.m, 0, value);
  }

  public String j() {
    return this.c;
  }

  public bq a(String id) {
    this.c = id;
    return this;
  }

  public void k() {
    this.c = null;
  }

  public boolean l() {
    return this.c != null;
  }

  /**
   * True is a no-op here, as for gender.
   */
  public void c(boolean value) {
    if (!value)
      this.c = null;
  }

  public String m()
  {
    return this.d;
  }

  public bq b(String source) {
    this.d = source;
    return this;
  }

  public void n() {
    this.d = null;
  }

  public boolean o() {
    return this.d != null;
  }

  public void d(boolean value) {
    if (!value)
      this.d = null;
  }

  @Override
  public void setFieldValue(e field, Object value) {
    switch (field) {
    case GENDER: if (value == null) d(); else a((ay) value); break;
    case AGE: if (value == null) h(); else a((Integer) value); break;
    case ID: if (value == null) k(); else a((String) value); break;
    case SOURCE: if (value == null) n(); else b((String) value); break;
    }
  }

  @Override
  public Object getFieldValue(e field) {
    switch (field) {
    case GENDER: return c();
    case AGE: return f();
    case ID: return j();
    case SOURCE: return m();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean isSet(e field) {
    switch (field) {
    case GENDER: return e();
    case AGE: return i();
    case ID: return l();
    case SOURCE: return o();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(bq other) {
    for (e field : e.values()) {
      int lastComparison = Boolean.compare(isSet(field), other.isSet(field));
      if (lastComparison == 0 && isSet(field))
        lastComparison = TBaseHelper.compareTo(getFieldValue(field), other.getFieldValue(field));
      if (lastComparison != 0) return lastComparison;
    }
    return 0;
  }

  /**
   * Returns null for ids other than 1 to 4.
   */
  @Override
  public e fieldForId(int fieldId)
  {
    return e.a(fieldId);
  }

  @Override
  public void read(TProtocol iprot) throws TException
  {
    // Fields missing from the input keep their current values, and so does the age flag.
    k.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException
  {
    k.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Lists only the fields that are set, comma-separated. For example, age 30 and id "x" give
   * "UserInfo(age:30, id:x)".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserInfo(");
    boolean first = true;
    if (e()) {
      sb.append("gender:");
      if (this.a == null)
        sb.append("null");
      else {
        sb.append(this.a);
      }
      first = false;
    }
    if (i()) {
      if (!first) sb.append(", ");
      sb.append("age:");
      sb.append(this.b);
      first = false;
    }
    if (l()) {
      if (!first) sb.append(", ");
      sb.append("id:");
      if (this.c == null) {
        sb.append("null");
      } else {
        sb.append(this.c);
      }
      first = false;
    }
    if (o()) {
      if (!first) sb.append(", ");
      sb.append("source:");
      if (this.d == null)
        sb.append("null");
      else {
        sb.append(this.d);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  public void p()
    throws TException
  {
  }

  private void a(ObjectOutputStream out)
    throws IOException
  {
    try
    {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // Only the message is kept; the TException cause is not attached.
      throw new IOException(te.getMessage());
    }
  }

  private void a(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    try {
      // The age flag is reset so that after reading it reflects only the stream.
      this.m = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  static
  {
    k.put(StandardScheme.class, new b());
    k.put(TupleScheme.class, new d());

    Map tmpMap = new EnumMap(e.class);
    tmpMap.put(e.GENDER, new FieldMetaData("gender", (byte)2, new EnumMetaData((byte)16, ay.class)));

    tmpMap.put(e.AGE, new FieldMetaData("age", (byte)2, new FieldValueMetaData((byte)8)));

    tmpMap.put(e.ID, new FieldMetaData("id", (byte)2, new FieldValueMetaData((byte)11)));

    tmpMap.put(e.SOURCE, new FieldMetaData("source", (byte)2, new FieldValueMetaData((byte)11)));

    e_2 = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(bq.class, e_2);
  }

  // tuple scheme: a bit set of present fields followed by their values
  private static class c extends TupleScheme<bq>
  {
    @Override
    public void write(TProtocol prot, bq struct)
      throws TException
    {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      // Bits 0 to 3 stand for gender, age, id and source. The reader uses the same positions.
      BitSet optionals = new BitSet();
      if (struct.e()) {
        optionals.set(0);
      }
      if (struct.i()) {
        optionals.set(1);
      }
      if (struct.l()) {
        optionals.set(2);
      }
      if (struct.o()) {
        optionals.set(3);
      }
      // Exactly four bits are written, matching the readBitSet(4) read.
      oprot.writeBitSet(optionals, 4);
      // Values follow in bit order with no field headers, so this order must match the reader's.
      if (struct.e()) {
        oprot.writeI32(struct.a.getValue());
      }
      if (struct.i()) {
        oprot.writeI32(struct.b);
      }
      if (struct.l()) {
        oprot.writeString(struct.c);
      }
      if (struct.o())
        oprot.writeString(struct.d);
    }

    @Override
    public void read(TProtocol prot, bq struct)
      throws TException
    {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        struct.a = ay.a(iprot.readI32());
        // a(true) never clears a field, so the value just read stays in place.
        struct.a(true);
      }
      if (incoming.get(1)) {
        struct.b = iprot.readI32();
        // Only this call marks age as present; assigning b alone would not.
        struct.b(true);
      }
      if (incoming.get(2)) {
        struct.c = iprot.readString();
        struct.c(true);
      }
      if (incoming.get(3)) {
        struct.d = iprot.readString();
        struct.d(true);
      }
    }
  }

  private static class d
    implements SchemeFactory
  {
    @Override
    public c getScheme()
    {
      return new c();
    }
  }

  // field-by-field scheme
  private static class a extends StandardScheme<bq> {
    @Override
    public void read(TProtocol iprot, bq struct) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        // A field header with type byte 0 ends the struct.
        if (schemeField.type == 0) break;
        switch (schemeField.id) {
        case 1:
          // A known id with an unexpected type byte is skipped, not rejected.
          if (schemeField.type == 8) {
            struct.a = ay.a(iprot.readI32());
            struct.a(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 2:
          if (schemeField.type == 8) {
            struct.b = iprot.readI32();
            struct.b(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 3:
          if (schemeField.type == 11) {
            struct.c = iprot.readString();
            struct.c(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4:
          if (schemeField.type == 11) {
            struct.d = iprot.readString();
            struct.d(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        default:
          // Unknown field ids are skipped, so input carrying extra ids still reads.
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.p();
    }

    @Override
    public void write(TProtocol oprot, bq struct) throws TException {
      struct.p();

      oprot.writeStructBegin(bq.f);
      if ((struct.a != null) && 
        (struct.e())) {
        oprot.writeFieldBegin(bq.g);
        oprot.writeI32(struct.a.getValue());
        oprot.writeFieldEnd();
      }

      // Age is written whenever its flag is set, including when it is 0.
      if (struct.i()) {
        oprot.writeFieldBegin(bq.h);
        oprot.writeI32(struct.b);
        oprot.writeFieldEnd();
      }

      if ((struct.c != null) && 
        (struct.l())) {
        oprot.writeFieldBegin(bq.i);
        oprot.writeString(struct.c);
        oprot.writeFieldEnd();
      }

      if ((struct.d != null) && 
        (struct.o())) {
        oprot.writeFieldBegin(bq.j);
        oprot.writeString(struct.d);
        oprot.writeFieldEnd();
      }

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class b
    implements SchemeFactory
  {
    @Override
    public a getScheme() {
      return new a();
    }
  }

  public static enum e
    implements TFieldIdEnum
  {
    GENDER((short)1, "gender"), 
    AGE((short)2, "age"), 
    ID((short)3, "id"), 
    SOURCE((short)4, "source");

    private static final Map<String, e> e = new HashMap();
    private final short f;
    private final String g;

    public static e a(int fieldId)
    {
      switch (fieldId) {
      case 1:
        return GENDER;
      case 2:
        return AGE;
      case 3:
        return ID;
      case 4:
        return SOURCE;
      }
      // Unknown ids give null; b(int) turns that into an exception.
      return null;
    }

    public static e b(int fieldId)
    {
      e field = a(fieldId);
      if (field == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return field;
    }

    public static e a(String name)
    {
      // Returns null for a name that is not one of the four field names.
      return e.get(name);
    }

    private e(short thriftId, String fieldName)
    {
      this.f = thriftId;
      this.g = fieldName;
    }

    @Override
    public short getThriftFieldId()
    {
      return this.f;
    }

    @Override
    public String getFieldName()
    {
      return this.g;
    }

    static
    {
      // Fills the name lookup once the enum constants exist.
      for (e field : EnumSet.allOf(e.class))
        e.put(field.getFieldName(), field);
    }
  }
}
