/*
 * NetData response whose payload pairs one BasicInfoEntity with a list of CollectionlistEntity
 * rule entries. Every value is held as a String, including amounts, day counts, flags and
 * priorities, so callers parse numbers and compare codes themselves. No field has an initializer,
 * so anything never set stays null, and the setters store the given objects and list by reference.
 */
package bean;

import java.util.ArrayList;

public class AutoCaseInfo extends NetData {
	/**
	 * Null until setData is called; callers must check it before reading basicInfo or
	 * collectionlist.
	 */
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Payload of the response: one summary block plus the list of rules.
	 */
	public static class DataEntity {
		private BasicInfoEntity basicInfo;
		/**
		 * Kept as passed in, so later changes the caller makes to the list show through
		 * getCollectionlist.
		 */
		private ArrayList<CollectionlistEntity> collectionlist;

		public void setBasicInfo(BasicInfoEntity basicInfo) {
			this.basicInfo = basicInfo;
		}

		public void setCollectionlist(
				ArrayList<CollectionlistEntity> collectionlist) {
			this.collectionlist = collectionlist;
		}

		public BasicInfoEntity getBasicInfo() {
			return basicInfo;
		}

		public ArrayList<CollectionlistEntity> getCollectionlist() {
			return collectionlist;
		}

		/**
		 * One collection rule; its amount and overdue-day fields form start/end pairs kept as
		 * unparsed strings, so an order such as start <= end is not checked here.
		 */
		public static class CollectionlistEntity {
			private String collection_id;//催收id
			private String collection_name;//催收名称
			private String agent_id;//代理方id
			private String divide;//选择分案原则 0=不开启，1=模糊分案(分单给两个员工，手动跟进，每个员工拥有该催收的完全权限) 3=固定分案(分单给一个员工)
			private String on_duty;//是否发送到值班室
			private String minimum_amount_start;//最低金额起始
			private String minimum_amount_end;//最低金额结束
			private String largest_total_amount;//最大总金额
			/**
			 * A String, so a limit such as "20" must be parsed before it is compared with a
			 * batch's case count.
			 */
			private String max_num;//批次案件最大数量
			private String overdue_start;//逾期天数起始
			private String overdue_end;//逾期天数结束
			private String collection_status;//催收状态 1正常 0关闭
			/**
			 * Lower numbers win, but compared as Strings "10" sorts before "9", so any ordering
			 * must parse this to a number first.
			 */
			private String priority;//优先级 对多个催收规则的优先执行级别从上到下(数字越小越优先)
			private String client_id;//车贷id（车贷提交的时候必填）

			public void setCollection_id(String collection_id) {this.collection_id = collection_id;}

			public void setCollection_name(String collection_name) {this.collection_name = collection_name;}

			public void setAgent_id(String agent_id) {this.agent_id = agent_id;}

			public void setDivide(String divide) {this.divide = divide;}

			public void setOn_duty(String on_duty) {this.on_duty = on_duty;}

			public void setMinimum_amount_start(String minimum_amount_start) {this.minimum_amount_start = minimum_amount_start;}

			public void setMinimum_amount_end(String minimum_amount_end) {this.minimum_amount_end = minimum_amount_end;}

			public void setLargest_total_amount(String largest_total_amount) {this.largest_total_amount = largest_total_amount;}

			public void setMax_num(String max_num) {this.max_num = max_num;}

			public void setOverdue_start(String overdue_start) {this.overdue_start = overdue_start;}

			public void setOverdue_end(String overdue_end) {this.overdue_end = overdue_end;}

			public void setCollection_status(String collection_status) {this.collection_status = collection_status;}

			public void setPriority(String priority) {this.priority = priority;}

			public void setClient_id(String client_id) {this.client_id = client_id;}

			public String getCollection_id() {return collection_id;}

			public String getCollection_name() {return collection_name;}

			public String getAgent_id() {return agent_id;}

			public String getDivide() {return divide;}

			public String getOn_duty() {return on_duty;}

			public String getMinimum_amount_start() {return minimum_amount_start;}

			public String getMinimum_amount_end() {return minimum_amount_end;}

			public String getLargest_total_amount() {return largest_total_amount;}

			public String getMax_num() {return max_num;}

			public String getOverdue_start() {return overdue_start;}

			public String getOverdue_end() {return overdue_end;}

			public String getCollection_status() {return collection_status;}

			public String getPriority() {return priority;}

			public String getClient_id() {return client_id;}

		}

		/**
		 * Summary block: repeats minimum_amount_end, priority, collection_status and client_id
		 * from the rule fields, and adds company_name and collection_status_name; nothing here
		 * keeps it in step with any CollectionlistEntity.
		 */
		public static class BasicInfoEntity {

			private String company_name;//公司名称
			private String minimum_amount_end;//最低金额结束
			private String priority;//优先级 对多个催收规则的优先执行级别从上到下(数字越小越优先)
			private String collection_status;//催收状态 1正常 0关闭
			private String client_id;//车贷id（车贷提交的时候必填）
			/**
			 * Text label held separately from collection_status; no code here derives one from the
			 * other, so both must be set.
			 */
			private String collection_status_name;

			public String getCollection_status_name() {
				return collection_status_name;
			}

			public void setCollection_status_name(String collection_status_name) {
				this.collection_status_name = collection_status_name;
			}

			public String getCompany_name() {
				return company_name;
			}

			public void setCompany_name(String company_name) {
				this.company_name = company_name;
			}

			public void setMinimum_amount_end(String minimum_amount_end) {
				this.minimum_amount_end = minimum_amount_end;
			}

			public void setPriority(String priority) {
				this.priority = priority;
			}

			public void setCollection_status(String collection_status) {
				this.collection_status = collection_status;
			}

			public void setClient_id(String client_id) {
				this.client_id = client_id;
			}

			public String getMinimum_amount_end() {
				return minimum_amount_end;
			}

			public String getPriority() {
				return priority;
			}

			public String getCollection_status() {
				return collection_status;
			}

			public String getClient_id() {
				return client_id;
			}
		}
	}
}
