package bean;

import java.util.List;

/**
 * 催收结果状态列表（rememberStatus）
 */
public class UrgeResultStateInfo extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<TypelistEntity> typelist;

        public List<TypelistEntity> getTypelist() {
            return typelist;
        }

        public static class TypelistEntity {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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
