package bean;

/**
 * 添加催记的返回结果
 */
public class AddUrgeResultInfo extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int id;//新催记的id

        public int getId() {
            return id;
        }
    }
}
