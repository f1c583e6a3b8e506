/*
 * A response whose data groups a commission name with its list of OfficeChildBean templates. data
 * is null until set, while declarationTemplateList starts as an empty list.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class OfficeChildResponse extends BaseResponse {

    private OfficeDataBean data;

    public OfficeDataBean getData() {
        return data;
    }

    public void setData(OfficeDataBean data) {
        this.data = data;
    }

    /**
     * Unlike most nested beans here, it does not extend BaseResponse, and it is static, so it can
     * be built on its own.
     */
    public static class OfficeDataBean {

        private String commissionName;
        private List<OfficeChildBean> declarationTemplateList = new ArrayList<>();

        public String getCommissionName() {
            return commissionName;
        }

        public void setCommissionName(String commissionName) {
            this.commissionName = commissionName;
        }

        public List<OfficeChildBean> getDeclarationTemplateList() {
            return declarationTemplateList;
        }

        public void setDeclarationTemplateList(List<OfficeChildBean> declarationTemplateList) {
            this.declarationTemplateList = declarationTemplateList;
        }
    }
}
