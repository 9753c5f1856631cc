/*
 * Wraps the OnlineTemplate list in one Serializable object. The getter returns the stored list
 * itself, which is null until set.
 */
package com.solbelio.businesscard.data.model.templates;

import java.io.Serializable;
import java.util.List;

public class AllTemplates implements Serializable {
    private List<OnlineTemplate> onlineTemplates;

    public List<OnlineTemplate> getOnlineTemplates() {
        return onlineTemplates;
    }

    public void setOnlineTemplates(List<OnlineTemplate> onlineTemplates) {
        this.onlineTemplates = onlineTemplates;
    }
}
