// Stand-in for Forge's FMLClientSetupEvent: posted on the mod bus once the client has started.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
