package app.reader2;

import app.audio2.OutcomeResult;

/**
 * Converts a controller-side setting outcome to the reader-side OutcomeConfig of the same name.
 */
public final class ResultConverter {
    private ResultConverter() {
    }

    public static OutcomeConfig convert(OutcomeResult result) {
        if (result == null) {
            return null;
        }
        // The match is by name only. When no constant has the same name, the result is null.
        for (OutcomeConfig config : OutcomeConfig.values()) {
            if (config.name().equals(result.name())) {
                return config;
            }
        }
        return null;
    }
}
