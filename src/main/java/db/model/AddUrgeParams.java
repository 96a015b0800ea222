/*
 * Holds one collection record entered against a case, as a row that LitePal can store because the
 * class extends its DataSupport: contact phone, case id, visit locations, outcome and
 * repayment-wish codes with their display names, ptp amount and date, the debtor's new contact
 * details, the next-step plan and media file paths. Callers fill it through the setters. The visit
 * locations live in one comma-joined string that the list setter builds and getWx_locationList
 * splits back apart, so both sides rely on the comma as the only separator.
 */
package db.model;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import util.StringUtils;

public class AddUrgeParams extends DataSupport {
    /**
     * Starts as the empty string like the other text fields, so getters and toString yield ''
     * rather than null unless a setter is handed null.
     */
    private String collection_phone = "";      //催记电话
    private String commission_case_id = ""; //案件ID
    private String wx_location = "";          // 外访位置，多个以 "," 隔开
    /**
     * Has no initializer, but Java defaults it to 0, the same as the numeric fields that are
     * zeroed explicitly below.
     */
    private long collection_time;         // 催记时间
    private int collection_type;   //催记类型
    /**
     * Outcome code, with its display text held separately in collection_dx_name. The same split
     * applies to repay_wish, ptp_time, next_time and next_type and their _name fields. No code
     * here keeps a code and its name in step, so callers must set both.
     */
    private int collection_dx = 0; // 最终情况
    private String collection_dx_name = "";
    private String collection_dx_remark = "";  // 最终情况备注
    private int repay_wish = 0; //还款意愿
    private String repay_wish_name ="";
    /**
     * Stored as a float, so amounts carry single-precision rounding; for example 1234567.89 is
     * held as 1234567.875 and prints as 1234567.9.
     */
    private float ptp_money = 0; // ptp金额
    private long ptp_time = 0; // ptp日期
    private String ptp_time_name = "";
    private String obligor_new_mobile = ""; //欠款人新号码
    private String obligor_new_address = "";//欠款人新地址
    private String collection_remark = "";   //催收备注
    private long next_time = 0;   //下一步动作时间
    private String next_time_name = "";
    private int next_type = 0; //下一步动作类型
    private String next_type_name ="";
    // 图片路径
    private String img_path = "";
    // 录音路径
    private String sound_recording_path = "";
    // 视频路径
    private String video_path = "";
    private int urgeid = 0;   //催记id

    /**
     * Stores the comma-joined string exactly as given, with no splitting or checks; the ArrayList
     * overload below builds the same format from a list.
     */
    public void setWx_location(String wx_location) {
        this.wx_location = wx_location;
    }

    public int getUrgeid() {
        return urgeid;
    }

    public void setUrgeid(int urgeid) {
        this.urgeid = urgeid;
    }

    public int getCollection_type() {
        return collection_type;
    }

    public void setCollection_type(int collection_type) {
        this.collection_type = collection_type;
    }

    public long getCollection_time() {
        return collection_time;
    }

    public void setCollection_time(long collection_time) {
        this.collection_time = collection_time;
    }

    public String getCollection_phone() {
        return collection_phone;
    }

    public void setCollection_phone(String collection_phone) {
        this.collection_phone = collection_phone;
    }

    public String getCommission_case_id() {
        return commission_case_id;
    }

    public void setCommission_case_id(String commission_case_id) {
        this.commission_case_id = commission_case_id;
    }

    /**
     * A blank value, as StringUtils.isBlank judges it, gives an empty list. A value without a
     * comma gives a one-item list. Otherwise String.split(",") decides the pieces: it keeps inner
     * and leading empty pieces but drops trailing ones, so "A,,B" gives [A, "", B] and "A,B,"
     * gives [A, B]. A new list is built on each call, so changing it does not touch the field.
     */
    public ArrayList<String> getWx_locationList() {
        ArrayList<String> list = new ArrayList<>();
        if (!StringUtils.isBlank(wx_location)) {
            if (wx_location.contains(",")) {
                String[] location = wx_location.split(",");
                for (String str : location) {
                    list.add(str);
                }
            } else {
                list.add(wx_location);
            }
        }
        return list;
    }

    public String getWx_location() {
        return wx_location;
    }

