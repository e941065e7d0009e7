// Stand-in for Minecraft's MutableComponent: the members velneno calls, no more.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.server.packs.resources.ResourceManager;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    final String text, key;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();
    final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, String key, Object... args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent m_130940_(ChatFormatting format) { formats.add(format); return this; } // withStyle
    public MutableComponent m_130944_(ChatFormatting... formats) { this.formats.addAll(List.of(formats)); return this; } // withStyle
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }

    @Override public MutableComponent m_6881_() { // copy
        MutableComponent c = new MutableComponent(text, key, args);
        c.siblings.addAll(siblings);
        c.formats.addAll(formats);
        return c;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(key == null ? text : translate());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    private String translate() {
        String pattern = language().get(key);
        // A missing key shows the key followed by its argument list here, while Minecraft shows
        // the bare key.
        if (pattern == null) return args.length == 0 ? key : key + Arrays.stream(args).map(MutableComponent::str).toList();
        Matcher m = ARG.matcher(pattern);
        StringBuilder b = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Other specifiers such as %d stay as text here and a missing argument becomes empty,
            // while Minecraft shows the raw pattern in both cases.
            String rep = m.group(2).equals("%") ? "%" : i < args.length ? str(args[i]) : "";
            m.appendReplacement(b, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(b).toString();
    }

    private static String str(Object arg) { return arg instanceof Component c ? c.getString() : String.valueOf(arg); }

    // English texts from every assets/<namespace>/lang/en_us.json on the classpath.
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            ResourceManager.CLASSPATH.list("lang", ".json").forEach((id, res) -> {
                if (!id.m_135815_().equals("en_us")) return;
                try (var in = new InputStreamReader(res.m_215507_(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception ignored) {
                }
            });
        }
        return language;
    }

    @Override public String toString() { return getString(); }
}
