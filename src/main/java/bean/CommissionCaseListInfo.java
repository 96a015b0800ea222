/*
 * Shapes the case-list response for Gson: the status and msg inherited from NetData sit beside a
 * data object. That object holds a page number, an untyped repaylist array and the commissioncase
 * array of case records. Each case record carries debtor details, phone numbers, four
 * related-contact slots, addresses, commission figures and its own typed repaylist of RepayList
 * entries. Under Gson's default naming each field reads the JSON key spelled like the field, with
 * one override through @SerializedName, so renaming a field changes the key it reads. No field has
 * an initial value, so a key the server leaves out leaves null, or 0 for the int fields.
 */
package bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits NetData's status and msg, so one parse fills those fields and data together, and status
 * can be checked before data is used.
 */
public class CommissionCaseListInfo extends NetData {

    /**
     * Stays null when the response has no data key or sends null, so callers must check it before
     * reading the page or the cases.
     */
    private DataEntity data;

    /**
     * Gson writes fields directly and never calls setters, so logic added to any setter in this
     * file would run only on explicit calls, not during parsing.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static, so it can be created with new on its own, without an enclosing
     * CommissionCaseListInfo instance.
     */
    public static class DataEntity {

        /**
         * Stays 0 when the key is missing, so a missing page and a literal 0 cannot be told apart
         * here.
         */
        private int page;
        /**
         * With no element type, Gson fills this with its generic values: maps for objects, Double
         * for numbers, strings and lists. It does not create RepayList objects, so casting an
         * element to RepayList fails with a ClassCastException; the typed list is the one on each
         * case record.
         */
        private List<?> repaylist;
        /**
         * Gson builds an ArrayList that keeps the server's order. An empty JSON array gives an
         * empty list, and a missing key leaves null.
         */
        private ArrayList<CommissioncaseEntity> commissioncase;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setCommissioncase(ArrayList<CommissioncaseEntity> commissioncase) {
            this.commissioncase = commissioncase;
        }

        public void setRepaylist(List<?> repaylist) {
            this.repaylist = repaylist;
        }

        /**
         * Returns the live list, so adding or removing entries changes this response's data in
         * place.
         */
        public ArrayList<CommissioncaseEntity> getCommissioncase() {
            return commissioncase;
        }

        /**
         * Callers get only Object elements and must check and cast each one themselves.
         */
        public List<?> getRepaylist() {
            return repaylist;
        }

        /**
         * One case record. Every instance field has a getter and a setter that read or write it
         * unchanged, so the class holds no derived values.
         */
        public static class CommissioncaseEntity {

            /**
             * Static, so Gson neither reads nor writes it. Its value is the same as the name of
             * the id field below.
             */
            public static final String COMMISSION_CASE_ID = "id";
            // The server sends the collector under the key "Collection"
            @SerializedName("Collection")
            private String collection_id;
            /**
             * Times, counts and amounts in this record are kept as the strings the server sends
             * and nothing here parses them. Callers must parse them before comparing or adding.
             */
            private String last_collection_time;
            private String debtor_location;
            /**
             * One of two int fields in the record. Gson accepts 3 or the string "3", but a value
             * such as 2.5 makes the whole parse fail, and a missing key leaves 0.
             */
            private int commission_num;
            /**
             * Text rather than a number, so "1200.50" keeps exactly the digits sent instead of
             * passing through a double.
             */
            private String commission_total;
            private String not_settled;
            private String collection_time;
            private String out_collection_nums;
            /**
             * Same int rules as commission_num. Nothing here keeps it consistent with
             * commission_num or commission_total.
             */
            private int notcommission_num;
            /**
             * Reads the lowercase key collection, separate from the capitalised Collection key
             * mapped to collection_id. JSON keys are case-sensitive, so both can arrive in one
             * record. Giving collection_id the lowercase name would make Gson reject the class for
             * declaring the same key twice.
             */
            private String collection;
            /**
             * Gson also accepts a JSON number here and stores it as text, turning 42 into "42".
             */
            private String id;
            private String client_company;
            private String debtor_name;
            private String debtor_card;
            private String debtor_sex;
            private String debtor_age;
            private String debtor_telephone1;
            private String debtor_telephone2;
            /**
             * Four numbered contact slots, each with a name, a relationship and a telephone; the
             * fourth slot's fields are declared further down. They are separate fields, not a
             * list, so a key such as related_contact_name5 matches no field and Gson ignores it.
             */
            private String related_contact_name1;
            private String related_contact_telephone1;
            private String related_contact_name2;
            private String related_contact_telephone2;
            private String related_contact_name3;
            private String related_contact_telephone3;
            private String residence_address;
            private String collection_name;
            private String collection_status;
            private String tel_collection_nums;
            private String next_time;
            private String overdue_time;
            private String case_end_time;
            private String home_address;
            private String agent_company;
            private String related_contact_relationship1;
            private String related_contact_relationship2;
            private String related_contact_relationship3;
            private String company_address;
            private String school_address;
            private String related_contact_relationship4;
            private String related_contact_name4;
            private String related_contact_telephone4;
            private String friend_mobile;
            private String company_telephone;
            /**
             * RepayList here is the static class nested directly in CommissionCaseListInfo, so
             * Gson builds typed RepayList objects for this list, unlike the untyped
             * DataEntity.repaylist.
             */
            private ArrayList<RepayList> repaylist;
            /**
             * Unlike the snake_case fields, these two read the camelCase keys obligorNewAddress
             * and obligorNewMobile, because the key follows the field name as written.
             */
            private String obligorNewAddress;
            private String obligorNewMobile;

