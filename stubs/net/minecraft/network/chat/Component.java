// Stand-in for Minecraft's Component: literal or translated text (through assets/starquest/lang/en_us.json) with appended parts.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public class Component {
    private static Map<String, String> language;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = new Style(false);

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public Component withStyle(UnaryOperator<Style> change) {
        this.style = change.apply(this.style);
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(this.args == null ? this.text : translate());
        for (Component sibling : this.siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String translate() {
        String pattern = language().get(this.text);
        // Patterns go through String.format, so any Java format specifier applies or throws, while
        // Minecraft fills only %s and %1$s style slots.
        return pattern == null ? this.text : String.format(pattern, this.args);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> language() {
        if (language == null) {
            var in = Component.class.getResourceAsStream("/assets/starquest/lang/en_us.json");
            language = in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        }
        return language;
    }
}
