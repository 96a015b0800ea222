package bean;

import java.util.List;

/**
 * 委案状态列表（getCommissioncaseStatus）
 */
public class DelegateState extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<StatuslistEntity> statuslist;

        public List<StatuslistEntity> getStatuslist() {
            return statuslist;
        }

        public static class StatuslistEntity {
            public boolean isSelected;
            private int id;//状态id
            private String name;//状态名称

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
