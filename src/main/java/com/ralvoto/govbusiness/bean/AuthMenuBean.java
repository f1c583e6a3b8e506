/*
 * Holds one menu template entry: name, code, target URL, preview image, icon and type, all plain
 * strings that stay null until set. Nothing here validates or converts them.
 */
package com.ralvoto.govbusiness.bean;

public class AuthMenuBean extends BaseResponse {

    private String templateName;
    private String templateCode;
    /**
     * Any string is stored as is; there is no URL format check.
     */
    private String templateTargetUrl;
    private String templatePreviewImg;
    private String templateIcon;
    /**
     * Kept as a String, so callers compare it as text rather than against an enum or number.
     */
    private String templateType;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateTargetUrl() {
        return templateTargetUrl;
    }

    public void setTemplateTargetUrl(String templateTargetUrl) {
        this.templateTargetUrl = templateTargetUrl;
    }

    public String getTemplatePreviewImg() {
        return templatePreviewImg;
    }

    public void setTemplatePreviewImg(String templatePreviewImg) {
        this.templatePreviewImg = templatePreviewImg;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
