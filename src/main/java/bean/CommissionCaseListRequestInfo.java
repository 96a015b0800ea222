/*
 * Holds sixteen public string fields with no defaults, so any field left unset stays null; its
 * only behaviour is toString.
 */
package bean;

public class CommissionCaseListRequestInfo {
    public String city_id;
    public String id;
    public String limit;
    public String overdue_start_time;
    public String overdue_end_time;
    public String commission_min_total;
    public String commission_max_total;
    public String province_id;
    public String follow_up;
    public String follow_up_type;
    public String collection;
    public String entrusted_company;
    public String order;
    public String order_type;
    public String committee_status;
    public String searchcontent;

    /**
     * Prints every field in declaration order as name='value', with a null field shown as null
     * inside the quotes. With city_id "5" and the rest unset the result starts
     * CommissionCaseListRequestInfo{city_id='5', id='null', limit='null', and an empty string
     * prints as ''. A new field must be added here to appear in the output.
     */
    @Override
    public String toString() {
        return "CommissionCaseListRequestInfo{" +
                "city_id='" + city_id + '\'' +
                ", id='" + id + '\'' +
                ", limit='" + limit + '\'' +
                ", overdue_start_time='" + overdue_start_time + '\'' +
                ", overdue_end_time='" + overdue_end_time + '\'' +
                ", commission_min_total='" + commission_min_total + '\'' +
                ", commission_max_total='" + commission_max_total + '\'' +
                ", province_id='" + province_id + '\'' +
                ", follow_up='" + follow_up + '\'' +
                ", follow_up_type='" + follow_up_type + '\'' +
                ", collection='" + collection + '\'' +
                ", entrusted_company='" + entrusted_company + '\'' +
                ", order='" + order + '\'' +
                ", order_type='" + order_type + '\'' +
                ", committee_status='" + committee_status + '\'' +
                ", searchcontent='" + searchcontent + '\'' +
                '}';
    }
}
