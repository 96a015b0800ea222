package bean;

import java.util.List;

/**
 * 催收对象列表（rememberObj），每项与催收结果状态一样是 id 加名称
 */
public class UrgeRecordInfo extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<RememberObjEntity> rememberObj;

        public List<RememberObjEntity> getRememberObj() {
            return rememberObj;
        }

        public static class RememberObjEntity extends UrgeResultStateInfo.DataEntity.TypelistEntity {
            public boolean isSelected;
        }
    }
}
