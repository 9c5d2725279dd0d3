// Stand-in for Forge's Channel: the test of which network protocol versions a channel accepts.
package net.minecraftforge.network;

public class Channel {
    public interface VersionTest {
        boolean accepts(int version);

        static VersionTest exact(int version) {
            return other -> other == version;
        }
    }
}
