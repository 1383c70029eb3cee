// Plain stand-in written for this project: one dislike reason, optionally with nested options.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private String id;
    private String name;
    private boolean selected;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord() {}

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean getIsSelected() { return selected; }
    public void setIsSelected(boolean selected) { this.selected = selected; }
    public List<FilterWord> getOptions() { return options; }
    public void addOption(FilterWord option) { if (option != null) options.add(option); }
    public boolean hasSecondOptions() { return !options.isEmpty(); }
    public boolean isValid() { return id != null && name != null; }

    @Override
    public String toString() { return name; }
}
