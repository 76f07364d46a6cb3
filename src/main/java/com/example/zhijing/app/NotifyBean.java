package com.example.zhijing.app;

/**
 * A push message: the text shown in the notification (body) and, in extra, JSON whose "data" names
 * the screen to open.
 */
public class NotifyBean {

    private Body body;
    private String extra;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static class Body {

        private String title;
        private String text;
        private String ticker;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTicker() {
            return ticker;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }
    }
}
