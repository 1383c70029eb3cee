// Plain stand-in written for this project: the dislike reasons a placeholder ad offers.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords;
    private final PersonalizationPrompt personalizationPrompt;

    public DislikeInfo(List<FilterWord> filterWords, PersonalizationPrompt personalizationPrompt) {
        this.filterWords = filterWords == null ? new ArrayList<>() : new ArrayList<>(filterWords);
        this.personalizationPrompt = personalizationPrompt;
    }

    public List<FilterWord> getFilterWords() { return filterWords; }

    public PersonalizationPrompt getPersonalizationPrompt() { return personalizationPrompt; }
}
