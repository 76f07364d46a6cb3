package com.example.zhijing.app.fragment.details.adapter;

import com.seldeno.mayi.base.model.Entity;

import java.util.List;

/**
 * A config entry of getAppConfig whose value holds lines of text (one or two are shown).
 */
public class ContentModel extends Entity {

    private Value value;

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value extends Entity {

        private List<String> content;

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }
    }
}
