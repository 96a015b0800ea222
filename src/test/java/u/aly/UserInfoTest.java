/*
 * Checks the generated UserInfo Thrift struct by serializing one instance into a byte buffer and
 * reading it into a second, caller-supplied one, so a test sees both what was sent and what the
 * reader left alone. The other tests build a stream by hand to exercise skipping, and call
 * deepCopy, clear, unsetAge and the _Fields lookups directly.
 */
package u.aly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.junit.Test;

/**
 * The "UserInfo" struct (job 27): written and read back through the standard and the tuple scheme,
 * copied, cleared, its fields looked up by id, printed.
 */
public class UserInfoTest
{
  /**
   * The false branch uses TCompactProtocol, which Thrift handles with the standard field-by-field
   * scheme, while TTupleProtocol selects the tuple scheme. The target is passed in rather than
   * created, so fields set on it beforehand show whether read overwrote them.
   */
  private static UserInfo roundTrip(UserInfo in, boolean tuple, UserInfo out) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    TIOStreamTransport w = new TIOStreamTransport(bytes);
    in.write(tuple ? new TTupleProtocol(w) : new TCompactProtocol(w));
    TIOStreamTransport r = new TIOStreamTransport(new ByteArrayInputStream(bytes.toByteArray()));
    out.read(tuple ? new TTupleProtocol(r) : new TCompactProtocol(r));
    return out;
  }

  @Test
  public void writesAndReadsBackThroughBothSchemes() throws Exception
  {
    for (boolean tuple : new boolean[] { false, true }) {
      // An explicit age of 0 is still sent; the unset source is not, so the reader keeps its own.
      UserInfo sent = new UserInfo().setGender(Gender.FEMALE).setAge(0).setId("u1");
      UserInfo got = roundTrip(sent, tuple, new UserInfo().setSource("old"));
      assertSame(Gender.FEMALE, got.getGender());
      assertTrue(got.isSetAge());
      assertEquals(0, got.getAge());
      assertEquals("u1", got.getId());
      assertEquals("old", got.getSource());
    }
  }

  @Test
  public void standardReaderSkipsUnknownFieldIds() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    TCompactProtocol w = new TCompactProtocol(new TIOStreamTransport(bytes));
    w.writeStructBegin(new TStruct("UserInfo"));
    // Field id 9 with type 11 (a Thrift string) is not one of UserInfo's ids. It comes before a
    // known field, so the reader must skip it and carry on.
    w.writeFieldBegin(new TField("extra", (byte) 11, (short) 9));
    w.writeString("ignored");
    w.writeFieldEnd();
    w.writeFieldBegin(new TField("age", (byte) 8, (short) 2));
    w.writeI32(30);
    w.writeFieldEnd();
    w.writeFieldStop();
    w.writeStructEnd();
    UserInfo got = new UserInfo();
    got.read(new TCompactProtocol(new TIOStreamTransport(new ByteArrayInputStream(bytes.toByteArray()))));
    // Only age (id 2, an i32) is kept. Since toString lists set fields alone, this shows the
    // unknown string left no trace.
    assertEquals("UserInfo(age:30)", got.toString());
  }

  @Test
  public void copiesAndClears()
  {
    UserInfo src = new UserInfo().setGender(Gender.MALE).setAge(30).setId("x").setSource("web");
    UserInfo copy = src.deepCopy();
    assertNotSame(src, copy);
    // toString prints only set fields, in field-id order, so this string confirms that all four
    // were copied.
    assertEquals("UserInfo(gender:MALE, age:30, id:x, source:web)", copy.toString());

    copy.clear();
    assertFalse(copy.isSetGender() || copy.isSetAge() || copy.isSetId() || copy.isSetSource());
    assertEquals(0, copy.getAge());
    assertEquals("UserInfo()", copy.toString());
    // the source is untouched
    assertEquals("UserInfo(gender:MALE, age:30, id:x, source:web)", src.toString());

    // unsetting age clears only its flag
    src.unsetAge();
    assertFalse(src.isSetAge());
    // The old value 30 is still readable through getAge, yet toString leaves age out because it
    // goes by the flag.
    assertEquals(30, src.getAge());
    assertEquals("UserInfo(gender:MALE, id:x, source:web)", src.toString());
  }

  @Test
  public void looksUpFieldsById()
  {
    UserInfo s = new UserInfo();
    assertSame(UserInfo._Fields.GENDER, s.fieldForId(1));
    assertSame(UserInfo._Fields.SOURCE, s.fieldForId(4));
    // Ids outside 1 to 4 give null from fieldForId, whereas findByThriftIdOrThrow below raises
    // IllegalArgumentException for the same id.
    assertNull(s.fieldForId(5));
    assertSame(UserInfo._Fields.AGE, UserInfo._Fields.findByName("age"));
    assertEquals(3, UserInfo._Fields.ID.getThriftFieldId());
    try {
      UserInfo._Fields.findByThriftIdOrThrow(5);
      throw new AssertionError("no exception for id 5");
    } catch (IllegalArgumentException expected) {
    }
  }
}