            public String getObligorNewAddress() {
                return obligorNewAddress;
            }

            public void setObligorNewAddress(String obligorNewAddress) {
                this.obligorNewAddress = obligorNewAddress;
            }

            public String getObligorNewMobile() {
                return obligorNewMobile;
            }

            public void setObligorNewMobile(String obligorNewMobile) {
                this.obligorNewMobile = obligorNewMobile;
            }

            public String getDebtor_telephone1() {
                return debtor_telephone1;
            }

            public void setDebtor_telephone1(String debtor_telephone1) {
                this.debtor_telephone1 = debtor_telephone1;
            }

            public String getCollection_time() {
                return collection_time;
            }

            public void setCollection_time(String collection_time) {
                this.collection_time = collection_time;
            }

            /**
             * Returns the list itself; it is null when the record had no repaylist key.
             */
            public ArrayList<RepayList> getRepaylist() {
                return repaylist;
            }

            /**
             * Returns the value read from the capitalised Collection key. The lowercase collection
             * key is returned by getCollection.
             */
            public String getCollection_id() {
                return collection_id;
            }

            public void setCollection_id(String collection_id) {
                this.collection_id = collection_id;
            }


            public void setRepaylist(ArrayList<RepayList> repaylist) {
                this.repaylist = repaylist;
            }


            public int getNotcommission_num() {
                return notcommission_num;
            }

            public void setNotcommission_num(int notcommission_num) {
                this.notcommission_num = notcommission_num;
            }

            public String getCollection_name() {
                return collection_name;
            }

            public void setCollection_name(String collection_name) {
                this.collection_name = collection_name;
            }

