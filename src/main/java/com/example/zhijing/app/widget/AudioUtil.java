package com.example.zhijing.app.widget;

/**
 * 录音工具. The message screens create one and call nothing on it; recording goes through the
 * MP3 recorder there.
 */
public class AudioUtil {

    public AudioUtil() {
    }
}
