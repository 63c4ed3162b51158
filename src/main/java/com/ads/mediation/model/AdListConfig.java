/*
 * Base for the unit, global, startup and targeting settings: three string lists and a level
 * number, set from outside and read by subclasses, such as in their toString output.
 */
package com.ads.mediation.model;

import java.util.List;

public class AdListConfig {

    private List<String> classList;
    private List<String> activeList;
    private List<String> matchList;
    private int level;

    public List<String> getClassList() {
        return classList;
    }

    public void setClassList(List<String> classList) {
        this.classList = classList;
    }

    public List<String> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<String> activeList) {
        this.activeList = activeList;
    }

    public List<String> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<String> matchList) {
        this.matchList = matchList;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
