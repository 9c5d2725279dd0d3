/*
 * Forge builds this @Mod class once when the mod loads. Its constructor registers the server
 * config spec, then sets up the network channel, then logs the mod version and the protocol
 * version.
 */
package com.eldara.hardcoretruedarkness;

import com.eldara.hardcoretruedarkness.config.HardcoreTrueDarknessConfig;
import com.eldara.hardcoretruedarkness.network.ModNetworking;
import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(HardcoreTrueDarkness.MOD_ID)
public class HardcoreTrueDarkness {
    public static final String MOD_ID = "hardcore_true_darkness";
    public static final String MOD_VERSION = "v6.1";
    /**
     * This protocol string goes into the client readiness report. It is kept separate from
     * MOD_VERSION, so the mod version can change while the protocol stays the same.
     */
    public static final String PROTOCOL_VERSION = "6.0";

    public static final Logger LOGGER = LogUtils.getLogger();

    public HardcoreTrueDarkness() {
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                HardcoreTrueDarknessConfig.SERVER_SPEC
        );
        ModNetworking.register();
        LOGGER.info("Hardcore True Darkness {} loaded. Required client/server network protocol {} is active.", MOD_VERSION, PROTOCOL_VERSION);
    }
}
