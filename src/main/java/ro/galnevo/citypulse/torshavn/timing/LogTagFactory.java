/*
 * Cuts a class's simple name to at most 23 characters for use as a log tag; for example, a
 * 30-character name keeps its first 23.
 */
package ro.galnevo.citypulse.torshavn.timing;

/**
 * Builds the log tag of a class from its simple name, cut to the 23 characters Android allows.
 */
public final class LogTagFactory {

    private static final int MAX_TAG_LENGTH = 23;

    private LogTagFactory() {
    }

    public static String buildLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }
}
