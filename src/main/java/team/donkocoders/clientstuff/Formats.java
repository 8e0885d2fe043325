package team.donkocoders.clientstuff;

import java.util.HashMap;
import java.util.Map;

/**
 * The alert text formats, by name; '&' starts a colour code.
 */
public class Formats {

    private static final Map<String, String> FORMATS = new HashMap<>();

    static {
        FORMATS.put("default", "&8[&cZero&8] &7A player failed a check");
        FORMATS.put("compact", "&cZero &8> &7check failed");
    }

    public static String CURRENT = FORMATS.get("default");

    /**
     * The format of that name, or the default one for a name that is not known.
     */
    public static String getFormat(String name) {
        String format = name == null ? null : FORMATS.get(name.toLowerCase());
        return format == null ? FORMATS.get("default") : format;
    }
}
