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

/**
 * "UserInfo" struct with the optional fields gender, age, id and source.
 */
public class bq
  implements Serializable, Cloneable, bz
{
  private static final int l = 0;
  private static final dd f = new dd("UserInfo");
  /**
   * The type byte in each descriptor must match the one the reader checks: 8 for gender and age,
   * 11 for id and source.
   */
  private static final ct g = new ct("gender", (byte)8, (short)1);
  private static final ct h = new ct("age", (byte)8, (short)2);
  private static final ct i = new ct("id", (byte)11, (short)3);
  private static final ct j = new ct("source", (byte)11, (short)4);
  /**
   * Keyed by scheme class and filled in the static block, with di.class giving the field-by-field
   * scheme and dj.class the tuple scheme.
   */
  private static final Map<Class<? extends dg>, dh> k = new HashMap();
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
  public static final Map<e, cl> e_2;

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

  public bq a()
  {
    return new bq(this);
  }

  @Override
  public bz g()
  {
    return a();
  }

  /**
   * After this, every presence check returns false, and age also goes back to 0.
   */
  @Override
  public void b() {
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
    this.m = bw.b(this.m, 0);
  }

  public boolean i() {
    return bw.a(this.m, 0);
  }

  public void b(boolean value) {
    this.m = bw.a(this.m, 0, value);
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

  /**
   * Returns null for ids other than 1 to 4.
   */
  public e c(int fieldId)
  {
    return e.a(fieldId);
  }

  @Override
  public cg b(int fieldId)
  {
    return c(fieldId);
  }

  @Override
  public void a(cy iprot) throws cf
  {
    // Fields missing from the input keep their current values, and so does the age flag.
    k.get(iprot.D()).b().b(iprot, this);
  }

  @Override
  public void b(cy oprot) throws cf
  {
    k.get(oprot.D()).b().a(oprot, this);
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
    throws cf
  {
  }

  private void a(ObjectOutputStream out)
    throws IOException
  {
    try
    {
      b(new cs(new dk(out)));
    } catch (cf te) {
      // Only the message is kept; the cf cause is not attached.
      throw new IOException(te.getMessage());
    }
  }

  private void a(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    try {
      // The age flag is reset so that after reading it reflects only the stream.
      this.m = 0;
      a(new cs(new dk(in)));
    } catch (cf te) {
      throw new IOException(te.getMessage());
    }
  }

  static
  {
    k.put(di.class, new b());
    k.put(dj.class, new d());

    Map tmpMap = new EnumMap(e.class);
    tmpMap.put(e.GENDER, new cl("gender", (byte)2, new ck((byte)16, ay.class)));

    tmpMap.put(e.AGE, new cl("age", (byte)2, new cm((byte)8)));

    tmpMap.put(e.ID, new cl("id", (byte)2, new cm((byte)11)));

    tmpMap.put(e.SOURCE, new cl("source", (byte)2, new cm((byte)11)));

    e_2 = Collections.unmodifiableMap(tmpMap);
    cl.a(bq.class, e_2);
  }

  // tuple scheme: a bit set of present fields followed by their values
  private static class c extends dj<bq>
  {
    @Override
    public void a(cy prot, bq struct)
      throws cf
    {
      de oprot = (de)prot;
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
      // Exactly four bits are written, matching the b(4) read.
      oprot.a(optionals, 4);
      // Values follow in bit order with no field headers, so this order must match the reader's.
      if (struct.e()) {
        oprot.a(struct.a.a());
      }
      if (struct.i()) {
        oprot.a(struct.b);
      }
      if (struct.l()) {
        oprot.a(struct.c);
      }
      if (struct.o())
        oprot.a(struct.d);
    }

    @Override
    public void b(cy prot, bq struct)
      throws cf
    {
      de iprot = (de)prot;
      BitSet incoming = iprot.b(4);
      if (incoming.get(0)) {
        struct.a = ay.a(iprot.w());
        // a(true) never clears a field, so the value just read stays in place.
        struct.a(true);
      }
      if (incoming.get(1)) {
        struct.b = iprot.w();
        // Only this call marks age as present; assigning b alone would not.
        struct.b(true);
      }
      if (incoming.get(2)) {
        struct.c = iprot.z();
        struct.c(true);
      }
      if (incoming.get(3)) {
        struct.d = iprot.z();
        struct.d(true);
      }
    }
  }

  private static class d
    implements dh
  {
    @Override
    public dg b()
    {
      return a();
    }

    public c a()
    {
      return new c();
    }
  }

  // field-by-field scheme
  private static class a extends di {
    @Override
    public void a(cy oprot, bz struct) throws cf {
      b(oprot, (bq)struct);
    }

    @Override
    public void b(cy iprot, bz struct) throws cf {
      a(iprot, (bq)struct);
    }

    public void a(cy iprot, bq struct) throws cf {
      iprot.j();
      while (true) {
        ct schemeField = iprot.l();
        // A field header with type byte 0 ends the struct.
        if (schemeField.b == 0) break;
        switch (schemeField.c) {
        case 1:
          // A known id with an unexpected type byte is skipped, not rejected.
          if (schemeField.b == 8) {
            struct.a = ay.a(iprot.w());
            struct.a(true);
          } else {
            db_2.a(iprot, schemeField.b);
          }break;
        case 2:
          if (schemeField.b == 8) {
            struct.b = iprot.w();
            struct.b(true);
          } else {
            db_2.a(iprot, schemeField.b);
          }break;
        case 3:
          if (schemeField.b == 11) {
            struct.c = iprot.z();
            struct.c(true);
          } else {
            db_2.a(iprot, schemeField.b);
          }
          break;
        case 4:
          if (schemeField.b == 11) {
            struct.d = iprot.z();
            struct.d(true);
          } else {
            db_2.a(iprot, schemeField.b);
          }break;
        default:
          // Unknown field ids are skipped, so input carrying extra ids still reads.
          db_2.a(iprot, schemeField.b);
        }

        iprot.m();
      }
      iprot.k();

      struct.p();
    }

    public void b(cy oprot, bq struct) throws cf {
      struct.p();

      oprot.a(bq.f);
      if ((struct.a != null) && 
        (struct.e())) {
        oprot.a(bq.g);
        oprot.a(struct.a.a());
        oprot.c();
      }

      // Age is written whenever its flag is set, including when it is 0.
      if (struct.i()) {
        oprot.a(bq.h);
        oprot.a(struct.b);
        oprot.c();
      }

      if ((struct.c != null) && 
        (struct.l())) {
        oprot.a(bq.i);
        oprot.a(struct.c);
        oprot.c();
      }

      if ((struct.d != null) && 
        (struct.o())) {
        oprot.a(bq.j);
        oprot.a(struct.d);
        oprot.c();
      }

      oprot.d();
      oprot.b();
    }
  }

  private static class b
    implements dh
  {
    @Override
    public dg b() {
      return a();
    }

    public a a() {
      return new a();
    }
  }

  public static enum e
    implements cg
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
    public short a()
    {
      return this.f;
    }

    @Override
    public String b()
    {
      return this.g;
    }

    static
    {
      // Fills the name lookup once the enum constants exist.
      for (e field : EnumSet.allOf(e.class))
        e.put(field.b(), field);
    }
  }
}
