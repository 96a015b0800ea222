package u.aly;

import java.util.Map;

import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;

// Replacement for the obfuscated Thrift runtime that u.aly.bq is written against: it hands on to
// the Apache Thrift library (org.apache.thrift:libthrift).
// cl stands for org.apache.thrift.meta_data.FieldMetaData.
public class cl extends FieldMetaData
{
  public cl(String name, byte requirementType, FieldValueMetaData valueMetaData)
  {
    super(name, requirementType, valueMetaData);
  }

  /**
   * addStructMetaDataMap: registers the struct's field metadata with libthrift. The struct classes
   * here are not libthrift TBase types, hence the raw types.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static void a(Class<?> structClass, Map<? extends cg, cl> map)
  {
    FieldMetaData.addStructMetaDataMap((Class) structClass, (Map) map);
  }
}
