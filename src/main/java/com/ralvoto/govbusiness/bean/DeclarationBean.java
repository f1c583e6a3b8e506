package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the declaration menu tree: a name, an icon URL, a target URL and its child nodes.
 */
public class DeclarationBean extends BaseResponse {

    private String name;
    private String menuDataIcon;
    private String menuDataTargetUrl;
    /**
     * Empty by default, so a leaf has no children rather than null.
     */
    private List<DeclarationBean> childrenNode = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMenuDataIcon() {
        return menuDataIcon;
    }

    public void setMenuDataIcon(String menuDataIcon) {
        this.menuDataIcon = menuDataIcon;
    }

    public String getMenuDataTargetUrl() {
        return menuDataTargetUrl;
    }

    public void setMenuDataTargetUrl(String menuDataTargetUrl) {
        this.menuDataTargetUrl = menuDataTargetUrl;
    }

    public List<DeclarationBean> getChildrenNode() {
        return childrenNode;
    }

    public void setChildrenNode(List<DeclarationBean> childrenNode) {
        this.childrenNode = childrenNode;
    }
}