    /**
     * Joins the entries with commas and no trailing separator, so [A, B, C] becomes "A,B,C". A
     * null or empty list stores "" rather than null. A null entry is written as the text null, and
     * an entry that itself contains a comma comes back from getWx_locationList as two entries.
     */
    public void setWx_location(ArrayList<String> list) {
        StringBuilder build = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    build.append(list.get(i));
                } else {
                    build.append(list.get(i) + ",");
                }
            }
        }
        this.wx_location = build.toString();
    }

    public int getCollection_dx() {
        return collection_dx;
    }

    public void setCollection_dx(int collection_dx) {
        this.collection_dx = collection_dx;
    }

    public String getCollection_dx_remark() {
        return collection_dx_remark;
    }

    public void setCollection_dx_remark(String collection_dx_remark) {
        this.collection_dx_remark = collection_dx_remark;
    }

    public int getRepay_wish() {
        return repay_wish;
    }

    public void setRepay_wish(int repay_wish) {
        this.repay_wish = repay_wish;
    }

    public float getPtp_money() {
        return ptp_money;
    }

    public void setPtp_money(float ptp_money) {
        this.ptp_money = ptp_money;
    }

    public long getPtp_time() {
        return ptp_time;
    }

    public void setPtp_time(long ptp_time) {
        this.ptp_time = ptp_time;
    }

    public String getObligor_new_mobile() {
        return obligor_new_mobile;
    }

    public void setObligor_new_mobile(String obligor_new_mobile) {
        this.obligor_new_mobile = obligor_new_mobile;
    }

    public String getObligor_new_address() {
        return obligor_new_address;
    }

    public void setObligor_new_address(String obligor_new_address) {
        this.obligor_new_address = obligor_new_address;
    }

    public String getCollection_remark() {
        return collection_remark;
    }

    public void setCollection_remark(String collection_remark) {
        this.collection_remark = collection_remark;
    }

    public long getNext_time() {
        return next_time;
    }

    public void setNext_time(long next_time) {
        this.next_time = next_time;
    }

    public int getNext_type() {
        return next_type;
    }

    public void setNext_type(int next_type) {
        this.next_type = next_type;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getSound_recording_path() {
        return sound_recording_path;
    }

    public void setSound_recording_path(String sound_recording_path) {
        this.sound_recording_path = sound_recording_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getCollection_dx_name() {
        return collection_dx_name;
    }

    public void setCollection_dx_name(String collection_dx_name) {
        this.collection_dx_name = collection_dx_name;
    }

    public String getRepay_wish_name() {
        return repay_wish_name;
    }

    public void setRepay_wish_name(String repay_wish_name) {
        this.repay_wish_name = repay_wish_name;
    }

    public String getNext_type_name() {
        return next_type_name;
    }

    public void setNext_type_name(String next_type_name) {
        this.next_type_name = next_type_name;
    }

    public String getPtp_time_name() {
        return ptp_time_name;
    }

    public void setPtp_time_name(String ptp_time_name) {
        this.ptp_time_name = ptp_time_name;
    }

    public String getNext_time_name() {
        return next_time_name;
    }

    public void setNext_time_name(String next_time_name) {
        this.next_time_name = next_time_name;
    }

    /**
     * Lists every field as name=value for logging, with text values in single quotes and numbers
     * bare. The order differs from the declaration order and starts with collection_dx.
     */
    @Override
    public String toString() {
        return "AddUrgeParams{" +
                "collection_dx=" + collection_dx +
                ", collection_type=" + collection_type +
                ", collection_time=" + collection_time +
                ", collection_phone='" + collection_phone + '\'' +
                ", commission_case_id='" + commission_case_id + '\'' +
                ", wx_location='" + wx_location + '\'' +
                ", collection_dx_name='" + collection_dx_name + '\'' +
                ", collection_dx_remark='" + collection_dx_remark + '\'' +
                ", repay_wish=" + repay_wish +
                ", repay_wish_name='" + repay_wish_name + '\'' +
                ", ptp_money=" + ptp_money +
                ", ptp_time=" + ptp_time +
                ", ptp_time_name='" + ptp_time_name + '\'' +
                ", obligor_new_mobile='" + obligor_new_mobile + '\'' +
                ", obligor_new_address='" + obligor_new_address + '\'' +
                ", collection_remark='" + collection_remark + '\'' +
                ", next_time=" + next_time +
                ", next_time_name='" + next_time_name + '\'' +
                ", next_type=" + next_type +
                ", next_type_name='" + next_type_name + '\'' +
                ", img_path='" + img_path + '\'' +
                ", sound_recording_path='" + sound_recording_path + '\'' +
                ", video_path='" + video_path + '\'' +
                ", urgeid=" + urgeid +
                '}';
    }
}
