package bean;

import java.util.List;

/**
 * 公司的催收员列表（getCompanyCollections），与 CollectionResult 同一返回，列表项即 CollectionsBean
 */
public class CollectionsInfo extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CollectionsEntity> collections;

        public List<CollectionsEntity> getCollections() {
            return collections;
        }

        public static class CollectionsEntity extends CollectionsBean {
            public boolean isSelected;
        }
    }
}
