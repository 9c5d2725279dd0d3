/*
 * Detects installed shader loaders and decides whether the setup is supported. It checks Forge mod
 * ids and looks for substrings in jar names under the game's mods directory. detect builds a
 * DetectionReport. enforce stores it and throws IllegalStateException with a readable message when
 * the setup is unsupported. getLastReport returns the cached report and runs detection only while
 * the cached report is still the placeholder. The summary string feeds the readiness packet and
 * the post processor's reset key.
 */
package com.eldara.hardcoretruedarkness.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;

public final class ShaderCompatibilityGuard {
    private static final String[] FORGE_OCULUS_TOKENS = new String[]{
            "forgeoculus",
            "oculusforge",
            "oculus-forge"
    };

    private static final String[] NEO_OCULUS_TOKENS = new String[]{
            "neoculus",
            "oculus-neoforge",
            "oculus_neoforge"
    };

    /**
     * Starts as a placeholder marked detectionUnknown, which getLastReport replaces with a real
     * detection on its first call.
     */
    private static DetectionReport lastReport = DetectionReport.unknownReport();

    private ShaderCompatibilityGuard() {
    }

    public static void enforce() {
        DetectionReport report = detect();
        lastReport = report;

        if (!report.supported()) {
            throw new IllegalStateException(buildMessage(report));
        }
    }

    public static DetectionReport getLastReport() {
        // Reports from detect always have detectionUnknown false. After the first detection,
        // per-frame calls reuse the cached report instead of rescanning the mods folder.
        if (lastReport.detectionUnknown()) {
            lastReport = detect();
        }

        return lastReport;
    }

    public static DetectionReport detect() {
        boolean iris = isModLoaded("iris") || jarNameFound("iris");

        boolean forgeOculus = isModLoaded("forgeoculus") || jarNameFoundAny(FORGE_OCULUS_TOKENS);
        boolean neoOculus = isModLoaded("neoculus") || jarNameFoundAny(NEO_OCULUS_TOKENS);
        // The plain oculus flag is cleared whenever either port variant is found. A jar named with
        // oculus-forge, which also contains oculus, therefore counts only as forgeOculus.
        boolean oculus = (isModLoaded("oculus") && !forgeOculus && !neoOculus)
                || (jarNameFound("oculus") && !forgeOculus && !neoOculus);

        boolean optifine = isModLoaded("optifine") || jarNameFound("optifine");

        // The optifine flag is not counted as a loader here. It is checked on its own in vanilla
        // and supported.
        int shaderLoaderCount = count(iris, oculus, neoOculus, forgeOculus);
        boolean shaderLoaderPresent = shaderLoaderCount > 0;
        boolean vanilla = !shaderLoaderPresent && !optifine;

        // Supported means no iris, no optifine, at most one loader, and either vanilla, oculus or
        // forgeOculus. For example, neoOculus alone has a count of 1 but fails the last clause.
        // neoOculus with forgeOculus has a count of 2 and also fails.
        boolean supported = !optifine
                && !iris
                && shaderLoaderCount <= 1
                && (vanilla || oculus || forgeOculus);

        // Names are added in a fixed order, so iris with optifine yields "Iris, OptiFine". vanilla
        // is set only when every other flag is false.
        List<String> detected = new ArrayList<>();

        if (vanilla) {
            detected.add("vanilla");
        }

        if (iris) {
            detected.add("Iris");
        }

        if (oculus) {
            detected.add("Oculus");
        }

        if (neoOculus) {
            detected.add("NeOculus");
        }

        if (forgeOculus) {
            detected.add("ForgeOculus");
        }

        if (optifine) {
            detected.add("OptiFine");
        }

        return new DetectionReport(
                vanilla,
                iris,
                oculus,
                neoOculus,
                forgeOculus,
                optifine,
                shaderLoaderPresent,
                supported,
                detected.isEmpty() ? "unknown" : String.join(", ", detected),
                false
        );
    }

    /**
     * Builds the exception text that enforce throws, with the detected summary embedded.
     */
    private static String buildMessage(DetectionReport report) {
        StringBuilder message = new StringBuilder();

        message.append("Hardcore True Darkness detected an unsupported shader loader setup.\n\n");
        message.append("Detected rendering environment: ").append(report.summary()).append(".\n\n");
        message.append("For Forge 1.21.1, use vanilla rendering or an available Oculus-compatible Forge port.\n");
        message.append("Remove Iris and OptiFine, and keep only one shader loader installed.\n\n");
        message.append("Official Iris support targets NeoForge; Forge uses an available Oculus-compatible port instead.\n");

        return message.toString();
    }

    private static boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    private static boolean jarNameFoundAny(String[] tokens) {
        for (String token : tokens) {
            if (jarNameFound(token)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matching ignores case and uses substrings on any .jar name, so a token can match inside a
     * longer name. A missing mods folder, or a listing that returns null, counts as not found.
     */
    private static boolean jarNameFound(String token) {
        File gameDirectory = Minecraft.getInstance().gameDirectory;
        File modsDirectory = new File(gameDirectory, "mods");

        if (!modsDirectory.isDirectory()) {
            return false;
        }

        File[] files = modsDirectory.listFiles();

        if (files == null) {
            return false;
        }

        String normalizedToken = token.toLowerCase(Locale.ROOT);

        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);

            if (name.endsWith(".jar") && name.contains(normalizedToken)) {
                return true;
            }
        }

        return false;
    }

    private static int count(boolean... values) {
        int result = 0;

        for (boolean value : values) {
            if (value) {
                result++;
            }
        }

        return result;
    }

    public record DetectionReport(
            boolean vanilla,
            boolean iris,
            boolean oculus,
            boolean neoOculus,
            boolean forgeOculus,
            boolean optifine,
            boolean shaderLoaderPresent,
            boolean supported,
            String summary,
            boolean detectionUnknown
    ) {
        /**
         * supported is true so the placeholder does not read as unsupported before detection.
         * detectionUnknown marks it for replacement.
         */
        public static DetectionReport unknownReport() {
            return new DetectionReport(false, false, false, false, false, false, false, true, "unknown", true);
        }
    }
}
