// Stand-in for Forge's TickEvent.
package net.minecraftforge.event;

/**
 * Carries only the phase, not Forge's type and side fields.
 */
public class TickEvent {
    public enum Phase { START, END }

    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}
