/*
 * Holds a record of four optional values (gender, age, id and source) and converts it to and from
 * Thrift protocols. The static block maps each scheme class to a factory, and read and write pick
 * the factory that matches the protocol's getScheme() and hand the struct to it. The standard
 * scheme writes tagged fields with ids 1 to 4 and skips unknown or mistyped ones on read. The
 * tuple scheme writes a four-bit presence mask and then only the present values in a fixed order,
 * so writer and reader must list the fields the same way. Presence is a non-null reference for
 * gender, id and source and a bit for age, and isSet, compareTo, toString and both schemes all
 * rely on these checks.
 */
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
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * "UserInfo" struct with the optional fields gender, age, id and source.
 */
public class UserInfo
  implements Serializable, Cloneable, TBase<UserInfo, UserInfo._Fields>
{
  /**
   * Bit position of age's presence flag inside __isset_bitfield; the set, test and clear helpers
   * all use this index.
   */
  private static final int __AGE_ISSET_ID = 0;
  /**
   * Passed to writeStructBegin by the standard scheme's write.
   */
  private static final TStruct STRUCT_DESC = new TStruct("UserInfo");
  /**
   * The ids 1 to 4 and wire types here must match the _Fields ids and the case labels in the
   * standard read, or a written field is skipped as unknown when read back.
   */
  private static final TField GENDER_FIELD_DESC = new TField("gender", TType.I32, (short)1);
  private static final TField AGE_FIELD_DESC = new TField("age", TType.I32, (short)2);
  private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)3);
  private static final TField SOURCE_FIELD_DESC = new TField("source", TType.STRING, (short)4);
  /**
   * Keyed by scheme class and filled in the static block, with StandardScheme.class giving the
   * field-by-field scheme and TupleScheme.class the tuple scheme.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  /**
   * Gender, id and source count as set exactly when they are non-null. Age has no null state, so
   * its presence is kept in __isset_bitfield.
   */
  public Gender gender;
  public int age;
  public String id;
  public String source;
  // bit 0 records whether age has been set
  private byte __isset_bitfield = 0;
  private _Fields[] optionals = { _Fields.GENDER, _Fields.AGE, _Fields.ID, _Fields.SOURCE };
  /**
   * Built once in the static block as an unmodifiable EnumMap and registered with FieldMetaData
   * under UserInfo.class.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  public UserInfo()
  {
  }

  /**
   * Builds a struct whose later field assignments don't affect the source; deepCopy delegates
   * here.
   */
  public UserInfo(UserInfo other)
  {
    // Copying the bitfield carries over whether age is present, because age itself is copied
    // unconditionally and 0 alone cannot mean absent.
    this.__isset_bitfield = other.__isset_bitfield;
    if (other.isSetGender()) {
      // The copy shares the same Gender reference as the source.
      this.gender = other.gender;
    }
    this.age = other.age;
    if (other.isSetId()) {
      this.id = other.id;
    }
    if (other.isSetSource())
      this.source = other.source;
  }

  @Override
  public UserInfo deepCopy()
  {
    return new UserInfo(this);
  }

  /**
   * Resets all four fields to absent, with age back at 0 and its bit cleared, so a cleared struct
   * writes no fields under either scheme.
   */
  @Override
  public void clear() {
    this.gender = null;
    setAgeIsSet(false);
    this.age = 0;
    this.id = null;
    this.source = null;
  }

  public Gender getGender() {
    return this.gender;
  }

  public UserInfo setGender(Gender gender) {
    this.gender = gender;
    return this;
  }

  public void unsetGender() {
    this.gender = null;
  }

  public boolean isSetGender() {
    return this.gender != null;
  }

  /**
   * Passing true changes nothing, because presence follows the reference; only false has an
   * effect, by nulling gender.
   */
  public void setGenderIsSet(boolean value) {
    if (!value)
      this.gender = null;
  }

  /**
   * Returned whether or not age is set: 0 after clear(), or the last stored value after
   * unsetAge().
   */
  public int getAge()
  {
    return this.age;
  }

  /**
   * Storing the value also raises the presence bit, so setAge(0) still counts as set and gets
   * serialized.
   */
  public UserInfo setAge(int age) {
    this.age = age;
    setAgeIsSet(true);
    return this;
  }

  /**
   * Only the presence bit is cleared; the int keeps its old value, which getAge and getFieldValue
   * still return.
   */
  public void unsetAge() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, __AGE_ISSET_ID);
  }

  public boolean isSetAge() {
    return EncodingUtils.testBit(this.__isset_bitfield, __AGE_ISSET_ID);
  }

  public void setAgeIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, __AGE_ISSET_ID, value);
  }

  public String getId() {
    return this.id;
  }

  public UserInfo setId(String id) {
    this.id = id;
    return this;
  }

  public void unsetId() {
    this.id = null;
  }

  public boolean isSetId() {
    return this.id != null;
  }

  /**
   * As with gender, only false has an effect here.
   */
  public void setIdIsSet(boolean value) {
    if (!value)
      this.id = null;
  }

  public String getSource()
  {
    return this.source;
  }

  public UserInfo setSource(String source) {
    this.source = source;
    return this;
  }

  public void unsetSource() {
    this.source = null;
  }

  public boolean isSetSource() {
    return this.source != null;
  }

  public void setSourceIsSet(boolean value) {
    if (!value)
      this.source = null;
  }

  /**
   * A null value unsets the field; otherwise the value is cast to the field's type, so an object
   * of the wrong class throws ClassCastException, and a non-null AGE value is unboxed from
   * Integer.
   */
  @Override
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case GENDER: if (value == null) unsetGender(); else setGender((Gender) value); break;
    case AGE: if (value == null) unsetAge(); else setAge((Integer) value); break;
    case ID: if (value == null) unsetId(); else setId((String) value); break;
    case SOURCE: if (value == null) unsetSource(); else setSource((String) value); break;
    }
  }

  @Override
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case GENDER: return getGender();
    // Age comes back boxed as an Integer even when it is unset.
    case AGE: return getAge();
    case ID: return getId();
    case SOURCE: return getSource();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean isSet(_Fields field) {
    switch (field) {
    case GENDER: return isSetGender();
    case AGE: return isSetAge();
    case ID: return isSetId();
    case SOURCE: return isSetSource();
    }
    throw new IllegalStateException();
  }

  /**
   * Compares in _Fields order (gender, age, id, source): presence first, then the value only when
   * both sides have it. Example: if this has age set and other does not, Boolean.compare(true,
   * false) gives 1, so this sorts after other and later fields are not examined.
   */
  @Override
  public int compareTo(UserInfo other) {
    for (_Fields field : _Fields.values()) {
      int lastComparison = Boolean.compare(isSet(field), other.isSet(field));
      // When both sides lack the field the result stays 0 and the loop moves on to the next field.
      if (lastComparison == 0 && isSet(field))
        lastComparison = TBaseHelper.compareTo(getFieldValue(field), other.getFieldValue(field));
      if (lastComparison != 0) return lastComparison;
    }
    return 0;
  }

  @Override
  public _Fields fieldForId(int fieldId)
  {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public void read(TProtocol iprot) throws TException
  {
    // The protocol's scheme class selects the factory; a class not registered in schemes makes get
    // return null and this line throw NullPointerException.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException
  {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Lists only present fields, comma separated in declaration order; for example age 30 and id "x"
   * with the rest unset give "UserInfo(age:30, id:x)".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserInfo(");
    boolean first = true;
    if (isSetGender()) {
      sb.append("gender:");
      if (this.gender == null)
        sb.append("null");
      else {
        sb.append(this.gender);
      }
      first = false;
    }
    if (isSetAge()) {
      if (!first) sb.append(", ");
      sb.append("age:");
      sb.append(this.age);
      first = false;
    }
    if (isSetId()) {
      if (!first) sb.append(", ");
      sb.append("id:");
      if (this.id == null) {
        sb.append("null");
      } else {
        sb.append(this.id);
      }
      first = false;
    }
    if (isSetSource()) {
      if (!first) sb.append(", ");
      sb.append("source:");
      if (this.source == null)
        sb.append("null");
      else {
        sb.append(this.source);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Called after each standard read and before each standard write; all four fields are optional,
   * so nothing here rejects a struct.
   */
  public void validate()
    throws TException
  {
  }

  /**
   * Writes this struct to a Java object stream in Thrift compact form, wrapping a TException in an
   * IOException.
   */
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
      // Clearing the bitfield first means age counts as present afterwards only if the stream
      // carries it.
      this.__isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Registration must happen before any read or write, since both look up their scheme in schemes;
   * field metadata is built in the same block.
   */
  static
  {
    schemes.put(StandardScheme.class, new UserInfoStandardSchemeFactory());
    schemes.put(TupleScheme.class, new UserInfoTupleSchemeFactory());

    Map tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.GENDER, new FieldMetaData("gender", TFieldRequirementType.OPTIONAL, new EnumMetaData((byte)16, Gender.class)));

    tmpMap.put(_Fields.AGE, new FieldMetaData("age", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));

    tmpMap.put(_Fields.ID, new FieldMetaData("id", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));

    tmpMap.put(_Fields.SOURCE, new FieldMetaData("source", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(UserInfo.class, metaDataMap);
  }

  // tuple scheme: a bit set of present fields followed by their values
  private static class UserInfoTupleScheme extends TupleScheme<UserInfo>
  {
    /**
     * Bit positions 0 to 3 stand for gender, age, id and source. Example: with age 30 and id set
     * and the others unset, bits 1 and 2 are set, then writeI32(30) and writeString(id) follow.
     */
    @Override
    public void write(TProtocol prot, UserInfo struct)
      throws TException
    {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      BitSet optionals = new BitSet();
      if (struct.isSetGender()) {
        optionals.set(0);
      }
      if (struct.isSetAge()) {
        optionals.set(1);
      }
      if (struct.isSetId()) {
        optionals.set(2);
      }
      if (struct.isSetSource()) {
        optionals.set(3);
      }
      // Exactly four bits are written, matching the readBitSet(4) read.
      oprot.writeBitSet(optionals, 4);
      // Values follow the mask in the order the reader consumes them; reordering either side
      // misaligns every later value.
      if (struct.isSetGender()) {
        oprot.writeI32(struct.gender.getValue());
      }
      if (struct.isSetAge()) {
        oprot.writeI32(struct.age);
      }
      if (struct.isSetId()) {
        oprot.writeString(struct.id);
      }
      if (struct.isSetSource())
        oprot.writeString(struct.source);
    }

    @Override
    public void read(TProtocol prot, UserInfo struct)
      throws TException
    {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // No field ids travel in this format, so each set bit alone tells the reader which value
      // comes next.
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        struct.gender = Gender.findByValue(iprot.readI32());
        // setGenderIsSet(true) never clears a field, so the value just read stays in place.
        struct.setGenderIsSet(true);
      }
      if (incoming.get(1)) {
        struct.age = iprot.readI32();
        // Only this call marks age as present; assigning age alone would not.
        struct.setAgeIsSet(true);
      }
      if (incoming.get(2)) {
        struct.id = iprot.readString();
        struct.setIdIsSet(true);
      }
      if (incoming.get(3)) {
        struct.source = iprot.readString();
        struct.setSourceIsSet(true);
      }
    }
  }

  private static class UserInfoTupleSchemeFactory
    implements SchemeFactory
  {
    @Override
    public UserInfoTupleScheme getScheme()
    {
      return new UserInfoTupleScheme();
    }
  }

  // field-by-field scheme
  private static class UserInfoStandardScheme extends StandardScheme<UserInfo> {
    /**
     * Reads tagged fields in any order until STOP; a known id with the wrong wire type is skipped
     * rather than stored, so id 2 arriving as STRING leaves age unset.
     */
    @Override
    public void read(TProtocol iprot, UserInfo struct) throws TException {
      iprot.readStructBegin();
      while (true) {
        TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) break;
        switch (schemeField.id) {
        case 1:
          if (schemeField.type == TType.I32) {
            struct.gender = Gender.findByValue(iprot.readI32());
            struct.setGenderIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 2:
          if (schemeField.type == TType.I32) {
            struct.age = iprot.readI32();
            struct.setAgeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        case 3:
          if (schemeField.type == TType.STRING) {
            struct.id = iprot.readString();
            struct.setIdIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4:
          if (schemeField.type == TType.STRING) {
            struct.source = iprot.readString();
            struct.setSourceIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }break;
        // Unknown ids are skipped, so input carrying fields beyond 1 to 4 still parses.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        // Runs after every field, including skipped ones, keeping each readFieldBegin paired with
        // an end.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    /**
     * Each field is written only when present, so absent ones leave no bytes; the closing
     * writeFieldStop is the STOP marker the read loop ends on.
     */
    @Override
    public void write(TProtocol oprot, UserInfo struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(UserInfo.STRUCT_DESC);
      if ((struct.gender != null) && 
        (struct.isSetGender())) {
        oprot.writeFieldBegin(UserInfo.GENDER_FIELD_DESC);
        oprot.writeI32(struct.gender.getValue());
        oprot.writeFieldEnd();
      }

      if (struct.isSetAge()) {
        oprot.writeFieldBegin(UserInfo.AGE_FIELD_DESC);
        oprot.writeI32(struct.age);
        oprot.writeFieldEnd();
      }

      if ((struct.id != null) && 
        (struct.isSetId())) {
        oprot.writeFieldBegin(UserInfo.ID_FIELD_DESC);
        oprot.writeString(struct.id);
        oprot.writeFieldEnd();
      }

      if ((struct.source != null) && 
        (struct.isSetSource())) {
        oprot.writeFieldBegin(UserInfo.SOURCE_FIELD_DESC);
        oprot.writeString(struct.source);
        oprot.writeFieldEnd();
      }

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class UserInfoStandardSchemeFactory
    implements SchemeFactory
  {
    @Override
    public UserInfoStandardScheme getScheme() {
      return new UserInfoStandardScheme();
    }
  }

  /**
   * Maps each field to its Thrift id and name; compareTo iterates the constants in this
   * declaration order.
   */
  public static enum _Fields
    implements TFieldIdEnum
  {
    GENDER((short)1, "gender"), 
    AGE((short)2, "age"), 
    ID((short)3, "id"), 
    SOURCE((short)4, "source");

    /**
     * Filled from each constant's field name by the enum's static block; findByName returns null
     * for names not in it.
     */
    private static final Map<String, _Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    public static _Fields findByThriftId(int fieldId)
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
      // Unknown ids give null; findByThriftIdOrThrow(int) turns that into an exception.
      return null;
    }

    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields field = findByThriftId(fieldId);
      // For example id 7 throws with the message "Field 7 doesn't exist!".
      if (field == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return field;
    }

    public static _Fields findByName(String name)
    {
      return byName.get(name);
    }

    private _Fields(short thriftId, String fieldName)
    {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId()
    {
      return this._thriftId;
    }

    @Override
    public String getFieldName()
    {
      return this._fieldName;
    }

    static
    {
      for (_Fields field : EnumSet.allOf(_Fields.class))
        byName.put(field.getFieldName(), field);
    }
  }
}
