/*
 * Models a repayment-record response: NetData's status and msg plus a data object whose
 * commissionrepay array holds one entry per repayment. Every entry field is a string, so amounts,
 * times and statuses stay unparsed text, and a field with no value is null.
 */
package bean;

import java.util.ArrayList;

public class RepayMentRecordInfo extends NetData{
	/**
	 * Null until set or filled, so getData() needs a null check before its list is read.
	 */
	private DataEntity data;

	public void setData(DataEntity data) {
	    this.data = data;
	}

	public DataEntity getData() {
	    return data;
	}

	public static class DataEntity {
	    /**
	     * Kept in the order given; an empty array gives an empty list, while a missing one leaves
	     * null.
	     */
	    private ArrayList<CommissionrepayEntity> commissionrepay;

	    public void setCommissionrepay(ArrayList<CommissionrepayEntity> commissionrepay) {
	        this.commissionrepay = commissionrepay;
	    }

	    public ArrayList<CommissionrepayEntity> getCommissionrepay() {
	        return commissionrepay;
	    }

	    public static class CommissionrepayEntity {
	        private String id;
	        private String repay_time;
	        private String repay_type;
	        private String repay_status;
	        /**
	         * Kept as text, so "300.00" stays exactly as sent; summing entries needs parsing and a
	         * rule for null.
	         */
	        private String repay_sum;
	        private String user_id;
	        /**
	         * A plain string, and any structure inside it is left to the caller to interpret.
	         */
	        private String repay_attach;
	        private String repay_remark;
	        private String collection_name;

	        public void setId(String id) {
	            this.id = id;
	        }

	        public void setRepay_time(String repay_time) {
	            this.repay_time = repay_time;
	        }

	        public void setRepay_type(String repay_type) {
	            this.repay_type = repay_type;
	        }

	        public void setRepay_status(String repay_status) {
	            this.repay_status = repay_status;
	        }

	        public void setRepay_sum(String repay_sum) {
	            this.repay_sum = repay_sum;
	        }

	        public void setUser_id(String user_id) {
	            this.user_id = user_id;
	        }

	        public void setRepay_attach(String repay_attach) {
	            this.repay_attach = repay_attach;
	        }

	        public void setRepay_remark(String repay_remark) {
	            this.repay_remark = repay_remark;
	        }

	        public void setCollection_name(String collection_name) {
	            this.collection_name = collection_name;
	        }

	        public String getId() {
	            return id;
	        }

	        public String getRepay_time() {
	            return repay_time;
	        }

	        public String getRepay_type() {
	            return repay_type;
	        }

	        public String getRepay_status() {
	            return repay_status;
	        }

	        public String getRepay_sum() {
	            return repay_sum;
	        }

	        public String getUser_id() {
	            return user_id;
	        }

	        public String getRepay_attach() {
	            return repay_attach;
	        }

	        public String getRepay_remark() {
	            return repay_remark;
	        }

	        public String getCollection_name() {
	            return collection_name;
	        }
	    }
	}
}
