// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (NeroPower build host; not the real class).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** A literal or translatable text with appended siblings; renders through {@link Language}. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        for (Component s : siblings) out.append(s.getString());
        return out.toString();
    }

    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int end = 0;
        while (m.find()) {
            out.append(pattern, end, m.start());
            end = m.end();
            String conv = m.group(2);
            if (conv.equals("%")) {
                out.append('%');
                continue;
            }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Minecraft treats an index outside the arguments as a bad format and shows the whole
            // pattern unformatted; here only that specifier stays as written.
            out.append(i >= 0 && i < args.length ? render(args[i], conv) : m.group());
        }
        return out.append(pattern.substring(end)).toString();
    }

    private static String render(Object arg, String conv) {
        if (arg instanceof Component c) return c.getString();
        if (conv.equals("s")) return String.valueOf(arg);
        try {
            // Minecraft supports only %s and %% in translations; here other conversions go through
            // String.format, falling back to the plain value.
            return String.format("%" + conv, arg);
        } catch (java.util.IllegalFormatException e) {
            return String.valueOf(arg);
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(text, c.text) && java.util.Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && siblings.equals(c.siblings) && style.equals(c.style);
    }

    @Override public int hashCode() { return java.util.Objects.hash(text, key, siblings); }

    @Override public String toString() { return getString(); }
}