            /**
             * Setters store what they are given with no checks, so null or empty strings are kept
             * as they are.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setDebtor_location(String debtor_location) {
                this.debtor_location = debtor_location;
            }

            public void setLast_collection_time(String last_collection_time) {
                this.last_collection_time = last_collection_time;
            }

            public void setCase_end_time(String case_end_time) {
                this.case_end_time = case_end_time;
            }

            public void setAgent_company(String agent_company) {
                this.agent_company = agent_company;
            }

            public void setClient_company(String client_company) {
                this.client_company = client_company;
            }

            public void setCollection(String collection) {
                this.collection = collection;
            }

            public void setCollection_status(String collection_status) {
                this.collection_status = collection_status;
            }

            public void setTel_collection_nums(String tel_collection_nums) {
                this.tel_collection_nums = tel_collection_nums;
            }

            public void setOut_collection_nums(String out_collection_nums) {
                this.out_collection_nums = out_collection_nums;
            }

            public void setNext_time(String next_time) {
                this.next_time = next_time;
            }

            public void setOverdue_time(String overdue_time) {
                this.overdue_time = overdue_time;
            }

            public void setCommission_total(String commission_total) {
                this.commission_total = commission_total;
            }

            public void setNot_settled(String not_settled) {
                this.not_settled = not_settled;
            }

            public void setCommission_num(int commission_num) {
                this.commission_num = commission_num;
            }

            public void setDebtor_name(String debtor_name) {
                this.debtor_name = debtor_name;
            }

            public void setDebtor_sex(String debtor_sex) {
                this.debtor_sex = debtor_sex;
            }

            public void setDebtor_age(String debtor_age) {
                this.debtor_age = debtor_age;
            }

            public void setDebtor_card(String debtor_card) {
                this.debtor_card = debtor_card;
            }

            public void setDebtor_telephone2(String debtor_telephone2) {
                this.debtor_telephone2 = debtor_telephone2;
            }

            public void setFriend_mobile(String friend_mobile) {
                this.friend_mobile = friend_mobile;
            }

            public void setCompany_telephone(String company_telephone) {
                this.company_telephone = company_telephone;
            }

            public void setRelated_contact_name1(String related_contact_name1) {
                this.related_contact_name1 = related_contact_name1;
            }

            public void setRelated_contact_relationship1(String related_contact_relationship1) {
                this.related_contact_relationship1 = related_contact_relationship1;
            }

            public void setRelated_contact_telephone1(String related_contact_telephone1) {
                this.related_contact_telephone1 = related_contact_telephone1;
            }

            public void setRelated_contact_name2(String related_contact_name2) {
                this.related_contact_name2 = related_contact_name2;
            }

            public void setRelated_contact_relationship2(String related_contact_relationship2) {
                this.related_contact_relationship2 = related_contact_relationship2;
            }

            public void setRelated_contact_telephone2(String related_contact_telephone2) {
                this.related_contact_telephone2 = related_contact_telephone2;
            }

            public void setRelated_contact_name3(String related_contact_name3) {
                this.related_contact_name3 = related_contact_name3;
            }

            public void setRelated_contact_relationship3(String related_contact_relationship3) {
                this.related_contact_relationship3 = related_contact_relationship3;
            }

            public void setRelated_contact_telephone3(String related_contact_telephone3) {
                this.related_contact_telephone3 = related_contact_telephone3;
            }

            public void setRelated_contact_name4(String related_contact_name4) {
                this.related_contact_name4 = related_contact_name4;
            }

            public void setRelated_contact_relationship4(String related_contact_relationship4) {
                this.related_contact_relationship4 = related_contact_relationship4;
            }

            public void setRelated_contact_telephone4(String related_contact_telephone4) {
                this.related_contact_telephone4 = related_contact_telephone4;
            }

            public void setHome_address(String home_address) {
                this.home_address = home_address;
            }

            public void setResidence_address(String residence_address) {
                this.residence_address = residence_address;
            }

            public void setCompany_address(String company_address) {
                this.company_address = company_address;
            }

            public void setSchool_address(String school_address) {
                this.school_address = school_address;
            }

            public String getId() {
                return id;
            }

            public String getDebtor_location() {
                return debtor_location;
            }

            public String getLast_collection_time() {
                return last_collection_time;
            }

            public String getCase_end_time() {
                return case_end_time;
            }

            public String getAgent_company() {
                return agent_company;
            }

            public String getClient_company() {
                return client_company;
            }

            public String getCollection() {
                return collection;
            }

            public String getCollection_status() {
                return collection_status;
            }

            public String getTel_collection_nums() {
                return tel_collection_nums;
            }

            public String getOut_collection_nums() {
                return out_collection_nums;
            }

            public String getNext_time() {
                return next_time;
            }

            public String getOverdue_time() {
                return overdue_time;
            }

            public String getCommission_total() {
                return commission_total;
            }

            public String getNot_settled() {
                return not_settled;
            }

            public int getCommission_num() {
                return commission_num;
            }

            public String getDebtor_name() {
                return debtor_name;
            }

            public String getDebtor_sex() {
                return debtor_sex;
            }

            public String getDebtor_age() {
                return debtor_age;
            }

            public String getDebtor_card() {
                return debtor_card;
            }

            public String getDebtor_telephone2() {
                return debtor_telephone2;
            }

            public String getFriend_mobile() {
                return friend_mobile;
            }

            public String getCompany_telephone() {
                return company_telephone;
            }

            /**
             * A slot can be partly filled, for example a name with a null telephone, because each
             * field is read on its own.
             */
            public String getRelated_contact_name1() {
                return related_contact_name1;
            }

            public String getRelated_contact_relationship1() {
                return related_contact_relationship1;
            }

            public String getRelated_contact_telephone1() {
                return related_contact_telephone1;
            }

            public String getRelated_contact_name2() {
                return related_contact_name2;
            }

            public String getRelated_contact_relationship2() {
                return related_contact_relationship2;
            }

            public String getRelated_contact_telephone2() {
                return related_contact_telephone2;
            }

            public String getRelated_contact_name3() {
                return related_contact_name3;
            }

            public String getRelated_contact_relationship3() {
                return related_contact_relationship3;
            }

            public String getRelated_contact_telephone3() {
                return related_contact_telephone3;
            }

            public String getRelated_contact_name4() {
                return related_contact_name4;
            }

            public String getRelated_contact_relationship4() {
                return related_contact_relationship4;
            }

            public String getRelated_contact_telephone4() {
                return related_contact_telephone4;
            }

            /**
             * The address fields, debtor_location and obligorNewAddress are independent strings,
             * and none falls back to another when null.
             */
            public String getHome_address() {
                return home_address;
            }

            public String getResidence_address() {
                return residence_address;
            }

            public String getCompany_address() {
                return company_address;
            }

            public String getSchool_address() {
                return school_address;
            }
        }


    }

    /**
     * Declared beside DataEntity at the outer level and used by CommissioncaseEntity.repaylist. It
     * is static, so it can be created on its own.
     */
    public static class RepayList {
        private String id;
        /**
         * Amount kept as text, so summing repayments means parsing each value and deciding what to
         * do with a null from a missing key.
         */
        private String repay_sum;
        /**
         * The JSON key is commission_case_id, taken from the field name, while the accessors are
         * called getCaseId and setCaseId. Renaming the accessors changes nothing for parsing, but
         * renaming this field changes the key that is read.
         */
        private String commission_case_id;

        public String getCaseId() {
            return commission_case_id;
        }

        public void setCaseId(String caseId) {
            this.commission_case_id = caseId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRepay_sum() {
            return repay_sum;
        }

        public void setRepay_sum(String repay_sum) {
            this.repay_sum = repay_sum;
        }
    }
}
