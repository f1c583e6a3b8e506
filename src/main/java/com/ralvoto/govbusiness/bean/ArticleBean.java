/*
 * Holds one information item: an int id plus text for content, icon, title and URL. It extends
 * BaseResponse, so it carries the shared response fields as well. The getters and setters only
 * read and write fields, with no checks or conversion.
 */
package com.ralvoto.govbusiness.bean;

public class ArticleBean extends BaseResponse {

    /**
     * A primitive, so it reads 0 when never set, and 0 cannot be told apart from a real id of
     * zero.
     */
    private int id;
    private String informationContent;
    private String informationIcon;
    private String informationTitle;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String informationUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInformationContent() {
        return informationContent;
    }

    public void setInformationContent(String informationContent) {
        this.informationContent = informationContent;
    }

    public String getInformationIcon() {
        return informationIcon;
    }

    public void setInformationIcon(String informationIcon) {
        this.informationIcon = informationIcon;
    }

    public String getInformationTitle() {
        return informationTitle;
    }

    public void setInformationTitle(String informationTitle) {
        this.informationTitle = informationTitle;
    }

    public String getInformationUrl() {
        return informationUrl;
    }

    public void setInformationUrl(String informationUrl) {
        this.informationUrl = informationUrl;
    }
}
