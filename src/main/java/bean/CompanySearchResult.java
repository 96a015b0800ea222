package bean;

import java.util.List;

/**
 * 按名称搜索合作公司（getCompanyList）
 */
public class CompanySearchResult extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CompanylistEntity> companys;

        public List<CompanylistEntity> getCompanylist() {
            return companys;
        }

        public static class CompanylistEntity {
            private String id;//公司id
            private String company_name;//公司名称

            public String getId() {
                return id;
            }

            public String getCompany_name() {
                return company_name;
            }
        }
    }
}
