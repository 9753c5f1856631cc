/*
 * Wraps a list of OnlineTemplate entries in a Serializable holder; the list is stored and returned
 * by reference and is null until set.
 */
package com.galterix.generalappnew.data.model.templates;

import java.io.Serializable;
import java.util.List;

public class AllTemplates implements Serializable  {
    private List<OnlineTemplate> onlineTemplates;

    public List<OnlineTemplate> getOnlineTemplates() {
        return onlineTemplates;
    }

    public void setOnlineTemplates(List<OnlineTemplate> onlineTemplates) {
        this.onlineTemplates = onlineTemplates;
    }

}
