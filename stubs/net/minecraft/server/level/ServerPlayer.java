// Stand-in for Minecraft's ServerPlayer: a name and a game mode.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    /**
     * Adventure is missing; the game has four game modes.
     */
    public enum GameMode { SURVIVAL, CREATIVE, SPECTATOR }

    private final String name;
    private final GameMode gameMode;

    public ServerPlayer(String name, GameMode gameMode) {
        this.name = name;
        this.gameMode = gameMode;
    }

    public String getScoreboardName() { return name; }
    public boolean isCreative() { return gameMode == GameMode.CREATIVE; }
    public boolean isSpectator() { return gameMode == GameMode.SPECTATOR; }
}
