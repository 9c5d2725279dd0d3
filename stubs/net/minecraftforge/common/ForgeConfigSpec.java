// Stand-in for Forge's ForgeConfigSpec: integer values in a range, loaded from a TOML file; a missing value, or one
// outside its range, loads as the default, as Forge corrects it.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<IntValue> values;

    private ForgeConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    /**
     * Reads the file and never writes it, unlike Forge, which creates a missing file and saves
     * corrected values to it.
     */
    public void load(Path file) throws IOException {
        Config config = Config.inMemory();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            }
        }
        for (IntValue value : values) {
            value.load(config.get(value.path));
        }
    }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();

        /**
         * The comment is dropped, unlike Forge, which writes it above the value in the file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class IntValue {
        private final String path;
        private final int defaultValue;
        private final int min;
        private final int max;
        private Integer value;

        private IntValue(String path, int defaultValue, int min, int max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        private void load(Object raw) {
            boolean valid = raw instanceof Number number && number.longValue() >= min && number.longValue() <= max;
            value = valid ? ((Number) raw).intValue() : defaultValue;
        }

        public Integer get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }
    }
}
