package net.obrodex.metatrader.tools;

/**
 * A text buffer handed to the natives, which read it or fill it through assign().
 */
public class MQString {
    private final StringBuilder text = new StringBuilder();

    public void assign(String value) {
        text.setLength(0);
        if (value != null) text.append(value);
    }

    public int length() {
        return text.length();
    }

    public void release() {
        text.setLength(0);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
