/*
 * Holds one declaration template: its display name, preview image and target URL, all as strings
 * that stay null until set. It extends BaseResponse like the other beans, and its accessors only
 * copy references in and out.
 */
package com.ralvoto.govbusiness.bean;

public class OfficeChildBean extends BaseResponse {

    private String declarationTemplateName;
    private String declarationTemplatePreviewImg;
    /**
     * Any string is accepted; nothing checks that it is a URL.
     */
    private String declarationTemplateTargetUrl;

    public String getDeclarationTemplateName() {
        return declarationTemplateName;
    }

    public void setDeclarationTemplateName(String declarationTemplateName) {
        this.declarationTemplateName = declarationTemplateName;
    }

    public String getDeclarationTemplatePreviewImg() {
        return declarationTemplatePreviewImg;
    }

    public void setDeclarationTemplatePreviewImg(String declarationTemplatePreviewImg) {
        this.declarationTemplatePreviewImg = declarationTemplatePreviewImg;
    }

    public String getDeclarationTemplateTargetUrl() {
        return declarationTemplateTargetUrl;
    }

    public void setDeclarationTemplateTargetUrl(String declarationTemplateTargetUrl) {
        this.declarationTemplateTargetUrl = declarationTemplateTargetUrl;
    }
}
