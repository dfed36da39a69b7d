/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A sprite showing a text. Nothing is rendered: the content size is measured from the text
 * (each character 0.6 of the font size wide, each line 1.2 of it high), or is the dimensions
 * given to makeLabel.
 */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
    public enum TextAlignment {
        LEFT, CENTER, RIGHT
    }

    private String string_;
    private final float fontSize_;
    private final CGSize dimensions_;

    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        return new CCLabel(string, null, TextAlignment.CENTER, fontName, fontSize);
    }

    public static CCLabel makeLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName,
            float fontSize) {
        return new CCLabel(string, dimensions, alignment, fontName, fontSize);
    }

    /**
     * fontName and alignment are ignored here, since only fontSize enters the size rule; the
     * engine renders the text with that font and alignment.
     */
    protected CCLabel(String string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
        super((CCTexture2D) null);
        fontSize_ = fontSize;
        dimensions_ = dimensions == null ? null : CGSize.make(dimensions.width, dimensions.height);
        setString(string);
    }

    public void setString(CharSequence string) {
        string_ = string == null ? "" : string.toString();
        if (dimensions_ != null) {
            setContentSize(dimensions_.width, dimensions_.height);
            return;
        }
        String[] lines = string_.split("\n", -1);
        int longest = 0;
        for (String line : lines)
            longest = Math.max(longest, line.length());
        setContentSize(longest * fontSize_ * 0.6f, lines.length * fontSize_ * 1.2f);
    }

    /** The text shown (stand-in only: the engine keeps it in its texture). */
    public String getString() {
        return string_;
    }
}
