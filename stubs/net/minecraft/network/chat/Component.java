// Stand-in for Minecraft's Component: chat text (literal or translatable with arguments), the members velneno calls, no more.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message {
    @Override String getString();
    MutableComponent m_6881_(); // copy

    default FormattedCharSequence m_7532_() { String text = getString(); return () -> text; } // getVisualOrderText

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); } // literal
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }  // translatable
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); } // translatable
    static MutableComponent m_237119_() { return m_237113_(""); } // empty

    class Serializer {
        public static String m_130703_(Component component) { return json(component).toString(); } // toJson

        public static MutableComponent m_130701_(String json) { return read(JsonParser.parseString(json)); } // fromJson

        private static JsonObject json(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject o = new JsonObject();
            if (c.key == null) o.addProperty("text", c.text);
            else {
                o.addProperty("translate", c.key);
                if (c.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : c.args) {
                        if (a instanceof Component ac) with.add(json(ac));
                        else if (a instanceof Number n) with.add(n);
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            }
            for (ChatFormatting f : c.formats)
                if (f.isColor()) o.addProperty("color", f.name().toLowerCase(Locale.ROOT));
                else if (f.isFormat()) o.addProperty(f == ChatFormatting.UNDERLINE ? "underlined" : f.name().toLowerCase(Locale.ROOT), true);
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                c.siblings.forEach(s -> extra.add(json(s)));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent read(JsonElement e) {
            // A JSON array gives a literal of its single element or throws here, while Minecraft
            // reads the first element and appends the rest as siblings.
            if (!e.isJsonObject()) return m_237113_(e.getAsString());
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement a = with.get(i);
                    // Number arguments stay numbers here, while Minecraft reads them as plain
                    // strings.
                    args[i] = a.isJsonObject() ? read(a) : a.getAsJsonPrimitive().isNumber() ? a.getAsNumber() : a.getAsString();
                }
                c = m_237110_(o.get("translate").getAsString(), args);
            } else c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            if (o.has("color")) c.m_130940_(ChatFormatting.valueOf(o.get("color").getAsString().toUpperCase(Locale.ROOT)));
            for (ChatFormatting f : ChatFormatting.values()) {
                String name = f == ChatFormatting.UNDERLINE ? "underlined" : f.name().toLowerCase(Locale.ROOT);
                if (f.isFormat() && o.has(name) && o.get(name).getAsBoolean()) c.m_130940_(f);
            }
            if (o.has("extra")) o.getAsJsonArray("extra").forEach(x -> c.append(read(x)));
            return c;
        }
    }
}
