// Stand-in for Minecraft's Options: the brightness (gamma) option, 0.5 by default as in the game.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5D);

    public OptionInstance<Double> gamma() {
        return gamma;
    }
}
