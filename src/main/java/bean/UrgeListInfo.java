/*
 * Carries a list of collection follow-up records as a typed object built on NetData: the outer
 * object holds one DataEntity, which holds a list of CollectionsEntity records. Every member below
 * is a plain field with a getter and setter that store and return the value unchanged, with no
 * conversion, checking or copying. Fields never set stay null, so a caller walking
 * getData().getCollections() must test each level before use.
 */
package bean;

import java.util.List;

public class UrgeListInfo extends NetData{

    /**
     * Null until setData runs; the nested entity is kept by reference, so later edits to it
     * through getData show here too.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created and held without an enclosing UrgeListInfo
     * instance.
     */
    public static class DataEntity {
        /**
         * Stored by reference in the given order; the list may be null or empty, and
         * getCollections hands back this same list, so adding or removing through it changes this
         * object.
         */
        private List<CollectionsEntity> collections;

        public void setCollections(List<CollectionsEntity> collections) {
            this.collections = collections;
        }

        public List<CollectionsEntity> getCollections() {
            return collections;
        }

        /**
         * One record; every field except isSelected is a String, so times, amounts and type codes
         * arrive as text and any parsing or comparison is left to callers.
         */
        public static class CollectionsEntity {
            /**
             * The only public field and the only boolean; no method here reads or writes it, so it
             * starts false and changes only by direct assignment.
             */
            public boolean isSelected;
            /**
             * Kept apart from collection_remark below; each has its own getter and setter and
             * neither is derived from the other.
             */
            private String collection_dx_remark;
            // 被催款人手机号
            private String collection_phone;
            private String id;
            private String collection_time;
            private String collection_type;
            private String user_id;
            private String collection_user;
            private String collection_dx;
            private String next_time;
            private String next_type;
            /**
             * Amount held as text; turning it into a number, for example with new
             * BigDecimal("150.00"), throws NumberFormatException on an empty or non-numeric value
             * and NullPointerException on null.
             */
            private String ptp_money;
            private String ptp_time;
            private String repay_wish;
            private String collection_attach;
            //obligor_new_mobile,obligor_new_address//催款人提供的联系方式或新地址
            private String obligor_new_mobile;
            private String obligor_new_address;
            private String collection_remark;
            // 录音路径
            private String sound_recording_path;
            // 图片路径,用|隔开
            private String img_path;
            //视频录制路径
            private String video_attach;
            //wx_location--催款地址
            private String wx_location;
            /**
             * A separate field from repay_wish: getRepay_wish_value and getRepay_wish return
             * different values, and setting one leaves the other unchanged.
             */
            private String repay_wish_value;

            // repay_wish--心愿回复的内容
            public String getRepay_wish_value() {
                return repay_wish_value;
            }

            public void setRepay_wish_value(String repay_wish_value) {
                this.repay_wish_value = repay_wish_value;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setCollection_time(String collection_time) {
                this.collection_time = collection_time;
            }

            public void setCollection_type(String collection_type) {
                this.collection_type = collection_type;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setCollection_user(String collection_user) {
                this.collection_user = collection_user;
            }

            public void setCollection_dx(String collection_dx) {
                this.collection_dx = collection_dx;
            }

            public void setNext_time(String next_time) {
                this.next_time = next_time;
            }

            public void setNext_type(String next_type) {
                this.next_type = next_type;
            }

            /**
             * Independent of collection_phone; setting one does not update the other, and no
             * format is checked.
             */
            public void setObligor_new_mobile(String obligor_new_mobile) {
                this.obligor_new_mobile = obligor_new_mobile;
            }

            public void setObligor_new_address(String obligor_new_address) {
                this.obligor_new_address = obligor_new_address;
            }

            public void setCollection_remark(String collection_remark) {
                this.collection_remark = collection_remark;
            }

            public void setPtp_money(String ptp_money) {
                this.ptp_money = ptp_money;
            }

            public void setPtp_time(String ptp_time) {
                this.ptp_time = ptp_time;
            }

            public void setRepay_wish(String repay_wish) {
                this.repay_wish = repay_wish;
            }

            public void setCollection_attach(String collection_attach) {
                this.collection_attach = collection_attach;
            }

            /**
             * Location text is stored as given; nothing here parses it into coordinates or checks
             * its form.
             */
            public void setWx_location(String wx_location) {
                this.wx_location = wx_location;
            }

            public void setVideo_attach(String video_attach) {
                this.video_attach = video_attach;
            }

            /**
             * Holds several paths in one string joined by '|'; to get them back a caller must
             * split on "\\|", since '|' alone is a regex alternation in String.split and would
             * split between every character. For example "a.jpg|b.jpg" yields two paths.
             */
            public void setImg_path(String img_path) {
                this.img_path = img_path;
            }

            public void setSound_recording_path(String sound_recording_path) {
                this.sound_recording_path = sound_recording_path;
            }

            public String getId() {
                return id;
            }

            public String getCollection_time() {
                return collection_time;
            }

            public String getCollection_type() {
                return collection_type;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getCollection_user() {
                return collection_user;
            }

            public String getCollection_dx() {
                return collection_dx;
            }

            public String getNext_time() {
                return next_time;
            }

            public String getNext_type() {
                return next_type;
            }

            public String getObligor_new_mobile() {
                return obligor_new_mobile;
            }

            public String getObligor_new_address() {
                return obligor_new_address;
            }

            public String getCollection_remark() {
                return collection_remark;
            }

            public String getPtp_money() {
                return ptp_money;
            }

            public String getPtp_time() {
                return ptp_time;
            }

            public String getRepay_wish() {
                return repay_wish;
            }

            public String getCollection_attach() {
                return collection_attach;
            }

            public String getWx_location() {
                return wx_location;
            }

            public String getVideo_attach() {
                return video_attach;
            }

            public String getImg_path() {
                return img_path;
            }

            public String getSound_recording_path() {
                return sound_recording_path;
            }

            public String getCollection_dx_remark() {
                return collection_dx_remark;
            }

            public void setCollection_dx_remark(String collection_dx_remark) {
                this.collection_dx_remark = collection_dx_remark;
            }

            public String getCollection_phone() {
                return collection_phone;
            }

            public void setCollection_phone(String collection_phone) {
                this.collection_phone = collection_phone;
            }
        }
    }
}
