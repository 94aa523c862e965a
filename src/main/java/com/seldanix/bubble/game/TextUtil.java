package com.seldanix.bubble.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Locale;

/**
 * Number texts of labels: coin counters, scores and level numbers.
 */
public class TextUtil {

    public void updateTopText(Label label, long coins) {
        label.setText(String.valueOf(coins));
    }

    // 1234567 -> "1,234,567"
    public String getCommaFormat(int num) {
        return String.format(Locale.US, "%,d", num);
    }

    /**
     * Sets the label's font scale from the length of text: full size up to minLen characters,
     * shrinking evenly to half size at maxLen and beyond. Returns the scale.
     */
    public float updateTextScale(Label label, String text, int minLen, int maxLen) {
        int len = MathUtils.clamp(text.length(), minLen, maxLen);
        float scale = 1 - 0.5f * (len - minLen) / (maxLen - minLen);
        label.setFontScale(scale);
        return scale;
    }
}
