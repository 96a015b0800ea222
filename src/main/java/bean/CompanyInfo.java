package bean;

/**
 * 注册二维码中的公司信息，data 与公司搜索结果的一项相同
 */
public class CompanyInfo extends NetData {

    private CompanySearchResult.DataEntity.CompanylistEntity data;

    public CompanySearchResult.DataEntity.CompanylistEntity getData() {
        return data;
    }
}
