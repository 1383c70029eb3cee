// Plain stand-in written for this project: the optional personalization entry of a dislike dialog (placeholder ads offer none).
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    private final String name;

    public PersonalizationPrompt(String name) { this.name = name; }

    public String getName() { return name; }
}
