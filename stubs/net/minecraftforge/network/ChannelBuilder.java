// Stand-in for Forge's ChannelBuilder: names a channel and sets its protocol version.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public class ChannelBuilder {
    private int networkProtocolVersion;
    private Channel.VersionTest acceptedVersions = version -> true;

    private ChannelBuilder() {
    }

    /**
     * The name is dropped; Forge identifies the channel by it.
     */
    public static ChannelBuilder named(ResourceLocation name) {
        return new ChannelBuilder();
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        networkProtocolVersion = version;
        return this;
    }

    public ChannelBuilder acceptedVersions(Channel.VersionTest test) {
        acceptedVersions = test;
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(networkProtocolVersion, acceptedVersions);
    }
}
